/*
 * Requests an order id for a purchase from the pay server. It builds a form body from the app id,
 * the logged-in user and the pay params, and signs it with an MD5 of the app key plus the current
 * time. It then posts the body and parses the JSON answer into an XXOrder.
 */
package com.zennolio.game.sdk.order;

import android.app.Activity;
import android.util.Log;

import com.zennolio.game.sdk.XXPayParams;
import com.zennolio.game.sdk.XXSDK;
import com.zennolio.game.sdk.verify.XxUser;
import com.zennolio.gamesdk.net.net.HttpCallResult;
import com.zennolio.gamesdk.net.net.HttpUtility;
import com.zennolio.gamesdk.net.service.BaseService;
import com.zennolio.gamesdk.net.status.XxBaseInfo;
import com.zennolio.gamesdk.net.utilss.MD5;
import com.zennolio.gamesdk.net.utilss.json.JsonUtility;
import com.zennolio.gamesdk.net.utilss.reflection.ReflectionUtils;

import java.net.HttpURLConnection;

public class XXOrderUtils {

	/**
	 * Asks the server for an order; blocking, so it runs off the main thread. Null on failure.
	 */
	public static XXOrder getOrder(Activity activity, XXPayParams params) {
		try {
			// If no user is set, the exception thrown when its fields are read is caught below,
			// and null is returned.
			XxUser user = XXSDK.getInstance().getUser();
			// Unix seconds; the same value goes into both the time field and the sign.
			long time = System.currentTimeMillis() / 1000;
			String body = "op=order"
					+ "&appid=" + HttpUtility.urlEncode(XxBaseInfo.gAppId)
					+ "&uid=" + HttpUtility.urlEncode(user.getUserID())
					+ "&uname=" + HttpUtility.urlEncode(user.getUsername())
					+ "&money=" + HttpUtility.urlEncode(params.getPrice())
					+ "&server_id=" + HttpUtility.urlEncode(params.getServerId())
					+ "&role_id=" + HttpUtility.urlEncode(params.getRoleId())
					+ "&product_id=" + HttpUtility.urlEncode(params.getProductId())
					+ "&ext=" + HttpUtility.urlEncode(params.getExtension())
					+ "&time=" + time
					+ "&sign=" + MD5.getMD5String(XxBaseInfo.gAppKey + time);
			HttpCallResult result = new HttpUtility().callHttpRequestAndResponse(
					BaseService.BASE_PLAY_ORDER, "utf8", body, HttpUtility.HttpMethod.POST);
			if (result.state != HttpURLConnection.HTTP_OK) {
				Log.i("xinxin", "getOrder failed: " + result.state);
				return null;
			}
			XXOrder order = JsonUtility.createStrongObjectFromJSON(
					ReflectionUtils.discoverType(XXOrder.class), result.result);
			// A ret of 1 is the only accepted answer. Any other ret, or a body that does not
			// parse, gives null, with the server's msg or the raw body logged.
			if (order == null || order.ret != 1) {
				Log.i("xinxin", "getOrder refused: " + (order == null ? result.result : order.msg));
				return null;
			}
			return order;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
