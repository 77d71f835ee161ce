/*
 * Methods that the page's JavaScript can call on a bridge object. Bridge calls arrive off the UI
 * thread, so each method posts its work to the activity with runOnUiThread, and the JSON string is
 * parsed and XxAPI called only inside that Runnable.
 */
package com.zennolio.mobile.webview.js;

import android.app.Activity;
import android.util.Log;
import android.webkit.JavascriptInterface;

import com.zennolio.game.sdk.XXPayParams;
import com.zennolio.gamesdk.XxAPI;
import com.zennolio.gamesdk.net.status.XxBaseInfo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 供网页调用的JS接口
 */
public class WebJs {
    Activity mActivity;

    public WebJs(Activity mActivity) {
        this.mActivity = mActivity;
    }

    @JavascriptInterface
    public void switchUser() {

        Log.i("xinxin", "game logout");

        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                XxAPI.getInstance().logout(mActivity);
            }
        });
    }

    /**
     * Holds the most recently parsed pay payload; it is written only inside the UI thread
     * Runnable.
     */
    private JSONObject jsonObject;

    @JavascriptInterface
    public void pay(final String payData) {

        Log.i("xinxin", "支付参数 , " + payData);

        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                XXPayParams params = new XXPayParams();
                try {
                    // getString throws JSONException when any key is missing, so the payment is
                    // dropped after logging. The price arrives as a string; for example "6.00"
                    // becomes 6.0f.
                    jsonObject = new JSONObject(payData);
                    params.setServerId(jsonObject.getString("srvri"));
                    params.setServerName(jsonObject.getString("srvrN"));
                    params.setExtension(jsonObject.getString("ext"));
                    params.setProductId(jsonObject.getString("prdti"));
                    params.setProductName(jsonObject.getString("prdtN"));
                    params.setProductDesc(jsonObject.getString("prdtD"));

                    params.setRoleId(jsonObject.getString("rli"));
                    params.setRoleName(jsonObject.getString("rlN"));
                    // 价格
                    params.setPrice(Float.parseFloat(jsonObject.getString("oiM")));

                    Log.i("xinxin", "class xinAnd method pay , " + params.toString());
                    // Pays through the global XxBaseInfo.gContext rather than mActivity, so that
                    // context must be an Activity here or the cast fails.
                    XxAPI.getInstance().pay((Activity) (XxBaseInfo.gContext), params);

                } catch (JSONException e) {
                    e.printStackTrace();
                    Log.e("xinxin", "class xinAnd method pay , " + e.toString());
                }
            }
        });
    }

    //上报用户数据
    @JavascriptInterface
    public void reportUserInfo(final String userinfo) {

        Log.i("xinxin", "userinfo = " + userinfo.toString());
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                try {
                    // optString returns an empty string for a missing key, so submitData always
                    // receives eight values and only malformed JSON reaches the catch. Keys are
                    // case-sensitive as spelled, such as userId next to serverID.
                    JSONObject jsonObject = new JSONObject(userinfo);
                    String dataType = jsonObject.optString("dataType");
                    String serverID = jsonObject.optString("serverID");
                    String serverName = jsonObject.optString("serverName");
                    String userID = jsonObject.optString("userId");
                    String roleID = jsonObject.optString("roleID");
                    String roleName = jsonObject.optString("roleName");
                    String roleLevel = jsonObject.optString("roleLevel");
                    String moneyNum = jsonObject.optString("moneyNum");
                    XxAPI.getInstance().submitData(dataType, serverID, serverName, userID, roleID, roleName, roleLevel, moneyNum);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

    }


}
