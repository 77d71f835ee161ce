/*
 * Opens the H5 game activity, first bringing up the X5 browser core when WebviewSelectHandler
 * selects it. A timer started with 20000 races the QbSdk init callback; whichever runs first while
 * isX5Inited is false sets the flag, records the outcome through setX5InitSuccess, closes the
 * loading dialog, starts XinxinH5GameActivity and finishes the calling activity, and the other
 * then does nothing. When only the cache WebView is selected the game opens at once; when neither
 * check passes nothing happens.
 */
package com.zennolio.mobile.webview;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.util.Log;

import com.tencent.smtt.sdk.QbSdk;
import com.zennolio.gamesdk.utils.XxUtils;
import com.zennolio.gamesdk.widget.XxLoadingDialog;
import com.zennolio.mobile.activity.XinxinH5GameActivity;
import com.zennolio.mobile.handler.WebviewSelectHandler;
import com.zennolio.mobile.webview.inter.ITmer;
import com.zennolio.mobile.webview.timer.TimerHandler;

/**
 * x5浏览器处理类
 */
public class X5Handler {
    /**
     * Static, so it lasts for the whole process and is never cleared here; once it is set, later
     * calls take the first branch.
     */
    private static boolean isX5Inited = false;

    public static void initQbSdk(Application application, Activity activity) {
        if (WebviewSelectHandler.isX5andCacheWebview(activity) && isX5Inited) {
            // an earlier start in this process inited X5: the flag stays set, so no callback below opens the game
            activity.startActivity(new Intent(activity, XinxinH5GameActivity.class));
            activity.finish();
        } else if (WebviewSelectHandler.isX5andCacheWebview(activity)) {
            Log.i("xinxin","initQbSdk begin");
            XxLoadingDialog.showDialogForLoading(activity, activity.getString(XxUtils.addRInfo(activity, "string", "init_X5SDK")), false);
            // Fallback: if X5 has not reported by the time this fires, the game opens on the
            // system WebView.
            new TimerHandler().start(activity,20000, new ITmer() {
                @Override
                public void onTimesUp() {
                    if (!isX5Inited) {
                        isX5Inited = true;
                        Log.i("xinxin","X5初始化失败,调用原生webview");
                        WebviewSelectHandler.setX5InitSuccess(false);
                        XxLoadingDialog.cancelDialogForLoading();
                        activity.startActivity(new Intent(activity, XinxinH5GameActivity.class));
                        activity.finish();
                    }
                }
            });
            // The game opens whether or not the X5 core loaded; isX5Core only decides the flag
            // passed to setX5InitSuccess.
            QbSdk.PreInitCallback cb = new QbSdk.PreInitCallback() {
                @Override
                public void onViewInitFinished(boolean isX5Core) {
                    Log.i("xinxin"," onViewInitFinished is " + isX5Core+"  x5內核初始化完成的回调，为true表示x5内核加载成功，否则表示x5内核加载失败，会自动切换到系统内核");
                    if (!isX5Inited) {
                        isX5Inited = true;
                        if (isX5Core){
                            Log.i("xinxin","x5內核初始化成功,打开游戏页面");
                            WebviewSelectHandler.setX5InitSuccess(true);
                        }else{
                            Log.i("xinxin","x5內核初始化不成功, x5内部自动切换到原生webview");
                            WebviewSelectHandler.setX5InitSuccess(false);
                        }
                        XxLoadingDialog.cancelDialogForLoading();
                        activity.startActivity(new Intent(activity, XinxinH5GameActivity.class));
                        activity.finish();
                    }
                }

                @Override
                public void onCoreInitFinished() {
                    Log.i("xinxin","X5 QbSdk onCoreInitFinished");
                }
            };
            // Starts the X5 setup with the application context; the result arrives later through
            // cb.
            QbSdk.initX5Environment(application.getApplicationContext(), cb);
        } else if (WebviewSelectHandler.isCacheWebview(activity)) {
            activity.startActivity(new Intent(activity, XinxinH5GameActivity.class));
            activity.finish();
        }
    }
}
