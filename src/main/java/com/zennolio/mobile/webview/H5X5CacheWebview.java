/*
 * A Tencent smtt WebView that sends its resource requests through the WebViewCacheInterceptorInst
 * singleton. Each request is handed to the interceptor, and its result is wrapped back into the
 * engine's WebResourceResponse type. The settings match the cached platform variant: cache-first
 * loading, DOM and database storage, zoom, file access, JavaScript and the "xinAnd" bridge. Load
 * completion is reported to the callback from setCallback, which must be set before a real page
 * finishes loading.
 */
package com.zennolio.mobile.webview;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.zennolio.mobile.webview.inter.IWebview;
import com.zennolio.mobile.webview.inter.WebViewLoadProcess;
import com.zennolio.mobile.webview.js.WebJs;

import ren.yale.android.cachewebviewlib.WebViewCacheInterceptorInst;

public class H5X5CacheWebview extends WebView implements  IWebview{

    private Context mContext;

    private WebViewLoadProcess mH5WebviewLoadCallback;

    public H5X5CacheWebview(Context context) {
        super(context);
        Log.i("xinxin", "H5X5CacheWebview webview");
        mContext = context;
        initwebview();
    }

    public H5X5CacheWebview(Context context, AttributeSet attrs) {
        super(context,attrs);
        Log.i("xinxin", "H5X5CacheWebview webview");

        mContext = context;
        initwebview();
    }

    /**
     * Called from both constructors after mContext is set, because the bridge casts mContext to
     * Activity.
     */
    private void initwebview(){
        setLayerType(View.LAYER_TYPE_HARDWARE,null);
        getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        getSettings().setDomStorageEnabled(true);
        getSettings().setAllowFileAccess(true);
        getSettings().setSupportZoom(true);
        getSettings().setBuiltInZoomControls(true);
        getSettings().setLoadWithOverviewMode(true);
        getSettings().setAppCacheEnabled(true);
        getSettings().setDatabaseEnabled(true);
        getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        getSettings().setJavaScriptEnabled(true);
        addJavascriptInterface(new WebJs((Activity) mContext), "xinAnd");

        setWebViewClient(new WebViewClient(){
            @Override
            public WebResourceResponse shouldInterceptRequest(WebView webView, String url) {
                // Overload that takes only the URL. The interceptor's result goes through
                // WebResourceResponseAdapter to become the response type this method returns.
                return WebResourceResponseAdapter.adapter(WebViewCacheInterceptorInst.getInstance().interceptRequest(url));
            }


            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
            @Override
            public WebResourceResponse shouldInterceptRequest(WebView webView, WebResourceRequest request) {
                // Marked for Lollipop and later. The request is first wrapped by
                // WebResourceRequestAdapter, the form interceptRequest takes here, and the result
                // is converted the same way as in the URL overload.
                WebResourceRequestAdapter adapter = WebResourceRequestAdapter.adapter(request);
                return WebResourceResponseAdapter.adapter(WebViewCacheInterceptorInst.getInstance().interceptRequest(adapter));
            }

            @Override
            public void onPageFinished(WebView webView, String url) {
                Log.i("xinxin", "load finish");
                // the url carries the session id, so it is not written to the log
                Log.i("xinxin","webView.getUrl() is loaded");
                // Skips empty URLs and about:blank, so only a real page reaches onLoadFinish. The
                // callback field is used without a null check.
                if (!TextUtils.isEmpty(webView.getUrl()) && !webView.getUrl().equals("about:blank"))
                    mH5WebviewLoadCallback.onLoadFinish();
                super.onPageFinished(webView, url);
            }
        });

        setWebChromeClient(new WebChromeClient());
    }

    @Override
    public void onDestroy() {
        // Only clears the held references; the WebView itself is not destroyed.
        mContext = null;
        mH5WebviewLoadCallback = null;
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
    }

    @Override
    public void setCallback(WebViewLoadProcess callback) {
        mH5WebviewLoadCallback = callback;
    }

    @Override
    public void loadwebUrl(String url) {
        // Both branches load the URL into this view. Below Lollipop, the interceptor instance is
        // also given the URL and the current user agent string.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            loadUrl(url);
        }else{
            loadUrl(url);
            WebViewCacheInterceptorInst.getInstance().loadUrl(url, getSettings().getUserAgentString());
        }
    }


    @Override
    public void loadBlank() {
        Log.i("xinxin", "gameUrl is loadBlank");
        loadUrl("about:blank");
    }

    @Override
    public void setBackgroundResource(int resid) {
        super.setBackgroundResource(resid);
    }

    @Override
    public H5X5CacheWebview setBasicUrl(String url) {
        return this;
    }
}
