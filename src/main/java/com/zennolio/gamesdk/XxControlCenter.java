/*
 * Shared helper behind XxAPI: it answers login questions from XXSDK's current user, chooses and
 * shows a payment dialog, records screen orientation in XxBaseInfo, starts logins and server-info
 * uploads through XxLoginControl, and schedules a deep-link float. Its user accessors return null
 * whenever XXSDK holds no user. pay and setDeeplink cast XxBaseInfo.gContext to an Activity, so it
 * must hold one before either runs. setDeeplink drives popupHandler, where message 0 creates the
 * float and message 1 destroys it.
 */
package com.zennolio.gamesdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.zennolio.game.sdk.XXSDK;
import com.zennolio.gamesdk.deeplink.floatlink.XxDeeplinkFloat;
import com.zennolio.gamesdk.dialog.XxAuthenticationTipsDialog;
import com.zennolio.gamesdk.dialog.XxPayDialog;
import com.zennolio.gamesdk.dialog.XxPayYybDialog;
import com.zennolio.gamesdk.net.model.LoginReturn;
import com.zennolio.gamesdk.net.status.XxBaseInfo;

public class XxControlCenter
{
    private final static String TAG = "XxControlCenter";

    private static XxControlCenter instance;
    /**
     * Changed and read only through the two accessors below; nothing else in this class looks at
     * it.
     */
    private boolean isContinue = true;

    public boolean isContinue() {
        return isContinue;
    }

    public void setContinue(boolean aContinue) {
        isContinue = aContinue;
    }

    /**
     * Lazy singleton built on the first call with no locking; that first call also creates
     * popupHandler on the calling thread.
     */
    public static XxControlCenter getInstance(){
        if (instance == null){
            instance = new XxControlCenter();
        }
        return instance;
    }

    /**
     * 判断是否登录
     *
     * @param mContext
     */
    public boolean isLogin(Context mContext)
    {
        // Login state here means only that XXSDK currently holds a user.
        if (XXSDK.getInstance().getUser() != null) {
            return true;
        }
        return false;
    }

    /**
     * 获取账户名
     * @param ctx
     */
    public String getAccount(Context ctx){
        return XXSDK.getInstance().getUser() == null ? null : XXSDK.getInstance().getUser().getUsername();
    }

    /**
     * 支付
     *
     * @param payPlatform
     */
    public void pay(Context context, String payPlatform) {

        // gSessionObj must already be set; a missing sm_s counts as id 0, which skips the
        // authentication tip.
        LoginReturn.Sm_s sm_s = XxBaseInfo.gSessionObj.getSm_s();
        int sm_id = null != sm_s ? sm_s.getYs_0001() : 0;
        // When the id is 1 and fcm is anything but "1", the tips dialog is shown in place of
        // payment and the method returns; getFcm() must not be null in that case.
        if (sm_id == 1 && !XxBaseInfo.gSessionObj.getFcm().equals("1")){
            XxAuthenticationTipsDialog tipsDialog = new XxAuthenticationTipsDialog();
            tipsDialog.setTips(1);
            tipsDialog.show(((Activity)XxBaseInfo.gContext).getFragmentManager(), "XxAuthenticationTipsDialog");
            return;
        }

        // An empty channel id shows no dialog at all; channel "56" gets XxPayYybDialog without
        // payPlatform, and every other channel gets XxPayDialog carrying it.
        if(!TextUtils.isEmpty(XxBaseInfo.gChannelId)){
            if(XxBaseInfo.gChannelId.equals("56")){
                XxPayYybDialog aXxPayDialog = new XxPayYybDialog();
                aXxPayDialog.show(((Activity) context).getFragmentManager(), "XxPayYybDialog");
            }else {
                XxPayDialog aXxPayDialog = new XxPayDialog(payPlatform);
                aXxPayDialog.show(((Activity) context).getFragmentManager(), "XxPayDialog");
            }
        }
    }

