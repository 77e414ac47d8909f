/*
 * ShareSDK listener that reports a finished share to the handler given at construction. Only
 * success is passed on, as empty message 9; errors are only logged, and a cancel does nothing.
 */
package com.alveren.self_diagnosis.common;

import android.content.Context;
import android.os.Handler;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import java.util.HashMap;

public class SharePlatformActionListener implements PlatformActionListener {
    private static final String TAG ="SharePlatformActionListener" ;
    private Context context;
    private Handler handler;
    public SharePlatformActionListener(Context context,Handler handler)
    {
        this.context = context;
        this.handler=handler;
    }

    @Override
    public void onComplete(Platform platform, int action, HashMap<String, Object> hashMap) {
        //success
        THLog.e(TAG,action+"----"+platform.getName()+"-oksonComplete---"+hashMap.toString());

        // The handler's owner must treat what 9 as a finished share; no platform or result data
        // goes with the message.
        handler.sendEmptyMessage(9);


    }

    @Override
    public void onError(Platform platform, int action, Throwable throwable) {
        THLog.e(TAG,action+"--oksonError--"+throwable.toString());
        //error
    }

    @Override
    public void onCancel(Platform platform, int i) {
        //cancel

    }

}
