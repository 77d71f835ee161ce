/*
 * Shows the pending order's price and description and reports an outcome to XXSDK when a button is
 * pressed. initView reads the pay parameters from XxConnectSDK and clears the pay-callback flag.
 * onClick always dismisses first, then reports the result.
 */
package com.zennolio.gamesdk.dialog;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.zennolio.game.sdk.XXPayParams;
import com.zennolio.game.sdk.XXSDK;
import com.zennolio.game.sdk.connect.XxConnectSDK;
import com.zennolio.gamesdk.utils.Constants;
import com.zennolio.gamesdk.utils.XxUtils;

/**
 * Pay dialog of channel 56 (app-store pay). The store's billing is not part of this build, so the pay
 * button answers unpaid.
 */
public class XxPayYybDialog extends BaseDialogFragment implements View.OnClickListener {

    private Button xinxin_bt_pay_paybutton;
    private Button xinxin_btn_cancel;

    @Override
    public String getLayoutId() {
        return "xinxin_dialog_pay_yyb";
    }

    @Override
    public void initView(View view) {
        // Cleared each time the view is built, before any result is reported.
        Constants.ISPAYCALLBACK = false;
        XXPayParams payParams = XxConnectSDK.getInstance().getPayParams();
        TextView price = (TextView) view.findViewById(XxUtils.addRInfo("id", "xinxin_tv_price"));
        TextView hint = (TextView) view.findViewById(XxUtils.addRInfo("id", "xinxin_tv_game_hint"));
        // Worked example: a price of 6 shows as 金额：6元.
        price.setText("金额：" + payParams.getPrice() + "元");
        hint.setText(payParams.getProductDesc());
        xinxin_bt_pay_paybutton = (Button) view.findViewById(XxUtils.addRInfo("id", "xinxin_bt_pay_paybutton"));
        xinxin_btn_cancel = (Button) view.findViewById(XxUtils.addRInfo("id", "xinxin_btn_cancel"));
        xinxin_bt_pay_paybutton.setOnClickListener(this);
        xinxin_btn_cancel.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Dismissed first, so the dialog is gone before the result is reported.
        dismiss();
        if (v == xinxin_bt_pay_paybutton) {
            // The pay button reports code 11 with "pay fail". Any other click, here the cancel
            // button, reports 33 with "pay cancel".
            XXSDK.getInstance().onResult(11, "pay fail");
        } else {
            XXSDK.getInstance().onResult(33, "pay cancel");
        }
    }
}
