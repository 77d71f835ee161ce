package com.zennolio.test;

import android.app.Activity;
import android.content.Context;

import com.a.b.c.b.b;
import com.zennolio.game.sdk.XXPayParams;
import com.zennolio.game.sdk.XXSDK;
import com.zennolio.game.sdk.verify.XXVerify;
import com.zennolio.game.sdk.verify.XxUser;
import com.zennolio.gamesdk.XxAPI;
import com.zennolio.gamesdk.dialog.XxLoginDialog;
import com.zennolio.gamesdk.net.status.XxBaseInfo;
import com.zennolio.gamesdk.net.utilss.MD5;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.Map;

import static org.junit.Assert.*;

// Channel plugins: login through XXSDK.onLoginResult, pay and exit; XXVerify.auth.
@RunWith(RobolectricTestRunner.class)
public class ChannelPluginTest {

    @Rule
    public AppDriver app = new AppDriver();

    @Test
    public void channelLoginPayAndExitGoThroughThePlugins() throws Exception {
        // Put as a string here, before the game screen starts and reads it.
        AppDriver.metaData().putString("XINXIN_CHANNELID", "88");
        Activity game = AppDriver.startGameScreen().get();

        // the plugin's channel login ends in the game's onLoginResult with the backend's user
        AppDriver.idleUntil("the game page loads", () -> AppDriver.loadedUrl(game) != null);
        XxUser user = XXSDK.getInstance().getUser();
        String key = game.getSharedPreferences("channel_user", Context.MODE_PRIVATE).getString("user_key", null);
        // The key the plugin keeps in its preferences becomes the SDK user id.
        assertEquals(key, user.getSdkUserID());
        assertTrue(AppDriver.loadedUrl(game).contains("uname=" + user.getUsername() + "&uid=" + user.getUserID()
                + "&sessionid=" + user.getToken()));
        assertNull(AppDriver.fragment(game, XxLoginDialog.class));

        // the game server goes to the backend with the channel account
        assertEquals(user.getUsername(), DeeplinkFloatTest.upload(app, "s1").get("uname"));

        // the backend verifies the channel key as the same user; an empty key is refused
        XxUser verified = XXVerify.auth(game, key);
        assertEquals(user.getUserID(), verified.getUserID());
        Map<String, String> sent = app.backend.lastRequest("/mpsw/index.php", "extLogin");
        // The sign is the MD5 of the app key followed by the time that was sent. For example, key
        // "k" and time "100" sign "k100".
        assertEquals(MD5.getMD5String(XxBaseInfo.gAppKey + sent.get("time")), sent.get("sign"));
        assertFalse(XXVerify.auth(game, "").isSuc());

        // a channel login the backend refuses reaches the game as a failed login
        XXSDK.getInstance().onLoginResult("");
        AppDriver.idleUntil("the failed login", () -> logged("onLoginResult false"));

        // channel pay: the channel's billing answers unpaid, then paid once it says so
        XXPayParams params = new XXPayParams();
        params.setPrice(6);
        XxAPI.getInstance().pay(game, params);
        // Logged as code 11 before setPaid(true) and 10 after, for the same params.
        AppDriver.idleUntil("unpaid", () -> logged("onPayResult 11"));
        b.setPaid(true);
        XxAPI.getInstance().pay(game, params);
        AppDriver.idleUntil("paid", () -> logged("onPayResult 10"));

        // exit through the plugin
        XxAPI.getInstance().exit(game);
        AppDriver.idleUntil("the game closes", game::isFinishing);
    }

    // What the game's XxSDKCallBack logged.
    private static boolean logged(String message) {
        // Only the "xinxin" tag is searched, and the whole message must match.
        return ShadowLog.getLogsForTag("xinxin").stream().anyMatch(item -> item.msg.equals(message));
    }
}
