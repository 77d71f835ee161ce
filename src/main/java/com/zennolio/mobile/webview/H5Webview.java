/*
 * A Tencent smtt WebView that loads the game page and decides where in-page navigation goes.
 * Payment links are sent to external apps or to XxWebReActivity, and every other link is loaded
 * again in the same view. initwebview applies the settings, the user agent and the "xinAnd"
 * bridge. It also installs an inline WebViewClient whose callbacks share mWebCnt, mBasicUrl,
 * loadHistoryUrls and the callback from setCallback. loadwebUrl appends its argument to the shared
 * BaseService.INGAME prefix, which Util.getUrl assigns.
 */
package com.zennolio.mobile.webview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.zennolio.gamesdk.activity.XxWebReActivity;
import com.zennolio.gamesdk.net.service.BaseService;
import com.zennolio.mobile.webview.inter.IWebview;
import com.zennolio.mobile.webview.inter.WebViewLoadProcess;
import com.zennolio.mobile.webview.js.WebJs;

import java.util.ArrayList;

public class H5Webview extends WebView implements IWebview {

    private Context mContext;

    private WebViewLoadProcess mH5WebviewLoadCallback;

    /**
     * mWebCnt is a one-shot flag. It is set when the resource equal to mBasicUrl loads, and the
     * next onLoadResource call clears it and skips the super call.
     */
    private int mWebCnt;
    private int cnt;
    private String mBasicUrl;

    /**
     * Holds every URL passed to shouldOverrideUrlLoading except WeiXinH5 payment pages. Nothing in
     * the class removes entries.
     */
    private ArrayList<String> loadHistoryUrls = new ArrayList<String>();

    public H5Webview(Context context) {
        super(context);
        Log.i("xinxin", "normal webview");
        mContext = context;
        initwebview();
    }

    public H5Webview(Context con, AttributeSet attrs) {
        super(con, attrs);
        Log.i("xinxin", "normal webview");

        mContext = con;
        initwebview();
    }

    /**
     * Runs from both constructors after mContext is set, since setUa reads package info through
     * mContext and the bridge casts mContext to Activity.
     */
    private H5Webview initwebview() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
            getSettings().setMediaPlaybackRequiresUserGesture(false);
        setLayerType(View.LAYER_TYPE_HARDWARE,null);
        getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        getSettings().setDomStorageEnabled(true);
        setUa();
        getSettings().setJavaScriptEnabled(true);
        addJavascriptInterface(new WebJs((Activity) mContext), "xinAnd");
        setWebViewClient(new WebViewClient(){
            @Override
            public void onPageFinished(WebView webView, String url) {
                Log.i("xinxin", "load finish");
                // Skips empty URLs and about:blank, which loadBlank loads, so only a real page
                // reports completion. The callback field is used without a null check, so
                // setCallback must have run before any real page finishes.
                if (!TextUtils.isEmpty(webView.getUrl()) && !webView.getUrl().equals("about:blank"))
                    mH5WebviewLoadCallback.onLoadFinish();
                super.onPageFinished(webView, url);
            }

            @Override
            public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
                // Any SSL error cancels the load.
                sslErrorHandler.cancel();
            }

            @Override
            public void onLoadResource(WebView webView, String url) {
                if (cnt == 0)
                    cnt++;
                // Trace with mBasicUrl "B" and resources B, X, Y in order: B sets mWebCnt to 1 and
                // reaches super; X finds 1, resets it to 0 and returns early; Y is handled
                // normally.
                if (mWebCnt > 0) {
                    mWebCnt = 0;
                    return;
                }
                if (url.equals(mBasicUrl))
                    mWebCnt += 1;
                super.onLoadResource(webView, url);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String url) {
                if (!url.contains("/Payment/WeiXinH5"))
                    loadHistoryUrls.add(url);

                // The alipays: check comes first, so a URL containing both "alipays:" and "weixin"
                // takes this branch.
                if(parseAlipayScheme(url)){  //parseAlipayScheme判断是否是支付宝支付的url
                    if (!com.zennolio.gamesdk.statistics.util.Util.isAppInstalled(mContext, "com.eg.android.AlipayGphone")){//安卓判断是否安装支付宝
                        Toast.makeText(mContext, "您尚未安装支付宝", Toast.LENGTH_LONG).show();
                        return true;
                    }
                    final Uri intentUrl = Uri.parse(url);
                    final Intent intent = new Intent(Intent.ACTION_VIEW, intentUrl);
                    // mContext is an Activity, as the cast in initwebview requires, so
                    // startActivity needs no new-task flag.
                    mContext.startActivity(intent);
                } else {
                    if (url.contains("weixin")){
                        if (!com.zennolio.gamesdk.statistics.util.Util.isAppInstalled(mContext,"com.tencent.mm")) {
                            Toast.makeText(mContext, "您尚未安装微信", Toast.LENGTH_LONG).show();
                            return true;
                        }
                        // The payment URL is not loaded here; it is passed to XxWebReActivity as
                        // the "pay_url" extra.
                        Intent weixinPay = new Intent(mContext, XxWebReActivity.class);
                        weixinPay.putExtra("pay_url", url);
                        mContext.startActivity(weixinPay);
                    }else {
                        // Every other URL is loaded explicitly. Because the method returns true on
                        // every path, the WebView never follows a link on its own.
                        webView.loadUrl(url);
                    }
                }
                return true;
            }
        });
        setWebChromeClient(new WebChromeClient());

        return this;
    }

    @Override
    public H5Webview setBasicUrl(String url) {
        mBasicUrl = url;
        return this;
    }

    private void setUa() {
        // Appends " XX_Webview(wzcq)/" plus versionName, a dot and versionCode. For example,
        // versionName 2.1 with versionCode 7 gives "/2.1.7". If the package lookup fails, appName
        // stays empty and the user agent is left unchanged.
        String oldUA = getSettings().getUserAgentString();
        String appName = "";

        try {
            appName = " XX_Webview" + "(wzcq)"+"/" +
                    mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0).versionName
                    +"."+ mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        getSettings().setUserAgentString(oldUA + appName);
    }

    private boolean parseAlipayScheme(String url) {
        // Matches "alipays:" anywhere in the URL, not only at the start.
        if (url.contains("alipays:")){
            return true;
        }else{
            Log.i("pay", "alipay return fasle ");
            return false;
        }
    }

    @Override
    public void setCallback(WebViewLoadProcess callback) {
        mH5WebviewLoadCallback = callback;
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
    }

    @Override
    public void loadwebUrl(String url) {
        // the url carries the session id, so it is not written to the log
        Log.i("xinxin", "gameUrl is loading");
                // url must hold only the part after BaseService.INGAME; the two are joined as
                // plain strings.
                loadUrl(BaseService.INGAME+url);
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
        // Only clears the held references; the WebView itself is not destroyed.
        mContext = null;
        mH5WebviewLoadCallback = null;
    }
}
