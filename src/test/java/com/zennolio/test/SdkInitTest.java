/*
 * Checks what XxAPI.initSDK does when the game activity starts. It sets the app id, app key and
 * channel id globals, sends an activation report with step 3 and the IMEI, and asks the login type
 * with a signed request. Starting the game activity again asks the login type again, which is
 * detected by a new notice request, but sends no second activation report.
 */
package com.zennolio.test;

import com.zennolio.gamesdk.net.status.XxBaseInfo;
import com.zennolio.gamesdk.net.utilss.MD5;

import com.zennolio.mobile.activity.XinxinH5GameActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;

// SDK init (XxAPI.initSDK): app info, first-install activation report, login type, onInitResult.
@RunWith(RobolectricTestRunner.class)
public class SdkInitTest {

    @Rule
    public AppDriver app = new AppDriver();

    @Test
    public void initReportsTheFirstInstallOnceAndAsksTheLoginType() {
        // the login dialog shows once onInitResult(1) came; the notice is asked after the login type
        app.launch();
        // The activation report uses an empty action; both requests are sent asynchronously, so
        // both are waited for.
        AppDriver.idleUntil("the activation report and the notice request are sent",
                () -> app.backend.lastRequest("/face/tj.php", "") != null
                        && app.backend.lastRequest("/mpsw/index.php", "news") != null);
        assertEquals("1001", XxBaseInfo.gAppId);
        assertEquals("dmcq_app_key", XxBaseInfo.gAppKey);
        assertEquals("67", XxBaseInfo.gChannelId);

        Map<String, String> activation = app.backend.lastRequest("/face/tj.php", "");
        assertEquals("1001", activation.get("gid"));
        assertEquals("3", activation.get("step"));
        assertFalse(XxBaseInfo.gIMEI.isEmpty());
        assertEquals(XxBaseInfo.gIMEI, activation.get("imei"));

        Map<String, String> loginType = app.backend.lastRequest("/mpsw/lyZt.php", "login");
        assertEquals("67", loginType.get("platform"));
        // The sign is the MD5 of the app id, the time and the platform joined with no separator:
        // with time "123" it is the MD5 of "100112367".
        assertEquals(MD5.getMD5String("1001" + loginType.get("time") + "67"), loginType.get("sign"));

        // the game screen's next start asks the login type again, but reports no second install
        Map<String, String> notice = app.backend.lastRequest("/mpsw/index.php", "news");
        // A second game activity is started, which runs init again.
        Robolectric.buildActivity(XinxinH5GameActivity.class).setup();
        AppDriver.idleUntil("the login type came again",
                () -> app.backend.lastRequest("/mpsw/index.php", "news") != notice);
        // assertSame shows the last activation request is still the very same map, so no second
        // report was sent.
        assertSame(activation, app.backend.lastRequest("/face/tj.php", ""));
    }
}
