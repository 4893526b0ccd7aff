/*
 * Bridges the Unity game and the global SDK through the inherited unity3DActivity. initSDK
 * registers callbacks that push login and logout results back to the Unity object "AndroidHelper"
 * with UnitySendMessage. The "zx_type" string resource chooses the payment path and the group and
 * media ids, so it must hold an integer. Role events keep the last role id, server, level and VIP
 * in static fields, so OnRoleCreat or OnRoleLogin should run before the level-up and VIP-up
 * events, which resend the cached values. RecordEvent maps named events onto the SDK's tracking
 * calls.
 */
package com.wm.shh.zx;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.Log;

import androidx.core.content.FileProvider;

import com.unity3d.player.UnityPlayer;
import com.tortatix.zhuxian.ResUtilities;
import com.wpsdk.global.core.GlobalSDKGamePlatform;
import com.wpsdk.global.core.GlobalSDKUIPlatform;
import com.wpsdk.global.core.IGlobalSdkAPICallback;
import com.wpsdk.global.share.factory.ShareObj;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Overrides the hooks of CosSDKService; every SDK call here takes the activity held by that base
 * class.
 */
public class HWSDKService extends CosSDKService{
    @Override
    protected void initSDK() {
        //初始化SDK，调试开关设置为关
        GlobalSDKUIPlatform.getInstance().setDebug(false);
        // Three callbacks are registered at init: when init finishes, the SDK language is set to
        // simplified Chinese, and login and logout results are handled below.
        GlobalSDKUIPlatform.getInstance().initSdk(unity3DActivity, new IGlobalSdkAPICallback.IInitCallback(){
            @Override
            public void finish() {
                GlobalSDKUIPlatform.getInstance().setLanguage(unity3DActivity, Locale.SIMPLIFIED_CHINESE);
            }
        }, new IGlobalSdkAPICallback.ILoginCallback(){
            @Override
            public void onDisagreePrivacy() {}

            @Override
            public void onLoginSuccess(String uid, String authToken, String ruleId) {
                // Unity gets uid and token joined by a tab, so uid "123" and token "abc" arrive as
                // "123\tabc" and must be split on the tab; ruleId is not passed on.
                UnityPlayer.UnitySendMessage("AndroidHelper", "onLogin", uid + "\t" + authToken);
            }

            // Failure and cancel send nothing to Unity, so the game receives no onLogin message in
            // these cases.
            @Override
            public void onLoginFail(int error, String message, String equipmentMessage) {
            }

            @Override
            public void onLoginCancel() {

            }
        }, new IGlobalSdkAPICallback.ILogoutCallback() {
            @Override
            public void onLogoutSuccess(String s) {
                //注销或者切换账号成功回到登录界面
                UnityPlayer.UnitySendMessage("AndroidHelper", "OnSDKLogout","succeed");
                // After telling Unity the logout succeeded, the login view is opened again, so a
                // switch of account ends back at login.
                GlobalSDKUIPlatform.getInstance().loginBySdkView(unity3DActivity);
            }

            @Override
            public void onLogoutFail(int i, String s) {
            }
        });
    }

    @Override
    protected String getRechargeGroup() {
        String group = "4";
        // Integer.parseInt throws NumberFormatException if the resource is not a whole number;
        // type 1 gives group "2", any other value gives "4".
        int type = Integer.parseInt(ResUtilities.GetResStringByName(unity3DActivity, "zx_type"));
        if(type == 1) {
            group = "2";
        }
        return group;
    }

    @Override
    protected void doLogin() {
        GlobalSDKUIPlatform.getInstance().loginBySdkView(unity3DActivity);
    }

    @Override
    protected void doLogout()
    {
        // Logout goes through the SDK's switch-account UI; the result comes back through the
        // ILogoutCallback registered in initSDK.
        GlobalSDKUIPlatform.getInstance().uiSwitchAccount(unity3DActivity);
    }

    @Override
    protected void doPay(String param) {
        try {
            // The JSON must hold gameServerId, roleID, orderNum and productId; a missing key
            // throws JSONException before any payment starts. The role key here is "roleID",
            // unlike "roleId" in the role events.
            JSONObject payParam = new JSONObject(param);
            final String gameServerId = payParam.getString("gameServerId");
            final String newRole = payParam.getString("roleID");
            final String newOrderNum = payParam.getString("orderNum");
            final String newGoodsId = payParam.getString("productId");


            int type = Integer.parseInt(ResUtilities.GetResStringByName(unity3DActivity, "zx_type"));
            // For any zx_type other than 1, a payment web page is opened, with the query filled in
            // order by app id, the SDK's current uid, role, server, product and order number.
            if(type != 1) {
                String redirectUrl = String.format("https://pay.example/thirdPay/xmzxpay/index.html?appid=%s&uid=%s&roleid=%s&serverid=%s&productid=%s&appOrderId=%s", "YOUR_APP_ID", GlobalSDKUIPlatform.getInstance().getUserInfo(unity3DActivity).getUid(), newRole, gameServerId, newGoodsId, newOrderNum);
                GlobalSDKUIPlatform.getInstance().openUrlByGame(unity3DActivity, redirectUrl,false);
            } else {
                // Type 1 pays inside the SDK; the callbacks are empty, so the outcome is not
                // reported to Unity from here.
                GlobalSDKUIPlatform.getInstance().gameAddCash(unity3DActivity, newGoodsId, newOrderNum, newRole, gameServerId, "", "", new IGlobalSdkAPICallback.IPayCallback() {

                    public void onPaySuccess(){
                    }

                    public void onPayFail(int error, String message) {
                    }

                    public void onPayCancel() {
                    }
                });
            }
        } catch (JSONException e) {
            // A malformed request is only printed, and no payment is made.
            e.printStackTrace();
        }
    }

