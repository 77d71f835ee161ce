package com.zennolio.test;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.zennolio.gamesdk.dialog.XxLoginDialog;
import com.zennolio.gamesdk.net.status.XxBaseInfo;
import com.zennolio.gamesdk.utils.XxUtils;
import com.zennolio.host.BackendStandIn;
import com.zennolio.mobile.dmcq.MainActivity;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.shadows.ShadowLooper;

import java.util.function.BooleanSupplier;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the app as Android would, against the backend stand-in: a JUnit rule that starts and stops
 * the stand-in, with the steps the tests share (launch, wait, find a dialog or a view, log in).
 */
public class AppDriver extends ExternalResource {

    public BackendStandIn backend;

    @Override
    protected void before() {
        // JUnit starts the backend before each test and stops it after, even when the test fails.
        backend = BackendStandIn.start();
    }

    @Override
    protected void after() {
        backend.stop();
    }

    /** The launcher, then the activity it starts, until the game screen's login dialog is up. */
    public Activity launch() {
        Activity game = startGameScreen().get();
        idleUntil("the login dialog shows", () -> fragment(game, XxLoginDialog.class) != null);
        return game;
    }

    /** The launcher, then the activity it starts (itself or through X5Handler's check). */
    public static ActivityController<? extends Activity> startGameScreen() {
        Activity launcher = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The launcher only records the intent it starts, and that can come later when X5Handler
        // checks first. Peeking leaves the intent in place, and the next line takes it.
        idleUntil("the launcher starts the game screen", () -> shadowOf(launcher).peekNextStartedActivity() != null);
        Intent next = shadowOf(launcher).getNextStartedActivity();
        try {
            // The class is read from the intent, so either launch path gives the activity that was
            // really asked for.
            return Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
                    .asSubclass(Activity.class), next).setup();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** The manifest's meta-data as the app reads them, for a test to change before the app reads them. */
    public static Bundle metaData() {
        Context context = RuntimeEnvironment.getApplication();
        // The mutable package info is used so the app sees a change made here. The change has to
        // come before the app reads the meta-data.
        return shadowOf(context.getPackageManager()).getInternalMutablePackageInfo(context.getPackageName())
                .applicationInfo.metaData;
    }

    /** Runs the main looper while that time passes (e.g. the SDK's 500 ms double-tap guard). */
    public static void pass(String what, long ms) {
        // Measured in wall-clock time, not the looper's clock. With 20 ms sleeps, 500 ms is about
        // 25 passes.
        long end = System.currentTimeMillis() + ms;
        idleUntil(what, () -> System.currentTimeMillis() > end);
    }

    /** Runs the main looper (and so the callbacks of requests) until the condition holds, 20 s at most. */
    public static void idleUntil(String what, BooleanSupplier condition) {
        // The looper is idled before the check, so a condition that holds after one pass returns
        // without sleeping. A 20000 ms limit with 20 ms sleeps allows about 1000 passes.
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            ShadowLooper.idleMainLooper();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting until " + what);
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** The added fragment (dialog) of that class, or null. */
    public static <T extends Fragment> T fragment(Activity activity, Class<T> type) {
        for (Fragment f : activity.getFragmentManager().getFragments()) {
            // Only added fragments count, so a dismissed dialog reads as null.
            if (type.isInstance(f) && f.isAdded()) {
                return type.cast(f);
            }
        }
        return null;
    }

    /** The view with that id name (found as the app finds it) under root. */
    public static <V extends View> V view(View root, String idName) {
        // The id is resolved by name through XxUtils.addRInfo, as the app resolves its own ids.
        return root.findViewById(XxUtils.addRInfo("id", idName));
    }

    /** The shown view with that id name in any window of the game (float menus are popups), or null. */
    public static View shown(Activity game, String idName) {
        // Popups are windows of their own, so every root the window manager holds is searched, not
        // just the activity's content.
        for (View root : ((ShadowWindowManagerImpl) Shadow.extract(game.getWindowManager())).getViews()) {
            View v = view(root, idName);
            if (v != null && v.isShown()) {
                return v;
            }
        }
        return null;
    }

    /** Fills the login dialog and taps login, until the session came. */
    public static void login(Activity game, String uname, String pwd) {
        View dialog = fragment(game, XxLoginDialog.class).getView();
        ((TextView) view(dialog, "xinxin_account_hint")).setText(uname);
        ((TextView) view(dialog, "xinxin_psd_hint")).setText(pwd);
        view(dialog, "xinxin_btn_login_account").performClick();
        // Waits on the global session, so a refused login fails here after 20 s. The extra idle
        // runs the callbacks that were posted with the answer.
        idleUntil("the login answer came", () -> XxBaseInfo.gSessionObj != null);
        ShadowLooper.idleMainLooper();
    }

    /** The registered account, logged in from the launcher on. */
    public Activity launchLoggedIn(String uname, String pwd) {
        backend.register(uname, pwd);
        Activity game = launch();
        login(game, uname, pwd);
        return game;
    }

    /** What the game screen's web view was last asked to load (X5's web view runs on the system one here). */
    public static String loadedUrl(Activity game) {
        View content = ((ViewGroup) game.findViewById(android.R.id.content)).getChildAt(0);
        // The X5 view wraps a system WebView, which getView unwraps so its shadow can be read.
        if (content instanceof com.tencent.smtt.sdk.WebView) {
            content = ((com.tencent.smtt.sdk.WebView) content).getView();
        }
        return shadowOf((WebView) content).getLastLoadedUrl();
    }
}
