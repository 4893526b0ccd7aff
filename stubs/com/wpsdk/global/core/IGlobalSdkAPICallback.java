/*
 * Stand-in for the GlobalSDK's callbacks (the platform's sign-in, billing, share and tracking
 * services, which can't be had here): the ones HWSDKService implements.
 */
package com.wpsdk.global.core;

public interface IGlobalSdkAPICallback {

    interface IInitCallback {
        void finish();
    }

    interface ILoginCallback {
        void onDisagreePrivacy();

        void onLoginSuccess(String uid, String authToken, String ruleId);

        void onLoginFail(int error, String message, String equipmentMessage);

        void onLoginCancel();
    }

    interface ILogoutCallback {
        void onLogoutSuccess(String uid);

        void onLogoutFail(int error, String message);
    }

    interface IPayCallback {
        void onPaySuccess();

        void onPayFail(int error, String message);

        void onPayCancel();
    }

    interface IShareCallback {
        void onShareSuccess();

        void onShareFail();

        void onShareCancel();
    }

    interface IOpenUserCenterCallback {
        void onOpenSuccess();

        void onOpenFail();
    }
}
