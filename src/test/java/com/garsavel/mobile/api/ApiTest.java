/*
 * Runs Api against the shop server. Successful replies reach OnNetRequest.onSuccess, error replies
 * reach onFailure with the server's status and message, and a stopped server gives a
 * ConnectException with the app's network message. The last test feeds raw JSON straight into
 * BaseCallBack to check how each status is handled.
 */
package com.garsavel.mobile.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.alibaba.fastjson.JSON;
import com.garsavel.mobile.AppTest;
import com.garsavel.mobile.entities.Province;
import com.garsavel.mobile.ui.activities.user.UserLoginActivity;

import java.io.ByteArrayOutputStream;
import java.io.ObjectOutputStream;
import java.net.ConnectException;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import shopserver.ShopServer;

public class ApiTest extends AppTest {

    /** Records what reaches the caller. */
    static class Outcome extends OnNetRequest {
        String success;
        String failure;
        Throwable cause;
        int code;

        @Override
        public void onSuccess(String response) {
            success = response;
        }

        @Override
        public void onFailure(Throwable t, int errorNo, String strMsg) {
            cause = t;
            code = errorNo;
            failure = strMsg;
        }

        void await() throws Exception {
            // Runs the main looper through AppTest.waitFor until either field is set, failing
            // after ten seconds.
            waitFor(() -> success != null || failure != null);
        }
    }

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void resultRepliesReachOnSuccess() throws Exception {
        Outcome provinces = new Outcome();
        new Api(app, provinces).getAllProvinceLists();
        provinces.await();
        Province province = JSON.parseObject(provinces.success, Province.class);
        assertEquals("广东省", province.getProvinceList().get(0).getRegionName());
        // Throws NotSerializableException unless Province and everything it holds are
        // Serializable.
        new ObjectOutputStream(new ByteArrayOutputStream()).writeObject(province);

        Outcome cities = new Outcome();
        new Api(app, cities).getAllCityByProvince("1");
        cities.await();
        assertTrue(cities.success.contains("深圳市"));

        // Listing addresses needs a session, so the token is stored first; the next test makes the
        // same call without logging in.
        login();
        Outcome addresses = new Outcome();
        new Api(app, addresses).getShippingAddresses();
        addresses.await();
        assertTrue(addresses.success.contains("天河路 1 号"));

        Outcome position = new Outcome();
        new Api(app, position).uploadPosition("1001", "30.5", "114.3");
        position.await();
        // The server stores the latitude and longitude joined by a comma in the Position field and
        // sends them back.
        assertEquals("30.5,114.3", JSON.parseObject(position.success).getString("Position"));
    }

    @Test
    public void errorRepliesReachOnFailureWithTheirCodeAndMessage() throws Exception {
        Outcome cities = new Outcome();
        new Api(app, cities).getAllCityByProvince("999");
        cities.await();
        // code and failure carry the server's own status and message, not a generic one.
        assertEquals(404, cities.code);
        assertEquals("地区不存在", cities.failure);

        Outcome addresses = new Outcome();
        new Api(app, addresses).getShippingAddresses();
        addresses.await();
        // Robolectric starts each test with empty preferences, so no token is sent and the server
        // answers 401.
        assertEquals(401, addresses.code);

        Outcome position = new Outcome();
        new Api(app, position).uploadPosition("", "30.5", "114.3");
        position.await();
        assertEquals("缺少位置参数", position.failure);
        assertNull(position.success);
    }

    @Test
    public void aRefusedConnectionReachesOnFailureWithTheNetworkMessage() throws Exception {
        // With the server stopped the connection is refused, so onFailure gets the exception
        // itself and the app's own message instead of one from the server.
        ShopServer.stop();
        Outcome provinces = new Outcome();
        new Api(app, provinces).getAllProvinceLists();
        provinces.await();
        assertTrue(provinces.cause instanceof ConnectException);
        assertEquals("请求出错，请查看网络是否正常", provinces.failure);
    }

    @Test
    public void baseCallBackSortsRepliesByStatus() {
        Outcome outcome = new Outcome();
        // BaseCallBack shows toasts and starts activities through the context set here.
        outcome.mContext = app;
        BaseCallBack callBack = new BaseCallBack(outcome);
        // Status 200 passes only the data object, serialised again, to onSuccess.
        callBack.onSuccess("{\"status\":200,\"message\":\"ok\",\"data\":{\"id\":7}}");
        assertEquals("{\"id\":7}", outcome.success);

        // A non-200 status shows the server's message as a toast, and a reply that is not JSON
        // shows a fixed message.
        callBack.onSuccess("{\"status\":500,\"message\":\"库存不足\"}");
        assertEquals("库存不足", ShadowToast.getTextOfLatestToast());
        callBack.onSuccess("<html>");
        assertEquals("未知jason类型", ShadowToast.getTextOfLatestToast());

        // Status 495 sends the member to the login screen.
        callBack.onSuccess("{\"status\":495,\"message\":\"未登录\"}");
        assertEquals(UserLoginActivity.class.getName(), nextStarted().getComponent().getClassName());
    }
}
