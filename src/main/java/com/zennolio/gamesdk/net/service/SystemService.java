/*
 * Gathers the SDK's non-payment server calls: update checks, notices, gift codes, device and
 * account registration, real-name submission, a tracking ping and remote logging. Most requests
 * carry a sign hashed from a timestamp that is also sent. All requests go through the base class's
 * callHttpRequestAndResponse. Some methods block and return a parsed model. Others start a Thread
 * and either report back by sending a Message with caller-chosen success and fail codes to a
 * Handler, or ignore the result. One shared instance comes from getInstance, and the log helpers
 * read global state from XxBaseInfo, which must be filled in before they run.
 */
package com.zennolio.gamesdk.net.service;

import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.zennolio.game.sdk.XXSDK;
import com.zennolio.gamesdk.base.CommonFunctionUtils;
import com.zennolio.gamesdk.net.context.XxApplicationContext;
import com.zennolio.gamesdk.net.exception.NetworkException;
import com.zennolio.gamesdk.net.model.AlreadyReadJBean;
import com.zennolio.gamesdk.net.model.BBSUrl;
import com.zennolio.gamesdk.net.model.DownLoadFragmentJBean;
import com.zennolio.gamesdk.net.model.FastRegResult;
import com.zennolio.gamesdk.net.model.GiftCodeJBean;
import com.zennolio.gamesdk.net.model.LoginReturn;
import com.zennolio.gamesdk.net.model.PrivateKeyResult;
import com.zennolio.gamesdk.net.model.ShowPopImgData;
import com.zennolio.gamesdk.net.model.XxNewAppVersionInfo;
import com.zennolio.gamesdk.net.net.HttpCallResult;
import com.zennolio.gamesdk.net.net.HttpUtility;
import com.zennolio.gamesdk.net.status.XxBaseInfo;
import com.zennolio.gamesdk.net.utilss.MD5;
import com.zennolio.gamesdk.net.utilss.json.JsonUtility;
import com.zennolio.gamesdk.net.utilss.reflection.ReflectionUtils;

import java.util.HashMap;

public class SystemService extends BaseService {
    /**
     * Created by the first getInstance call and reused by every later one.
     */
    private static SystemService mInstance = null;
	/**
	 * Used only by uploadBaseInfo, whose sign is the IMEI followed by this key.
	 */
	private static final String UPLOAD_KEY = "UPLOAD_KEY_PLACEHOLDER";
    public static SystemService getInstance() {
        if (mInstance == null) {
        	mInstance = new SystemService();
        }
        return mInstance;
    }
    
    public XxNewAppVersionInfo checkAppUpdate(String appId,String version,String agentId) throws Exception {

        String url = "http://face.sdkportal.example/mpsw/index.php";
        String charset = "utf8";
        // This call uses seconds rather than milliseconds, and the same value goes into the sign
        // and the time field.
        long timeNow = System.currentTimeMillis()/1000;
        String privateKey = "SIGN_KEY_PLACEHOLDER";
        String sign;
        
        sign = MD5.getMD5String(String.format("%s#%s#%s", privateKey, appId, "SIGN_SECRET_PLACEHOLDER") + timeNow);
        String param = "sign=" + sign +"&"+
                String.format("time=%s", timeNow)+"&"+
                String.format("do=%s","update")+"&"+
                String.format("appid=%s", urlEncode(appId))+"&"+
                String.format("version=%s",urlEncode(version))+"&"+
                String.format("agent_id=%s", urlEncode(agentId));
        
        HttpCallResult result = callHttpRequestAndResponse(url, charset, param, HttpUtility.HttpMethod.POST);
        transformsException(result);

        XxNewAppVersionInfo updateInfo = JsonUtility
                .createStrongObjectFromJSON(ReflectionUtils.discoverType(XxNewAppVersionInfo.class), result.result);
        
        // When the reply carries a non-empty key, it is handed to
        // XxApplicationContext.constructPrivateKey as a side effect before the info is returned.
        // An empty or null key leaves the context untouched.
        if (!TextUtils.isEmpty(updateInfo.getKey())) {
            XxApplicationContext.shareContext().constructPrivateKey(updateInfo.getKey());
		}

        return updateInfo;
    }
    
