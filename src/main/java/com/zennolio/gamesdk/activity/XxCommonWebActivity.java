/*
 * Portrait activity that shows a web page given in the "url" intent extra inside a WebView it
 * builds in code. After each page loads, it injects script that binds buttons of class "bnt-back"
 * and "goBack" to a JavaScript bridge named "imagelistner", which finishes the activity. Downloads
 * are handed to an ACTION_VIEW intent. File inputs open the system content picker, and
 * onActivityResult returns the picked item to the pending WebView callback. The back key steps
 * through web history before leaving.
 */
package com.zennolio.gamesdk.activity;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.zennolio.gamesdk.utils.XxUtils;

public class XxCommonWebActivity extends Activity {
    private WebView webView;
    private ProgressBar xinxin_webview_pb;
    private LinearLayout xinxin_ll_blank_view;
    private String title;
    /**
     * Pending picker callbacks: uploadFiles comes from onShowFileChooser and uploadFile from the
     * openFileChooser overloads; each is cleared once a result or a null has been delivered.
     */
    private ValueCallback<Uri[]> uploadFiles;
    private ValueCallback<Uri> uploadFile;
    private Uri imageUri;
    private final static int FILE_CHOOSER_RESULT_CODE = 1;
    public static final int FILE_CHOOSER_RESULT_CODE_FOR_ANDROID_5 = 2;
    public ValueCallback<Uri> mUploadMessage;
    public ValueCallback<Uri[]> mUploadMessageForAndroid5;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The orientation is requested before super.onCreate and the layout are set.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        super.onCreate(savedInstanceState);
        setContentView(XxUtils.addRInfo("layout", "xinxin_activity_common_webview"));
        initView();
    }

    private void initView() {
        xinxin_webview_pb = (ProgressBar) findViewById(XxUtils.addRInfo("id", "xinxin_webview_pb"));
        xinxin_ll_blank_view = findViewById(XxUtils.addRInfo("id", "xinxin_ll_blank_view"));
        // The WebView is built with this activity as context and fills the placeholder layout;
        // onDestroy removes it from that layout before destroying it.
        webView = new WebView(this);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        webView.setLayoutParams(layoutParams);
        xinxin_ll_blank_view.addView(webView);
        initWebView();
    }

    private void initWebView() {

        //设置自适应屏幕，两者合用
        webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setJavaScriptEnabled(true);
        //允许js弹出窗口（window.open()）
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        // The last layout-algorithm call wins, so pages use NARROW_COLUMNS.
        webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        webView.getSettings().setDomStorageEnabled(true);

        // The injected scripts in hookBackButtons call window.imagelistner, so this name must
        // match them.
        webView.addJavascriptInterface(new JavascriptInterfaces(this), "imagelistner");
        webView.setWebViewClient(new NewWebViewClient());
        webView.setWebChromeClient(new WebChromeClient());
        webView.getSettings().setBlockNetworkImage(false);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // From API 21 on, HTTP content inside HTTPS pages is blocked.
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }
        // With no or an empty url, nothing is loaded and the page stays blank.
        String url = getIntent().getStringExtra("url");
        if (!TextUtils.isEmpty(url)) {
            webView.loadUrl(url);
        } else {
            Log.e("xinxin", "url is null");
        }
        // This client replaces the plain one set above; only the last client set receives
        // callbacks.
        webView.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // Example: at progress 100 the bar is hidden and still set to 100; at 40 it just
                // shows 40.
                if (xinxin_webview_pb == null) return;
                if (newProgress == 100) {
                    xinxin_webview_pb.setVisibility(View.GONE);

                }
                if (xinxin_webview_pb != null) {
                    xinxin_webview_pb.setProgress(newProgress);
                }
            }

            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                Log.i("www", "onJsAlert" + url + "---" + message + "---" + result.toString());
                return super.onJsAlert(view, url, message, result);
            }

            @Override
            public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
                Log.i("www", "onJsConfirm" + url + "---" + message + "---" + result.toString());
                return super.onJsConfirm(view, url, message, result);
            }

            // File chooser callbacks of older WebView versions
            public void openFileChooser(ValueCallback<Uri> uploadMsg) {

                Log.i("test", "openFileChooser 2");
                // The callback is kept so onActivityResult can hand the picked Uri back to the
                // page.
                XxCommonWebActivity.this.uploadFile = uploadMsg;
                openFileChooseProcess();
            }

            public void openFileChooser(ValueCallback<Uri> uploadFile, String acceptType) {
                Log.i("test", "openFileChooser 1");
                XxCommonWebActivity.this.uploadFile = uploadFile;
                openFileChooseProcess();
            }

            public void openFileChooser(ValueCallback<Uri> uploadFile, String acceptType, String capture) {
                XxCommonWebActivity.this.uploadFile = uploadFile;
                openFileChooseProcess();
            }

            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> uploadFile, FileChooserParams fileChooserParams) {
                // Returning true tells the WebView that the callback will be answered;
                // onActivityResult answers it on both OK and cancel.
                XxCommonWebActivity.this.uploadFiles = uploadFile;
                openFileChooseProcess();
                return true;
            }

        });
        webView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                // The download URL is opened by whichever app handles it, and the activity
                // finishes only when startActivity succeeds.
                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                try {
                    startActivity(intent);
                    XxCommonWebActivity.this.finish();
                } catch (ActivityNotFoundException e) {
                    // no installed app can take the download: the page stays
                    e.printStackTrace();
                }
            }
        });
        // Pages loaded from file URLs cannot read other file URLs or other origins, while file
        // access itself stays enabled.
        webView.getSettings().setAllowUniversalAccessFromFileURLs(false);
        webView.getSettings().setAllowFileAccess(true);
        webView.getSettings().setAllowFileAccessFromFileURLs(false);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        xinxin_ll_blank_view.removeView(webView);
        webView.destroy();
        webView = null;
    }

    public class JavascriptInterfaces {


        public JavascriptInterfaces(Context c) {
        }


        @JavascriptInterface
        public void closeActivity() {
            Log.i("xinxin", "JavascriptInterfaces -- openImage（）");
            XxCommonWebActivity.this.finish();
        }
    }

    /**
     * 监听页面加载完成，完成后执行相关操作
     */
    class NewWebViewClient extends WebViewClient {
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            Log.i("www", "onPageFinished" + url);
            // Runs after every finished page, so the buttons are bound again after each
            // navigation.
            hookBackButtons();
        }

    }

    private void hookBackButtons() {
        try {
            /*simulate a js code to webview*/
            webView.loadUrl(
                    "javascript:(function(){"
                            + "var btnback=document.getElementsByClassName(\"bnt-back\")[0];"
                            + "btnback.onclick=function(){"
                            + "window.imagelistner.closeActivity(); "
                            + "};"
                            + "})();");
            // Runs as a separate script, so a page without "bnt-back" still gets its "goBack"
            // button bound.
            webView.loadUrl(
                    "javascript:(function(){"
                            + "var btnback=document.getElementsByClassName(\"goBack\")[0];"
                            + "btnback.onclick=function(){"
                            + "window.imagelistner.closeActivity(); "
                            + "};"
                            + "})();");
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("xinxin", e.getMessage().toString()+"---bnt-back is null");
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // When the page has history, back navigates within it; otherwise the default key handling
        // runs and closes the activity.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {

            if (webView != null) {
                webView.goBack();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    private void openFileChooseProcess() {
        // Accepts any openable content type; request code 0 is the one onActivityResult checks
        // for.
        Intent i = new Intent(Intent.ACTION_GET_CONTENT);
        i.addCategory(Intent.CATEGORY_OPENABLE);
        i.setType("*/*");
        startActivityForResult(Intent.createChooser(i, "选择操作"), 0);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // On OK with request 0, the intent's data Uri (null when there is no intent) goes to
        // whichever callback is pending, and the array form wraps it, for example a picked Uri u
        // becomes new Uri[]{u}. On cancel both callbacks receive null, which frees the WebView to
        // open a chooser again.
        if (resultCode == RESULT_OK) {
            if (requestCode == 0) {
                if (uploadFile != null) {
                    Uri result = intent == null || resultCode != RESULT_OK ? null : intent.getData();
                    uploadFile.onReceiveValue(result);
                    uploadFile = null;
                }
                if (uploadFiles != null) {
                    Uri result = intent == null || resultCode != RESULT_OK ? null : intent.getData();
                    uploadFiles.onReceiveValue(new Uri[]{result});
                    uploadFiles = null;
                }
            }
        } else if (resultCode == RESULT_CANCELED) {
            if (uploadFile != null) {
                uploadFile.onReceiveValue(null);
                uploadFile = null;
            }
            if (uploadFiles != null) {
                uploadFiles.onReceiveValue(null);
                uploadFiles = null;
            }
        }
    }
}
