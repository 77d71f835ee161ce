package com.zennolio.gamesdk.net.model;

/**
 * Not a BaseData, so it is parsed without ret or msg.
 */
public class PrivateKeyResult {
    // base64 PKCS#8 RSA private key
    private String pri_k2;

    public String getPri_k2() {
        return pri_k2;
    }
}
