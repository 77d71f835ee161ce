/*
 * Shows the account login form and, on request, swaps it for a quick-registration panel inside the
 * same dialog. initView binds the views, fills account, password and the remember box from saved
 * values, and always starts on the login panel. onClick routes the three clickable views to login
 * or showRegister. login checks the trimmed fields, stores the remember choice and posts the login
 * request. On success it keeps the answer in XxBaseInfo and hands over to XxLoginControl.
 */
package com.zennolio.gamesdk.dialog;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.zennolio.gamesdk.XxLoginControl;
import com.zennolio.gamesdk.login.XxRegisterQuickView;
import com.zennolio.gamesdk.net.http.CallBackAdapter;
import com.zennolio.gamesdk.net.http.XxHttpUtils;
import com.zennolio.gamesdk.net.model.LoginReturn;
import com.zennolio.gamesdk.net.status.XxBaseInfo;
import com.zennolio.gamesdk.statistics.util.ToastUtils;
import com.zennolio.gamesdk.utils.SPUtils;
import com.zennolio.gamesdk.utils.XxUtils;

/**
 * Login dialog: account + password login, and quick registration in the hosted XxRegisterQuickView.
 */
public class XxLoginDialog extends BaseDialogFragment implements View.OnClickListener {

    /**
     * Login panel; showRegister hides it while the register container is shown, and the other way
     * round.
     */
    private View xinxin_linearlayout_account;
    private ViewGroup tanwan_relativelayout_login_child;
    private EditText xinxin_account_hint;
    private EditText xinxin_psd_hint;
    private CheckBox xinxin_cb_remember_pad;
    private Button xinxin_btn_login_account;
    private TextView xinxin_tv_registeraccount;
    private TextView xinxin_tv_alreadyaccount;
    /**
     * Created on the first switch to registration and kept while this view lives; initView clears
     * it.
     */
    private XxRegisterQuickView mRegisterQuickView;

    @Override
    public String getLayoutId() {
        return "xinxin_login";
    }

    @Override
    public void initView(View view) {
        // The back key and touches outside do not close the dialog.
        setCancelable(false);
        xinxin_linearlayout_account = view.findViewById(XxUtils.addRInfo("id", "xinxin_linearlayout_account"));
        tanwan_relativelayout_login_child = (ViewGroup) view.findViewById(XxUtils.addRInfo("id", "tanwan_relativelayout_login_child"));
        xinxin_account_hint = (EditText) view.findViewById(XxUtils.addRInfo("id", "xinxin_account_hint"));
        xinxin_psd_hint = (EditText) view.findViewById(XxUtils.addRInfo("id", "xinxin_psd_hint"));
        xinxin_cb_remember_pad = (CheckBox) view.findViewById(XxUtils.addRInfo("id", "xinxin_cb_remember_pad"));
        xinxin_btn_login_account = (Button) view.findViewById(XxUtils.addRInfo("id", "xinxin_btn_login_account"));
        xinxin_tv_registeraccount = (TextView) view.findViewById(XxUtils.addRInfo("id", "xinxin_tv_registeraccount"));
        xinxin_tv_alreadyaccount = (TextView) view.findViewById(XxUtils.addRInfo("id", "xinxin_tv_alreadyaccount"));
        xinxin_btn_login_account.setOnClickListener(this);
        xinxin_tv_registeraccount.setOnClickListener(this);
        xinxin_tv_alreadyaccount.setOnClickListener(this);

        // The saved account (and password, when it was kept) fills the fields, not what was typed
        // when this dialog was last shown (XxLoginControl shows the same dialog again).
        xinxin_account_hint.setSaveEnabled(false);
        xinxin_psd_hint.setSaveEnabled(false);
        xinxin_account_hint.setText(XxUtils.getStringKeyForValue(mContext, "xinxin_account"));
        xinxin_psd_hint.setText(XxUtils.getStringKeyForValue(mContext, "xinxin_password"));
        // With nothing stored, the default true leaves the remember box ticked.
        xinxin_cb_remember_pad.setChecked((Boolean) SPUtils.get(mContext, "savepsd", true));
        // A quick view added to an earlier view's container is dropped, so the next
        // showRegister(true) adds a new one to this view's container.
        mRegisterQuickView = null;
        // Every showing starts on the login panel.
        showRegister(false);
    }

    @Override
    public void onClick(View v) {
        if (v == xinxin_btn_login_account) {
            login();
        } else if (v == xinxin_tv_registeraccount) {
            showRegister(true);
        } else if (v == xinxin_tv_alreadyaccount) {
            showRegister(false);
        }
    }

    /**
     * With show true the register container and the back-to-login link are visible and the login
     * panel is gone; with false it is the reverse.
     */
    private void showRegister(boolean show) {
        xinxin_linearlayout_account.setVisibility(show ? View.GONE : View.VISIBLE);
        tanwan_relativelayout_login_child.setVisibility(show ? View.VISIBLE : View.GONE);
        xinxin_tv_alreadyaccount.setVisibility(show ? View.VISIBLE : View.GONE);
        if (show) {
            if (mRegisterQuickView == null) {
                mRegisterQuickView = new XxRegisterQuickView(getActivity());
                tanwan_relativelayout_login_child.addView(mRegisterQuickView);
            }
            // Called on every switch to registration, not only when the quick view is first
            // created.
            mRegisterQuickView.getAccountFromNet();
        }
    }

    /**
     * The same login request as XxLoginControl's auto login.
     */
    private void login() {
        // Both fields are trimmed, so input of only spaces counts as empty and no leading or
        // trailing spaces are sent.
        final String uname = xinxin_account_hint.getText().toString().trim();
        final String psd = xinxin_psd_hint.getText().toString().trim();
        // Each empty field stops with a toast before anything is stored or sent.
        if (TextUtils.isEmpty(uname)) {
            ToastUtils.toastShow(mContext, "请输入账号");
            return;
        }
        if (TextUtils.isEmpty(psd)) {
            ToastUtils.toastShow(mContext, "请输入密码");
            return;
        }
        final boolean savePsd = xinxin_cb_remember_pad.isChecked();
        final Activity activity = getActivity();
        // The remember choice is saved before the request, so it sticks even when the login fails.
        SPUtils.put(activity, "savepsd", savePsd);
        // Worked example: a 32-character password goes out as type 2, an 8-character one as type
        // 1.
        int type = psd.length() == 32 ? 2 : 1;
        // Posted to the base URL with a progress dialog on this activity. On an error answer
        // CallBackAdapter only shows the server's message, and nothing here closes the dialog, so
        // the user can try again.
        XxHttpUtils.getInstance()
                .postBASE_URL()
                .addDo("login")
                .addParams("uname", uname)
                .addParams("pwd", psd)
                .addParams("type", type + "")
                .isShowprogressDia(true, activity)
                .build()
                .execute(new CallBackAdapter<LoginReturn>(LoginReturn.class) {
                    @Override
                    protected void onNext(LoginReturn mResponseData) {
                        Log.i("xinxin", "login:" + mResponseData);
                        // The whole answer becomes the global session object.
                        XxBaseInfo.gSessionObj = mResponseData;
                        // A login by hand turns auto login back on (a logout turned it off).
                        SPUtils.put(activity, "isautologin", true);
                        SPUtils.put(activity, "islogout", false);
                        // Passes the same trimmed account and password that were sent, and the
                        // remember choice.
                        XxLoginControl.getInstance().startFloatViewService(activity, uname, psd, savePsd);
                    }
                });
    }
}
