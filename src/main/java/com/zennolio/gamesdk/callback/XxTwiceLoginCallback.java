package com.zennolio.gamesdk.callback;

/**
 * Told when the server refuses a channel login.
 */
public interface XxTwiceLoginCallback {
    /**
     * Takes no arguments, so the cause of the refusal is not passed on.
     */
    void onAuthFail();
}
