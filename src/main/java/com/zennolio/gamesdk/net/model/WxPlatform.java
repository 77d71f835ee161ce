/*
 * Server answer carrying a platform string next to ret and msg.
 */
package com.zennolio.gamesdk.net.model;

public class WxPlatform extends BaseData {
    private String platform;

    public String getPlatform() {
        return platform;
    }
}
