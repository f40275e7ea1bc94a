/*
 * Wraps one FinalHttp client so that GET and POST replies reach a single HttpEventListener, tagged
 * with the request code the caller passed. Failures are split into socket timeouts and all other
 * errors. Each request builds its own callback that captures its code, so overlapping requests
 * through one instance can be told apart. All requests on the instance share the client and its
 * timeout setting.
 */
package com.garsavel.mobile.utils;

import android.content.Context;

import java.net.SocketTimeoutException;
import java.util.Map;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

/**
 * Sends a request and reports its reply to the listener, on the main thread, under the caller's
 * request code.
 */
public class HttpUtil {

    public interface HttpEventListener {
        void OnSuccess(int requestCode, String content);

        void OnTimeOut(int requestCode);

        void OnError(int requestCode, int errorCode, String errorMsg);
    }

    private final FinalHttp finalHttp = new FinalHttp();
    private final HttpEventListener listener;

    public HttpUtil(Context context, HttpEventListener listener) {
        this.listener = listener;
    }

    /**
     * timeout in milliseconds; -1 keeps the default.
     */
    public void get(String url, int requestCode, int timeout) {
        // The timeout stays set on the shared client, so later calls passing -1, and later posts,
        // reuse the last value given here.
        if (timeout > 0) {
            finalHttp.configTimeout(timeout);
        }
        finalHttp.get(url, callBack(requestCode));
    }

    public void post(String url, int requestCode, Map<String, String> params) {
        AjaxParams ajaxParams = new AjaxParams();
        // Each map entry becomes one form parameter; a null map throws here before anything is
        // sent.
        for (Map.Entry<String, String> entry : params.entrySet()) {
            ajaxParams.put(entry.getKey(), entry.getValue());
        }
        finalHttp.post(url, ajaxParams, callBack(requestCode));
    }

    private AjaxCallBack<String> callBack(final int requestCode) {
        return new AjaxCallBack<String>() {
            @Override
            public void onSuccess(String content) {
                listener.OnSuccess(requestCode, content);
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                // Only a SocketTimeoutException counts as a timeout; any other failure, such as a
                // refused connection, goes to OnError with the library's error number and message.
                if (t instanceof SocketTimeoutException) {
                    listener.OnTimeOut(requestCode);
                } else {
                    listener.OnError(requestCode, errorNo, strMsg);
                }
            }
        };
    }
}