    /**
     * synchronized on the shared instance, so concurrent callers are served one at a time. The
     * full parameter string, sign included, is written to logcat.
     */
    public synchronized ShowPopImgData getShowPopImgData(String appId, String uuid) throws Exception {

        String url = "http://face.sdkportal.example/api/mobile/sdk_passport.php";
        String charset = "utf8";
        long timeNow = System.currentTimeMillis();
        String privateKey = "SIGN_KEY_PLACEHOLDER";
        String sign;

        sign = MD5.getMD5String(String.format("%s#%s#%s", privateKey, appId, "SIGN_SECRET_PLACEHOLDER") + timeNow);

        String param = "sign=" + sign +"&"
                + String.format("time=%s", timeNow)+"&"
                + String.format("do=%s", "news") +"&"+"os=android&"
                + String.format("appid=%s", urlEncode(appId))+"&"
                + String.format("device_id=%s", urlEncode(uuid));
        
		Log.i("GameSdk", "parameter : " + param);
        HttpCallResult result = callHttpRequestAndResponse(url, charset, param, HttpUtility.HttpMethod.GET);

        transformsException(result);

        return JsonUtility.createStrongObjectFromJSON(
                ReflectionUtils.discoverType(ShowPopImgData.class), result.result);
    }
    
    /**
	 * 公告阅读状态上传接口
	 */
    public void getMsgIsAlreadyRead(final String game_id,final String device_id,final Handler msgReadHandler,final int success,final int fail,final String token ,final String notice_id ,final String username,final String userid) {
        // The request runs on a new thread, and the outcome is posted to msgReadHandler: what is
        // set to success with the AlreadyReadJBean as obj, or to fail with obj left unset. Nothing
        // is returned to the caller.
        new Thread(new Runnable() {
            @Override
            public void run() {
                String url = "http://face.sdkportal.example/api/mobile/sdk_passport.php";
                String charset = "utf8";
                long timeNow = System.currentTimeMillis();
                String privateKey = "SIGN_KEY_PLACEHOLDER";
                String sign;

                sign = MD5.getMD5String(String.format("%s#%s#%s", privateKey, game_id, "SIGN_SECRET_PLACEHOLDER") + timeNow);

                String param = "sign=" + sign + "&"
                        + String.format("time=%s", timeNow) + "&"
                        + String.format("do=%s", "notice_read") + "&" + "os=android&from=u8&"
                        + String.format("appid=%s", urlEncode(game_id)) + "&"
                        + String.format("device_id=%s", urlEncode(device_id))+ "&"
                        + String.format("notice_id=%s", urlEncode(notice_id+""))+ "&"
                        + String.format("phpsessid=%s", urlEncode(token))+ "&"
                        + String.format("username=%s", urlEncode(username+""))+ "&"
                        + String.format("userid=%s", urlEncode(userid+""));
                HttpCallResult result = callHttpRequestAndResponse(url, charset, param, HttpUtility.HttpMethod.GET);
                // obtainMessage returns a pooled Message already bound to this handler, so
                // sendMessage delivers it on the handler's own thread.
                Message msg = msgReadHandler.obtainMessage();
                try {
                    transformsException(result);
                    AlreadyReadJBean alreadyRead = JsonUtility.createStrongObjectFromJSON(
                            ReflectionUtils.discoverType(AlreadyReadJBean.class), result.result);
                    Log.i("GameSdk","AlreadyReadJBean : "+alreadyRead);
                    msg.what = success;
                    msg.obj = alreadyRead;
                } catch (Exception e) {
                	msg.what = fail;
                    e.printStackTrace();
                }

                // Placed after the try, so the handler receives a message on both the success and
                // the fail path.
                msgReadHandler.sendMessage(msg);
            }
        }).start();
    }

