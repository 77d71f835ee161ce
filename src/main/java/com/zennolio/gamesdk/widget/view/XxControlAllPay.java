package com.zennolio.gamesdk.widget.view;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.zennolio.game.sdk.XXSDK;

/**
 * Hands a union-pay order to the bank-card billing. That billing is not part of this app, so a
 * bank-card payment always ends unpaid.
 */
public class XxControlAllPay {
    private String mAlipayId;

    /**
     * The activity is not kept.
     */
    public XxControlAllPay(Activity activity) {
    }

    public void setAlipayId(String alipayId) {
        mAlipayId = alipayId;
    }

    public void upmpPay(Context context) {
        Log.i("xinxin", "upmpPay order " + mAlipayId + ": no bank-card billing, not paid");
        // The game gets code 11 with "pay fail"; mAlipayId only goes to the log.
        XXSDK.getInstance().onResult(11, "pay fail");
    }
}
