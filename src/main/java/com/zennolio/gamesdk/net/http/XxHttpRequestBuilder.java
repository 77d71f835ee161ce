/*
 * Fluent builder contract. Every setter returns the builder so calls chain, and build ends the
 * chain with a RequestCall. XxLoginDialog.login shows the order used: postBASE_URL, addDo, one
 * addParams per field, isShowprogressDia, build, then execute on the call.
 */
package com.zennolio.gamesdk.net.http;

import android.app.Activity;

import java.util.Map;

public abstract class XxHttpRequestBuilder {
    protected String url;
    protected Object tag;
    protected Map<String, String> params;
    protected Map<String, String> headers;
    protected boolean isShowprogressDia;
    protected Activity mActivity;
    protected String diaMsg;

    public abstract XxHttpRequestBuilder url(String url);

    public abstract XxHttpRequestBuilder tag(Object tag);

    public abstract XxHttpRequestBuilder params(Map<String, String> params);

    public abstract XxHttpRequestBuilder addDo(String reqTypePhpName);

    public abstract XxHttpRequestBuilder addParams(String key, String val);

    public abstract XxHttpRequestBuilder addThirdParams(String key, String val);

    public abstract XxHttpRequestBuilder overWriteSign(String sign);

    public abstract XxHttpRequestBuilder overWriteTime(String time);

    public abstract XxHttpRequestBuilder headers(Map<String, String> headers);

    public abstract XxHttpRequestBuilder addHeader(String key, String val);

    public abstract XxHttpRequestBuilder isShowprogressDia(boolean isShowprogressDia, Activity mActivity);

    /**
     * The three-argument overload also sets diaMsg, the progress dialog's message.
     */
    public abstract XxHttpRequestBuilder isShowprogressDia(boolean isShowprogressDia, Activity mActivity, String diaMsg);

    /**
     * The returned RequestCall is the object that execute is called on, with a callback.
     */
    public abstract RequestCall build();
}
