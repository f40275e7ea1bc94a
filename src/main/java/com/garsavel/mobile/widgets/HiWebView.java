/*
 * Enables JavaScript and DOM storage and routes page events to one OnWebViewEvent. Page start and
 * finish become showLoading and hiddenLoading, link navigations become onOpenPage, and file
 * chooser requests go to onOpenFile or onOpenFile1. Page scripts call the Bridge on a background
 * thread; deliver posts each call to the main thread and drops it if no listener is set when it
 * runs. With no listener, links and file choosers fall back to the WebView's own handling.
 */
package com.garsavel.mobile.widgets;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * A WebView with JavaScript on whose page events reach an OnWebViewEvent on the main thread:
 * page start and finish, links, titles and file choosers from the browser, the rest from the
 * page through the bridge object {@value #BRIDGE_NAME}.
 */
@SuppressLint("SetJavaScriptEnabled")
public class HiWebView extends WebView {

    /**
     * A page calls the bridge through this global name, for example appBridge.setTitle('x').
     */
    public static final String BRIDGE_NAME = "appBridge";

    public interface OnWebViewEvent {
        void onOpenPage(String Url);

        void onSetTitle(String title);

        void onScan(String calBack);

        void onLogin(String callBack, String params);

        void onRegister(String callBack, String params);

        void payOrder(String orderInfoString, String callbackFun);

        void wxPayOrder(String orderInfoString, String callbackFun);

        void onCameraCall(String flag, String postUrl);

        void showLoading();

        void hiddenLoading();

        void updateState(String params);

        void clearLogin();

        void goHome(int page);

        void share(String content);

        void onOpenFile(ValueCallback<Uri> uploadFile);

        void onOpenFile1(ValueCallback<Uri[]> uploadFile, WebChromeClient.FileChooserParams fileChooserParams);

        void onFindProductByCoupon(String couponId);

        void isShowMQ(String url);

        void closeMQ();
    }

    /**
     * Stays null until setOnWebViewEvent is called; every use checks for null, so events that
     * arrive earlier are dropped.
     */
    private OnWebViewEvent onWebViewEvent;

    public HiWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getSettings().setJavaScriptEnabled(true);
        getSettings().setDomStorageEnabled(true);
        setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                if (onWebViewEvent != null) {
                    onWebViewEvent.showLoading();
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                if (onWebViewEvent != null) {
                    onWebViewEvent.hiddenLoading();
                }
            }

            // Returning true stops the WebView from loading the URL itself. With a listener set, a
            // link only loads if the listener loads it in onOpenPage. Returning false lets the
            // WebView navigate as usual.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (onWebViewEvent == null) {
                    return false;
                }
                onWebViewEvent.onOpenPage(url);
                return true;
            }
        });
        setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                if (onWebViewEvent != null) {
                    onWebViewEvent.onSetTitle(title);
                }
            }

            // Called by older WebViews, which have no onShowFileChooser.
            @SuppressWarnings("unused")
            public void openFileChooser(ValueCallback<Uri> uploadFile, String acceptType, String capture) {
                // Only the single-Uri callback is passed on; the accept type and capture hints are
                // ignored.
                if (onWebViewEvent != null) {
                    onWebViewEvent.onOpenFile(uploadFile);
                }
            }

            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
                                             FileChooserParams fileChooserParams) {
                // Returning false tells the WebView that no chooser is shown. Returning true
                // leaves the listener responsible for answering filePathCallback.
                if (onWebViewEvent == null) {
                    return false;
                }
                onWebViewEvent.onOpenFile1(filePathCallback, fileChooserParams);
                return true;
            }
        });
        // Every public @JavascriptInterface method of Bridge becomes callable from any page loaded
        // in this view.
        addJavascriptInterface(new Bridge(), BRIDGE_NAME);
    }

    public void setOnWebViewEvent(OnWebViewEvent event) {
        onWebViewEvent = event;
    }

    /**
     * Hands a call of the page on to the OnWebViewEvent, on the main thread.
     */
    private void deliver(final Runnable call) {
        // The null check runs on the main thread when the call executes, not when the page made
        // it, so a listener cleared in between is not called.
        post(new Runnable() {
            @Override
            public void run() {
                if (onWebViewEvent != null) {
                    call.run();
                }
            }
        });
    }

    /**
     * Called by the page on a background thread; each call is handed on on the main thread.
     */
    private class Bridge {

        /**
         * These method names are what page scripts call. Some differ from the listener's names,
         * for example cameraCall leads to onCameraCall and findProductByCoupon to
         * onFindProductByCoupon. Renaming one here breaks any script that uses it.
         */
        @JavascriptInterface
        public void openPage(final String url) {
            deliver(() -> onWebViewEvent.onOpenPage(url));
        }

        @JavascriptInterface
        public void setTitle(final String title) {
            deliver(() -> onWebViewEvent.onSetTitle(title));
        }

        @JavascriptInterface
        public void scan(final String callBack) {
            deliver(() -> onWebViewEvent.onScan(callBack));
        }

        @JavascriptInterface
        public void login(final String callBack, final String params) {
            deliver(() -> onWebViewEvent.onLogin(callBack, params));
        }

        @JavascriptInterface
        public void register(final String callBack, final String params) {
            deliver(() -> onWebViewEvent.onRegister(callBack, params));
        }

        @JavascriptInterface
        public void payOrder(final String orderInfoString, final String callbackFun) {
            deliver(() -> onWebViewEvent.payOrder(orderInfoString, callbackFun));
        }

        @JavascriptInterface
        public void wxPayOrder(final String orderInfoString, final String callbackFun) {
            deliver(() -> onWebViewEvent.wxPayOrder(orderInfoString, callbackFun));
        }

        @JavascriptInterface
        public void cameraCall(final String flag, final String postUrl) {
            deliver(() -> onWebViewEvent.onCameraCall(flag, postUrl));
        }

        @JavascriptInterface
        public void showLoading() {
            // A page can drive the loading indicator itself, on top of the automatic calls made on
            // page start and finish.
            deliver(() -> onWebViewEvent.showLoading());
        }

        @JavascriptInterface
        public void hiddenLoading() {
            deliver(() -> onWebViewEvent.hiddenLoading());
        }

        @JavascriptInterface
        public void updateState(final String params) {
            deliver(() -> onWebViewEvent.updateState(params));
        }

        @JavascriptInterface
        public void clearLogin() {
            deliver(() -> onWebViewEvent.clearLogin());
        }

        @JavascriptInterface
        public void goHome(final int page) {
            deliver(() -> onWebViewEvent.goHome(page));
        }

        @JavascriptInterface
        public void share(final String content) {
            deliver(() -> onWebViewEvent.share(content));
        }

        @JavascriptInterface
        public void findProductByCoupon(final String couponId) {
            deliver(() -> onWebViewEvent.onFindProductByCoupon(couponId));
        }

        @JavascriptInterface
        public void isShowMQ(final String url) {
            deliver(() -> onWebViewEvent.isShowMQ(url));
        }

        @JavascriptInterface
        public void closeMQ() {
            deliver(() -> onWebViewEvent.closeMQ());
        }
    }
}