    /**
	 * 获取下载游戏的接口
	 */
    public void getDownLoadData(final String device_id, final Handler suggestHandler, final int success, final int fail) {
        // The sign and parameters are built on the caller's thread from the global
        // XxBaseInfo.gAppId. Only the request and the parsing move to the new thread.
        String appId = XxBaseInfo.gAppId;
        
        String url = "http://face.sdkportal.example/api/mobile/sdk_passport.php";
        String charset = "utf8";
        long timeNow = System.currentTimeMillis();
        String privateKey = "SIGN_KEY_PLACEHOLDER";
        String sign;
        sign = MD5.getMD5String(String.format("%s#%s#%s", privateKey, appId, "SIGN_SECRET_PLACEHOLDER") + timeNow);

        final String param = "sign=" + sign + "&"
                + String.format("time=%s", timeNow) + "&"
                + String.format("do=%s", "gamelist") + "&" + "os=android&from=u8&"
                + String.format("appid=%s", urlEncode(appId)) + "&"
                + String.format("device_id=%s", urlEncode(device_id));

        new Thread(new Runnable() {
            public void run() {
            	HttpCallResult result = callHttpRequestAndResponse(url, charset, param, HttpUtility.HttpMethod.GET);
            	Message msg = suggestHandler.obtainMessage();
            	try {
            		transformsException(result);
            		DownLoadFragmentJBean downLoadData = JsonUtility.createStrongObjectFromJSON(
            				ReflectionUtils.discoverType(DownLoadFragmentJBean.class), result.result);
            		msg.what = success;
            		msg.obj = downLoadData;
            	} catch(Exception e) {
            		msg.what = fail;
            		e.printStackTrace();
            	} finally {
            		// The finally block makes suggestHandler receive exactly one message, success
            		// or fail, however the parse ends.
            		suggestHandler.sendMessage(msg);
            	}
            }
        }).start();
    }

    /**
     * 获取礼包码
     */
    public synchronized void getGiftCodeData(final String game_id,final String device_id, final String hd, final String token, final Handler popHandler, final int success, final int fail, final String username, final String userid){
    	// The synchronized lock is held only while the thread is being started, so two calls can
    	// still have requests in flight at once. The result reaches popHandler as a GiftCodeJBean
    	// under success, or under fail, the same way as in getDownLoadData.
    	new Thread(new Runnable() {
    		
    		@Override
    		public void run() {
    			String url = "http://face.sdkportal.example/api/mobile/sdk_passport.php";
    			String charset = "utf8";
    			long timeNow = System.currentTimeMillis();
    			String privateKey = "SIGN_KEY_PLACEHOLDER";
    			String sign;
    			
    			// The sign uses game_id where the other calls use appId, with the same millisecond
    			// time that is sent.
    			sign = MD5.getMD5String(String.format("%s#%s#%s", privateKey, game_id, "SIGN_SECRET_PLACEHOLDER") + timeNow);
    			
    			String param = "sign=" + sign + "&"
    					+ String.format("time=%s", timeNow) + "&"
    					+ String.format("do=%s", "get_gamecode") + "&" + "os=android&from=u8&"
    					+ String.format("appid=%s", urlEncode(game_id)) + "&"
    					+ String.format("device_id=%s", urlEncode(device_id)) + "&"
	    				+ String.format("hd=%s", urlEncode(hd)) + "&"
	    				+ String.format("phpsessid=%s", urlEncode(token))+ "&"
	    				+ String.format("username=%s", urlEncode(username+""))+ "&"
	    				+ String.format("userid=%s", urlEncode(userid+""));
	    		HttpCallResult result = callHttpRequestAndResponse(url, charset, param, HttpUtility.HttpMethod.GET);
	    		Message msg = popHandler.obtainMessage();
	    		try {
	    			transformsException(result);
	    			GiftCodeJBean gift = JsonUtility.createStrongObjectFromJSON(
	    					ReflectionUtils.discoverType(GiftCodeJBean.class), result.result);
	    			msg.what = success;
	    			msg.obj = gift;
	    		}catch(Exception e){
	    			msg.what = fail;
	    			e.printStackTrace();
	    		}finally{
	    			popHandler.sendMessage(msg);
	    			
	    		}
    		}
    	}).start();
    
    }
    
