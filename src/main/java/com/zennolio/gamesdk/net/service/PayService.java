/*
 * Builds signed form requests for the payment back end and sends them as POSTs. Most methods read
 * the clock once, hash a sign from that reading and send the same reading as time, so the two
 * always agree. The order-creating methods share one endpoint and differ mainly in the do value
 * and in how the reply is read. The other methods query an order's state or a platform flag. Every
 * request goes through the base class's callHttpRequestAndResponse on the calling thread, and its
 * result is used directly, so each method blocks its caller until the reply arrives.
 */
package com.zennolio.gamesdk.net.service;

import android.util.Log;

import com.zennolio.gamesdk.net.model.AlipayOrderResult;
import com.zennolio.gamesdk.net.model.HeepayInfo;
import com.zennolio.gamesdk.net.net.HttpCallResult;
import com.zennolio.gamesdk.net.net.HttpUtility;
import com.zennolio.gamesdk.net.utilss.MD5;
import com.zennolio.gamesdk.net.utilss.json.JsonUtility;
import com.zennolio.gamesdk.net.utilss.reflection.ReflectionUtils;

import org.json.JSONObject;

public class PayService extends BaseService {
	/**
	 * Returns the orderString field of the JSON reply, or null when the body does not begin with
	 * {"ret. A reply with that prefix but no orderString field yields an empty string, because
	 * optString returns "" for a missing key. Unlike its siblings it does not call
	 * transformsException, so the prefix test is its only check on the reply.
	 */
	public String alipayUpload(String appId, String appSecrect, String serverId, String paymoney, String username,
			String agentId, String corpid, String orderid, String placeid) throws Exception {
		Log.i("PaySdk", "alipayUpload--");
		String url = "http://pay.gamevendor.example/api/h5/sdk.php";
		String charset = "utf8";
		String privateKey = "SIGN_KEY_PLACEHOLDER";
		String sign;
		long timeNow = System.currentTimeMillis();
		// The hashed text is privateKey, appId and the secret joined by '#', with the millisecond
		// timestamp appended with no separator. For appId 7 at time 1700000000000 it ends "#7#",
		// then the secret, then "1700000000000".
		sign = MD5.getMD5String(String.format("%s#%s#%s", privateKey, appId, "SIGN_SECRET_PLACEHOLDER") + timeNow);

		// Caller-supplied values pass through urlEncode, while do, os, sign and time are literals
		// or values made here. This request sends orderid, where the sibling order calls send
		// corpsid and ext.
		String param = "sign=" + sign + "&" + String.format("do=%s", "alipay_aop") + "&" + String.format("appid=%s", urlEncode(appId)) + "&"
				+ String.format("serverid=%s", urlEncode(serverId)) + "&" + String.format("os=%s", "android") + "&" + String.format("paymoney=%s", urlEncode(paymoney))
				+ "&" + String.format("username=%s", urlEncode(username)) + "&" + String.format("agentid=%s", urlEncode(agentId)) + "&"
				+ String.format("orderid=%s", urlEncode(orderid)) + "&" + String.format("placeid=%s", urlEncode(placeid)) + "&" + "time="+timeNow;
		// the parameters carry the user, the order and the sign, so only their length is logged
		Log.i("GameSdk", "alipayUpload--parameter : " + param.length() + " chars");
		HttpCallResult result = callHttpRequestAndResponse(url, charset, param, HttpUtility.HttpMethod.POST);	
		Log.i("GameSdk", "alipayUpload--result.result : " + result.result);
		// The success test is a prefix match on the raw text, so a JSON object whose first key is
		// not ret, or any whitespace before the brace, counts as failure.
		if (null != result && result.result.startsWith("{\"ret")) {
			JSONObject jsonObject = new JSONObject(result.result);
			return jsonObject.optString("orderString");
		} else {
			return null;
		}
	}
	
	/**
	 * Builds the same request as wechatUpload except with do=unionpay. The reply goes through
	 * transformsException and is then turned into an AlipayOrderResult by JsonUtility.
	 */
	public AlipayOrderResult UpmpUpload(String appId, String appSecrect, String serverId,
			String paymoney, String username, String agentId, String corpid, String ext, String placeid)
					throws Exception {
		String url = "http://pay.gamevendor.example/api/h5/sdk.php";
		String charset = "utf8";
		String privateKey = "SIGN_KEY_PLACEHOLDER";
		String sign;
		long timeNow = System.currentTimeMillis();
		sign = MD5.getMD5String(String.format("%s#%s#%s", privateKey, appId, "SIGN_SECRET_PLACEHOLDER") + timeNow);

		// The corpid argument is sent under the name corpsid.
		String param = "sign=" + sign + "&" + String.format("do=%s", "unionpay") + "&" + String.format("appid=%s", urlEncode(appId))
				+ "&" + String.format("serverid=%s", urlEncode(serverId)) + "&" + String.format("os=%s", "android") + "&"
				+ String.format("paymoney=%s", urlEncode(paymoney)) + "&" + String.format("username=%s", urlEncode(username)) + "&"
				+ String.format("agentid=%s", urlEncode(agentId)) + "&" + String.format("corpsid=%s", urlEncode(corpid)) + "&"
				+ String.format("ext=%s", urlEncode(ext)) + "&" + String.format("placeid=%s", urlEncode(placeid)) + "&" + "time=" + timeNow;

		HttpCallResult result = callHttpRequestAndResponse(url, charset, param, HttpUtility.HttpMethod.POST);

		transformsException(result);

		return JsonUtility
				.createStrongObjectFromJSON(ReflectionUtils.discoverType(AlipayOrderResult.class), result.result);
	}
	
