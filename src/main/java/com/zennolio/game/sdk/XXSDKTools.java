/*
 * Static helpers that read config from the app's assets, take a channel suffix from the installed
 * APK's entry names, and test strings for blankness. Read failures are logged under the "xinxin"
 * tag and come back as an empty map, null or "" instead of an exception.
 */
package com.zennolio.game.sdk;

import android.content.Context;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class XXSDKTools {

	/** Reads a .properties file from assets; missing or unreadable leaves the map empty. */
	public static Map<String, String> getAssetPropConfig(Context ctx, String assetName) {
		Map<String, String> map = new HashMap<String, String>();
		try {
			InputStream in = ctx.getAssets().open(assetName);
			Properties prop = new Properties();
			prop.load(in);
			in.close();
			for (String key : prop.stringPropertyNames()) {
				map.put(key, prop.getProperty(key));
			}
		} catch (IOException e) {
			Log.w("xinxin", "fail to load " + assetName);
		}
		return map;
	}

	/** Text of an asset file, or null when it is missing or unreadable. */
	public static String getAssetConfigs(Context ctx, String assetName) {
		try {
			InputStream in = ctx.getAssets().open(assetName);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int n;
			while ((n = in.read(buf)) != -1) {
				out.write(buf, 0, n);
			}
			in.close();
			// The bytes are decoded only after all of them are read, so a multi-byte UTF-8
			// character split across two 4096-byte reads still decodes correctly.
			return out.toString("UTF-8");
		} catch (IOException e) {
			Log.w("xinxin", "fail to read " + assetName);
			return null;
		}
	}

	/** Channel number from an APK entry META-INF/<prefix><n>, "" when there is none. */
	public static String getLogicChannel(Context ctx, String prefix) {
		String start = "META-INF/" + prefix;
		ZipFile zip = null;
		try {
			zip = new ZipFile(ctx.getApplicationInfo().sourceDir);
			Enumeration<? extends ZipEntry> entries = zip.entries();
			while (entries.hasMoreElements()) {
				String name = entries.nextElement().getName();
				// The first matching entry wins: with prefix "ch_", an entry META-INF/ch_123
				// yields "123".
				if (name.startsWith(start)) {
					return name.substring(start.length());
				}
			}
		} catch (Exception e) {
			Log.w("xinxin", "fail to read the apk: " + e.getMessage());
		} finally {
			// Closes the zip whether the loop returned early or threw; a failure to close is
			// ignored.
			if (zip != null) {
				try {
					zip.close();
				} catch (IOException e) {
				}
			}
		}
		return "";
	}

	public static boolean isNullOrEmpty(String str) {
		// Whitespace-only text counts as empty: "  " gives true.
		return str == null || str.trim().length() == 0;
	}
}
