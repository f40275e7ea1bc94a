/*
 * Wraps one static FinalHttp shared by every caller, configured once with a 20000 timeout. On the
 * first getInstance call it also gets appVersion, sysType and sysVersion headers. GET requests
 * pass the URL through unchanged. POST requests first gain device and timestamp parameters and are
 * converted into AjaxParams, with File values sent as file parts.
 */
package com.garsavel.mobile.api;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.Map;
import java.util.SortedMap;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

class Client {
    private static FinalHttp fh = new FinalHttp();
    private static Client instance = null;

    static {
        fh.configTimeout(20000);
    }


    /**
     * Synchronized so that two first callers cannot both add the headers; later calls ignore their
     * context and return the existing instance.
     */
    public static synchronized Client getInstance(Context context) {
        if (instance == null) {
            instance = new Client();
            // 设置本地程序版本号
            PackageManager packageManager = context.getPackageManager();
            try {
                PackageInfo packInfo = packageManager.getPackageInfo(
                        context.getPackageName(), 0);
                // If the package lookup fails, only the appVersion header is skipped; the other
                // headers are still added.
                fh.addHeader("appVersion", packInfo.versionName);
            } catch (PackageManager.NameNotFoundException e) {
                Log.e("API请求获取版本号错误-->", "getInstance: " + e.getMessage());
            }

            fh.addHeader("sysType", "Android");
            // 系统版本
            fh.addHeader("sysVersion", Build.VERSION.RELEASE);
        }
        return instance;
    }

    private static void addSessionHeader(String sessionId) {
        fh.addHeader("sessionId", sessionId);
    }

    /**
     * Mutates the caller's map by adding device and a millisecond timestamp t, so a reused map
     * carries them into later calls. Values must be String or File, since any other type fails the
     * String cast below.
     */
    private AjaxParams addMD5(String methodurl,
                              SortedMap<String, Object> sourceParams) {
        sourceParams.put("device", Api.ANDROID_DEVICE_CODE);
        sourceParams.put("t", System.currentTimeMillis() + "");
        StringBuilder signStr = new StringBuilder(methodurl + "?");
        for (Map.Entry<String, Object> entry : sourceParams.entrySet()) {
            if (!(entry.getValue() instanceof File))
                signStr.append(entry.getKey()).append("=")
                        .append(entry.getValue()).append("&");
        }
        if (signStr.toString().endsWith("&"))
            signStr.deleteCharAt(signStr.length() - 1);

        AjaxParams temp = new AjaxParams();
        for (Map.Entry<String, Object> entry : sourceParams.entrySet()) {
            if (entry.getValue() instanceof File)
                try {
                    temp.put(entry.getKey(), (File) entry.getValue());
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
            else
                temp.put(entry.getKey(), (String) entry.getValue());
        }
        return temp;
    }

    public void get(String url, AjaxCallBack<String> callBack) {
        fh.get(url, callBack);
    }

    void post(String url, String methodurl,
              SortedMap<String, Object> sourceParams, AjaxCallBack<String> callBack) {
        AjaxParams paramsMD5 = addMD5(methodurl, sourceParams);
        // The final URL is url followed by methodurl, for example BASE_URL + "/" +
        // "Location/UploadPosition/".
        fh.post(url + methodurl, paramsMD5, callBack);
    }

}
