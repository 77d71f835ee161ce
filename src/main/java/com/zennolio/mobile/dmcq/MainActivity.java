package com.zennolio.mobile.dmcq;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.zennolio.mobile.activity.XinxinH5GameActivity;
import com.zennolio.mobile.handler.WebviewSelectHandler;
import com.zennolio.mobile.webview.X5Handler;

/**
 * 启动页: X5Handler opens the game for the x5 and cache web views, else it is opened here
 */
public class MainActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // x5, x5cache and cache all go through X5Handler.
        if (WebviewSelectHandler.isX5andCacheWebview(this) || WebviewSelectHandler.isCacheWebview(this)) {
            X5Handler.initQbSdk(getApplication(), this);
        } else {
            startActivity(new Intent(this, XinxinH5GameActivity.class));
            // Finished so that back from the game does not return to this launch screen.
            finish();
        }
    }
}
