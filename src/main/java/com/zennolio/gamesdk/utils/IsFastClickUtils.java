package com.zennolio.gamesdk.utils;

public class IsFastClickUtils {
    private static long lastClickTime;

    /**
     * True when the previous click was less than ms milliseconds ago.
     */
    public static boolean isFastClick(long ms) {
        long now = System.currentTimeMillis();
        // The first call is never fast, since lastClickTime starts at 0.
        boolean fast = lastClickTime > 0 && now - lastClickTime < ms;
        // Updated on every call, fast or not, so a steady run of quick clicks keeps counting as
        // fast.
        lastClickTime = now;
        return fast;
    }
}
