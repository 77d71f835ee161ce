/*
 * Connects a game to the underlying XXSDK singleton. initSDK copies app and channel settings from
 * the activity's metadata into the static fields of XxBaseInfo, registers mSDKListener, and asks a
 * server which login platform to use. Login, payment, exit and logout then branch on isXinxin(),
 * going either to the in-house login and pay controls or to the XinxinUser and XinxinPay plugins.
 * Payment runs in three steps: OrderTask fetches an order, onGetOrder fills the pay params, and
 * doPay asks the server for a pay switch before dispatching. Results come back as integer codes
 * through mSDKListener, which forwards them to the game's XxSDKCallBack.
 */
package com.zennolio.game.sdk.connect;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.zennolio.game.sdk.XXPayParams;
import com.zennolio.game.sdk.XXSDK;
import com.zennolio.game.sdk.XXSDKListener;
import com.zennolio.game.sdk.XxSDKCallBack;
import com.zennolio.game.sdk.order.XXOrder;
import com.zennolio.game.sdk.order.XXOrderUtils;
import com.zennolio.game.sdk.plugin.XinxinPay;
import com.zennolio.game.sdk.plugin.XinxinUser;
import com.zennolio.game.sdk.utils.XXHttpUtils;
import com.zennolio.game.sdk.verify.XxUser;
import com.zennolio.gamesdk.XxControlCenter;
import com.zennolio.gamesdk.XxLoginControl;
import com.zennolio.gamesdk.base.CommonFunctionUtils;
import com.zennolio.gamesdk.dialog.XxNoticeBeforeLoginDialog;
import com.zennolio.gamesdk.floatView.XxFloatView;
import com.zennolio.gamesdk.net.http.CallBackAdapter;
import com.zennolio.gamesdk.net.http.Callback;
import com.zennolio.gamesdk.net.http.XxHttpUtils;
import com.zennolio.gamesdk.net.model.BaseData;
import com.zennolio.gamesdk.net.model.ChackAccountUpgradeBean;
import com.zennolio.gamesdk.net.model.LoginReturn;
import com.zennolio.gamesdk.net.model.PaySwtichBean;
import com.zennolio.gamesdk.net.model.ShowPopImgData;
import com.zennolio.gamesdk.net.model.WxPlatform;
import com.zennolio.gamesdk.net.service.SystemService;
import com.zennolio.gamesdk.net.status.XxBaseInfo;
import com.zennolio.gamesdk.net.utilss.MD5;
import com.zennolio.gamesdk.statistics.util.ToastUtils;
import com.zennolio.gamesdk.statistics.util.Util;
import com.zennolio.gamesdk.utils.Constants;
import com.zennolio.gamesdk.utils.IsFastClickUtils;
import com.zennolio.gamesdk.utils.SPUtils;
import com.zennolio.gamesdk.utils.SystemUtil;
import com.zennolio.gamesdk.widget.XxLoadingDialog;
import com.zennolio.logreport.LogReportUtils;
import com.zennolio.mobile.eventbus.PayResultEvent;
import de.greenrobot.event.EventBus;

/**
 * One shared instance is handed out by getInstance(). mSDKCallBack is static, so the most recent
 * initSDK call decides where results go.
 */
public class XxConnectSDK {

	/**
	 * Used as the tag when reporting errors and info to the server through SystemService.
	 */
	private final String TAG = getClass().toString();
 
	private static XxSDKCallBack mSDKCallBack;
	private static XxConnectSDK mInstance;
	private boolean firstInstall;
	/**
	 * doPay rejects any price above this. A price of exactly 10000 still passes.
	 */
	private final int mMaxPrice = 10000;
	/**
	 * Holds the order in progress. It is set by sdkPay, and OrderTask reads this field in both
	 * doInBackground and onPostExecute.
	 */
	private XXPayParams mPayParams;
	private final String THIRDPLATFORM = "0";
	private final String TWPLATFORM = "1";
	/**
	 * Starts as "0" and is replaced by the platform in getLoginType's reply. isXinxin() treats "1"
	 * here as the in-house platform.
	 */
	private String mLoginPlatformFlag = THIRDPLATFORM;
	// 异步下单任务
	class  OrderTask extends AsyncTask<XXPayParams, Void, XXOrder> {
		private Activity activity;
		public OrderTask(Activity activity){
			this.activity = activity;
		}

