/*
 * Builds the floating button's pop-up menu, laid out for the left or right side, with account,
 * customer-service and logout entries. An entry click opens its dialog or sends the logout
 * request, then closes the menu. Every dismissal reports back to the owner's Handler with message
 * 10025, so the owner learns the menu is hidden however it was closed.
 */
package com.zennolio.gamesdk.floatView;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zennolio.game.sdk.XXSDK;
import com.zennolio.gamesdk.XxAPI;
import com.zennolio.gamesdk.dialog.XxAccountDialog;
import com.zennolio.gamesdk.dialog.XxContactCustomerServicesDialog;
import com.zennolio.gamesdk.dialog.callback.LogOutListern;
import com.zennolio.gamesdk.net.http.CallBackAdapter;
import com.zennolio.gamesdk.net.http.XxHttpUtils;
import com.zennolio.gamesdk.net.model.LoginReturn;
import com.zennolio.gamesdk.utils.SPUtils;
import com.zennolio.gamesdk.utils.XxUtils;
import com.zennolio.gamesdk.widget.XxLoadingDialog;

/**
 * 悬浮窗口 - 菜单PopupWindow
 */
public class FloatMenu extends PopupWindow implements View.OnClickListener, View.OnTouchListener {

    private TextView xinxin_tv_account, xinxin_tv_customer_service, xinxin_tv_unsubscribe;
    private View mMeunView;
    private LinearLayout ll_other;

    public static int LEFT = 0;
    public static int RIGHT = 1;
    public int leftOrRight = LEFT;

    /**
     * 弹出的菜单App的上下文
     */
    private Context mContext;
    private Handler mHandler;
    private ImageButton mFloatView;

    /**
     * mContext must be an Activity, since onClick casts it for the fragment manager and for
     * logout; mFloatView is only read in onTouch.
     */
    public FloatMenu(Context mContext, Handler mHandler, ImageButton mFloatView, int leftOrRight) {
        this.mContext = mContext;
        this.mHandler = mHandler;
        this.mFloatView = mFloatView;
        this.leftOrRight = leftOrRight;
        initMenu();
    }

    /**
     * 初始化菜单
     */
    private void initMenu() {
        // The side given at construction picks one of two layouts and is not changed afterwards,
        // so each side needs its own FloatMenu.
        mMeunView = LayoutInflater.from(mContext).inflate(XxUtils.addRInfo("layout",
                leftOrRight == LEFT ? "xinxin_floatview_left_bg" : "xinxin_floatview_right_bg"), null, false);
        xinxin_tv_account = (TextView) mMeunView.findViewById(XxUtils.addRInfo("id", "xinxin_tv_account"));
        xinxin_tv_customer_service = (TextView) mMeunView.findViewById(XxUtils.addRInfo("id", "xinxin_tv_customer_service"));
        xinxin_tv_unsubscribe = (TextView) mMeunView.findViewById(XxUtils.addRInfo("id", "xinxin_tv_unsubscribe"));
        ll_other = (LinearLayout) mMeunView.findViewById(XxUtils.addRInfo("id", "ll_other"));
        setContentView(mMeunView);

        // Touches on ll_other go to onTouch, which can close the menu.
        ll_other.setOnTouchListener(this);
        xinxin_tv_account.setOnClickListener(this);
        xinxin_tv_customer_service.setOnClickListener(this);
        xinxin_tv_unsubscribe.setOnClickListener(this);

        setWidth(WindowManager.LayoutParams.WRAP_CONTENT);
        setHeight(WindowManager.LayoutParams.WRAP_CONTENT);

        // Sent on every close, including the ones in onClick and onTouch; obj false marks the menu
        // as hidden.
        setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                Message message = mHandler.obtainMessage();
                message.what = 10025;
                message.obj = false;// 通知菜单已经隐藏
                mHandler.sendMessage(message);
            }
        });
    }

    @Override
    public void onClick(View view) {
        // Views are matched by identity against the three fields found in initMenu.
        if (view == xinxin_tv_account) {
            XxAccountDialog dialog = new XxAccountDialog();
            dialog.setLogOutListern(new LogOutListern() {
                @Override
                public void logOut() {
                    // Runs only when the account dialog calls its logout listener, by which time
                    // this menu has already been dismissed.
                    XxAPI.getInstance().logout((Activity) mContext);
                }
            });
            dialog.show(((Activity) mContext).getFragmentManager(), "XxUserCenterDialog");
        } else if (xinxin_tv_customer_service == view) {
            XxContactCustomerServicesDialog dialog = new XxContactCustomerServicesDialog();
            dialog.show(((Activity) mContext).getFragmentManager(), "XxContactCustomerServicesDialog");
        } else if (xinxin_tv_unsubscribe == view) {
            // Shows a loading dialog while the unlogin request runs.
            XxLoadingDialog.showDialogForLoading(((Activity) mContext),"正在注销",false);
            XxHttpUtils.getInstance().postBASE_URL()
                    .addDo("unlogin").build().execute(new CallBackAdapter<LoginReturn>(LoginReturn.class) {
                @Override
                protected void onNext(LoginReturn lr) {
                    //登出成功
                    XXSDK.getInstance().onResult(8, "logout success");
                    SPUtils.put(mContext, "isautologin", false);
                    SPUtils.put(mContext, "islogout", true);
                    FloatMenu.this.dismiss();
                }
            });
        }
        // Reached after every click, whatever the branch: the menu closes at once without waiting
        // for the logout reply, and isFloatHint is called with false and 10024.
        dismiss();
        FloatViewOntouch.getInstance().isFloatHint(false, 10024);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Closes the menu when the touch x, relative to ll_other, is past the float button's left
        // edge; returning false leaves the event unconsumed.
        if (event.getX() > mFloatView.getLeft()) {
            dismiss();
        }
        return false;
    }
}
