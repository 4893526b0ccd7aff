/*
 * Builds PermissionRequest objects for microphone, Bluetooth, camera, storage, media and OBB
 * access, picking the permission names by the device's API level. The public getters each return a
 * single-purpose request with its own rationale and app-settings message keys. The private
 * builders gather combined sets, and whether camera is included depends on the app's version name.
 * The request methods send a request through the PermissionsHelper singleton and subscribe with an
 * empty callback, so the grant outcome is never acted on here.
 */
package com.tortatix.zhuxian.permissions;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.os.Build;

import com.tortatix.zhuxian.Utilities;

import java.util.ArrayList;
import java.util.List;

public final class PermissionsInit {

    /**
     * Theme ids for the rationale dialog and the app-settings dialog; these fields are
     * package-private, so other classes in this package can read them.
     */
    static final int rationaleTheme = android.R.style.Theme_DeviceDefault_Light_Dialog_Alert;
    static final int appSettingTheme = AlertDialog.THEME_DEVICE_DEFAULT_LIGHT;
    /**
     * These hold resource-style names in the same "zx_permission_*" form that the getters below
     * pass to setRationaleMsg and setAppSettingMsg, not display text.
     */
    static final String rationaleTitle = "zx_permission_tip";
    static final String rationaleMsg = "zx_permission_tip_common";
    static final String rationalePositiveButtonText = "zx_permission_allow";
    static final String negativeButtonText = "zx_permission_close";
    static final String appSettingTitle = "zx_permission_errortip";
    static final String appSettingMsg = "zx_permission_set_common";

    static final String appSettingPositiveButtonText = "zx_permission_setting";

    static final String appSettingNegativeButtonQuitText =
            "zx_permission_quit";

    //录音
    public static PermissionRequest getMicPermissionRequset() {
        // Only the two message keys are set here; every other dialog field stays at whatever the
        // builder uses when it is not set.
        return new PermissionRequest
                .Builder(Manifest.permission.RECORD_AUDIO)
                .setRationaleMsg("zx_permission_tip_audio")
                .setAppSettingMsg("zx_permission_set_audio")
                .build();
    }

    //蓝牙
    public static PermissionRequest getBluetoothPermissionRequset() {
        // From Android 12 on, BLUETOOTH is no runtime permission; BLUETOOTH_CONNECT is asked instead.
        return new PermissionRequest
                .Builder(Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? Manifest.permission.BLUETOOTH_CONNECT : Manifest.permission.BLUETOOTH)
                .setNotShowRationale()
                .build();
    }

    //相机
    public static PermissionRequest getCameraPermissionRequset() {
        return new PermissionRequest
                .Builder(Manifest.permission.CAMERA)
                .setRationaleMsg("zx_permission_tip_camera")
                .setAppSettingMsg("zx_permission_set_camera")
                .build();
    }

    //存储（读+写）
    public static PermissionRequest getStorePermissionRequset() {
        // From API 33 (TIRAMISU) on, the granular READ_MEDIA_* trio is requested instead of the
        // legacy external-storage pair.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            return new PermissionRequest
                    .Builder(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_AUDIO, Manifest.permission.READ_MEDIA_VIDEO)
                    .setRationaleMsg("zx_permission_tip_store")
                    .setAppSettingMsg("zx_permission_set_store")
                    .build();
        } else {
            return new PermissionRequest
                    .Builder(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    .setRationaleMsg("zx_permission_tip_store")
                    .setAppSettingMsg("zx_permission_set_store")
                    .build();
        }
    }

