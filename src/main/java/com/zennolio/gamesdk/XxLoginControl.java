/*
 * Runs the SDK login flow. It either logs in again automatically with the stored account and
 * password or shows the login dialog, and it posts credentials to the server's "login" action. On
 * success it stores the returned session in XxBaseInfo.gSessionObj and hands it to the game.
 * login() is the entry point. startFloatViewService runs once a session is in place: it saves the
 * credentials, starts the floating view, greets the user, reports a JSON result to XXSDK and may
 * raise a real-name tips dialog. The class is a lazily created singleton whose service objects sit
 * in static fields.
 */
package com.zennolio.gamesdk;

import android.app.Activity;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.zennolio.game.sdk.XXSDK;
import com.zennolio.gamesdk.base.CommonFunctionUtils;
import com.zennolio.gamesdk.deeplink.floatlink.XxDeeplinkFloat;
import com.zennolio.gamesdk.dialog.XxAuthenticationTipsDialog;
import com.zennolio.gamesdk.dialog.XxLoginDialog;
import com.zennolio.gamesdk.dialog.XxRegisterQuickDialog;
import com.zennolio.gamesdk.dialog.XxSwiAccountLoadingDialog;
import com.zennolio.gamesdk.dialog.callback.XxSwiAccountCallBack;
import com.zennolio.gamesdk.floatView.XxFloatView;
import com.zennolio.gamesdk.net.context.XxApplicationContext;
import com.zennolio.gamesdk.net.http.CallBackAdapter;
import com.zennolio.gamesdk.net.http.XxHttpUtils;
import com.zennolio.gamesdk.net.model.LoginReturn;
import com.zennolio.gamesdk.net.service.LoginService;
import com.zennolio.gamesdk.net.service.SystemService;
import com.zennolio.gamesdk.net.status.XxBaseInfo;
import com.zennolio.gamesdk.statistics.util.ToastUtils;
import com.zennolio.gamesdk.statistics.util.Util;
import com.zennolio.gamesdk.utils.LoginInfoUtils;
import com.zennolio.gamesdk.utils.SPUtils;
import com.zennolio.gamesdk.utils.XxUtils;
import com.zennolio.gamesdk.widget.XxLoadingDialog;

import org.json.JSONObject;

public class XxLoginControl {

    /**
     * Single instance; getInstance checks and assigns it without synchronization.
     */
    private static XxLoginControl mLoginControl = null;
    private static final String TAG = "xinxin";
    /**
     * Both services are created in the private constructor, so they stay null until getInstance
     * has run once; init and startUploadInfo dereference them.
     */
    private static SystemService mSystemService;
    private static LoginService mLoginService = null;
    /**
     * Held statically and set from outside through setmHandler.
     */
    private static Handler mHandler;
    private String mAgentId;
    private boolean issavePsd = true;
    private boolean isautologin;
    /**
     * One login dialog object is reused by login() and the switch-account callback; it is only
     * re-added when the guard below finds it detached and untagged.
     */
    private XxLoginDialog loginDialog;
    private String mSiteId;
    private String mDeviceId;

    public static XxLoginControl getInstance() {
        if (mLoginControl == null) {
            mLoginControl = new XxLoginControl();
        }
        return mLoginControl;
    }

    private XxLoginControl() {
        mSystemService = new SystemService();
        mLoginService = new LoginService();
    }

    public static Handler getmHandler() {
        return mHandler;
    }

    public static void setmHandler(Handler mHandler) {
        XxLoginControl.mHandler = mHandler;
    }

