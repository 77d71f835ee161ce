/*
 * Fills its two labels from XxBaseInfo.gSessionObj when the view is built, so a session must exist
 * before the dialog is shown. Both buttons close the dialog.
 */
package com.zennolio.gamesdk.dialog;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.zennolio.gamesdk.dialog.callback.LogOutListern;
import com.zennolio.gamesdk.net.status.XxBaseInfo;
import com.zennolio.gamesdk.utils.XxUtils;

/**
 * The logged-in account: name and id, and a logout button that calls the LogOutListern.
 */
public class XxAccountDialog extends BaseDialogFragment implements View.OnClickListener {

    private LogOutListern mLogOutListern;
    private Button xinxin_logout_account;
    private Button xinxin_btn_cancel;

    /**
     * Must be set before the logout button is tapped, because onClick calls the listener without a
     * null check.
     */
    public void setLogOutListern(LogOutListern logOutListern) {
        mLogOutListern = logOutListern;
    }

    @Override
    public String getLayoutId() {
        return "xinxin_dialog_account";
    }

    @Override
    public void initView(View view) {
        TextView name = (TextView) view.findViewById(XxUtils.addRInfo("id", "xinxin_tv_user_account"));
        TextView uid = (TextView) view.findViewById(XxUtils.addRInfo("id", "xinxin_current_account"));
        // The values are read once here, so a later change to the session does not update a dialog
        // that is already open.
        name.setText("账号：" + XxBaseInfo.gSessionObj.getUname());
        uid.setText("ID：" + XxBaseInfo.gSessionObj.getUid());
        xinxin_logout_account = (Button) view.findViewById(XxUtils.addRInfo("id", "xinxin_logout_account"));
        xinxin_btn_cancel = (Button) view.findViewById(XxUtils.addRInfo("id", "xinxin_btn_cancel"));
        xinxin_logout_account.setOnClickListener(this);
        xinxin_btn_cancel.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Compares by reference against the two buttons wired in initView; any click other than
        // logout only dismisses the dialog.
        if (v == xinxin_logout_account) {
            mLogOutListern.logOut();
        }
        dismiss();
    }
}
