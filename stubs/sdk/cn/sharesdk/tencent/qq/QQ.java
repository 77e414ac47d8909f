// Stand-in for ShareSDK's QQ platform (the real SDK is not served): its name, for ShareSDK.getPlatform.
package cn.sharesdk.tencent.qq;

public class QQ {
    public static final String NAME = "QQ";
}
