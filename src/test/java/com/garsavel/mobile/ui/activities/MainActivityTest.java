/*
 * Robolectric tests for MainActivity, the screen hosting the tabbed fragments tagged "page1" to
 * "page3". They cover start-up, where the home tab is shown, the push alias is registered and a
 * location fix is copied into Contants.lat and Contants.lng. They also cover tab switching with
 * icon and colour swaps, the back-key quit dialog, a cart badge driven by a stored count and
 * EventBus events, and cookie clearing. Anything start-up reads, such as the login, the location
 * permission and the provider fix, has to be arranged before setup() runs the activity's
 * lifecycle.
 */
package com.garsavel.mobile.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.garsavel.mobile.AppTest;
import com.garsavel.mobile.R;
import com.garsavel.mobile.app.Contants;
import com.garsavel.mobile.events.CertChangeEvent;
import com.garsavel.mobile.events.LoginStatusChangedEvent;

import de.greenrobot.event.EventBus;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

public class MainActivityTest extends AppTest {

    /**
     * Runs MainActivity through create, start and resume with setup() and returns the live
     * instance; the activity is never destroyed here, so each test owns one running screen.
     */
    private MainActivity start() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /**
     * Scans every entry ShadowLog holds for the tag and matches the message exactly, so entries
     * from earlier in the same test also count unless ShadowLog.clear() ran first.
     */
    private static boolean logged(String tag, String msg) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            if (item.msg.equals(msg)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns the resource id the ImageView's drawable was inflated from, so tab icon state can be
     * compared against R.drawable ids instead of bitmaps.
     */
    private static int icon(MainActivity activity, int id) {
        return shadowOf(((ImageView) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void startOpensHomeSetsPushAliasAndTakesTheLocation() throws Exception {
        login();
        // Permission, provider and fix are all set up before the activity is built, because the
        // later asserts expect start-up itself to read these coordinates.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        Location fix = new Location(LocationManager.NETWORK_PROVIDER);
        fix.setLatitude(30.5);
        fix.setLongitude(114.3);
        shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        shadowOf(lm).simulateLocation(fix);

        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        // Push registration completes asynchronously, so the test waits for its success log before
        // checking the alias entry that belongs to the same step.
        waitFor(() -> logged("Main", "Set tag and alias success"));

        Fragment home = activity.getSupportFragmentManager().findFragmentByTag("page1");
        assertTrue(home instanceof TabHomeFragMent);
        assertTrue(home.isVisible());
        assertEquals(R.drawable.btn_index1_n, icon(activity, R.id.index_nav_btn_01));
        // The alias and tag come from the member set up by login(); the cart badge test shows both
        // become empty once the member info is cleared.
        assertTrue(logged("JPush", "alias=1001 tags=[3]"));
        assertEquals(30.5, Contants.lat, 0);
        assertEquals(114.3, Contants.lng, 0);

        // The toast joins both extras as "message : <text>\nextras : <json>\n"; here that gives
        // "message : 上新啦\nextras : {\"id\":1}\n".
        Intent message = new Intent(MainActivity.MESSAGE_RECEIVED_ACTION);
        message.putExtra(MainActivity.KEY_MESSAGE, "上新啦");
        message.putExtra(MainActivity.KEY_EXTRAS, "{\"id\":1}");
        activity.sendBroadcast(message);
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("message : 上新啦\nextras : {\"id\":1}\n", ShadowToast.getTextOfLatestToast());

        // After destroy a new fix of 31.25 is simulated and the main looper is drained, yet
        // Contants.lat must still read 30.5, so the activity may not take location updates once
        // destroyed.
        controller.destroy();
        fix.setLatitude(31.25);
        shadowOf(lm).simulateLocation(fix);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(30.5, Contants.lat, 0);
    }

    @Test
    public void tabsAddEachFragmentOnceThenHideAndShow() {
        MainActivity activity = start();
        // At start the first tab's label already uses the highlight colour.
        assertEquals(activity.getColor(R.color.index_tx_color),
                ((TextView) activity.findViewById(R.id.index_nav_tx_01)).getCurrentTextColor());
        // The whole nav container is clicked here, while the fourth tab is reached through its
        // button; both views have to switch tabs. Fragment commits are asynchronous, so pending
        // transactions are run before the manager is queried.
        activity.findViewById(R.id.index_nav_02).performClick();
        activity.getSupportFragmentManager().executePendingTransactions();
        Fragment category = activity.getSupportFragmentManager().findFragmentByTag("page2");
        assertTrue(category instanceof TabCategoryFragMent);
        // The previous tab's fragment is hidden, not removed, which is why its tag is still found.
        assertFalse(activity.getSupportFragmentManager().findFragmentByTag("page1").isVisible());
        // Tab icons use the _n drawable when selected and _p otherwise: with tab 2 chosen, tab 1
        // shows btn_index1_p and tab 2 shows btn_index2_n.
        assertEquals(R.drawable.btn_index1_p, icon(activity, R.id.index_nav_btn_01));
        assertEquals(R.drawable.btn_index2_n, icon(activity, R.id.index_nav_btn_02));
        assertEquals(activity.getColor(R.color.index_tx_color),
                ((TextView) activity.findViewById(R.id.index_nav_tx_02)).getCurrentTextColor());
        assertEquals(activity.getColor(R.color.app_bg_dark),
                ((TextView) activity.findViewById(R.id.index_nav_tx_01)).getCurrentTextColor());

        activity.findViewById(R.id.index_nav_btn_04).performClick();
        activity.getSupportFragmentManager().executePendingTransactions();
        assertTrue(activity.getSupportFragmentManager().findFragmentByTag("page3") instanceof TabUserCenterFragMent);
        assertEquals(R.drawable.btn_index3_n, icon(activity, R.id.index_nav_btn_04));

        activity.findViewById(R.id.index_nav_02).performClick();
        activity.getSupportFragmentManager().executePendingTransactions();
        assertTrue(category.isVisible());
        // Going back to tab 2 reuses the existing fragment, so the manager holds exactly three
        // fragments, one per tab.
        assertEquals(3, activity.getSupportFragmentManager().getFragments().size());
    }

    @Test
    public void backAsksToQuitAndOnlyOkEndsTheApp() {
        MainActivity activity = start();
        // A back key-down opens the quit dialog instead of leaving at once.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.dialog_content_quit), shadowOf(dialog).getMessage());
        // Cancel dismisses the dialog; idling the looper runs any queued work so the check proves
        // the activity is neither finishing nor killing the process.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(activity.isFinishing());
        assertFalse(ShadowProcess.wasKilled(android.os.Process.myPid()));

        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // OK both finishes the activity and kills the process; ShadowProcess only records the
        // kill, so the test JVM keeps running.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
    }

    @Test
    public void cartBadgeFollowsStoredCountAndEvents() throws Exception {
        login();
        // The stored count is written before start, so the badge must already show "3" right after
        // creation.
        prefs().edit().putInt("cert_count", 3).apply();
        MainActivity activity = start();
        TextView badge = (TextView) activity.findViewById(R.id.certCountBadgeView);
        assertEquals(View.VISIBLE, badge.getVisibility());
        assertEquals("3", badge.getText().toString());

        // The checks follow each post without idling the looper, so the subscriber has to update
        // the badge on the posting thread. A count of 0 hides the badge with INVISIBLE rather than
        // GONE.
        EventBus.getDefault().post(new CertChangeEvent(0));
        assertEquals(View.INVISIBLE, badge.getVisibility());
        EventBus.getDefault().post(new CertChangeEvent(5));
        assertEquals("5", badge.getText().toString());

        // Logs are cleared first so the alias check can only match an entry written in response to
        // the logout event.
        ShadowLog.clear();
        com.garsavel.mobile.app.Preferences.setMemberinfo(null);
        // With member info set to null, a logged-out event must both hide the badge and reset the
        // push alias and tags to empty.
        EventBus.getDefault().post(new LoginStatusChangedEvent(false));
        assertEquals(View.INVISIBLE, badge.getVisibility());
        assertTrue(logged("JPush", "alias= tags=[]"));
    }

    @Test
    public void clearWebCookiesRemovesThem() {
        MainActivity activity = start();
        // A cookie is set and confirmed present first, so the null afterwards shows that
        // clearWebCookies removed it.
        CookieManager.getInstance().setCookie("http://127.0.0.1/", "sid=1");
        assertNotNull(CookieManager.getInstance().getCookie("http://127.0.0.1/"));
        activity.clearWebCookies();
        assertNull(CookieManager.getInstance().getCookie("http://127.0.0.1/"));
    }
}
