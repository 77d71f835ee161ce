/*
 * Shows a quick-registration form that fetches a server-generated account name and password, lets
 * the user refresh them, and registers with them once the agreement box is checked. Each
 * constructor inflates the layout into the view and then calls initView, which binds the fields
 * and click handlers. No data is fetched at construction; the host calls getAccountFromNet, which
 * runs the same fetch as the refresh icon. The register button checks both fields and the checkbox
 * before posting. On success it hands the credentials to XxControlCenter and reports the
 * registration.
 */
package com.zennolio.gamesdk.login;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.zennolio.gamesdk.XxControlCenter;
import com.zennolio.gamesdk.activity.XxCommonWebActivity;
import com.zennolio.gamesdk.net.http.CallBackAdapter;
import com.zennolio.gamesdk.net.http.XxHttpUtils;
import com.zennolio.gamesdk.net.model.FastRegResult;
import com.zennolio.gamesdk.net.model.LoginReturn;
import com.zennolio.gamesdk.statistics.util.ToastUtils;
import com.zennolio.gamesdk.utils.XxUtils;
import com.zennolio.gamesdk.widget.XxLoadingDialog;
import com.zennolio.logreport.LogReportUtils;

public class XxRegisterQuickView extends FrameLayout {
    private Activity mActivity;
    private View mView;
    private EditText mEtaccount_login_account;
    private EditText mEtAccountLoginPassword;
    private Button mBtnAccountLoginRe;
    private ImageView iv_login_refurbish;
    private CheckBox xinxin_cb_register_agreement;
    private TextView tvAgreement;

    public XxRegisterQuickView(Activity context, AttributeSet attrs) {
        super(context, attrs);
        mView = inflate(context, XxUtils.addRInfo("layout", "xinxin_register_quick"), this);
        this.mActivity = context;
        // initView looks up children in mView, so the inflate above must have run first.
        initView();
    }

    public XxRegisterQuickView(Activity context) {
        super(context);
        this.mActivity = context;
        mView = inflate(context, XxUtils.addRInfo("layout", "xinxin_register_quick"), this);
        initView();
    }

    //由外部调用加载数据，构造时不加载。
    public void getAccountFromNet() {
        initData();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }

    /**
     * 获取账号
     */
    private void initData() {
        // The dialog is opened here directly rather than through isShowprogressDia. When the
        // answer arrives, RequestCall cancels it, and Callback.onAfter also cancels it after a
        // successful parse.
        XxLoadingDialog.showDialogForLoading(mActivity, "账号获取中", true);
        XxHttpUtils.getInstance().postBASE_URL()
                .addDo("get_reg_user")
                .build()
                .execute(new CallBackAdapter<FastRegResult>(FastRegResult.class) {
                    @Override
                    protected void onNext(FastRegResult result) {
                        XxLoadingDialog.cancelDialogForLoading();
                        mEtaccount_login_account.setText(result.getUname());
                        mEtAccountLoginPassword.setText(result.getPwd());
                        // Shows the generated password as plain text, so the user can read it
                        // before registering.
                        mEtAccountLoginPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    }

                    @Override
                    protected void onError(int ret, String msg) {
                        XxLoadingDialog.cancelDialogForLoading();
                        ToastUtils.toastShow(mActivity, msg);
                    }
                });
    }

    private void initView() {
        mEtaccount_login_account = (EditText) mView.findViewById(XxUtils.addRInfo("id", "xinxin_account_login_account"));
        mEtAccountLoginPassword = (EditText) mView.findViewById(XxUtils.addRInfo("id", "xinxin_account_login_password"));
        mBtnAccountLoginRe = (Button) mView.findViewById(XxUtils.addRInfo("id", "xinxin_account_login_reg"));
        mBtnAccountLoginRe.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                initRegister();
            }
        });
        // Tapping the refresh icon repeats the fetch, replacing both fields with a newly generated
        // pair.
        iv_login_refurbish = (ImageView) mView.findViewById(XxUtils.addRInfo("id","iv_login_refurbish"));
        iv_login_refurbish.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                initData();
            }
        });
        tvAgreement=(TextView) mView.findViewById(XxUtils.addRInfo("id","tvAgreement"));
        // Underlines the agreement label so it reads as a link.
        tvAgreement.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        tvAgreement.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the agreement page in the SDK's web activity, which receives the page
                // address under the extra key url.
                mActivity.startActivity(new Intent(mActivity, XxCommonWebActivity.class)
                        .putExtra("url", "https://static.example/html/user_agreement.html"));
            }
        });
        xinxin_cb_register_agreement = (CheckBox) mView.findViewById(XxUtils.addRInfo("id", "xinxin_cb_register_agreement"));
    }

    /**
     * 注册接口
     */
    protected void initRegister() {

        // The checks run in order (account, password, agreement). The first failure shows a toast
        // and returns, so no request is sent until all three pass.
        if (TextUtils.isEmpty(mEtaccount_login_account.getText())) {
            ToastUtils.toastShow(mActivity, "未获取账号");
            return;
        }
        if (TextUtils.isEmpty(mEtAccountLoginPassword.getText())) {
            ToastUtils.toastShow(mActivity, "未获取密码");
            return;
        }
        if (!xinxin_cb_register_agreement.isChecked()) {
            ToastUtils.toastShow(mActivity, "请先同意协议");
            return;
        }

        //开始注册逻辑
        XxHttpUtils.getInstance().postBASE_URL()
                .addDo("reg")
                .addParams("uname", mEtaccount_login_account.getText().toString())
                .addParams("pwd", mEtAccountLoginPassword.getText().toString())
                .isShowprogressDia(true, mActivity)
                .build()
                .execute(new CallBackAdapter<FastRegResult>(FastRegResult.class) {
                    @Override
                    protected void onNext(FastRegResult result) {
                        // LoginReturn is filled only for the log report below, with p and fcm set
                        // to empty strings.
                        LoginReturn lr = new LoginReturn();
                        lr.setUname(result.getUname());
                        lr.setUid(result.getUid());
                        lr.setSessionid(result.getSessionid());
                        lr.setP("");
                        lr.setFcm("");
                        // The name and password passed on are read back from the text fields when
                        // the answer arrives, not taken from the response.
                        XxControlCenter.getInstance().registerSuccess(mActivity, mEtaccount_login_account.getText().toString(), mEtAccountLoginPassword.getText().toString(), result.getSessionid(), true);
                        //上传日志
                        LogReportUtils.getDefault().onRegisterSuccReport(lr);
                    }

                    @Override
                    protected void onError(int ret, String msg) {
                        // Both a ret other than 1 and a parse failure arrive here; only the
                        // message text is shown.
                        ToastUtils.toastShow(getContext(), msg);
                    }
                });
    }
}
