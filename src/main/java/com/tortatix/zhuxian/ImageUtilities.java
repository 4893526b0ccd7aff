package com.tortatix.zhuxian;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Unity's photo pick: the picker's result comes back through UpLoadImageActivity.activityResult.
 */
public class ImageUtilities {
    /** true sends the picked photo's path to Unity without cropping. */
    public static boolean noclip;
    /** The size of the cropped photo; 0 leaves it to the crop screen. */
    public static int pixWidth;
    public static int pixHeight;

    public static void pickPhoto(Activity activity, boolean noclip, int width, int height) {
        ImageUtilities.noclip = noclip;
        pixWidth = width;
        pixHeight = height;
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        // UpLoadImageActivity.activityResult waits for code 100.
        activity.startActivityForResult(intent, 100);
    }

    public static void saveBitmap(Bitmap bitmap, String path) {
        try (FileOutputStream out = new FileOutputStream(path)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
