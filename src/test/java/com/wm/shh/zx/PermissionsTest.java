/*
 * Robolectric tests that start permission requests through PlatformHelper.jniCall and
 * PermissionsInit, then play the system's part: they grant through the application shadow, answer
 * the last request by calling the activity's onRequestPermissionsResult, and click dialog buttons.
 * Each test starts a fresh MainActivity through Host, whose onCreate sets up the SDK service and
 * PlatformHelper. Results are read back from the activity shadow's last requested permissions and
 * from the latest AlertDialog.
 */
package com.wm.shh.zx;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;

import com.tortatix.zhuxian.permissions.PermissionsHelper;
import com.tortatix.zhuxian.permissions.PermissionsInit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class PermissionsTest {
    private MainActivity activity;

    @Before
    public void start() {
        activity = Host.start();
    }

    /**
     * Grants for the whole application, so checkSelfPermission reports granted from then on.
     */
    private void grant(String... permissions) {
        shadowOf(activity.getApplication()).grantPermissions(permissions);
    }

    /** The system's answer to the last request: every permission granted or every one denied. */
    private void answer(boolean granted) {
        // Uses the last request's own code, so the answer reaches the Pending entry that
        // PermissionsHelper created.
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        int[] results = new int[request.requestedPermissions.length];
        for (int i = 0; i < results.length; i++) {
            results[i] = granted ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED;
        }
        if (granted) {
            // Granting before the callback lets later checks see the new state, as they would on a
            // device.
            grant(request.requestedPermissions);
        }
        // Going through the activity tests the forwarding in MainActivity as well as the helper.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
    }

    private String[] lastRequested() {
        return shadowOf(activity).getLastRequestedPermission().requestedPermissions;
    }

    private void click(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        // Idling the main looper runs the click handlers and any work they posted.
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void checkHasPermissionMapsStorageToTheMediaTrio() {
        // "0" until CAMERA is granted, then "1".
        assertEquals("0", PlatformHelper.jniCall("CheckHasPermission", Manifest.permission.CAMERA));
        grant(Manifest.permission.CAMERA);
        assertEquals("1", PlatformHelper.jniCall("CheckHasPermission", Manifest.permission.CAMERA));
        grant(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_AUDIO);
        // With two of the three media permissions granted, the storage check still gives "0".
        assertEquals("0", PlatformHelper.jniCall("CheckHasPermission", Manifest.permission.READ_EXTERNAL_STORAGE));
        grant(Manifest.permission.READ_MEDIA_VIDEO);
        // WRITE_EXTERNAL_STORAGE maps to the same three, so once all three are granted it gives
        // "1".
        assertEquals("1", PlatformHelper.jniCall("CheckHasPermission", Manifest.permission.WRITE_EXTERNAL_STORAGE));
        assertEquals("1", PlatformHelper.jniCall("CheckHasPermission", ""));
    }

    @Test
    public void checkAndRequestAsksThenAnswersOnceGranted() {
        // The call gives "0" while it asks the system.
        assertEquals("0", PlatformHelper.jniCall("CheckAndRequestPermission", Manifest.permission.RECORD_AUDIO));
        assertArrayEquals(new String[]{Manifest.permission.RECORD_AUDIO}, lastRequested());
        answer(true);
        // A granted answer shows no dialog.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals("1", PlatformHelper.jniCall("CheckAndRequestPermission", Manifest.permission.RECORD_AUDIO));

        // The camera entry point ignores its argument and asks for CAMERA alone.
        assertEquals("0", PlatformHelper.jniCall("CheckAndRequestCameraPermission", ""));
        assertArrayEquals(new String[]{Manifest.permission.CAMERA}, lastRequested());
    }

    @Test
    public void deniedForGoodShowsTheSettingsDialog() {
        PlatformHelper.jniCall("CheckAndRequestPermission", Manifest.permission.RECORD_AUDIO);
        // Robolectric reports no rationale by default, so a denial counts as lasting and brings up
        // the settings dialog with the request's own message.
        answer(false);
        assertEquals("Please allow the microphone in the settings for voice chat.",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void rationaleAsksOnlyWhenAccepted() {
        // Makes the helper show the rationale before asking.
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.CAMERA, true);
        PlatformHelper.jniCall("CheckAndRequestCameraPermission", "");
        AlertDialog rationale = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("The camera is needed to take a photo.", shadowOf(rationale).getMessage().toString());
        assertNull(shadowOf(activity).getLastRequestedPermission());
        click(rationale, AlertDialog.BUTTON_NEGATIVE);
        // Declining the rationale emits false without a system request.
        assertNull(shadowOf(activity).getLastRequestedPermission());

        PlatformHelper.jniCall("CheckAndRequestCameraPermission", "");
        // The flag is still set, so the rationale shows again, and accepting it asks for CAMERA.
        click(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_POSITIVE);
        assertArrayEquals(new String[]{Manifest.permission.CAMERA}, lastRequested());
    }

    @Test
    public void batchRequestsAskWithoutDialogs() {
        PermissionsInit.requestAllPermissions(activity);
        // All six are asked for in one system request.
        assertArrayEquals(new String[]{Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA, Manifest.permission.BLUETOOTH_CONNECT,
                Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_AUDIO, Manifest.permission.READ_MEDIA_VIDEO}, lastRequested());
        answer(false);
        // With no rationale reported, a denial would bring up the settings dialog unless the
        // request turns it off, so no dialog here shows the batch request has showRationale off.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        PermissionsInit.requestBluetoothPermissions(activity);
        assertArrayEquals(new String[]{Manifest.permission.BLUETOOTH_CONNECT}, lastRequested());
        PermissionsInit.requestAllPermissionsIncludeDangers(activity);
        assertArrayEquals(new String[]{Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA}, lastRequested());
    }

    @Test
    public void obbSettingsDialogOpensSettingsOrQuits() {
        PermissionsInit.showObbPermissionSettingeDialog(activity);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Please allow storage in the settings to read the game's resources.", shadowOf(dialog).getMessage().toString());
        click(dialog, AlertDialog.BUTTON_POSITIVE);
        // The positive button starts the app's details page in system settings for this package.
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals(Uri.parse("package:com.wm.shh.zx"), settings.getData());

        PermissionsInit.showObbPermissionSettingeDialog(activity);
        click(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_NEGATIVE);
        // The negative button finishes the activity.
        assertTrue(activity.isFinishing());

        // On 33+ the media trio, not the always-denied legacy pair, is what the OBB request needs.
        grant(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_AUDIO, Manifest.permission.READ_MEDIA_VIDEO);
        // The test runs on the main thread, so runOnUiThread runs the check at once and test()
        // sees true before it returns.
        PermissionsHelper.getInstance().request(activity, PermissionsInit.getObbPermissionRequset()).test().assertValue(true);
    }
}
