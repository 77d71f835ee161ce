/*
 * Reads plugin and developer configuration and creates plugin objects by reflection.
 * loadPluginInfo parses xinxin_plugin_config.xml from the assets into a map from plugin type to
 * class name. initPlugin then looks a type up in that map, loads the class and builds it with the
 * SDK's current Activity, so it depends on loadPluginInfo having run and on XXSDK.init having
 * stored that Activity. getSDKParams wraps the developer properties file, and getMetaData returns
 * the manifest meta-data.
 */
package com.zennolio.game.sdk;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Xml;

import com.zennolio.gamesdk.log.Log;
import com.zennolio.gamesdk.net.service.SystemService;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.StringReader;
import java.util.HashMap;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

@SuppressLint("UseSparseArrays")
public class XXPluginFactory {
	/**
	 * Created lazily on the first getInstance call; every caller shares this one factory and its
	 * plugin map.
	 */
	private static XXPluginFactory instance;
	private final String TAG = getClass().toString();
	/**
	 * Keyed by the numeric type attribute; a later plugin tag with the same type replaces the
	 * earlier class name.
	 */
	private Map<Integer, String> supportedPlugins = new HashMap<Integer, String>();

	private XXPluginFactory() {

	}

	public static XXPluginFactory getInstance() {
		if (instance == null) {
			instance = new XXPluginFactory();
		}

		return instance;
	}

	public Bundle getMetaData(Context ctx) {
		try {
			ApplicationInfo ai = ctx.getPackageManager().getApplicationInfo(
					ctx.getPackageName(), PackageManager.GET_META_DATA);

			if (ai != null && ai.metaData != null) {
				return ai.metaData;
			}

		} catch (PackageManager.NameNotFoundException e) {

		}

		// An empty Bundle instead of null when the package is not found or has no meta-data, so
		// callers can query keys without a null check.
		return new Bundle();
	}

	public XXSDKParams getSDKParams(Context ctx) {
		Map<String, String> props = XXSDKTools.getAssetPropConfig(ctx,
				"xinxin_developer_config.properties");
		return new XXSDKParams(props);
	}

	/**
	 * Returns null when the type is unregistered, the class is missing or construction fails; the
	 * class must declare a constructor with a single Activity parameter, and it receives
	 * XXSDK.getContext().
	 */
	@SuppressWarnings("rawtypes")
	public Object initPlugin(int pluginId) {
		Class clazz = null;
		// 1: user plugin, 2: pay plugin; each is the class the plugin config names for its type
		String className = supportedPlugins.get(pluginId);
		if (className == null) {
			return null;
		}
		if (pluginId == 1) {
			try {
				Log.i("xinxin", "================ Class.forName(" + className + ")");
				clazz = Class.forName(className);
				Log.i("xinxin",
						"================ add " + className + " u sdkuser");
				SystemService.getInstance().upInfoToServerThread(TAG,
						"add " + className + " u sdkuser");
			} catch (ClassNotFoundException e) {
				SystemService
						.getInstance()
						.upErrorToServerThread(
								TAG,
								getClass()
										+ ".initPlugin(initPPlugin(int type)):" + e
										.getMessage().toString());
				e.printStackTrace();
				return null;
			}
		} else if (pluginId == 2) {
			try {
				// Type 2 loads the pay class in the same way; any other pluginId leaves
				// clazz null and returns null.
				Log.i("xinxin", "================ Class.forName(" + className + ")");
				clazz = Class.forName(className);
				Log.i("xinxin", "================ add " + className + " is sdkpay");
				SystemService.getInstance().upInfoToServerThread(TAG,
						"add " + className + " is sdkpay");

			} catch (ClassNotFoundException e) {
				SystemService
						.getInstance()
						.upErrorToServerThread(
								TAG,
								getClass()
										+ ".initPlugin(initPPlugin(int type)):" + e
										.getMessage().toString());
				e.printStackTrace();
				return null;
			}
		}
		if (clazz != null) {
			try {
				// Any reflection failure here, such as a missing constructor, an access error or
				// an exception from the constructor, is caught, and the method returns null below.
				return clazz.getDeclaredConstructor(Activity.class).newInstance(
						XXSDK.getInstance().getContext());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return null;
	}

	public void loadPluginInfo(Context ctx) throws FileNotFoundException {
		String channelConfig = XXSDKTools.getAssetConfigs(ctx,
				"xinxin_plugin_config.xml");
		// With no config text nothing is registered, so every later initPlugin call returns null.
		if (channelConfig == null) {
			return;
		}
		XmlPullParser xpp = Xml.newPullParser();
		try {
			xpp.setInput(new StringReader(channelConfig));

			int eventType = xpp.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				if (eventType == XmlPullParser.START_TAG) {
					if ("plugin".equals(xpp.getName())) {
						// Attributes are read by position, not by name: the first must be the
						// class name and the second a number, e.g. <plugin name="a.B" type="2"/>
						// maps 2 to a.B; a non-numeric second attribute throws
						// NumberFormatException.
						String className = xpp.getAttributeValue(0);
						int type = Integer.parseInt(xpp.getAttributeValue(1));

						supportedPlugins.put(type, className);
					}
				}

				// Every event is visited and only plugin start tags are used, so nesting depth
				// does not matter.
				eventType = xpp.next();
			}
		} catch (XmlPullParserException e) {
			// A parse error stops reading but keeps the plugins registered before it.
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
