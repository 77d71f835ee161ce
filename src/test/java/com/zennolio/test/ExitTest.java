/*
 * Backs out of a logged-in game three times. Cancel and the dialog's own back press must each
 * close the exit dialog with the game still running, and only the confirm button finishes the
 * activity. exitDialog waits on the main looper because the dialog fragment appears only after the
 * back press is handled.
 */
package com.zennolio.test;

import android.app.Activity;

import com.zennolio.gamesdk.fragmentdialog.XxExitDiglogFragment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

// Exit: the confirm dialog (XxExitDiglogFragment), whose confirm calls XxAPI.exit; onExitResult finishes the game.
@RunWith(RobolectricTestRunner.class)
public class ExitTest {

    @Rule
    public AppDriver app = new AppDriver();

    @Test
    public void exitFinishesTheGameOnlyWhenConfirmed() {
        Activity game = app.launchLoggedIn("player1", "secret1");
        game.onBackPressed();
        AppDriver.view(exitDialog(game).getView(), "xinxin_exit_cencal").performClick();
        AppDriver.idleUntil("the dialog closes", () -> AppDriver.fragment(game, XxExitDiglogFragment.class) == null);

        game.onBackPressed();
        // This back press goes to the dialog, not the activity, and must only close it.
        exitDialog(game).getDialog().onBackPressed();
        AppDriver.idleUntil("the dialog closes", () -> AppDriver.fragment(game, XxExitDiglogFragment.class) == null);
        assertFalse(game.isFinishing());

        game.onBackPressed();
        AppDriver.view(exitDialog(game).getView(), "xinxin_exit_sure").performClick();
        AppDriver.idleUntil("the game screen finishes", game::isFinishing);
        // Confirming also removes the dialog fragment.
        assertNull(AppDriver.fragment(game, XxExitDiglogFragment.class));
    }

    private static XxExitDiglogFragment exitDialog(Activity game) {
        AppDriver.idleUntil("the exit dialog shows", () -> AppDriver.fragment(game, XxExitDiglogFragment.class) != null);
        return AppDriver.fragment(game, XxExitDiglogFragment.class);
    }
}
