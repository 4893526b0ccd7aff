/*
 * Shows the dialog that sends the player to the app's page in system settings, and resolves the
 * resource-name texts that the permission dialogs use. Each text is looked up through ResUtilities
 * when the dialog is built.
 */
package com.tortatix.zhuxian.permissions;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import com.tortatix.zhuxian.ResUtilities;

public final class PermissionUtils {

    /** Sends the player to the app's screen in the system settings, where a denied permission can still be granted. */
    public static void showAppSettingeDialog(final Activity activity, final PermissionRequest request) {
        // The quit text is used only when the request asks for its negative button to quit the
        // app.
        String negativeText = request.appSettingNegativeQuitApp
                ? PermissionsInit.appSettingNegativeButtonQuitText : PermissionsInit.negativeButtonText;
        new AlertDialog.Builder(activity, PermissionsInit.appSettingTheme)
                .setTitle(text(activity, PermissionsInit.appSettingTitle))
                .setMessage(text(activity, request.appSettingMsg))
                .setPositiveButton(text(activity, PermissionsInit.appSettingPositiveButtonText), (dialog, which) ->
                        activity.startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                Uri.fromParts("package", activity.getPackageName(), null))))
                .setNegativeButton(text(activity, negativeText), (dialog, which) -> {
                    // Without the flag, the negative button only closes the dialog.
                    if (request.appSettingNegativeQuitApp) {
                        activity.finishAndRemoveTask();
                    }
                })
                .show();
    }

    /**
     * A name missing from the package resolves to id 0, and getString then throws
     * Resources.NotFoundException.
     */
    static String text(Activity activity, String name) {
        return ResUtilities.GetResStringByName(activity, name);
    }
}
