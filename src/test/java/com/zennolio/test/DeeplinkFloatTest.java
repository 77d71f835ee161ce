package com.zennolio.test;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.zennolio.gamesdk.XxControlCenter;
import com.zennolio.gamesdk.dialog.XxLoginDialog;
import com.zennolio.mobile.activity.XinxinH5GameActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.Map;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.*;

// The deeplink float (XxControlCenter.setDeeplink) and the game-server upload (uploadGameInfo).
@RunWith(RobolectricTestRunner.class)
public class DeeplinkFloatTest {

    @Rule
    public AppDriver app = new AppDriver();

    @Test
    public void aDeeplinkShowsTheFloatAndTheGameServerIsUploaded() {
        app.backend.register("linked", "secret12");
        // the game screen opened by a deeplink, through its intent filter
        ActivityController<XinxinH5GameActivity> controller = Robolectric.buildActivity(XinxinH5GameActivity.class,
                link("dmcq://game?os=1&type=1")).setup();
        Activity game = controller.get();
        AppDriver.idleUntil("the login dialog shows", () -> AppDriver.fragment(game, XxLoginDialog.class) != null);
        AppDriver.login(game, "linked", "secret12");

        // The float shows a second later on the looper's clock, not in wall-clock time.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        View button = shown(game);
        assertNotNull("shown after a second", button);
        button.performClick();
        // A tap hides it.
        assertNull(shown(game));

        // links other than os=1&type=1, or malformed, show nothing
        controller.newIntent(link("dmcq://game?os=1&type=2"));
        controller.newIntent(link("dmcq://game?os=ios"));
        // An intent with no data counts as malformed.
        controller.newIntent(new Intent(Intent.ACTION_VIEW));
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertNull(shown(game));

        // a later link while the game runs shows it again, for half an hour from then
        ShadowLooper.idleMainLooper(20, TimeUnit.MINUTES);
        controller.newIntent(link("dmcq://game?os=1&type=1"));
        // This is 40 minutes after the first link but 20 after this one. The float still showing
        // proves the half hour counts from the latest link.
        ShadowLooper.idleMainLooper(20, TimeUnit.MINUTES);
        assertNotNull(shown(game));
        // At 31 minutes after the latest link it is gone.
        ShadowLooper.idleMainLooper(11, TimeUnit.MINUTES);
        assertNull(shown(game));

        // the player's game server goes to the backend with the account
        Map<String, String> sent = upload(app, "s17");
        assertEquals("linked s17", sent.get("uname") + " " + sent.get("server_id"));
    }

    private static Intent link(String uri) {
        return new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
    }

    private static View shown(Activity game) {
        return AppDriver.shown(game, "xinxin_deeplink_IB");
    }

    // uploadGameInfo; what reached the backend.
    static Map<String, String> upload(AppDriver app, String server) {
        XxControlCenter.getInstance().uploadGameInfo(server);
        // Waits for the "loginlog" request, then reads it again to return it.
        AppDriver.idleUntil("the upload came", () -> app.backend.lastRequest("/mpsw/index.php", "loginlog") != null);
        return app.backend.lastRequest("/mpsw/index.php", "loginlog");
    }
}
