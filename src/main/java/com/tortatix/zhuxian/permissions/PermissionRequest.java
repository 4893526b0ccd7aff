/*
 * Holds one permission request's settings: Builder collects them and the private constructor
 * freezes them into final package-private fields, which PermissionsHelper and PermissionUtils
 * read. Both messages default to PermissionsInit's values, and the rationale is shown unless
 * turned off.
 */
package com.tortatix.zhuxian.permissions;

/**
 * The permissions of one request and how it is explained. Texts are string resource names.
 */
public final class PermissionRequest {
    /**
     * The varargs array from Builder is stored as given.
     */
    final String[] permissions;
    final String rationaleMsg;
    final String appSettingMsg;
    /**
     * Gates both the rationale dialog before asking and the settings dialog after a lasting
     * denial.
     */
    final boolean showRationale;
    final boolean appSettingNegativeQuitApp;
    /**
     * When set, the rationale dialog has no negative button and cannot be cancelled, so the only
     * way on is to ask.
     */
    final boolean rationaleHasNoNegativeButton;

    private PermissionRequest(Builder builder) {
        permissions = builder.permissions;
        rationaleMsg = builder.rationaleMsg;
        appSettingMsg = builder.appSettingMsg;
        showRationale = builder.showRationale;
        appSettingNegativeQuitApp = builder.appSettingNegativeQuitApp;
        rationaleHasNoNegativeButton = builder.rationaleHasNoNegativeButton;
    }

    public static class Builder {
        private final String[] permissions;
        /**
         * The defaults are read when the Builder is made, so a later change to PermissionsInit
         * does not reach a Builder that already exists.
         */
        private String rationaleMsg = PermissionsInit.rationaleMsg;
        private String appSettingMsg = PermissionsInit.appSettingMsg;
        private boolean showRationale = true;
        private boolean appSettingNegativeQuitApp;
        private boolean rationaleHasNoNegativeButton;

        public Builder(String... permissions) {
            this.permissions = permissions;
        }

        public Builder setRationaleMsg(String rationaleMsg) {
            this.rationaleMsg = rationaleMsg;
            return this;
        }

        public Builder setAppSettingMsg(String appSettingMsg) {
            this.appSettingMsg = appSettingMsg;
            return this;
        }

        /** No rationale and no settings dialog: the system's prompt alone. */
        public Builder setNotShowRationale() {
            showRationale = false;
            return this;
        }

        /** The settings dialog's negative button quits the app. */
        public Builder setAppSettingNegativeQuitApp() {
            appSettingNegativeQuitApp = true;
            return this;
        }

        public Builder setRationaleHasNoNegativeButton() {
            rationaleHasNoNegativeButton = true;
            return this;
        }

        public PermissionRequest build() {
            // Each build makes a new request, but every request built from one Builder shares its
            // permissions array.
            return new PermissionRequest(this);
        }
    }
}
