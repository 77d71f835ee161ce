package com.zennolio.gamesdk.utils;

import android.content.Context;

public class LoginInfoUtils {

    /**
     * Keeps the last login for auto login: the account, and the password only when savePsd.
     * Kept in the app's own settings (read back by XxUtils.getStringKeyForValue), as apps may no
     * longer write to shared storage.
     */
    public static void addLoginInfoToSDCard(Context context, String uname, String psd, boolean savePsd) {
        SPUtils.put(context, "xinxin_account", uname);
        // Without savePsd, the password from an earlier login is overwritten with "" rather than
        // kept.
        SPUtils.put(context, "xinxin_password", savePsd ? psd : "");
    }
}
