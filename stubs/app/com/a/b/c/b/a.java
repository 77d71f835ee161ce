// Stand-in for the channel package's user plugin (type 1 in xinxin_plugin_config.xml), which is
// not part of this code base: it keeps a channel user key on the device and hands it to the SDK
// as the channel login; the backend stand-in's extLogin maps that key to an account.
package com.a.b.c.b;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.zennolio.game.sdk.XXSDK;

import java.util.UUID;

public class a {
	private static final String PREFS = "channel_user";
	private static final String KEY = "user_key";
	private Activity activity;

	public a(Activity activity) {
		this.activity = activity;
		// Reported once the plugin is stored, as a channel reports its init when ready.
		XXSDK.getInstance().runOnMainThread(new Runnable() {
			@Override
			public void run() {
				XXSDK.getInstance().onResult(1, "init success");
			}
		});
	}

	public void login() {
		SharedPreferences sp = activity.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
		String key = sp.getString(KEY, null);
		if (key == null) {
			key = "ch" + UUID.randomUUID().toString().replace("-", "");
			sp.edit().putString(KEY, key).apply();
		}
		Log.i("xinxin", "channel login done");
		XXSDK.getInstance().onLoginResult(key);
	}

	public void logout() {
		XXSDK.getInstance().onResult(8, "logout success");
	}

	public void exit() {
		XXSDK.getInstance().onResult(34, "exit success");
	}

	public boolean isSupport(String method) {
		return "login".equals(method) || "logout".equals(method) || "exit".equals(method);
	}
}
