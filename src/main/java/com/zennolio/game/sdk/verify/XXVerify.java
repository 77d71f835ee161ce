/*
 * Exchanges a channel user id for an SDK user: auth asks a login-verification endpoint over HTTP
 * GET and turns its JSON reply into an XxUser. The request sign is an MD5 of the app key followed
 * by the current Unix seconds, and the same seconds go out as "time". A second, lowercased MD5 of
 * app id, channel id, uid and app key is reported only through SystemService. Failures along the
 * auth path end in new XxUser(false) rather than null: a thrown exception, an empty body, a state
 * other than 1, or a missing JSON key.
 */
package com.zennolio.game.sdk.verify;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import com.zennolio.game.sdk.utils.XXEncryptUtils;
import com.zennolio.game.sdk.utils.XXHttpUtils;
import com.zennolio.gamesdk.net.model.VerifyBean;
import com.zennolio.gamesdk.net.service.SystemService;
import com.zennolio.gamesdk.net.status.XxBaseInfo;
import com.zennolio.gamesdk.net.utilss.MD5;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds only static helpers and a log tag, so nothing carries over between calls.
 */
public class XXVerify {
    private static final String TAG = "XXVerify";


    /**
     * 登录验证
     * @param act
     * @param uid
     */
    public static XxUser auth(Activity act,String uid) {
        // Anything thrown while signing, requesting or parsing is caught below, so auth returns a
        // failed user instead of throwing to the game.
        try {

            String appId = "" + XxBaseInfo.gAppId;
            // Keys and values are joined with no separators, e.g. app id 7, channel 3 and uid u1
            // give appID=7channelID=3extension=u1 followed by the app key.
            String sourceSign = "appID=" + appId +
                    "channelID=" + XxBaseInfo.gChannelId +
                    "extension=" + uid +
                    XxBaseInfo.gAppKey;

            String md5Sign = XXEncryptUtils.md5(sourceSign);
            md5Sign = md5Sign.toLowerCase();

            // Seconds rather than milliseconds; this one variable feeds both the sign and the
            // "time" parameter, so the two always agree.
            long time = System.currentTimeMillis() / 1000;
            // For example, key "k" at 1000 seconds hashes the string "k1000".
            String verifyKey = MD5.getMD5String(XxBaseInfo.gAppKey + time);
            Map<String, String> xparams = new HashMap<String, String>();
            xparams.put("do", "extLogin");
            xparams.put("mtype", XxBaseInfo.gChannelId);
            xparams.put("extension", uid);
            xparams.put("sign", verifyKey);
            // the time the sign was made with, for the server to check it
            xparams.put("time", "" + time);
            Log.i("xinxin", "验证接口  extension\t:" + uid);

            // The returned body goes straight to parseAuthResult(String), which treats null or
            // empty as a failed login.
            String authResult = XXHttpUtils.httpGet("http://face.gamehost.example/mpsw/index.php", xparams);
            // the response carries the session token, so only its length is logged
            Log.i("xinxin", "验证接口  authResult\t:" + (authResult == null ? 0 : authResult.length()));

            SystemService.getInstance().upInfoToServer(TAG,"The sign is " + md5Sign +", The auth result is ");

            //解析结果
            return  parseAuthResult(authResult);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return new XxUser(false);
    }

    /**
     * Works on an already parsed bean: a null bean or null data gives a failed user, and a userID
     * that is not a decimal integer makes Integer.parseInt throw out of this method.
     */
    private static XxUser parseAuthResult(VerifyBean authResult) {
        if( null == authResult ){
            return new XxUser(false);
        }
        VerifyBean.DataBean dataBean = authResult.getData();
        if(null == dataBean){
            return new XxUser(false);
        }
        XxUser xxUser = new XxUser(Integer.parseInt(dataBean.getUserID()),
                dataBean.getSdkUserID(),
                dataBean.getUsername(),
                dataBean.getSdkUserName(),
                dataBean.getToken(),
                dataBean.getExtension(),
                true);
        // Logs only whether a token is present, never its value.
        Log.d("xinxin","auth getToken  "+!TextUtils.isEmpty(xxUser.getToken()));
        return xxUser;
    }

    /**
     * Success needs a JSON object with "state" equal to 1 and a "data" object holding userID,
     * sdkUserID, username, sdkUserName, token and extension; a missing key raises JSONException
     * and ends in a failed user.
     */
    private static XxUser parseAuthResult(String result) {
        if (result == null || TextUtils.isEmpty(result)) {
            return new XxUser(false);
        }
        try {
            JSONObject jsonObject = new JSONObject(result);

            int state = jsonObject.getInt("state");
            if (state != 1) {
                Log.d("xinxin","auth failed. the state is " + state);
                return new XxUser(false);
            }

            JSONObject dataObj = jsonObject.getJSONObject("data");
            Log.d("xinxin","userID:" + dataObj.getInt("userID") + ", sdkUserID:" + dataObj.getString("sdkUserID") + ", username:" + dataObj.getString("username") + ", sdkUserName:" + dataObj.getString("sdkUserName")
                    + ", extension" + dataObj.getString("extension"));
            // The final true is the flag that the failure paths pass as false.
            return new XxUser(dataObj.getInt("userID"),
                    dataObj.getString("sdkUserID"),
                    dataObj.getString("username"),
                    dataObj.getString("sdkUserName"),
                    dataObj.getString("token"),
                    dataObj.getString("extension"),
                    true);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return new XxUser(false);
    }

}
