/*
 * Mutable holder for one POST request's settings. It holds the URL, tag, form params, headers and
 * encoded parameter string, plus the progress dialog's switch, activity and message.
 * PostFormRequest copies the URL, tag, params, mParameters and headers into XxHttpRequest's fields
 * and keeps the bean itself. Every accessor only assigns or returns, so the maps are shared by
 * reference, not copied.
 */
package com.zennolio.gamesdk.net.http;

import android.app.Activity;

import java.util.Map;

public class ParamsBean {
    private String url;
    private Activity mActivity;
    private Object tag;
    private Map<String, String> params;
    private Map<String, String> headers;
    /**
     * Handed to XxHttpRequest as its mParameters string.
     */
    private String mParameters;
    private boolean isShowprogressDia;
    private String diaMsg;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public Activity getmActivity() {
        return mActivity;
    }

    public void setmActivity(Activity mActivity) {
        this.mActivity = mActivity;
    }

    public Object getTag() {
        return tag;
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }

    public Map<String, String> getParams() {
        return params;
    }

    public void setParams(Map<String, String> params) {
        this.params = params;
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    public void setHeaders(Map<String, String> headers) {
        this.headers = headers;
    }

    public String getmParameters() {
        return mParameters;
    }

    public void setmParameters(String mParameters) {
        this.mParameters = mParameters;
    }

    public boolean isShowprogressDia() {
        return isShowprogressDia;
    }

    public void setShowprogressDia(boolean showprogressDia) {
        isShowprogressDia = showprogressDia;
    }

    public String getDiaMsg() {
        return diaMsg;
    }

    public void setDiaMsg(String diaMsg) {
        this.diaMsg = diaMsg;
    }
}
