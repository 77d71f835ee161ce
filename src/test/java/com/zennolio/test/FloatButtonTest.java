/*
 * Runs the SDK's floating button through simulated touches in one Robolectric test. A drag docks
 * the button at the left or right edge, depending on which half of the screen it was let go in. An
 * idle button shrinks, and a tap brings it back and opens its menu, whose entries open the
 * customer service dialog, the account dialog and logout. Position is read from the window layout
 * params of the button's root view, and the shrunk state from the drawable resource its background
 * was created from. Each section starts where the previous one left the button, so the steps must
 * run in this order.
 */
package com.zennolio.test;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.zennolio.gamesdk.XxAPI;
import com.zennolio.gamesdk.dialog.XxAccountDialog;
import com.zennolio.gamesdk.dialog.XxContactCustomerServicesDialog;
import com.zennolio.gamesdk.dialog.XxLoginDialog;
import com.zennolio.gamesdk.floatView.XxFloatView;
import com.zennolio.gamesdk.utils.XxUtils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

// The float button: drag and dock, shrink when idle, menu: account, customer service, logout.
@RunWith(RobolectricTestRunner.class)
public class FloatButtonTest {

    @Rule
    public AppDriver app = new AppDriver();

    @Test
    public void dragDocksShrinksAndTheMenuOpensServiceAccountAndLogsOut() {
        // The game is already past login here, so the float view exists and its content view has
        // been laid out.
        Activity game = app.launchLoggedIn("floater", "secret12");
        XxFloatView floatView = XxFloatView.getInstance();
        View button = AppDriver.view(floatView.getContentView(), "img_floatwindows");
        int screen = XxUtils.getScreenWidth(game);
        // This width is the measured width of the content view; it is the basis for both the
        // full-docked and shrunk x values below.
        int width = floatView.getContentView().getWidth();

        // let go in the left half: docks left; its menu opens customer service
        drag(button, 10, 10, 60, 130);
        // An x of zero is the left screen edge.
        assertEquals(0, x(floatView));
        tap(button);
        AppDriver.shown(game, "xinxin_tv_customer_service").performClick();
        AppDriver.idleUntil("customer service",
                () -> AppDriver.fragment(game, XxContactCustomerServicesDialog.class) != null);
        View service = AppDriver.fragment(game, XxContactCustomerServicesDialog.class).getView();
        AppDriver.view(service, "xinxin_btn_cancel").performClick();

        // in the right half: docks right; idle, it shrinks half past the edge
        drag(button, 30, 130, screen - 100, 130);
        // Docked right, the whole button stays on screen: with a screen of 1080 and a width of
        // 162, x is 918.
        assertEquals(screen - width, x(floatView));
        // Shrunk, only width * 80 / 162 pixels stay on screen, using integer division: for a width
        // of 162 that is 80, so x becomes screen - 80.
        AppDriver.idleUntil("the button shrinks", () -> x(floatView) == screen - width * 80 / 162);
        assertTrue(small(button));

        // a touch brings it back; the account dialog shows the user and logs out
        tap(button);
        // The tap must restore the full-docked x before the menu entries are used.
        assertEquals(screen - width, x(floatView));
        AppDriver.shown(game, "xinxin_tv_account").performClick();
        AppDriver.idleUntil("the account dialog", () -> AppDriver.fragment(game, XxAccountDialog.class) != null);
        View dialog = AppDriver.fragment(game, XxAccountDialog.class).getView();
        // The account line is a fixed label followed by the account name used at login.
        assertEquals("账号：floater", text(dialog, "xinxin_tv_user_account"));
        assertEquals("ID：" + XxAPI.getInstance().getUid(), text(dialog, "xinxin_current_account"));
        AppDriver.view(dialog, "xinxin_logout_account").performClick();
        AppDriver.idleUntil("logged out", () -> loggedOut(game));
        assertNull(XxAPI.getInstance().getUid());

        // logged in again, it starts on the left and shrinks there; the menu logs out
        AppDriver.login(game, "floater", "secret12");
        // Re-login shows the float view again; the button is looked up afresh rather than reusing
        // the earlier reference.
        AppDriver.idleUntil("the button is back", floatView::isShowing);
        View again = AppDriver.view(floatView.getContentView(), "img_floatwindows");
        AppDriver.idleUntil("it shrinks", () -> small(again));
        // After logout and login the button starts at the left edge, even though it was last
        // docked right.
        assertEquals(0, x(floatView));
        tap(again);
        AppDriver.shown(game, "xinxin_tv_unsubscribe").performClick();
        AppDriver.idleUntil("logged out again", () -> loggedOut(game));
        // The menu's logout entry also reaches the backend's unlogin action.
        assertNotNull(app.backend.lastRequest("/mpsw/index.php", "unlogin"));
    }

    /**
     * Logout counts as finished only when the float view is hidden and the login dialog is
     * present; either one alone is an in-between state.
     */
    private static boolean loggedOut(Activity game) {
        return !XxFloatView.getInstance().isShowing() && AppDriver.fragment(game, XxLoginDialog.class) != null;
    }

    private static String text(View root, String idName) {
        return ((TextView) AppDriver.view(root, idName)).getText().toString();
    }

    /**
     * Robolectric's drawable shadow records the resource id a drawable was created from, so the
     * test compares it with the id XxUtils.addRInfo resolves for that drawable name.
     */
    private static boolean small(View button) {
        return shadowOf(button.getBackground()).getCreatedFromResId()
                == XxUtils.addRInfo("drawable", "xinxin_toolbar_normalbtn_left");
    }

    /**
     * The root view is the view held by the WindowManager, so its layout params are
     * WindowManager.LayoutParams, and their x is the window's horizontal position.
     */
    private static int x(XxFloatView floatView) {
        return ((WindowManager.LayoutParams) floatView.getContentView().getRootView().getLayoutParams()).x;
    }

    /**
     * All three events share the down time t, with the move and the up 50 and 100 ms later; the
     * always-true wait then idles once so that anything the touch handler posted gets run.
     */
    private static void drag(View button, int fromX, int fromY, int toX, int toY) {
        long t = SystemClock.uptimeMillis();
        button.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, fromY, 0));
        button.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, toX, toY, 0));
        button.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, toX, toY, 0));
        AppDriver.idleUntil("the drag is handled", () -> true);
    }

    private static void tap(View button) {
        // A tap is a drag that starts and ends at the same point; the test relies on this to open
        // the menu or to restore a shrunk button.
        drag(button, 5, 5, 5, 5);
    }
}
