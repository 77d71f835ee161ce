/*
 * Keeps the one loading dialog in a static field that both methods use. Showing first cancels any
 * dialog still tracked, and cancelling dismisses it and clears the field. Both must run on the UI
 * thread, as Dialog requires.
 */
package com.zennolio.gamesdk.widget;

import android.app.Activity;
import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.zennolio.gamesdk.utils.XxUtils;

/**
 * The loading dialog: one at a time, a new one replaces the one showing.
 */
public class XxLoadingDialog {
    /**
     * Holds the dialog, and through it its activity, until cancelDialogForLoading runs.
     */
    private static Dialog mLoadingDialog;

    public static Dialog showDialogForLoading(Activity activity, String msg, boolean cancelable) {
        // Dismisses the old dialog first so it is not left on screen with no reference left to
        // close it.
        cancelDialogForLoading();
        // The app must ship layout xinxin_dialog_loading containing a TextView
        // xinxin_tv_loading_text; both are looked up by name.
        View view = LayoutInflater.from(activity).inflate(XxUtils.addRInfo("layout", "xinxin_dialog_loading"), null);
        TextView loadingText = (TextView) view.findViewById(XxUtils.addRInfo("id", "xinxin_tv_loading_text"));
        loadingText.setText(msg);
        mLoadingDialog = new Dialog(activity);
        // requestWindowFeature must come before setContentView, or Android throws.
        mLoadingDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mLoadingDialog.setContentView(view);
        mLoadingDialog.setCancelable(cancelable);
        // A touch outside never closes it; back closes it only when cancelable is true.
        mLoadingDialog.setCanceledOnTouchOutside(false);
        mLoadingDialog.show();
        return mLoadingDialog;
    }

    public static void cancelDialogForLoading() {
        // Calling this with no dialog, or one already dismissed, only clears the field.
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
        }
        mLoadingDialog = null;
    }
}
