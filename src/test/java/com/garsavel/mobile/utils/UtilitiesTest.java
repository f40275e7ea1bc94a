/*
 * Tests a set of app helpers, each against Robolectric shadows of the Android services they use.
 * They cover location reporting, ordered subsets, a one-time file copy, token, network, version
 * and screen-size checks, and server URL building. They also cover an adapter's row binding, a
 * WeChat refresh broadcast, and how DataParser sorts replies into results and typed errors. Each
 * test sets the state it needs, such as a permission, a stored token or a shadowed service, before
 * calling the code under test.
 */
package com.garsavel.mobile.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.Point;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.garsavel.mobile.AppTest;
import com.garsavel.mobile.R;
import com.garsavel.mobile.adapter.AdAdapter;
import com.garsavel.mobile.app.Contants;
import com.garsavel.mobile.app.HiApplication;
import com.garsavel.mobile.app.Preferences;
import com.garsavel.mobile.data.DataParser;
import com.garsavel.mobile.entities.CategoryVo;
import com.garsavel.mobile.entities.ProductVo;
import com.garsavel.mobile.exceptions.HiDataException;
import com.garsavel.mobile.ui.activities.SearchProductActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

public class UtilitiesTest extends AppTest {

    /**
     * This is Robolectric's application for the test. The later cast to HiApplication holds only
     * if the manifest names that class.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * The fix uses the network provider, the one the test enables on the LocationManager shadow.
     */
    private static Location fix(double lat, double lng) {
        Location location = new Location(LocationManager.NETWORK_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(lng);
        return location;
    }

    @Test
    public void locationFixesAreStoredAndReported() {
        List<String> reported = new ArrayList<>();
        // Without the location permission, requestLocation is expected to report nothing at all.
        new LocationUtil(app, reported::add).requestLocation();
        assertTrue(reported.isEmpty());

        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        // A fix simulated before the request is expected to be reported first. The second fix
        // arrives as an update once the looper idles. Each report reads "lat,lng"; for example,
        // 30.5 and 114.3 give "30.5,114.3".
        shadowOf(lm).simulateLocation(fix(30.5, 114.3));
        new LocationUtil(app, reported::add).requestLocation();
        shadowOf(lm).simulateLocation(fix(31.25, 121.5));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("30.5,114.3", "31.25,121.5"), reported);
        // The newest fix is also expected in the static Contants fields. A delta of 0 demands
        // exact equality.
        assertEquals(31.25, Contants.lat, 0);
        assertEquals(121.5, Contants.lng, 0);
    }

    @Test
    public void combinationListsEveryOrderedSubset() {
        // For {a, b, c} the expected list holds every non-empty subset, keeping input order and
        // joined by '_'. The subsets come depth first, each prefix before its extensions: 2^3 - 1
        // = 7 entries. Null input must give an empty list, not throw.
        assertEquals(Arrays.asList("a", "a_b", "a_b_c", "a_c", "b", "b_c", "c"),
                new Combination(new String[] { "a", "b", "c" }).getList());
        assertEquals(Collections.emptyList(), new Combination(null).getList());
    }

    @Test
    public void splashIsCopiedOnce() throws Exception {
        File splash = new File(app.getFilesDir(), "splash.png");
        // The first call is expected to copy the raw splash resource to filesDir/splash.png, byte
        // for byte.
        AppUtils.initSplashImage(app);
        byte[] raw;
        try (InputStream in = app.getResources().openRawResource(R.raw.splash)) {
            // available() is taken as the whole resource length. The assert on the read count
            // checks that one read returned all of it.
            raw = new byte[in.available()];
            assertEquals(raw.length, in.read(raw));
        }
        assertArrayEquals(raw, Files.readAllBytes(splash.toPath()));
        // The copy is replaced with a single byte. A second call must leave it at length 1, so an
        // existing file is not copied over.
        try (FileOutputStream out = new FileOutputStream(splash)) {
            out.write(1);
        }
        AppUtils.initSplashImage(app);
        assertEquals(1, splash.length());

        File missing = new File(app.getFilesDir(), "missing");
        // Here getFilesDir points at a directory that doesn't exist. The call must neither throw
        // nor create splash.png there.
        AppUtils.initSplashImage(new ContextWrapper(app) {
            @Override
            public File getFilesDir() {
                return missing;
            }
        });
        assertFalse(new File(missing, "splash.png").exists());
    }

