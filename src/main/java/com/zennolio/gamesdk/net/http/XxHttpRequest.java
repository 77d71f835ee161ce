/*
 * Base of a built request. The constructor stores the URL, tag, params, encoded parameters and
 * headers. setMethod sets the HTTP method and returns this for chaining, and each subclass's build
 * wraps the request in a RequestCall.
 */
package com.zennolio.gamesdk.net.http;

import com.zennolio.gamesdk.net.net.HttpUtility;

import java.util.Map;

public abstract class XxHttpRequest {
    protected String url;
    protected Object tag;
    protected Map<String, String> params;
    // the request body / query, "k=v&k=v"
    protected String mParameters;
    protected Map<String, String> headers;
    // the progress dialog settings (a POST's bean also holds its url and params)
    protected ParamsBean paramsBean = new ParamsBean();
    /**
     * Null until setMethod runs; PostFormRequest.build passes whatever value is set.
     */
    protected HttpUtility.HttpMethod method;

    protected XxHttpRequest(String url, Object tag, Map<String, String> params, String mParameters,
                            Map<String, String> headers) {
        this.url = url;
        this.tag = tag;
        this.params = params;
        this.mParameters = mParameters;
        this.headers = headers;
    }

    public XxHttpRequest setMethod(HttpUtility.HttpMethod method) {
        this.method = method;
        return this;
    }

    public abstract RequestCall build();
}
