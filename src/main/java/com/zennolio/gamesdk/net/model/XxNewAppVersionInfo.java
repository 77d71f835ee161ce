package com.zennolio.gamesdk.net.model;

/**
 * key is null when no new key comes; constructPrivateKey needs a non-null one.
 */
public class XxNewAppVersionInfo {
    // base64 PKCS#8 RSA private key, when the server hands a new one
    private String key;

    public String getKey() {
        return key;
    }
}
