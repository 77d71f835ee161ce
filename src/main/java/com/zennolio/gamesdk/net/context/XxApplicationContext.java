package com.zennolio.gamesdk.net.context;

import android.util.Base64;

import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.spec.PKCS8EncodedKeySpec;

// The device id and the RSA key that encrypts it (BaseService.encryptUDID).
public class XxApplicationContext {
    private static XxApplicationContext mInstance;

    public String UDID;
    public PrivateKey privateKey;

    /**
     * Synchronized, so only one instance is ever created.
     */
    public static synchronized XxApplicationContext shareContext() {
        if (mInstance == null) {
            mInstance = new XxApplicationContext();
        }
        return mInstance;
    }

    // key: base64 PKCS#8 RSA private key, as the server's getprivkey answer gives it
    public void constructPrivateKey(String key) throws GeneralSecurityException {
        // Bad base64 throws IllegalArgumentException, not GeneralSecurityException.
        byte[] der = Base64.decode(key, Base64.DEFAULT);
        // A key that is not PKCS#8 RSA throws here, and the previous privateKey stays.
        privateKey = KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(der));
    }
}
