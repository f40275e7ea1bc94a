/*
 * Tests AddressUtil's region-picking popup from the caller's side. show() builds an activity,
 * opens the popup with a listener that copies the region id and address text into picked, and
 * keeps the newest popup from the Robolectric application shadow. Each test then clicks list rows
 * by position through pick. It asserts on what the listener received, whether the popup closed,
 * and whether the window's dimming was undone.
 */
package com.garsavel.mobile.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.alibaba.fastjson.JSON;
import com.garsavel.mobile.AppTest;
import com.garsavel.mobile.R;
import com.garsavel.mobile.api.Api;
import com.garsavel.mobile.api.OnNetRequest;
import com.garsavel.mobile.entities.ShippingAddress;
import com.garsavel.mobile.ui.activities.SearchProductActivity;

import java.io.ByteArrayOutputStream;
import java.io.ObjectOutputStream;

import org.junit.Test;
import org.robolectric.Robolectric;

public class AddressUtilTest extends AppTest {

    /**
     * Index 0 holds the last region id and index 1 the last address text. They are overwritten on
     * each callback and are never cleared, even when show runs again.
     */
    private final String[] picked = new String[2];
    private Activity activity;
    private PopupWindow popup;

    private void show(ShippingAddress saved) {
        // setup() takes the activity through create, start and resume, so the decor view exists to
        // anchor the popup.
        activity = Robolectric.buildActivity(SearchProductActivity.class).setup().get();
        new AddressUtil(activity, (regionId, address) -> {
            picked[0] = regionId;
            picked[1] = address;
        }).showPopupWindow(activity.getWindow().getDecorView(), saved);
        // getLatestPopupWindow gives the most recently shown popup, so it must be read straight
        // after showPopupWindow; a later show replaces it.
        popup = shadowOf(activity.getApplication()).getLatestPopupWindow();
        // Opening the popup is expected to dim the window to alpha 0.4. Both tests check that
        // dismissal brings it back to 1.0.
        assertEquals(0.4f, activity.getWindow().getAttributes().alpha, 0.001f);
    }

    private ListView list() {
        return (ListView) popup.getContentView().findViewById(R.id.address_lv);
    }

    private void pick(int position) {
        // performItemClick with a null view passes the position as both position and row id.
        list().performItemClick(null, position, position);
    }

    @Test
    public void savedAddressReachesTheCaller() throws Exception {
        // The shipping-addresses action answers an error when the SessionId matches no member, so
        // a login has to come first.
        login();
        // A one-element array lets the anonymous callback assign the result; waitFor polls until
        // onSuccess has run.
        final ShippingAddress[] saved = new ShippingAddress[1];
        new Api(Robolectric.setupActivity(SearchProductActivity.class), new OnNetRequest() {
            @Override
            public void onSuccess(String response) {
                saved[0] = JSON.parseObject(response, ShippingAddress.class);
            }
        }).getShippingAddresses();
        waitFor(() -> saved[0] != null);
        // writeObject throws NotSerializableException if ShippingAddress or any field it holds is
        // not Serializable, so this line checks that the object can be serialized.
        new ObjectOutputStream(new ByteArrayOutputStream()).writeObject(saved[0]);
        show(saved[0]);
        // With a saved address shown, row 0 is expected to hand that address's region id and full
        // text straight to the caller and close the popup.
        pick(0);
        assertEquals("101", picked[0]);
        assertEquals("广东省 广州市 天河路 1 号", picked[1]);
        assertFalse(popup.isShowing());
        assertEquals(1.0f, activity.getWindow().getAttributes().alpha, 0.001f);
    }

    @Test
    public void provinceThenCityReachTheCaller() throws Exception {
        // With no saved address, address_other starts the province list. It loads asynchronously,
        // so the test waits until the adapter has two rows.
        show(null);
        popup.getContentView().findViewById(R.id.address_other).performClick();
        waitFor(() -> list().getAdapter() != null && list().getAdapter().getCount() == 2);
        pick(0);
        // Picking province 0 swaps the list for its cities. The wait ends only when the first city
        // name appears, so a province list that still has two rows doesn't pass.
        waitFor(() -> list().getAdapter().getCount() == 2 && "广州市".equals(list().getAdapter().getItem(0)));
        pick(1);
        // The second city gives its own region id and the address as province and city joined by a
        // space.
        assertEquals("102", picked[0]);
        assertEquals("广东省 深圳市", picked[1]);

        // A second show replaces activity and popup, so the checks below refer to the new popup,
        // closed this time by address_close.
        show(null);
        popup.getContentView().findViewById(R.id.address_close).performClick();
        assertFalse(popup.isShowing());
        assertEquals(1.0f, activity.getWindow().getAttributes().alpha, 0.001f);
    }
}
