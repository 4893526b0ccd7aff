/*
 * The Unity activity that starts the SDK service and PlatformHelper in onCreate and passes system
 * callbacks on: successful activity results go to UpLoadImageActivity.activityResult, and every
 * permission result goes to PermissionsHelper, which ignores codes it did not issue.
 */
package com.wm.shh.zx;

import android.content.Intent;
import android.os.Bundle;

import com.tortatix.zhuxian.permissions.PermissionsHelper;
import com.tortatix.zhuxian.qcloud.image.UpLoadImageActivity;
import com.unity3d.player.UnityPlayerActivity;

public class MainActivity extends UnityPlayerActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        new HWSDKService().init(this);
        PlatformHelper.getInstance().init(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a result that carries data: a cancelled pick or crop gives none.
        if (resultCode == RESULT_OK) {
            UpLoadImageActivity.activityResult(this, requestCode, data);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // super runs first, then the helper gets the same arrays.
        PermissionsHelper.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
