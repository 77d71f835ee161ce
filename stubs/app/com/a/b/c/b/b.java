// Stand-in for the channel package's pay plugin (type 2 in xinxin_plugin_config.xml), a billing
// service that is not part of this code base: a payment answers unpaid (11) unless a test's own
// call setPaid(true) was made, then paid (10).
package com.a.b.c.b;

import android.app.Activity;
import android.util.Log;

import com.zennolio.game.sdk.XXPayParams;
import com.zennolio.game.sdk.XXSDK;

public class b {
	private static boolean paid;

	public b(Activity activity) {
	}

	public static void setPaid(boolean isPaid) {
		paid = isPaid;
	}

	public void pay(XXPayParams params) {
		Log.i("xinxin", "channel pay order " + params.getOrderID() + ", " + params.getPrice() + " yuan, paid " + paid);
		if (paid) {
			XXSDK.getInstance().onResult(10, "pay success");
		} else {
			XXSDK.getInstance().onResult(11, "pay fail");
		}
	}
}
