/*
 * Logs the same account out three ways in turn: the XxAPI call, the float menu's unsubscribe
 * entry, and the page's switchUser through the JavaScript interface named xinAnd. The account logs
 * back in after each one. After every logout, assertLoggedOut checks one shared end state.
 * awaitGame then waits for the game page to load for the new uid before the next way is tried.
 */
package com.zennolio.test;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.zennolio.gamesdk.XxAPI;
import com.zennolio.gamesdk.dialog.XxLoginDialog;
import com.zennolio.gamesdk.floatView.XxFloatView;
import com.zennolio.gamesdk.utils.SPUtils;
import com.zennolio.mobile.webview.js.WebJs;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

// Logout from the API, the float menu and the page's switchUser; onLogoutResult, login again.
@RunWith(RobolectricTestRunner.class)
public class LogoutTest {

    @Rule
    public AppDriver app = new AppDriver();

    @Test
    public void eachLogoutBlanksThePageAndShowsTheLoginDialogForTheNextLogin() {
        Activity game = app.launchLoggedIn("player1", "secret1");
        // Besides waiting for the page, awaitGame lets 500 ms pass, so the next click is not taken
        // as part of a double click.
        awaitGame(game);

        XxAPI.getInstance().logout(game);
        assertLoggedOut(game);
        AppDriver.login(game, "player1", "secret1");
        awaitGame(game);

        // Clicking the float image opens its menu, and the unsubscribe entry there starts the
        // logout.
        AppDriver.view(XxFloatView.getInstance().getContentView(), "img_floatwindows").performClick();
        AppDriver.shown(game, "xinxin_tv_unsubscribe").performClick();
        assertLoggedOut(game);
        AppDriver.login(game, "player1", "secret1");
        awaitGame(game);

        // The content's first child is the SDK's WebView; its getView gives the platform WebView,
        // whose Robolectric shadow exposes the registered JavaScript interfaces.
        View web = ((com.tencent.smtt.sdk.WebView) ((ViewGroup) game.findViewById(android.R.id.content)).getChildAt(0)).getView();
        ((WebJs) shadowOf((android.webkit.WebView) web).getJavascriptInterface("xinAnd")).switchUser();
        assertLoggedOut(game);
        AppDriver.login(game, "player1", "secret1");
        awaitGame(game);
    }

    private void assertLoggedOut(Activity game) {
        AppDriver.idleUntil("the login dialog shows again", () -> AppDriver.fragment(game, XxLoginDialog.class) != null);
        // Logout blanks the game page by loading about:blank.
        assertEquals("about:blank", AppDriver.loadedUrl(game));
        assertNull(XxAPI.getInstance().getUid());
        assertFalse(XxFloatView.getInstance().isShowing());
        assertFalse((Boolean) SPUtils.get(game, "isautologin", true));
        // Every logout path, including the page's switchUser, sends the backend's unlogin action.
        assertTrue(app.backend.lastRequest("/mpsw/index.php", "unlogin") != null);
    }

    private static void awaitGame(Activity game) {
        // The url must contain "uid=<uid>&" exactly, so with uid 42 it needs "uid=42&"; a page
        // still loaded for an earlier or empty uid does not match.
        AppDriver.idleUntil("the game page loads for the user", () -> XxAPI.getInstance().getUid() != null
                && AppDriver.loadedUrl(game).contains("uid=" + XxAPI.getInstance().getUid() + "&"));
        assertEquals("player1", XxAPI.getInstance().getAccountName(game));
        assertTrue(XxFloatView.getInstance().isShowing());
        AppDriver.pass("the double-click time passed", 500);
    }
}
