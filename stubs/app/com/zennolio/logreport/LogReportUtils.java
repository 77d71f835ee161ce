/**
 * Stand-in for the report hook to the ad-attribution services (install, login, register, order,
 * pay and role reports), which are not part of this app: it only logs each report it gets.
 */
package com.zennolio.logreport;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import com.zennolio.game.sdk.XXPayParams;
import com.zennolio.game.sdk.XXUserExtraData;
import com.zennolio.gamesdk.net.model.LoginReturn;

public class LogReportUtils {
    private static final String TAG = "xinxin";
    private static LogReportUtils mInstance;

    public static LogReportUtils getDefault() {
        if (mInstance == null) {
            mInstance = new LogReportUtils();
        }
        return mInstance;
    }

    public void initLogReport(Activity activity, Bundle savedInstanceState) {
        Log.i(TAG, "report init: " + activity.getClass().getSimpleName());
    }

    public void onLoginReport(LoginReturn lr) {
        Log.i(TAG, "report login: " + (lr == null ? "none" : "uid " + lr.getUid()));
    }

    public void onRegisterSuccReport(LoginReturn lr) {
        Log.i(TAG, "report register: " + (lr == null ? "none" : "uid " + lr.getUid()));
    }

    public void onOrderReport(XXPayParams params) {
        Log.i(TAG, "report order: " + params.getOrderID() + " price " + params.getPrice());
    }

    public void onPayReport(XXPayParams params, boolean paid) {
        Log.i(TAG, "report pay: " + params.getOrderID() + " price " + params.getPrice() + " paid " + paid);
    }

    public void onSubmitExtendDataReport(XXUserExtraData data) {
        Log.i(TAG, "report role data: type " + data.getDataType() + " role " + data.getRoleID());
    }

    public void onPauseReport() {
        Log.i(TAG, "report pause");
    }

    public void onResumeReport() {
        Log.i(TAG, "report resume");
    }
}
