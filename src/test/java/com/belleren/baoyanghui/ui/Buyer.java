package com.belleren.baoyanghui.ui;

import com.belleren.baoyanghui.Backend;
import com.belleren.baoyanghui.Constant;

import org.json.JSONObject;

/**
 * Test helper of the coupon tests: the customer of stubs/server/data/coupons.json who buys coupons
 * (log him in with Backend.login(MOBILE, PASSWORD); his balance, gold and orders are his own, so
 * the seeded customer's stay as they are), and the requests a test makes besides the screen's.
 */
final class Buyer {

    static final String MOBILE = "13800000701";
    static final String PASSWORD = "654321";

    private Buyer() {
    }

    /** An unpaid order of count coupons, as SubmitOrdersActivity places it; returns its id. */
    static String order(String couponId, int count, int gold) throws Exception {
        JSONObject r = Backend.post(Constant.OrdersServerUrl, "operate", "POST", "request_content", "add_coupon_order",
                "coupon_id", couponId, "platform", "android", "buy_count", "" + count, "use_points", "" + gold);
        return "" + r.getJSONObject("resultData").getInt("orderId");
    }

    /** The order's detail (get_order_detail). */
    static JSONObject detail(String orderId) throws Exception {
        return Backend.post(Constant.OrdersServerUrl + "/" + orderId, "operate", "GET", "request_content", "get_order_detail",
                "order_id", orderId).getJSONObject("resultData");
    }

    /** The buyer's balance as the server keeps it. */
    static double balance() throws Exception {
        return Backend.post(Constant.get_customer_account_balance, "operate", "GET",
                "request_content", "get_customer_account_balance").getJSONObject("resultData").getDouble("storeBalance");
    }

    /** The buyer's gold as the server keeps it. */
    static int gold() throws Exception {
        return Backend.post(Constant.AccountsServerUrl, "operate", "GET", "request_content", "get_my_gold_info")
                .getJSONObject("resultData").getInt("coustomerGold");
    }
}
