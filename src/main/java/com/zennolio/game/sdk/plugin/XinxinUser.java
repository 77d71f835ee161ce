package com.zennolio.game.sdk.plugin;

import android.util.Log;

import com.zennolio.game.sdk.XXPluginFactory;
import com.zennolio.game.sdk.XXUserExtraData;

import java.lang.reflect.Method;

/**
 * The channel user plugin (type 1). Plugins share no interface, so their methods are called by
 * name; with no plugin, or a plugin without the method, a call does nothing.
 */
public class XinxinUser {
	private static XinxinUser instance;
	private Object userPlugin;

	private XinxinUser() {
	}

	public static XinxinUser getInstance() {
		if (instance == null) {
			instance = new XinxinUser();
		}
		return instance;
	}

	public void init() {
		userPlugin = XXPluginFactory.getInstance().initPlugin(1);
	}

	public void login() {
		call(userPlugin, "login");
	}

	public void logout() {
		call(userPlugin, "logout");
	}

	public void exit() {
		call(userPlugin, "exit");
	}

	public void submitExtraData(XXUserExtraData data) {
		call(userPlugin, "submitExtraData", data);
	}

	public boolean isSupport(String method) {
		// Any result other than Boolean.TRUE, null included, reads as unsupported.
		return Boolean.TRUE.equals(call(userPlugin, "isSupport", method));
	}

	/** Calls the plugin's public method of that name and argument count; null when there is none. */
	static Object call(Object plugin, String name, Object... args) {
		if (plugin == null) {
			return null;
		}
		for (Method m : plugin.getClass().getMethods()) {
			// Matching uses only the name and argument count. Among overloads of equal count, the
			// first in getMethods order is taken; wrong argument types then fail inside invoke.
			if (m.getName().equals(name) && m.getParameterTypes().length == args.length) {
				try {
					// Exceptions thrown inside the plugin arrive wrapped, and are logged rather
					// than rethrown.
					return m.invoke(plugin, args);
				} catch (Exception e) {
					Log.e("xinxin", "plugin call " + name + " failed: " + e);
					return null;
				}
			}
		}
		Log.i("xinxin", plugin.getClass().getName() + " has no " + name);
		return null;
	}
}
