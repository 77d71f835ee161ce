/*
 * Public entry point that games call: a lazily created singleton that mostly forwards to other SDK
 * parts. Login, logout, exit, payment and every Activity lifecycle callback go to XxConnectSDK.
 * Account name, session token and user id are read through XxControlCenter, which takes them from
 * XXSDK's current user. submitExtendData does its own work: it first hands the data to XinxinUser
 * when isXinxin() is false, then checks that dataType is between 0 and 5, posts a signed role
 * report and passes the data to LogReportUtils. The lifecycle methods keep no state here, so each
 * must be called from the host Activity's matching callback.
 */
package com.zennolio.gamesdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;

import com.zennolio.game.sdk.XXPayParams;
import com.zennolio.game.sdk.XXSDK;
import com.zennolio.game.sdk.XXUserExtraData;
import com.zennolio.game.sdk.XxSDKCallBack;
import com.zennolio.game.sdk.connect.XxConnectSDK;
import com.zennolio.game.sdk.plugin.XinxinUser;
import com.zennolio.game.sdk.utils.XXHttpUtils;
import com.zennolio.gamesdk.base.CommonFunctionUtils;
import com.zennolio.gamesdk.fragmentdialog.XxExitDiglogFragment;
import com.zennolio.gamesdk.net.http.XxHttpUtils;
import com.zennolio.gamesdk.net.status.XxBaseInfo;
import com.zennolio.gamesdk.net.utilss.MD5;
import com.zennolio.gamesdk.statistics.util.ToastUtils;
import com.zennolio.gamesdk.submitdata.SubmitData;
import com.zennolio.gamesdk.utils.SystemUtil;
import com.zennolio.logreport.LogReportUtils;

public class XxAPI {
    /**
     * These are the values setScreenOrientation takes; XxControlCenter turns 0 and 1 into sensor
     * portrait and sensor landscape, and 2 or any other number into full sensor rotation.
     */
    public static final int SCREEN_ORIENTATION_PORTRAIT = 0;
    public static final int SCREEN_ORIENTATION_LANDSCAPE = 1;
    public static final int SCREEN_ORIENTATION_AUTO = 2;
    /**
     * Filled on the first getInstance call and reused afterwards; no lock guards the creation.
     */
    private static XxAPI mInstance;
    private final String mVersion = "v38.2.2";
    /**
     * Set by onLauncherCreate from the XINXIN_CHANNELID value.
     */
    private boolean mIsMoreAct = false;//是否多窗体游戏

    private XxAPI() {

    }

    /**
     * The check-then-create has no synchronization, so the first call should come from a single
     * thread.
     */
    public static XxAPI getInstance() {
        if (mInstance == null) {
            mInstance = new XxAPI();
        }
        return mInstance;
    }

    /**
     * sdk初始化
     * @param act
     * @param savedInstanceState
     * @param cb
     */
    public void initSDK(Activity act, Bundle savedInstanceState, XxSDKCallBack cb) {
        XxConnectSDK.getInstance().initSDK(act, savedInstanceState, cb);
    }

    public void login(Activity activity) {
        // With no network, login returns without any callback or message, so from the game's side
        // nothing happens.
        if (!CommonFunctionUtils.isNetWorkAvailable(activity)) {
            return;
        }
        XxConnectSDK.getInstance().sdkLogin(activity);
    }

    /**
     * 注销登录
     */
    public void logout(Activity activity) {
        XxConnectSDK.getInstance().sdkLogout(activity);
    }

    public void exit(Activity activity, XxExitDiglogFragment.XxExitListener listener){
        // Each call builds a new dialog and shows it through the platform FragmentManager, under a
        // tag that reads "exit confirmation"; the listener goes to the dialog.
        XxExitDiglogFragment exitDiglogFragment = new XxExitDiglogFragment(listener);
        exitDiglogFragment.show(activity.getFragmentManager(), "退出确认");
    }

    /**
     * This overload shows no local dialog and leaves exit handling to XxConnectSDK.
     */
    public void exit(Activity activity){
        XxConnectSDK.getInstance().sdkExit(activity);
    }

    public void submitExtendData(Activity activity, XXUserExtraData data){
        // This forwarding runs before the range check, so even an out-of-range dataType reaches
        // XinxinUser when isXinxin() is false.
        if (!XxConnectSDK.getInstance().isXinxin()){
            XinxinUser.getInstance().submitExtraData(data);
        }

        // Only 0 to 5 inclusive pass; for example 6 or -1 shows a toast and returns before both
        // the HTTP post and the log report.
        if (data.getDataType() < 0 || data.getDataType() > 5){
            ToastUtils.toastShow(activity, "error datatype:" + data.getDataType() + "!上报数据datatype不能大于5也不能小于0");
            return;
        }
        // Seconds since the epoch, shared by "time" and "sign"; the sign is the MD5 of the app id
        // followed by these seconds, e.g. app id 7 at 1000 seconds hashes "71000".
        long timeTemp = System.currentTimeMillis()/1000;

        // userid is the literal "nologin" when XXSDK has no user, and otherwise the numeric id as
        // text; the role fields are copied from data without further checks.
        XxHttpUtils.getInstance().post().url("http://poster.gamehost.example/face/andUserInfo.php")
                .addParams("appid",XxBaseInfo.gAppId)//appid
                .addParams("mtype",XxBaseInfo.gChannelId)//渠道id
                .addParams("agent_id",CommonFunctionUtils.getAgentId(XxBaseInfo.gContext))
                .addParams("site_id",CommonFunctionUtils.getSiteId(XxBaseInfo.gContext))
                .addParams("userid",XXSDK.getInstance().getUser()==null?"nologin":""+ XXSDK.getInstance().getUser().getUserID())
                .addParams("dataType",""+data.getDataType())
                .addParams("serverID",data.getServerID())
                .addParams("serverName",data.getServerName())
                .addParams("roleID",data.getRoleID())
                .addParams("roleName",data.getRoleName())
                .addParams("roleLevel",data.getRoleLevel())
                .addParams("moneyNum",data.getMoneyNum())

                .addParams("time", timeTemp+"")
                .addParams("sign", MD5.getMD5String(XxBaseInfo.gAppId + timeTemp))
                .addParams("imei", XxBaseInfo.gIMEI)
                .addParams("model", SystemUtil.getSystemModel())
                .build().execute();

        // Reached for every dataType that passed the range check, right after the post is issued.
        LogReportUtils.getDefault().onSubmitExtendDataReport(data);
    }

