package com.zennolio.test;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.zennolio.game.sdk.XXSDK;
import com.zennolio.game.sdk.XxCrashHandler;
import com.zennolio.mobile.activity.XinxinH5GameActivity;
import com.zennolio.mobile.dmcq.MainActivity;
import com.zennolio.mobile.webview.H5Webview;
import com.zennolio.mobile.webview.H5X5CacheWebview;
import com.zennolio.mobile.webview.H5X5Webview;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

// App start: XXApplication, the launcher, the web view choice and X5 init, the game screen.
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Rule
    public AppDriver app = new AppDriver();

    @Test
    public void theLauncherOpensTheGameScreenInTheChosenWebView() throws Exception {
        // the manifest's XXApplication read the developer config and put in the crash handler
        assertSame(RuntimeEnvironment.getApplication(), XXSDK.getInstance().getApplication());
        // The value comes from the developer config that the manifest's XXApplication reads.
        assertEquals("dmcq_app_key", XXSDK.getInstance().getAppKey());
        assertSame(XxCrashHandler.getInstance(), Thread.getDefaultUncaughtExceptionHandler());

        // a crash before any screen is up is still reported to the log server
        Thread crashing = new Thread(() -> {
            throw new IllegalStateException("early crash");
        });
        crashing.start();
        crashing.join();
        Map<String, String> report = app.backend.lastRequest("/mpsw/log.php", "");
        // String.valueOf puts "null" in the message when no report came.
        assertTrue(String.valueOf(report), report != null && report.get("log").contains("early crash"));

        Activity game = app.launch();
        assertTrue(game instanceof XinxinH5GameActivity);
        assertTrue(content(game) instanceof H5Webview);

        // x5 and x5cache go through X5Handler's X5 init first; the second start is in the same process
        for (String webview : new String[] {"x5", "x5cache"}) {
            // Changed before the launcher reads it. The loop's second start runs in the same
            // process as the first.
            AppDriver.metaData().putString("XINXIN_WEBVIEW", webview);
            Activity launcher = Robolectric.buildActivity(MainActivity.class).setup().get();
            AppDriver.idleUntil("X5Handler opens the game screen",
                    () -> shadowOf(launcher).peekNextStartedActivity() != null);
            // The launcher finishes itself once it has opened the game screen.
            assertTrue(launcher.isFinishing());
            Activity x5Game = Robolectric.buildActivity(XinxinH5GameActivity.class,
                    shadowOf(launcher).getNextStartedActivity()).setup().get();
            // The exact class is compared, so only H5X5Webview passes for x5 and only
            // H5X5CacheWebview for x5cache.
            assertEquals("x5".equals(webview) ? H5X5Webview.class : H5X5CacheWebview.class, content(x5Game).getClass());
        }
    }

    private static View content(Activity activity) {
        return ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
    }
}
