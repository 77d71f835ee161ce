/*
 * Runs five starts of the game screen in one process, where each start depends on what the one
 * before saved on the device. A first manual login saves player1, so the next start shows the
 * countdown dialog and logs in by itself. After the password is changed on the server, the auto
 * login is refused and the login dialog returns. Switching accounts from the countdown must stop
 * its login. With remember-password unchecked no password is stored, so the last start shows the
 * login dialog with empty-field checks.
 */
package com.zennolio.test;

import android.app.Activity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.zennolio.gamesdk.XxAPI;
import com.zennolio.gamesdk.dialog.XxLoginDialog;
import com.zennolio.gamesdk.dialog.XxSwiAccountLoadingDialog;
import com.zennolio.gamesdk.net.service.LoginService;
import com.zennolio.gamesdk.net.status.XxBaseInfo;
import com.zennolio.gamesdk.utils.XxUtils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

// Auto login with the saved account (countdown dialog), switching account from it, no kept password.
@RunWith(RobolectricTestRunner.class)
public class AutoLoginTest {

    @Rule
    public AppDriver app = new AppDriver();

    @Test
    public void savedAccountLogsInByItselfUnlessSwitchedOrRefused() throws Exception {
        app.backend.register("player1", "secret1");
        app.backend.register("player2", "secret2");
        AppDriver.login(app.launch(), "player1", "secret1");

        // next start: the countdown dialog names the saved account, then logs it in
        Activity game = relaunch();
        View countdown = AppDriver.fragment(game, XxSwiAccountLoadingDialog.class).getView();
        // The countdown text carries the saved account name.
        assertEquals("亲爱的player1，登陆中", ((TextView) AppDriver.view(countdown, "xinxin_tv_loading_text")).getText().toString());
        assertLoadsGameAs(game, "player1");

        // the password changed on the server: the auto login is refused and the login dialog comes back
        assertEquals(1, new LoginService().changePassword("player1", "secret1", "secret9", XxBaseInfo.gAppId,
                XxAPI.getInstance().getSessionId(game)));
        // The saved password is now stale, so this auto login must fail.
        Activity refused = relaunch();
        AppDriver.idleUntil("the login dialog replaces the countdown",
                () -> AppDriver.fragment(refused, XxLoginDialog.class) != null);
        assertNull(XxBaseInfo.gSessionObj);
        // This is the toast the refused login shows.
        assertEquals("账号或密码错误", ShadowToast.getTextOfLatestToast());
        AppDriver.login(refused, "player1", "secret9");
        assertLoadsGameAs(refused, "player1");

        // switching account: the login dialog, and the countdown does not log the saved account in
        Activity switched = relaunch();
        AppDriver.view(AppDriver.fragment(switched, XxSwiAccountLoadingDialog.class).getView(), "xinxin_btn_swi_account")
                .performClick();
        AppDriver.idleUntil("the login dialog shows", () -> AppDriver.fragment(switched, XxLoginDialog.class) != null);
        // The looper runs for 2.5 s so any pending countdown would have fired. A still-null
        // session then shows that switching cancelled it.
        AppDriver.pass("the countdown would have run out", 2500);
        assertNull(XxBaseInfo.gSessionObj);
        View dialog = AppDriver.fragment(switched, XxLoginDialog.class).getView();
        ((CheckBox) AppDriver.view(dialog, "xinxin_cb_remember_pad")).setChecked(false);
        AppDriver.login(switched, "player2", "secret2");
        assertLoadsGameAs(switched, "player2");
        assertEquals("", XxUtils.getStringKeyForValue(switched, "xinxin_password"));

        // no kept password: the next start shows the login dialog, which refuses empty fields
        Activity next = relaunch();
        View login = AppDriver.fragment(next, XxLoginDialog.class).getView();
        TextView account = AppDriver.view(login, "xinxin_account_hint");
        TextView password = AppDriver.view(login, "xinxin_psd_hint");
        assertEquals("player2", account.getText().toString());
        assertEquals("", password.getText().toString());
        // An empty password is stopped before any request, with its own toast, as is an empty
        // account below. The null session afterwards confirms that neither click logged in.
        AppDriver.view(login, "xinxin_btn_login_account").performClick();
        assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
        account.setText("");
        password.setText("secret2");
        AppDriver.view(login, "xinxin_btn_login_account").performClick();
        assertEquals("请输入账号", ShadowToast.getTextOfLatestToast());
        assertNull(XxBaseInfo.gSessionObj);
        AppDriver.login(next, "player2", "secret2");
        assertLoadsGameAs(next, "player2");
    }

    /** The app started again (the launcher, then the game screen) until its first dialog shows. */
    private static Activity relaunch() {
        Activity game = AppDriver.startGameScreen().get();
        // The saved password decides which dialog shows, so either one ends the wait.
        AppDriver.idleUntil("a login screen shows", () -> AppDriver.fragment(game, XxSwiAccountLoadingDialog.class) != null
                || AppDriver.fragment(game, XxLoginDialog.class) != null);
        return game;
    }

    private static void assertLoadsGameAs(Activity game, String uname) {
        // The wait requires "sessionid=" in the URL, not just any loaded page.
        AppDriver.idleUntil("the game page loads", () -> AppDriver.loadedUrl(game) != null
                && AppDriver.loadedUrl(game).contains("sessionid="));
        assertEquals(uname, XxAPI.getInstance().getAccountName(game));
        // As in the account test, the trailing "&" keeps a longer uid from passing.
        assertTrue(AppDriver.loadedUrl(game).contains("uid=" + XxAPI.getInstance().getUid() + "&"));
    }
}