		@Override
		protected void onPreExecute() {
			// The loading dialog is shown on the UI thread before the background fetch. It is not
			// cancellable and is closed in onPostExecute.
			XxLoadingDialog.showDialogForLoading(activity, "正在下单，请稍后", false);
		}
		
		@Override
	protected XXOrder doInBackground(XXPayParams... params) {
		// Runs off the UI thread. A null result means no order, which onPostExecute reports with a
		// toast.
		return XXOrderUtils.getOrder(activity, mPayParams);
	}
	
		@Override
	protected void onPostExecute(XXOrder xinxinOrder) {
		// Clearing the flag first lets sdkPay accept a new order whether this one succeeded or
		// failed.
		isGetOreder = false;
		Log.d("xinxin","==");
		XxLoadingDialog.cancelDialogForLoading();
		if (xinxinOrder == null) {
			ToastUtils.toastShow(activity, "下单失败，请重试");
		}else {
			// The order is reported only when one came back, and is then handed to onGetOrder for
			// payment.
			LogReportUtils.getDefault().onOrderReport(mPayParams);
			onGetOrder(activity, mPayParams,  xinxinOrder);
			}
		}
	}
		

	public XXPayParams getPayParams() {
		return mPayParams;
	}


	/**
	 * isGetOreder blocks a second sdkPay while an order fetch is running. isGetLoginType becomes
	 * true once getLoginType gets a reply. isLoginAfter records a login that was asked for before
	 * that reply, so it can be replayed.
	 */
	private boolean isGetOreder = false;
	private boolean isGetLoginType = false;
	private boolean isLoginAfter = false;

	/**
	 * Creates the instance lazily on the first call.
	 */
	public static XxConnectSDK getInstance() {
		if (mInstance == null) {
			mInstance = new XxConnectSDK();
		}
		return mInstance;
	}

	public XxConnectSDK() {

	}

	/**
	 * Returns true for a pay code (10, 11 or 33) on the in-house platform once
	 * Constants.ISPAYCALLBACK is set, and onResult then drops it. Example: on the in-house
	 * platform, the first 10 is forwarded and sets the flag; a later 10 is dropped while the flag
	 * stays true.
	 */
	private boolean isTanwanPayCallBack(int code) {
		return isXinxin()
				&& (code == 10
						|| code == 33 || code == 11)
				&& Constants.ISPAYCALLBACK;
	}

	/**
	 * Registered with XXSDK in initSDK. Every result goes to mSDKCallBack, which is null until
	 * initSDK has run.
	 */
	private XXSDKListener mSDKListener = new XXSDKListener() {

		@Override
		public void onResult(int code, String message) {
			Log.i("xinxin", "code : " + code + ",message : " + message);
			if (isTanwanPayCallBack(code)) {
				return;
			}
			Log.i("xinxin", "code : " + code + ",message1 : " + message);
			
			// 1、2：初始化结果；8：注销；10、11、33：支付结果；34：退出
			if (code == 1 || code == 2) {
				mSDKCallBack.onInitResult(code);
			} else if (code == 10 || code == 11 || code == 33) {
				Constants.ISPAYCALLBACK = true;
				mSDKCallBack.onPayResult(code);
			} else if (code == 8) {
				// The auto-login preference can only be written once setAppInfo has stored a
				// context.
				if (XxBaseInfo.gContext != null) {
					SPUtils.put(XxBaseInfo.gContext, "isautologin", false);
				}
				// On logout the float view is removed and the user cleared before the game is
				// told, so the game's handler sees no user.
				XxFloatView.getInstance().onDestroyFloatView();
				setUserInfoNull();
				mSDKCallBack.onLogoutResult(code);
			} else if (code == 34) {
				// An exception thrown by the game's exit handler is caught and logged, so it does
				// not escape the listener.
				try {
					mSDKCallBack.onExitResult(true);
				} catch (Exception e) {
					e.printStackTrace();
					Log.e("xinxin", "退出异常");
				}

			}
		}

		@Override
		public void onAuthResult(final XxUser user) {
			// A null or unsuccessful user is reported to the game as a failed login, and an error
			// is uploaded to the server.
			if (user == null || !user.isSuc()) {
				mSDKCallBack.onLoginResult(null, false);
				SystemService.getInstance().upErrorToServerThread(
						TAG,
						"onAuthResult(final XinxinUToken authResult) get Token"
								+ " fail !");
			} else {
				mSDKCallBack.onLoginResult(user, true);

				// The account upgrade check runs only on the in-house platform. The announcement
				// is requested after every successful login.
				if (XxConnectSDK.this.isXinxin()) {
					chackAccountUpgrade();
				}

				startAnnouncementDia();
			}
		}

	};

