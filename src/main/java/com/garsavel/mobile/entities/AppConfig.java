/*
 * Builds the full server addresses the app requests, each by appending a fixed path to a base
 * address read from a string resource at construction. The /API handler addresses carry no
 * session. The /AppShop pages and the home template append the current access token from
 * Preferences as the SessionId query value. The token is read on every call rather than stored, so
 * each URL carries whatever token is current at the moment it is built. Apart from the base
 * address, the object holds no state that the getters use.
 */
package com.garsavel.mobile.entities;

import android.content.Context;

import com.garsavel.mobile.R;
import com.garsavel.mobile.app.Preferences;

public class AppConfig {

    /**
     * This field, the next two and RestfuAppKey are never set by the constructor and stay null
     * until a caller assigns them.
     */
    public String AppVersion;
    public String AppName;
    public String ReleaseDate;
    /**
     * Prefix for every address below, joined by plain concatenation, so a trailing slash in the
     * resource would give a double slash before each path.
     */
    public String RestfulServer;
    public String RestfuAppKey;

    /**
     * Reads the base address once from the app_url string resource through the given context; the
     * context itself is not kept.
     */
    public AppConfig(Context context) {
        RestfulServer = context.getResources().getString(R.string.app_url);
    }

    public String getAppInformationUrl() {
        return RestfulServer + "/API/SiteHandler.ashx";
    }

    public String getHomeDataUrl() {
        return RestfulServer + "/API/DefaultJson.ashx";
    }

    public String getUserInfoUrl() {
        return RestfulServer + "/API/userHandler.ashx";
    }

    public String getCategoriesUrl() {
        return RestfulServer + "/API/CategoryHandler.ashx";
    }

    public String getProducts() {
        return RestfulServer + "/API/ProductsJson.ashx";
    }

    /**
     * Same handler as getUserInfoUrl except for the case of the path segment, so the two reach one
     * endpoint only if the server matches paths case-insensitively.
     */
    public String getUserHandler() {
        return RestfulServer + "/API/UserHandler.ashx";
    }

    /**
     * The token is fetched at call time; Java string concatenation turns a null token into the
     * literal text null in the query.
     */
    public String getUserProfile() {
        return RestfulServer + "/AppShop/UserInfo.aspx?edit=true&SessionId=" + Preferences.getAccessToken();
    }

    public String getUserCert() {
        return RestfulServer + "/AppShop/ShoppingCart.aspx?SessionId=" + Preferences.getAccessToken();
    }

    public String getUserFavorites() {
        return RestfulServer + "/AppShop/MyFavorites.aspx?SessionId=" + Preferences.getAccessToken();
    }

    public String getUserAddress() {
        return RestfulServer + "/AppShop/EditShippingAddress.aspx?SessionId=" + Preferences.getAccessToken();
    }

    public String getMyReferral() {
        return RestfulServer + "/AppShop/Referral.aspx?SessionId=" + Preferences.getAccessToken();
    }

    public String getSupplyReferral() {
        return RestfulServer + "/AppShop/ReferralAgreement.aspx?SessionId=" + Preferences.getAccessToken();
    }

    public String getMyImprestAccount() {
        return RestfulServer + "/AppShop/MyAccountSummary.aspx?SessionId=" + Preferences.getAccessToken();
    }

    public String getLotteryHistory() {
        return RestfulServer + "/AppShop/DrawingBox.aspx?SessionId=" + Preferences.getAccessToken();
    }

    /**
     * This method and the next two fix status at 1, 2 and 3, while getUserOrder omits it; with
     * base S and token T this returns S/AppShop/MemberOrders.aspx?status=1&SessionId=T.
     */
    public String getUserOrder1() {
        return RestfulServer + "/AppShop/MemberOrders.aspx?status=1&SessionId=" + Preferences.getAccessToken();
    }

    public String getUserOrder2() {
        return RestfulServer + "/AppShop/MemberOrders.aspx?status=2&SessionId=" + Preferences.getAccessToken();
    }

    public String getUserOrder3() {
        return RestfulServer + "/AppShop/MemberOrders.aspx?status=3&SessionId=" + Preferences.getAccessToken();
    }

    public String getUserOrder() {
        return RestfulServer + "/AppShop/MemberOrders.aspx?SessionId=" + Preferences.getAccessToken();
    }

    /**
     * usedType=1 is a fixed query value passed to the coupon page.
     */
    public String getMyCashTicket() {   // 代金券
        return RestfulServer + "/AppShop/MemberWeiXinRedEnvelopeCoupons.aspx?usedType=1&SessionId=" + Preferences.getAccessToken();
    }

    /**
     * Fills base, order id and token into the pattern in that order, inserting orderId as given;
     * with base S, id 42 and token T it yields
     * S/AppShop/MemberOrderDetails.aspx?orderId=42&SessionId=T.
     */
    public String getProductOrderDetail(String orderId) {
        return String.format("%s/AppShop/MemberOrderDetails.aspx?orderId=%s&SessionId=%s"
                , RestfulServer, orderId, Preferences.getAccessToken());
    }

    public String getMyPointMall() {
        return RestfulServer + "/AppShop/PointMall.aspx?SessionId=" + Preferences.getAccessToken();
    }

    public String getModifyPwd() {
        return RestfulServer + "/AppShop/SetPassword.aspx?SessionId=" + Preferences.getAccessToken();
    }

    public String getModifyDeal() {
        return RestfulServer + "/AppShop/SetDealPassword.aspx?SessionId=" + Preferences.getAccessToken();
    }

    public String getMyReturnApply() {
        return RestfulServer + "/AppShop/UserReturns.aspx?SessionId=" + Preferences.getAccessToken();
    }

    public String getMyRefundApply() {
        return RestfulServer + "/AppShop/AfterSaleOrders.aspx?SessionId=" + Preferences.getAccessToken();
    }

    public String getUserCoupons() {
        return RestfulServer + "/AppShop/MemberCoupons.aspx?SessionId=" + Preferences.getAccessToken();
    }

    public String getUserConsultations() {
        return RestfulServer + "/AppShop/MyConsultations.aspx?SessionId=" + Preferences.getAccessToken();
    }

    /**
     * Unlike the other token-bearing addresses, this one points at a static data file under
     * /Templates, yet still passes the token as a query value.
     */
    public String getHomeTemplate() {
        return RestfulServer + "/Templates/appshop/data/default.txt?SessionId=" + Preferences.getAccessToken();
    }
}
