/*
 * Forwards the Android application lifecycle to the XXSDK singleton. Android runs
 * attachBaseContext before onCreate, so the SDK first loads its config and builds its application
 * listeners, then onCreate hands over the application. Configuration changes are relayed as they
 * arrive.
 */
package com.zennolio.game.sdk;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.util.Log;

/**
 *  Config It in manifest.xml
 *  eg:
 *  <application
 *         android:name = "com.zennolio.game.sdk.XXApplication"
 *  </application>
 *
 */
public class XXApplication extends Application {
	@Override
	public void onCreate() {
		super.onCreate();
		Log.i("xinxin","application onAppCreate");
		// Comes after the SDK call, so the crash handler is installed once the SDK has the
		// application.
		XXSDK.getInstance().onAppCreate(this);
        XxCrashHandler.getInstance().init(this);
	}

	@Override
	public void attachBaseContext(Context base) {
		super.attachBaseContext(base);
		Log.i("xinxin","application attachBaseContext");
		XXSDK.getInstance().onAppAttachBaseContext(this, base);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		Log.i("xinxin","application onConfigurationChanged");
		XXSDK.getInstance().onAppConfigurationChanged(this, newConfig);
	}

	@Override
	public void onTerminate() {
		Log.i("xinxin","application onTerminate");
	}
}
