/*
 * Base for response handlers. onAfter parses the raw JSON body into the BaseData subtype given at
 * construction, closes the loading dialog and dispatches on the ret field. A ret of 1 goes to
 * onNext with the typed result; any other ret goes to onError with the server's code and message.
 */
package com.zennolio.gamesdk.net.http;

import android.util.Log;

import com.zennolio.gamesdk.net.model.BaseData;
import com.zennolio.gamesdk.net.utilss.json.JsonUtility;
import com.zennolio.gamesdk.net.utilss.reflection.ReflectionUtils;
import com.zennolio.gamesdk.widget.XxLoadingDialog;

import java.lang.reflect.Type;

public abstract class Callback<T extends BaseData> {
    private Type mType;

    public Type getmType() {
        return mType;
    }

    public Callback(Type type) {
        mType = type;
    }

    public void onAfter(String jsonData) {
        try {
            BaseData result = JsonUtility.createStrongObjectFromJSON(ReflectionUtils.discoverType(mType),
                    jsonData);
            XxLoadingDialog.cancelDialogForLoading();
            if (result.getRet() == 1) {
                onNext((T) result);
            } else {
                onError(result.getRet(), result.getMsg());
            }
        } catch (Exception ex) {
            // onNext runs inside the try, so an exception in parsing or in onNext itself ends here
            // and is reported as onError with code -10086.
            ex.printStackTrace();
            Log.e("xinxin", "Exception:" + ex.toString() + " >>>>>json:" + jsonData);
            onError(-10086, "请求失败");

        }
    }

    protected abstract void onNext(T result);

    protected abstract void onError(int code, String msg);

    public void inProgress(float progress) {

    }
}
