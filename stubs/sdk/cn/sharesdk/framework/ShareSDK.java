// Stand-in for ShareSDK's ShareSDK entry class (the real SDK is not served): keeps the app context and one Platform per name.
package cn.sharesdk.framework;

import android.content.Context;

import java.util.HashMap;

public class ShareSDK {
    private static Context context;
    private static final HashMap<String, Platform> platforms = new HashMap<String, Platform>();

    public static synchronized void initSDK(Context ctx) {
        if (context != ctx.getApplicationContext()) {
            // Another application (a new run on the host): its accounts are in its own preferences.
            platforms.clear();
        }
        context = ctx.getApplicationContext();
    }

    public static Platform getPlatform(Context ctx, String name) {
        initSDK(ctx);
        return getPlatform(name);
    }

    public static synchronized Platform getPlatform(String name) {
        Platform platform = platforms.get(name);
        if (platform == null) {
            platform = new Platform(context, name);
            platforms.put(name, platform);
        }
        return platform;
    }
}
