/*
 * Collects device facts for reports: model, brand and OS release from Build, the kind of active
 * connection, and a device id from Util.getDeviceParams.
 */
package com.zennolio.gamesdk.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.zennolio.gamesdk.statistics.util.Util;

public class SystemUtil {

    public static String getSystemModel() {
        return Build.MODEL;
    }

    public static String getDeviceBrand() {
        return Build.BRAND;
    }

    public static String getSystemVersion() {
        return Build.VERSION.RELEASE;
    }

    /**
     * The connection in use: "WIFI", "2G", "3G", "4G", "5G", "MOBILE" (other mobile) or "" (none).
     */
    public static String getNetwordType(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo needs the ACCESS_NETWORK_STATE permission and returns null when
        // there is no default network. A network that is still connecting also answers "".
        NetworkInfo info = cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return "";
        }
        // Any other connected type, mobile or for example Ethernet, goes to the subtype switch.
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return "WIFI";
        }
        // The subtype is the TelephonyManager network type; e.g. NETWORK_TYPE_LTE gives "4G", and
        // Ethernet's subtype 0 gives "MOBILE".
        switch (info.getSubtype()) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
                return "2G";
            case TelephonyManager.NETWORK_TYPE_UMTS:
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_HSPAP:
            case TelephonyManager.NETWORK_TYPE_EHRPD:
                return "3G";
            case TelephonyManager.NETWORK_TYPE_LTE:
                return "4G";
            // These constants are compile-time ints, so the NR case also compiles for older OS
            // versions.
            case TelephonyManager.NETWORK_TYPE_NR:
                return "5G";
            // Any subtype not listed, including ones added in later OS versions, answers "MOBILE".
            default:
                return "MOBILE";
        }
    }

    /**
     * The device id sent as imei. The IMEI itself is closed to apps since Android 10, so the
     * stable device id stands for it.
     */
    public static String getDeviceId(Context context) {
        // Can be the ANDROID_ID or a saved random id, as Util decides.
        return Util.getDeviceParams(context);
    }
}
