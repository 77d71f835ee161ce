/*
 * Sends one event report with its order fields as a POST to the data address, and only logs the
 * outcome. Nothing reaches the caller, so a failed report goes unnoticed by the game.
 */
package com.zennolio.gamesdk.submitdata;

import android.util.Log;

import com.zennolio.gamesdk.net.http.Callback;
import com.zennolio.gamesdk.net.http.XxHttpUtils;
import com.zennolio.gamesdk.net.model.BaseData;
import com.zennolio.gamesdk.net.service.BaseService;

public class SubmitData {

    /**
     * Posts a data report (an event with its order data) to the data address; the request
     * builder adds appid, time and sign.
     */
    public static void submit(String eventkey, String lx, String gameid, String qdid,
                              String uid, String tdid, String amount, String transid) {
        // Each argument goes out under its own parameter name, and addDo names the action
        // "submitdata".
        XxHttpUtils.getInstance().post().url(BaseService.DATAS_URL)
                .addDo("submitdata")
                .addParams("eventkey", eventkey)
                .addParams("lx", lx)
                .addParams("gameid", gameid)
                .addParams("qdid", qdid)
                .addParams("uid", uid)
                .addParams("tdid", tdid)
                .addParams("amount", amount)
                .addParams("transid", transid)
                .build()
                .execute(new Callback<BaseData>(BaseData.class) {
                    @Override
                    protected void onNext(BaseData result) {
                        // The answer arrives parsed as BaseData; only its message is logged.
                        Log.i("xinxin", "submitData onNext: " + result.getMsg());
                    }

                    @Override
                    protected void onError(int code, String msg) {
                        // The error code is dropped, and no retry is made.
                        Log.i("xinxin", "submitData onError: " + msg);
                    }
                });
    }
}
