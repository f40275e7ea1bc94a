/*
 * Adapts a library AjaxCallBack to an OnNetRequest for responses wrapped as status, message and
 * data. Start, progress and failure events pass straight through, while a successful body is
 * parsed and routed by its status code.
 */
package com.garsavel.mobile.api;

import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONException;
import org.json.JSONObject;

public class BaseCallBack extends AjaxCallBack<String> {
    OnNetRequest callBack;

    public BaseCallBack(OnNetRequest onNetRequest) {
        callBack = onNetRequest;
    }

    @Override
    public void onStart() {
        super.onStart();
        callBack.onStart();
    }

    @Override
    public void onLoading(long count, long current) {
        super.onLoading(count, current);
        callBack.onLoading(count, current);
    }

    @Override
    public void onSuccess(String response) {
        super.onSuccess(response);
        if (response != null && response.length() > 0) {
            if (response != null && response.length() > 0) {
                try {
                    JSONObject obj = new JSONObject(response);
                    // Read before status, so a body that lacks message fails as unknown JSON even
                    // when its status is 200.
                    String errorMsg = obj.getString("message");
                    int status = obj.getInt("status");

                    // Routing by range: 200–299 hands the data string to onSuccess, 490–499 hands
                    // the whole body to onNoLogin, and anything else reports message. For example,
                    // status 493 goes to onNoLogin.
                    if (status >= 200 && status < 300) {
                        callBack.onSuccess(obj.getString("data"));
                    } else if (status >= 490 && status <= 499) {
                        callBack.onNoLogin(response);
                    } else {
                        callBack.onResultError(errorMsg);
                    }

                } catch (JSONException e) {
                    callBack.onResultError("未知jason类型");
                }
            } else {
                callBack.onResultError("未知jason类型");
            }
        } else {
            callBack.onResultError("未知jason类型");
        }
    }

    @Override
    public void onFailure(Throwable t, int errorNo,
                          String strMsg) {
        super.onFailure(t, errorNo, strMsg);

        callBack.onFailure(t, errorNo, strMsg);
    }

}