    /**
     * Returns only the pri_k2 field of the parsed reply; the other fields of PrivateKeyResult are
     * not passed on.
     */
    public String getPrivateKey(String appId) throws Exception {
    	
    	String url = "http://face.sdkportal.example/mpsw/index.php";
    	String charset = "utf8";
    	long timeNow = System.currentTimeMillis();
    	String privateKey = "SIGN_KEY_PLACEHOLDER";
    	String sign;
    	
    	sign = MD5.getMD5String(String.format("%s#%s#%s", privateKey, appId, "SIGN_SECRET_PLACEHOLDER") + timeNow);
    	
    	String param = "sign=" + sign + "&"
    			+ String.format("time=%s", timeNow)+"&"
    			+ String.format("do=%s","getprivkey") + "&"+"os=android&"
    			+ String.format("appid=%s", urlEncode(appId));
    	HttpCallResult result = callHttpRequestAndResponse(url, charset, param, HttpUtility.HttpMethod.POST);
    	transformsException(result);
    	
    	PrivateKeyResult pkResult = JsonUtility
    			.createStrongObjectFromJSON(ReflectionUtils.discoverType(PrivateKeyResult.class), result.result);
    	return pkResult.getPri_k2();
    }
    
    /**
     * Reads appid, agent_id, placeid, cplaceid, adid and server_id from params; appid feeds both
     * the sign and the body. reg_type is always 1.
     */
    public FastRegResult getRandomAccount(HashMap<String, String> params) throws Exception {

        String url = "http://face.sdkportal.example/mpsw/index.php";
        String charset = "utf8";
        long timeNow = System.currentTimeMillis();
        String privateKey = "SIGN_KEY_PLACEHOLDER";
        String sign;
        
        sign = MD5.getMD5String(String.format("%s#%s#%s", privateKey, params.get("appid"), "SIGN_SECRET_PLACEHOLDER") + timeNow);
        
        String param = "sign=" + sign +"&"
                + String.format("time=%s", timeNow)+"&"
                + String.format("do=%s","fastreg")+"&"
                +"os=android&"
                + String.format("agent_id=%s", urlEncode(params.get("agent_id")))+"&"
                + String.format("placeid=%s", urlEncode(params.get("placeid")))+"&"
                + String.format("cplaceid=%s", urlEncode(params.get("cplaceid")))+"&"
                + String.format("adid=%s", urlEncode(params.get("adid")))+"&"
                + String.format("appid=%s", urlEncode(params.get("appid")))+"&"
                + String.format("server_id=%s", urlEncode(params.get("server_id")))+"&"
                + String.format("reg_type=%s", 1);
              
        // The whole parameter string goes to logcat here, and the reply is logged after the check.
        Log.i("GameSdk","getRandomAccount.parameter : "+param);
        HttpCallResult result = callHttpRequestAndResponse(url, charset, param, HttpUtility.HttpMethod.POST);
        transformsException(result);

        Log.i("GameSdk","result.result : "+result.result);
        return JsonUtility
                .createStrongObjectFromJSON(ReflectionUtils.discoverType(FastRegResult.class), result.result);
    }
    
    public int uploadBaseInfo(HashMap<String, String> baseInfos, String token) throws Exception {

        String url = "http://face.sdkportal.example/mpsw/index.php";
        String charset = "utf8";
        String sign;

        // No timestamp is involved: the sign is the MD5 of the imei value followed by UPLOAD_KEY,
        // so the same device always produces the same sign.
        sign = MD5.getMD5String(baseInfos.get("imei") + UPLOAD_KEY);
        
        String param = "do=device"+"&"
                + "sign="+ sign+"&"
                + "IMEI="+ urlEncode(baseInfos.get("imei"))+"&"
                + String.format("agent_id=%s", urlEncode(baseInfos.get("agent_id")))+"&"
                + "networkType="+urlEncode(baseInfos.get("networkType"))+"&"
                + "cpuHz="+urlEncode(baseInfos.get("cpuHz"))+"&"
                + "cpuCores="+urlEncode(baseInfos.get("cpuCores"))+"&"
                + "totalMemory="+urlEncode(baseInfos.get("totalMemory"))+"&"
                + "ipAdress="+urlEncode(baseInfos.get("ipAdress"))+"&"
                + "androidVersion="+urlEncode(baseInfos.get("androidVersion"))+"&"
                + "placeid="+urlEncode(baseInfos.get("placeid"))+"&"
                + "cplaceid="+urlEncode(baseInfos.get("cplaceid"))+"&"
                + "adid="+urlEncode(baseInfos.get("adid"))+"&"
                + "uuid="+urlEncode(encryptUDID())+"&"
		    	+ "phpsessid="+urlEncode(token);
        
        HttpCallResult result = callHttpRequestAndResponse(url, charset, param, HttpUtility.HttpMethod.POST);
        transformsException(result);
        // The reply must be a plain integer, or parseInt throws NumberFormatException.
        return Integer.parseInt(result.result);
    }
    
