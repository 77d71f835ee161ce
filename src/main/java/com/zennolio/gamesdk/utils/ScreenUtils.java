/*
 * Maps the current configuration's orientation to the ActivityInfo constant an activity can be
 * locked to.
 */
package com.zennolio.gamesdk.utils;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;

public class ScreenUtils {

    /**
     * ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE or SCREEN_ORIENTATION_PORTRAIT, as the screen is now.
     */
    public static int getScreenOrientation(Context context) {
        // Square or undefined orientation falls through to portrait.
        if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            return ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
        }
        return ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
    }
}
