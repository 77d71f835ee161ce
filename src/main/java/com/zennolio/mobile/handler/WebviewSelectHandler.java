/*
 * Chooses which game web view to build from the XINXIN_WEBVIEW meta-data value, read again on each
 * call. It also holds a flag for whether the X5 core initialized; the flag is set from outside and
 * used here only in a log line.
 */
package com.zennolio.mobile.handler;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.zennolio.game.sdk.utils.XXHttpUtils;
import com.zennolio.mobile.webview.H5CacheWebview;
import com.zennolio.mobile.webview.H5Webview;
import com.zennolio.mobile.webview.H5X5CacheWebview;
import com.zennolio.mobile.webview.H5X5Webview;
import com.zennolio.mobile.webview.WebViewCacheUtils;
import com.zennolio.mobile.webview.inter.IWebview;

/**
 * 游戏webview选择: manifest meta-data XINXIN_WEBVIEW = system / x5 / cache / x5cache
 */
public class WebviewSelectHandler {
    /**
     * Written through setX5InitSuccess; getWebview only logs it and builds the same view either
     * way.
     */
    private static boolean isX5InitSuccess = false;

    // the x5 web views (x5, x5cache) have X5Handler init the X5 core first
    public static boolean isX5andCacheWebview(Context context) {
        String webview = getWebviewType(context);
        return "x5".equals(webview) || "x5cache".equals(webview);
    }

    public static boolean isCacheWebview(Context context) {
        // Only the exact value "cache" matches, so x5cache counts only as x5 and the two checks
        // never both hold.
        return "cache".equals(getWebviewType(context));
    }

    public static void setX5InitSuccess(boolean success) {
        isX5InitSuccess = success;
    }

    // without the X5 core, X5's WebView runs on the system one
    public static IWebview getWebview(Activity activity) {
        String webview = getWebviewType(activity);
        Log.i("xinxin", "webview is " + webview + ", x5 init success " + isX5InitSuccess);
        // Matching is exact and case-sensitive; e.g. "X5" or any unknown value falls through to
        // the system H5Webview.
        if ("x5".equals(webview)) {
            return new H5X5Webview(activity);
        } else if ("cache".equals(webview)) {
            // WebViewCacheUtils is set up with the application context before a cache view is
            // built, so it does not hold on to the activity.
            WebViewCacheUtils.init(activity.getApplicationContext());
            return new H5CacheWebview(activity);
        } else if ("x5cache".equals(webview)) {
            WebViewCacheUtils.init(activity.getApplicationContext());
            return new H5X5CacheWebview(activity);
        }
        return new H5Webview(activity);
    }

    private static String getWebviewType(Context context) {
        String webview = XXHttpUtils.getStringFromMateData(context, "XINXIN_WEBVIEW");
        // A missing meta-data value counts as "system".
        return webview == null ? "system" : webview;
    }
}
