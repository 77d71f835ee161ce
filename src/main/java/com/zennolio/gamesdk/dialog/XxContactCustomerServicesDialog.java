/*
 * Static dialog with nothing to load or submit: it inflates its layout and wires the close button
 * to dismiss the dialog.
 */
package com.zennolio.gamesdk.dialog;

import android.view.View;
import android.widget.Button;

import com.zennolio.gamesdk.utils.XxUtils;

/**
 * How to reach customer service (the text is in the layout).
 */
public class XxContactCustomerServicesDialog extends BaseDialogFragment {

    @Override
    public String getLayoutId() {
        return "xinxin_dialog_contact_customer";
    }

    @Override
    public void initView(View view) {
        // Uses the same xinxin_btn_cancel id that the account and real-name dialogs use for their
        // cancel button.
        Button close = (Button) view.findViewById(XxUtils.addRInfo("id", "xinxin_btn_cancel"));
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
