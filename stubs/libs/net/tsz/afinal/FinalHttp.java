// Replacement for the afinal HTTP library (not served by any registry here): a small working HTTP
// client over HttpURLConnection, written from this app's callers. Requests run on a background
// thread; every callback is delivered on the main thread.
package net.tsz.afinal;

import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

public class FinalHttp {

    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Map<String, String> headers = new LinkedHashMap<String, String>();
    private int timeout = 10000;

    public void configTimeout(int timeout) {
        this.timeout = timeout;
    }

    public void addHeader(String header, String value) {
        headers.put(header, value);
    }

    public <T> void get(String url, AjaxCallBack<T> callBack) {
        send(url, null, callBack);
    }

    public <T> void post(String url, AjaxParams params, AjaxCallBack<T> callBack) {
        send(url, params == null ? new AjaxParams() : params, callBack);
    }

    private <T> void send(final String url, final AjaxParams params, final AjaxCallBack<T> callBack) {
        final Map<String, String> sentHeaders = new LinkedHashMap<String, String>(headers);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callBack.onStart();
            }
        });
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                    conn.setConnectTimeout(timeout);
                    conn.setReadTimeout(timeout);
                    for (Map.Entry<String, String> h : sentHeaders.entrySet()) {
                        conn.setRequestProperty(h.getKey(), h.getValue());
                    }
                    if (params != null) {
                        conn.setRequestMethod("POST");
                        conn.setDoOutput(true);
                        writeBody(conn, params);
                    }
                    final int status = conn.getResponseCode();
                    if (status >= 400) {
                        final String message = conn.getResponseMessage();
                        conn.disconnect();
                        deliverFailure(callBack, null, status, message);
                        return;
                    }
                    final String body = readBody(conn, callBack);
                    conn.disconnect();
                    mainHandler.post(new Runnable() {
                        @SuppressWarnings("unchecked")
                        @Override
                        public void run() {
                            callBack.onSuccess((T) body);
                        }
                    });
                } catch (IOException e) {
                    deliverFailure(callBack, e, 0, e.getMessage());
                }
            }
        });
    }

    private void deliverFailure(final AjaxCallBack<?> callBack, final Throwable t, final int errorNo,
                                final String msg) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callBack.onFailure(t, errorNo, msg);
            }
        });
    }

    private String readBody(HttpURLConnection conn, final AjaxCallBack<?> callBack) throws IOException {
        final long count = conn.getContentLengthLong();
        InputStream in = conn.getInputStream();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
            final long current = out.size();
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    callBack.onLoading(count, current);
                }
            });
        }
        in.close();
        return out.toString("UTF-8");
    }

    private void writeBody(HttpURLConnection conn, AjaxParams params) throws IOException {
        if (params.fileParams.isEmpty()) {
            StringBuilder form = new StringBuilder();
            for (Map.Entry<String, String> p : params.urlParams.entrySet()) {
                if (form.length() > 0) {
                    form.append('&');
                }
                form.append(URLEncoder.encode(p.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(p.getValue(), "UTF-8"));
            }
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            OutputStream os = conn.getOutputStream();
            os.write(form.toString().getBytes("UTF-8"));
            os.close();
            return;
        }
        String boundary = "----afinal" + System.currentTimeMillis();
        conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
        DataOutputStream os = new DataOutputStream(conn.getOutputStream());
        for (Map.Entry<String, String> p : params.urlParams.entrySet()) {
            os.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + p.getKey()
                    + "\"\r\n\r\n" + p.getValue() + "\r\n").getBytes("UTF-8"));
        }
        for (Map.Entry<String, File> f : params.fileParams.entrySet()) {
            os.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + f.getKey()
                    + "\"; filename=\"" + f.getValue().getName()
                    + "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes("UTF-8"));
            InputStream in = new FileInputStream(f.getValue());
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) > 0) {
                os.write(buffer, 0, n);
            }
            in.close();
            os.write("\r\n".getBytes("UTF-8"));
        }
        os.write(("--" + boundary + "--\r\n").getBytes("UTF-8"));
        os.close();
    }
}
