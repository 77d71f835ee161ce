package com.zennolio.gamesdk.utils;

import android.content.Context;

import com.zennolio.game.sdk.XXSDK;

public class XxUtils {

    /**
     * Resource id by type and name in the app's package, through the application context
     * (set by XXApplication.onCreate), so it works before initSDK.
     */
    public static int addRInfo(String type, String name) {
        return addRInfo(XXSDK.getInstance().getApplication(), type, name);
    }

    public static int addRInfo(Context context, String type, String name) {
        // Returns 0 when no resource has that name and type. For example, ("layout",
        // "xinxin_dialog_loading") finds R.layout.xinxin_dialog_loading.
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public static int getScreenWidth(Context context) {
        // Measured in pixels, for the current orientation.
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * The string saved under the key ("" when none), e.g. the account and password
     * LoginInfoUtils keeps for auto login.
     */
    public static String getStringKeyForValue(Context context, String key) {
        return (String) SPUtils.get(context, key, "");
    }
}