	private void startAnnouncementDia() {
		XxHttpUtils.getInstance().postBASE_URL().addDo("news")
				.addParams("device_id", Util.getDeviceParams(XxBaseInfo.gContext)).build()
				.execute(new CallBackAdapter<ShowPopImgData>(ShowPopImgData.class) {
					@Override
					protected void onNext(ShowPopImgData t) {
						// Only a show value of 1 opens the dialog. The cast to Activity holds
						// because setAppInfo stores an Activity in gContext.
						if (t.getShow() == 1) {
							new XxNoticeBeforeLoginDialog().show(((Activity) XxBaseInfo.gContext).getFragmentManager(), t.getUrl());
						}
					}
				});
	}


	public void initSDK(Activity activity, Bundle savedInstanceState,
			XxSDKCallBack sdkCallBack) {
		Log.e("xinxin", "研发 initSDK");
		Log.e("xinxin", "activity ： " + activity);

		// setAppInfo must run before isXinxin() below, because isXinxin() reads gChannelId. The
		// listener is set before init so any result that init reports reaches mSDKListener.
		setAppInfo(activity);
		XxConnectSDK.mSDKCallBack = sdkCallBack;
		XXSDK.getInstance().setSDKListener(mSDKListener);

		// Only third-party platforms are initialised here. For the in-house platform, init success
		// is signalled from getLoginType's reply.
		if (!isXinxin()) {
			XXSDK.getInstance().init(activity);
		}

		// The flag defaults to true and is written false before the report is sent. The report
		// therefore goes out once per install, and a failed report is not retried on later
		// launches.
		firstInstall = (Boolean) SPUtils.get(activity, "firstInstallation", true);
		if (firstInstall) {
			SPUtils.put(activity, "firstInstallation", false);
			firstInstall = false;
			activateReport();
		}

		// The request is asynchronous. A login asked for before its reply is deferred through
		// isLoginAfter.
		getLoginType(activity);

		onCreate(savedInstanceState);
		LogReportUtils.getDefault().initLogReport(activity, savedInstanceState);
	}

	/**
	 * Sends an install activation with the app id, device IMEI and model; the other fields are
	 * left empty. The reply is only logged.
	 */
	public void activateReport(){
		XxHttpUtils.getInstance().post()
				.url("http://stats.gamesdk.example/face/tj.php")
				.addParams("gid", XxBaseInfo.gAppId)
				.addParams("aid", "")
				.addParams("sid", "")
				.addParams("type", "1")
				.addParams("step", "3")
				.addParams("rand", "")
				.addParams("cplaceid", "")
				.addParams("referer", "")
				.addParams("ref", "")
				.addParams("imei", XxBaseInfo.gIMEI)
				.addParams("model", SystemUtil.getSystemModel())
				.addParams("os", "android")
				.addParams("uid", "")
				.build()
				.execute(new Callback<BaseData>(BaseData.class) {
					@Override
					protected void onError(int code, String message) {
						Log.e("xinxin", "activateReport onError： "+message);
					}

					@Override
					protected void onNext(BaseData t) {
						Log.e("xinxin", "activateReport onNext： "+t);

					}
				});
	}


