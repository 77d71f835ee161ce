/*
 * Runs one blocking HTTP GET or POST and returns the status and body text in an HttpCallResult
 * instead of throwing. GET carries the parameters in the query and POST sends them as a form body.
 * A failure turns into status 408 on a timeout or STATE_IO_ERROR otherwise, and getErrMsgInner
 * turns such a result into a JSON error answer. urlEncode prepares single values for the parameter
 * string.
 */
package com.zennolio.gamesdk.net.net;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLEncoder;

public class HttpUtility {
    /**
     * Milliseconds allowed to open the connection.
     */
    private static final int CONNECT_TIMEOUT = 15000;
    /**
     * Milliseconds allowed between bytes once connected.
     */
    private static final int READ_TIMEOUT = 20000;
    // state of a request that failed before any answer came
    protected static final int STATE_IO_ERROR = 555;

    public enum HttpMethod {
        GET, POST
    }

    public HttpCallResult callHttpRequestAndResponse(String url, String charset, String params, HttpMethod method) {
        HttpCallResult callResult = new HttpCallResult();
        HttpURLConnection conn = null;
        try {
            boolean hasParams = params != null && params.length() > 0;
            if (method == HttpMethod.GET && hasParams) {
                // The parameters are appended as given, so values must already be encoded, e.g.
                // with urlEncode; "a=1&b=2" gives url?a=1&b=2. The catch blocks log this longer
                // url.
                url = url + "?" + params;
            }
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(CONNECT_TIMEOUT);
            conn.setReadTimeout(READ_TIMEOUT);
            conn.setRequestMethod(method.name());
            if (method == HttpMethod.POST) {
                // setDoOutput must be set before getOutputStream. A POST with no parameters still
                // sends an empty body.
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                OutputStream out = conn.getOutputStream();
                if (hasParams) {
                    out.write(params.getBytes(charset));
                }
                // The body stream is closed before the response is read.
                out.close();
            }
            callResult.state = conn.getResponseCode();
            // A status of 400 or above is read from the error stream. That stream can be null,
            // hence the check below.
            InputStream in = callResult.state < 400 ? conn.getInputStream() : conn.getErrorStream();
            if (in != null) {
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                byte[] buf = new byte[4096];
                int n;
                while ((n = in.read(buf)) != -1) {
                    body.write(buf, 0, n);
                }
                in.close();
                // The body is decoded with the same charset that encoded the POST body.
                callResult.result = body.toString(charset);
            }
        } catch (SocketTimeoutException e) {
            Log.i("xinxin", "http timeout: " + url);
            // Both the connect timeout and the read timeout land here as 408. A timeout while
            // reading the body replaces a status already set, and result stays null.
            callResult.state = HttpURLConnection.HTTP_CLIENT_TIMEOUT;
        } catch (Exception e) {
            Log.i("xinxin", "http error: " + url + " " + e);
            // Any other failure, including one after the status arrived, leaves 555 and no body.
            callResult.state = STATE_IO_ERROR;
        } finally {
            if (conn != null) {
                // Runs on success and on failure alike, so the connection is never left open.
                conn.disconnect();
            }
        }
        return callResult;
    }

    // A form or query value, URL-encoded as UTF-8 (null is sent as "null", as the joined strings always did).
    public static String urlEncode(Object value) {
        try {
            return URLEncoder.encode(String.valueOf(value), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    // The answer handed to Callback.onAfter when no usable body came: ret is never 1.
    public String getErrMsgInner(HttpCallResult result) {
        // A null result reports ret 0.
        int state = result == null ? 0 : result.state;
        return "{\"ret\":" + state + ",\"msg\":\"请求失败\"}";
    }
}
