/*
 * Wraps a string map with lookups. getInt trims the value and then parses it, so a missing key
 * throws NullPointerException and non-numeric text throws NumberFormatException.
 */
package com.zennolio.game.sdk;

import java.util.Map;

/**
 * The developer config (assets/xinxin_developer_config.properties) as key/value pairs.
 */
public class XXSDKParams {
	private Map<String, String> configs;

	public XXSDKParams(Map<String, String> configs) {
		this.configs = configs;
	}

	public boolean contains(String key) {
		return configs.containsKey(key);
	}

	public String getString(String key) {
		return configs.get(key);
	}

	public int getInt(String key) {
		return Integer.parseInt(configs.get(key).trim());
	}
}
