/*
 * Callback that TimerHandler runs on the main thread once its delay has passed.
 */
package com.zennolio.mobile.webview.inter;

/**
 * 计时结束回调
 */
public interface ITmer {

    void onTimesUp();
}
