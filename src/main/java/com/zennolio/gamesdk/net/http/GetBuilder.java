/*
 * Builds GET requests. The first addDo or addParams fills a parameter map with signing, app and
 * device fields, and later calls add to that map. build joins the map into a URL-encoded query
 * string and wraps everything in a GetRequest whose RequestCall uses GET. The url must be set
 * before that first addDo or addParams, because initParams compares it to choose the signing rule.
 * The dialog activity and message set through isShowprogressDia are copied into the request's
 * paramsBean at build time.
 */
package com.zennolio.gamesdk.net.http;

import android.app.Activity;

import com.zennolio.gamesdk.base.CommonFunctionUtils;
import com.zennolio.gamesdk.net.net.HttpUtility;
import com.zennolio.gamesdk.net.service.BaseService;
import com.zennolio.gamesdk.net.status.XxBaseInfo;
import com.zennolio.gamesdk.net.utilss.MD5;
import com.zennolio.gamesdk.statistics.util.Util;
import com.zennolio.gamesdk.utils.SystemUtil;

import java.util.IdentityHashMap;
import java.util.Map;

public class GetBuilder extends XxHttpRequestBuilder {

    @Override
    public GetBuilder url(String url) {
        this.url = url;
        return this;
    }

    @Override
    public GetBuilder tag(Object tag) {
        this.tag = tag;
        return this;
    }

    @Override
    public GetBuilder params(Map<String, String> params) {
        // A map supplied here replaces any built one and keeps initParams from running later, so
        // the request carries only what the caller put in it.
        this.params = params;
        return this;
    }

    @Override
    public XxHttpRequestBuilder addDo(String reqTypePhpName) {
        // Unlike the POST builder, an empty or null name is still stored under do.
        if (params == null) {
            initParams();
        }
        params.put("do", reqTypePhpName);
        return this;
    }

    @Override
    public GetBuilder addParams(String key, String val) {
        if (this.params == null) {
            initParams();
        }
        this.params.put(key, val);
        return this;
    }


    private void initParams() {
        String appid = XxBaseInfo.gAppId;
        // Time is in whole seconds, so 5999 ms becomes 5. The same value is sent as time and mixed
        // into sign.
        final long curTime = System.currentTimeMillis() / 1000;
        String sign = MD5.getMD5String(XxBaseInfo.gAppKey + curTime);
        //此地址使用 appid + 时间 + 渠道号 签名
        if (url.equals("http://login.example/mpsw/lyZt.php")) {
            sign = MD5.getMD5String(appid + curTime + XxBaseInfo.gChannelId);
        }
        // IdentityHashMap compares keys by reference. String literals are interned, so putting a
        // literal key again replaces the entry. An equal string built at runtime instead adds a
        // second entry with the same name.
        this.params = new IdentityHashMap<>();

        this.params.put("sign", sign);
        this.params.put("time", curTime + "");
        this.params.put("appid", appid);
        this.params.put("version", CommonFunctionUtils.getVersion(XxBaseInfo.gContext));
        this.params.put("os", "android");
        this.params.put("placeid", CommonFunctionUtils.getSiteId(XxBaseInfo.gContext));
        this.params.put("agent_id", CommonFunctionUtils.getAgentId(XxBaseInfo.gContext));
        this.params.put("sdkversion", XxBaseInfo.gVersion);
        this.params.put("mtype", XxBaseInfo.gChannelId);

        this.params.put("devicebrand", SystemUtil.getDeviceBrand());
        this.params.put("model",  SystemUtil.getSystemModel());
        this.params.put("systemversion",  SystemUtil.getSystemVersion());
        this.params.put("mnos", SystemUtil.getNetwordType(XxBaseInfo.gContext) + "");

        try {
            // If encrypting the device ID throws, the raw device parameters are sent as uuid
            // instead.
            this.params.put("uuid", BaseService.encryptUDID());
        } catch (Exception e) {
            this.params.put("uuid", Util.getDeviceParams(XxBaseInfo.gContext));
        }



    }

    @Override
    public XxHttpRequestBuilder overWriteSign(String sign) {
        return null;

    }

    @Override
    public XxHttpRequestBuilder overWriteTime(String time) {
        return null;
    }
    @Override
    public GetBuilder headers(Map<String, String> headers) {
        this.headers = headers;
        return this;
    }

    @Override
    public GetBuilder addHeader(String key, String val) {
        if (this.headers == null) {
            headers = new IdentityHashMap<>();
        }
        headers.put(key, val);
        return this;
    }


    @Override
    public XxHttpRequestBuilder addThirdParams(String key, String val) {
        return null;
    }

    @Override
    public RequestCall build() {
        // With no params the query string stays empty.
        String parameters = "";
        if (this.params != null) {
            parameters = appendParams(this.params);
        }

        GetRequest request = new GetRequest(url, tag, this.params,parameters, headers);
        request.paramsBean.setmActivity(mActivity);
        request.paramsBean.setShowprogressDia(isShowprogressDia);
        request.paramsBean.setDiaMsg(diaMsg);
        return request.setMethod(HttpUtility.HttpMethod.GET).build();
    }

    /**
     * Each entry becomes key=encoded value followed by &, and the last & is removed. For do=reg
     * and os=android this gives do=reg&os=android, in the map's iteration order, which for
     * IdentityHashMap is not insertion order.
     */
    private String appendParams(Map<String, String> params) {
        StringBuilder parameters = new StringBuilder();
        if (params != null && !params.isEmpty()) {
            for (String key : params.keySet()) {
                parameters.append(key).append("=").append(HttpUtility.urlEncode(params.get(key))).append("&");
            }
        }
        parameters.deleteCharAt(parameters.length() - 1);
        return parameters.toString();
    }


    @Override
    public XxHttpRequestBuilder isShowprogressDia(boolean isShowprogressDia, Activity mActivity) {
        // The activity given here hosts the loading dialog that RequestCall shows before sending.
        this.mActivity = mActivity;
        this.isShowprogressDia = isShowprogressDia;
        return this;
    }

    @Override
    public XxHttpRequestBuilder isShowprogressDia(boolean isShowprogressDia, Activity mActivity, String diaMsg) {
        this.mActivity = mActivity;
        this.isShowprogressDia = isShowprogressDia;
        this.diaMsg = diaMsg;
        return this;
    }

}
