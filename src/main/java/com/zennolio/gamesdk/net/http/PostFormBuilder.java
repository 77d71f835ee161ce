/*
 * Builds POST form requests much as the GET builder does: a lazily created parameter map with
 * signing, app and device fields, extra entries from addDo and addParams, and a build step that
 * URL-encodes the map into a body string. Unlike the GET builder, it always signs with app key and
 * time, sends no mtype and skips an empty do name. It also lets callers overwrite sign and time.
 * build packs url, tag, params, headers, the encoded string, dialog settings and the file list
 * into a fresh ParamsBean and hands it to a PostFormRequest set to POST.
 */
package com.zennolio.gamesdk.net.http;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import com.zennolio.gamesdk.base.CommonFunctionUtils;
import com.zennolio.gamesdk.net.net.HttpUtility;
import com.zennolio.gamesdk.net.service.BaseService;
import com.zennolio.gamesdk.net.status.XxBaseInfo;
import com.zennolio.gamesdk.net.utilss.MD5;
import com.zennolio.gamesdk.statistics.util.Util;
import com.zennolio.gamesdk.utils.SystemUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

public class PostFormBuilder extends XxHttpRequestBuilder {
    private String mParameters;

    private ParamsBean paramsBean;

    /**
     * Default loading-dialog text, replaced by the three-argument isShowprogressDia.
     */
    private String msg = "加载中...";

    public PostFormBuilder()
    {
    }

    public PostFormBuilder(String url)
    {
        this.url=url;
    }
    @Override
    public PostFormBuilder url(String url) {
        this.url = url;
        return this;
    }
    @Override
    public PostFormBuilder tag(Object tag) {
        this.tag = tag;
        return this;
    }

    @Override
    public PostFormBuilder params(Map<String, String> params) {
        this.params = params;
        return this;
    }

    @Override
    public XxHttpRequestBuilder addDo(String reqTypePhpName) {
        if (this.params == null) {
            initParams();
        }
        // An empty name is skipped, but the common fields stay in place because initParams has
        // already run.
        if (!TextUtils.isEmpty(reqTypePhpName)) {
            this.params.put("do", reqTypePhpName);
        }
        return this;
    }

    private void initParams() {
        String appid = XxBaseInfo.gAppId;
        final long curTime = System.currentTimeMillis() / 1000;
        // Time is in whole seconds, and the same value goes into time and into the MD5 of app key
        // plus time.
        String sign = MD5.getMD5String(XxBaseInfo.gAppKey + curTime);
        Log.i("xinxin","initParams ");

        // This map is identity-based, but literal keys such as sign and time are interned. So
        // overWriteSign and overWriteTime replace those entries rather than adding duplicates.
        this.params = new IdentityHashMap<>();
        params.put("placeid", CommonFunctionUtils.getSiteId(XxBaseInfo.gContext));
        params.put("agent_id", CommonFunctionUtils.getAgentId(XxBaseInfo.gContext));
        params.put("sign", sign);
        params.put("time", curTime + "");
        params.put("appid", appid);
        params.put("os", "android");
        params.put("version", CommonFunctionUtils.getVersion(XxBaseInfo.gContext));

        params.put("devicebrand", SystemUtil.getDeviceBrand());
        params.put("model", SystemUtil.getSystemModel());
        params.put("systemversion", SystemUtil.getSystemVersion());
        params.put("sdkversion", XxBaseInfo.gVersion);
        params.put("mnos", SystemUtil.getNetwordType(XxBaseInfo.gContext) + "");

        try {
            params.put("uuid", BaseService.encryptUDID());
        } catch (Exception e) {
            params.put("uuid", Util.getDeviceParams(XxBaseInfo.gContext));
        }

    }
    @Override
    public PostFormBuilder addParams(String key, String val) {
        if (this.params == null) {
            initParams();
        }
        this.params.put(key, val);
        return this;
    }
    @Override
    public PostFormBuilder addThirdParams(String key, String val) {
        Log.i("xinxin","addThirdParams "+key+"="+val);
        // This method does not create the map. params must already exist, through addDo, addParams
        // or params, before it is called.
        this.params.put(key, val);
        return this;
    }

    @Override
    public PostFormBuilder headers(Map<String, String> headers) {
        this.headers = headers;
        return this;
    }

    @Override
    public PostFormBuilder addHeader(String key, String val) {
        if (this.headers == null) {
            headers = new IdentityHashMap<>();
        }
        headers.put(key, val);
        return this;
    }

    private List<FileInput> files = new ArrayList<>();

    /**
     * One file part: the form field key, the file name sent, and the file to read.
     */
    public static class FileInput {
        public String key;
        public String filename;
        public File file;

        public FileInput(String name, String filename, File file) {
            this.key = name;
            this.filename = filename;
            this.file = file;
        }

    }

    @Override
    public RequestCall build() {
        if (params != null) {
            // Joins params into key=value pairs separated by &, with URL-encoded values. With no
            // params, mParameters keeps its earlier value, which is null on a fresh builder.
            mParameters = appendParams(url, params);

        }
        // A new ParamsBean is made on each build, so two builds give two requests that share the
        // same params map.
        paramsBean= new ParamsBean();
        paramsBean.setUrl(url);
        paramsBean.setmActivity(mActivity);
        paramsBean.setTag(tag);
        paramsBean.setParams(params);
        paramsBean.setHeaders(headers);
        paramsBean.setmParameters(mParameters);
        paramsBean.setShowprogressDia(isShowprogressDia);
        paramsBean.setDiaMsg(msg);

        return new PostFormRequest(paramsBean, files).setMethod(HttpUtility.HttpMethod.POST).build();
    }

    private String appendParams(String url, Map<String, String> params) {
        StringBuilder parameters = new StringBuilder();
        if (params != null && !params.isEmpty()) {
            for (String key : params.keySet()) {
                parameters.append(key).append("=").append(HttpUtility.urlEncode(params.get(key))).append("&");
            }

        }
        // Drops the trailing & left by the loop.
        parameters.deleteCharAt(parameters.length() - 1);
        return parameters.toString();

    }

    @Override
    public XxHttpRequestBuilder isShowprogressDia(boolean isShowprogressDia, Activity mActivity) {
    	this.isShowprogressDia=isShowprogressDia;
        this.mActivity=mActivity;
    	return this;
    }

	@Override
	public XxHttpRequestBuilder isShowprogressDia(boolean isShowprogressDia, Activity mActivity, String msg) {
		this.isShowprogressDia=isShowprogressDia;
        this.mActivity=mActivity;
		this.msg=msg;
		return this;
	}

	@Override
	public XxHttpRequestBuilder overWriteSign(String sign) {
		Log.i("xinxin","over sign is "+sign);
		// Replaces the sign computed in initParams. Like addThirdParams, it needs the map to exist
		// already.
		this.params.put("sign", sign);
		Log.i("xinxin","final sign is "+params.get("sign"));
		return this;
	}

	@Override
	public XxHttpRequestBuilder overWriteTime(String time) {
		// The original sign was computed from the earlier time, so changing time alone leaves sign
		// built from the old value.
		this.params.put("time", time);
		return this;
	}
}
