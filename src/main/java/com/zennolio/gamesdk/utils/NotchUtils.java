/*
 * Reads screen facts for layout: whether the window has a display cutout, and the status bar
 * height in pixels.
 */
package com.zennolio.gamesdk.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.view.WindowInsets;

public class NotchUtils {

    public static boolean hasNotch(Context context) {
        // Cutout insets exist only from Android 9 (API 28) and need an Activity's window; any
        // other case answers false.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P && context instanceof Activity) {
            WindowInsets insets = ((Activity) context).getWindow().getDecorView().getRootWindowInsets();
            // Root insets are null before the view is attached, so an early call answers false.
            return insets != null && insets.getDisplayCutout() != null;
        }
        return false;
    }

    public static int getStatusBarHeight(Context context) {
        int resId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        // An id of 0 means the platform dimension was not found, and the height is then 0.
        return resId > 0 ? context.getResources().getDimensionPixelSize(resId) : 0;
    }
}
