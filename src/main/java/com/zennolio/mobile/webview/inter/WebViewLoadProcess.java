/*
 * Set on a web view through setCallback; onLoadFinish marks the game page as loaded.
 */
package com.zennolio.mobile.webview.inter;

/**
 * 游戏页面加载完成回调
 */
public interface WebViewLoadProcess {

    void onLoadFinish();
}
