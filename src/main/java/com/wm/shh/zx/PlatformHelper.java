/*
 * Answers string-keyed queries from native code through jniCall and always hands back a String:
 * device facts, string resources, SDK service values, config.properties entries or permission
 * states. Each name in jniCall is sent to a static helper, to a constant, or to a private method
 * on the single PlatformHelper instance. The shared static activity and the instance's version and
 * prop fields are filled by init, so init has to run before any lookup that reads them. Permission
 * checks turn the old storage permission names into the three media permissions on API 33 and
 * above, and request methods answer "0" once they have issued a request.
 */
package com.wm.shh.zx;

import android.Manifest;
import android.app.Activity;
import android.os.Build;
import android.os.Debug;
import android.util.Log;

import com.tortatix.zhuxian.ResUtilities;
import com.tortatix.zhuxian.Utilities;
import com.tortatix.zhuxian.permissions.PermissionRequest;
import com.tortatix.zhuxian.permissions.PermissionsHelper;
import com.tortatix.zhuxian.permissions.PermissionsInit;
import com.wm.shh.zx.sougou.SougouService;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Properties;

public class PlatformHelper {

    private static final String TAG = "PlatformHelper";
    /**
     * Shared by every lookup that needs a Context; it stays null until init stores the Activity.
     */
    private static Activity activity;
    /**
     * Created on the first getInstance call; because the constructor is private, this is the only
     * instance init and jniCall can reach.
     */
    private static PlatformHelper instance = null;
    /**
     * Dot-separated parts of the app version name, e.g. "3.12.7" becomes ["3", "12", "7"]; null
     * until init runs.
     */
    private String[] version;
    /**
     * Holds the entries of assets/config.properties; stays empty if loading failed, so lookups
     * then return null instead of throwing.
     */
    private Properties prop = null;

    private PlatformHelper() {
    }

    public static PlatformHelper getInstance() {
        if (instance == null) {
            instance = new PlatformHelper();
        }
        return instance;
    }