    @Override
    protected void SaveShareImage(int platformId, String imagePath, String aspectRatio) {
        try {
            // The image is decoded into memory first, because opening the output stream below
            // truncates the same file.
            Bitmap bmp = BitmapFactory.decodeFile(imagePath);
            // Only images wider than 2000 pixels are shrunk: 2400x1080 becomes 1200x540 and is
            // saved as JPEG at quality 90 over the original path; exactly 2000 is left as is.
            if(bmp.getWidth() > 2000) {
                // Any previous share.jpg in the app's files directory is removed.
                File oldShareFile = new File(this.unity3DActivity.getFilesDir().getPath(), "share.jpg");
                if (oldShareFile.exists())
                {
                    oldShareFile.delete();
                }
                // try-with-resources closes the stream even if compress fails.
                try (FileOutputStream stream = new FileOutputStream(imagePath)) {
                    bmp = Bitmap.createScaledBitmap(bmp, bmp.getWidth()/2, bmp.getHeight()/2, true);
                    bmp.compress(Bitmap.CompressFormat.JPEG, 90, stream);
                    stream.flush();
                }
            }
            File file = new File(imagePath);
            // 授予目录临时共享权限
            Uri photoURI = FileProvider.getUriForFile(this.unity3DActivity,this.unity3DActivity.getPackageName() + ".globalSDK.fileProvider", file);
            // Platform 1 and type 2 are fixed values passed to the SDK builder.
            ShareObj shareObj = new ShareObj.Builder()
                    .setSharePlatform(1)
                    .setShareType(2)
                    .setImgUri(photoURI)
                    .build();

            // Share results are not handled, so nothing goes back to Unity.
            GlobalSDKUIPlatform.getInstance().shareOtherPlatforms(this.unity3DActivity, shareObj, new IGlobalSdkAPICallback.IShareCallback() {
                @Override
                public void onShareSuccess() {

                }
                @Override
                public void onShareFail() {

                }
                @Override
                public void onShareCancel() {

                }
            });
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
    /**
     * Static, so the last role seen is shared by every instance and kept until the next create or
     * login; all four start as empty strings.
     */
    private static String xm_roleId = "";
    private static String xm_gameServerId = "";
    private static String xm_lv = "";
    private static String xm_vip = "";
    @Override
    protected void OnRoleCreat(String param) {

        try {
            JSONObject eventData = new JSONObject(param);
            // Creation reads four keys and caches them before tracking, so later update events
            // reuse them; VIP is passed before level.
            xm_roleId        = eventData.getString("roleId");
            xm_gameServerId        = eventData.getString("gameServerId");
            xm_lv            = eventData.getString("lv");
            xm_vip           = eventData.getString("vip");
            GlobalSDKGamePlatform.getInstance().trackEventRoleCreate(unity3DActivity , xm_roleId  ,xm_gameServerId , xm_vip , xm_lv ,"","");
        }
        catch (Throwable e)
        {
            e.printStackTrace();
            // Throwable is caught, so bad JSON or an SDK error is logged instead of reaching the
            // caller.
            Log.e("SDKService", e.getMessage(), e);
        }
    }
    @Override
    protected void OnRoleLogin(String param) {
        try
        {
            JSONObject eventData = new JSONObject(param);
            // Login refreshes all four cached values, just as creation does.
            xm_roleId        = eventData.getString("roleId");
            xm_gameServerId        = eventData.getString("gameServerId");
            xm_lv            = eventData.getString("lv");
            xm_vip           = eventData.getString("vip");

            GlobalSDKGamePlatform.getInstance().trackEventRoleLogin( unity3DActivity ,xm_roleId  ,xm_gameServerId , xm_vip , xm_lv ,"","");
        }
        catch (Throwable e)
        {
            e.printStackTrace();
            Log.e("SDKService", e.getMessage(), e);

        }
    }

    @Override
    protected void OnRoleLevelUp(String param) {
        try
        {
            JSONObject eventData = new JSONObject(param);
            // Only the level is read; role id, server and VIP come from the cache, so they are
            // empty strings if no create or login came first.
            xm_lv            = eventData.getString("lv");

            GlobalSDKGamePlatform.getInstance().trackEventRoleUpdate(unity3DActivity ,xm_roleId  ,xm_gameServerId , xm_vip , xm_lv);
        }
        catch (Throwable e)
        {
            e.printStackTrace();
            Log.e("SDKService", e.getMessage(), e);
        }
    }
    @Override
    protected void OnVipLevelUp(String param) {
        try
        {
            JSONObject eventData    = new JSONObject(param);
            // Only VIP is read; the other values come from the cache, as for a level-up.
            xm_vip          = eventData.getString("vip");

            GlobalSDKGamePlatform.getInstance().trackEventRoleUpdate(unity3DActivity ,xm_roleId  ,xm_gameServerId , xm_vip , xm_lv);
        }
        catch (Throwable e)
        {
            e.printStackTrace();
            Log.e("SDKService", e.getMessage(), e);
        }
    }
    @Override
    protected void RecordEvent(String eventName)  {
        try{
            // Twelve names map to four tracking methods with stage "begin", "success" or "error";
            // a null name throws NullPointerException, which the catch below logs.
            if(eventName.equals("gameResReqBegin")){
                GlobalSDKGamePlatform.getInstance().trackGameResReqEvent(unity3DActivity ,"begin", "https://res-cdn.example/game" ,"");
            } else if(eventName.equals("gameResReqSuccess")){
                GlobalSDKGamePlatform.getInstance().trackGameResReqEvent(unity3DActivity ,"success", "https://res-cdn.example/game" ,"");
            } else if(eventName.equals("gameResReqError")){
                GlobalSDKGamePlatform.getInstance().trackGameResReqEvent(unity3DActivity ,"error", "https://res-cdn.example/game" ,"");
            } else if(eventName.equals("gameUpdateAssetBegin")){
                GlobalSDKGamePlatform.getInstance().trackGameUpdateAssetEvent(unity3DActivity ,"begin", "https://res-cdn.example/game" ,"");
            } else if(eventName.equals("gameUpdateAssetSuccess")){
                GlobalSDKGamePlatform.getInstance().trackGameUpdateAssetEvent(unity3DActivity ,"success", "https://res-cdn.example/game" ,"");
            } else if(eventName.equals("gameUpdateAssetError")){
                GlobalSDKGamePlatform.getInstance().trackGameUpdateAssetEvent(unity3DActivity ,"error", "https://res-cdn.example/game" ,"");
            } else if(eventName.equals("gameResDecBegin")){
                GlobalSDKGamePlatform.getInstance().trackGameResDecEvent(unity3DActivity ,"begin", "");
            } else if(eventName.equals("gameResDecSuccess")){
                GlobalSDKGamePlatform.getInstance().trackGameResDecEvent(unity3DActivity ,"success", "");
            } else if(eventName.equals("gameResDecError")){
                GlobalSDKGamePlatform.getInstance().trackGameResDecEvent(unity3DActivity ,"error", "");
            } else if(eventName.equals("gameGetServerListBegin")){
                GlobalSDKGamePlatform.getInstance().trackGameGetServerListEvent(unity3DActivity ,"begin", "https://res-cdn.example/game" ,"");
            } else if(eventName.equals("gameGetServerListSuccess")){
                GlobalSDKGamePlatform.getInstance().trackGameGetServerListEvent(unity3DActivity ,"success", "https://res-cdn.example/game" ,"");
            } else if(eventName.equals("gameGetServerListError")){
                GlobalSDKGamePlatform.getInstance().trackGameGetServerListEvent(unity3DActivity ,"error", "https://res-cdn.example/game" ,"");
            } else {
                // Any other name is sent as an ad event with an empty parameter map.
                GlobalSDKGamePlatform.getInstance().trackEventAD(unity3DActivity ,eventName, new HashMap<>());
            }
        }
        catch (Throwable e)
        {
            e.printStackTrace();
            Log.e("SDKService", e.getMessage(), e);
        }
    }

    @Override
    protected String getDeviceUDID() {
        HashMap<String, String> ids  = GlobalSDKUIPlatform.getInstance().getDFUniqueIDs(unity3DActivity);
        // Returns the "ndid" entry of the SDK's id map, or null if the map has no such key.
        return ids.get("ndid");
    }

    @Override
    protected void enterUserCenter() {
        GlobalSDKUIPlatform.getInstance().openUserCenterBySdkView(this.unity3DActivity, new IGlobalSdkAPICallback.IOpenUserCenterCallback() {
            @Override
            public void onOpenSuccess(){
                // 调用成功
            }

            @Override
            public void onOpenFail(){
                // If the user center cannot be opened, the login view is shown instead.
                HWSDKService.this.doLogin();
                // 调用失败
            }
        });
    }

    @Override
    protected String GetMediaID() {
        // The reverse of getRechargeGroup: zx_type 1 gives "4", any other value gives "2".
        String group = "2";
        int type = Integer.parseInt(ResUtilities.GetResStringByName(unity3DActivity, "zx_type"));
        if(type == 1) {
            group = "4";
        }
        return group;
    }

    @Override
    protected String bindCellphoneIfNeed() {
        // Always returns an empty string; no binding is done here.
        return "";
    }

    @Override
    protected String getOverseaRegions()
    {
        // The region string is fixed and does not depend on zx_type.
        return "SGMY";
    }
}
