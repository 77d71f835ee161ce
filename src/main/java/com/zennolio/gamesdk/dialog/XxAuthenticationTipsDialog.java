/*
 * Collects a real name and an ID number and sends them to the server on a background thread while
 * a loading dialog is shown. It handles the JSON answer back on the UI thread. It always shows the
 * answer's message, and only on ret 1 sets the session's fcm flag to "1" and closes.
 */
package com.zennolio.gamesdk.dialog;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.zennolio.gamesdk.net.service.SystemService;
import com.zennolio.gamesdk.net.status.XxBaseInfo;
import com.zennolio.gamesdk.statistics.util.ToastUtils;
import com.zennolio.gamesdk.utils.XxUtils;
import com.zennolio.gamesdk.widget.XxLoadingDialog;

import org.json.JSONObject;

/**
 * Real-name tip, before play (0) or before pay (1), with the name and ID number form.
 */
public class XxAuthenticationTipsDialog extends BaseDialogFragment implements View.OnClickListener {

    /**
     * Any value other than 1 picks the before-play text. Set it before the dialog is shown, since
     * initView reads it only once.
     */
    private int mTips;
    private EditText xinxin_et_authentication;
    private EditText xinxin_et_input_id;
    private Button xinxin_btn_submit;
    private Button xinxin_btn_cancel;

    public void setTips(int tips) {
        mTips = tips;
    }

    @Override
    public String getLayoutId() {
        return "xinxin_dialog_authenticationtips";
    }

    @Override
    public void initView(View view) {
        TextView tvTips = (TextView) view.findViewById(XxUtils.addRInfo("id", "tvTips"));
        tvTips.setText(mTips == 1
                ? "根据国家相关规定，充值前需完成实名认证，请填写真实姓名和身份证号码。"
                : "根据国家相关规定，游戏用户需完成实名认证，请填写真实姓名和身份证号码。");
        xinxin_et_authentication = (EditText) view.findViewById(XxUtils.addRInfo("id", "xinxin_et_authentication"));
        xinxin_et_input_id = (EditText) view.findViewById(XxUtils.addRInfo("id", "xinxin_et_input_id"));
        xinxin_btn_submit = (Button) view.findViewById(XxUtils.addRInfo("id", "xinxin_btn_submit"));
        xinxin_btn_cancel = (Button) view.findViewById(XxUtils.addRInfo("id", "xinxin_btn_cancel"));
        xinxin_btn_submit.setOnClickListener(this);
        xinxin_btn_cancel.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v == xinxin_btn_cancel) {
            dismiss();
            return;
        }
        // Both inputs are trimmed, so whitespace alone counts as empty and is caught by the checks
        // below.
        final String name = xinxin_et_authentication.getText().toString().trim();
        final String idcard = xinxin_et_input_id.getText().toString().trim();
        if (TextUtils.isEmpty(name)) {
            ToastUtils.toastShow(mContext, "请输入真实姓名");
            return;
        }
        if (TextUtils.isEmpty(idcard)) {
            ToastUtils.toastShow(mContext, "请输入身份证号码");
            return;
        }
        // Captured before the thread starts, because getActivity() can return null if the fragment
        // is detached while the request is running.
        final Activity activity = getActivity();
        // The loading dialog is closed in onFcmResult, which runs for every answer, failures
        // included.
        XxLoadingDialog.showDialogForLoading(activity, "正在认证", false);
        // The request blocks, so it runs off the main thread; its answer comes back to it.
        new Thread(new Runnable() {
            @Override
            public void run() {
                final String result = SystemService.getInstance().fcm(XxBaseInfo.gAppId, name, idcard);
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        onFcmResult(activity, result);
                    }
                });
            }
        }).start();
    }

    private void onFcmResult(Activity activity, String result) {
        XxLoadingDialog.cancelDialogForLoading();
        Log.i("xinxin", "fcm:" + result);
        // Starts as a failure: with a null or unparsable result, or with missing keys, ret stays 0
        // and the generic retry message is shown.
        int ret = 0;
        String msg = "认证失败，请重试";
        try {
            JSONObject json = new JSONObject(result);
            ret = json.optInt("ret");
            msg = json.optString("msg", msg);
        } catch (Exception e) {
            e.printStackTrace();
        }
        ToastUtils.toastShow(activity, msg);
        if (ret == 1) {
            XxBaseInfo.gSessionObj.setFcm("1");
            // Allows state loss because the answer can arrive after the activity has saved its
            // state, when a plain dismiss() would throw.
            dismissAllowingStateLoss();
        }
    }
}
