/*
 * Walks one account through the login dialog twice on the same game screen. The first try uses a
 * wrong password, which must reach the backend's login action and raise a toast while the static
 * session in XxBaseInfo stays null. The second try uses the right password, which must load the
 * game page with the uid and session id that XxAPI reports. The null-session check only means
 * something because it runs before the successful login sets that shared field.
 */
package com.zennolio.test;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.zennolio.gamesdk.XxAPI;
import com.zennolio.gamesdk.dialog.XxLoginDialog;
import com.zennolio.gamesdk.net.status.XxBaseInfo;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

// Account login in the login dialog; a wrong password is refused.
@RunWith(RobolectricTestRunner.class)
public class AccountLoginTest {

    @Rule
    public AppDriver app = new AppDriver();

    @Test
    public void wrongPasswordIsRefusedThenTheRightOneLoadsTheGame() {
        // The account is registered before launch so the backend knows it when the dialog's
        // request arrives.
        app.backend.register("player1", "secret1");
        Activity game = app.launch();
        View dialog = AppDriver.fragment(game, XxLoginDialog.class).getView();
        ((TextView) AppDriver.view(dialog, "xinxin_account_hint")).setText("player1");
        ((TextView) AppDriver.view(dialog, "xinxin_psd_hint")).setText("wrong");
        AppDriver.view(dialog, "xinxin_btn_login_account").performClick();
        // This waits for both the request and the toast, because the request can be recorded
        // before its answer has run on the main looper, which idleUntil keeps turning.
        AppDriver.idleUntil("the refusal shows", () -> app.backend.lastRequest("/mpsw/index.php", "login") != null
                && ShadowToast.getLatestToast() != null);
        assertNull(XxBaseInfo.gSessionObj);

        AppDriver.login(game, "player1", "secret1");
        AppDriver.idleUntil("the game page loads", () -> AppDriver.loadedUrl(game) != null);
        String url = AppDriver.loadedUrl(game);
        assertEquals("player1", XxAPI.getInstance().getAccountName(game));
        // The trailing "&" stops a prefix from matching, so with uid 12 a URL holding "uid=123&"
        // fails the check.
        assertTrue(url, url.contains("uid=" + XxAPI.getInstance().getUid() + "&"));
        assertTrue(url, url.contains("sessionid=" + XxAPI.getInstance().getSessionId(game) + "&"));
    }
}
