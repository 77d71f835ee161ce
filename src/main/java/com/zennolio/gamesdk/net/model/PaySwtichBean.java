/*
 * Server answer carrying a platform string next to ret and msg.
 */
package com.zennolio.gamesdk.net.model;

public class PaySwtichBean extends BaseData {
    private String platform;

    public String getPlatform() {
        return platform;
    }
}
