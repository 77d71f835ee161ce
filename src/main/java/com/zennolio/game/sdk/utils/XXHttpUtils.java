package com.zennolio.game.sdk.utils;

import android.content.Context;
import android.util.Log;

import com.zennolio.game.sdk.XXPluginFactory;
import com.zennolio.gamesdk.net.net.HttpCallResult;
import com.zennolio.gamesdk.net.net.HttpUtility;

import java.net.HttpURLConnection;
import java.util.Map;

public class XXHttpUtils {

	/** A numeric manifest meta-data value; 0 when absent. */
	public static int getIntFromMateData(Context ctx, String key) {
		Object value = getMetaData(ctx, key);
		// A non-numeric value throws NumberFormatException; meta-data 12 gives 12.
		return value == null ? 0 : Integer.parseInt(String.valueOf(value));
	}

	/** A manifest meta-data value as text; null when absent. */
	public static String getStringFromMateData(Context ctx, String key) {
		Object value = getMetaData(ctx, key);
		return value == null ? null : String.valueOf(value);
	}

	// aapt stores numeric values as ints, so the value is read untyped.
	private static Object getMetaData(Context ctx, String key) {
		return XXPluginFactory.getInstance().getMetaData(ctx).get(key);
	}

	/** GET with the params as query (values URL-encoded); the answer body, or null on failure. */
	public static String httpGet(String url, Map<String, String> params) {
		// An empty map sends an empty query.
		StringBuilder query = new StringBuilder();
		for (Map.Entry<String, String> e : params.entrySet()) {
			if (query.length() > 0) {
				query.append('&');
			}
			// Keys are sent as given; only the values are encoded.
			query.append(e.getKey()).append('=').append(HttpUtility.urlEncode(e.getValue()));
		}
		HttpCallResult result = new HttpUtility().callHttpRequestAndResponse(url, "utf8",
				query.toString(), HttpUtility.HttpMethod.GET);
		if (result.state != HttpURLConnection.HTTP_OK) {
			Log.i("xinxin", "httpGet failed: " + result.state);
			return null;
		}
		return result.result;
	}
}