    /**
     * Needs XxBaseInfo.gSessionObj to already hold this login's session, because its name, session
     * id, uid, sm_s and fcm are read below; both login callbacks assign it before calling here.
     * The credentials are saved only when both the name and the password are non-empty.
     */
    public void startFloatViewService(Activity activity, String uname, String psd, boolean isSavePsd) {
        mAgentId = CommonFunctionUtils.getAgentId(activity);
        mSiteId = CommonFunctionUtils.getSiteId(activity);
        Log.i(TAG, "mAgentId = " + mAgentId);
        Log.i(TAG, "mSiteId = " + mSiteId);

        mDeviceId = Util.getDeviceParams(activity);

        // Closes any loading dialog and the login dialog so they do not stay over the game after a
        // successful login.
        XxLoadingDialog.cancelDialogForLoading();

        if (null != loginDialog) {
            loginDialog.dismiss();
        }

        if (!TextUtils.isEmpty(uname) && !TextUtils.isEmpty(psd)) {
            LoginInfoUtils.addLoginInfoToSDCard(activity, uname, psd, isSavePsd);
        }

        XxFloatView.getInstance().startFloatView(activity);

        try {
            // The greeting toast is skipped on API level 25 (N_MR1). Any exception from inflating
            // or showing it is only printed, so the login result is still reported below.
            if (Build.VERSION.SDK_INT != Build.VERSION_CODES.N_MR1){
                View view = LayoutInflater.from(activity).inflate(XxUtils.addRInfo("layout", "xinxin_dialog_swiaccountloading"), null);
                TextView tv_loading = (TextView) view.findViewById(XxUtils.addRInfo("id", "xinxin_tv_loading_text"));
                tv_loading.setText("亲爱的" + uname + ",欢迎回来");
                Toast mToast = new Toast(activity);
                mToast.setGravity(Gravity.TOP, 0, 0);
                mToast.setView(view);
                mToast.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


        // openid is filled with the session's user name, and platflag is fixed to "1".
        JSONObject json = getTanwanLoginParam(
                XxBaseInfo.gSessionObj.getUname(), XxBaseInfo.gSessionObj.getSessionid(),
                XxBaseInfo.gSessionObj.getUid(), mDeviceId,
                mAgentId, mSiteId, "1");
        XXSDK.getInstance().onTanwanLoginResult(json);
        Log.i(TAG, "登录----------------弹出");

        LoginReturn.Sm_s sm_s = XxBaseInfo.gSessionObj.getSm_s();

        // A missing sm_s counts as 0, so no dialog appears. Example: getLogin() returns 1 and fcm
        // is "0", so the tips dialog is shown with tips 0; if fcm is "1", nothing is shown.
        int is_realname = sm_s != null ? sm_s.getLogin() : 0;
        if (is_realname == 1 && !XxBaseInfo.gSessionObj.getFcm().equals("1")) {
            XxAuthenticationTipsDialog xxAuthenticationTipsDialog = new XxAuthenticationTipsDialog();
            xxAuthenticationTipsDialog.setTips(0);
            // Uses XxBaseInfo.gContext cast to Activity rather than the activity argument, so
            // gContext must be an Activity. commitAllowingStateLoss lets the commit go through
            // even after the activity has saved its state.
            android.app.FragmentTransaction fragmentTransaction = ((Activity) XxBaseInfo.gContext).getFragmentManager().beginTransaction();
            fragmentTransaction.add(xxAuthenticationTipsDialog, "XxAuthenticationTipsDialog");
            fragmentTransaction.commitAllowingStateLoss();
        }
    }

    /**
     * Builds a flat JSON object for the game. A null argument leaves its key out, because
     * JSONObject.put with a null value removes the mapping. Errors are only printed, so a partly
     * filled object can be returned.
     */
    private JSONObject getTanwanLoginParam(String openid, String sessionid, String uid,
                                           String uuid, String agent_id, String site_id, String platflag) {
        JSONObject json = new JSONObject();
        try {
            json.put("openid", openid);
            json.put("sessionid", sessionid);
            json.put("uid", uid);
            json.put("uuid", uuid);
            json.put("agent_id", agent_id);
            json.put("site_id", site_id);
            json.put("platflag", platflag);
            Log.i(TAG, "loginresult is " + json.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return json;
    }

    /**
     * Calls init first so the private key and UDID exist before the request. The type sent depends
     * on the password length: a 32-character psd sends "2", and any other length, for example 8,
     * sends "1". A null psd throws here; the outer catch swallows it and no request is sent. The
     * result arrives later in the callback.
     */
    public void startAutoLogin(final Context context, final String account, final String psd, final String phpsessid, final boolean isInput) {
        try {
            init(context);
            int type = psd.length() == 32 ? 2 : 1;
            XxHttpUtils.getInstance()
                    .postBASE_URL()
                    .addDo("login")
                    .addParams("uname", account)
                    .addParams("pwd", psd)
                    .addParams("phpsessid", phpsessid)
                    .addParams("type", type + "")
                    .build()
                    .execute(new CallBackAdapter<LoginReturn>(LoginReturn.class) {
                        @Override
                        protected void onNext(LoginReturn mResponseData) {
                            // The session is stored whether or not isInput is set; only the
                            // isInput path shows the quick-register dialog and finishes the login,
                            // using the "savepsd" preference (default true).
                            XxBaseInfo.gSessionObj = mResponseData;
                            Log.i(TAG, "startAutoLogin:" + mResponseData);
                            if (isInput) {
                                XxRegisterQuickDialog registerQuickDialog = new XxRegisterQuickDialog();
                                Bundle bundle = new Bundle();
                                bundle.putString(XxRegisterQuickDialog.ACCOUNTTAG, account);
                                bundle.putString(XxRegisterQuickDialog.PSDTAG, psd);
                                registerQuickDialog.setArguments(bundle);
                                android.app.FragmentTransaction fragmentTransaction = ((Activity) XxBaseInfo.gContext).getFragmentManager().beginTransaction();
                                fragmentTransaction.add(registerQuickDialog, "SignDialog");
                                fragmentTransaction.commitAllowingStateLoss();
                                startFloatViewService((Activity) XxBaseInfo.gContext, account, psd, (boolean) SPUtils.get(XxBaseInfo.gContext, "savepsd", true));
                            }
                        }

                        @Override
                        protected void onError(int errCode, String msg) {
                            Log.i(TAG, "startAutoLogin:" + msg);
                            XxLoadingDialog.cancelDialogForLoading();
                            // This one failure message is not toasted, but the loading dialog has
                            // already been closed above.
                            if ("请求失败".equals(msg)) {
                                return;
                            }
                            ToastUtils.toastShow(XxBaseInfo.gContext, msg);
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Removes the floating views first. Auto-login is chosen only when the "isautologin"
     * preference (default true) holds and both a stored account and a stored password are
     * non-empty; otherwise the login dialog is shown.
     */
    public void login(final Activity activity, final boolean ischanged, final String changed_account) {
        XxFloatView.getInstance().onDestroyFloatView();
        XxDeeplinkFloat.getInstance().hideLinkFloat();
        if ((Boolean) SPUtils.get(activity, "isautologin", true) && !TextUtils.isEmpty(XxUtils.getStringKeyForValue(activity, "xinxin_account"))
                && !TextUtils.isEmpty(XxUtils.getStringKeyForValue(activity, "xinxin_password"))) {
            initAutoLogin(activity);
            Log.i(TAG, "initAutoLogin:" + true);
        } else {
            FragmentManager fm = activity.getFragmentManager();
            if (loginDialog == null) {
                loginDialog = new XxLoginDialog();
            }
            // Adds the dialog only when it is not attached, not visible, not being removed and has
            // no tag, so repeated calls cannot add the same fragment twice.
            if (
                    !loginDialog.isAdded()
                            && !loginDialog.isVisible()
                            && !loginDialog.isRemoving()
                            && loginDialog.getTag() == null
            ) {
                fm.beginTransaction().add(loginDialog, "logindialog").commitAllowingStateLoss();
            }
        }
    }

    /**
     * Shows a loading dialog for the stored account, tagged with the activity's simple class name.
     * Its callback decides what comes next: timeOutLogin posts the stored credentials, and
     * swiAccount switches to the login dialog instead.
     */
    private void initAutoLogin(final Activity activity) {
        XxSwiAccountLoadingDialog swiAccountLoadingDialog = new XxSwiAccountLoadingDialog();
        swiAccountLoadingDialog.setAccountCallBack(new XxSwiAccountCallBack() {
            @Override
            public void timeOutLogin() {
                // Reads the credentials when the callback fires, not when initAutoLogin started;
                // the type rule is the same as in startAutoLogin.
                final String account = XxUtils.getStringKeyForValue(activity, "xinxin_account");
                final String psd = XxUtils.getStringKeyForValue(activity, "xinxin_password");
                int type = psd.length() == 32 ? 2 : 1;
                XxHttpUtils.getInstance()
                        .postBASE_URL()
                        .addDo("login")
                        .addParams("uname", account)
                        .addParams("pwd", psd)
                        .addParams("type", type + "")
                        .build()
                        .execute(new CallBackAdapter<LoginReturn>(LoginReturn.class) {
                            @Override
                            protected void onNext(LoginReturn mResponseData) {
                                Log.i(TAG, "initAutoLogin:" + mResponseData);
                                XxBaseInfo.gSessionObj = mResponseData;
                                // Always saves the password on this path, then clears the
                                // "islogout" flag.
                                startFloatViewService(activity, account, psd, true);
                                SPUtils.put(activity, "islogout", false);
                            }

                            @Override
                            protected void onError(int errCode, String msg) {
                                Log.i(TAG, "initAutoLogin:" + msg);
                                XxLoadingDialog.cancelDialogForLoading();
                                // On failure the loading dialog is closed, the SDK logs out
                                // through XxAPI, and the server message is shown.
                                XxAPI.getInstance().logout(activity);
                                ToastUtils.toastShow(activity, msg);
                            }
                        });
            }

            @Override
            public void swiAccount() {
                // Drops the floating view before showing the login dialog, with the same add guard
                // as login().
                XxFloatView.getInstance().onDestroyFloatView();
                FragmentManager fm = activity.getFragmentManager();
                if (loginDialog == null) {
                    loginDialog = new XxLoginDialog();
                }
                if (
                        !loginDialog.isAdded()
                                && !loginDialog.isVisible()
                                && !loginDialog.isRemoving()
                                && loginDialog.getTag() == null
                ) {
                    fm.beginTransaction().add(loginDialog, "logindialog").commitAllowingStateLoss();
                }
            }
        }, XxUtils.getStringKeyForValue(activity, "xinxin_account"));
        android.app.FragmentTransaction fragmentTransaction = activity.getFragmentManager().beginTransaction();
        fragmentTransaction.add(swiAccountLoadingDialog, activity.getClass().getSimpleName());
        fragmentTransaction.commitAllowingStateLoss();
    }

    /**
     * Blocks on uploadGameInfo and returns its code, or -1 if that call throws; mLoginService must
     * have been created by getInstance.
     */
    public int startUploadInfo(String uname, String jsonstr) {
        int code = -1;
        try {
            Log.i(TAG, "startUploadInfo:" + jsonstr);
            code = mLoginService.uploadGameInfo(
                    uname, XxBaseInfo.gAppId, jsonstr);
        } catch (Exception e) {
            Log.i(TAG, "bindPhoneCode exception:" + e.toString());
            e.printStackTrace();
        }
        Log.i(TAG, "startUploadInfo:" + code);
        return code;
    }


    /**
     * Does work only while the UDID or the private key is missing. If getPrivateKey throws, the
     * UDID is still set but the key stays null, so the next call fetches the key again. The key
     * request runs on the calling thread.
     */
    public void init(Context context) {
        if (XxApplicationContext.shareContext().UDID == null ||
                XxApplicationContext.shareContext().privateKey == null) {
            String key = null;
            try {
                key = mSystemService.getPrivateKey(XxBaseInfo.gAppId);
                XxApplicationContext.shareContext().constructPrivateKey(key);
            } catch (Exception e) {
                e.printStackTrace();
            }
            XxApplicationContext.shareContext().UDID = Util.getDeviceParams(context);
        }
    }

}