    /**
     * Tests names in order and returns on the first match: most use exact equals, getValue ignores
     * case, and the last four only check the suffix, so any prefix before e.g.
     * "CheckHasPermission" still matches. A null func passes every equals test, then throws
     * NullPointerException at the first endsWith.
     */
    public static String jniCall(String func, String args) {
        Log.d(TAG, "----jniCall " + func + " " + args);
        if ("getBattaryLevel".equals(func)) {
            return Utilities.getBattaryLevel(activity);
        } else if ("getNetworkState".equals(func)) {
            return Utilities.getNetworkState(activity);
        } else if ("getDeviceUDID".equals(func)) {
            return PlatformHelper.getInstance().getDeviceUDID();
        } else if ("getGameVersion".equals(func)) {
            return PlatformHelper.getInstance().getGameVersion();
        } else if ("getProgramVersion".equals(func)) {
            return PlatformHelper.getInstance().getProgramVersion();
        } else if ("getBuildVersion".equals(func)) {
            return PlatformHelper.getInstance().getBuildVersion();
        } else if ("GetavailMem".equals(func)) {
            return Utilities.GetavailMem(activity);
        } else if ("GetPss".equals(func)) {
            return PlatformHelper.getInstance().GetPss();
        } else if ("getBrightness".equals(func)) {
            return Utilities.getBrightness(activity);
        } else if ("setBrightness".equals(func)) {
            return Utilities.setBrightness(activity, args);
        } else if ("getChannelName".equals(func)) {
            return PlatformHelper.getInstance().getChannelName();
        } else if ("getChannelId".equals(func)) {
            return PlatformHelper.getInstance().getChannelId();
        } else if ("cellphoneTail".equals(func)) {
            // Fixed answers such as this empty string ignore args and need no init.
            return "";
        } else if ("bindCellphoneIfNeed".equals(func)) {
            return SDKService.instance.bindCellphoneIfNeed();
        } else if ("VerifyCellphone".equals(func)) {
            return "";
        } else if ("isEnableDebugMode".equals(func)) {
            return PlatformHelper.getInstance().isEnableDebugMode();
        } else if ("isEnableUpdate".equals(func)) {
            return PlatformHelper.getInstance().isEnableUpdate();
        } else if ("getAppUpdatePath".equals(func)) {
            return PlatformHelper.getInstance().getAppUpdatePath();
        } else if ("getServerListPath".equals(func)) {
            return PlatformHelper.getInstance().getServerListPath();
        } else if ("getResFolderPath".equals(func)) {
            return PlatformHelper.getInstance().getResFolderPath();
        } else if ("isLogToScreen".equals(func)) {
            return PlatformHelper.getInstance().isLogToScreen();
        } else if ("getCDNUrlList".equals(func)) {
            return PlatformHelper.getInstance().getCDNUrlList();
        } else if ("getCDNIP".equals(func)) {
            return PlatformHelper.getInstance().getCDNIP();
        } else if ("getNoticePath".equals(func)) {
            return PlatformHelper.getInstance().getNoticePath();
        } else if ("getRechargeGroup".equals(func)) {
            return PlatformHelper.getInstance().getRechargeGroup();
        } else if ("getServerStopTipPath".equals(func)) {
            return PlatformHelper.getInstance().getServerStopTipPath();
        } else if ("GetMediaID".equals(func)) {
            return PlatformHelper.getInstance().GetMediaID();
        }else if ("getResErrorTipPath".equals(func)) {
            return PlatformHelper.getInstance().getResErrorTipPath();
        }else if ("reqSource".equals(func)) {
            // reqSource(0) gives the CPU type and reqSource(1) gives the CPU frequency.
            return PlatformHelper.getInstance().reqSource(0);
        }else if ("reqOption".equals(func)) {
            return PlatformHelper.getInstance().reqSource(1);
        }else if ("reqContent".equals(func)) {
            // Build.getRadioVersion gives the radio firmware version and may be null, which is
            // then passed through unchanged.
            return Build.getRadioVersion();
        }else if ("reqSubType".equals(func)) {
            return Build.VERSION.RELEASE;
        }else if ("getModle".equals(func)) {
            return Build.MODEL;
        }else if ("GetSafeAreaX".equals(func)) {
            // Both area offsets are always reported as "0".
            return "0";
        }else if ("GetSafeAreaY".equals(func)) {
            return "0";
        }else if ("isAndroid5".equals(func)) {
            return PlatformHelper.getInstance().isAndroid5();
        }else if ("IsNotificationEnabled".equals(func)) {
            return "1";
        } else if ("isHasIdentification".equals(func)) {
            return "";
        } else if ("isUse7zByName".equals(func)) {
            return "0";
        } else if ("GetCpuName".equals(func)) {
            return Build.HARDWARE;
        } else if ("GetCGResPath".equals(func)) {
            return PlatformHelper.getInstance().GetCGResPath();
        } else if ("getSystemLanguage".equals(func)) {
            return PlatformHelper.getInstance().getSystemLanguage();
        } else if ("IsEmulate".equals(func)) {
            return "0";
        }else if ("getOverseaRegions".equals(func)) {
            return PlatformHelper.getInstance().getOverseaRegions();
        }else if ("getValue".equalsIgnoreCase(func)){
            // Null or empty args return "" without reading prop.
            if (args != null && !"".equals(args)){
                return PlatformHelper.getInstance().getValue(args);
            }else{
                return "";
            }
        }else if (func.endsWith("CheckAndRequestCameraPermission")){
            return PlatformHelper.getInstance().CheckAndRequestCameraPermission();
        }else if (func.endsWith("IsOpenBWBX")){
            return PlatformHelper.getInstance().IsOpenBWBX();
        } else if (func.endsWith("CheckHasPermission")) {
            return PlatformHelper.getInstance().CheckHasPermission(args);
        } else if (func.endsWith("CheckAndRequestPermission")) {
            return PlatformHelper.getInstance().CheckAndRequestPermission(args);
        } else {
            Log.e(TAG, "error jni call: func=" + func);
        }
        // Reached only by names that matched no branch, because every matched branch returns.
        return "Miss Match";
    }

    /**
     * activity is stored first because getVersionName and every later resource lookup read it.
     */
    void init(Activity act) {
        activity = act;
        new SougouService(act);
        // split takes a regex, so the dot is escaped; an unescaped "." would match every character
        // and leave an empty array.
        version = Utilities.getVersionName(activity).split("\\.");
        // The Properties object is created before loading so that a failed load still leaves an
        // empty, usable table.
        prop = new Properties();
        // try-with-resources closes the asset stream whether load succeeds or throws.
        try (InputStream in = act.getAssets().open("config.properties")) {
            prop.load(in);
        } catch (IOException e) {
            Log.e(TAG, "config.properties not loaded", e);
        }
    }

