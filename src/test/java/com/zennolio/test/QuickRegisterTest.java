/*
 * Drives quick registration from the login dialog. The register link fills in a fetched account
 * name and password. Registering is refused with a toast, and no reg request is sent, until the
 * agreement box is checked. Once it is checked, reg is sent with the fetched name. A credentials
 * dialog then shows the account and password while login goes on underneath. The page loads with
 * the new session, and the account name is saved under xinxin_account.
 */
package com.zennolio.test;

import android.app.Activity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.zennolio.gamesdk.XxAPI;
import com.zennolio.gamesdk.dialog.XxLoginDialog;
import com.zennolio.gamesdk.dialog.XxRegisterQuickDialog;
import com.zennolio.gamesdk.utils.XxUtils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

// Quick registration: fetch an account, agreement check, register, credentials dialog, logged in.
@RunWith(RobolectricTestRunner.class)
public class QuickRegisterTest {

    @Rule
    public AppDriver app = new AppDriver();

    @Test
    public void fetchedAccountRegistersOnlyWithTheAgreementAndLogsIn() {
        Activity game = app.launch();
        // The login dialog is read straight after launch, without waiting for it.
        View dialog = AppDriver.fragment(game, XxLoginDialog.class).getView();
        AppDriver.view(dialog, "xinxin_tv_registeraccount").performClick();
        TextView account = AppDriver.view(dialog, "xinxin_account_login_account");
        TextView password = AppDriver.view(dialog, "xinxin_account_login_password");
        // The account and password arrive some time after the click, so the test waits until the
        // account field has text.
        AppDriver.idleUntil("an account is fetched", () -> account.length() > 0);
        String uname = account.getText().toString();
        String pwd = password.getText().toString();
        assertTrue(pwd.length() > 0);

        AppDriver.view(dialog, "xinxin_account_login_reg").performClick();
        assertEquals("请先同意协议", ShadowToast.getTextOfLatestToast());
        // A null last request means no reg request was sent at all.
        assertNull(app.backend.lastRequest("/mpsw/index.php", "reg"));

        ((CheckBox) AppDriver.view(dialog, "xinxin_cb_register_agreement")).setChecked(true);
        AppDriver.view(dialog, "xinxin_account_login_reg").performClick();
        AppDriver.idleUntil("the credentials dialog shows", () -> AppDriver.fragment(game, XxRegisterQuickDialog.class) != null);
        View credentials = AppDriver.fragment(game, XxRegisterQuickDialog.class).getView();
        // The credentials dialog shows exactly the fetched name and password, each after a fixed
        // label.
        assertEquals("账号：" + uname, ((TextView) AppDriver.view(credentials, "xinxin_tv_account")).getText().toString());
        assertEquals("密码：" + pwd, ((TextView) AppDriver.view(credentials, "xinxin_tv_dialog_content")).getText().toString());
        assertEquals(uname, app.backend.lastRequest("/mpsw/index.php", "reg").get("uname"));

        // Login finishes while the credentials dialog is still open; the page is loaded before the
        // dialog is dismissed.
        AppDriver.idleUntil("the game page loads", () -> AppDriver.loadedUrl(game) != null);
        assertEquals(uname, XxAPI.getInstance().getAccountName(game));
        // The url must contain "sessionid=<session>&" exactly, so a partial or older session id
        // does not match.
        assertTrue(AppDriver.loadedUrl(game).contains("sessionid=" + XxAPI.getInstance().getSessionId(game) + "&"));
        assertNull(AppDriver.fragment(game, XxLoginDialog.class));
        assertEquals(uname, XxUtils.getStringKeyForValue(game, "xinxin_account"));
        // The credentials dialog is closed only after the login checks.
        AppDriver.view(credentials, "xinxin_sure_button").performClick();
        AppDriver.idleUntil("the credentials dialog closes", () -> AppDriver.fragment(game, XxRegisterQuickDialog.class) == null);
    }
}
