/*
 * Stand-in for the GlobalSDK's tracking service (the platform's services can't be had here): every
 * track call logs what it got under the tag "GlobalSDK".
 */
package com.wpsdk.global.core;

import android.app.Activity;
import android.util.Log;

import java.util.Arrays;
import java.util.Map;

public class GlobalSDKGamePlatform {
    private static final GlobalSDKGamePlatform instance = new GlobalSDKGamePlatform();

    public static GlobalSDKGamePlatform getInstance() {
        return instance;
    }

    static void log(String call, Object... args) {
        Log.i("GlobalSDK", call + " " + Arrays.toString(args));
    }

    public void trackEventRoleCreate(Activity activity, String roleId, String serverId, String vip, String lv, String roleName, String extra) {
        log("trackEventRoleCreate", roleId, serverId, vip, lv, roleName, extra);
    }

    public void trackEventRoleLogin(Activity activity, String roleId, String serverId, String vip, String lv, String roleName, String extra) {
        log("trackEventRoleLogin", roleId, serverId, vip, lv, roleName, extra);
    }

    public void trackEventRoleUpdate(Activity activity, String roleId, String serverId, String vip, String lv) {
        log("trackEventRoleUpdate", roleId, serverId, vip, lv);
    }

    public void trackGameResReqEvent(Activity activity, String stage, String url, String extra) {
        log("trackGameResReqEvent", stage, url, extra);
    }

    public void trackGameUpdateAssetEvent(Activity activity, String stage, String url, String extra) {
        log("trackGameUpdateAssetEvent", stage, url, extra);
    }

    public void trackGameResDecEvent(Activity activity, String stage, String extra) {
        log("trackGameResDecEvent", stage, extra);
    }

    public void trackGameGetServerListEvent(Activity activity, String stage, String url, String extra) {
        log("trackGameGetServerListEvent", stage, url, extra);
    }

    public void trackEventAD(Activity activity, String eventName, Map<String, String> params) {
        log("trackEventAD", eventName, params);
    }
}
