package com.garsavel.mobile.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.garsavel.mobile.AppTest;
import com.garsavel.mobile.R;
import com.garsavel.mobile.ui.activities.group.GroupListProductActivity;
import com.garsavel.mobile.ui.activities.group.MygroupListActivity;
import com.garsavel.mobile.ui.activities.more.LotteryActivity;
import com.garsavel.mobile.ui.activities.products.ProductDetailActivity;
import com.garsavel.mobile.ui.activities.products.ProductOrdersActivity;
import com.garsavel.mobile.ui.activities.products.SearchHistoryActivity;
import com.garsavel.mobile.ui.activities.qrcode.CaptureActivity;
import com.garsavel.mobile.ui.activities.user.UserLoginActivity;
import com.garsavel.mobile.ui.activities.web.WebViewActivity;
import com.garsavel.mobile.widgets.MultiImagesView;
import com.garsavel.mobile.widgets.MyListView;
import com.meiqia.meiqiasdk.util.MQChatActivity;
import com.meiqia.meiqiasdk.util.MQIntentBuilder;

import java.util.HashMap;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import shopserver.ShopServer;

@Config(qualifiers = "h2000dp") // tall enough that the list lays out, and so attaches, every header
public class TabHomeFragMentTest extends AppTest {

    /** The refresh header, five template modules and the goods header. */
    private static final int HEADERS = 7;
    /**
     * Base URL of the local test server; links starting with it count as the app's own site and
     * gain session parameters.
     */
    private static final String SITE = "http://127.0.0.1:18089/";
    private MainActivity activity;
    private MyListView list;

    /**
     * Builds MainActivity, whose home tab starts loading, and waits until all seven headers exist,
     * which shows the template reply has been applied.
     */
    private void startHome() throws Exception {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        list = (MyListView) activity.findViewById(R.id.lvData);
        waitFor(() -> list.getHeaderViewsCount() == HEADERS);
    }

    /**
     * Builds the adapter view at an index: 0 is the refresh header, 1 to 5 are the template
     * modules, 6 is the goods header holding the ad pager, and product rows follow.
     */
    private View header(int index) {
        return list.getAdapter().getView(index, null, list);
    }

    /**
     * Taps the view, drains the main looper so any posted work runs, and returns whatever
     * nextStarted() yields, which the tests expect to be null when a tap opens nothing.
     */
    private Intent click(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return nextStarted();
    }

    private Intent click(int header, int id) {
        return click(header(header).findViewById(id));
    }

    private static void assertOpened(Class<?> screen, Intent intent) {
        assertNotNull(intent);
        assertEquals(screen.getName(), intent.getComponent().getClassName());
    }

    @Test
    public void homeDataFillsAdsProductsTemplatesAndSettings() throws Exception {
        startHome();
        ListAdapter adapter = list.getAdapter();
        // The adapter holds one item beyond the seven headers and two product rows: 7 + 2 + 1 =
        // 10. Each row shows a left and a right product.
        assertEquals(HEADERS + 2, adapter.getCount() - 1);
        View row = adapter.getView(HEADERS, null, list);
        assertEquals("有机大米 5kg", ((TextView) row.findViewById(R.id.tvLeftTitle)).getText().toString());
        assertEquals("¥88.00", ((TextView) row.findViewById(R.id.tvRightPrice)).getText().toString());
        assertEquals(4, ((ViewPager) header(6).findViewById(R.id.vpAds)).getAdapter().getCount());
        assertEquals("交易记录", ((TextView) header(2).findViewById(R.id.tv_goods1)).getText().toString());
        assertEquals("敬请期待", ((TextView) header(3).findViewById(R.id.tv_goods2)).getText().toString());
        ViewPager carousel = (ViewPager) header(1).findViewById(R.id.main_pic_vp);
        assertEquals(4, carousel.getAdapter().getCount());
        // Module 4's second image has no link, so tapping it starts nothing.
        assertNull(click(4, R.id.iv_goods_2));
        // Settings from the home reply end up in preferences: the user agent, a pay URL built on
        // SITE, and the support flag.
        assertEquals("GarsavelApp/1.0", prefs().getString("user_agent", null));
        assertEquals(SITE + "appshop/ZongShengPay", prefs().getString("zongsheng_pay_url", null));
        assertTrue(prefs().getBoolean("support_mq", false));
    }

