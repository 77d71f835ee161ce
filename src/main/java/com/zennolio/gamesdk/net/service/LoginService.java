/*
 * Sends the SDK's account requests to BASE_URL: phone login, registration, verification codes,
 * history accounts, phone and mail binding, password reset and change, and logout. Each request
 * stamps the current time and signs it as MD5 of KEY formatted with the app id plus that time. It
 * then builds a URL-encoded form body that names the operation in its do field, POSTs it, and
 * parses the JSON reply into a model class. phoneLogin, getLoginVerificationCode and
 * sendMsgToLogin run the request on a new thread and report back through a Handler Message whose
 * what field is a success code or -10000. The other methods are synchronous and throw on failure.
 * Most int-returning methods give 1 on success and the server's error code otherwise.
 */
package com.zennolio.gamesdk.net.service;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.zennolio.gamesdk.XxLoginControl;
import com.zennolio.gamesdk.net.context.XxApplicationContext;
import com.zennolio.gamesdk.net.model.CommenHttpResult;
import com.zennolio.gamesdk.net.model.HistoryLoginResult;
import com.zennolio.gamesdk.net.model.LoginInfo;
import com.zennolio.gamesdk.net.model.LoginReturn;
import com.zennolio.gamesdk.net.model.RegisterModel;
import com.zennolio.gamesdk.net.net.HttpCallResult;
import com.zennolio.gamesdk.net.status.XxBaseInfo;
import com.zennolio.gamesdk.net.utilss.MD5;
import com.zennolio.gamesdk.net.utilss.StringHelper;
import com.zennolio.gamesdk.net.utilss.json.JsonUtility;
import com.zennolio.gamesdk.net.utilss.reflection.ReflectionUtils;
import com.zennolio.gamesdk.statistics.util.ToastUtils;

import java.util.HashMap;
import java.util.List;

public class LoginService extends BaseService {

