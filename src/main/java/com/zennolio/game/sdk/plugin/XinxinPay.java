/*
 * Singleton that holds the type-2 plugin. init must run before pay: until then payPlugin is null,
 * and the call does nothing.
 */
package com.zennolio.game.sdk.plugin;

import com.zennolio.game.sdk.XXPayParams;
import com.zennolio.game.sdk.XXPluginFactory;

/**
 * The channel pay plugin (type 2), called by name as in XinxinUser.
 */
public class XinxinPay {
	private static XinxinPay instance;
	private Object payPlugin;

	private XinxinPay() {
	}

	public static XinxinPay getInstance() {
		if (instance == null) {
			instance = new XinxinPay();
		}
		return instance;
	}

	public void init() {
		payPlugin = XXPluginFactory.getInstance().initPlugin(2);
	}

	public void pay(XXPayParams params) {
		XinxinUser.call(payPlugin, "pay", params);
	}
}
