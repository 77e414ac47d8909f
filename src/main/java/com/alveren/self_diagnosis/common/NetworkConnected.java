/*
 * Checks whether the device has an active network and warns the user with a toast when it has
 * none.
 */
package com.alveren.self_diagnosis.common;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.alveren.self_diagnosis.view.THToast;

public class NetworkConnected {
    // 判断网络状态
    public static boolean isNetworkConnected(Context context) {
        // 获取手机所有连接管理对象（包括对wi-fi,net等连接的管理）
        ConnectivityManager connectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // 获取当前活动的网络连接信息
        NetworkInfo info = connectivityManager.getActiveNetworkInfo();
        // Only a null active network counts as offline, and the toast is shown here, so callers
        // need not warn again.
        if (info == null) {
            THToast.showText(context, "当前没有网络！");
            return false;
        }
        return true;

    }

}
