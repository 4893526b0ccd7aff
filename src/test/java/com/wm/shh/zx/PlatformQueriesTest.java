/*
 * Tests PlatformHelper.jniCall, which takes a query name and an argument and answers with a
 * string, against Robolectric's shadowed battery, memory, connectivity and settings services and
 * against string resources. Tests that set a device value first set it on the shadow, then read it
 * back through jniCall. A name jniCall doesn't know answers "Miss Match". Under @Config(qualifiers
 * = "mcc999") other resources load, which changes the channel-dependent answers. Host.start runs
 * before each test and leaves SDKService set up.
 */
package com.wm.shh.zx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.BatteryManager;
import android.os.Build;
import android.provider.Settings;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class PlatformQueriesTest {
    private MainActivity activity;

    @Before
    public void start() {
        activity = Host.start();
    }

    @Test
    public void startInitsTheSdkServiceAndPlatformHelper() {
        // Host.start leaves an HWSDKService as the SDK instance, bound to the started activity.
        assertTrue(SDKService.instance instanceof HWSDKService);
        assertSame(activity, SDKService.instance.unity3DActivity);
        assertEquals("en", PlatformHelper.jniCall("getSystemLanguage", ""));
    }

    @Test
    public void versionPartsComeFromTheManifest() {
        // Each query answers one part of the game's version as its own string.
        assertEquals("2", PlatformHelper.jniCall("getGameVersion", ""));
        assertEquals("56", PlatformHelper.jniCall("getProgramVersion", ""));
        assertEquals("3", PlatformHelper.jniCall("getBuildVersion", ""));
    }

    @Test
    public void deviceQueries() {
        shadowOf((BatteryManager) activity.getSystemService(Context.BATTERY_SERVICE))
                .setIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY, 76);
        // Robolectric's battery has no capacity until one is set, so 76 is set first.
        assertEquals("76", PlatformHelper.jniCall("getBattaryLevel", ""));
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        memory.availMem = 512L * 1024 * 1024;
        shadowOf((ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(memory);
        // availMem is given in bytes and answered in megabytes: 536870912 / (1024 * 1024) = 512.
        assertEquals("512", PlatformHelper.jniCall("GetavailMem", ""));
        // Only the digit form is checked, since these values depend on the test process.
        assertTrue(PlatformHelper.jniCall("GetPss", "").matches("\\d+"));
        assertTrue(PlatformHelper.jniCall("reqOption", "").matches("\\d+"));
        assertNotEquals("Miss Match", PlatformHelper.jniCall("reqSource", ""));
        assertEquals(Build.MODEL, PlatformHelper.jniCall("getModle", ""));
        assertEquals(Build.HARDWARE, PlatformHelper.jniCall("GetCpuName", ""));
        assertEquals(Build.VERSION.RELEASE, PlatformHelper.jniCall("reqSubType", ""));
        // Answers "1" under the SDK level this test runs at.
        assertEquals("1", PlatformHelper.jniCall("isAndroid5", ""));
        assertEquals("0", PlatformHelper.jniCall("GetSafeAreaX", ""));
        assertEquals("1", PlatformHelper.jniCall("IsNotificationEnabled", ""));
        // An unknown name gives "Miss Match" rather than an exception.
        assertEquals("Miss Match", PlatformHelper.jniCall("noSuchCall", ""));
    }

    @Test
    public void networkStateTellsNoneWifiAndMobile() {
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
        // The answers are mobile "2", Wi-Fi "1" and no active network "0".
        assertEquals("2", PlatformHelper.jniCall("getNetworkState", ""));
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        assertEquals("1", PlatformHelper.jniCall("getNetworkState", ""));
        shadowOf(cm).setActiveNetworkInfo(null);
        assertEquals("0", PlatformHelper.jniCall("getNetworkState", ""));
    }

    @Test
    public void brightnessFallsBackToTheSystemUntilSet() {
        Settings.System.putInt(activity.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 200);
        // Before any setBrightness, the system setting is what comes back.
        assertEquals("200", PlatformHelper.jniCall("getBrightness", ""));
        // setBrightness answers with the value it was given.
        assertEquals("128", PlatformHelper.jniCall("setBrightness", "128"));
        // The next read expects 128 only after the work queued on the main looper has run.
        ShadowLooper.idleMainLooper();
        assertEquals("128", PlatformHelper.jniCall("getBrightness", ""));
    }

    @Test
    public void configQueriesReadStringResources() {
        assertEquals("127.0.0.1", PlatformHelper.jniCall("getCDNIP", ""));
        assertEquals("https://res-cdn.example/game/serverlist.txt", PlatformHelper.jniCall("getServerListPath", ""));
        assertEquals("0", PlatformHelper.jniCall("IsOpenBWBX", ""));
        assertEquals("GooglePlay", PlatformHelper.jniCall("getChannelName", ""));
        // With the default resources the channel id is empty.
        assertEquals("", PlatformHelper.jniCall("getChannelId", ""));
    }

    @Test
    @Config(qualifiers = "mcc999")
    public void anyOtherZxTypeIsThePlatformChannel() {
        // Compared with sdkQueries, these resources give the Platform channel and swap the
        // recharge group and media id: 4 and 2 rather than 2 and 4.
        assertEquals("Platform", PlatformHelper.jniCall("getChannelName", ""));
        assertEquals("4", PlatformHelper.jniCall("getRechargeGroup", ""));
        assertEquals("2", PlatformHelper.jniCall("GetMediaID", ""));
    }

    @Test
    public void getValueReadsConfigProperties() {
        assertEquals("zhuxian", PlatformHelper.jniCall("getValue", "gameName"));
        // An empty key gives an empty answer.
        assertEquals("", PlatformHelper.jniCall("getValue", ""));
    }

    @Test
    public void sdkQueries() {
        String udid = PlatformHelper.jniCall("getDeviceUDID", "");
        assertTrue(udid.length() > 0);
        // The UDID is kept, so a second call gives the same value.
        assertEquals(udid, PlatformHelper.jniCall("getDeviceUDID", ""));
        assertEquals("2", PlatformHelper.jniCall("getRechargeGroup", ""));
        assertEquals("4", PlatformHelper.jniCall("GetMediaID", ""));
        assertEquals("SGMY", PlatformHelper.jniCall("getOverseaRegions", ""));
        assertEquals("", PlatformHelper.jniCall("bindCellphoneIfNeed", ""));
    }

    @Test
    public void voiceCalls() {
        // No audio has been recorded, so the buffer is empty and its length is 0.
        assertEquals(0, PlatformHelper._sgGetAudioBuffer().length);
        assertEquals(0, PlatformHelper._sgGetAudioBufferLength());
        // 3800 gives 2.0 and 37 gives 0.0.
        assertEquals(2.0, PlatformHelper._sgGetSpeexDuration(3800), 1e-9);
        assertEquals(0.0, PlatformHelper._sgGetSpeexDuration(37), 1e-9);
    }
}
