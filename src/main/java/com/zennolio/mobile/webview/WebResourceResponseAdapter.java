/*
 * Builds an X5 web response from the fields of a system one.
 */
package com.zennolio.mobile.webview;

import com.tencent.smtt.export.external.interfaces.WebResourceResponse;

/**
 * Turns a system (android.webkit) response into the X5 one.
 */
public class WebResourceResponseAdapter {

    public static WebResourceResponse adapter(android.webkit.WebResourceResponse response) {
        // Null maps to null, so a missing response passes through unchanged.
        if (response == null) {
            return null;
        }
        // The status code, reason phrase and headers are carried over. The data stream is the same
        // object, so only one side may read it.
        return new WebResourceResponse(response.getMimeType(), response.getEncoding(), response.getStatusCode(),
                response.getReasonPhrase(), response.getResponseHeaders(), response.getData());
    }
}
