/*
 * Hosts a web page in a HiWebView: the app URL plus the TransactionRecord path, with the stored
 * session token and client type appended as query parameters. Page events come back through an
 * OnWebViewEvent listener. Links open in WebViewActivity, loading events toggle an inline spinner,
 * login updates store the parsed user and token, logout resets them, and goHome switches the app's
 * home tab. The remaining callbacks are empty, so those page requests are ignored in this tab.
 */
package com.garsavel.mobile.ui.activities;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.widget.TextView;

import com.garsavel.mobile.R;
import com.garsavel.mobile.app.HiApplication;
import com.garsavel.mobile.app.Preferences;
import com.garsavel.mobile.data.DataParser;
import com.garsavel.mobile.entities.UserInfoVo;
import com.garsavel.mobile.exceptions.HiDataException;
import com.garsavel.mobile.ui.activities.web.WebViewActivity;
import com.garsavel.mobile.ui.comm.BaseFragMent;
import com.garsavel.mobile.utils.AppUtils;
import com.garsavel.mobile.widgets.HiWebView;
import com.garsavel.mobile.widgets.WhorlView;

@SuppressLint("NewApi")
public class TabCategoryFragMent extends BaseFragMent {
    /**
     * Key under which the URL to open is passed to WebViewActivity.
     */
    public static final String INTENT_PARAM_URL = "webUrl";
    private HiWebView webView;
    private View lyLoading;
    private WhorlView whorlView;

    @Override
    protected synchronized void showProgressDlg() {
        lyLoading.setVisibility(View.VISIBLE);
        whorlView.start();
    }

    @Override
    protected synchronized void closeProgressDlg() {
        whorlView.stop();
        lyLoading.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The title bar text and the hidden right button below are set on this inflated layout
        // before the page loads.
        View v = inflater.inflate(R.layout.tab_category, container, false);

        TextView titleTextView = (TextView) v.findViewById(R.id.titleTextView);
        titleTextView.setText(getString(R.string.title_activity_sub_categories));

        View rightButton = v.findViewById(R.id.rightToolbarButton);
        rightButton.setVisibility(View.INVISIBLE);

        webView = (HiWebView) v.findViewById(R.id.web_wvView);
        lyLoading = v.findViewById(R.id.lyLoading);
        // The WhorlView is looked up only inside the loading layout, so it is set only when that
        // layout is found.
        if (lyLoading != null)
            whorlView = (WhorlView) (lyLoading.findViewById(R.id.whorl2));

        String strUrl = getString(R.string.app_url).trim() + "/appshop/TransactionRecord";
        // Picks "&" when the base URL already has a query string and "?" otherwise. For example, a
        // base without "?" ends as .../appshop/TransactionRecord?sessionid=<token>&clienttype=app.
        String temp = "?";
        if (strUrl.contains("?"))
            temp = "&";
        strUrl = strUrl + temp + "sessionid=" + Preferences.getAccessToken() + "&clienttype=app";
        if (strUrl != null && !strUrl.isEmpty())
            webView.loadUrl(strUrl);
        webView.setOnWebViewEvent(new HiWebView.OnWebViewEvent() {
            @Override
            public void onOpenPage(String Url) {
                // Each page-requested link opens in a separate WebViewActivity instead of
                // navigating this tab's view.
                Intent intent = new Intent(getContext(), WebViewActivity.class);
                intent.putExtra(INTENT_PARAM_URL, Url);

                startActivity(intent);
            }

            // The title, scan, login, register, payment and camera callbacks are empty, so those
            // page requests do nothing here.
            @Override
            public void onSetTitle(String title) {

            }

            @Override
            public void onScan(String calBack) {

            }

            @Override
            public void onLogin(String callBack, String params) {

            }

            @Override
            public void onRegister(String callBack, String params) {

            }

            @Override
            public void payOrder(String orderInfoString, String callbackFun) {

            }

            @Override
            public void wxPayOrder(String orderInfoString, String callbackFun) {

            }

            @Override
            public void onCameraCall(String flag, String postUrl) {

            }

            @Override
            public void showLoading() {
                // Routed through showProgressDlg and closeProgressDlg so that the page's loading
                // state drives the inline spinner.
                showProgressDlg();
            }

            @Override
            public void hiddenLoading() {
                closeProgressDlg();
            }

            @Override
            public void updateState(String params) {
                // Parses the user JSON sent by the page and stores both the member info and its
                // session token. The already loaded page is not reloaded, so its URL keeps the
                // token it was built with.
                try {
                    UserInfoVo user = DataParser.getUserInfo(params);
                    Preferences.setMemberinfo(user);
                    Preferences.setAccessToken(user.SessionToken);
                    showToast(R.string.login_success);
                } catch (HiDataException e1) {
                    // HiDataException carries its text in the Message field, while any other
                    // failure shows getMessage.
                    showToast(e1.Message);
                } catch (Exception e) {
                    showToast(e.getMessage());
                }
            }

            @Override
            public void clearLogin() {
                // Logs out locally by restoring the default access token and clearing the stored
                // member info.
                Preferences.setAccessToken(AppUtils.DEFAULT_ACCESS_TOKEN);
                Preferences.setMemberinfo(null);
            }

            @Override
            public void goHome(int page) {
                // Only tab indexes 0 to 3 are accepted, and only while attached to an activity;
                // other values are ignored.
                if (page >= 0 && page <= 3 && getActivity() != null) {
                    ((HiApplication) getActivity().getApplication()).goHome(page);
                }
            }

            // The share, file-chooser, coupon and MQ callbacks are also empty and ignore the
            // page's request.
            @Override
            public void share(String content) {

            }

            @Override
            public void onOpenFile(ValueCallback<Uri> uploadFile) {

            }

            @Override
            public void onOpenFile1(ValueCallback<Uri[]> uploadFile, WebChromeClient.FileChooserParams fileChooserParams) {

            }

            @Override
            public void onFindProductByCoupon(String couponId) {

            }

            @Override
            public void isShowMQ(String url) {

            }

            @Override
            public void closeMQ() {

            }
        });

        return v;
    }

}
