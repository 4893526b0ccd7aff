/*
 * Reads device and app state (version name, battery, network, free memory, brightness, CPU) and
 * returns each as a String, and also sets window brightness and decodes an image from a uri. Every
 * method is static and stands alone. The only state two of them share is the activity window's
 * brightness, which getBrightness reads and setBrightness writes on the UI thread.
 */
package com.tortatix.zhuxian;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.BatteryManager;
import android.provider.Settings;
import android.view.WindowManager;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;

public class Utilities {

    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            // A missing package gives an empty version name instead of an exception.
            return "";
        }
    }

    /** Percent of a full battery. */
    public static String getBattaryLevel(Context context) {
        BatteryManager battery = (BatteryManager) context.getSystemService(Context.BATTERY_SERVICE);
        return String.valueOf(battery.getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY));
    }

    /** "0" no network, "1" Wi-Fi, "2" mobile or any other. */
    public static String getNetworkState(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return "0";
        }
        return info.getType() == ConnectivityManager.TYPE_WIFI ? "1" : "2";
    }

    /** Available memory in MB. */
    public static String GetavailMem(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(info);
        // availMem is a long, so this is long division and the fraction is dropped; e.g.
        // 1,610,612,736 bytes gives "1536".
        return String.valueOf(info.availMem / (1024 * 1024));
    }

    /** The window's brightness as 0-255; while the window sets none, the system's. */
    public static String getBrightness(Activity activity) {
        float windowBrightness = activity.getWindow().getAttributes().screenBrightness;
        // A window with no brightness of its own holds a negative value
        // (BRIGHTNESS_OVERRIDE_NONE), so any value from 0 up is the window's own, scaled from 0-1;
        // e.g. 0.5 gives round(127.5) = 128.
        if (windowBrightness >= 0) {
            return String.valueOf(Math.round(windowBrightness * 255));
        }
        // 255 is returned only when the system setting cannot be read.
        return String.valueOf(Settings.System.getInt(activity.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 255));
    }

    public static String setBrightness(final Activity activity, String args) {
        // A non-numeric args throws NumberFormatException here, before anything is posted to the
        // UI thread.
        final int brightness = Integer.parseInt(args);
        // Unity calls from its own thread; window attributes belong to the UI thread.
        activity.runOnUiThread(() -> {
            WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
            // e.g. 128 becomes 128/255 ≈ 0.502, which getBrightness turns back into 128 once the
            // change has been applied.
            lp.screenBrightness = brightness / 255f;
            activity.getWindow().setAttributes(lp);
        });
        // The requested value comes back at once, possibly before the posted change has run.
        return String.valueOf(brightness);
    }

    /** The Hardware line of /proc/cpuinfo, else its model name; "" where it has neither. */
    public static String getCPUType() {
        String model = "";
        try (BufferedReader reader = new BufferedReader(new FileReader("/proc/cpuinfo"))) {
            String line;
            while ((line = reader.readLine()) != null) {
                // A limit of 2 keeps any further colons inside the value.
                String[] pair = line.split(":", 2);
                if (pair.length < 2) {
                    continue;
                }
                // Hardware wins even when a model name came earlier, so the method returns as soon
                // as it sees it.
                if (pair[0].trim().equals("Hardware")) {
                    return pair[1].trim();
                }
                // Only the first model name is kept, because later ones fail the isEmpty check.
                if (model.isEmpty() && pair[0].trim().equals("model name")) {
                    model = pair[1].trim();
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return model;
    }

    /** cpu0's maximum frequency in kHz; "0" where the system gives none. */
    public static String getCPUFreq() {
        try (BufferedReader reader = new BufferedReader(new FileReader("/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_max_freq"))) {
            String line = reader.readLine();
            // trim drops whitespace around the number, which is in kHz; e.g. "2000000" is 2 GHz.
            return line == null ? "0" : line.trim();
        } catch (IOException e) {
            return "0";
        }
    }

    public static Bitmap getBitmapFromUri(Context context, Uri uri) throws IOException {
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            // decodeStream gives null for data it cannot decode, the stream is closed either way,
            // and an IOException from opening the uri reaches the caller.
            return BitmapFactory.decodeStream(in);
        }
    }
}
