/*
 * Shows an account and password passed in the fragment arguments and closes when the confirm
 * button is pressed.
 */
package com.zennolio.gamesdk.dialog;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.zennolio.gamesdk.utils.XxUtils;

/**
 * Shown after a quick registration: the new account and password, for the user to keep.
 */
public class XxRegisterQuickDialog extends BaseDialogFragment {

    /**
     * Argument keys. The caller puts the account under ACCOUNTTAG and the password under PSDTAG
     * before showing the dialog.
     */
    public static String ACCOUNTTAG = "account";
    public static String PSDTAG = "psd";

    @Override
    public String getLayoutId() {
        return "xinxin_dialog_register_quick";
    }

    @Override
    public void initView(View view) {
        TextView account = (TextView) view.findViewById(XxUtils.addRInfo("id", "xinxin_tv_account"));
        TextView psd = (TextView) view.findViewById(XxUtils.addRInfo("id", "xinxin_tv_dialog_content"));
        Button sure = (Button) view.findViewById(XxUtils.addRInfo("id", "xinxin_sure_button"));
        // A missing key shows as "null" after the label, because string concatenation turns null
        // into that text.
        account.setText("账号：" + getArguments().getString(ACCOUNTTAG));
        psd.setText("密码：" + getArguments().getString(PSDTAG));
        sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Lets the dialog close even after the activity has saved its state.
                dismissAllowingStateLoss();
            }
        });
    }
}
