/*
 * Stand-in for the GlobalSDK's sign-in, billing and share service (the platform's services can't
 * be had here). It signs in a local player whose uid is this device's id, and bills nothing:
 * every purchase answers unpaid.
 */
package com.wpsdk.global.core;

import android.app.Activity;
import android.content.SharedPreferences;

import com.wpsdk.global.share.factory.ShareObj;

import java.util.HashMap;
import java.util.Locale;
import java.util.UUID;

public class GlobalSDKUIPlatform {
    private static final GlobalSDKUIPlatform instance = new GlobalSDKUIPlatform();

    private boolean debug;
    private Locale language;
    private IGlobalSdkAPICallback.ILoginCallback loginCallback;
    private IGlobalSdkAPICallback.ILogoutCallback logoutCallback;
    private String uid;

    public static GlobalSDKUIPlatform getInstance() {
        return instance;
    }

    public void setDebug(boolean debug) {
        this.debug = debug;
    }

    public void setLanguage(Activity activity, Locale language) {
        this.language = language;
    }

    /** A freshly initialised SDK has nobody signed in. */
    public void initSdk(Activity activity, IGlobalSdkAPICallback.IInitCallback initCallback,
                        IGlobalSdkAPICallback.ILoginCallback loginCallback,
                        IGlobalSdkAPICallback.ILogoutCallback logoutCallback) {
        this.loginCallback = loginCallback;
        this.logoutCallback = logoutCallback;
        uid = null;
        initCallback.finish();
    }

    public void loginBySdkView(Activity activity) {
        uid = getDFUniqueIDs(activity).get("ndid");
        loginCallback.onLoginSuccess(uid, UUID.randomUUID().toString(), "");
    }

    public void uiSwitchAccount(Activity activity) {
        String oldUid = uid;
        uid = null;
        logoutCallback.onLogoutSuccess(oldUid);
    }

    public UserInfo getUserInfo(Activity activity) {
        return new UserInfo(uid);
    }

    /** The device id is made once and kept in the app's preferences. */
    public HashMap<String, String> getDFUniqueIDs(Activity activity) {
        SharedPreferences prefs = activity.getSharedPreferences("GlobalSDK", Activity.MODE_PRIVATE);
        String ndid = prefs.getString("ndid", null);
        if (ndid == null) {
            ndid = UUID.randomUUID().toString();
            prefs.edit().putString("ndid", ndid).apply();
        }
        HashMap<String, String> ids = new HashMap<>();
        ids.put("ndid", ndid);
        return ids;
    }

    public void openUrlByGame(Activity activity, String url, boolean fullScreen) {
        GlobalSDKGamePlatform.log("openUrlByGame", url, fullScreen);
    }

    public void gameAddCash(Activity activity, String goodsId, String orderNum, String roleId, String serverId,
                            String extra, String currency, IGlobalSdkAPICallback.IPayCallback callback) {
        callback.onPayFail(-1, "unpaid");
    }

    public void shareOtherPlatforms(Activity activity, ShareObj shareObj, IGlobalSdkAPICallback.IShareCallback callback) {
        GlobalSDKGamePlatform.log("shareOtherPlatforms", shareObj);
        callback.onShareSuccess();
    }

    public void openUserCenterBySdkView(Activity activity, IGlobalSdkAPICallback.IOpenUserCenterCallback callback) {
        if (uid != null) {
            callback.onOpenSuccess();
        } else {
            callback.onOpenFail();
        }
    }

    public static class UserInfo {
        private final String uid;

        UserInfo(String uid) {
            this.uid = uid;
        }

        public String getUid() {
            return uid;
        }
    }
}
