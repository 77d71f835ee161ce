/*
 * Server answer with an int show value and a URL, besides ret and msg.
 */
package com.zennolio.gamesdk.net.model;

public class ShowPopImgData extends BaseData {
    private int show;
    private String url;

    public int getShow() {
        return show;
    }

    public String getUrl() {
        return url;
    }
}
