/*
 * Starts the game screen once for each XINXIN_WEBVIEW setting (x5, x5cache, cache and system) and
 * checks which web view class becomes the screen's content. After login it checks that the in-game
 * https address carries the user's name and ids and that the session id never reaches the log. For
 * the cache settings it checks that the client's interceptor serves a resource a second time while
 * the proxy points at a closed port. Each round ends with the page's switchUser bridge, waits for
 * the blank page and the login dialog, then exits and destroys the screen so the next setting
 * starts fresh. intercept and Get send one request through either the system client or the X5
 * client.
 */
package com.zennolio.test;

import android.app.Activity;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;

import com.zennolio.game.sdk.XXSDK;
import com.zennolio.gamesdk.XxAPI;
import com.zennolio.gamesdk.dialog.XxLoginDialog;
import com.zennolio.mobile.webview.H5CacheWebview;
import com.zennolio.mobile.webview.H5Webview;
import com.zennolio.mobile.webview.H5X5CacheWebview;
import com.zennolio.mobile.webview.H5X5Webview;
import com.zennolio.mobile.webview.js.WebJs;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.net.ServerSocket;
import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

// The four web views (XINXIN_WEBVIEW), the cache interceptor and the page's JS bridge (WebJs).
@RunWith(RobolectricTestRunner.class)
public class WebViewTest {

    @Rule
    public AppDriver app = new AppDriver();

    @Test
    public void eachSettingGetsItsWebViewLoadingTheGameWithCacheAndBridge() throws Exception {
        // One account serves all four rounds, and each round logs in with it again.
        app.backend.register("viewer", "secret1");
        String[] settings = {"x5", "x5cache", "cache", "system"};
        Class<?>[] views = {H5X5Webview.class, H5X5CacheWebview.class, H5CacheWebview.class, H5Webview.class};
        // settings and views are parallel arrays: index i pairs a setting with the view class it
        // must produce, e.g. "cache" at index 2 with H5CacheWebview.
        for (int i = 0; i < settings.length; i++) {
            // Set before the screen starts, so the round's web view is built from the new value.
            AppDriver.metaData().putString("XINXIN_WEBVIEW", settings[i]);
            ActivityController<? extends Activity> controller = AppDriver.startGameScreen();
            Activity game = controller.get();
            AppDriver.idleUntil("the login dialog", () -> AppDriver.fragment(game, XxLoginDialog.class) != null);
            View content = ((ViewGroup) game.findViewById(android.R.id.content)).getChildAt(0);
            assertEquals(views[i], content.getClass());
            AppDriver.login(game, "viewer", "secret1");
            AppDriver.idleUntil("the game page loads", () -> AppDriver.loadedUrl(game) != null);
            String url = AppDriver.loadedUrl(game);
            assertTrue(url, url.startsWith("https://") && url.contains("/h5InGame/?appid=1001&uname=viewer&uid=")
                    && url.contains("&agent_id=100&site_id=200"));
            // the session id in the game's address is not written to the log
            String session = "sessionid=" + XXSDK.getInstance().getUser().getToken();
            // Scans every log line Robolectric captured so far for the exact sessionid=token text.
            assertTrue(ShadowLog.getLogs().stream().noneMatch(item -> item.msg.contains(session)));

            if (settings[i].contains("cache")) {
                // a configured extension is fetched once, then served from disk even offline
                String res = "http://game.example/res/" + settings[i] + ".lh";
                // On the first call the file is not on disk, so the interceptor fetches it through
                // the backend, which echoes the path back in a small page.
                String page = intercept(content, res);
                assertEquals("<html><body>/res/" + settings[i] + ".lh</body></html>", page);
                String port = System.getProperty("http.proxyPort");
                // Binding port 0 and then closing the socket gives a port nothing listens on, so
                // any fetch through the proxy would fail and the equal answer must come from the
                // disk cache.
                try (ServerSocket closed = new ServerSocket(0)) {
                    System.setProperty("http.proxyPort", String.valueOf(closed.getLocalPort()));
                }
                assertEquals(page, intercept(content, res));
                // Puts the proxy back so the later rounds reach the backend again.
                System.setProperty("http.proxyPort", port);
                // html is not a cached extension, so the interceptor returns null and leaves the
                // load to the web view.
                assertNull(intercept(content, "http://game.example/index.html"));
            }

            // the page's bridge: switchUser logs out
            View system = content instanceof WebView ? content : ((com.tencent.smtt.sdk.WebView) content).getView();
            // Lets 600 ms pass so the bridge call is not taken as a double click.
            AppDriver.pass("the double-click time passed", 600);
            ((WebJs) shadowOf((WebView) system).getJavascriptInterface("xinAnd")).switchUser();
            // Logging out is seen as about:blank in the view together with a reopened login
            // dialog, and both are awaited.
            AppDriver.idleUntil("logged out", () -> "about:blank".equals(AppDriver.loadedUrl(game))
                    && AppDriver.fragment(game, XxLoginDialog.class) != null);

            XxAPI.getInstance().exit(game);
            // Taking the screen through pause, stop and destroy keeps one round's activity from
            // carrying into the next.
            controller.pause().stop().destroy();
            AppDriver.pass("the double-click time passed", 600);
        }
    }

    // The client's answer to the page's GET: the body, or null (the web view loads it).
    private static String intercept(View view, String url) throws Exception {
        Get get = new Get(Uri.parse(url));
        if (view instanceof WebView) {
            WebView system = (WebView) view;
            // Robolectric keeps the system view's client on its shadow, while the X5 view returns
            // its own client; both accept the same Get.
            var response = shadowOf(system).getWebViewClient().shouldInterceptRequest(system, get);
            // readAllBytes drains the stream the cache handed out, and the bytes are decoded with
            // the platform charset.
            return response == null ? null : new String(response.getData().readAllBytes());
        }
        com.tencent.smtt.sdk.WebView x5 = (com.tencent.smtt.sdk.WebView) view;
        var response = x5.getWebViewClient().shouldInterceptRequest(x5, get);
        return response == null ? null : new String(response.getData().readAllBytes());
    }

    // A GET, as the system and X5 web views hand it to their client.
    private static class Get implements WebResourceRequest,
            com.tencent.smtt.export.external.interfaces.WebResourceRequest {
        final Uri url;
        Get(Uri url) { this.url = url; }
        public Uri getUrl() { return url; }
        /**
         * Each Get is a plain sub-resource GET with no redirect, no gesture and an empty header
         * map, so it adds no headers of its own to a fetch.
         */
        public boolean isForMainFrame() { return false; }
        public boolean isRedirect() { return false; }
        public boolean hasGesture() { return false; }
        public String getMethod() { return "GET"; }
        public Map<String, String> getRequestHeaders() { return new HashMap<>(); }
    }
}
