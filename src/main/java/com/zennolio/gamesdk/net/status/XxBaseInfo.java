package com.zennolio.gamesdk.net.status;

import android.content.Context;
import android.content.pm.ActivityInfo;

import com.zennolio.gamesdk.net.model.LoginReturn;

// The SDK's shared state: app info from the manifest, the current activity and login.
public class XxBaseInfo {
    public static String gAppId;
    public static String gAppKey;
    public static String gChannelId;
    public static String gIMEI;
    // the SDK version
    public static String gVersion = "v38.2.2";
    /**
     * These are set by the rest of the SDK and stay null until then.
     */
    public static Context gContext;
    public static LoginReturn gSessionObj;
    public static int isHaveAccountUpgrade;
    /**
     * This stays UNSPECIFIED until the game sets it. The game's landscape choice is stored as
     * SENSOR_LANDSCAPE.
     */
    public static int screenOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
}
