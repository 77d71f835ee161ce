/*
 * GET variant of XxHttpRequest: it passes url, tag, params, the encoded parameter string and
 * headers to the base class, and build wraps itself in a RequestCall that uses GET.
 */
package com.zennolio.gamesdk.net.http;

import com.zennolio.gamesdk.net.net.HttpUtility;

import java.util.Map;

public  class GetRequest extends XxHttpRequest {

    public GetRequest(String url, Object tag, Map<String, String> params, String mParameters, Map<String, String> headers) {
        super(url, tag, params, mParameters, headers);
    }

    @Override
    public RequestCall build() {

        return new RequestCall(this, HttpUtility.HttpMethod.GET);
    }
}
