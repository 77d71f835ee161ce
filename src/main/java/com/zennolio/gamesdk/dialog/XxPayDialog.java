/*
 * Shows a payment dialog that reads the current pay parameters, fills in the price, server, role
 * and product text, and offers payment rows filtered by payPlatform and XxBaseInfo.gChannelId.
 * Tapping a row checks that the needed app package is installed, then posts an order request and
 * opens XxWebReActivity with the returned data string through startActivityForResult. When that
 * activity returns, onActivityResult queries the order status and reports the outcome to
 * XXSDK.onResult and LogReportUtils before dismissing. The dialog also shares static flags in
 * Constants and receives PayResultEvent through EventBus between initView and onDestroyView.
 */
package com.zennolio.gamesdk.dialog;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zennolio.game.sdk.XXPayParams;
import com.zennolio.game.sdk.XXSDK;
import com.zennolio.game.sdk.connect.XxConnectSDK;
import com.zennolio.game.sdk.order.DisCount;
import com.zennolio.gamesdk.activity.XxWebReActivity;
import com.zennolio.gamesdk.base.CommonFunctionUtils;
import com.zennolio.gamesdk.net.http.CallBackAdapter;
import com.zennolio.gamesdk.net.http.Callback;
import com.zennolio.gamesdk.net.http.XxHttpUtils;
import com.zennolio.gamesdk.net.model.AlipayOrderResult;
import com.zennolio.gamesdk.net.model.CommenHttpResult;
import com.zennolio.gamesdk.net.model.NoticeBean;
import com.zennolio.gamesdk.net.model.SyToutiaoGetOrderBean;
import com.zennolio.gamesdk.net.model.WebPlayJavaBean;
import com.zennolio.gamesdk.net.status.XxBaseInfo;
import com.zennolio.gamesdk.net.utilss.MD5;
import com.zennolio.gamesdk.statistics.util.ToastUtils;
import com.zennolio.gamesdk.utils.Constants;
import com.zennolio.gamesdk.utils.XxUtils;
import com.zennolio.gamesdk.widget.XxLoadingDialog;
import com.zennolio.gamesdk.widget.view.XxControlAllPay;
import com.zennolio.logreport.LogReportUtils;
import com.zennolio.mobile.eventbus.PayResultEvent;
import de.greenrobot.event.EventBus;

/**
 * 支付弹出框
 * 支付流程
 */
public class XxPayDialog extends BaseDialogFragment implements View.OnClickListener {

    private ImageView xinxin_iv_close_dia;
    private TextView xinxin_tv_service_name;
    private TextView xinxin_tv_game_name;
    private TextView xinxin_tv_price;
    private TextView xinxin_tv_game_hint;
    private LinearLayout xinxin_ll_wxpay;
    private LinearLayout xinxin_ll_zfbpay;
    private LinearLayout xinxin_ll_yhkpay;
    private LinearLayout xinxin_ll_notify;
    private ImageView xinxin_iv_pay_notify;
    /**
     * Frame animation for the notice icon; it is attached and started only when the notice request
     * returns at least one item.
     */
    private AnimationDrawable mFrameAnim;
    private TextView xinxin_tv_notify_paomadeng;
    private TextView xinxin_tv_price_discount;
    /**
     * Loaded once in initData from XxConnectSDK; the labels and both order requests read it, and
     * getOrderResult may overwrite its price before reporting.
     */
    private XXPayParams mPayParams;
    /**
     * Extra key under which the server's data string is handed to XxWebReActivity.
     */
    private final String PAY_URL = "pay_url";

    /**
     * Set by onClick to "wx" or "zfb" just before the matching payment method runs.
     */
    private String payChannel = "";
    private SyToutiaoGetOrderBean mSyToutiaoGetOrderBean;
    /**
     * "2" hides the xinxin_ll_zfbpay row and "3" hides the xinxin_ll_wxpay row; any other value,
     * including this default "1", leaves both rows visible.
     */
    private String payPlatform = "1";

    public XxPayDialog(String payPlatform){
        this.payPlatform = payPlatform;
    }



