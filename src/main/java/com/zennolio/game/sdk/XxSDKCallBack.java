/*
 * One result per SDK action: int codes for init, logout and pay; a user plus a flag for login; a
 * boolean for exit.
 */
package com.zennolio.game.sdk;

import com.zennolio.game.sdk.verify.XxUser;

/**
 * The game's callback, handed to XxAPI.initSDK.
 */
public interface XxSDKCallBack {
	void onInitResult(int code);

	void onLoginResult(XxUser user, boolean success);

	void onLogoutResult(int code);

	void onPayResult(int code);

	void onExitResult(boolean exit);
}
