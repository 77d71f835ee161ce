/*
 * Wraps an X5 web request so that code written for android.webkit.WebResourceRequest can read it.
 * Every getter passes straight to the wrapped request and keeps no state of its own.
 */
package com.zennolio.mobile.webview;

import android.net.Uri;

import com.tencent.smtt.export.external.interfaces.WebResourceRequest;

import java.util.Map;

/**
 * Presents an X5 request as a system (android.webkit) request, for the cache interceptor.
 */
public class WebResourceRequestAdapter implements android.webkit.WebResourceRequest {
    /**
     * Not checked for null: a null request fails only when a getter is first called.
     */
    private final WebResourceRequest mRequest;

    /**
     * Private, so instances come only from adapter().
     */
    private WebResourceRequestAdapter(WebResourceRequest request) {
        mRequest = request;
    }

    public static WebResourceRequestAdapter adapter(WebResourceRequest request) {
        return new WebResourceRequestAdapter(request);
    }

    @Override
    public Uri getUrl() {
        return mRequest.getUrl();
    }

    @Override
    public boolean isForMainFrame() {
        return mRequest.isForMainFrame();
    }

    @Override
    public boolean isRedirect() {
        return mRequest.isRedirect();
    }

    @Override
    public boolean hasGesture() {
        return mRequest.hasGesture();
    }

    @Override
    public String getMethod() {
        return mRequest.getMethod();
    }

    @Override
    public Map<String, String> getRequestHeaders() {
        return mRequest.getRequestHeaders();
    }
}
