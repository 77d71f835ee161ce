/*
 * Static lookups about the running app and the device. They read agent and site ids from manifest
 * meta-data, the package's version name and code, whether another package is installed, and
 * whether a network is connected. A failed lookup gives "", 0 or false instead of throwing.
 */
package com.zennolio.gamesdk.base;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.zennolio.game.sdk.utils.XXHttpUtils;

public class CommonFunctionUtils {

    public static String getAgentId(Context context) {
        return getMetaData(context, "XINXIN_AGENT_ID");
    }

    public static String getSiteId(Context context) {
        return getMetaData(context, "XINXIN_SITE_ID");
    }

    // "" when absent
    private static String getMetaData(Context context, String key) {
        String value = XXHttpUtils.getStringFromMateData(context, key);
        return value == null ? "" : value;
    }

    public static String getVersion(Context context) {
        try {
            // The app looks up its own package, so NameNotFoundException is not expected; the
            // catch still returns "".
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return "";
        }
    }

    public static int getVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return 0;
        }
    }

    public static boolean isAppInstalled(Context context, String packageName) {
        try {
            // Only whether the package exists matters: the PackageInfo is dropped, and
            // NameNotFoundException means it is not installed.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static boolean isNetWorkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        // The network must be connected, not just connecting: a network that is still connecting
        // gives false, and so does having no active network.
        return info != null && info.isConnected();
    }
}
