/*
 * Robolectric tests of the photo pick-and-crop flow. ImageUtilities.pickPhoto starts a content
 * picker with request 100, and the test answers it with a JPEG it wrote. With noclip the picked
 * path goes straight to Unity; otherwise a crop screen, UpLoadImageActivity, starts with request
 * 300. OK on that screen saves head.jpg and returns its path, which the main activity forwards to
 * Unity, while cancel returns nothing. Each test gets a fresh activity from Host.start and
 * compares what Host.logs("Unity") collects.
 */
package com.wm.shh.zx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.view.MotionEvent;

import com.tortatix.zhuxian.ImageUtilities;
import com.tortatix.zhuxian.qcloud.image.ImageLayout;
import com.tortatix.zhuxian.qcloud.image.UpLoadImageActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PhotoTest {
    private MainActivity activity;

    @Before
    public void start() {
        activity = Host.start();
    }

    /**
     * Writes a blank bitmap of the given size as a quality-90 JPEG; every call reuses the name
     * picked.jpg, so a second call in one test overwrites the first.
     */
    private File image(int width, int height) throws IOException {
        File file = new File(activity.getExternalFilesDir(null), "picked.jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }

    /** Unity picks a photo and the system's picker answers with file. */
    private ShadowActivity.IntentForResult pick(boolean noclip, int width, int height, File file) {
        ImageUtilities.pickPhoto(activity, noclip, width, height);
        ShadowActivity.IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
        // 100 is the picker's request code; the crop screen uses 300.
        assertEquals(100, picker.requestCode);
        assertEquals(Intent.ACTION_GET_CONTENT, picker.intent.getAction());
        assertEquals("image/*", picker.intent.getType());
        // Feeds the picker's answer back as a file URI, as the system picker would.
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        // Gives null when the answer started no further screen, which is the noclip case.
        return shadowOf(activity).getNextStartedActivityForResult();
    }

    /** The crop screen as the picker's result starts it. */
    private UpLoadImageActivity crop(ShadowActivity.IntentForResult started) {
        assertEquals(300, started.requestCode);
        // setup runs the crop activity through create, start and resume with the intent the
        // picker's result built.
        return Robolectric.buildActivity(UpLoadImageActivity.class, started.intent).setup().get();
    }

    private ImageLayout layout(UpLoadImageActivity crop) {
        // The id is found by name at run time, so renaming it in the layout makes getIdentifier
        // give 0 and this lookup find nothing.
        return crop.findViewById(crop.getResources().getIdentifier("clipImageLayout", "id", crop.getPackageName()));
    }

    private Bitmap shown(UpLoadImageActivity crop) {
        // The cast holds only while the layout shows its image as a BitmapDrawable.
        return ((BitmapDrawable) layout(crop).getDrawable()).getBitmap();
    }

    private void click(UpLoadImageActivity crop, String button) {
        crop.findViewById(crop.getResources().getIdentifier(button, "id", crop.getPackageName())).performClick();
    }

    @Test
    public void noclipSendsThePickedPath() throws IOException {
        File file = image(400, 300);
        // With noclip no crop screen starts, so pick gives null and the raw picked path is all
        // Unity gets.
        assertNull(pick(true, 0, 0, file));
        assertEquals(List.of("AndroidHelper OnPhotoBePickedUp " + file.getPath()), Host.logs("Unity"));
    }

    @Test
    public void okSavesTheClipAndReturnsItsPath() throws IOException {
        ShadowActivity.IntentForResult started = pick(false, 0, 0, image(5000, 3750));
        UpLoadImageActivity crop = crop(started);
        // The 5000x3750 photo is shown at half size: 5000/2 = 2500 and 3750/2 = 1875.
        assertEquals("2500x1875", shown(crop).getWidth() + "x" + shown(crop).getHeight());
        // The frame first covers the image's whole short side.
        Bitmap clip = layout(crop).clip();
        assertEquals("1875x1875", clip.getWidth() + "x" + clip.getHeight());
        click(crop, "okBtn");
        assertTrue(crop.isFinishing());
        String head = new File(activity.getExternalFilesDir(null), "head.jpg").getPath();
        assertEquals(head, shadowOf(crop).getResultIntent().getStringExtra(UpLoadImageActivity.RESULT_PATH));
        // Asked for 0x0, the saved clip comes out 500x500 rather than the 1875-pixel square on
        // screen.
        SDKJobsTest.assertSize(new File(head), 500, 500);

        // Hands the crop result back under the picker's request so the main activity can forward
        // the saved path to Unity.
        shadowOf(activity).receiveResult(started.intent, shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());
        assertEquals(List.of("AndroidHelper OnPhotoBePickedUp " + head), Host.logs("Unity"));
    }

    @Test
    public void rotatedPhotoIsTurnedAndSavedAtTheAskedSize() throws IOException {
        File file = image(400, 300);
        ExifInterface exif = new ExifInterface(file.getPath());
        // EXIF rotate-90 on a 400x300 file makes the crop screen show it upright as 300x400.
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(ExifInterface.ORIENTATION_ROTATE_90));
        exif.saveAttributes();
        UpLoadImageActivity crop = crop(pick(false, 240, 120, file));
        assertEquals("300x400", shown(crop).getWidth() + "x" + shown(crop).getHeight());
        click(crop, "okBtn");
        // A nonzero asked size, here 240x120, sets the saved file's size even though the frame is
        // square.
        SDKJobsTest.assertSize(new File(activity.getExternalFilesDir(null), "head.jpg"), 240, 120);
    }

    @Test
    public void dragMovesTheImageOutOfTheFrame() throws IOException {
        ImageLayout layout = layout(crop(pick(false, 0, 0, image(400, 300))));
        int side = layout.clip().getWidth();
        layout.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 100, 0));
        // Dragging right by a quarter of the layout's width pushes part of the frame past the
        // image's edge, so the clip taken afterwards is narrower than before.
        layout.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 100 + layout.getWidth() / 4f, 100, 0));
        assertTrue(layout.clip().getWidth() < side);
    }

    @Test
    public void cancelReturnsNothing() throws IOException {
        ShadowActivity.IntentForResult started = pick(false, 0, 0, image(400, 300));
        UpLoadImageActivity crop = crop(started);
        // The button id is spelled as the layout has it.
        click(crop, "cancleBtn");
        assertTrue(crop.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(crop).getResultCode());
        shadowOf(activity).receiveResult(started.intent, shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());
        // Even after the cancelled result is forwarded, Unity gets no message.
        assertEquals(List.of(), Host.logs("Unity"));
    }
}
