/*
 * Server answer carrying an int state next to ret and msg.
 */
package com.zennolio.gamesdk.net.model;

public class ChackAccountUpgradeBean extends BaseData {
    private int state;

    public int getState() {
        return state;
    }
}
