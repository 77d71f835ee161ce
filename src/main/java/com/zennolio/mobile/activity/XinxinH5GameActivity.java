/*
 * Hosts the H5 game in a web view chosen from manifest settings, starts the SDK and drives the
 * login cycle. A successful init starts login, a successful login loads the game URL for that
 * user, logout blanks the page and asks for login again, and an exit result of true finishes the
 * activity. Every lifecycle, result and permission callback is passed on to XxAPI so the SDK can
 * follow the activity. The deep link of the launching or any new intent goes to XxControlCenter.
 */
package com.zennolio.mobile.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.zennolio.game.sdk.XxSDKCallBack;
import com.zennolio.game.sdk.verify.XxUser;
import com.zennolio.gamesdk.XxAPI;
import com.zennolio.gamesdk.XxControlCenter;
import com.zennolio.gamesdk.fragmentdialog.XxExitDiglogFragment;
import com.zennolio.mobile.handler.WebviewSelectHandler;
import com.zennolio.mobile.webview.H5CacheWebview;
import com.zennolio.mobile.webview.H5X5CacheWebview;
import com.zennolio.mobile.webview.Util;
import com.zennolio.mobile.webview.WebViewCacheUtils;
import com.zennolio.mobile.webview.inter.IWebview;
import com.zennolio.mobile.webview.inter.WebViewLoadProcess;

/**
 * h5游戏页面
 */
public class XinxinH5GameActivity extends Activity {

    /**
     * Created in onCreate and then used by the SDK callbacks and onDestroy.
     */
    private IWebview mWebview;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // WebviewSelectHandler picks the system, X5 or cache implementation from the manifest
        // meta-data.
        mWebview = WebviewSelectHandler.getWebview(this);
        // The cast needs every IWebview implementation to also be a View.
        setContentView((View) mWebview);
        // Page-finished events are only logged.
        mWebview.setCallback(new WebViewLoadProcess() {
            @Override
            public void onLoadFinish() {
                Log.i("xinxin", "game page loaded");
            }
        });

        // The saved state is passed on so that what onSaveInstanceState handed to XxAPI comes back
        // to it. All SDK results reach the callback below.
        XxAPI.getInstance().initSDK(this, savedInstanceState, new XxSDKCallBack() {
            @Override
            public void onInitResult(int code) {
                Log.i("xinxin", "onInitResult " + code);
                // Only code 1 counts as success. Any other code never starts a login, and no game
                // is loaded.
                if (code == 1) {
                    XxAPI.getInstance().login(XinxinH5GameActivity.this);
                }
            }

            @Override
            public void onLoginResult(XxUser user, boolean success) {
                Log.i("xinxin", "onLoginResult " + success);
                // A failed login or a null user loads nothing, and the page stays as it was.
                if (success && user != null) {
                    loadGame(user);
                }
            }

            @Override
            public void onLogoutResult(int code) {
                Log.i("xinxin", "onLogoutResult " + code);
                // The page is blanked before the new login so the previous user's game is no
                // longer shown.
                mWebview.loadBlank();
                XxAPI.getInstance().login(XinxinH5GameActivity.this);
            }

            @Override
            public void onPayResult(int code) {
                // Pay results are only logged here.
                Log.i("xinxin", "onPayResult " + code);
            }

            @Override
            public void onExitResult(boolean exit) {
                Log.i("xinxin", "onExitResult " + exit);
                // With false the activity stays open; only true finishes it.
                if (exit) {
                    finish();
                }
            }
        });
        // Passes the deep link of the launching intent; onNewIntent passes later ones.
        XxControlCenter.getInstance().setDeeplink(getIntent());
    }

    // H5Webview and H5X5Webview prefix the query with BaseService.INGAME; the cache ones load the whole url
    private void loadGame(XxUser user) {
        // The cache views take the URL from Util.getUrl and the others from
        // WebViewCacheUtils.getUrl, both built from the logged-in user.
        if (mWebview instanceof H5CacheWebview || mWebview instanceof H5X5CacheWebview) {
            mWebview.loadwebUrl(Util.getUrl(user));
        } else {
            mWebview.loadwebUrl(WebViewCacheUtils.getUrl(user));
        }
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed is not called, so back alone never closes the activity. It finishes
        // only when onExitResult gets true.
        XxAPI.getInstance().exit(this, new XxExitDiglogFragment.XxExitListener() {
            @Override
            public void onConfirm() {
                // The listener only logs; finishing is left to onExitResult.
                Log.i("xinxin", "exit confirmed");
            }

            @Override
            public void onCancel() {
                Log.i("xinxin", "exit cancelled");
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Each lifecycle step is passed to XxAPI after super has run.
        XxAPI.getInstance().onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        XxAPI.getInstance().onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        XxAPI.getInstance().onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        XxAPI.getInstance().onStop();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        XxAPI.getInstance().onRestart();
    }

    @Override
    protected void onDestroy() {
        // The SDK and the web view are torn down before super.onDestroy, while the activity is
        // still whole.
        XxAPI.getInstance().onDestroy();
        mWebview.onDestroy();
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // getIntent still returns the launch intent because setIntent is not called. That is why
        // the new intent is passed explicitly to both the SDK and the deep-link handler.
        XxAPI.getInstance().onNewIntent(intent);
        XxControlCenter.getInstance().setDeeplink(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results of activities started for login, pay and similar flows reach the SDK here.
        XxAPI.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Runs only for the changes the manifest declares under configChanges; other changes
        // recreate the activity.
        XxAPI.getInstance().onConfigurationChanged(newConfig);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // What the SDK adds here comes back to it through initSDK in onCreate.
        XxAPI.getInstance().onSaveInstanceState(outState);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Permission answers go to the SDK, which may have made the request.
        XxAPI.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        XxAPI.getInstance().onWindowFocusChanged(hasFocus);
    }
}