    private String getDeviceUDID() {
        return SDKService.instance.getDeviceUDID();
    }

    /**
     * First version part, e.g. "3" from "3.12.7"; with "3" alone the program and build parts fall
     * back to "0".
     */
    private String getGameVersion() {
        if (version.length > 0) {
            return version[0];
        }
        return "0";
    }

    private String getProgramVersion() {
        if (version.length > 1) {
            return version[1];
        }
        return "0";
    }

    private String getBuildVersion() {
        if (version.length > 2) {
            return version[2];
        }
        return "0";
    }

    private String GetPss() {
        return String.valueOf(Debug.getPss());
    }

    /**
     * zx_type is parsed as an int: 1 gives the first label and any other number gives "Platform".
     * A non-numeric resource throws NumberFormatException.
     */
    private String getChannelName() {
        if (Integer.parseInt(ResUtilities.GetResStringByName(activity, "zx_type")) == 1)
            return "GooglePlay";
        else
            return "Platform";
    }

    private String getChannelId() {
        return "";
    }


    /**
     * These getters return the string resource that has the same name as the query, unchanged, so
     * the native side reads each flag or path as text.
     */
    private String isEnableDebugMode() {
        return ResUtilities.GetResStringByName(activity, "isEnableDebugMode");
    }

    private String isEnableUpdate() {
        return ResUtilities.GetResStringByName(activity, "isEnableUpdate");
    }

    private String getAppUpdatePath() {
        return ResUtilities.GetResStringByName(activity, "getAppUpdatePath");
    }

    private String getServerListPath() {
        return ResUtilities.GetResStringByName(activity, "getServerListPath");
    }

    private String getResFolderPath() {
        return ResUtilities.GetResStringByName(activity, "getResFolderPath");
    }

    private String isLogToScreen() {
        return ResUtilities.GetResStringByName(activity, "isLogToScreen");
    }

    private String getCDNUrlList() {
        return ResUtilities.GetResStringByName(activity, "getCDNUrlList");
    }

    private String getCDNIP() {
        return ResUtilities.GetResStringByName(activity, "getCDNIP");
    }

    private String getNoticePath() {
        return ResUtilities.GetResStringByName(activity, "getNoticePath");
    }

    private String getRechargeGroup() {
        return SDKService.instance.getRechargeGroup();
    }

    private String getOverseaRegions() {
        return SDKService.instance.getOverseaRegions();
    }

    private String getServerStopTipPath() {
        return ResUtilities.GetResStringByName(activity, "getServerStopTipPath");
    }

    private String GetMediaID() {
        return HWSDKService.instance.GetMediaID();
    }

    private String getResErrorTipPath() {
        return ResUtilities.GetResStringByName(activity, "getResErrorTipPath");
    }

    /**
     * Any option other than 0 or 1 yields "".
     */
    private String reqSource(int option) {
        if (option == 0) {
            return Utilities.getCPUType(); //硬件名称
        } else if (option == 1) {
            return Utilities.getCPUFreq(); //硬件频率
        }
        return "";
    }

