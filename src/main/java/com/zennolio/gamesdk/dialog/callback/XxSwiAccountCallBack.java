package com.zennolio.gamesdk.dialog.callback;

/**
 * The two outcomes of the switch-account countdown.
 */
public interface XxSwiAccountCallBack {
    // The countdown ran out: log in with the saved account.
    void timeOutLogin();

    // The user chose to switch account.
    void swiAccount();
}
