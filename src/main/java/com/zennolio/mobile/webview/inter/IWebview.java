/*
 * Contract for a game WebView wrapper covering the load callback, URL loading, a blank page,
 * background, visibility and teardown.
 */
package com.zennolio.mobile.webview.inter;

/**
 * webview
 */
public interface IWebview {

    void setCallback(WebViewLoadProcess mH5WebviewLoadCallback);

    void onDestroy();
    void setBackgroundResource(int resid);
    <T extends IWebview> T setBasicUrl(String wwwUrl);

    //加载空白页
    void loadBlank();
    void loadwebUrl(String url);

    void setVisibility(int visibility);


}
