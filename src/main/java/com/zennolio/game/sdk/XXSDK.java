/*
 * Holds the SDK's shared state and relays host events to registered listeners. At app start
 * onAppAttachBaseContext loads plugin info, developer params and manifest meta-data, then builds
 * the application listeners that onAppCreate and onAppConfigurationChanged later notify.
 * init(Activity) stores the game Activity and starts the user and pay plugins. Login results come
 * in through onLoginResult, checked by an HTTP call, or onTanwanLoginResult, parsed from JSON;
 * both end in onAuthResult, which stores a successful user and notifies every SDK listener.
 * Activity lifecycle calls are passed to each activity callback in the order it was added.
 */
package com.zennolio.game.sdk;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.zennolio.game.sdk.plugin.XinxinPay;
import com.zennolio.game.sdk.plugin.XinxinUser;
import com.zennolio.game.sdk.verify.XXVerify;
import com.zennolio.game.sdk.verify.XxUser;
import com.zennolio.gamesdk.callback.LoginForResultListern;
import com.zennolio.gamesdk.callback.XxTwiceLoginCallback;
import com.zennolio.gamesdk.net.http.Callback;
import com.zennolio.gamesdk.net.http.XxHttpUtils;
import com.zennolio.gamesdk.net.model.LoginReturn;
import com.zennolio.gamesdk.net.model.ThridLoginBean;
import com.zennolio.gamesdk.net.status.XxBaseInfo;
import com.zennolio.gamesdk.statistics.util.ToastUtils;
import com.zennolio.gamesdk.utils.XxUtils;
import com.zennolio.gamesdk.widget.XxLoadingDialog;
import com.zennolio.logreport.LogReportUtils;

