/*
 * Holds the server URLs and signing template shared by the SDK's network services, plus two
 * helpers that subclasses use around each request. Subclasses such as LoginService build a form
 * body, call the inherited HTTP method, and pass the result to transformsException before parsing
 * it. encryptUDID reads the RSA key and UDID from the shared XxApplicationContext, so both must be
 * set before any request that sends a uuid.
 */
package com.zennolio.gamesdk.net.service;

import com.zennolio.gamesdk.net.context.XxApplicationContext;
import com.zennolio.gamesdk.net.exception.NetworkException;
import com.zennolio.gamesdk.net.exception.TimeoutException;
import com.zennolio.gamesdk.net.net.HttpCallResult;
import com.zennolio.gamesdk.net.net.HttpUtility;
import com.zennolio.gamesdk.net.utilss.Base64;
import com.zennolio.gamesdk.net.utilss.RuntimeContext;
import com.zennolio.gamesdk.net.utilss.StringHelper;

import java.net.HttpURLConnection;

import javax.crypto.Cipher;

public class BaseService extends HttpUtility {
    public static final String www = "http://face.sdkportal.example";

    public static final String api = "http://apisdk.sdkpay.example";

    public static final String pay = "http://pay.sdkpay.example";

	public static final String BASE_URL = www + "/mpsw/index.php";

    public static final String BASE_PLATFORMSTATE = www + "/mpsw/lyZt.php";

    public static final String BASE_LOGIN_VERIFY = www + "/mpsw/auth.php";

    //上传游戏信息
    public static final String BASE_UP_GAME = "http://poster.sdkportal.example/face/andUserInfo.php";

    //支付
    public static final String BASE_PAY_URL = pay + "/api/h5/sdk.php";

    //游戏
    public static String INGAME = www + "/h5InGame/?";
    protected static final String PAY_WFT_WAY = api + "/p_change.php";
    public static final String BASE_PLAY = www + "/mpsw/pm.php";
    public static final String BASE_PLAY_ORDER = www + "/mpsw/pm.php";
    public static final String BASE_PLAYSWITCH = www + "/mpsw/p_change.php";
    public static final String BASE_PLAY_QUERY = www + "/mpsw/pm.php";
    public static final String SY_TOUTIAO_GET_ORDER = "http://gdtapi.sdkpay.example/api/sy_toutiao_get_order.php";

    public static final String LOG_URL = www + "/mpsw/log.php";

    //问题反馈地址
    public static final String ERRORLOG_URL = www + "/mpsw/sdkErrorLog.php";

    //用户协议地址
    public final static String USER_AGREEMENTURL = "https://image.sdkportal.example/html/user_agreement.html";

    public final static String ACTIVATE_REPORT = "http://poster.sdkportal.example/face/tj.php";

    public final static String DATAS_URL = www + "/api/mobile/sdk_passport.php";

    /**
     * The %s is filled with the app id via String.format; LoginService appends the request time to
     * that result and MD5-hashes it to form the sign field.
     */
    public final static String KEY = "SIGN_KEY_PREFIX#%s#SIGN_KEY_SUFFIX";

	/**
	 * Returns normally only for status 200; 408 becomes TimeoutException, and any other status
	 * becomes NetworkException carrying the status and body, e.g. a 500 reply yields a message
	 * containing 500 and the server text.
	 */
	protected void transformsException(HttpCallResult result) throws Exception {
		if (result.state != HttpURLConnection.HTTP_OK) {
			if (result.state == HttpURLConnection.HTTP_CLIENT_TIMEOUT) // request timeout;
			{
				throw new TimeoutException();
			} else {
				throw new NetworkException("服务器异常::" + result.state + "|result:"
						+ result.result);
			}
		}
	}

	/**
	 * Throws IllegalArgumentException when the private key is null or the UDID is blank.
	 */
	public static String encryptUDID() throws Exception {
		if (XxApplicationContext.shareContext().privateKey == null) {
			throw new IllegalArgumentException("私钥不能为空");
		}

		if (StringHelper.isBlank(XxApplicationContext.shareContext().UDID)) {
			throw new IllegalArgumentException("UDID不能为空");
		}

		Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
		cipher.init(Cipher.ENCRYPT_MODE, XxApplicationContext.shareContext().privateKey);
		// PKCS#1 v1.5 padding caps the input at the key size in bytes minus 11, e.g. 117 bytes for
		// a 1024-bit key; getBytes() uses the platform default charset.
		byte[] raw = cipher.doFinal(XxApplicationContext.shareContext().UDID.getBytes());
		RuntimeContext.writeDebugMsg("xinxinSDK", "raw: " + raw.length + " bytes");
		String encrypted =  Base64.encode(raw);
		RuntimeContext.writeDebugMsg("xinxinSDK", "encrypted:"+encrypted);
		return encrypted;
	}
}
