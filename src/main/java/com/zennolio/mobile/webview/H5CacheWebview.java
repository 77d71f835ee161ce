/*
 * A platform WebView set up for cached H5 pages. It turns on JavaScript, DOM storage, database
 * storage and app cache, uses cache-first loading, and exposes a JavaScript bridge under the name
 * "xinAnd". Page loading is handed to WebViewCacheUtils, and so is building the WebViewClient, so
 * no client is installed until setCallback is called. loadwebUrl passes the URL on unchanged.
 */
package com.zennolio.mobile.webview;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.zennolio.mobile.webview.inter.IWebview;
import com.zennolio.mobile.webview.inter.WebViewLoadProcess;
import com.zennolio.mobile.webview.js.WebJs;

public class H5CacheWebview extends WebView implements  IWebview{

    private Context mContext;

    private WebViewLoadProcess mH5WebviewLoadCallback;

    public H5CacheWebview(Context context) {
        super(context);
        Log.i("xinxin", "H5CacheWebview webview");
        mContext = context;
        initwebview();
    }

    public H5CacheWebview(Context context, AttributeSet attrs) {
        super(context,attrs);
        Log.i("xinxin", "H5CacheWebview webview");

        mContext = context;
        initwebview();
    }

    /**
     * Both constructors store mContext before calling this, because the bridge is built from
     * mContext cast to Activity. A context that is not an Activity throws ClassCastException here.
     */
    private H5CacheWebview initwebview(){
        setLayerType(View.LAYER_TYPE_HARDWARE,null);
        getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        getSettings().setDomStorageEnabled(true);
        getSettings().setAllowFileAccess(true);
        getSettings().setSupportZoom(true);
        getSettings().setBuiltInZoomControls(true);
        getSettings().setLoadWithOverviewMode(true);
        getSettings().setAppCacheEnabled(true);
        getSettings().setDatabaseEnabled(true);
        // LOAD_CACHE_ELSE_NETWORK serves any cached copy, even an expired one, and goes to the
        // network only when nothing is cached.
        getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        getSettings().setJavaScriptEnabled(true);
        addJavascriptInterface(new WebJs((Activity) mContext), "xinAnd");

        setWebChromeClient(new WebChromeClient());

        return this;
    }


    @Override
    public void setCallback(WebViewLoadProcess callback) {
        mH5WebviewLoadCallback = callback;
        // A new client is built on every call, so a later callback replaces the earlier client
        // instead of being added to it.
        setWebViewClient(WebViewCacheUtils.getWebViewClient(this,mH5WebviewLoadCallback));
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
    }

    @Override
    public void loadwebUrl(String url) {
        WebViewCacheUtils.loadWebview(this,url);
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
    public void onDestroy() {
        // Only clears the held references; the WebView itself is not destroyed here.
        mContext = null;
        mH5WebviewLoadCallback = null;
    }

    @Override
    public H5CacheWebview setBasicUrl(String url) {
        return this;
    }
}
