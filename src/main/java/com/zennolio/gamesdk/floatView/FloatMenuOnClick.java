/*
 * Toggles the pop-up menu on the side where the floating button sits each time the button is
 * clicked. Both side menus are built on the first click and reused. The side comes from
 * setPosition, which XxFloatView's handler calls. Opening a menu sends message 10020 with obj
 * true, while closing is reported by FloatMenu's own dismiss listener.
 */
package com.zennolio.gamesdk.floatView;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageButton;

import com.zennolio.gamesdk.utils.NotchUtils;
import com.zennolio.gamesdk.utils.ScreenUtils;

public class FloatMenuOnClick implements View.OnClickListener{

    private Context mContext;
    private Handler mHandler;
    private ImageButton mFloatView;
    private FloatMenu mViewLeft,mViewRight;
    private boolean mIsPopShow =false;
    private View mParentView;
    private int mPosition = XxFloatView.POSITIONLEFT;
    /**
     * Screen coordinates of the float button, refreshed by getPoint at the start of each click.
     */
    private int[] v_XY;
    public FloatMenuOnClick(Context mContext, Handler mHandler, ImageButton mFloatView, View mParentView){
        this.mContext = mContext;
        this.mHandler = mHandler;
        this.mFloatView = mFloatView;
        this.mParentView = mParentView;
    }

    public void setPosition(int position){
        mPosition = position;
    }

    /**
     * Both menus are dismissed whatever isFlag is; true also clears mIsPopShow.
     */
    public void setPopToHint(boolean isFlag){
        if (isFlag){
            mIsPopShow = false;
        }
        if (mViewLeft!=null&& mViewLeft.isShowing()){
            mViewLeft.dismiss();
        }
        if (mViewRight!=null&& mViewRight.isShowing()){
            mViewRight.dismiss();
        }
    }

    public void destory(){

        if (mViewLeft!=null&& mViewLeft.isShowing()){
            mViewLeft.dismiss();
        }
        if (mViewRight!=null&& mViewRight.isShowing()){
            mViewRight.dismiss();
        }
    }

    @Override
    public void onClick(View v) {
        getPoint();

        Message message = mHandler.obtainMessage();
        // Both menus are created on the first click, so either branch below finds its menu
        // present.
        if (mViewLeft== null){
            mViewLeft = new FloatMenu(mContext,mHandler,mFloatView,FloatMenu.LEFT);
        }

        if (mViewRight== null){
            mViewRight = new FloatMenu(mContext,mHandler,mFloatView,FloatMenu.RIGHT);
        }
        switch (mPosition){
            case XxFloatView.POSITIONLEFT:
                if (mViewLeft != null&& mViewLeft.isShowing()){
                    mViewLeft.dismiss();
                }else {
                    Log.e("",v_XY[1]+"");
                    // The menu's left edge sits half the button's width from the screen edge,
                    // level with the button's top.
                    mViewLeft.showAtLocation(mParentView,Gravity.LEFT|Gravity.TOP,mFloatView.getWidth()/2,v_XY[1]);
                    Log.i("xinxin","floatview y is "+v_XY[1]);
                    message.obj = true;
                    message.what = 10020;
                }
                break;
            case XxFloatView.POSITIONRIGHT:
                if ( mViewRight!=null&&mViewRight.isShowing()){
                    mViewRight.dismiss();
                }else {
                    // Measured first because the menu's width is needed before it has ever been
                    // laid out.
                    mViewRight.getContentView().measure(View.MeasureSpec.UNSPECIFIED,View.MeasureSpec.UNSPECIFIED);
                    Log.e("xinxin",v_XY[0]+"----"+mFloatView.getWidth()+"----"+mViewRight.getContentView().getMeasuredWidth());
                    // The menu's right edge lands on the button's centre: a button at x 1000 that
                    // is 100 wide and a menu 400 wide give x = 1000 + 50 - 400 = 650.
                    mViewRight.showAtLocation(mParentView,Gravity.LEFT|Gravity.TOP,v_XY[0]+mFloatView.getWidth()/2-mViewRight.getContentView().getMeasuredWidth(),v_XY[1]);
                    message.obj = true;
                    message.what = 10020;
                }
                break;
        }
        // Sent on both paths; after a close the message keeps the default what of 0 and no obj.
        mHandler.sendMessage(message);
    }

    private void getPoint() {
        v_XY = new int[2];
        mFloatView.getLocationOnScreen(v_XY);
        // In portrait on a notched screen, y is lifted by the status bar height, e.g. 300 - 80 =
        // 220, before the menus use it.
        if (ScreenUtils.getScreenOrientation(mContext) == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {//竖屏
            if (NotchUtils.hasNotch(mContext)) {
                v_XY[1] = v_XY[1] - NotchUtils.getStatusBarHeight(mContext);
                Log.i("xinxin", "after notch:" + v_XY[1] + ":status:" + NotchUtils.getStatusBarHeight(mContext));
            }
        }
    }
}
