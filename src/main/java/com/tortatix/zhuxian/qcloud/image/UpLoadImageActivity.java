/*
 * Shows an image in a crop layout, corrects its EXIF rotation, and on OK saves the crop as a
 * fixed-size JPEG-named file and returns that path. The static helpers route results: for request
 * code 100, the host activity's picked image is either sent straight to the Unity object
 * "AndroidHelper" or opened here under request code 300. The path returned from code 300 is then
 * forwarded to the same Unity method. The host must pass its onActivityResult calls to
 * activityResult for this chain to work.
 */
package com.tortatix.zhuxian.qcloud.image;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

import com.unity3d.player.UnityPlayer;
import com.tortatix.zhuxian.ImageUtilities;
import com.tortatix.zhuxian.ResUtilities;
import com.tortatix.zhuxian.Utilities;

import java.io.IOException;
import java.io.InputStream;

public class UpLoadImageActivity extends Activity implements View.OnClickListener {
    private ImageLayout mClipImageLayout = null;
    /**
     * This file name sits under the app's external files directory, so each OK overwrites the
     * previous crop.
     */
    public static String TMP_PATH = "head.jpg";
    public static final String RESULT_PATH = "crop_image";

    /**
     * 开启图片裁剪
     *
     * @param activ
     * @param uri
     * @param reqCode
     */
    public static void startActivity(Activity activ, Uri uri, int reqCode) {
        // The image Uri travels as the intent data and is read back in onCreate through
        // getIntent().getData().
        Intent intent = new Intent(activ, UpLoadImageActivity.class);
        intent.setData(uri);
        activ.startActivityForResult(intent, reqCode);
    }

    /**
     * 处理返回结果
     *
     * @param act
     * @param requestCode
     * @param data
     */
    public static void activityResult(Activity act, int requestCode, Intent data) {
        switch (requestCode) {
            case 100:
                if(ImageUtilities.noclip){
                    // When cropping is off, the picked Uri is resolved to a file path and sent to
                    // Unity as is.
                    String path = GetPathFromUri.getPath(act,data.getData());
                    UnityPlayer.UnitySendMessage("AndroidHelper", "OnPhotoBePickedUp", path);
                }
                else{
                    startCropImageActivity(act, data.getData());
                }
                break;
            case 300:
                // This case has no break and falls into default, which only breaks.
                UnityPlayer.UnitySendMessage("AndroidHelper", "OnPhotoBePickedUp", data.getStringExtra(RESULT_PATH));
            default:
                break;
        }
    }

    private static void startCropImageActivity(Activity act, Uri uri) {
        startActivity(act, uri, 300);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        // The layout and view ids are looked up by name at run time rather than through generated
        // R constants.
        setContentView(ResUtilities.GetResLayoutIdByName(this, "zx_image_layout"));
        mClipImageLayout = findViewById(ResUtilities.findResourcesIdInContextByName(this, "clipImageLayout"));

        //get pic Intent data
        Uri imageUri = getIntent().getData();

        //read pic bitmap
        int degree = readBitmapDegree(imageUri);
        Bitmap bm = null;
        try {
            bm = Utilities.getBitmapFromUri(this, imageUri);
        } catch (IOException e) {
            e.printStackTrace();
        }

        //set bitmap to ui
        if (null != bm) {
            // Only the width is tested, and both sides shrink by the same integer divisor:
            // 6400x4800 becomes 2133x1600, 4500x3000 becomes 2250x1500, and 4000 wide or less is
            // kept.
            final int THIRD_ABOVE_W = 6000;
            final int HALF_ABOVE_W = 4000;
            int bm_w = bm.getWidth();
            int bm_h = bm.getHeight();

            if(bm_w > THIRD_ABOVE_W){
                bm_w /= 3;
                bm_h /= 3;
            } else if(bm_w > HALF_ABOVE_W){
                bm_w /= 2;
                bm_h /= 2;
            }

            bm = Bitmap.createScaledBitmap(bm, bm_w, bm_h, true);

            // If either bitmap step yields null, the activity closes with no result set.
            if (null != bm) {
                if (0 == degree)
                    mClipImageLayout.setImageBitmap(bm);
                else
                    mClipImageLayout.setImageBitmap(rotateBitmap(degree, bm));
            } else
                finish();
        } else
            finish();

        //set button listen
        findViewById(ResUtilities.findResourcesIdInContextByName(this, "okBtn")).setOnClickListener(this);
        findViewById(ResUtilities.findResourcesIdInContextByName(this, "cancleBtn")).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The tapped view's id is compared with the id looked up by name, so any view other than
        // OK, including cancel, just reaches finish().
        if (v.getId() == ResUtilities.findResourcesIdInContextByName(this, "okBtn")) {
            Bitmap bit = mClipImageLayout.clip();
            // Non-positive target sizes fall back to 500x500. The crop is stretched to exactly pw
            // by ph, so its aspect ratio is not kept.
            int pw = ImageUtilities.pixWidth > 0 ? ImageUtilities.pixWidth : 500;
            int ph = ImageUtilities.pixHeight > 0 ? ImageUtilities.pixHeight : 500;
            bit = Bitmap.createScaledBitmap(bit, pw, ph, true);
            String fn = getExternalFilesDir(null) + "/" + TMP_PATH;
            ImageUtilities.saveBitmap(bit, fn);

            Intent path = new Intent();
            path.putExtra(RESULT_PATH, fn);
            // Cancel finishes without a result, so no path comes back.
            setResult(RESULT_OK, path);
        }
        finish();
    }

    /**
     * Maps the EXIF orientation tag to 90, 180 or 270. Any other value, including the mirrored
     * ones, a null stream or an IOException, yields 0. From API 24 on, EXIF is read from the open
     * stream; below that, the file path from GetPathFromUri is read instead, and the stream only
     * serves as the null check.
     */
    private int readBitmapDegree(Uri imgUri) {
        int degree = 0;
        ContentResolver cr = this.getContentResolver();
        // The stream is closed also when its EXIF can't be read.
        try (InputStream inputStream = cr.openInputStream(imgUri)) {
            if (null != inputStream) {
            	ExifInterface exif;
            	int orientation;
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){//sdk >= 24
                	exif= new ExifInterface(inputStream);
                	orientation=exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
                }
                else{
                	String imagePath=GetPathFromUri.getPath(this,imgUri);
                	exif=new ExifInterface(imagePath);
                	orientation=exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
                }

                switch (orientation) {
                    case ExifInterface.ORIENTATION_ROTATE_90:
                        degree = 90;
                        break;
                    case ExifInterface.ORIENTATION_ROTATE_180:
                        degree = 180;
                        break;
                    case ExifInterface.ORIENTATION_ROTATE_270:
                        degree = 270;
                        break;
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        return degree;
    }

    /**
     * postRotate turns the image around the origin, and createBitmap sizes the output to the
     * rotated bounds, so 90 or 270 swaps width and height; filter is false.
     */
    private Bitmap rotateBitmap(int degree, Bitmap bitmap) {
        // 根据旋转角度，生成旋转矩阵
        Matrix matrix = new Matrix();
        matrix.postRotate(degree);
        // 将原始图片按照旋转矩阵进行旋转，并得到新的图片
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
                bitmap.getHeight(), matrix, false);
    }
}
