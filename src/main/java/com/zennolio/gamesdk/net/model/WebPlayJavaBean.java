package com.zennolio.gamesdk.net.model;

/**
 * data is a bare URL string, not an object.
 */
public class WebPlayJavaBean extends BaseData {
    // the pay page url
    private String data;

    public String getData() {
        return data;
    }
}
