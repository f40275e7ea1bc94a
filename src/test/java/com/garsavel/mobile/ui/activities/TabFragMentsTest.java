/*
 * Robolectric tests for two of MainActivity's tabs. The category tab ("page2") loads a web page
 * carrying the session and registers a JavaScript bridge on its WebView. The tests call that
 * bridge through reflection, the way page script would, to drive the loading overlay, page
 * opening, login state and tab switching. A further test flips the member card on the third nav
 * tab between its two faces, using timed looper idling to let the flips finish.
 */
package com.garsavel.mobile.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;

import com.garsavel.mobile.AppTest;
import com.garsavel.mobile.R;
import com.garsavel.mobile.app.Preferences;
import com.garsavel.mobile.ui.activities.web.WebViewActivity;
import com.garsavel.mobile.widgets.HiWebView;

import java.lang.reflect.Method;
import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class TabFragMentsTest extends AppTest {

    /**
     * Builds the activity, clicks the given nav view and runs pending fragment transactions so the
     * chosen tab's view exists before it is searched.
     */
    private MainActivity openTab(int navId) {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.findViewById(navId).performClick();
        activity.getSupportFragmentManager().executePendingTransactions();
        return activity;
    }

    /**
     * Resolves a public method by name: no argument means the no-arg overload, an Integer means an
     * int parameter, and anything else a String. So call(bridge, "goHome", 3) finds goHome(int).
     * The main looper is idled afterwards so any work the bridge queues there runs before the
     * asserts.
     */
    private static void call(Object bridge, String method, Object arg) throws Exception {
        Method m = arg == null ? bridge.getClass().getMethod(method)
                : bridge.getClass().getMethod(method, arg instanceof Integer ? int.class : String.class);
        m.setAccessible(true); // the page reaches the bridge class, private to HiWebView, the same way
        if (arg == null) {
            m.invoke(bridge);
        } else {
            m.invoke(bridge, arg);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void categoryTabLoadsThePageAndServesItsBridge() throws Exception {
        login();
        MainActivity activity = openTab(R.id.index_nav_02);
        View tab = activity.getSupportFragmentManager().findFragmentByTag("page2").getView();
        WebView web = (WebView) tab.findViewById(R.id.web_wvView);
        // The loaded URL carries the session token stored by login() and clienttype=app as query
        // parameters.
        assertEquals("http://127.0.0.1:18089/appshop/TransactionRecord?sessionid=" + TOKEN + "&clienttype=app",
                shadowOf(web).getLastLoadedUrl());
        // This is the object the tab registered on the WebView under HiWebView.BRIDGE_NAME, the
        // same one page script would call.
        Object bridge = shadowOf(web).getJavascriptInterface(HiWebView.BRIDGE_NAME);

        call(bridge, "showLoading", null);
        assertEquals(View.VISIBLE, tab.findViewById(R.id.lyLoading).getVisibility());
        call(bridge, "hiddenLoading", null);
        // hiddenLoading hides the overlay with INVISIBLE, not GONE.
        assertEquals(View.INVISIBLE, tab.findViewById(R.id.lyLoading).getVisibility());

        call(bridge, "openPage", "http://127.0.0.1:18089/appshop/Help");
        Intent page = nextStarted();
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("http://127.0.0.1:18089/appshop/Help", page.getStringExtra("webUrl"));

        // clearLogin leaves the access token as an empty string, not null, and drops the member
        // info.
        call(bridge, "clearLogin", null);
        assertEquals("", Preferences.getAccessToken());
        assertNull(Preferences.getMemberinfo());
        // A reply with a Result object stores its SessionToken and UID and shows the login-success
        // toast.
        call(bridge, "updateState", "{\"Result\":{\"UID\":\"1002\",\"SessionToken\":\"token-1002\",\"GradeId\":\"1\"}}");
        assertEquals("token-1002", Preferences.getAccessToken());
        assertEquals("1002", Preferences.getMemberinfo().UID);
        assertEquals(activity.getString(R.string.login_success), ShadowToast.getTextOfLatestToast());
        // A reply with an ErrorResponse toasts its ErrorMsg and keeps the token stored earlier.
        call(bridge, "updateState", "{\"ErrorResponse\":{\"ErrorCode\":401,\"ErrorMsg\":\"会话已过期\"}}");
        assertEquals("会话已过期", ShadowToast.getTextOfLatestToast());
        assertEquals("token-1002", Preferences.getAccessToken());

        // goHome takes a tab index: 3 shows "page3" and 0 shows "page1".
        call(bridge, "goHome", 3);
        activity.getSupportFragmentManager().executePendingTransactions();
        assertTrue(activity.getSupportFragmentManager().findFragmentByTag("page3").isVisible());
        call(bridge, "goHome", 0);
        activity.getSupportFragmentManager().executePendingTransactions();
        assertTrue(activity.getSupportFragmentManager().findFragmentByTag("page1").isVisible());
    }

    @Test
    public void memberCardFlipsToItsOtherFaceAndBack() {
        MainActivity activity = openTab(R.id.index_nav_03);
        View black = activity.findViewById(R.id.vip_box_black_rlView);
        View right = activity.findViewById(R.id.vip_box_right_rlView);
        black.performClick();
        // Two seconds of looper time let the flip animation end before visibility is checked: the
        // black face becomes GONE and the right face VISIBLE.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(View.GONE, black.getVisibility());
        assertEquals(View.VISIBLE, right.getVisibility());

        // The info image flips the card back, restoring the black face and hiding the right one.
        activity.findViewById(R.id.info_imgView).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(View.VISIBLE, black.getVisibility());
        assertEquals(View.GONE, right.getVisibility());
    }
}
