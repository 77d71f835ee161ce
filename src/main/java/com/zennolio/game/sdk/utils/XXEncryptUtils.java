package com.zennolio.game.sdk.utils;

import com.zennolio.gamesdk.net.utilss.MD5;

public class XXEncryptUtils {

	/** Lower-case hex MD5 of the text. */
	public static String md5(String text) {
		// The same helper XXOrderUtils uses for the order sign.
		return MD5.getMD5String(text);
	}
}
