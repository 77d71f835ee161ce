/*
 * Provides device helpers: a device id from ANDROID_ID with a saved random fallback, and an
 * installed-app check handed to CommonFunctionUtils.
 */
package com.zennolio.gamesdk.statistics.util;

import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;

import com.zennolio.gamesdk.base.CommonFunctionUtils;
import com.zennolio.gamesdk.utils.SPUtils;

import java.util.UUID;

public class Util {

    /**
     * A stable id of this device: ANDROID_ID, or else an id made once and kept in the settings.
     */
    public static String getDeviceParams(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (!TextUtils.isEmpty(id)) {
            return id;
        }
        // The empty-string default makes SPUtils read the key as a String.
        id = (String) SPUtils.get(context, "xinxin_device_id", "");
        if (TextUtils.isEmpty(id)) {
            // A random UUID without dashes, 32 hex characters. It is saved, so later calls return
            // it until the app data is cleared.
            id = UUID.randomUUID().toString().replace("-", "");
            SPUtils.put(context, "xinxin_device_id", id);
        }
        return id;
    }

    public static boolean isAppInstalled(Context context, String packageName) {
        return CommonFunctionUtils.isAppInstalled(context, packageName);
    }
}
