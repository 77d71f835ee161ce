package com.zennolio.gamesdk.net.http;

import com.zennolio.gamesdk.net.model.BaseData;
import com.zennolio.gamesdk.net.status.XxBaseInfo;
import com.zennolio.gamesdk.statistics.util.ToastUtils;

import java.lang.reflect.Type;

// A Callback that shows the server's message on error; the caller handles the answer in onNext.
public abstract class CallBackAdapter<T extends BaseData> extends Callback<T> {

    public CallBackAdapter(Type type) {
        super(type);
    }

    /**
     * Errors only show msg as a toast on XxBaseInfo.gContext; the code goes unused.
     */
    @Override
    protected void onError(int code, String msg) {
        ToastUtils.toastShow(XxBaseInfo.gContext, msg);
    }
}
