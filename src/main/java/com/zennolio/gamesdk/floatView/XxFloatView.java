/*
 * Shows the SDK's floating button as one shared PopupWindow on the host activity and shrinks it to
 * a half button after about three seconds without activity. mHandler is the hub: the menu classes
 * and FloatViewOntouch send it codes that hide or show the button, mark the menu open or closed,
 * restore the full button or set the side. Most of these codes restart or cancel the countdown.
 * startFloatView must run first, since it sets the activity and builds the views the handler uses.
 */
package com.zennolio.gamesdk.floatView;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.PopupWindow;

import com.zennolio.gamesdk.utils.XxUtils;

import java.util.Timer;
import java.util.TimerTask;

public class XxFloatView extends PopupWindow {
    private static XxFloatView mInstance;
    private Activity mContext;
    private ImageButton mFloatView;
    private View mFloatLayout;

    private FloatMenuOnClick mFloatViewOnClick;
    private int mCnt;
    private Timer mTimer;
    /**
     * These two values serve both as handler message codes and as the position passed to
     * FloatMenuOnClick.
     */
    static final int POSITIONLEFT = 10026,POSITIONRIGHT = 10022;
    private int mPosition = POSITIONLEFT;
    private boolean mIsPopMenuShow;
    private boolean isPopInRight = false;  //默认
    private boolean mIsFloatViewSmall; //默认大悬浮窗
    private View mParentView;

