/*
 * Checks the announcement dialog shown after init and the notice in the pay dialog. After launch
 * the notice dialog loads a page whose url carries the app id, and cancelling closes it. After
 * login the notice is requested again with the same device_id, and the dialog must stay closed. A
 * pay call then opens the pay dialog, whose notice row turns visible with its text; the pmd
 * request carries the current session id.
 */
package com.zennolio.test;

import android.app.Activity;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.zennolio.game.sdk.XXPayParams;
import com.zennolio.gamesdk.XxAPI;
import com.zennolio.gamesdk.dialog.XxNoticeBeforeLoginDialog;
import com.zennolio.gamesdk.dialog.XxPayDialog;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

// The announcement dialog after init and login (shown once per device), the pay dialog's scrolling notice.
@RunWith(RobolectricTestRunner.class)
public class NoticeTest {

    @Rule
    public AppDriver app = new AppDriver();

    @Test
    public void noticeShowsOnceAfterInitThenThePayDialogScrollsItsNotice() {
        app.backend.register("reader1", "secret1");
        Activity game = app.launch();
        // The notice appears after init alone, before any login.
        AppDriver.idleUntil("the notice shows", () -> AppDriver.fragment(game, XxNoticeBeforeLoginDialog.class) != null);
        View notice = AppDriver.fragment(game, XxNoticeBeforeLoginDialog.class).getView();
        // The appid 1001 is the app id the SDK was configured with.
        assertEquals("http://face.sdkportal.example/notice/index.html?appid=1001",
                shadowOf((WebView) AppDriver.view(notice, "xinxin_wv_notice")).getLastLoadedUrl());
        AppDriver.view(notice, "xinxin_btn_cancel").performClick();
        AppDriver.idleUntil("the notice is closed", () -> AppDriver.fragment(game, XxNoticeBeforeLoginDialog.class) == null);

        // after login the notice is asked for again: this device saw it, so it stays closed
        Map<String, String> firstAsk = app.backend.lastRequest("/mpsw/index.php", "news");
        AppDriver.login(game, "reader1", "secret1");
        AppDriver.idleUntil("the notice is asked again", () -> app.backend.lastRequest("/mpsw/index.php", "news") != firstAsk);
        // Both requests report the same device_id, the per-device key that the show-once rule
        // depends on.
        assertEquals(firstAsk.get("device_id"), app.backend.lastRequest("/mpsw/index.php", "news").get("device_id"));
        AppDriver.idleUntil("the game page loads", () -> AppDriver.loadedUrl(game) != null);
        // Login is done and the page has loaded, yet the notice fragment is still absent.
        assertNull(AppDriver.fragment(game, XxNoticeBeforeLoginDialog.class));

        XXPayParams params = new XXPayParams();
        // Only the price is set; the notice check does not depend on any other pay parameter.
        params.setPrice(6);
        XxAPI.getInstance().pay(game, params);
        AppDriver.idleUntil("the pay dialog shows", () -> AppDriver.fragment(game, XxPayDialog.class) != null);
        View dialog = AppDriver.fragment(game, XxPayDialog.class).getView();
        // The notice row becomes visible only some time after the dialog opens, so it is waited
        // for rather than checked at once.
        AppDriver.idleUntil("the notice scrolls", () -> AppDriver.view(dialog, "xinxin_ll_notify").getVisibility() == View.VISIBLE);
        assertEquals("充值请认准官方渠道，谨防上当受骗", ((TextView) AppDriver.view(dialog, "xinxin_tv_notify")).getText().toString());
        assertEquals(XxAPI.getInstance().getSessionId(game), app.backend.lastRequest("/mpsw/index.php", "pmd").get("phpsessid"));
    }
}
