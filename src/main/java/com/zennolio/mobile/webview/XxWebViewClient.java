/*
 * WebViewClient that sends every resource request through the cache interceptor and reports
 * finished page loads to a WebViewLoadProcess callback.
 */
package com.zennolio.mobile.webview;

import android.annotation.TargetApi;
import android.os.Build;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.zennolio.mobile.webview.inter.WebViewLoadProcess;

import ren.yale.android.cachewebviewlib.WebViewCacheInterceptorInst;

/**
 * 同时支持缓存webviewclient
 */
public class XxWebViewClient extends WebViewClient {
    private WebViewLoadProcess mH5WebviewLoadCallback;

    /**
     * The callback must not be null, because onPageFinished calls it without a check.
     */
    public XxWebViewClient(WebViewLoadProcess mH5WebviewLoadCallback) {

        this.mH5WebviewLoadCallback = mH5WebviewLoadCallback;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        Log.i("xinxin","load finish");
        // Reads the WebView's current URL, not the url argument, and skips empty and about:blank
        // so that loading a blank page does not count as a finished game load.
        if(!TextUtils.isEmpty(view.getUrl())&&!view.getUrl().equals("about:blank")){
            Log.i("xinxin","url isn't blank");
            mH5WebviewLoadCallback.onLoadFinish();
        }
        super.onPageFinished(view, url);

    }


    @Nullable
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
        // Per WebViewClient, a null result lets the WebView fetch the resource itself.
        return WebViewCacheInterceptorInst.getInstance().interceptRequest(request);
    }

    @Nullable
    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
        return WebViewCacheInterceptorInst.getInstance().interceptRequest(url);
    }
}