    /**
     * Created along with the instance, so it runs on the looper of the thread that first calls
     * getInstance.
     */
    private Handler mHandler = new Handler() {
        @SuppressLint("NewApi")
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 10002:
                    mFloatLayout.setVisibility(View.GONE);
                    mFloatViewOnClick.setPopToHint(true);
                    break;
                case 10017:
                    // Showing the button again restarts the countdown only if the button is full
                    // size.
                    if (!mIsFloatViewSmall) {
                        startTimer();
                    }
                    mFloatLayout.setVisibility(View.VISIBLE);
                    mFloatViewOnClick.setPopToHint(false);
                    FloatViewOntouch.getInstance().setIsPopShow(false);
                    break;
                case 10020:
                    // Menu opened: the countdown stops, so the button cannot shrink while the menu
                    // is up.
                    mIsPopMenuShow = true;
                    FloatViewOntouch.getInstance().setIsPopShow(true);
                    cancelTimer();
                    break;
                case 10025:
                    // Menu closed, as sent by FloatMenu's dismiss listener: the countdown starts
                    // over.
                    mIsPopMenuShow = false;
                    FloatViewOntouch.getInstance().setIsPopShow(false);
                    startTimer();
                    break;
                case 10021:
                    // Back to the full button. On the right side the window moves so its whole
                    // width fits at the screen edge, keeping its y, and -1 keeps its size.
                    mContext.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Drawable drawable = mContext.getResources().getDrawable(XxUtils.addRInfo("drawable", "xinxin_toolbar_normalbtn"));
                            mFloatView.setBackground(drawable);
                            if (isPopInRight) {
                                update(XxUtils.getScreenWidth(mContext) - (getContentView().getWidth()), FloatViewOntouch.getInstance().mScreenY, -1, -1);
                            }
                        }
                    });
                    mIsFloatViewSmall = false;
                    FloatViewOntouch.getInstance().setIsFloatSmall(false);
                    startTimer();
                    break;
                // Stores the side used for menus and for the shrink offset, then restarts the
                // countdown.
                case POSITIONLEFT:
                    isPopInRight = false;
                    mFloatViewOnClick.setPosition(POSITIONLEFT);
                    startTimer();
                    break;
                case POSITIONRIGHT:
                    isPopInRight = true;
                    mFloatViewOnClick.setPosition(POSITIONRIGHT);
                    startTimer();
                    break;
                case 10024:
                    FloatViewOntouch.getInstance().setIsPopShow(false);
                    break;
                case 10023:
                    cancelTimer();
                    break;
            }
            // Checked after every message, so a case that restarted the countdown while the menu
            // is open, such as a side change, is undone.
            if (mIsPopMenuShow) {
                cancelTimer();
            }
        }
    };
    /**
     * Lets the first startTimer skip isStartTimer(true); every later start calls it.
     */
    private boolean mIsFirLogin = true;

    public XxFloatView() {

    }

    public static XxFloatView getInstance() {

        if (mInstance == null) {
            mInstance = new XxFloatView();
        }
        return mInstance;
    }

    public void startFloatView(Activity mContext) {

        this.mContext = mContext;
        initView();
        startTimer();
    }

    private void initView() {

        mFloatLayout = LayoutInflater.from(mContext).inflate(XxUtils.addRInfo("layout", "xinxin_service_floatwindow"), null, false);
        mFloatView = (ImageButton) mFloatLayout.findViewById(XxUtils.addRInfo("id", "img_floatwindows"));

        // The first child of the activity's decor view anchors both this window and the menus.
        mParentView = ((ViewGroup) mContext.getWindow().getDecorView()).getChildAt(0);
        mFloatViewOnClick = new FloatMenuOnClick(mContext, mHandler, mFloatView, mParentView);
        FloatViewOntouch.getInstance().setTwFloatViewOntouch(mContext, mHandler, this);
        mFloatView.setOnTouchListener(FloatViewOntouch.getInstance());
        mFloatView.setOnClickListener(mFloatViewOnClick);

        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setContentView(mFloatLayout);

        if (mParentView == null && isShowing()) {
            return;
        }
        // Below Android N only Gravity.LEFT is passed; from N up, LEFT | TOP places the window at
        // the top-left corner.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            showAtLocation(mParentView, Gravity.LEFT, 0, 0);
        } else {
            showAtLocation(mParentView, Gravity.LEFT | Gravity.TOP, 0, 0);
        }

    }

    @SuppressLint("NewApi")
    private synchronized void startTimer() {
        FloatViewOntouch.getInstance().setIsFloatSmall(false); // 默认是大悬浮窗
        mCnt = 0;
        if (mTimer != null) {
            mTimer.cancel();
        }
        if (!mIsFirLogin) {
            FloatViewOntouch.getInstance().isStartTimer(true);      //第一次登录不置为半透明
        } else {
            mIsFirLogin = false;
        }
        final Timer timer = new Timer();
        mTimer = timer;
        // Ticks every 100 ms from t = 0. mCnt reaches 28 at about 2.7 s, when FloatViewOntouch is
        // told the button is small, and reaches 30 at about 2.9 s, when the small look is applied
        // and the timer ends.
        mTimer.schedule(new TimerTask() {

            @Override
            public void run() {
                // the UI thread may restart the timer meanwhile: one task counts at a time, and a task
                // whose timer was replaced stops without touching the new one
                synchronized (XxFloatView.this) {
                    if (mTimer != timer) {
                        return;
                    }
                    mCnt++;
                    if (mCnt == 28) {
                        FloatViewOntouch.getInstance().setIsTimeGet(true);
                        FloatViewOntouch.getInstance().setIsFloatSmall(true); // 小悬浮窗
                    }
                    if (mCnt >= 30) {
                        FloatViewOntouch.getInstance().setIsTimeGet(false);// 置为false
                        // Goes through post because this task runs on the Timer's thread, not the
                        // UI thread.
                        mFloatView.post(new Runnable() {
                            @Override
                            public void run() {
                                Drawable drawable = mContext.getResources().getDrawable(XxUtils.addRInfo("drawable", "xinxin_toolbar_normalbtn_left"));
                                mFloatView.setBackground(drawable);
                                if (isPopInRight) {
                                    getContentView().measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
                                    // Only 80/162 of the window stays on screen: a 162 px window
                                    // on a 1080 px screen gets x = 1080 - 80 = 1000.
                                    update(XxUtils.getScreenWidth(mContext) - (getContentView().getWidth() * 80 / 162),
                                            FloatViewOntouch.getInstance().mScreenY, -1, -1);
                                }
                            }
                        });
                        cancelTimer();
                    }
                }
            }
        }, 0, 100L);

    }

    /**
     * Synchronized like startTimer and the task body, so a cancel cannot interleave with a tick's
     * counting.
     */
    private synchronized void cancelTimer() {
        if (mTimer != null) {
            mTimer.cancel();
        }
        mCnt = 0;
    }

    /**
     * Closes the menus and the window, resets the side to left, clears FloatViewOntouch's state
     * and stops the countdown.
     */
    public void onDestroyFloatView() {

        if (mFloatViewOnClick != null) {
            mFloatViewOnClick.destory();
        }
        if (isShowing()) {
            dismiss();
        }
        if (mFloatViewOnClick != null) {
            mFloatViewOnClick.setPosition(POSITIONLEFT);
        }
        mPosition = POSITIONLEFT;
        isPopInRight = false;
        FloatViewOntouch.getInstance().setIsPopShow(false);
        FloatViewOntouch.getInstance().onDestory();
        cancelTimer();
    }

}
