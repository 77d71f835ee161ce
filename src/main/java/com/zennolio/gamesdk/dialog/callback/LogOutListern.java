/*
 * Single-method callback; the implementer decides what logOut does.
 */
package com.zennolio.gamesdk.dialog.callback;

public interface LogOutListern {
    void logOut();
}