    @Test
    public void tokenNetworkVersionAndScreen() {
        // No token is stored at first; once AppTest's TOKEN is saved, it must count as valid.
        assertFalse(AppUtils.IsValidAccessToken());
        Preferences.setAccessToken(TOKEN);
        assertTrue(AppUtils.IsValidAccessToken());

        // Robolectric reports an active connection by default. Setting the active NetworkInfo to
        // null makes isConnected return false.
        assertTrue(AppUtils.isConnected(app));
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        assertFalse(AppUtils.isConnected(app));

        assertEquals("1.0", AppUtils.GetVersionName(app));
        Activity activity = Robolectric.setupActivity(SearchProductActivity.class);
        // The returned size is expected to match the activity's display metrics in both width and
        // height.
        Point size = AppUtils.getScreenSize(activity);
        assertEquals(activity.getResources().getDisplayMetrics().widthPixels, size.x);
        assertEquals(activity.getResources().getDisplayMetrics().heightPixels, size.y);
    }

    @Test
    public void appConfigBuildsItsUrlsOnTheServer() {
        Preferences.setAccessToken(TOKEN);
        HiApplication hi = (HiApplication) app;
        // Both URLs are expected on the local server address with the stored token appended as
        // SessionId. The orderId, 88 here, comes before it in the query.
        assertEquals("http://127.0.0.1:18089/Templates/appshop/data/default.txt?SessionId=" + TOKEN,
                hi.getAppConfig().getHomeTemplate());
        assertEquals("http://127.0.0.1:18089/AppShop/MemberOrderDetails.aspx?orderId=88&SessionId=" + TOKEN,
                hi.getAppConfig().getProductOrderDetail("88"));
    }

    @Test
    public void adAdapterShowsNameAndPrice() {
        ProductVo rice = new ProductVo();
        rice.Name = "有机大米 5kg";
        rice.Price = "59.00";
        rice.Picture = "http://127.0.0.1:18089/images/thumbs180/180_rice.png";
        // The FrameLayout parent lets inflation apply layout parameters. The price is expected
        // with a leading yuan sign, so "59.00" shows as "¥59.00".
        AdAdapter adapter = new AdAdapter(app, Collections.singletonList(rice));
        View row = adapter.getView(0, null, new FrameLayout(app));
        assertEquals("有机大米 5kg", ((TextView) row.findViewById(R.id.titleTextView)).getText().toString());
        assertEquals("¥59.00", ((TextView) row.findViewById(R.id.priceTextView)).getText().toString());
    }

    @Test
    public void weChatRefreshRegistersTheApp() {
        // The broadcast is expected to reach a receiver that registers the app with the WeChat
        // API. The only trace of that is the WXAPI log line the test looks for.
        app.sendBroadcast(new Intent("com.tencent.mm.plugin.openapi.Intent.ACTION_REFRESH_WXAPP"));
        shadowOf(Looper.getMainLooper()).idle();
        boolean registered = false;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("WXAPI")) {
            // The |= keeps the flag true once any entry matches, so other log lines and their
            // order don't matter.
            registered |= item.msg.equals("registerApp YOUR_WECHAT_APP_ID");
        }
        assertTrue(registered);
    }

    @Test
    public void dataParserTellsErrorAndUnknownReplies() throws Exception {
        assertEquals("http://shop/", DataParser.getSiteUrl("{\"Result\":{\"SiteUrl\":\"http://shop/\"}}"));
        // Each row pairs a reply with the error code expected. An ErrorResponse gives its own
        // ErrorCode of 401. A JSON object with neither Result nor ErrorResponse, and text that
        // isn't JSON, both give ERROR_RESULT_UNKNOW. All three must carry a non-empty message.
        String[][] replies = { { "{\"ErrorResponse\":{\"ErrorCode\":401,\"ErrorMsg\":\"未登录\"}}", "401" },
                { "{\"Other\":1}", String.valueOf(HiDataException.ERROR_RESULT_UNKNOW) },
                { "<html>", String.valueOf(HiDataException.ERROR_RESULT_UNKNOW) } };
        for (String[] reply : replies) {
            try {
                DataParser.getHomeSignIn(reply[0]);
                // fail runs only if getHomeSignIn returned normally, and names the reply that
                // should have failed.
                fail(reply[0]);
            } catch (HiDataException e) {
                assertEquals(reply[1], String.valueOf(e.ErrorCode));
                assertTrue(e.Message != null && !e.Message.isEmpty());
            }
        }
        // subCategories is expected to keep the nested array as JSON text that getSubCategories
        // can parse again, and to be null when the reply has no SubCategories.
        List<CategoryVo> categories = DataParser.getSubCategories(
                "[{\"Cid\":\"1\",\"Name\":\"粮油\",\"HasChildren\":true,\"SubCategories\":[{\"Cid\":\"11\"}]}]");
        assertTrue(categories.get(0).HasChildren);
        assertEquals("11", DataParser.getSubCategories(categories.get(0).subCategories).get(0).Cid);
        assertNull(DataParser.getSubCategories("[{\"Cid\":\"2\"}]").get(0).subCategories);
    }
}
