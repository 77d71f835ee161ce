/*
 * Loads the announcement page into a WebView and closes when the cancel button is pressed.
 */
package com.zennolio.gamesdk.dialog;

import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;

import com.zennolio.gamesdk.utils.XxUtils;

/**
 * The announcement page. The caller passes its URL as the fragment tag (show()'s second argument).
 */
public class XxNoticeBeforeLoginDialog extends BaseDialogFragment {

    @Override
    public String getLayoutId() {
        return "xinxin_dialog_notice_beforelogin";
    }

    @Override
    public void initView(View view) {
        WebView webView = (WebView) view.findViewById(XxUtils.addRInfo("id", "xinxin_wv_notice"));
        // Scripts and DOM storage are switched on so the page can run its scripts and keep local
        // storage.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        // A plain WebViewClient keeps link loads inside this WebView instead of handing them to a
        // browser app.
        webView.setWebViewClient(new WebViewClient());
        // The URL comes from the tag, so the caller must show the dialog with it.
        webView.loadUrl(getTag());
        Button close = (Button) view.findViewById(XxUtils.addRInfo("id", "xinxin_btn_cancel"));
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
