/*
 * Keeps one popup per process. createFloat first dismisses any popup shown before, inflates the
 * float layout, and shows it at the left edge, centred vertically, over the activity's content
 * view. hideLinkFloat dismisses the popup but keeps the window object, while destroyLinkFloat also
 * drops it.
 */
package com.zennolio.gamesdk.deeplink.floatlink;

import android.app.Activity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.zennolio.gamesdk.utils.XxUtils;

/**
 * Small float shown over the game after it was opened by a deeplink. Tapping it hides it.
 */
public class XxDeeplinkFloat {

    private static XxDeeplinkFloat mInstance;
    private PopupWindow mPopupWindow;

    public static XxDeeplinkFloat getInstance() {
        if (mInstance == null) {
            mInstance = new XxDeeplinkFloat();
        }
        return mInstance;
    }

    public void createFloat(Activity activity) {
        // Without this step, a second call would leave the earlier popup on screen with no
        // reference left to dismiss it.
        destroyLinkFloat();
        View view = LayoutInflater.from(activity).inflate(XxUtils.addRInfo("layout", "xinxin_deeplink_float"), null, false);
        view.findViewById(XxUtils.addRInfo("id", "xinxin_deeplink_IB")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideLinkFloat();
            }
        });
        mPopupWindow = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Anchors the popup to the decor view's first child, the window's content root;
        // showAtLocation needs a view that is attached to a window.
        View parent = ((ViewGroup) activity.getWindow().getDecorView()).getChildAt(0);
        mPopupWindow.showAtLocation(parent, Gravity.LEFT | Gravity.CENTER_VERTICAL, 0, 0);
    }

    public void hideLinkFloat() {
        if (mPopupWindow != null && mPopupWindow.isShowing()) {
            mPopupWindow.dismiss();
        }
    }

    public void destroyLinkFloat() {
        hideLinkFloat();
        mPopupWindow = null;
    }
}
