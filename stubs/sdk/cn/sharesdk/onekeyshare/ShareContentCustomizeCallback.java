// Stand-in for ShareSDK's OnekeyShare ShareContentCustomizeCallback (the real SDK is not served): edits the params per platform.
package cn.sharesdk.onekeyshare;

import cn.sharesdk.framework.Platform;

public interface ShareContentCustomizeCallback {
    void onShare(Platform platform, Platform.ShareParams paramsToShare);
}