    /**
     * LOLLIPOP is API 21, so devices at API 21 or newer get "1".
     */
    private String isAndroid5() {
        Log.e(TAG, "Build.VERSION :" + Build.VERSION.SDK_INT);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            return "1";
        } else {
            return "0";
        }
    }

    /**
     * Properties.getProperty returns null for a missing key, and jniCall then passes that null to
     * native code.
     */
    private String getValue(String key) {
        return prop.getProperty(key);
    }

    /**
     * Returns "0" right after issuing the request, whatever the user later chooses, so a later
     * check is needed to learn whether it was granted.
     */
    private String CheckAndRequestCameraPermission() {
        if (!PermissionsHelper.getInstance().isGranted(activity, Manifest.permission.CAMERA)) { //未授权
            Log.e(TAG, "do not have camera permission!!!");
            PermissionRequest  cameraPermissionRequset = PermissionsInit.getCameraPermissionRequset();
            PermissionsHelper.getInstance().request(activity,cameraPermissionRequset).subscribe((granted) -> granted.booleanValue());
            Log.e(TAG, "request camera permission!!!");
            return "0";
        } else { //已授权
            Log.e(TAG, "have camera permission!!!");
            return "1";
        }
    }

    private String IsOpenBWBX(){
        return ResUtilities.GetResStringByName(activity, "IsOpenBWBX");
    }

    /**
     * Forwards the buffer held by SougouService unchanged.
     */
    public static byte[] _sgGetAudioBuffer() {
        return SougouService.GetAudioBuffer();
    }

    public static void _sgStartRecording() {
    }

    public static void _sgStopRecording() {
    }

    public static void _sgCancleRecording() {
    }

    public static void _sgPlayAudioBuffer(byte[] buffer) {
    }

    public static double _sgGetSpeexDuration(int ret) {
        return SougouService.GetSpeexDuration(ret);
    }

    /**
     * Reports 0 regardless of what _sgGetAudioBuffer returns.
     */
    public static int _sgGetAudioBufferLength() {
        return 0;
    }

    /**
     * API 24 (N) and later read the first entry of the locale list; older versions read the single
     * locale field. Both return a language code such as "en".
     */
    private String getSystemLanguage() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Locale locale = activity.getResources().getConfiguration().getLocales().get(0);
            return locale.getLanguage();
        } else {
            return activity.getResources().getConfiguration().locale.getLanguage();
        }
    }

    /**
     * Expands one permission name into the runtime permissions that must all be granted. An empty
     * name gives an empty list, and CheckHasPermission then answers "1".
     */
    private List<String> GetPermissionByPermissionName(String permissionName) {
        List<String> per = new ArrayList<String>();
        if ("".equals(permissionName))
            return per;
        switch (permissionName) {
            case Manifest.permission.READ_EXTERNAL_STORAGE:
                // TIRAMISU is API 33, where storage access is split into image, audio and video
                // permissions, so both storage names expand to the same three.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    per.add(Manifest.permission.READ_MEDIA_IMAGES);
                    per.add(Manifest.permission.READ_MEDIA_AUDIO);
                    per.add(Manifest.permission.READ_MEDIA_VIDEO);
                } else {
                    per.add(Manifest.permission.READ_EXTERNAL_STORAGE);
                }
                break;
            case Manifest.permission.WRITE_EXTERNAL_STORAGE:
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    per.add(Manifest.permission.READ_MEDIA_IMAGES);
                    per.add(Manifest.permission.READ_MEDIA_AUDIO);
                    per.add(Manifest.permission.READ_MEDIA_VIDEO);
                } else {
                    per.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                }
                break;
            default:
                per.add(permissionName);
                break;
        }
        return per;
    }

    /**
     * Starts at "1" and drops to "0" if any mapped permission is missing. For example, on API 33
     * READ_EXTERNAL_STORAGE needs images, audio and video all granted.
     */
    public String CheckHasPermission(String permissionName) {
        String isHasPermission = "1";
        List<String> per = GetPermissionByPermissionName(permissionName);
        for (String str : per) {
            if (!PermissionsHelper.getInstance().isGranted(activity, str)) {
                isHasPermission = "0";
            }
        }
        return isHasPermission;
    }

    /**
     * Already-granted permissions return "1" without a request; otherwise a request is chosen by
     * name, issued, and "0" is returned.
     */
    private String CheckAndRequestPermission(String permissionName) {
        if ("1" == PlatformHelper.getInstance().CheckHasPermission(permissionName)) {
            return "1";
        }

        PermissionRequest  permissionRequset = null;
        switch (permissionName) {
            case Manifest.permission.BLUETOOTH:
                permissionRequset = PermissionsInit.getBluetoothPermissionRequset();
                break;
            case Manifest.permission.READ_EXTERNAL_STORAGE:
            case Manifest.permission.WRITE_EXTERNAL_STORAGE:
                // The storage names share one branch and choose the media request on API 33 and
                // above, matching how GetPermissionByPermissionName expands them.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    permissionRequset = PermissionsInit.getMediaPermissionRequset();
                } else {
                    permissionRequset = PermissionsInit.getStorePermissionRequset();
                }
                break;
            case Manifest.permission.CAMERA:
                permissionRequset = PermissionsInit.getCameraPermissionRequset();
                break;
            case Manifest.permission.RECORD_AUDIO:
                permissionRequset = PermissionsInit.getMicPermissionRequset();
                break;
            // Other names are looked up generically; if that lookup gives null, nothing is
            // requested but "0" is still returned.
            default:
                permissionRequset = PermissionsInit.getPermissionRequsetByPermissionName(permissionName);
                break;
        }

        if (permissionRequset != null){
            PermissionsHelper.getInstance().request(activity, permissionRequset).subscribe((granted) -> granted.booleanValue());
        }

        return "0";
    }

    private String GetCGResPath() {
        return "";
    }
}
