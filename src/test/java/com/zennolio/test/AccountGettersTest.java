package com.zennolio.test;

import android.app.Activity;
import android.content.pm.ActivityInfo;

import com.zennolio.game.sdk.XXSDK;
import com.zennolio.gamesdk.XxAPI;
import com.zennolio.gamesdk.net.status.XxBaseInfo;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

// Account getters (getAccountName, getSessionId, getUid), setScreenOrientation, printVersion.
@RunWith(RobolectricTestRunner.class)
public class AccountGettersTest {

    @Rule
    public AppDriver app = new AppDriver();

    @Test
    public void theGettersAnswerForTheLoggedInAccountOnly() {
        XxAPI api = XxAPI.getInstance();
        // a channel build (channel 5): the channel's login, put off until the login type came, hands the game its user
        AppDriver.metaData().putInt("XINXIN_CHANNELID", 5);
        Activity channelGame = AppDriver.startGameScreen().get();
        // The url is only set once the channel login has loaded the game.
        AppDriver.idleUntil("the channel login loads the game", () -> AppDriver.loadedUrl(channelGame) != null);
        String url = AppDriver.loadedUrl(channelGame);
        // The getters must give the values the game url carries. The trailing & makes sure the
        // session id is matched whole.
        assertTrue(url, url.contains("&uname=" + api.getAccountName(channelGame) + "&uid=" + api.getUid()
                + "&sessionid=" + api.getSessionId(channelGame) + "&"));
        // the channel's logout is at once: the game logs in again right after
        api.logout(channelGame);
        // Null at once after logout, before the new login comes.
        assertNull(api.getAccountName(channelGame));
        assertNull(api.getSessionId(channelGame));
        assertNull(api.getUid());
        // Waits for the new login, so it does not run into the own-channel part below.
        AppDriver.idleUntil("the channel login again", () -> XXSDK.getInstance().getUser() != null);
        // the SDK takes a login within 500 ms of the last one for a double click
        AppDriver.pass("the double-click time passed", 500);

        // the SDK's own channel: what the SDK sends the server for the logged-in account
        AppDriver.metaData().remove("XINXIN_CHANNELID");
        app.backend.register("player11", "secret11");
        // Launched after the channel id is removed, so this screen reads the SDK's own channel.
        Activity game = app.launch();
        AppDriver.login(game, "player11", "secret11");
        AppDriver.idleUntil("the account check is sent",
                () -> app.backend.lastRequest("/mpsw/index.php", "accountUp") != null);
        Map<String, String> check = app.backend.lastRequest("/mpsw/index.php", "accountUp");
        assertEquals("player11", api.getAccountName(game));
        assertEquals(check.get("phpsessid"), api.getSessionId(game));
        assertEquals(check.get("uid"), api.getUid());

        api.logout(game);
        // Here logout is not at once, so the test waits for it before checking.
        AppDriver.idleUntil("the logout came", () -> XXSDK.getInstance().getUser() == null);
        assertNull(api.getAccountName(game));
        assertNull(api.getSessionId(game));
        assertNull(api.getUid());

        api.setScreenOrientation(XxAPI.SCREEN_ORIENTATION_LANDSCAPE);
        // Landscape maps to a sensor orientation, so the device can still turn between the two
        // landscape sides.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, XxBaseInfo.screenOrientation);
        api.setScreenOrientation(XxAPI.SCREEN_ORIENTATION_AUTO);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR, XxBaseInfo.screenOrientation);

        // the version printed is the one the SDK reports with its requests
        api.printVersion();
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("version");
        // The last entry is taken, since earlier calls may have logged under the same tag.
        assertEquals(check.get("sdkversion"), logs.get(logs.size() - 1).msg);
    }
}
