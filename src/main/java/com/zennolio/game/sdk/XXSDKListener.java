/*
 * Reports SDK events as a code plus a message, and hands over the authenticated XxUser.
 */
package com.zennolio.game.sdk;

import com.zennolio.game.sdk.verify.XxUser;

public interface XXSDKListener {
	/** 1, 2: init; 8: logout; 10, 11, 33: pay; 34: exit */
	void onResult(int code, String msg);

	void onAuthResult(XxUser user);
}
