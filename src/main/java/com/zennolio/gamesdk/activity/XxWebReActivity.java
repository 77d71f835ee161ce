package com.zennolio.gamesdk.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.zennolio.gamesdk.statistics.util.ToastUtils;
import com.zennolio.gamesdk.utils.XxUtils;

/**
 * Web pay page: loads the "pay_url" extra; alipays: and weixin: links open the wallet app. Leaving the
 * page returns RESULT_OK to the caller (the pay dialog then queries the order).
 */
public class XxWebReActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(XxUtils.addRInfo("layout", "xinxin_web_recharge"));
        // Set up front so the caller gets RESULT_OK however the page is left, the back key
        // included.
        setResult(RESULT_OK);
        WebView webView = (WebView) findViewById(XxUtils.addRInfo("id", "xinxin_web_recharge"));
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true stops the WebView from loading wallet links itself; other links
                // load in the page.
                return openWallet(url);
            }
        });
        String url = getIntent().getStringExtra("pay_url");
        Log.i("xinxin", "pay_url:" + url);
        // pay_url must be present, since openWallet calls startsWith on it.
        if (!openWallet(url)) {
            webView.loadUrl(url);
        }
    }

    /**
     * Hands alipays: and weixin: links to the wallet app; answers false for any other link.
     */
    private boolean openWallet(String url) {
        if (!url.startsWith("alipays:") && !url.startsWith("weixin:")) {
            return false;
        }
        try {
            // Throws ActivityNotFoundException when no installed app handles the scheme.
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (Exception e) {
            ToastUtils.toastShow(this, "未安装支付应用");
        }
        // True even when no app opened, so the page never tries to load the wallet link itself.
        return true;
    }
}
