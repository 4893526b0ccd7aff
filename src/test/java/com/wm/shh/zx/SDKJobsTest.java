/*
 * Drives the SDKService entry points against the GlobalSDK classes present here: login, logout,
 * user center, pay, image sharing, role tracking and event tracking. It checks what reached Unity
 * and the GlobalSDK through Host.logs. Sign-in uses the device id as the uid, so start reads it
 * through jniCall and the expected messages embed it. Tests marked mcc999 load the Platform
 * channel's resources, where pay opens a web page.
 */
package com.wm.shh.zx;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SDKJobsTest {
    /**
     * An order with all four keys pay reads; payMissingAKeyOpensNothing drops orderNum.
     */
    private static final String PAY = "{\"gameServerId\":\"s1\",\"roleID\":\"r1\",\"orderNum\":\"o1\",\"productId\":\"p1\"}";
    private MainActivity activity;
    private String uid;

    @Before
    public void start() {
        activity = Host.start();
        uid = PlatformHelper.jniCall("getDeviceUDID", "");
    }

    @Test
    public void loginSendsUidAndToken() {
        SDKService.login();
        List<String> unity = Host.logs("Unity");
        assertEquals(1, unity.size());
        // The login message is the uid, a tab, then a token with no whitespace.
        assertTrue(unity.get(0).matches("AndroidHelper onLogin " + uid + "\t\\S+"));
    }

    @Test
    public void logoutTellsUnityThenOpensTheLoginViewAgain() {
        SDKService.login();
        SDKService.logout();
        List<String> unity = Host.logs("Unity");
        // The three messages are the first login, the logout, and the login the logout reopens.
        assertEquals(3, unity.size());
        assertEquals("AndroidHelper OnSDKLogout succeed", unity.get(1));
        assertTrue(unity.get(2).startsWith("AndroidHelper onLogin " + uid));
    }

    @Test
    public void userCenterFallsBackToLoginUntilSignedIn() {
        // With nobody signed in, the user center falls back to login, which sends one message.
        SDKService.userCenter();
        assertEquals(1, Host.logs("Unity").size());
        // Now signed in, the center opens and Unity gets nothing more.
        SDKService.userCenter();
        assertEquals(1, Host.logs("Unity").size());
    }

    @Test
    public void payInTheSdkOpensNoWebPage() {
        // With the default resources, pay opens no page and sends Unity nothing.
        SDKService.pay(PAY);
        assertEquals(List.of(), Host.logs("GlobalSDK"));
        assertEquals(List.of(), Host.logs("Unity"));
    }

    @Test
    @Config(qualifiers = "mcc999")
    public void platformPayOpensTheWebPayAddressInOrder() {
        // Login comes first so the URL carries the uid.
        SDKService.login();
        SDKService.pay(PAY);
        // The query keeps this order: appid, uid, roleid, serverid, productid, then orderNum as
        // appOrderId.
        assertEquals(List.of("openUrlByGame [https://pay.example/thirdPay/xmzxpay/index.html?appid=YOUR_APP_ID&uid=" + uid
                + "&roleid=r1&serverid=s1&productid=p1&appOrderId=o1, false]"), Host.logs("GlobalSDK"));
    }

    @Test
    @Config(qualifiers = "mcc999")
    public void payMissingAKeyOpensNothing() {
        SDKService.pay("{\"gameServerId\":\"s1\",\"roleID\":\"r1\",\"productId\":\"p1\"}");
        assertEquals(List.of(), Host.logs("GlobalSDK"));
    }

    @Test
    public void shareHalvesAWideImageAndSharesAContentUri() throws IOException {
        File wide = image(2400, 1350);
        // A 2400x1350 image with ratio 16:9 is halved in place to 1200x675, then shared as type 2
        // through the file provider's content URI.
        SDKService.shareImage(1, wide.getPath(), "16:9");
        assertEquals(List.of("shareOtherPlatforms [platform=1 type=2 uri=content://com.wm.shh.zx.globalSDK.fileProvider/files/2400.jpg]"),
                Host.logs("GlobalSDK"));
        assertSize(wide, 1200, 675);

        File narrow = image(1000, 600);
        byte[] before = Files.readAllBytes(narrow.toPath());
        SDKService.shareImage(1, narrow.getPath(), "5:3");
        // At 1000x600 with ratio 5:3 the file is left byte for byte unchanged but is still shared,
        // which makes the second log entry.
        assertArrayEquals(before, Files.readAllBytes(narrow.toPath()));
        assertEquals(2, Host.logs("GlobalSDK").size());
    }

    @Test
    public void roleTrackingKeepsTheRoleFields() {
        SDKService.roleCreate("{\"roleId\":\"r1\",\"gameServerId\":\"s1\",\"lv\":\"1\",\"vip\":\"0\"}");
        SDKService.roleLogin("{\"roleId\":\"r2\",\"gameServerId\":\"s2\",\"lv\":\"10\",\"vip\":\"2\"}");
        SDKService.roleLevelUp("{\"lv\":\"11\"}");
        SDKService.vipLevelUp("{\"vip\":\"3\"}");
        // Level and VIP updates reuse the roleId and serverId from the latest roleLogin, r2 and
        // s2, replacing only lv or vip; each line logs vip before lv.
        assertEquals(List.of(
                "trackEventRoleCreate [r1, s1, 0, 1, , ]",
                "trackEventRoleLogin [r2, s2, 2, 10, , ]",
                "trackEventRoleUpdate [r2, s2, 2, 11]",
                "trackEventRoleUpdate [r2, s2, 3, 11]"), Host.logs("GlobalSDK"));
    }

    @Test
    public void eventsReachTheirTrackers() {
        SDKService.recordEvent("gameResReqBegin");
        SDKService.recordEvent("gameResDecError");
        SDKService.recordEvent("gameGetServerListSuccess");
        SDKService.recordEvent("tutorialDone");
        // Resource events carry the CDN base as their URL, and a name that matches no resource
        // tracker goes to trackEventAD with empty params.
        assertEquals(List.of(
                "trackGameResReqEvent [begin, https://res-cdn.example/game, ]",
                "trackGameResDecEvent [error, ]",
                "trackGameGetServerListEvent [success, https://res-cdn.example/game, ]",
                "trackEventAD [tutorialDone, {}]"), Host.logs("GlobalSDK"));
    }

    private File image(int width, int height) throws IOException {
        // Names the file by its width so two images in one test don't overwrite each other; it
        // sits in internal files, which the share URI's files path shows.
        File file = new File(activity.getFilesDir(), width + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }

    /**
     * Decodes only the bounds, so no pixels are loaded; PhotoTest uses it too.
     */
    static void assertSize(File file, int width, int height) {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getPath(), bounds);
        assertEquals(width + "x" + height, bounds.outWidth + "x" + bounds.outHeight);
    }
}
