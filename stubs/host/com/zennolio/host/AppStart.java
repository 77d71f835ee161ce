/*
 * The start: runs the app the way Android would, on Robolectric (the stand-in for the Android host),
 * against BackendStandIn. Launches the manifest's launcher, lets the app's own flow run (launcher, X5
 * check, game screen, SDK init, login screen) and prints what the screen shows. Not a test: it asserts
 * nothing, and its name keeps it out of `mvn test`.
 */
package com.zennolio.host;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.zennolio.mobile.dmcq.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        BackendStandIn backend = BackendStandIn.start();
        try {
            Activity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
            print("activity", activity.getClass().getName());
            long end = System.currentTimeMillis() + 30000;
            long lastChange = System.currentTimeMillis();
            int dialogs = 0;
            // runs until the screen has stayed the same for three seconds
            while (System.currentTimeMillis() < end && System.currentTimeMillis() - lastChange < 3000) {
                ShadowLooper.idleMainLooper();
                Intent next = shadowOf(activity).getNextStartedActivity();
                if (next != null) {
                    activity = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
                            .asSubclass(Activity.class), next).setup().get();
                    print("activity", activity.getClass().getName());
                    lastChange = System.currentTimeMillis();
                }
                while (dialogs < ShadowDialog.getShownDialogs().size()) {
                    Dialog dialog = ShadowDialog.getShownDialogs().get(dialogs++);
                    print("dialog", dialog.getClass().getName());
                    printTexts(dialog.getWindow().getDecorView());
                    lastChange = System.currentTimeMillis();
                }
                Thread.sleep(50);
            }
            if (ShadowToast.getTextOfLatestToast() != null) {
                print("toast", ShadowToast.getTextOfLatestToast());
            }
        } finally {
            backend.stop();
        }
    }

    private static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof EditText) {
            EditText edit = (EditText) view;
            print("  field", edit.getText() + (edit.getHint() != null ? " [" + edit.getHint() + "]" : ""));
        } else if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            print("  text", ((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    private static void print(String what, String text) {
        System.out.println("[screen] " + what + ": " + text);
    }
}
