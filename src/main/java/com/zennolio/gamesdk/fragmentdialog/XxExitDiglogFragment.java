/*
 * Asks whether to leave and reports the choice to the listener given at construction. The confirm
 * button calls XxAPI.exit on the activity, then onConfirm. The cancel button and the back key both
 * end in onCancel. Every way out of the dialog reaches the listener exactly once.
 */
package com.zennolio.gamesdk.fragmentdialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;

import com.zennolio.gamesdk.XxAPI;
import com.zennolio.gamesdk.dialog.BaseDialogFragment;
import com.zennolio.gamesdk.utils.XxUtils;

/**
 * Exit confirmation. Confirm exits the SDK (onExitResult) and tells the listener; cancel only tells it.
 */
public class XxExitDiglogFragment extends BaseDialogFragment implements View.OnClickListener {

    public interface XxExitListener {
        void onConfirm();

        void onCancel();
    }

    private XxExitListener mListener;
    private Button xinxin_exit_sure;
    private Button xinxin_exit_cencal;

    /**
     * The listener must not be null, because every click and every cancel calls it.
     */
    public XxExitDiglogFragment(XxExitListener listener) {
        mListener = listener;
    }

    @Override
    public String getLayoutId() {
        return "xinxin_exit_fragment";
    }

    @Override
    public void initView(View view) {
        xinxin_exit_sure = (Button) view.findViewById(XxUtils.addRInfo("id", "xinxin_exit_sure"));
        xinxin_exit_cencal = (Button) view.findViewById(XxUtils.addRInfo("id", "xinxin_exit_cencal"));
        xinxin_exit_sure.setOnClickListener(this);
        xinxin_exit_cencal.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Read before dismiss(), while the fragment is still attached.
        Activity activity = getActivity();
        dismiss();
        if (v == xinxin_exit_sure) {
            XxAPI.getInstance().exit(activity);
            mListener.onConfirm();
        } else {
            mListener.onCancel();
        }
    }

    // The back key counts as cancel.
    @Override
    public void onCancel(DialogInterface dialog) {
        // A dismiss() from a button does not trigger onCancel, so a button click is never reported
        // twice.
        super.onCancel(dialog);
        mListener.onCancel();
    }
}
