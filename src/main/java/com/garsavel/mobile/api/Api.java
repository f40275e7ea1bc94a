/*
 * Issues shop and location requests against a base URL read from the app_url string resource,
 * routing every response through one AjaxCallBack built in the constructor. That callback forwards
 * start and progress events unchanged. On success it either passes the raw body (jsonCustom true)
 * or unwraps the Result field, turning an ErrorResponse object into onFailure with its code and
 * message. Network failures are mapped to a user-facing message chosen by exception type. Requests
 * go through the shared Client singleton, GET for queries and POST for the position upload.
 */
package com.garsavel.mobile.api;

import android.content.Context;

import com.garsavel.mobile.R;
import com.garsavel.mobile.app.Preferences;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.util.SortedMap;
import java.util.TreeMap;
import java.util.concurrent.TimeoutException;

import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONException;
import org.json.JSONObject;

public class Api {

    /**
     * Replaced by the app_url resource in the constructor, so the literal is only the initial
     * value.
     */
    public String BASE_URL = "http://203.0.113.10:8088/api/";

    static final String ANDROID_TOKEN = "YOUR_ANDROID_TOKEN";
    /**
     * Sent as the device parameter on every POST, because Client.post always adds it.
     */
    static final String ANDROID_DEVICE_CODE = "2";
    private AjaxCallBack<String> mCallBack;
    private Client client;

    public Api(Context context, final OnNetRequest callBack) {
        this(context, callBack, false);
    }

    /**
     * One callback instance serves every request this Api makes, so all calls on the same Api
     * report to the same OnNetRequest.
     */
    public Api(Context context, final OnNetRequest callBack, final boolean jsonCustom) {
        callBack.mContext = context;
        BASE_URL = context.getString(R.string.app_url);

        client = Client.getInstance(context);

        mCallBack = new AjaxCallBack<String>() {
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
                // Null or empty bodies go to onFailure with code -1.
                if (response != null && response.length() > 0) {
                    if (jsonCustom) {
                        callBack.onSuccess(response);
                    } else {
                        // Declared outside the try so the catch can tell a body that failed to
                        // parse (obj still null) from one that parsed but lacked Result.
                        JSONObject obj = null;
                        try {
                            obj = new JSONObject(response);
                            // getString throws when Result is absent, which sends control to the
                            // error branch; for example,
                            // {"ErrorResponse":{"ErrorCode":5,"ErrorMsg":"x"}} ends in
                            // onFailure(null, 5, "x").
                            String data = obj.getString("Result");
                            if (data != null) {
                                callBack.onSuccess(data);
                            }
                        } catch (JSONException e) {
                            try {
                                if (obj != null) {
                                    // getJSONObject throws when ErrorResponse is missing, so a
                                    // body with neither key reaches the inner catch and its
                                    // generic -1 failure.
                                    JSONObject error = obj.getJSONObject("ErrorResponse");
                                    if (error != null) {
                                        callBack.onFailure(null, error.getInt("ErrorCode"), error.getString("ErrorMsg"));
                                    } else {
                                        callBack.onFailure(null, -1, "未知json类型");
                                    }
                                } else {
                                    callBack.onFailure(null, -1, "未知json类型");
                                }
                            } catch (JSONException er) {
                                callBack.onFailure(null, -1, "未知json类型");
                            }
                        }
                    }
                } else {
                    callBack.onFailure(null, -1, "未返回json数据");
                }
            }

            @Override
            public void onFailure(Throwable t, int errorNo,
                                  String strMsg) {
                super.onFailure(t, errorNo, strMsg);
                // The library's own message is replaced with fixed text for timeouts, for refused
                // connections and for everything else, while the throwable and errorNo pass
                // through.
                if (t instanceof SocketTimeoutException || t instanceof TimeoutException) {
                    callBack.onFailure(t, errorNo, "请求超时");
                } else if (t instanceof ConnectException) {
                    callBack.onFailure(t, errorNo, "请求出错，请查看网络是否正常");
                } else {
                    callBack.onFailure(t, errorNo, "连接失败，请检查网络设置");
                }
            }

        };
    }

    /**
     * 获取所有省份
     */
    public void getAllProvinceLists() {
        client.get(BASE_URL + "/AppShop/AppShopHandler.ashx?action=GetAllProvinceLists", mCallBack);
    }

    public void getAllCityByProvince(String regionId) {
        client.get(BASE_URL + "/AppShop/AppShopHandler.ashx?action=GetAllCityByProvince&RegionId=" + regionId, mCallBack);
    }

    public void getShippingAddresses() {
        // The session id is read from Preferences at call time and sent in the query string.
        client.get(BASE_URL + "/AppShop/AppShopHandler.ashx?SessionId=" + Preferences.getAccessToken() + "&action=GetShippingAddresses"
                , mCallBack);
    }

    public void uploadPosition(String userId, String lat, String lng) {
        SortedMap<String, Object> paramMap = new TreeMap<String, Object>();
        paramMap.put("userId", userId);
        paramMap.put("lat", lat);
        paramMap.put("lng", lng);
        // Client.post appends the method path to this URL and adds the device and t parameters
        // before sending.
        client.post(BASE_URL + "/", "Location/UploadPosition/", paramMap, mCallBack);
    }

}
