/*
 * Helpers for the H5 game WebView: getUrl builds the game's query string from the signed-in user
 * and device details, init sets up the shared resource cache interceptor, and initSettings
 * prepares a WebView's settings. loadWebview and getWebViewClient choose by API level, split at
 * 21, between plain WebView loading and routing through that interceptor. init has to run first,
 * since the load helpers and XxWebViewClient all go through the singleton it configures.
 */
package com.zennolio.mobile.webview;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.Log;
import android.webkit.CookieManager;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.zennolio.game.sdk.verify.XxUser;
import com.zennolio.gamesdk.base.CommonFunctionUtils;
import com.zennolio.gamesdk.net.net.HttpUtility;
import com.zennolio.gamesdk.net.service.BaseService;
import com.zennolio.gamesdk.net.status.XxBaseInfo;
import com.zennolio.gamesdk.statistics.util.Util;
import com.zennolio.gamesdk.utils.SystemUtil;
import com.zennolio.mobile.webview.inter.WebViewLoadProcess;

import java.io.File;

import ren.yale.android.cachewebviewlib.WebViewCacheInterceptor;
import ren.yale.android.cachewebviewlib.WebViewCacheInterceptorInst;
import ren.yale.android.cachewebviewlib.config.CacheExtensionConfig;

/**
 * h5游戏相关工具方法
 */
public class WebViewCacheUtils {

    /**
     * Returns only key=value pairs joined by &, with no scheme or host; the base address goes
     * separately into BaseService.INGAME. The app version fills both version and kdVersion, and
     * only the device model is passed through urlEncode, so the other values are inserted as
     * returned.
     */
    public static String getUrl(XxUser auth) {
        String device_model = SystemUtil.getSystemModel();
        String device_brand = SystemUtil.getDeviceBrand();

        String system_version = SystemUtil.getSystemVersion();


        // 获取网络类型
        String network = SystemUtil.getNetwordType(XxBaseInfo.gContext);
        String gameUrl = "appid=" + XxBaseInfo.gAppId + "&uname=" + auth.getUsername() + "&uid=" +
                auth.getUserID() + "&sessionid=" + auth.getToken()+"&version=" + CommonFunctionUtils.getVersion(XxBaseInfo.gContext)
                + "&kdVersion="+ CommonFunctionUtils.getVersion(XxBaseInfo.gContext)+"&os=android&imei=" + Util.getDeviceParams(XxBaseInfo.gContext) +
                "&devicebrand=" + device_brand + "&model=" + HttpUtility.urlEncode(device_model) +
                "&system_version=" + system_version + "&mnos=" + network + "&agent_id="+ CommonFunctionUtils.getAgentId(XxBaseInfo.gContext)
                +"&site_id="+ CommonFunctionUtils.getSiteId(XxBaseInfo.gContext);

        // the url carries the session id, so it is not written to the log
        Log.i("xinxin","gameUrl is built");

        // Each call overwrites this shared static base; it ends in ? so the query string returned
        // here can be appended to it.
        BaseService.INGAME = "https://game.example/h5InGame/?";



        return gameUrl;
    }


    /**
     * Call this before any load helper in this class; the cache lives in a gameCache folder under
     * the app's external files directory. The size limit is 1024 * 1024 * 1000 = 1,048,576,000
     * bytes, which still fits in an int.
     */
    public static void init(Context mApplication) {
        WebViewCacheInterceptor.Builder builder = new WebViewCacheInterceptor.Builder(mApplication);

        //设置缓存目录与缓存大小 单位：byte
        builder.setCachePath(new File(mApplication.getExternalFilesDir(null), "gameCache"))
                .setCacheSize(1024 * 1024 * 1000);

        //设置缓存的后缀，内置文件类型见：CacheExtensionConfig
        //或使用.addExtension(String s) 添加其它后缀
        CacheExtensionConfig cacheExtensionConfig = new CacheExtensionConfig();
        // These suffixes are added to the config's built-in list, so responses for these game
        // asset types are cached as well.
        cacheExtensionConfig.addExtension("effect")
                .addExtension("unit")
                .addExtension("rd")
                .addExtension("bin")
                .addExtension("lmat")
                .addExtension("lm")
                .addExtension("ls")
                .addExtension("lh")
                .addExtension("lani")
                .addExtension("lav")
                .addExtension("lsani")
                .addExtension("ltc")
                .addExtension("zip");
        builder.setCacheExtensionConfig(cacheExtensionConfig);

        WebViewCacheInterceptorInst.getInstance().init(builder);
        Log.i("xinxin","WebViewCacheInterceptorInst初始化完成");

    }

    /**
     * Unlike the rest of this class this is an instance method, so callers need an object. The
     * lint suppression covers API-specific calls, and each of them is guarded by an SDK_INT check
     * below.
     */
    @SuppressLint("NewApi")
    public  void initSettings(WebView webView) {
        WebSettings webSetting = webView.getSettings();

        //支持js
        webSetting.setJavaScriptEnabled(true);
        //支持DOM Storage
        webSetting.setDomStorageEnabled(true);
        //支持文件读取
        webSetting.setAllowFileAccess(true);
        //使用足够大的viewport
        webSetting.setUseWideViewPort(true);
        // 设置支持更大的窗口
        webSetting.setLoadWithOverviewMode(true);
        // 设置支持缩放
        webSetting.setSupportZoom(true);
        // 屏蔽缩放控件
        webSetting.setBuiltInZoomControls(false);
        // 不显示缩放控件
        webSetting.setDisplayZoomControls(false);
        // 页面加载默认编码
        webSetting.setDefaultTextEncodingName("UTF-8");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            webSetting.setAllowFileAccessFromFileURLs(false);
            webSetting.setAllowUniversalAccessFromFileURLs(false);
        }
        if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP){
            // The returned instance is not kept; the call only makes sure the cookie manager
            // exists before pages load.
            CookieManager.getInstance();
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // 开启混合内容模式
            webSetting.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
    }
    /**
     * On API 21 and up the WebView loads the URL itself, and caching then depends on its client
     * forwarding requests to the interceptor, as XxWebViewClient does; below 21 loading goes
     * through the interceptor.
     */
    public static void loadWebview(WebView webView,String url){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webView.loadUrl(url);
        }else{
            WebViewCacheInterceptorInst.getInstance().loadUrl(webView,url);
        }
    }


    /**
     * Hands the URL and user agent to the interceptor singleton; no WebView is passed.
     */
    public static void loadWebviewWidthUserAgent(String url , String ua){
        WebViewCacheInterceptorInst.getInstance().loadUrl(url,ua);
    }

    public static WebViewClient getWebViewClient(WebView webView, WebViewLoadProcess mH5WebviewLoadCallback) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            return new XxWebViewClient(mH5WebviewLoadCallback);
        } else {
            // Below API 21 every navigation is sent to the interceptor on the captured webView
            // rather than the view argument, and returning true stops the WebView from loading the
            // URL itself. WebView only calls the WebResourceRequest overload from API 24, so on
            // these devices the String overload is the one that runs.
            return new XxWebViewClient(mH5WebviewLoadCallback){
                @TargetApi(Build.VERSION_CODES.LOLLIPOP)
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                    WebViewCacheInterceptorInst.getInstance().loadUrl(webView, request.getUrl().toString());
                    return true;
                }

                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {

                    WebViewCacheInterceptorInst.getInstance().loadUrl(webView, url);
                    return true;

                }
            };
        }
    }

}
