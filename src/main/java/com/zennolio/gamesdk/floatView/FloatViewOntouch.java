package com.zennolio.gamesdk.floatView;

import android.app.Activity;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.zennolio.gamesdk.utils.XxUtils;

/**
 * Touch listener of the float button: drags the float popup, docks it to the nearer screen edge on
 * release and tells XxFloatView's handler (10026 left, 10022 right, 10021 back to full size, 10023 stop
 * the shrink timer). A tap without a drag is left to the button's click listener.
 */
public class FloatViewOntouch implements View.OnTouchListener {

    /**
     * One listener is shared: setTwFloatViewOntouch binds it and onDestory clears it.
     */
    private static FloatViewOntouch mInstance;
    private Activity mActivity;
    private Handler mHandler;
    private XxFloatView mFloatView;

    /**
     * Other classes set these flags; volatile makes their writes visible to the touch handling.
     */
    private volatile boolean mIsPopShow;
    private volatile boolean mIsFloatSmall;
    private volatile boolean mIsTimeGet;

    // Popup position in the window (the popup is first shown at 0, 0).
    private int mScreenX;
    public int mScreenY;

    /**
     * The finger's raw screen point and the popup position at ACTION_DOWN. A move sets the
     * position to the start position plus the finger's offset.
     */
    private float mDownRawX, mDownRawY;
    private int mDownX, mDownY;
    private boolean mIsDrag;

    public static FloatViewOntouch getInstance() {
        if (mInstance == null) {
            mInstance = new FloatViewOntouch();
        }
        return mInstance;
    }

    /**
     * This must run before touches arrive; until then onTouch returns false. The position starts
     * at 0, 0 to match the popup's first placement.
     */
    public void setTwFloatViewOntouch(Activity activity, Handler handler, XxFloatView floatView) {
        mActivity = activity;
        mHandler = handler;
        mFloatView = floatView;
        mScreenX = 0;
        mScreenY = 0;
    }

    public void setIsPopShow(boolean isPopShow) {
        mIsPopShow = isPopShow;
    }

    public void setIsFloatSmall(boolean isFloatSmall) {
        mIsFloatSmall = isFloatSmall;
    }

    public void setIsTimeGet(boolean isTimeGet) {
        mIsTimeGet = isTimeGet;
    }

    /**
     * The shrink timer started (true): the button turns half transparent until it is touched.
     */
    public void isStartTimer(boolean isStart) {
        // Does nothing before binding or after onDestory.
        if (mFloatView != null && mFloatView.getContentView() != null) {
            mFloatView.getContentView().setAlpha(isStart ? 0.5f : 1f);
        }
    }

    /**
     * Sets the menu-shown flag and sends the code to the float view's handler.
     */
    public void isFloatHint(boolean isPopShow, int code) {
        mIsPopShow = isPopShow;
        if (mHandler != null) {
            mHandler.sendEmptyMessage(code);
        }
    }

    /**
     * Drops every reference, so onTouch ignores events until setTwFloatViewOntouch runs again.
     */
    public void onDestory() {
        mIsPopShow = false;
        mIsFloatSmall = false;
        mIsTimeGet = false;
        mIsDrag = false;
        mScreenX = 0;
        mScreenY = 0;
        mActivity = null;
        mHandler = null;
        mFloatView = null;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (mFloatView == null) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mIsDrag = false;
                mDownRawX = event.getRawX();
                mDownRawY = event.getRawY();
                mDownX = mScreenX;
                mDownY = mScreenY;
                // A shrunk (or shrinking) button comes back to full size; the timer stops while touched.
                if (mIsFloatSmall || mIsTimeGet) {
                    mHandler.sendEmptyMessage(10021);
                }
                mHandler.sendEmptyMessage(10023);
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        isStartTimer(false);
                    }
                });
                // Returning false lets the button's click listener still see the tap.
                return false;
            case MotionEvent.ACTION_MOVE:
                float dx = event.getRawX() - mDownRawX;
                float dy = event.getRawY() - mDownRawY;
                // Below the touch slop on both axes, the gesture is still a tap.
                int slop = ViewConfiguration.get(mActivity).getScaledTouchSlop();
                // The button does not move while its menu is open.
                if (!mIsDrag && (mIsPopShow || (Math.abs(dx) < slop && Math.abs(dy) < slop))) {
                    return false;
                }
                // Once the slop is crossed, the drag goes on even if the finger comes back near
                // the start, and an open menu no longer stops it.
                mIsDrag = true;
                View content = mFloatView.getContentView();
                int maxX = XxUtils.getScreenWidth(mActivity) - content.getWidth();
                int maxY = mActivity.getResources().getDisplayMetrics().heightPixels - content.getHeight();
                // Clamped so the button stays fully on screen. With a screen 1080 wide and a
                // button 120 wide, x stays in 0..960, so a start of 900 with dx +200 gives 960.
                mScreenX = Math.max(0, Math.min(maxX, mDownX + (int) dx));
                mScreenY = Math.max(0, Math.min(maxY, mDownY + (int) dy));
                mFloatView.update(mScreenX, mScreenY, -1, -1);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // A tap returns false, so the click listener handles it.
                if (!mIsDrag) {
                    return false;
                }
                mIsDrag = false;
                // Clears the pressed look the drag left on the button.
                v.setPressed(false);
                dock();
                return true;
        }
        return false;
    }

    /**
     * Docks by comparing the button's centre with the screen's centre; y is kept. With a screen
     * 1080 wide and a button 120 wide, x 400 gives a centre of 460 < 540, so it docks left at 0; x
     * 500 gives 560, so it docks right at 960.
     */
    private void dock() {
        int width = mFloatView.getContentView().getWidth();
        int screenWidth = XxUtils.getScreenWidth(mActivity);
        if (mScreenX + width / 2 < screenWidth / 2) {
            mScreenX = 0;
            mHandler.sendEmptyMessage(XxFloatView.POSITIONLEFT);
        } else {
            mScreenX = screenWidth - width;
            mHandler.sendEmptyMessage(XxFloatView.POSITIONRIGHT);
        }
        mFloatView.update(mScreenX, mScreenY, -1, -1);
    }
}
