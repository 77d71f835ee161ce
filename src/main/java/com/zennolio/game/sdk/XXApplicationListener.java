package com.zennolio.game.sdk;

import android.content.Context;
import android.content.res.Configuration;

/**
 * A proxy or game application named in the manifest meta-data; XXSDK forwards the
 * application callbacks to it.
 */
public interface XXApplicationListener {
	/**
	 * The three methods mirror Application.onCreate, attachBaseContext and onConfigurationChanged.
	 */
	void onTwProxyCreate();

	void onTwProxyAttachBaseContext(Context base);

	void onTwProxyConfigurationChanged(Configuration newConfig);
}