    /**
     * 读obb选择的时候要用到obb资源，因此权限没打开的情况下就不能让退出游戏了
     */
    public static PermissionRequest getObbPermissionRequset() {
        // Like the other storage requests, API 33 and above ask for the media trio, since the
        // legacy storage pair is always denied there.
        return new PermissionRequest
                .Builder(Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
                        ? new String[]{Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_AUDIO, Manifest.permission.READ_MEDIA_VIDEO}
                        : new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE})
                .setRationaleMsg("zx_permission_tip_store")
                .setAppSettingMsg("zx_permission_set_store")
                .setAppSettingNegativeQuitApp()
                .setRationaleHasNoNegativeButton()
                .build();
    }

    //存储媒体 读 mediaStore
    public static PermissionRequest getMediaPermissionRequset(){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            return new PermissionRequest
                    .Builder(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_AUDIO, Manifest.permission.READ_MEDIA_VIDEO)
                    .setRationaleMsg("zx_permission_tip_store")
                    .setAppSettingMsg("zx_permission_set_store")
                    .build();
        } else {
            // There is no request below API 33, so callers must check for null before passing the
            // result on.
            return null;
        }
    }


    //根据权限name获取PermissionRequest
    public static PermissionRequest getPermissionRequsetByPermissionName(String permissionName){
        // Wraps any single permission name, with the rationale step turned off.
        return new PermissionRequest.Builder(permissionName).setNotShowRationale().build();

    }

    //获取全部所需权限的请求实例
    private static PermissionRequest getAllPermissionRequest(final Activity activity) {
        // The version name is split on a literal dot, so "2.56.1" gives ["2","56","1"]. A part
        // that is not a plain integer, such as "56-beta", makes parseInt throw
        // NumberFormatException.
        String[] versionArray = Utilities.getVersionName(activity).split("\\.");
        boolean handleCameraPermission = false;
        List<String> permissions = new ArrayList<String>();
        permissions.add(Manifest.permission.RECORD_AUDIO);
        // 应用版本 >= 2.56 时才申请相机权限
        if (versionArray.length >= 2) {
            int major = Integer.parseInt(versionArray[0]);
            if (major > 2 || (major == 2 && Integer.parseInt(versionArray[1]) >= 56)) {
                handleCameraPermission = true;
            }
        }
        if (handleCameraPermission) {
            permissions.add(Manifest.permission.CAMERA);
        }

        // BLUETOOTH_CONNECT, the runtime permission that stands for BLUETOOTH from API 31 on, is
        // added only there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            permissions.add(Manifest.permission.BLUETOOTH_CONNECT);
        }

        // S_V2 is API 32, so devices up to 32 get the legacy read/write pair and API 33 and above
        // get the media trio, matching the single-purpose getters.
        if(Build.VERSION.SDK_INT <= Build.VERSION_CODES.S_V2){
            permissions.add(Manifest.permission.READ_EXTERNAL_STORAGE);
            permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }else {
            permissions.add(Manifest.permission.READ_MEDIA_IMAGES);
            permissions.add(Manifest.permission.READ_MEDIA_AUDIO);
            permissions.add(Manifest.permission.READ_MEDIA_VIDEO);
        }

        // toArray(new String[0]) lets the list allocate an array of the right size.
        return new PermissionRequest
                .Builder(permissions.toArray(new String[0]))
                .setNotShowRationale()
                .build();
    }


    //包含危险权限的所有权限的请求实例
    private static PermissionRequest getAllPermissionRequestIncludeDangers(Activity activity) {

        // Uses the same version-name rule as getAllPermissionRequest, but this set always lists
        // the legacy storage pair whatever the API level, adds READ_PHONE_STATE, and has no
        // Bluetooth entry.
        String[] versionArray = Utilities.getVersionName(activity).split("\\.");
        boolean handleCameraPermission = false;

        // 应用版本 >= 2.56 时才申请相机权限
        if (versionArray.length >= 2) {
            int major = Integer.parseInt(versionArray[0]);
            if (major > 2 || (major == 2 && Integer.parseInt(versionArray[1]) >= 56)) {
                handleCameraPermission = true;
            }
        }

        PermissionRequest allPermissionRequset = null;
        if(handleCameraPermission){
            allPermissionRequset = new PermissionRequest
                    .Builder(
                    Manifest.permission.READ_PHONE_STATE,
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.RECORD_AUDIO,
                    Manifest.permission.CAMERA)
                    .setNotShowRationale()
                    .build();
        }else {
            allPermissionRequset = new PermissionRequest
                    .Builder(
                    Manifest.permission.READ_PHONE_STATE,
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.RECORD_AUDIO)
                    .setNotShowRationale()
                    .build();
        }
        return allPermissionRequset;
    }

    //一口气申请全部所需权限
    public static void requestAllPermissions(final Activity activity) {

        PermissionRequest allPermissionRequset = getAllPermissionRequest(activity);


        // The Boolean passed to the callback is discarded; the call is made only for the system
        // prompts it raises.
        PermissionsHelper.getInstance().request(activity, allPermissionRequset).subscribe(aBoolean -> {
        });
    }

    public static void requestBluetoothPermissions(final Activity activity) {

        PermissionRequest bluetoothPermissionRequest = getBluetoothPermissionRequset();

        PermissionsHelper.getInstance().request(activity, bluetoothPermissionRequest).subscribe(aBoolean -> {
        });
    }

    //一口气申请全部所需权限 含电话状态、存储等危险权限
    public static void requestAllPermissionsIncludeDangers(final Activity activity) {

        PermissionRequest allPermissionRequset = getAllPermissionRequestIncludeDangers(activity);


        PermissionsHelper.getInstance().request(activity, allPermissionRequset).subscribe(aBoolean -> {
        });
    }

    /**
     * Uses the OBB request, whose app-settings negative button was set to quit the app and whose
     * rationale has no negative button.
     */
    public static void showObbPermissionSettingeDialog(Activity activity){
        PermissionUtils.showAppSettingeDialog(activity,getObbPermissionRequset());
    }

}
