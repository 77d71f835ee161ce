package com.zennolio.gamesdk.callback;

import com.zennolio.game.sdk.verify.XxUser;

/**
 * The game's listener for the result of a channel login.
 */
public interface LoginForResultListern {
    void onSucceed(XxUser user);

    /**
     * Carries the code and message of the failed channel login.
     */
    void onError(int code, String msg);
}