	/**
	 * Reads the token from XXSDK's user and the uid from XxBaseInfo.gSessionObj, so both must be
	 * set. onAuthResult calls it only after a successful login. The returned state is stored in
	 * XxBaseInfo.isHaveAccountUpgrade.
	 */
	protected void chackAccountUpgrade() {
		XxHttpUtils.getInstance().postBASE_URL().addDo("accountUp").addParams("type","1").addParams("phpsessid",XXSDK.getInstance().getUser().getToken()).addParams("uid",XxBaseInfo.gSessionObj.getUid()).build()
				.execute(new Callback<ChackAccountUpgradeBean>(ChackAccountUpgradeBean.class) {
					@Override
					protected void onError(int code, String message) {
						Log.e("xinxin", "chackAccountUpgrade onError： "+message);

					}

					@Override
					protected void onNext(ChackAccountUpgradeBean t) {
						Log.e("xinxin", "chackAccountUpgrade onNext： "+t.getState());
						XxBaseInfo.isHaveAccountUpgrade = t.getState();

					}
				});
	}

	private void setAppInfo(Activity activity) {
		CommonFunctionUtils.getVersionCode(activity);
		XxBaseInfo.gAppId =XXHttpUtils.getIntFromMateData(activity, "XINXIN_GAME_ID")+"";
		XxBaseInfo.gAppKey = XXHttpUtils.getStringFromMateData(activity, "XINXIN_APP_KEY");
		XxBaseInfo.gContext = activity;
		// When the metadata read gives 0, the channel falls back to "67", which isXinxin() treats
		// as in-house. Example: XINXIN_CHANNELID = 1 gives "1"; a value of 0 gives "67".
		XxBaseInfo.gChannelId =""+(XXHttpUtils.getIntFromMateData(activity,
				"XINXIN_CHANNELID")==0?67:XXHttpUtils.getIntFromMateData(activity,
						"XINXIN_CHANNELID" ));
		// Clears any session from an earlier init, so a previous login is not carried over.
		XxBaseInfo.gSessionObj = null;
		XxBaseInfo.gIMEI = SystemUtil.getDeviceId(activity);
		Log.i("xinxin", "gAppId " + XxBaseInfo.gAppId);
		Log.i("xinxin", "gChannelId " + XxBaseInfo.gChannelId);
		Log.i("xinxin", "gIMEI " + XxBaseInfo.gIMEI);

	}

	private void getLoginType(Activity activity) {
		// the sign is made with the time sent (two clock reads may fall in different seconds)
		long time = System.currentTimeMillis() / 1000;
		// The sign is MD5(appId + time + channelId) over the joined strings. Example: appId "100",
		// time 1234 and channel "67" are signed as "100123467".
		XxHttpUtils.getInstance().post().url("http://api.gamesdk.example/mpsw/lyZt.php").addDo("login")
				.overWriteSign(
						MD5.getMD5String(XxBaseInfo.gAppId + time + XxBaseInfo.gChannelId))
				.overWriteTime("" + time).addParams("json", "1")
				.addParams("platform", XxBaseInfo.gChannelId).build()
				.execute(new CallBackAdapter<WxPlatform>(WxPlatform.class) {

					@Override
					protected void onNext(WxPlatform t) {
						startAnnouncementDia();
						isGetLoginType = true;
						mLoginPlatformFlag = t.getPlatform();
						Log.i("xinxin", "mLoginPlatformFlag is " + mLoginPlatformFlag);
						// Init success is signalled here for the in-house platform. On a
						// third-party platform the plugin reports init itself.
						if (mLoginPlatformFlag.equals(TWPLATFORM)||isXinxin()) {
							XXSDK.getInstance().onResult(1, "init success");
							Log.i("xinxin", "mLoginPlatformFlag is xinxin , invoke init onresult");
						} else {
							Log.i("xinxin",
									"mLoginPlatformFlag is THIRD_PLATFORM , don't invoke init onresult, invoked by com.a.b.c.b.User");
						}
						// Replays a login that sdkLogin deferred, then clears the request so it
						// runs once.
						if (isLoginAfter) {
							sdkLogin(activity);
							isLoginAfter = false;
						}
					}

					@Override
					protected void onError(int code, String message) {
						Log.i("xinxin", "getLoginType" + message + "ret" + code);
						// isGetLoginType stays false, so the next sdkLogin call asks for the login
						// type again.
						isGetLoginType = false;
						ToastUtils.toastShow(activity, message);

					}

				});

	}