	/**
	 * Asks the portal host for an order's state and returns the body parsed as an int. A body that
	 * is not a plain decimal integer makes parseInt throw NumberFormatException. The sign here
	 * does not include an appId.
	 */
	public int getPayResult(String orderId) throws Exception {
		String url = "http://face.sdkportal.example/mpsw/index.php";
		String charset = "utf8";
		String privateKey= "SIGN_KEY_PLACEHOLDER";
		String sign;
		long timeNow = System.currentTimeMillis();
		// the sign base keeps the literal "%s" between the two key parts here
		sign = MD5.getMD5String(privateKey + "#%s#" + "SIGN_SECRET_PLACEHOLDER" + timeNow);

		String param = "sign=" + sign + "&"
				+ String.format("time=%s", timeNow) + "&"
				+ String.format("do=%s", "getorderresult") + "&"
				+ String.format("orderid=%s", urlEncode(orderId));

		HttpCallResult result = callHttpRequestAndResponse(url, charset, param, HttpUtility.HttpMethod.POST);

		transformsException(result);

		return Integer.parseInt(result.result);
	}
	
	/**
	 * Uses the do=wft_wx route. Request building and reply handling otherwise match UpmpUpload,
	 * and the log line shows only the parameter length.
	 */
	public AlipayOrderResult wechatUpload(String appId, String appSecrect, String serverId,
			String paymoney, String username, String agentId, String corpid, String ext, String placeid)
					throws Exception {
		String url = "http://pay.gamevendor.example/api/h5/sdk.php";
		String charset = "utf8";
		String privateKey = "SIGN_KEY_PLACEHOLDER";
		String sign;
		long timeNow = System.currentTimeMillis();
		sign = MD5.getMD5String(String.format("%s#%s#%s", privateKey, appId, "SIGN_SECRET_PLACEHOLDER") + timeNow);

		String param = "sign=" + sign + "&" + String.format("do=%s", "wft_wx") + "&" + String.format("appid=%s", urlEncode(appId))
				+ "&" + String.format("serverid=%s", urlEncode(serverId)) + "&" + String.format("os=%s", "android") + "&"
				+ String.format("paymoney=%s", urlEncode(paymoney)) + "&" + String.format("username=%s", urlEncode(username)) + "&"
				+ String.format("agentid=%s", urlEncode(agentId)) + "&" + String.format("corpsid=%s", urlEncode(corpid)) + "&"
				+ String.format("ext=%s", urlEncode(ext)) + "&" + String.format("placeid=%s", urlEncode(placeid)) + "&" + "time=" + timeNow;
		Log.i("GameSdk", "parameter : " + param.length() + " chars");
		HttpCallResult result = callHttpRequestAndResponse(url, charset, param, HttpUtility.HttpMethod.POST);

		transformsException(result);

		return JsonUtility
				.createStrongObjectFromJSON(ReflectionUtils.discoverType(AlipayOrderResult.class), result.result);
	}
	
	/**
	 * Posts do=wft_wx and the appId to a separate host. It returns the body without calling
	 * transformsException, so whatever text came back reaches the caller unchecked.
	 */
	public String getWftPayWay(String appId) {
		String url = "http://apisdk.gamevendor.example/p_change.php";
		String charset = "utf8";
		String privateKey = "SIGN_KEY_PLACEHOLDER";
		String sign;
		long timeNow = System.currentTimeMillis();
		sign = MD5.getMD5String(String.format("%s#%s#%s", privateKey, appId, "SIGN_SECRET_PLACEHOLDER") + timeNow);

		String param = "sign=" + sign + "&" + String.format("do=wft_wx") + "&" + String.format("appid=%s", urlEncode(appId))
				+ "&" + "time=" + timeNow;
		HttpCallResult result = callHttpRequestAndResponse(url, charset, param, HttpUtility.HttpMethod.POST);
		return result.result;
	}
	