import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class XXSDK {
	/**
	 * Prefix passed to XXSDKTools.getLogicChannel to find the channel number.
	 */
	private static final String LOGIC_CHANNEL_PREFIX = "Xinxinchannel_";
	/**
	 * Meta-data key naming one more listener class, which is added after the proxy ones.
	 */
	private static final String APP_GAME_NAME = "TW_Game_Application";
	/**
	 * Meta-data key holding a comma-separated list of listener class names.
	 */
	private static final String APP_PROXY_NAME = "XINXIN_APPLICATION_PROXY_NAME";
	/**
	 * Set only when onAuthResult receives a successful user; setUserNull leaves it as it is.
	 */
	private String sdkUserID = null;
	/**
	 * Replaced only on a successful auth; setUserNull clears it.
	 */
	private XxUser user = null;

	/**
	 * Told of a successful auth in onAuthResult and of HTTP errors in onLoginResult.
	 */
	private LoginForResultListern loginForResultListern;

	public LoginForResultListern getLoginForResultListern() {
		return loginForResultListern;
	}

	public void setLoginForResultListern(
			LoginForResultListern loginForResultListern) {
		this.loginForResultListern = loginForResultListern;
	}

	public XxTwiceLoginCallback getTwTwiceLoginCallback() {
		return twTwiceLoginCallback;
	}

	public void setTwTwiceLoginCallback(
			XxTwiceLoginCallback twTwiceLoginCallback) {
		this.twTwiceLoginCallback = twTwiceLoginCallback;
	}

	/**
	 * Used only on onLoginResult's error path, where onAuthFail is called.
	 */
	private XxTwiceLoginCallback twTwiceLoginCallback;

	/**
	 * Bound to the main looper when the singleton is built, so runOnMainThread can post from any
	 * thread.
	 */
	private Handler mainThreadHandler = new Handler(Looper.getMainLooper());

	private List<XXSDKListener> listeners = new ArrayList<XXSDKListener>();
	private List<XXActivityCallback> activityCallbacks = new ArrayList<XXActivityCallback>(
			1);

	private List<XXApplicationListener> applicationListeners = new ArrayList<XXApplicationListener>(
			2);
	/**
	 * Prefix for listener class names that begin with '.', e.g. ".Foo" becomes "com.a.b.c.b.Foo".
	 */
	private static final String DEFAULT_PKG_NAME = "com.a.b.c.b";
	private static XXSDK instance;

	private Bundle metaData;
	/**
	 * Null until onAppAttachBaseContext runs, so before then the getters below return their
	 * defaults (0, "" or null).
	 */
	public XXSDKParams developInfo;
	/**
	 * The game Activity given to init; XXPluginFactory builds plugins with it, and runOnMainThread
	 * uses it when there is no handler.
	 */
	private Activity context;
	public Application application;

	// 当前登陆的渠道
	private int channel;

	private XXSDK() {
	}

	public static XXSDK getInstance() {
		if (instance == null) {
			instance = new XXSDK();
		}
		return instance;
	}

	public XXSDKParams getSDKParams() {
		return developInfo;
	}

	public Bundle getMetaData() {
		return metaData;
	}

	public int getLogicChannel() {
		// Only a positive value is cached; while the lookup comes back empty the result is 0 and
		// the lookup repeats on each call. It needs application, which onAppCreate sets.
		if (channel > 0) {
			return channel;
		}

		String logicChannel = XXSDKTools.getLogicChannel(application,
				LOGIC_CHANNEL_PREFIX);
		if (!TextUtils.isEmpty(logicChannel)) {
			channel = Integer.valueOf(logicChannel);
		} else {
			channel = 0;
		}

		return channel;
	}

	public int getCurrChannel() {

		// Channel from the TW_Channel property, or 0 when the params are not loaded or the key is
		// absent.
		if (developInfo != null && developInfo.contains("TW_Channel"))
			return developInfo.getInt("TW_Channel");
		return 0;
	}

	public int getAppID() {
		if (developInfo != null && developInfo.contains("TW_APPID"))
			return developInfo.getInt("TW_APPID");

		return 0;
	}

	public String getAppKey() {
		if (developInfo != null && developInfo.contains("TW_APPKEY"))
			return developInfo.getString("TW_APPKEY");

		return "";
	}

	/**
	 * True when pStr is JSON with platflag "1"; otherwise, including for unparsable input, true
	 * only if TW_AUTH_URL is set, e.g. {"platflag":"0"} with no auth URL gives false.
	 */
	public boolean isAuth(String pStr) {

		try {
			JSONObject jsonObject = new JSONObject(pStr);
			String str = jsonObject.optString("platflag");
			// optString gives a non-null default for a missing key, so this equals call cannot
			// throw.
			if (str.equals("1")) {
				Log.i("xinxin","gt flag : " + str);
				return true;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		if (getAuthURL() == null) {
			return false;
		}
		return true;
	}

	public String getAuthURL() {
		if (developInfo != null && developInfo.contains("TW_AUTH_URL")) {
			return developInfo.getString("TW_AUTH_URL");
		}
		return null;
	}

	public String getSDKVersionCode() {
		if (developInfo != null && developInfo.contains("TW_SDK_VERSION_CODE")) {
			return developInfo.getString("TW_SDK_VERSION_CODE");
		}

		return "";
	}

	public void setSDKListener(XXSDKListener listener) {
		// Null and already-registered listeners are ignored, so each listener hears each event
		// once.
		if (!listeners.contains(listener) && listener != null) {
			listeners.add(listener);
		}
	}

	public void setActivityCallback(XXActivityCallback listener) {
		if (!activityCallbacks.contains(listener) && listener != null) {
			activityCallbacks.add(listener);
		}
	}

	public Application getApplication() {
		return application;
	}

	public String getSDKUserID() {
		return sdkUserID;
	}

	public XxUser getUser() {
		return user;
	}

	public void setUserNull() {
		user = null;
	}

	public void onAppCreate(Application app) {
		// The listeners notified here were built in onAppAttachBaseContext, which Android calls
		// before onCreate.
		application = app;
		for (XXApplicationListener listener : applicationListeners) {
			listener.onTwProxyCreate();
		}

	}

	public void onAppAttachBaseContext(Application app, Context base) {
		// Clearing first means a repeated call rebuilds the list instead of adding copies.
		applicationListeners.clear();

		try {
			XXPluginFactory.getInstance().loadPluginInfo(base);
		} catch (FileNotFoundException e) {
			Log.w("xinxin","fail to load xinxin_plugin_config.xml");
		}

		// These fill developInfo and metaData, which the getters and the listener setup below
		// read.
		developInfo = XXPluginFactory.getInstance().getSDKParams(base);
		metaData = XXPluginFactory.getInstance().getMetaData(base);

		if (metaData.containsKey(APP_PROXY_NAME)) {
			String proxyApplicationNames = metaData.getString(APP_PROXY_NAME);

			Log.i("xinxin","proxyApplicationNames : " + proxyApplicationNames);

			// Empty pieces between commas are kept by split, e.g. "a.A,,b.B" gives three entries,
			// and the empty one is skipped below.
			String[] names = proxyApplicationNames.split(",");
			XXApplicationListener listener;
			for (String name : names) {
				if (TextUtils.isEmpty(name)) {
					continue;
				}

				Log.d("xinxin","add a new application listener:" + name);

				listener = newApplicationInstance(app, name);
				if (listener != null) {
					applicationListeners.add(listener);
				}
			}
		}

		// The game listener is added after all proxy listeners, so it gets each callback last.
		if (metaData.containsKey(APP_GAME_NAME)) {
			String gameApplicationName = metaData.getString(APP_GAME_NAME);
			XXApplicationListener gameApplicationListener = newApplicationInstance(
					app, gameApplicationName);
			if (gameApplicationListener != null) {
				Log.e("xinxin","add a game application listener:" + gameApplicationName);

				applicationListeners.add(gameApplicationListener);
			}
		}

		// attachBaseContext goes out only once the whole list is built, proxy listeners first.
		for (XXApplicationListener listener : applicationListeners) {
			listener.onTwProxyAttachBaseContext(base);
		}
	}

	public void onAppConfigurationChanged(Application app,
			Configuration newConfig) {
		for (XXApplicationListener listener : applicationListeners) {
			listener.onTwProxyConfigurationChanged(newConfig);
		}
	}

	private XXApplicationListener newApplicationInstance(Application app,
			String className) {
		// Returns null for a blank name, a class that is not found or one that cannot be
		// instantiated; the cast requires the class to implement XXApplicationListener.
		if (null == className || XXSDKTools.isNullOrEmpty(className)) {
			return null;
		}

		if (className.startsWith(".")) {
			className = DEFAULT_PKG_NAME + className;
		}

		XXApplicationListener applicationListener = null;
		try {
			// newInstance needs a no-argument constructor it can reach.
			Class<?> listenerClass = Class.forName(className);
			applicationListener = (XXApplicationListener) listenerClass
					.newInstance();

		} catch (ClassNotFoundException e1) {
			e1.printStackTrace();
		} catch (InstantiationException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}
		return applicationListener;
	}

	/** SDK初始化 */
	public void init(Activity ctx) {
		// Stored before the plugins start; XXPluginFactory.initPlugin passes getContext() to
		// plugin constructors.
		this.context = ctx;
		// One try covers both, so an exception from the user plugin's init skips the pay plugin's
		// init.
		try {
			XinxinUser.getInstance().init();
			XinxinPay.getInstance().init();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public void runOnMainThread(Runnable runnable) {
		// The handler is set at construction, so this branch is the one used, and the runnable is
		// queued even when the caller is already on the main thread.
		if (mainThreadHandler != null) {
			mainThreadHandler.post(runnable);
		} else if (context != null) {
			context.runOnUiThread(runnable);
		}
	}

	public Activity getContext() {
		return context;
	}

	/**
	 * Relays a result code and message to each SDK listener in the order it was added.
	 */
	public void onResult(int code, String msg) {
		for (XXSDKListener listener : listeners) {
			listener.onResult(code, msg);
		}
	}

	public void onLoginResult(final String loginInfo) {
		// The loading dialog opened here is closed by onAuthResult on both outcomes;
		// XxBaseInfo.gContext must be an Activity for the cast.
		XxLoadingDialog.showDialogForLoading(
				(Activity) XxBaseInfo.gContext,
				XxBaseInfo.gContext
						.getString(XxUtils.addRInfo("string", "xinxin_serverentering")),
				true);
		Log.e("xinxin", " xxsdk onLoginResult=" + loginInfo);
		// Sends the channel's login data as extLogin, with mtype set to the channel id; the
		// callback below handles success and error.
		XxHttpUtils.getInstance().postBASE_URL()
				.addDo("extLogin").addParams("mtype", XxBaseInfo.gChannelId).addParams("extension", loginInfo).build()
				.execute(new Callback<ThridLoginBean>(ThridLoginBean.class) {

					@Override
					protected void onError(int errCode, String msg) {
						Log.e("xinxin", " onLoginResult=" + msg);

						ToastUtils.toastShow(XxBaseInfo.gContext, msg);
						if (twTwiceLoginCallback!=null) {
							twTwiceLoginCallback.onAuthFail();
						}
						if (loginForResultListern!=null) {
							loginForResultListern.onError(errCode,msg);
						}
						// closes the loading dialog and tells the SDK's listeners the login failed
						onAuthResult(null);
					}

					@Override
					protected void onNext(ThridLoginBean bean) {
						// parseInt throws on a non-numeric user ID, and then onAuthResult is never
						// reached.
						XxUser user = new XxUser(
								Integer.parseInt(bean.getUserID()),
								bean.getThirdUserID(), bean.getUsername(), bean.getThirdUsername(),bean.getToken(), bean.getExtension(),
								true);
			            Log.e("xinxin", " xxsdk XxUser="+user.toString());

						LoginReturn lr = new LoginReturn();
						lr.setUid(bean.getUserID());
						lr.setRet(bean.getRet());
						lr.setUname(bean.getUsername());
						lr.setSessionid(bean.getToken());
						// the session of the channel's user, as the SDK's own login keeps it
						XxBaseInfo.gSessionObj = lr;

						// Reports the session that was just stored.
						LogReportUtils.getDefault().onLoginReport(lr);

						// The token callback reads the stored user, which onAuthResult has just
						// replaced if this user succeeded.
						onAuthResult(user);
						if (getToketResultCallBack!=null) {
							getToketResultCallBack.getTokenResult(XXSDK.getInstance()
									.getUser().isSuc());
						}

					}
				});

		// Reported with null once execute returns, whatever the request's outcome.
		LogReportUtils.getDefault().onLoginReport(null);
	}

	public void onTanwanLoginResult(JSONObject jsonObject) {

		XxLoadingDialog.showDialogForLoading(
				(Activity) XxBaseInfo.gContext,
				XxBaseInfo.gContext
						.getString(XxUtils.addRInfo("string", "xinxin_serverentering")),
				true);

		// Stays null if any key below is missing or has the wrong type, and onAuthResult then
		// reports failure.
		XxUser user = null;
		try {

			// All four keys are required: getInt and getString throw JSONException when a key is
			// absent, and platflag is only logged.
			int uid = jsonObject.getInt("uid");
			String username = jsonObject.getString("openid");
			String extension = jsonObject.getString("sessionid");
			String platflag = jsonObject.getString("platflag");
			Log.i("xinxin", "uid is " + uid + " username is " + username + " sessionId is " + extension + " platflag is " + platflag);
			LoginReturn lr = new LoginReturn();
			lr.setUid("" + uid);
			lr.setRet(1);
			LogReportUtils.getDefault().onLoginReport(lr);
			user = new XxUser(uid, username, extension, true);

		} catch (JSONException e) {
			e.printStackTrace();

			Log.e("xinxin", " onTanwanLoginResult=" + e.toString());
		}  finally {
			// The finally block makes sure the dialog is closed and the listeners hear the
			// outcome, with null after a parse failure.
			onAuthResult(user);
			Log.e("xinxin", "onTanwanLoginResult=finally");
		}
		LogReportUtils.getDefault().onLoginReport(null);
	

	}

	private void onAuthResult(XxUser user) {
		// Only a successful user is stored and sent to loginForResultListern, but every SDK
		// listener gets whatever was passed, even null or a failed user.
		XxLoadingDialog.cancelDialogForLoading();
		Log.e("xinxin", " xxsdk onAuthResult=" + user);
		if (null != user && user.isSuc()) {
			if (null != loginForResultListern) {
				loginForResultListern.onSucceed(user);
			}

			sdkUserID = user.getSdkUserID();
			this.user = user;
		}

		for (XXSDKListener listener : listeners) {
			listener.onAuthResult(user);
		}
	}

	/**
	 * The host Activity must call these relays itself; each one calls every XXActivityCallback in
	 * the order setActivityCallback added it.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.d("xinxin","resultCode ====" + resultCode);
		if (activityCallbacks != null) {
			for (XXActivityCallback listener : activityCallbacks) {
				listener.onActivityResult(requestCode, resultCode, data);
			}
		}
	}

	public void onBackPressed() {
		if (activityCallbacks != null) {
			for (XXActivityCallback listener : activityCallbacks) {
				listener.onBackPressed();
			}
		}
	}

	public void onCreate(Bundle savedInstanceState) {
		if (activityCallbacks != null) {
			for (XXActivityCallback listener : activityCallbacks) {
				listener.onCreate(savedInstanceState);
			}
		}
	}

	public void onStart() {
		if (activityCallbacks != null) {
			for (XXActivityCallback listener : activityCallbacks) {
				listener.onStart();
			}
		}
	}

	public void onPause() {
		if (activityCallbacks != null) {
			for (XXActivityCallback listener : activityCallbacks) {
				listener.onPause();
			}
		}
	}

	public void onResume() {
		if (activityCallbacks != null) {
			for (XXActivityCallback listener : activityCallbacks) {
				listener.onResume();
			}
		}
	}

	public void onNewIntent(Intent intent) {
		if (activityCallbacks != null) {
			for (XXActivityCallback listener : activityCallbacks) {
				listener.onNewIntent(intent);
			}
		}
	}

	public void onStop() {
		if (activityCallbacks != null) {
			for (XXActivityCallback listener : activityCallbacks) {
				listener.onStop();
			}
		}
	}

	public void onDestroy() {
		if (activityCallbacks != null) {
			for (XXActivityCallback listener : activityCallbacks) {
				listener.onDestroy();
			}
		}
	}

	public void onConfigurationChanged(Configuration newConfig) {
		if (activityCallbacks != null) {
			for (XXActivityCallback listener : activityCallbacks) {
				listener.onConfigurationChanged(newConfig);
			}
		}
	}

	public void onRequestPermissionsResult(int requestCode,
			String[] permissions, int[] grantResults) {
		if (activityCallbacks != null) {
			for (XXActivityCallback listener : activityCallbacks) {
				listener.onRequestPermissionsResult(requestCode, permissions,
						grantResults);
			}
		}
	}

	public void onSaveInstanceState(Bundle outState) {
		if (activityCallbacks != null) {
			for (XXActivityCallback listener : activityCallbacks) {
				listener.onSaveInstanceState(outState);
			}
		}
	}

	public void onRestart() {
		if (activityCallbacks != null) {
			for (XXActivityCallback listener : activityCallbacks) {
				listener.onRestart();
			}
		}
	}

	public void onWindowFocusChanged(boolean hasFocus) {
		if (activityCallbacks != null) {
			for (XXActivityCallback listener : activityCallbacks) {
				listener.onWindowFocusChanged(hasFocus);
			}
		}
	}

	/**
	 * Runs XXVerify.auth on a background thread, then passes the user to onAuthResult on the main
	 * thread.
	 */
	class AuthTask extends AsyncTask<String, Void, XxUser> {
		private Activity activity;

		public AuthTask(Activity ctx) {
			activity = ctx;
		}

		@Override
		protected XxUser doInBackground(String... params) {
			// params[0] is the string to verify, so execute must be given at least one argument.
			return XXVerify.auth(activity, params[0]);
		}

		@Override
		// 此方法可以在主线程中执行, 用于返回结果
		protected void onPostExecute(final XxUser user) {
			Log.d("xinxin","onPostExecute XxUser = " + user);
			// Runs on the UI thread, so closing the dialog and notifying the listeners happen
			// there.
			onAuthResult(user);
			// this verification's own result, not the stored user's (null or an earlier login)
			if (getToketResultCallBack!=null) {
				getToketResultCallBack.getTokenResult(user != null && user.isSuc());
			}

		}
	}

	/**
	 * 用户获取token的回调接口
	 */
	public interface GetToketResultCallBack {
		/**
		 * 返回获取结果
		 * 
		 * @param resultState
		 *            是否成功
		 */
		public void getTokenResult(boolean resultState);
	}

	/**
	 * Optional; called after onLoginResult succeeds and after each AuthTask finishes.
	 */
	private GetToketResultCallBack getToketResultCallBack;

	/**
	 * 设置回调接口
	 * 
	 * @param getToketResultCallBack
	 *            通过实现这个接口来获取获取token的是否成功
	 */
	public void setGetToketResultCallBack(
			GetToketResultCallBack getToketResultCallBack) {
		this.getToketResultCallBack = getToketResultCallBack;
	}
}
