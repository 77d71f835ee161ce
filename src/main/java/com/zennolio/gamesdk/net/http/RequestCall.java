/*
 * Runs one built request on a background thread and feeds the outcome to a Callback. doGetData
 * first checks the network. An AsyncTask then shows the loading dialog if asked and calls the
 * inherited callHttpRequestAndResponse with the URL, the encoded parameter string and the method.
 * Back on the UI thread it closes the dialog and passes either the body or an error text from
 * getErrMsgInner to callback.onAfter. The dialog's cancel listener is this object, so cancelling
 * the dialog stops a running task.
 */
package com.zennolio.gamesdk.net.http;

import android.content.DialogInterface;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import com.zennolio.gamesdk.base.CommonFunctionUtils;
import com.zennolio.gamesdk.net.net.HttpCallResult;
import com.zennolio.gamesdk.net.net.HttpUtility;
import com.zennolio.gamesdk.net.status.XxBaseInfo;
import com.zennolio.gamesdk.statistics.util.ToastUtils;
import com.zennolio.gamesdk.widget.XxLoadingDialog;

import java.net.HttpURLConnection;

public class RequestCall extends HttpUtility implements DialogInterface.OnCancelListener {
    private HttpMethod method;
    private XxHttpRequest xxHttpRequest;
    private Callback<?> callback;
    /**
     * 读取超时
     */
    private long readTimeOut;
    /**
     * 写操作 超时
     */
    private long writeTimeOut;
    /**
     * 连接超时
     */
    private long connTimeOut;
    
    private  AsyncTask<String, Integer, HttpCallResult> postAsyncTask;

    public void doGetData() {

        // When offline, only a toast appears and the method returns, so the callback is never
        // called.
        if (!CommonFunctionUtils.isNetWorkAvailable(XxBaseInfo.gContext)) {
            ToastUtils.toastShow(XxBaseInfo.gContext, "网络错误");
            return;
        }
         postAsyncTask =new AsyncTask<String, Integer, HttpCallResult>() {

            @Override
            protected void onPreExecute() {

                if (xxHttpRequest.paramsBean.isShowprogressDia()) {
                    XxLoadingDialog.showDialogForLoading(xxHttpRequest.paramsBean.getmActivity(), xxHttpRequest.paramsBean.getDiaMsg(), true)
                            .setOnCancelListener(RequestCall.this);
                }
            }

            @Override
            protected HttpCallResult doInBackground(String... params) {
                try {
                    Log.i("xinxin", "url======" + xxHttpRequest.url);
                } catch (Exception e) {
                }
                HttpCallResult httpCallResult = callHttpRequestAndResponse(xxHttpRequest.url, "utf8", xxHttpRequest.mParameters, method);
                Log.i("xinxin",  "result state====== "+(httpCallResult != null ? httpCallResult.state : null));
                if (httpCallResult != null) {
                    return httpCallResult;
                }

                return null;
            }

            @Override
            protected void onPostExecute(HttpCallResult result) {
                super.onPostExecute(result);
                try {
                    // Requests whose do is reg_msg leave the dialog open here; Callback.onAfter
                    // still closes it once the body parses.
                    if (!"reg_msg".equals(xxHttpRequest.params.get("do"))) {
                        Log.i("xinxin","do = "+ (xxHttpRequest.params.get("do")));
                        XxLoadingDialog.cancelDialogForLoading();
                    }
                    // This line is inside the try, so a null result only loses the log line and
                    // still reaches the null check below.
                    Log.i("xinxin", "http result state = " + result.state);
                } catch (Exception e) {
                }
                // A null result or an empty body sends getErrMsgInner's text through the same
                // onAfter parse. It then ends in onNext or onError according to its ret field, or
                // in onError(-10086) if it is not such JSON.
                if (result == null || TextUtils.isEmpty(result.result)) {
                    if (callback != null)
                        callback.onAfter(getErrMsgInner(result));
                    return;
                }
                if (result.state == HttpURLConnection.HTTP_OK) {
                    if (callback != null)
                        callback.onAfter(result.result);
                } else if (result.state == STATE_IO_ERROR) {
                    if (callback != null) {
                        callback.onAfter(getErrMsgInner(result));
                        ToastUtils.toastShow(XxBaseInfo.gContext.getApplicationContext(), getErrMsgInner(result));
                    }

                } else if (callback != null) {
                    // any other error answer (4xx, 5xx) ends in the callback's onError too
                    callback.onAfter(getErrMsgInner(result));
                }

            }
        };
        // The thread-pool executor lets several requests run at once instead of queueing on
        // AsyncTask's default serial executor.
        postAsyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "");

    }

    public RequestCall(XxHttpRequest xxHttpRequest, HttpMethod method) {
        this.xxHttpRequest = xxHttpRequest;
        this.method = method;

    }

    /**
     * The callback is stored before doGetData because onPostExecute reads it. execute() without a
     * callback still sends the request but drops the result.
     */
    public void execute(Callback callback) {
        this.callback = callback;
        doGetData();
    }

    public void execute() {
        doGetData();
    }


    public long getReadTimeOut() {
        return readTimeOut;
    }

    public void setReadTimeOut(long readTimeOut) {
        this.readTimeOut = readTimeOut;
    }

    public long getWriteTimeOut() {
        return writeTimeOut;
    }

    public void setWriteTimeOut(long writeTimeOut) {
        this.writeTimeOut = writeTimeOut;
    }

    public long getConnTimeOut() {
        return connTimeOut;
    }

    public void setConnTimeOut(long connTimeOut) {
        this.connTimeOut = connTimeOut;
    }

	@Override
	public void onCancel(DialogInterface dialog) {
		// Only a task that is still running and not yet cancelled is cancelled. After
		// cancel(true), AsyncTask skips onPostExecute, so the callback is not called for this
		// request.
		if(postAsyncTask!=null&&(!postAsyncTask.isCancelled())&&(postAsyncTask.getStatus() == AsyncTask.Status.RUNNING))
		{
			 postAsyncTask.cancel(true);
			 postAsyncTask = null;
		}
	}
}