	/**
	 * Logs the raw body and state before transformsException, so a failing reply still shows up in
	 * logcat. The body maps to HeepayInfo rather than AlipayOrderResult.
	 */
	public HeepayInfo heepayWechatUpload(String appId, String appSecrect, String serverId,
			String paymoney, String username, String agentId, String corpid, String ext, String placeid)
					throws Exception {
		String url = "http://pay.gamevendor.example/api/h5/sdk.php";
		String charset = "utf8";
		String privateKey = "SIGN_KEY_PLACEHOLDER";
		String sign;
		long timeNow = System.currentTimeMillis();
		sign = MD5.getMD5String(String.format("%s#%s#%s", privateKey, appId, "SIGN_SECRET_PLACEHOLDER") + timeNow);

		String param = "sign=" + sign + "&" + String.format("do=%s", "sdk_heepay_wx") + "&" + String.format("appid=%s", urlEncode(appId)) 
				+ "&" + String.format("serverid=%s", urlEncode(serverId)) + "&" + String.format("os=%s", "android") + "&"
				+ String.format("paymoney=%s", urlEncode(paymoney)) + "&" + String.format("username=%s", urlEncode(username)) + "&"
				+ String.format("agentid=%s", urlEncode(agentId)) + "&" + String.format("corpsid=%s", urlEncode(corpid)) + "&"
				+ String.format("ext=%s", urlEncode(ext)) + "&" + String.format("placeid=%s", urlEncode(placeid)) + "&" + "time=" + timeNow;
		Log.i("GameSdk", "parameter : " + param.length() + " chars");
		HttpCallResult result = callHttpRequestAndResponse(url, charset, param, HttpUtility.HttpMethod.POST);
		Log.i("GameSdk", "result.result : " + result.result);
		Log.i("GameSdk", "result.state : " + result.state);
		transformsException(result);
		
		return JsonUtility
				.createStrongObjectFromJSON(ReflectionUtils.discoverType(HeepayInfo.class), result.result);
	}
	
	/**
	 * The sign uses no key: it is the MD5 of appId, the time in seconds and platformId
	 * concatenated. For example, appId 12, time 1700000000 and platform 3 hash "1217000000003".
	 * The request and its reply are each reported through SystemService.upInfoToServer, which
	 * posts on this same thread, so one call makes three blocking requests.
	 */
	public String getChargePlatformFlag(String appId, String platformId, String agentId, String placeId, String cPlaceId) {
		
		String url = "http://face.sdkportal.example/mpsw/lyZt.php";
		String charset = "utf8";
		String sign;
		// This is seconds, not the milliseconds the order calls use; the integer division
		// truncates, so 1700000000999 ms becomes 1700000000.
		String timeNow = String.valueOf(System.currentTimeMillis() / 1000l);
		sign = MD5.getMD5String(appId + timeNow +  platformId);
		
		// The wire names differ from the Java names: agentId goes out as uname, placeId as
		// agent_id and cPlaceId as site_id.
		String param = "sign=" + sign + "&" + String.format("do=%s", "pay") + "&" + String.format("appid=%s", urlEncode(appId)) 
				+ "&" + String.format("platform=%s", urlEncode(platformId)) + "&" + String.format("time=%s", timeNow) + "&"
				+ String.format("uname=%s", urlEncode(agentId)) + "&" + String.format("agent_id=%s", urlEncode(placeId)) + "&"
				+ String.format("site_id=%s", urlEncode(cPlaceId));
		SystemService.getInstance().upInfoToServer(getClass().toString(), "getChargePlatformFlag url : "+ url +" :parameter : " + param);
		HttpCallResult result = callHttpRequestAndResponse(url, charset, param, HttpUtility.HttpMethod.POST);
		SystemService.getInstance().upInfoToServer(getClass().toString(), "getChargePlatformFlag result : " + result.result);
		return result.result;
	}
	
	/**
	 * Uses the same host and the same keyless sign as getChargePlatformFlag, with do=login. It
	 * sends no uname and reports nothing through SystemService.
	 */
	public String getLoginPlatformFlag(String appId, String platformId, String placeId, String cPlaceId) {
		
		String url = "http://face.sdkportal.example/mpsw/lyZt.php";
		String charset = "utf8";
		String sign;
		String timeNow = String.valueOf(System.currentTimeMillis() / 1000l);
		sign = MD5.getMD5String(appId + timeNow +  platformId);
		
		String param = "sign=" + sign + "&" + String.format("do=%s", "login") + "&" + String.format("appid=%s", urlEncode(appId)) 
				+ "&" + String.format("platform=%s", urlEncode(platformId)) + "&" + String.format("time=%s", timeNow) + "&"
				+ String.format("agent_id=%s", urlEncode(placeId)) + "&" + String.format("site_id=%s", urlEncode(cPlaceId));
		HttpCallResult result = callHttpRequestAndResponse(url, charset, param, HttpUtility.HttpMethod.POST);

		return result.result;
	}
}
