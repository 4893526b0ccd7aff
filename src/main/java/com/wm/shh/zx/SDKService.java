/*
 * Base for a platform SDK adapter. init stores the Activity, makes this object the static instance
 * and calls initSDK. Each static method forwards its arguments unchanged to the matching abstract
 * hook on that instance, so init must run before any of them; until then instance is null and they
 * throw NullPointerException. A later init replaces the instance.
 */
package com.wm.shh.zx;

import android.app.Activity;

/**
 * The base service hooks that a platform's SDK adapts, and Unity's static entry points into the
 * running service.
 */
public abstract class SDKService {
    public static SDKService instance;
    /**
     * The activity given to init, which subclasses use.
     */
    protected Activity unity3DActivity;

    public void init(Activity activity) {
        // instance is set before initSDK runs, so a static call made during initSDK already
        // reaches this object.
        instance = this;
        unity3DActivity = activity;
        initSDK();
    }

    public static void login() {
        instance.doLogin();
    }

    public static void logout() {
        instance.doLogout();
    }

    public static void pay(String param) {
        instance.doPay(param);
    }

    public static void shareImage(int platformId, String imagePath, String aspectRatio) {
        instance.SaveShareImage(platformId, imagePath, aspectRatio);
    }

    public static void roleCreate(String param) {
        instance.OnRoleCreat(param);
    }

    public static void roleLogin(String param) {
        instance.OnRoleLogin(param);
    }

    public static void roleLevelUp(String param) {
        instance.OnRoleLevelUp(param);
    }

    public static void vipLevelUp(String param) {
        instance.OnVipLevelUp(param);
    }

    public static void recordEvent(String eventName) {
        instance.RecordEvent(eventName);
    }

    public static void userCenter() {
        instance.enterUserCenter();
    }

    protected abstract void initSDK();

    protected abstract String getRechargeGroup();

    protected abstract void doLogin();

    protected abstract void doLogout();

    protected abstract void doPay(String param);

    protected abstract void SaveShareImage(int platformId, String imagePath, String aspectRatio);

    protected abstract void OnRoleCreat(String param);

    protected abstract void OnRoleLogin(String param);

    protected abstract void OnRoleLevelUp(String param);

    protected abstract void OnVipLevelUp(String param);

    protected abstract void RecordEvent(String eventName);

    protected abstract String getDeviceUDID();

    protected abstract void enterUserCenter();

    protected abstract String GetMediaID();

    protected abstract String bindCellphoneIfNeed();

    protected abstract String getOverseaRegions();
}