	/**
	 * 手机快捷登录
	 *
	 * @param code
	 *            手机验证码
	 * @param phpsessid
	 *            验证码返回
	 * @param agentId
	 *            渠道id
	 * @param siteId
	 *            子渠道id
	 */
	public void phoneLogin(String code, String phpsessid, String agentId, String siteId, final Handler handler) {
		// The app id comes from the global XxBaseInfo.gAppId rather than a parameter. The time
		// here is in seconds, while every other method sends milliseconds; the sign and the time
		// field must use the same value.
		final String appid = XxBaseInfo.gAppId;
		final long time = System.currentTimeMillis() / 1000;
		final String sign = MD5.getMD5String(String.format(KEY, appid) + time);
		// The Message is obtained on the calling thread and filled by the worker. The finally
		// block sends it once on every path: what 10030 with a LoginReturn in obj, or -10000 with
		// obj left unset.
		final Message message = handler.obtainMessage();
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					XxLoginControl.getInstance().init(XxBaseInfo.gContext);// 记录当前context
					// Built inside the try so that a missing key or UDID from encryptUDID turns
					// into a -10000 message rather than an uncaught exception on the worker
					// thread.
					String params =
							"sign=" +
							sign +
							"&time=" + time +
							"&do=check_login_phone_code" +
							"&code=" + urlEncode(code) +
							"&appid=" + urlEncode(appid) +
							"&phpsessid=" + urlEncode(phpsessid) +
							"&agent_id=" + urlEncode(agentId) +
							"&placeid=" + urlEncode(siteId) +
							"&uuid=" + urlEncode(encryptUDID());
					// Masks code and phpsessid by replacing their encoded substrings; the replace
					// targets must be encoded the same way as in params, or the values would be
					// logged in clear.
					Log.i("xinxin", "phoneloginparams : " + params.replace("&code=" + urlEncode(code), "&code=***")
							.replace("&phpsessid=" + urlEncode(phpsessid), "&phpsessid=***"));
					HttpCallResult result = callHttpRequestAndResponse(
							BASE_URL,
							"utf8",
							params,
							HttpMethod.POST
					);
					Log.i("xinxin", "result.result : " + result.result);
					// Runs after the body is logged, so a non-200 reply is still visible in the
					// log before it is turned into the -10000 path.
					transformsException(result);

					LoginReturn lr = JsonUtility.createStrongObjectFromJSON(ReflectionUtils.discoverType(LoginReturn.class), result.result);
					message.obj = lr;
					message.what = 10030;
				} catch(Exception e) {
					e.printStackTrace();
					message.what = -10000;
				} finally {
					handler.sendMessage(message);
				}
			}
		}).start();
	}

	/**
	 * 上传游戏信息
	 */
	public int uploadGameInfo(String username,String appid, String userId) throws Exception {


		// Millisecond time; the same value is used in the sign and in the time field, so the
		// server can recompute the hash.
		final long time = System.currentTimeMillis();
		Log.i("xinxin", "uploadGameInfo:" + time);
		final String sign = MD5.getMD5String(String.format(KEY, appid) + time);

		// The userId argument is sent under the server_id field name.
		String params = "sign=" +
				sign + "&time=" +
				time + "&do=loginlog" +
				"&uname=" + urlEncode(username) +
				"&appid=" + urlEncode(appid) +
				"&server_id=" + urlEncode(userId) +
				"&os=android";

		HttpCallResult result = callHttpRequestAndResponse(
				BASE_URL,
				"utf8",
				params,
				HttpMethod.POST
		);


		CommenHttpResult creHttpResult = JsonUtility.createStrongObjectFromJSON(
				ReflectionUtils.discoverType(CommenHttpResult.class),
				result.result
		);
		// The caller gets 1 when ret is 1 and the server's error code otherwise, e.g. ret 0 with
		// error 1003 returns 1003.
		if (creHttpResult.getRet() == 1) {
			return creHttpResult.getRet();
		}
		return creHttpResult.getError();
	}


	/**
	 * 普通注册
	 *
	 * @param name
	 *            用户名
	 * @param password
	 *            密码
	 * @param params
	 *            参数集合
	 */
	public RegisterModel register(String name, String password, HashMap<String, String> params) throws Exception {
		final long time = System.currentTimeMillis();
		// The app id used for signing is read from the params map and is the same value sent as
		// appid. A missing "appid" key makes String.format insert the text "null".
		final String sign = MD5.getMD5String(String.format(KEY, params.get("appid")) + time);

		String paramsStr = "sign=" +
				sign +
				"&time=" + time +
				"&do=reg" +
				"&uname=" + urlEncode(name) +
				"&pwd=" + urlEncode(password) +
				"&agent_id=" + urlEncode(params.get("agent_id")) +
				"&placeid=" + urlEncode(params.get("placeid")) +
				"&cplaceid=" + urlEncode(params.get("cplaceid")) +
				"&adid=" + urlEncode(params.get("adid")) +
				"&appid=" + urlEncode(params.get("appid")) +
				"&server_id=" + urlEncode(params.get("server_id")) +
				"&uuid=" + urlEncode(encryptUDID()) +
				"&reg_type=1";

		HttpCallResult result = callHttpRequestAndResponse(
				BASE_URL,
				"utf8",
				paramsStr,
				HttpMethod.POST
		);
		Log.i("xinxin", "result.result : " + result.result);
		transformsException(result);

		// Parsed only after transformsException has accepted a 200 status.
		return JsonUtility.createStrongObjectFromJSON(ReflectionUtils.discoverType(RegisterModel.class), result.result);
	}


	/**
	 * 注册获取验证码
	 *
	 * @param appid
	 *            appid
	 * @param mobile
	 *            手机号
	 */
	public CommenHttpResult getRegisterVerificationCode(String appid, String mobile) throws Exception {
		final long time = System.currentTimeMillis();
		final String sign = MD5.getMD5String(String.format(KEY, appid) + time);

		String paramsStr = "sign=" +
				sign +
				"&time=" + time +
				"&do=get_reg_phone_code" +
				"&os=android" +
				"&phone=" + urlEncode(mobile) +
				"&appid=" + urlEncode(appid) +
				"&uuid=" + urlEncode(encryptUDID());

		HttpCallResult result = callHttpRequestAndResponse(
				BASE_URL,
				"utf8",
				paramsStr,
				HttpMethod.POST
		);

		// The whole parsed result is returned, so the caller inspects ret and msg itself.
		CommenHttpResult creHttpResult = JsonUtility.createStrongObjectFromJSON(
				ReflectionUtils.discoverType(CommenHttpResult.class), result.result);
		Log.i("xinxin", creHttpResult.getMsg());
		return creHttpResult;

	}



	/**
	 * 获取登录验证码
	 *
	 * @param mobile
	 *            手机号
	 */
	public void getLoginVerificationCode(final String mobile, final Handler handler) {
		final String appid = XxBaseInfo.gAppId;
		final long time = System.currentTimeMillis();
		final String sign = MD5.getMD5String(String.format(KEY, appid) + time);
		// Built on the calling thread; only the HTTP call and parsing run on the worker.
		final String parameter = "sign=" +
				sign +
				"&time=" + time +
				"&do=get_login_phone_code" +
				"&os=android" +
				"&phone=" + urlEncode(mobile) +
				"&appid=" + urlEncode(appid);

		Log.i("xinxin", "getPhoneVerificationCode() parameter : " + parameter);

		new Thread(new Runnable() {
			@Override
			public void run() {
				final Message message = handler.obtainMessage();
				HttpCallResult result = callHttpRequestAndResponse(
						BASE_URL,
						"utf8",
						parameter,
						HttpMethod.POST
				);
				Log.i("xinxin", "result.result : " + result.result);

				// On success, what is 10029 with the CommenHttpResult in obj. A parse failure
				// shows a toast and sends -10000.
				try {
					CommenHttpResult creHttpResult = JsonUtility.createStrongObjectFromJSON(
							ReflectionUtils.discoverType(CommenHttpResult.class), result.result);
					message.obj = creHttpResult;
					message.what = 10029;
				} catch (Exception e) {
					((Activity) XxBaseInfo.gContext).runOnUiThread(new Runnable() {
						@Override
						public void run() {
							ToastUtils.toastShow(XxBaseInfo.gContext, "发送验证码失败，请检查网络");
						}
					});
					message.what = -10000;
					e.printStackTrace();
				} finally {
					// Sends the message on both the success and parse-failure paths.
					handler.sendMessage(message);
				}

			}
		}).start();



	}


	/**
	 * -- 获取保留的历史账号
	 *
	 * @param appid
	 *            appid
	 * @param params
	 *            参数集合
	 */
	public List<LoginInfo> getHistoryAccount(String appid, HashMap<String, String> params, String mtype)
			throws Exception {

		// Fails fast with its own message before any sign or request is built.
		if (StringHelper.isBlank(XxApplicationContext.shareContext().UDID)) {
			throw new IllegalArgumentException("设备id不能为空");
		}

		long time = System.currentTimeMillis();
		String sign = MD5.getMD5String(String.format(KEY, appid) + time);
		String paramsStr = "";
		// App id "17" uses the autogetuuid operation with the channel fields and reg_type=1. Every
		// other app uses getuuid, which sends only uuid, appid and mtype.
		if (appid.equals("17")) {
			paramsStr = "sign=" + sign +
					"&time=" + time +
					"&do=autogetuuid" +
					"&os=android" +
					"&agent_id=" + urlEncode(params.get("agent_id")) +
					"&placeid=" + urlEncode(params.get("placeid")) +
					"&cplaceid=" + urlEncode(params.get("cplaceid")) +
					"&adid=" + urlEncode(params.get("adid")) +
					"&server_id=" + urlEncode(params.get("server_id")) +
					"&reg_type=1" +
					"&uuid=" + urlEncode(encryptUDID()) +
					"&appid=" + urlEncode(appid) +
					"&mtype=" + urlEncode(mtype);
		} else {
			paramsStr = "sign=" +
					sign +
					"&time=" + time +
					"&do=getuuid" +
					"&os=android" +
					"&uuid=" + urlEncode(encryptUDID()) +
					"&appid=" + urlEncode(appid) +
					"&mtype=" + urlEncode(mtype);
		}


		HttpCallResult result = callHttpRequestAndResponse(
				BASE_URL,
				"utf8",
				paramsStr,
				HttpMethod.POST
		);
		transformsException(result);

		// A body that is null or shorter than 10 characters counts as having no history and
		// returns null instead of a list, e.g. a reply of "[]" gives null, so callers must handle
		// null.
		if(result.result!=null && result.result.length()>=10)
		{
			HistoryLoginResult hisRet = JsonUtility.createStrongObjectFromJSON(ReflectionUtils.discoverType(HistoryLoginResult.class), result.result);
			return hisRet.getData();
		}else
		{
			return null;
		}
	}

	/**
	 * 绑定邮箱
	 *
	 * @param uname
	 *            用户名
	 * @param pwd
	 *            密码
	 * @param email
	 *            邮箱
	 */
	public int bindMail(String uname, String pwd, String email) throws Exception {
		final long time = System.currentTimeMillis();
		final String sign = MD5.getMD5String(KEY + time);

		String paramsStr = "sign=" + sign
				+ "&time=" + time
				+ "&do=bindemail"
				+ "&uname=" + urlEncode(uname)
				+ "&pwd=" + urlEncode(pwd)
				+ "&email=" + urlEncode(email);

		HttpCallResult result = callHttpRequestAndResponse(BASE_URL, "utf8", paramsStr, HttpMethod.POST);

		transformsException(result);

		// The body is expected to be a bare integer; any other text throws NumberFormatException.
		return Integer.parseInt(result.result);

	}

	/**
	 * 绑定手机验证码
	 */
	public int bindPhoneCode(String uname, String appid, String mobile, String
			phpsessid) throws Exception {
		final long time = System.currentTimeMillis();
		final String sign = MD5.getMD5String(String.format(KEY, appid) + time);

		String paramsStr = "sign=" +
				sign +
				"&time=" + time +
				"&do=bind_phone_code" +
				"&os=android" +
				"&uname=" + urlEncode(uname) +
				"&phone=" + urlEncode(mobile) +
				"&appid=" + urlEncode(appid) +
				"&phpsessid=" + urlEncode(phpsessid);

		// Only phpsessid is masked in this log line; the masking relies on it being encoded
		// exactly as in paramsStr.
		Log.i("xinxin", "parameter.parameter : " + paramsStr.replace("&phpsessid=" + urlEncode(phpsessid), "&phpsessid=***"));

		HttpCallResult result = callHttpRequestAndResponse(
				BASE_URL,
				"utf8",
				paramsStr,
				HttpMethod.POST
		);
		Log.i("xinxin", "result.result : " + result.result);

		CommenHttpResult creHttpResult = JsonUtility.createStrongObjectFromJSON(
				ReflectionUtils.discoverType(CommenHttpResult.class),
				result.result
		);
		// 1 on success, otherwise the server's error code, the same convention as uploadGameInfo.
		if (creHttpResult.getRet() == 1) {
			return creHttpResult.getRet();
		}
		return creHttpResult.getError();
	}

	/**
	 * 绑定手机账号
	 *
	 * @param appid
	 *            appid
	 * @param code
	 *            code
	 * @param phpsessid
	 *            phpsessid
	 */
	public int bindPhone(String appid, String code, String phpsessid) throws Exception {
		final long time = System.currentTimeMillis();
		final String sign = MD5.getMD5String(String.format(KEY, appid) + time);

		String parameter = "sign=" +
				sign +
				"&time=" + time +
				"&do=bind_phone" +
				"&os=android" +
				"&code=" + urlEncode(code) +
				"&appid=" + urlEncode(appid) +
				"&phpsessid=" + urlEncode(phpsessid);

		HttpCallResult result = callHttpRequestAndResponse(
				BASE_URL,
				"utf8",
				parameter,
				HttpMethod.POST
		);

		// A non-200 status throws before the body is parsed.
		transformsException(result);

		CommenHttpResult creHttpResult = JsonUtility.createStrongObjectFromJSON(
				ReflectionUtils.discoverType(CommenHttpResult.class),
				result.result
		);
		if (creHttpResult.getRet() == 1) {
			return creHttpResult.getRet();
		}

		return creHttpResult.getError();
	}


	/**
	 * 找回密码
	 *
	 * @param username
	 *            用户名
	 * @param newpwd
	 *            新密码
	 * @param appid
	 *            appId
	 * @param phpsessid
	 *            phpsessid
	 */
	public int findPassword(String username, String newpwd, String appid, String phpsessid) throws Exception {
		final long time = System.currentTimeMillis();
		final String sign = MD5.getMD5String(String.format(KEY, appid) + time);

		String params = "sign=" + sign +
				"&time=" + time +
				"&do=getpwd_mobile_reset" +
				"&uname=" +
				urlEncode(username) +
				"&newpwd=" +
				urlEncode(newpwd) +
				"&appid=" +
				urlEncode(appid) +
				"&os=android" +
				"&phpsessid=" +
				urlEncode(phpsessid);

		HttpCallResult result = callHttpRequestAndResponse(
				BASE_URL,
				"utf8",
				params,
				HttpMethod.POST
		);

		transformsException(result);
		CommenHttpResult creHttpResult = JsonUtility.createStrongObjectFromJSON(
				ReflectionUtils.discoverType(CommenHttpResult.class),
				result.result
		);
		// Returns 1 when the reset is accepted; otherwise the error code from the reply.
		if (creHttpResult.getRet() == 1) {
			return creHttpResult.getRet();
		}

		return creHttpResult.getError();
	}


	/**
	 * 找回密码获取验证码
	 *
	 * @param username
	 *            用户名
	 * @param mobile
	 *            手机号
	 * @param appid
	 *            appId
	 */
	public CommenHttpResult findPasswordCode(String username, String mobile, String appid) throws Exception {
		final long time = System.currentTimeMillis();
		final String sign = MD5.getMD5String(String.format(KEY, appid) + time);

		String paramsStr = "sign=" + sign +
				"&time=" + time +
				"&do=getpwd_mobile_code" +
				"&uname=" + urlEncode(username) +
				"&phone=" + urlEncode(mobile) +
				"&appid=" + urlEncode(appid) +
				"&os=android";

		HttpCallResult result = callHttpRequestAndResponse(
				BASE_URL,
				"utf8",
				paramsStr,
				HttpMethod.POST
		);
		transformsException(result);
		return JsonUtility.createStrongObjectFromJSON(
				ReflectionUtils.discoverType(CommenHttpResult.class),
				result.result
		);
	}

	/**
	 * 验证验证码到对不对得上，还是对应message的ret值
	 *
	 * @param username
	 *            用户名
	 * @param code
	 *            code
	 * @param appid
	 *            appid
	 * @param phpsessid
	 *            phpsessid
	 */
	public int findPasswordCodeCheck(String username, String code, String appid, String phpsessid) throws Exception {
		final long time = System.currentTimeMillis();
		final String sign = MD5.getMD5String(String.format(KEY, appid) + time);

		String paramsStr = "sign=" + sign +
				"&time=" + time +
				"&do=getpwd_mobile_check" +
				"&uname=" + urlEncode(username) +
				"&code=" + urlEncode(code) +
				"&appid=" + urlEncode(appid) +
				"&os=android" +
				"&phpsessid=" + urlEncode(phpsessid);

		HttpCallResult result = callHttpRequestAndResponse(
				BASE_URL,
				"utf8",
				paramsStr,
				HttpMethod.POST
		);

		transformsException(result);

		CommenHttpResult creHttpResult = JsonUtility.createStrongObjectFromJSON(
				ReflectionUtils.discoverType(CommenHttpResult.class),
				result.result
		);

		// 1 means the code matched for this user and session; any other value is the server's
		// error code.
		if (creHttpResult.getRet() == 1) {
			return creHttpResult.getRet();
		}

		return creHttpResult.getError();


	}



	public int logout(String appid) throws Exception {
		long time = System.currentTimeMillis();
		String sign = MD5.getMD5String(String.format(KEY, appid) + time);

		String paramsStr = "sign=" + sign +
				"&time=" + time +
				"&do=unlogin" +
				"&&appid=" + urlEncode(appid) +
				"&os=android";

		HttpCallResult result = callHttpRequestAndResponse(
				BASE_URL,
				"utf8",
				paramsStr,
				HttpMethod.POST
		);

		transformsException(result);
		CommenHttpResult creHttpResult = JsonUtility.createStrongObjectFromJSON(
				ReflectionUtils.discoverType(CommenHttpResult.class), result.result);

		// Returns ret unchanged, with no substitution of the error code.
		return creHttpResult.getRet();
	}

	/**
	 * 修改密码
	 */
	public int changePassword(String uname, String pwd, String newpwd, String appid, String phpsessid) throws Exception {
		final long time = System.currentTimeMillis();

		final String sign = MD5.getMD5String(String.format(KEY, appid) + time);

		String paramsStr = "sign=" +
				sign +
				"&time=" + time +
				"&do=password" +
				"&os=android" +
				"&uname=" + urlEncode(uname) +
				"&pwd=" + urlEncode(pwd) +
				"&newpwd=" + urlEncode(newpwd) +
				"&appid=" + urlEncode(appid) +
				"&phpsessid=" + urlEncode(phpsessid);

		HttpCallResult result = callHttpRequestAndResponse(
				BASE_URL,
				"utf8",
				paramsStr,
				HttpMethod.POST
		);

		transformsException(result);

		CommenHttpResult creHttpResult = JsonUtility.createStrongObjectFromJSON(
				ReflectionUtils.discoverType(CommenHttpResult.class),
				result.result
		);

		// 1 on success, otherwise the server's error code.
		if (creHttpResult.getRet() == 1) {
			return creHttpResult.getRet();
		}

		return creHttpResult.getError();
	}


	/**
	 * 检验注册验证码法
	 * - 参数:do appid sign time uuid(utf8编码) pwd code(验证码) phpsessid
	 */
	public RegisterModel registerByPhone(String appid, String phpsessid, String pwd, String code) throws Exception {
		final long time = System.currentTimeMillis();
		final String sign = MD5.getMD5String(String.format(KEY, appid) + time);

		String parameter = "sign=" +
				sign +
				"&time=" + time +
				"&do=reg_phone" +
				"&os=android" +
				"&uuid=" + urlEncode(encryptUDID()) +
				"&pwd=" + urlEncode(pwd) +
				"&code=" + urlEncode(code) +
				"&phpsessid=" + urlEncode(phpsessid) +
				"&appid=" + urlEncode(appid);
		// Masks pwd, code and phpsessid before logging; uuid, appid and sign are logged as sent.
		Log.i("xinxin","parameter = "+parameter.replace("&pwd=" + urlEncode(pwd), "&pwd=***")
				.replace("&code=" + urlEncode(code), "&code=***")
				.replace("&phpsessid=" + urlEncode(phpsessid), "&phpsessid=***"));
		HttpCallResult result = callHttpRequestAndResponse(
				BASE_URL,
				"utf8",
				parameter,
				HttpMethod.POST
		);
		transformsException(result);
		return JsonUtility.createStrongObjectFromJSON(
				ReflectionUtils.discoverType(RegisterModel.class),
				result.result
		);
	}

	/**
	 * 手机注册发送验证码
	 *
	 * @param agentId
	 *            渠道id
	 * @param siteId
	 *            子渠道id
	 */
	public void sendMsgToLogin(String phone, String agentId, String siteId, Handler handler) {
		final long time = System.currentTimeMillis();
		final String appid = XxBaseInfo.gAppId;
		final String sign = MD5.getMD5String(String.format(KEY, appid) + time);
		// Obtained on the calling thread and sent after the try/catch: what 10028 with a
		// LoginReturn in obj, or -10000 after an exception.
		final Message message = handler.obtainMessage();
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					XxLoginControl.getInstance().init(XxBaseInfo.gContext);// 记录当前context
					String params =
							"sign=" +
							sign +
							"&time=" + time +
							"&do=reg_msg" +
							"&os=android" +
							"&appid=" + urlEncode(appid) +
							"&msg=" + urlEncode(phone) +
							"&agent_id=" + urlEncode(agentId) +
							"&placeid=" + urlEncode(siteId) +
							"&uuid=" + urlEncode(encryptUDID());
					Log.i("xinxin", "sendMsgToRegister() parameter : " + params);
					HttpCallResult result = callHttpRequestAndResponse(
							BASE_URL,
							"utf8",
							params,
							HttpMethod.POST
					);
					Log.i("xinxin", "sendMsgToRegister() result.result : " + result.result);
					// Parsing happens before the status check here, so a non-200 reply fails
					// either in parsing or in transformsException. Both cases end as -10000.
					LoginReturn lr = JsonUtility.createStrongObjectFromJSON(ReflectionUtils.discoverType(LoginReturn.class), result.result);
					transformsException(result);
					message.obj = lr;
					message.what = 10028;
				} catch(Exception e) {
					e.printStackTrace();
					message.what = -10000;
				}
				handler.sendMessage(message);
			}
		}).start();
	}
}
