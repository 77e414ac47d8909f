// Stand-in for ShareSDK's PlatformDb (the real SDK is not served): the signed-in account of one platform, kept in SharedPreferences.
package cn.sharesdk.framework;

import android.content.SharedPreferences;

import java.util.UUID;

public class PlatformDb {
    private final String platformName;
    private final SharedPreferences sp;

    PlatformDb(String platformName, SharedPreferences sp) {
        this.platformName = platformName;
        this.sp = sp;
    }

    /** The user id is made once on this device and kept; each sign-in gets a new token. */
    void signIn() {
        String id = sp.getString("id", null);
        if (id == null) {
            id = UUID.randomUUID().toString().replace("-", "").substring(0, 16);
        }
        sp.edit().putString("id", id).putString("token", UUID.randomUUID().toString()).apply();
    }

    void signOut() {
        sp.edit().remove("token").apply();
    }

    private boolean signedIn() {
        return sp.getString("token", null) != null;
    }

    public String getUserId() {
        return signedIn() ? sp.getString("id", null) : null;
    }

    public String getToken() {
        return sp.getString("token", null);
    }

    public String getUserName() {
        String id = getUserId();
        return id == null ? null : platformName + "用户" + id.substring(0, 6);
    }

    /** No picture and no gender are known for a device account. */
    public String getUserIcon() {
        return signedIn() ? "" : null;
    }

    public String getUserGender() {
        return signedIn() ? "" : null;
    }
}
