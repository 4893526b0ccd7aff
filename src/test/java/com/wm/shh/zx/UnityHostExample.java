package com.wm.shh.zx;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.BatteryManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/**
 * The start: Android starts MainActivity, then this does Unity's part, a few queries, a login, a
 * pay and an event, and prints each answer and each message sent to Unity.
 * Run it with: mvn -q test -Dtest=UnityHostExample
 */
@RunWith(RobolectricTestRunner.class)
public class UnityHostExample {

    @Test
    public void playAsUnity() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The device's part: Robolectric's battery reports no level until one is set.
        shadowOf((BatteryManager) activity.getSystemService(Context.BATTERY_SERVICE))
                .setIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY, 76);
        String[][] queries = {
                {"getGameVersion", ""}, {"getProgramVersion", ""}, {"getBuildVersion", ""},
                {"getBattaryLevel", ""}, {"getNetworkState", ""}, {"getSystemLanguage", ""},
                {"getChannelName", ""}, {"getCDNIP", ""}, {"getValue", "gameName"}, {"getValue", ""},
                {"getDeviceUDID", ""}, {"getRechargeGroup", ""}, {"noSuchCall", ""},
        };
        for (String[] query : queries) {
            System.out.println("jniCall(" + query[0] + ", \"" + query[1] + "\") = " + PlatformHelper.jniCall(query[0], query[1]));
        }
        System.out.println("_sgGetSpeexDuration(3800) = " + PlatformHelper._sgGetSpeexDuration(3800));

        SDKService.login();
        SDKService.pay("{\"gameServerId\":\"s1\",\"roleID\":\"r1\",\"orderNum\":\"o1\",\"productId\":\"p1\"}");
        SDKService.recordEvent("gameResReqBegin");
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            if (item.tag.equals("Unity") || item.tag.equals("GlobalSDK")) {
                System.out.println(item.tag + ": " + item.msg);
            }
        }
    }
}