    /**
     * All parameters ride in the URL, with appId appended as given, and the body is null for this
     * GET. The reply maps to BBSUrl.
     */
    public BBSUrl getBBSUrl(String appId) throws Exception{
    	String url = "http://face.sdkportal.example/mpsw/index.php?do=bbsUrl&appid="+appId;
    	String charset = "utf8";
    	
    	HttpCallResult result = callHttpRequestAndResponse(url,charset,null,HttpUtility.HttpMethod.GET);
    	transformsException(result);
    	
    	return JsonUtility.createStrongObjectFromJSON(
    			ReflectionUtils.discoverType(BBSUrl.class), result.result);
    }

    /**
     * 实名认证
     */
    public String fcm(String appId, String truename, String idcard) {

        // Time in seconds feeds the sign. The session token is read from XXSDK's current user at
        // call time.
        String timeNow = String.valueOf(System.currentTimeMillis() / 1000l);
        
        String privateKey = "SIGN_KEY_PLACEHOLDER";
        String sign= MD5.getMD5String(String.format("%s#%s#%s", privateKey, appId, "SIGN_SECRET_PLACEHOLDER") + timeNow);
        
        String param = "sign=" + sign + "&" + String.format("time=%s", timeNow) + "&"
				+ String.format("idcard=%s", urlEncode(idcard)) + "&"
				+ String.format("truename=%s", urlEncode(truename)) + "&"
                + String.format("do=%s", "setFcm") + "&"
        		+ String.format("appid=%s", urlEncode(appId)) + "&"
        		+ "phpsessid=" + urlEncode(XXSDK.getInstance().getUser().getToken());

        HttpCallResult result = callHttpRequestAndResponse("http://face.sdkportal.example/mpsw/index.php", "utf8", param, HttpUtility.HttpMethod.POST);
        // Any failure raised by transformsException is printed and turned into a null return. On
        // success the raw body is returned unparsed.
        try {
            transformsException(result);
            Log.i("GameSdk","fcm result: "+result.result);
            return result.result;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

	/**
	 * A tracking ping that runs on its own thread and ignores the result. It sends a GET to a
	 * separate stats host with every value in the query string and an empty body. referer and aid
	 * are sent empty, and rand, type, step and cplaceid are fixed.
	 */
	public void zhtUpdate(final String agentId, final String siteId, final String gameId) {
		new Thread(new Runnable() {
			@Override
			public void run() {

				String url = "http://sycnzz.gamestats.example/index.html";
				String charset = "utf8";

				String param = "ref=deeplink&referer="
						+ "&uid=" + urlEncode(agentId)
						+ "&gid=" + urlEncode(gameId)
						+ "&aid="
						+ "&sid=" + urlEncode(siteId)
						+ "&rand=1"
						+ "&type=1"
						+ "&step=6"
						+ "&cplaceid=0";

				Log.i("GameSdk", "zht parameter : " + param);

				callHttpRequestAndResponse(url + "?" + param, charset, "", HttpUtility.HttpMethod.GET);
			}
		}).start();
	}

	/**
	 * Posts an empty body to the portal, so no sign or time is sent, and maps the reply to
	 * LoginReturn.
	 */
	public LoginReturn getSendMsgResult() throws Exception {

		String url = "http://face.sdkportal.example/mpsw/index.php";
		String charset = "utf8";


		String result = callHttpRequestAndResponse(url, charset, "", HttpUtility.HttpMethod.POST).result;
		// no answer came (server out of reach): fail, as the other calls here do
		if (result == null) {
			throw new NetworkException("服务器无响应");
		}

		return JsonUtility
				.createStrongObjectFromJSON(ReflectionUtils.discoverType(LoginReturn.class), result);
	}

    /**
     * The parameters are built on the caller's thread, so XxBaseInfo is read at call time. Only
     * the POST to log.php runs on the new thread, and its result is ignored.
     */
    public void upInfoToServerThread(final String className, final String log) {
    	final String params = getLogParamters(className, log);
    	new Thread(new Runnable() {
			@Override
			public void run() {

				String url = "http://face.sdkportal.example/mpsw/log.php";
				String charset = "utf8";
				
				callHttpRequestAndResponse(url, charset, params, HttpUtility.HttpMethod.POST);
			}
		}).start();
    }

    /**
     * Sends exactly what upInfoToServerThread sends, including loglevel=info, so the server cannot
     * tell the two apart.
     */
    public void upErrorToServerThread(final String className, final String log) {
        final String params = getLogParamters(className, log);
        new Thread(new Runnable() {
            @Override
            public void run() {
                
                String url = "http://face.sdkportal.example/mpsw/log.php";
                String charset = "utf8";
                
                callHttpRequestAndResponse(url, charset, params, HttpUtility.HttpMethod.POST);
            }
        }).start();
    }

    /**
     * Blocking form of upInfoToServerThread: the POST runs on the caller's thread, which is how
     * PayService.getChargePlatformFlag calls it.
     */
    public void upInfoToServer(String className, String log) {

        String url = "http://face.sdkportal.example/mpsw/log.php";
        String charset = "utf8";
        
        callHttpRequestAndResponse(url, charset, getLogParamters(className, log), HttpUtility.HttpMethod.POST);
    }

    /**
     * Builds the same request as upInfoToServer; nothing in the parameters marks it as an error.
     */
    public void upErrorToServer(String className, String log) {
        
        String url = "http://face.sdkportal.example/mpsw/log.php";
        String charset = "utf8";
        
        callHttpRequestAndResponse(url, charset, getLogParamters(className, log), HttpUtility.HttpMethod.POST);
    }

    /**
     * Builds the log form: commas in the message become '-', time is sent in seconds, loglevel is
     * fixed at info, and app, channel and device details come from XxBaseInfo and Build.
     * XxBaseInfo.gContext is dereferenced here, so it must be set before any log call.
     */
    private String getLogParamters(String className, String log) {
        String flag = ",";
        long timeNow = System.currentTimeMillis();
        String nowLog = log;
        // String.replace swaps every occurrence in one pass, so the loop ends after its first
        // round. For example, "a,b,,c" becomes "a-b--c".
        while (true) {
        	nowLog = nowLog.replace(flag, "-");
        	if (!nowLog.contains(flag)) {
        		break;
        	}
        }
        String param = "time="+timeNow/1000+"&"
                +"log="+urlEncode(nowLog)+"&"
                +"loglevel=info"+"&"
                +"packagename="+urlEncode(XxBaseInfo.gContext.getPackageName())+"&"
                +"appid="+urlEncode(XxBaseInfo.gAppId)+"&"
                +"versionname="+urlEncode(CommonFunctionUtils.getVersion(XxBaseInfo.gContext))+"&"
                +"versioncode="+urlEncode(CommonFunctionUtils.getVersionCode(XxBaseInfo.gContext))+"&"
                +"class="+urlEncode(className)+"&"
                +"placeid="+urlEncode(CommonFunctionUtils.getSiteId(XxBaseInfo.gContext))+"&"
                +"agentid="+urlEncode(CommonFunctionUtils.getAgentId(XxBaseInfo.gContext))+"&"
                +"mtype="+urlEncode(XxBaseInfo.gChannelId)+"&"
                +"androidversion="+urlEncode(android.os.Build.VERSION.RELEASE)+"&"
                +"phonebrand="+urlEncode(android.os.Build.BRAND)+"&"
                +"phonemodel="+urlEncode(android.os.Build.MODEL);
        return param;
    }
}