    @Override
    public void initView(View view) {
        // Reset each time the view is built, so a flag left from an earlier dialog does not carry
        // over.
        Constants.ISPAYCALLBACK = false;
        // The back key reports code 33 with "pay cancel" and dismisses, the menu key is consumed
        // and does nothing, and returning false passes every other key on to normal handling.
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
                                         @Override
                                         public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                                             if (keyCode == KeyEvent.KEYCODE_BACK) {
                                                 Log.i("xinxin", "onkeydown");
                                                 XXSDK.getInstance().onResult(33, "pay cancel");
                                                 dismiss();
                                                 return true;
                                             } else {
                                                 if (keyCode == KeyEvent.KEYCODE_MENU) {
                                                     return true;
                                                 }
                                                 return false;
                                             }
                                         }
                                     });

        //注册
        EventBus.getDefault().register(this);
        getDialog().setCanceledOnTouchOutside(false);//设置点击外围不消失
        // Must run before the labels below are filled, because they read mPayParams; a null result
        // here would fail at the first getPrice call.
        initData();
        xinxin_ll_notify = (LinearLayout) view.findViewById(XxUtils.addRInfo("id", "xinxin_ll_notify"));
        xinxin_ll_notify.setVisibility(View.INVISIBLE);
        xinxin_tv_notify_paomadeng = (TextView) view.findViewById(XxUtils.addRInfo("id", "xinxin_tv_notify"));
        xinxin_iv_pay_notify = (ImageView) view.findViewById(XxUtils.addRInfo("id", "xinxin_iv_pay_notify"));
        // The drawable is loaded here but only shown once setNotifyPaomadeng's response reports a
        // notice.
        mFrameAnim = (AnimationDrawable) getResources().getDrawable(XxUtils.addRInfo("drawable", "xinxin_pay_notify_anim"));
        // The request is asynchronous, so the notice row stays INVISIBLE (still taking space)
        // until the callback decides otherwise.
        setNotifyPaomadeng();
        xinxin_iv_close_dia = (ImageView) view.findViewById(XxUtils.addRInfo("id", "xinxin_iv_close_dia"));
        xinxin_iv_close_dia.setOnClickListener(this);
        xinxin_tv_service_name = (TextView) view.findViewById(XxUtils.addRInfo("id", "xinxin_tv_service_name"));
        xinxin_tv_service_name.setOnClickListener(this);
        xinxin_tv_game_name = (TextView) view.findViewById(XxUtils.addRInfo("id", "xinxin_tv_game_name"));
        xinxin_tv_price = (TextView) view.findViewById(XxUtils.addRInfo("id", "xinxin_tv_price"));
        xinxin_tv_game_hint = (TextView) view.findViewById(XxUtils.addRInfo("id", "xinxin_tv_game_hint"));
        xinxin_ll_wxpay = (LinearLayout) view.findViewById(XxUtils.addRInfo("id", "xinxin_ll_wxpay"));
        xinxin_ll_wxpay.setOnClickListener(this);
        xinxin_ll_zfbpay = (LinearLayout) view.findViewById(XxUtils.addRInfo("id", "xinxin_ll_zfbpay"));
        xinxin_ll_zfbpay.setOnClickListener(this);
        xinxin_ll_yhkpay = (LinearLayout) view.findViewById(XxUtils.addRInfo("id", "xinxin_ll_yhkpay"));
        xinxin_ll_yhkpay.setOnClickListener(this);
        // The two checks are independent, so one value of payPlatform hides at most one of the two
        // rows.
        if("2".equals(payPlatform)){
            xinxin_ll_zfbpay.setVisibility(View.GONE);
        }
        if("3".equals(payPlatform)){
            xinxin_ll_wxpay.setVisibility(View.GONE);
        }
        // This "金额：…元" text is the default and is replaced below when a discount applies.
        xinxin_tv_price.setText("金额：" + mPayParams.getPrice() + "元");
        xinxin_tv_service_name.setText("【" + mPayParams.getServerName() + "】- ");
        xinxin_tv_game_hint.setText(mPayParams.getProductDesc());
        xinxin_tv_game_name.setText(mPayParams.getRoleName());
        // The bank-card row stays visible only when the channel id is exactly "1".
        if (!XxBaseInfo.gChannelId.equals("1")) {
            xinxin_ll_yhkpay.setVisibility(View.GONE);
        }
        xinxin_tv_price_discount = (TextView) view.findViewById(XxUtils.addRInfo("id", "xinxin_tv_price_discount"));

        //设置优惠界面
        if (xinxin_tv_price_discount != null) {
            DisCount discount = mPayParams.getDiscount();
            // Only has_discount equal to 1 counts; then the label is shown and the price text
            // becomes the after-discount money as returned, without the "金额：" prefix. Any other
            // value, or no discount object, hides the label.
            if (discount != null && discount.getHas_discount() == 1) {
                xinxin_tv_price_discount.setVisibility(View.VISIBLE);
                xinxin_tv_price_discount.setText(discount.getDiscount_label());
                xinxin_tv_price.setText(discount.getAfter_discount_money());
            } else {
                xinxin_tv_price_discount.setVisibility(View.GONE);
            }

        }

    }

    /**
     * Sizes the window on every start: half the screen width in landscape and 80% in portrait,
     * with height following the content. For example, 1920×1080 gives 960 px and 1080×1920 gives
     * 864 px.
     */
    @Override
    public void onStart() {
        super.onStart();
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Both checks guard against the dialog or its window being absent when onStart runs.
        if (getDialog() != null && getDialog().getWindow() != null) {
            if (dm.widthPixels > dm.heightPixels) {
                getDialog().getWindow().setLayout((int) (dm.widthPixels * 0.5), ViewGroup.LayoutParams.WRAP_CONTENT);
            } else {
                getDialog().getWindow().setLayout((int) (dm.widthPixels * 0.8), ViewGroup.LayoutParams.WRAP_CONTENT);
            }
        }
    }

    /**
     * 初始化数据
     */
    private void initData() {
        // Takes whatever pay parameters XxConnectSDK holds at the moment the view is built.
        mPayParams = XxConnectSDK.getInstance().getPayParams();
    }

    @Override
    public String getLayoutId() {
        return "xinxin_dialog_pay";
    }

    /**
     * 设置跑马灯
     */
    private void setNotifyPaomadeng() {
        // Posts the "pmd" action with the current user's id and token to fetch the scrolling
        // notice text.
        XxHttpUtils.getInstance().postBASE_URL()
                .addDo("pmd")
                .addParams("uname", XXSDK.getInstance().getUser().getUserID() + "")
                .addParams("phpsessid", XXSDK.getInstance().getUser().getToken())
                .build()
                .execute(new Callback<NoticeBean>(NoticeBean.class) {
                    @Override
                    protected void onError(int code, String message) {
                        // A failed notice request only shows a toast; the payment options still
                        // work.
                        Log.e("xinxin", "setNotifyPaomadeng onError： " + message);
                        Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    protected void onNext(NoticeBean bean) {
                        // Only the first item's title is shown. Focus is enabled so the TextView
                        // can scroll the text as a marquee, which Android runs only on a focused
                        // or selected view.
                        if (bean.getData().size() > 0) {
                            xinxin_iv_pay_notify.setBackground(mFrameAnim);
                            mFrameAnim.start();
                            xinxin_ll_notify.setVisibility(View.VISIBLE);
                            xinxin_tv_notify_paomadeng.setText(bean.getData().get(0).getTitle());
                            //设置获得焦点
                            xinxin_tv_notify_paomadeng.setFocusable(true);
                            xinxin_tv_notify_paomadeng.setFocusableInTouchMode(true);
                        } else {
                            xinxin_ll_notify.setVisibility(View.INVISIBLE);
                        }

                    }
                });
    }



    @Override
    public void dismiss() {
        super.dismiss();
        Constants.TWPAYDIALOGSHOWING = false;
    }

    @Override
    public void onClick(View v) {
        // Any click sets the flag, including the close button, whose dismiss call then clears it
        // again.
        Constants.TWPAYDIALOGSHOWING = true;
        if (v == xinxin_iv_close_dia) {
            // Dismisses first, then reports code 33 so the game receives the cancel result.
            dismiss();
            XXSDK.getInstance().onResult(33, "pay cancel");
        }
        if (v == xinxin_ll_wxpay) {
            payChannel = "wx";
            weChatPay();
        }
        if (v == xinxin_ll_zfbpay) {
            payChannel = "zfb";
            alipay(new XxControlAllPay(getActivity()));
        }
    }

    /**
     * 微信支付
     */
    private void weChatPay() {
        // When the package is missing, only a toast is shown and the dialog stays open for another
        // choice.
        if (!CommonFunctionUtils.isAppInstalled(getActivity(), "com.tencent.mm")) {
            ToastUtils.toastShow(getActivity(), "您的手机没有安装微信");
        } else {
            webWxPay();
        }
    }

    private void webWxPay() {
        // time is the current clock in seconds, and sign is the MD5 of gAppKey followed by that
        // seconds value. For example, 12345678 ms gives time "12345" and the hash of gAppKey +
        // "12345". The request shows a progress dialog while it runs.
        XxHttpUtils.getInstance().postBASE_PAY_URL()
                .addParams("op", "w_htm")
                .addParams("time", (System.currentTimeMillis() / 1000) + "")
                .addParams("sign", MD5.getMD5String(XxBaseInfo.gAppKey + System.currentTimeMillis() / 1000))
                .addParams("os", "android")
                .addParams("gmi", XxBaseInfo.gAppId)
                .addParams("sti", "")
                .addParams("oiM", mPayParams.getPrice() + "")
                .addParams("uri", XXSDK.getInstance().getUser().getUserID() + "")
                .addParams("urN", XXSDK.getInstance().getUser().getUsername() + "")
                .addParams("oi", mPayParams.getOrderID())
                .isShowprogressDia(true, getActivity())
                .build()
                .execute(new CallBackAdapter<WebPlayJavaBean>(WebPlayJavaBean.class) {
                    @Override
                    protected void onNext(WebPlayJavaBean bean) {
                        // The "bg" extra is "wei" here and "alipay" in webAlipay; both use request
                        // code 123, and onActivityResult does not check that code.
                        Intent it = new Intent(getActivity(), XxWebReActivity.class);
                        it.putExtra("bg", "wei");
                        it.putExtra(PAY_URL, bean.getData());
                        startActivityForResult(it, 123);
                        Log.i("xinxin", "WebPlayJavaBean webWxPay");
                    }

                    @Override
                    protected void onError(int code, String message) {
                        // Any request error ends the whole flow through payFailDeal, which also
                        // closes the dialog.
                        payFailDeal(message);
                        Log.i("xinxin", "WebPlayJavaBean onError");
                    }
                });

    }

    /**
     * 支付失败
     */
    private void payFailDeal(String message) {
        // Closes the loading dialog, shows the server message, reports code 11 with "pay fail",
        // then dismisses; getOrderResult and every order request route their errors here.
        XxLoadingDialog.cancelDialogForLoading();
        ToastUtils.toastShow(getActivity(), message);
        XXSDK.getInstance().onResult(11, "pay fail");
        setCheckout(false);
        dismiss();
    }

    /**
     * 支付宝支付
     */
    private void alipay(XxControlAllPay payControl) {
        // Same install check as weChatPay, but for the package of this option.
        if (!CommonFunctionUtils.isAppInstalled(getActivity(), "com.eg.android.AlipayGphone")) {
            ToastUtils.toastShow(getActivity(), "您的手机没有安装支付宝");
        } else {
            setCheckout(true);
            webAlipay();
        }
    }

    /**
     * 网页支付宝
     */
    private void webAlipay() {
        // Same request as webWxPay except for the "op" value and the "bg" extra passed to the web
        // activity.
        XxHttpUtils.getInstance().postBASE_PAY_URL()
                .addParams("op", "w_ym")
                .addParams("time", (System.currentTimeMillis() / 1000) + "")
                .addParams("sign", MD5.getMD5String(XxBaseInfo.gAppKey + System.currentTimeMillis() / 1000))
                .addParams("os", "android")
                .addParams("gmi", XxBaseInfo.gAppId)
                .addParams("sti", "")
                .addParams("oiM", mPayParams.getPrice() + "")
                .addParams("uri", XXSDK.getInstance().getUser().getUserID() + "")
                .addParams("urN", XXSDK.getInstance().getUser().getUsername() + "")
                .addParams("oi", mPayParams.getOrderID())
                .isShowprogressDia(true, getActivity())
                .build()
                .execute(new CallBackAdapter<WebPlayJavaBean>(WebPlayJavaBean.class) {
                    @Override
                    protected void onNext(WebPlayJavaBean bean) {
                        Log.i("xinxin", "WebPlayJavaBean");
                        Intent it = new Intent(getActivity(), XxWebReActivity.class);
                        it.putExtra("bg", "alipay");

                        it.putExtra(PAY_URL, bean.getData());
                        startActivityForResult(it, 123);
                    }

                    @Override
                    protected void onError(int code, String message) {
                        Log.i("xinxin", "WebPlayJavaBean onError");
                        payFailDeal(message);
                    }
                });


    }

    /**
     * 银联支付
     */
    private void upmpPay(XxControlAllPay payControl) {

        // This request uses the unionpay action and sends server id, price, username and the order
        // id as "ext"; the returned order id is stored on payControl before its upmpPay is
        // invoked.
        XxHttpUtils.getInstance().postBASE_PAY_URL()
                .addDo("unionpay")
                .addParams("serverid", mPayParams.getServerId())
                .addParams("paymoney", mPayParams.getPrice() + "")
                .addParams("username", XXSDK.getInstance().getUser().getUsername())
                .addParams("ext", mPayParams.getOrderID())
                .isShowprogressDia(true, getActivity())
                .build()
                .execute(new CallBackAdapter<AlipayOrderResult>(AlipayOrderResult.class) {
                    @Override
                    protected void onNext(AlipayOrderResult result) {
                        Log.i("xinxin","upmpPay");
                        XxLoadingDialog.cancelDialogForLoading();
                        payControl.setAlipayId(result.getOrderid());
                        payControl.upmpPay(mContext);
                    }

                    @Override
                    protected void onError(int code, String message) {
                        payFailDeal(message);
                    }
                });
    }

    private void wftWXPay() {

    }


    private void hywWXPay() {

    }

    public void setCheckout(boolean checkout) {
    }

    /**
     * EventBus calls this method on the main thread for each PayResultEvent. Code 10 shows "支付成功",
     * 11 shows "支付失败", 33 shows "支付取消", and 10032 shows the event's own message; any other code
     * toasts an empty string. Every event ends with the dialog dismissed.
     */
    public void onEventMainThread(PayResultEvent event) {
        Log.i("xinxin", "onEventMainThread");
        String message = "";
        if (event.getPayCode() == 10) {
            message = "支付成功";
            dismiss();
        } else if (event.getPayCode() == 11) {
            message = "支付失败";
        } else if (event.getPayCode() == 33) {
            message = "支付取消";
        }
        if (event.getPayCode() == 10032) {
            message = event.getMsg();
        }
        ToastUtils.toastShow(getActivity(), message);
        Log.i("xinxin", "onActivityResult resultCode ==");
        dismiss();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.i("xinxin", "onActivityResult resultCode ==" + resultCode + "data ="+data);
        getOrderResult();
    }

    /**
     * 查询支付结果
     */
    private void getOrderResult() {
        // This loading dialog is closed in onNext or through payFailDeal on error.
        XxLoadingDialog.showDialogForLoading(getActivity(), "支付结果查询中", true);
        // Time in seconds, sent as the "time" parameter alongside the sign.
        long time = System.currentTimeMillis() / 1000;
        // Reads the order id from XxConnectSDK directly rather than from mPayParams.
        XxHttpUtils.getInstance()
                .post()
                .url("http://api.example/mpsw/pm.php")
                .addParams("op", "Payquery")
                .addParams("sign", MD5.getMD5String(XxBaseInfo.gAppKey + System.currentTimeMillis() / 1000))
                .addParams("time", time + "")
                .addParams("os", "android")
                .addParams("gmi", XxBaseInfo.gAppId)
                .addParams("oi", XxConnectSDK.getInstance().getPayParams().getOrderID())
                .build()
                .execute(new CallBackAdapter<CommenHttpResult>(CommenHttpResult.class) {
                    @Override
                    protected void onNext(CommenHttpResult result) {
                        // Any successful response counts as paid: the server message is shown and
                        // code 10 with "pay success" is reported.
                        XxLoadingDialog.cancelDialogForLoading();
                        ToastUtils.toastShow(getActivity(), result.getMsg());
                        XXSDK.getInstance().onResult(10, "pay success");
                        // When is_report is 1, the price on mPayParams is replaced with
                        // tou_tiao_money before the success report, so anything reading mPayParams
                        // afterwards sees the new price.
                        if(result.getIs_report() == 1){
                            mPayParams.setPrice(result.getTou_tiao_money());
                            LogReportUtils.getDefault().onPayReport(mPayParams,true);
                        }
                        dismiss();
                    }

                    @Override
                    protected void onError(int code, String message) {
                        // Reports a failed payment with the unchanged params before payFailDeal
                        // closes the dialog.
                        LogReportUtils.getDefault().onPayReport(mPayParams,false);
                        payFailDeal(message);
                    }
                });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the register call in initView, so events stop once the view is gone; the flag
        // is also cleared here in case dismiss was never called.
        EventBus.getDefault().unregister(this);//注销订阅者
        Constants.TWPAYDIALOGSHOWING = false;
    }
}
