/*
 * Builds the full game-page URL for a signed-in user. The query string carries the app id, user
 * name, user id and session token, the app version, device and network details, and agent and site
 * ids, followed by the URL-encoded device model. As a side effect it sets the shared
 * BaseService.INGAME base, which H5Webview and H5X5Webview prepend in loadwebUrl.
 */
package com.zennolio.mobile.webview;

import android.util.Log;

import com.zennolio.game.sdk.verify.XxUser;
import com.zennolio.gamesdk.base.CommonFunctionUtils;
import com.zennolio.gamesdk.net.service.BaseService;
import com.zennolio.gamesdk.net.status.XxBaseInfo;
import com.zennolio.gamesdk.utils.SystemUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class Util {

    public static String getUrl(XxUser user){
        // Every value except the model is joined without URL encoding. version and kdVersion come
        // from the same getVersion call, so they are always equal.
        String url = "appid=" + XxBaseInfo.gAppId
                +"&uname="+user.getUsername()+"&uid="+user.getUserID()
                +"&sessionid="+user.getToken()
                +"&version="+CommonFunctionUtils.getVersion(XxBaseInfo.gContext)
                +"&kdVersion="+CommonFunctionUtils.getVersion(XxBaseInfo.gContext)
                +"&os="+"android"
                +"&imei="+ com.zennolio.gamesdk.statistics.util.Util.getDeviceParams(XxBaseInfo.gContext)
                +"&devicebrand="+ SystemUtil.getDeviceBrand()
                +"&system_version="+SystemUtil.getSystemVersion()
                +"&mnos="+SystemUtil.getNetwordType(XxBaseInfo.gContext)
                +"&agent_id="+CommonFunctionUtils.getAgentId(XxBaseInfo.gContext)
                +"&site_id="+CommonFunctionUtils.getSiteId(XxBaseInfo.gContext);

        // Overwrites the shared static on every call.
        BaseService.INGAME = "https://h5.game-host.example/h5InGame/?";
        String gameUrl = BaseService.INGAME + url;
        String model = "";
        try{
            // Every Java platform must support UTF-8, so the catch path cannot leave model empty
            // in practice. "&model=" is appended in either case.
            model = URLEncoder.encode(SystemUtil.getSystemModel(),"utf-8");
        }catch (UnsupportedEncodingException e){
            e.printStackTrace();
            Log.i("xinxin","gameUrl编码异常");
        }
        gameUrl += "&model=" + model;
        // the url carries the session id, so it is not written to the log
        Log.i("xinxin","the gameUrl is built");
        return gameUrl;
    }
}