	public void sdkLogin(Activity activity) {
		// Before the login type is known, the login is recorded, the type is requested again, and
		// the login is replayed from getLoginType's reply.
		if (!isGetLoginType) {
			SystemService.getInstance().upInfoToServerThread(TAG, "getlogin type fail");
			isLoginAfter = true;// 没有获取到前后端的时候此变量为true，即登录之后要进行下面的逻辑
			getLoginType(activity);
			return;
		}
		// Repeated taps flagged by IsFastClickUtils within the 500 window are dropped.
		if (IsFastClickUtils.isFastClick(500)) {
			Log.e("xinxin", "多次点击，返回...................");
			return;
		}
		if (isXinxin()) {
			Log.e("xinxin", "新新登录");
			tanwanLogin(activity);
		} else {
			Log.e("xinxin", "第三方平台登录");
			XinxinUser.getInstance().login();
		}
	}

	private void tanwanLogin(Activity activity) {
		XxLoginControl.getInstance().login(activity, false, "");
	}

	public void sdkPay(Activity activity, XXPayParams xinxinPayParams) {
		Log.d("xinxin", "TWPayParams=sdkPay=" + xinxinPayParams.toString());
		// Only one order may be fetched at a time. A second call shows a toast, and its params are
		// discarded.
		if (!isGetOreder) {
			mPayParams = xinxinPayParams;
			isGetOreder = true;
			new OrderTask(activity).execute(mPayParams);
		} else {
			ToastUtils.toastShow(activity, "订单获取中，请勿重复下单");
		}
		
	}

