/*
 * Shows a loading dialog that greets an account by name, offers a switch-account button and
 * reports a timeout if the button is not pressed in time. A Timer thread posts one message a
 * second to mHandler, which counts duration down. Pressing the button or running out of time both
 * stop the timer, close the dialog and call the callback.
 */
package com.zennolio.gamesdk.dialog;

import android.app.FragmentManager;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.zennolio.gamesdk.dialog.callback.XxSwiAccountCallBack;
import com.zennolio.gamesdk.utils.XxUtils;

import java.util.Timer;
import java.util.TimerTask;

public class XxSwiAccountLoadingDialog extends BaseDialogFragment implements View.OnClickListener{

    private String name;
    private Button xinxin_btn_swi_account;
    private TextView  xinxin_tv_loading_text;
    private XxSwiAccountCallBack twSwiAccountCallBack;
    /**
     * Milliseconds left. Each tick takes 1000, and the timeout fires once the value is below zero.
     * From 2000, the ticks at 0 s and 1 s leave 1000 and 0, and the tick at 2 s reaches -1000 and
     * times out.
     */
    private long duration = 2000;      //倒记时长度
    private Timer mTimer;
    private TimerTask mTask;

    @Override
    public String getLayoutId() {
        return "xinxin_dialog_swiaccountloading";
    }

    /**
     * Must be called before the dialog is shown, because initView reads name and both the click
     * and the timeout call the callback.
     */
    public void setAccountCallBack(XxSwiAccountCallBack twSwiAccountCallBack,String name){
        this.twSwiAccountCallBack = twSwiAccountCallBack;
        this.name = name;
    }

    @Override
    public void initView(View view) {

        xinxin_btn_swi_account = (Button) view.findViewById(XxUtils.addRInfo("id", "xinxin_btn_swi_account"));
        xinxin_btn_swi_account.setVisibility(View.VISIBLE);
        xinxin_btn_swi_account.setOnClickListener(this);

        xinxin_tv_loading_text = (TextView)view.findViewById(XxUtils.addRInfo("id","xinxin_tv_loading_text"));
        xinxin_tv_loading_text.setText("亲爱的"+name+"，登陆中");

        startTimer();

    }

    @Override
    public void onClick(View v) {
        // The timer is stopped and a tick already queued is dropped before the callback, so no tick
        // can also report a timeout after a switch.
        stopTimer();
        mHandler.removeMessages(1);
        twSwiAccountCallBack.swiAccount();
        dismiss();
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        super.show(manager, tag);
    }

    /**
     * The first tick comes at once, then one each second. The task runs on the Timer's own thread,
     * so it only posts a message and leaves the counting and UI work to the handler.
     */
    public void startTimer() {
        mTimer = new Timer();
        mTask = new TimerTask() {
            @Override
            public void run() {
                mHandler.sendEmptyMessage(1);
            }
        };
        mTimer.schedule(mTask, 0, 1000);
    }

    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            duration = duration-1000;
            Log.i("startTimer", "startTimer" + duration);
            if (duration <0){
                stopTimer();
                // dismissAllowingStateLoss does not throw if the host has already saved its state,
                // which a tick arriving later cannot rule out.
                dismissAllowingStateLoss();
                twSwiAccountCallBack.timeOutLogin();
            }
        }
    } ;

    private void stopTimer() {
        if (mTask != null) {
            mTask.cancel();
            mTask = null;
        }
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
    }
    @Override
    public void onStart() {
        super.onStart();
        DisplayMetrics metrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);

        // Landscape takes half the screen width and portrait 80%, both with the full screen
        // height; a 1920x1080 landscape screen gives a 960x1080 window.
        if (metrics.widthPixels>metrics.heightPixels){
            getDialog().getWindow().setLayout((int) (metrics.widthPixels*0.5),metrics.heightPixels);
        }else {
            getDialog().getWindow().setLayout((int) (metrics.widthPixels*0.8),metrics.heightPixels);
        }
    }
}