    @Test
    public void failedHomeRequestToastsAndStillBuildsThePage() throws Exception {
        // With the server stopped, the home request fails with a toast, the list keeps two headers
        // instead of seven, and the loading overlay is hidden.
        ShopServer.stop();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        list = (MyListView) activity.findViewById(R.id.lvData);
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(2, list.getHeaderViewsCount());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.lyLoading).getVisibility());
        // The toast is reset so the next wait only passes on a new toast raised by the failed
        // refresh.
        ShadowToast.reset();
        pull();
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(2, list.getHeaderViewsCount());

        ShopServer.start();
        pull();
        // Scrolls the list after the home-data reply has changed the products, before the
        // template reply rebuilds the list.
        for (int i = 0; i < 1000 && prefs().getString("user_agent", null) == null; i++) {
            if (shadowOf(Looper.getMainLooper()).isIdle()) {
                Thread.sleep(10);
            } else {
                shadowOf(Looper.getMainLooper()).runOneTask();
            }
        }
        long t = SystemClock.uptimeMillis();
        // An upward drag from y 1800 to 1000 scrolls the list while its products have changed but
        // its templates have not; the list must still end with seven headers.
        list.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 1800, 0));
        list.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 10, 1000, 0));
        list.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, 1000, 0));
        waitFor(() -> list.getHeaderViewsCount() == HEADERS);
    }

    /** Drags the list down past its refresh header and lets go. */
    private TextView pull() {
        // The refresh header's first child is the status text.
        TextView refresh = (TextView) ((android.view.ViewGroup) header(0)).getChildAt(0);
        long t = SystemClock.uptimeMillis();
        list.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        // Dragging 390 px down must switch the status to "松开刷新" before release, or the pull would
        // not count as past the header.
        list.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 10, 400, 0));
        assertEquals("松开刷新", refresh.getText().toString());
        list.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, 400, 0));
        return refresh;
    }

    @Test
    public void pullingDownPastTheHeaderReloads() throws Exception {
        startHome();
        TextView refresh = pull();
        // Right after release the header reads "正在刷新…"; it returns to "下拉刷新" once the reload ends,
        // and the headers are then rebuilt to seven.
        assertEquals("正在刷新…", refresh.getText().toString());
        waitFor(() -> "下拉刷新".equals(refresh.getText().toString()));
        waitFor(() -> list.getHeaderViewsCount() == HEADERS);
    }

    @Test
    public void signInReportsTheServersAnswer() throws Exception {
        startHome();
        View sign = activity.findViewById(R.id.signButtonView);
        // Order matters: the first tap is logged out and fails, login() runs before the second,
        // which earns points, and the third, after that success, gets the already-signed answer.
        String[] expected = { "签到失败！", "签到成功！ +5分", "你已签到！" };
        for (int i = 0; i < expected.length; i++) {
            if (i == 1) {
                login();
            }
            ShadowToast.reset();
            sign.performClick();
            waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
            assertEquals(expected[i], ShadowToast.getTextOfLatestToast());
        }
        // Signing in must leave the headers and the four ad pages in place.
        assertEquals(HEADERS, list.getHeaderViewsCount());
        assertEquals(4, ((ViewPager) header(6).findViewById(R.id.vpAds)).getAdapter().getCount());
    }

    @Test
    public void productTapOpensItsDetail() throws Exception {
        startHome();
        // Index HEADERS + 1 is the second product row; its left product carries id "103".
        Intent intent = click(list.getAdapter().getView(HEADERS + 1, null, list).findViewById(R.id.ly_left));
        assertOpened(ProductDetailActivity.class, intent);
        assertEquals("103", intent.getStringExtra(ProductDetailActivity.INTENT_PARAM_ID));
    }

    /**
     * Finds the ad page in the goods header whose tag_url equals url.
     */
    private View banner(String url) {
        return page((ViewPager) header(6).findViewById(R.id.vpAds), url);
    }

    /** The page whose link is url. */
    private static View page(ViewPager pager, String url) {
        // Each page is selected without animation so the pager creates it as a child view, and
        // children are matched by tag_url; null means no page has the link.
        for (int page = 0; page < pager.getAdapter().getCount(); page++) {
            pager.setCurrentItem(page, false);
            for (int i = 0; i < pager.getChildCount(); i++) {
                if (url.equals(pager.getChildAt(i).getTag(R.id.tag_url))) {
                    return pager.getChildAt(i);
                }
            }
        }
        return null;
    }

    /**
     * Pending transactions are run so a tab switch triggered by a link is applied before
     * visibility is read.
     */
    private boolean tabShown(String tag) {
        activity.getSupportFragmentManager().executePendingTransactions();
        return activity.getSupportFragmentManager().findFragmentByTag(tag).isVisible();
    }

    @Test
    public void webLinksNeedAMemberAndCarryTheSessionToOwnSites() throws Exception {
        startHome();
        // Logged out, an own-site web link opens the login screen and shows the login prompt toast
        // instead of the page.
        assertOpened(UserLoginActivity.class, click(2, R.id.iv_goods_1));
        assertEquals(activity.getString(R.string.toast_login_prompts), ShadowToast.getTextOfLatestToast());

        login();
        // After login, own-site links get sessionid and clienttype=app appended; the banner with
        // the same base link gives the identical URL.
        String own = SITE + "appshop/TransactionRecord?sessionid=" + TOKEN + "&clienttype=app";
        Intent web = click(2, R.id.iv_goods_1);
        assertOpened(WebViewActivity.class, web);
        assertEquals(own, web.getStringExtra("webUrl"));
        assertEquals("交易记录", web.getStringExtra("webTitle"));
        assertEquals(own, click(banner(SITE + "appshop/TransactionRecord")).getStringExtra("webUrl"));
        // A link outside SITE is passed through unchanged, without session parameters.
        assertEquals("https://help.example.com/faq", click(3, R.id.iv_goods_1).getStringExtra("webUrl"));
        // Module 3's second image opens nothing and only shows the coming-soon toast.
        assertNull(click(3, R.id.iv_goods_2));
        assertEquals("敬请期待,正在建设中..", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void productCategoryTelAndPageLinksGoWhereTheySay() throws Exception {
        startHome();
        // A product link opens the detail screen with id "102", and a category link opens the
        // search with category "46".
        Intent product = click(2, R.id.iv_goods_2);
        assertOpened(ProductDetailActivity.class, product);
        assertEquals("102", product.getStringExtra(ProductDetailActivity.INTENT_PARAM_ID));
        Intent search = click(2, R.id.iv_goods_3);
        assertOpened(SearchProductActivity.class, search);
        assertEquals("46", search.getStringExtra("search_category"));

        click(banner("tel://4008001234"));
        assertEquals("4008001234", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        // page:Category shows the "page2" tab and page:OrderCenter shows "page3".
        click(banner("page:Category"));
        assertTrue(tabShown("page2"));
        click(banner("page:OrderCenter"));
        assertTrue(tabShown("page3"));
    }

    @Test
    public void pageLinksOfEveryKind() throws Exception {
        startHome();
        // The fragment's public click listener is put on a bare View, so page links absent from
        // the server data can be tried by setting tag_url.
        TabHomeFragMent home = (TabHomeFragMent) activity.getSupportFragmentManager().findFragmentByTag("page1");
        View link = new View(activity);
        link.setOnClickListener(home.onWebClickListener);
        link.setTag(R.id.tag_url, "page:FightGroupList");
        Intent group = click(link);
        assertOpened(GroupListProductActivity.class, group);
        assertEquals("拼团", group.getStringExtra("title"));
        link.setTag(R.id.tag_url, "page:MyFightGroups");
        assertOpened(MygroupListActivity.class, click(link));
        // page:OrderList and page:Shake need a member: logged out, both open nothing, and
        // OrderList toasts the login prompt.
        link.setTag(R.id.tag_url, "page:OrderList");
        assertNull(click(link));
        assertEquals(activity.getString(R.string.toast_login_prompts), ShadowToast.getTextOfLatestToast());
        link.setTag(R.id.tag_url, "page:Shake");
        assertNull(click(link));

        login();
        link.setTag(R.id.tag_url, "page:OrderList");
        Intent orders = click(link);
        assertOpened(ProductOrdersActivity.class, orders);
        // Order list opened from the link starts with status "0".
        assertEquals("0", orders.getStringExtra(ProductOrdersActivity.INTENT_PARAM_STATUS));
        link.setTag(R.id.tag_url, "page:Shake");
        assertOpened(LotteryActivity.class, click(link));
        link.setTag(R.id.tag_url, "page:ShoppingCart");
        // page:ShoppingCart switches to the "page3" tab, like page:OrderCenter.
        click(link);
        assertTrue(tabShown("page3"));
    }

    @Test
    public void carouselPagesForwardAndOpenTheirLinks() throws Exception {
        startHome();
        // The carousel sits in module 1; with four pages its indicator is visible.
        MultiImagesView images = (MultiImagesView) header(1).findViewById(R.id.establish_images);
        ViewPager pager = (ViewPager) images.findViewById(R.id.main_pic_vp);
        assertEquals(View.VISIBLE, images.findViewById(R.id.main_pic_indicator).getVisibility());
        // Pages 0 and 1 already exist as children: the first links a product with id "101", the
        // second a category with id "45".
        Intent product = click(pager.getChildAt(0));
        assertOpened(ProductDetailActivity.class, product);
        assertEquals("101", product.getStringExtra(ProductDetailActivity.INTENT_PARAM_ID));
        Intent search = click(pager.getChildAt(1));
        assertOpened(SearchProductActivity.class, search);
        assertEquals("45", search.getStringExtra("search_category"));

        // The pager advances to page 1 by itself; the logged-out tap on the own-site page then
        // opens the login screen.
        waitFor(() -> pager.getCurrentItem() == 1);
        assertOpened(UserLoginActivity.class, click(page(pager, SITE + "appshop/TransactionRecord")));
        // Page 3 has no link; the check only shows it can be selected.
        pager.setCurrentItem(3, false); // the slide with no link
        assertEquals(3, pager.getCurrentItem());
    }

    @Test
    public void toolbarOpensSearchScannerAndCustomerService() throws Exception {
        startHome();
        assertOpened(SearchHistoryActivity.class, click(activity.findViewById(R.id.searchButtonView)));

        // The first scan tap asks for the camera permission; denying it in the result callback
        // gives the manual-permission toast, and once granted the same tap opens the scanner
        // directly.
        click(activity.findViewById(R.id.scanButtonView));
        int code = shadowOf(activity).getLastRequestedPermission().requestCode;
        String[] camera = { Manifest.permission.CAMERA };
        activity.onRequestPermissionsResult(code, camera, new int[] { PackageManager.PERMISSION_DENIED });
        assertEquals("请手动打开相机权限", ShadowToast.getTextOfLatestToast());
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        assertOpened(CaptureActivity.class, click(activity.findViewById(R.id.scanButtonView)));

        // Customer service also needs a member: logged out it opens the login screen, and after
        // login the chat intent carries a client-info map whose "name" entry comes from the member
        // data.
        assertOpened(UserLoginActivity.class, click(activity.findViewById(R.id.img_mq_service)));
        login();
        Intent chat = click(activity.findViewById(R.id.img_mq_service));
        assertOpened(MQChatActivity.class, chat);
        assertEquals("张三", ((HashMap<?, ?>) chat.getSerializableExtra(MQIntentBuilder.CLIENT_INFO)).get("name"));
    }
}
