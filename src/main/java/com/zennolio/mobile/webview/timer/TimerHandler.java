package com.zennolio.mobile.webview.timer;

import android.app.Activity;
import android.os.Handler;

import com.zennolio.mobile.webview.inter.ITmer;

/**
 * Calls onTimesUp on the main thread once the time has passed.
 */
public class TimerHandler {

    public void start(Activity activity, long ms, final ITmer timer) {
        // No handle is kept, so it cannot be cancelled. It runs even after the activity finished
        // and holds timer until then.
        new Handler(activity.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                timer.onTimesUp();
            }
        }, ms);
    }
}