    public void setScreenOrientation(int screenOrientation){

        // Kept for SCREEN_ORIENTATION_AUTO and for any unknown value, e.g. 7 also ends up as full
        // sensor rotation.
        int orientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR;

        switch (screenOrientation){
            case XxAPI.SCREEN_ORIENTATION_PORTRAIT:
                orientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT;
                break;
            case XxAPI.SCREEN_ORIENTATION_LANDSCAPE:
                orientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE;
                break;
        }

        XxBaseInfo.screenOrientation = orientation;
    }

    /**
     *   游戏服务器信息上传接口
     * @param serverID
     */
    public void uploadGameInfo(final String serverID){
        // Each call starts a new thread, so the caller never blocks on the upload.
        Thread aThread = new Thread(new Runnable() {
            @Override
            public void run() {
                // Locking on this instance means only one upload started here runs startUploadInfo
                // at a time.
                synchronized (XxControlCenter.this){
                    // The user name is read from gSessionObj when the thread runs, not when
                    // uploadGameInfo was called.
                    XxLoginControl.getInstance().startUploadInfo(XxBaseInfo.gSessionObj.getUname(), serverID);
                }
            }
        });

        aThread.start();
    }


    public void autoLogin(Context mContext,String name, String password, String authkey,boolean isReg){
        XxLoginControl.getInstance().startAutoLogin(mContext,name,password,authkey,isReg);
    }

    /**
     * 获取session id
     */
    public String getSessionId(Context ctx){

        if(!isLogin(ctx))
            return null;

        if (XXSDK.getInstance().getUser() != null){
            return XXSDK.getInstance().getUser().getToken();
        }else {
            return null;
        }

    }

    public String getUserID(){
        if (XXSDK.getInstance().getUser() != null){
            return XXSDK.getInstance().getUser().getUserID() + "";
        }else {
            return null;
        }
    }


    /**
     * 获取版本号
     */
    public String getVersion(){
        return XxBaseInfo.gVersion;
    }

    /**
     * Registration adds nothing of its own and passes the same arguments to autoLogin.
     */
    public void registerSuccess(Context context, String name, String password, String authkey, boolean isReg){
        autoLogin(context, name, password, authkey, isReg);
    }

    /**
     * A Handler built with no Looper binds to the thread that creates this object, so getInstance
     * must first run on a thread that has a Looper, usually the main thread.
     */
    private Handler popupHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            if(msg.what == 0){
                XxDeeplinkFloat.getInstance().createFloat((Activity) XxBaseInfo.gContext);
            }else if(msg.what == 1){
                XxDeeplinkFloat.getInstance().destroyLinkFloat();
            }
        }
    };

    /**
     * In milliseconds: 1,800,000 ms is 30 minutes.
     */
    private int showDeeplinkFloatTime = 1800000;

    /**
     * deeplink 唤起支持
     * @param data
     */
    public void setDeeplink(Intent data){
        // data must not be null; a URI without os or type makes Integer.valueOf throw, and the
        // catch below only logs a parse error.
        Uri uri = data.getData();
        if (uri != null) {
            Log.i("XXDeeplink",uri.toString()+":"+uri.getHost());
            try{
                int os = Integer.valueOf(uri.getQueryParameter("os"));
                int type = Integer.valueOf(uri.getQueryParameter("type"));
                Log.i("XXDeeplink","dispatchUribuffer:"+os + "type:"+type);
                // Only os=1 together with type=1 schedules the float, e.g. a link ending in
                // ?os=1&type=1; other pairs are ignored.
                if(os == 1 && type == 1){
                    popupHandler.sendEmptyMessageDelayed(0,1000);
                    //半个小时后消失
                    popupHandler.removeMessages(1);
                    popupHandler.sendEmptyMessageDelayed(1,showDeeplinkFloatTime);
                }
            }catch (Exception e){
                Log.e(TAG,"Uri Parse Error");
            }
        }
    }
}