    public void pay(Activity context, XXPayParams payParams) {
        XxConnectSDK.getInstance().sdkPay(context,payParams);
    }

    /**
     * 获取账号名
     */
    public String getAccountName(Context ctx){
        // Null while no user is logged in.
        return XxControlCenter.getInstance().getAccount(ctx);
    }

    /**
     * 设置屏幕方向
     * @param screenOrientation
     */
    public void setScreenOrientation(int screenOrientation) {
        // Only records the choice in XxBaseInfo; no Activity is rotated by this call.
        XxControlCenter.getInstance().setScreenOrientation(screenOrientation);
    }

    /**
     * 获取游戏服务器验证Token
     */
    public String getSessionId(Context ctx){
        // The logged-in user's token, or null when logged out.
        return XxControlCenter.getInstance().getSessionId(ctx);
    }

    public String getUid(){
        // The user id as a decimal string, or null when XXSDK holds no user.
        return XxControlCenter.getInstance().getUserID();
    }

    public void printVersion(){
        // Prints the fixed mVersion string, not XxBaseInfo.gVersion.
        Log.i("version",mVersion);
    }

    /**
     * 用于多窗体游戏的Activity的onCreate中接入
     * @param act
     */
    public void onLauncherCreate(Activity act) {

        // The flag is set for channel 56 or 122 and cleared for any other value, so a second call
        // works it out again from the current metadata.
        if (XXHttpUtils.getIntFromMateData(act, "XINXIN_CHANNELID") == 56
                || XXHttpUtils.getIntFromMateData(act, "XINXIN_CHANNELID") == 122
                ) {
            mIsMoreAct = true;
        }else {
            mIsMoreAct = false;
        }
    }



    /**
     * 用于多窗体游戏的Activity的onNewIntent中接入
     * @param intent
     */
    public void onLauncherNewIntent(Intent intent) {

    }

    /**
     * 用于多窗体游戏的Activity的onResume中接入
     * @param act
     */
    public void onLauncherResume(Activity act) {

    }

    /**
     * These lifecycle forwards do no checks of their own and pass straight to XxConnectSDK.
     */
    public void onStart() {
        XxConnectSDK.getInstance().onStart();
    }

    public void onPause() {
        XxConnectSDK.getInstance().onPause();
    }

    public void onResume() {
        XxConnectSDK.getInstance().onResume();
    }

    public void onNewIntent(Intent intent) {
        XxConnectSDK.getInstance().onNewIntent(intent);
    }

    public void onStop() {
        XxConnectSDK.getInstance().onStop();
    }

    public void onDestroy() {
        XxConnectSDK.getInstance().onDestroy();
    }

    public void onRestart(){
        XxConnectSDK.getInstance().onRestart();
    }

    public void onConfigurationChanged(Configuration newConfig) {
        XxConnectSDK.getInstance().onConfigurationChanged(newConfig);
    }

    public void onSaveInstanceState(Bundle outState) {
        XxConnectSDK.getInstance().onSaveInstanceState(outState);
    }


    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The codes and the Intent pass through unchanged.
        XxConnectSDK.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    public void onRequestPermissionsResult(
            int requestCode, String[] permissions, int[] grantResults
    ){

        // The arrays are handed on as they are, in the order the platform supplied them.
        XxConnectSDK.getInstance().onRequestPermissionsResult(
                requestCode, permissions, grantResults
        );
    }

    public void onWindowFocusChanged(boolean hasFocus) {
        XxConnectSDK.getInstance().onWindowFocusChanged(hasFocus);
    }

    /**
     * 数据上报
     *
     * @param eventkey 事件key
     * @param lx       数据类型
     * @param gameid   第三方游戏id
     * @param qdid     第三方渠道id
     * @param uid      用户id
     * @param tdid     订单id
     * @param amount   订单金额
     * @param transid  交易类型
     */
    public void submitData(String eventkey,
                           String lx,
                           String gameid,
                           String qdid,
                           String uid,
                           String tdid,
                           String amount,
                           String transid) {
        // All eight strings go unchanged and in this order to SubmitData.submit; unlike
        // submitExtendData, nothing is checked here.
        SubmitData.submit(eventkey, lx, gameid, qdid, uid, tdid, amount, transid);
    }

}