	public void onGetOrder(final Activity activity, XXPayParams xinxinPayParams, XXOrder xinxinOrder) {

		// A null order does nothing. Otherwise the order id, extension and discount are copied
		// into the params before paying.
		if (xinxinOrder != null) {
			xinxinPayParams.setOrderID(xinxinOrder.getOrder());
			xinxinPayParams.setExtension(xinxinOrder.getExtension());
			xinxinPayParams.setDiscount(xinxinOrder.getDiscount());

			// doPay shows toasts and starts pay screens, so it is posted to the UI thread.
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					doPay(activity, xinxinPayParams);
				}
			});
		}
	}

	private void doPay(final Activity activity, final XXPayParams params) {
		Log.i("xinxin", "uname=====================" + XXSDK.getInstance().getUser().getUsername());
		Log.i("xinxin", "uname=====================" + XXSDK.getInstance().getUser().getUsername());
		Log.i("xinxin", "uname=====================" + XXSDK.getInstance().getUser().getUsername());
		Log.i("xinxin", "uname=====================" + XXSDK.getInstance().getUser().getUsername());
		Log.i("xinxin", "uname=====================" + XXSDK.getInstance().getUser().getUsername());

		// The pay request is signed with MD5(appKey + seconds), and the same seconds value is sent
		// as time.
		long curTime = System.currentTimeMillis() / 1000;
		String sign = MD5.getMD5String(XxBaseInfo.gAppKey + curTime);

		XxHttpUtils.getInstance().post().url("http://api.gamesdk.example/mpsw/lyZt.php").addDo("pay")
				.addParams("json", "1")
				.addParams("appid", XxBaseInfo.gAppId)
				.addParams("platform", XxBaseInfo.gChannelId)
				.addParams("time", curTime + "")
				.addParams("sign", sign)
				.addParams("version", XxBaseInfo.gVersion)
				.addParams("agent_id", CommonFunctionUtils.getAgentId(activity))
				.addParams("site_id", CommonFunctionUtils.getSiteId(activity))
				.addParams("uname", XXSDK.getInstance().getUser().getUsername())
				.build().execute(new CallBackAdapter<PaySwtichBean>(PaySwtichBean.class) {

					@Override
					protected void onNext(PaySwtichBean t) {
						Log.i("xinxin", "PaySwtichBean: " + t.getPlatform());
						// The price is checked only after the server replies. Example: a price of
						// 20000 exceeds 10000, so a toast is shown and nothing is paid.
						if ((params.getPrice() > mMaxPrice )) {
							ToastUtils.toastShow(activity, "充值金额过大，请重新选择");
							return;
						}
						// The third-party plugin is used only off the in-house platform when the
						// server returns "0". Every other case goes to the in-house pay control
						// with the server's platform.
						if ((!isXinxin() && THIRDPLATFORM.equals(t.getPlatform()))) {
							XinxinPay.getInstance().pay(params);
						} else {
							tanwanPay(activity, t.getPlatform());
						}

					}

					@Override
					protected void onError(int code, String message) {
						ToastUtils.toastShow(activity, message);
					}

				});
	}

	private void tanwanPay(Activity activity, String platform) {
		XxControlCenter.getInstance().pay(activity,platform);
	}

	public void sdkExit(Activity activity) {
		Log.i("xinxin", "exit");
		// isSupportExit() is always false on the in-house platform, so this branch is taken
		// exactly when isXinxin() is true. Exit code 34 is then reported directly.
		if (isXinxin() && !isSupportExit()) {
			Log.i("xinxin", "onResultExit");
			XXSDK.getInstance().onResult(34, "exit success");
		} else {
			Log.i("xinxin", "isSupportExit");
			XinxinUser.getInstance().exit();
		}

	}

	public void sdkLogout(Activity activity) {
		Log.i("xinxin", "logout");

		if (!isXinxin()) {
			XinxinUser.getInstance().logout();
		} else {
			Log.i("xinxin", "logout game inner");
			XxLoadingDialog.showDialogForLoading(activity, "正在注销", true);

			// The in-house logout posts to the server. On success, code 8 goes through the
			// listener, which also clears the user, so the second setUserInfoNull finds no user
			// and does nothing.
			XxHttpUtils.getInstance().postBASE_URL().addDo("unlogin").build()
					.execute(new CallBackAdapter<LoginReturn>(LoginReturn.class) {

						@Override
						protected void onNext(LoginReturn t) {
							XXSDK.getInstance().onResult(8, "logout success");
							setUserInfoNull();
						}

					});

		}

	}

	private boolean isSupportExit() {
		if (!isXinxin()) {
			return XinxinUser.getInstance().isSupport("exit");
		} else {
			return false;
		}
	}

	/**
	 * Blanks every field of the current user and then drops it from XXSDK. Nothing happens when no
	 * user is set.
	 */
	private void setUserInfoNull() {
		if (XXSDK.getInstance().getUser() != null) {
			XXSDK.getInstance().getUser().setExtension(null);
			XXSDK.getInstance().getUser().setSdkUserID(null);
			XXSDK.getInstance().getUser().setSdkUsername(null);
			XXSDK.getInstance().getUser().setSuc(false);
			XXSDK.getInstance().getUser().setToken(null);
			XXSDK.getInstance().getUser().setUserID(0);
			XXSDK.getInstance().getUser().setUsername(null);
			XXSDK.getInstance().setUserNull();
		}
	}

	private void payActivityResult(int requestCode, int resultCode, Intent data) {
		Log.i("xinxin", "requestCode : " + requestCode + " resultCode = " + resultCode + data);
		// Handled only while the in-house pay dialog flag is set and the channel id is exactly
		// "1". A channel of "67" does not pass this check.
		if (!Constants.TWPAYDIALOGSHOWING) {
			return;
		}
		if (!XxBaseInfo.gChannelId.equals(TWPLATFORM)) {
			return;
		}

		if (data == null) {
			Log.i("xinxin", "data == null");
			return;
		}

		String message = "";
		// The outcome is read from the "resultCode" extra, falling back to "pay_result" when that
		// is empty.
		String respCode = data.getExtras().getString("resultCode");
		Log.i("xinxin", "requestCode : " + requestCode);
		Log.i("xinxin", "resultCode : " + resultCode);
		Log.i("xinxin", "respCode : " + respCode);
		if (TextUtils.isEmpty(respCode)) {
			respCode = data.getExtras().getString("pay_result");
		}
		// success maps to code 10; cancel, empty or NOTPAY map to 33; fail maps to 11. Any other
		// value sends no code and leaves the message empty.
		if (!TextUtils.isEmpty(respCode) && respCode.equalsIgnoreCase("success")) {
			message = "支付成功";
			XXSDK.getInstance().onResult(10, "pay success");
		} else if ((!TextUtils.isEmpty(respCode) && respCode.equalsIgnoreCase("cancel")) || TextUtils.isEmpty(respCode)
				|| respCode.equals("NOTPAY")) {
			XXSDK.getInstance().onResult(33, "pay cancel");
			message = "支付取消";
		} else if (!TextUtils.isEmpty(respCode) && respCode.equalsIgnoreCase("fail")) {
			XXSDK.getInstance().onResult(11, "pay fail");
			message = "支付失败";
		}
		// The event is posted for every result that passed the checks above, including
		// unrecognised ones.
		EventBus.getDefault().post(new PayResultEvent(10032, message));
	}

	/**
	 * 是否新新支付渠道
	 */
	public boolean isXinxin() {
		// True for channel "1" or "67", or when the server set the platform flag to "1". The
		// result can change from false to true once getLoginType's reply arrives.
		return XxBaseInfo.gChannelId.equals(TWPLATFORM) || XxBaseInfo.gChannelId.equals("67") || mLoginPlatformFlag.equals(TWPLATFORM);
	}

	public void onCreate(Bundle savedInstanceState) {
		XXSDK.getInstance().onCreate(savedInstanceState);
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The pay result is handled here before the same result is forwarded to XXSDK.
		payActivityResult(requestCode, resultCode, data);
		XXSDK.getInstance().onActivityResult(requestCode, resultCode, data);
	}

	public void onStart() {
		XXSDK.getInstance().onStart();
	}

	/**
	 * Pause and resume are also reported to LogReportUtils. The other lifecycle methods only
	 * forward to XXSDK.
	 */
	public void onPause() {
		XXSDK.getInstance().onPause();
		LogReportUtils.getDefault().onPauseReport();
	}

	public void onResume() {
		XXSDK.getInstance().onResume();
		LogReportUtils.getDefault().onResumeReport();
	}

	public void onNewIntent(Intent intent) {
		XXSDK.getInstance().onNewIntent(intent);
	}

	public void onStop() {
		XXSDK.getInstance().onStop();
	}

	public void onDestroy() {
		XXSDK.getInstance().onDestroy();
	}

	public void onRestart() {
		XXSDK.getInstance().onRestart();
	}

	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		XXSDK.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
	}

	public void onConfigurationChanged(Configuration newConfig) {
		XXSDK.getInstance().onConfigurationChanged(newConfig);
	}

	public void onSaveInstanceState(Bundle outState) {
		XXSDK.getInstance().onSaveInstanceState(outState);
	}

	public void onWindowFocusChanged(boolean hasFocus) {
		XXSDK.getInstance().onWindowFocusChanged(hasFocus);
	}
}
