package com.belleren.baoyanghui.ui;

import android.widget.EditText;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.LocationManagerProxy;
import com.belleren.baoyanghui.Backend;
import com.belleren.baoyanghui.Constant;
import com.belleren.baoyanghui.MyApplication;
import com.belleren.baoyanghui.R;
import com.belleren.baoyanghui.util.URLClientUtil;

import org.json.JSONObject;
import org.robolectric.Robolectric;

import java.util.HashMap;

/**
 * Test helper of the coupon tests: the customer of stubs/server/data/coupons.json who buys coupons
 * (his balance and gold are his own, so the seeded customer's stay as they are), the phone's
 * position as the home screen sets it, and the requests a test makes besides the screen's.
 */
final class Buyer {

    static final String MOBILE = "13800000701";
    static final String PASSWORD = "654321";

    private Buyer() {
    }

    /** Starts the server and logs the buyer in through the log-in screen. */
    static void login() {
        Backend.start();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.username)).setText(MOBILE);
        ((EditText) login.findViewById(R.id.password_edit)).setText(PASSWORD);
        login.findViewById(R.id.login_btn).performClick();
        Backend.await(() -> login.isFinishing());
    }

    /** The phone's position, as MainActivity keeps it (the location stand-in's default fix). */
    static void locate() {
        AMapLocation here = new AMapLocation("lbs");
        here.setLatitude(Double.parseDouble(LocationManagerProxy.DEFAULT_LAT));
        here.setLongitude(Double.parseDouble(LocationManagerProxy.DEFAULT_LNG));
        MyApplication.getInstance().setLocation(here);
    }

    /** A request of the logged-in buyer (customer_id and usercode added); returns the reply. */
    static JSONObject call(String url, String... keysAndValues) throws Exception {
        HashMap<String, String> param = new HashMap<String, String>();
        param.put("customer_id", MyApplication.getInstance().getCustomId());
        param.put("usercode", MyApplication.getInstance().getUsercode());
        for (int i = 0; i + 1 < keysAndValues.length; i += 2) {
            param.put(keysAndValues[i], keysAndValues[i + 1]);
        }
        return new JSONObject(URLClientUtil.AccessWebUtil(param, url));
    }

    /** An unpaid order of count coupons, as SubmitOrdersActivity places it; returns its id. */
    static String order(String couponId, int count, int gold) throws Exception {
        JSONObject r = call(Constant.OrdersServerUrl, "operate", "POST", "request_content", "add_coupon_order",
                "coupon_id", couponId, "platform", "android", "buy_count", "" + count, "use_points", "" + gold);
        return "" + r.getJSONObject("resultData").getInt("orderId");
    }

    /** The order's detail (get_order_detail). */
    static JSONObject detail(String orderId) throws Exception {
        return call(Constant.OrdersServerUrl + "/" + orderId, "operate", "GET", "request_content", "get_order_detail",
                "order_id", orderId).getJSONObject("resultData");
    }

    /** The buyer's balance as the server keeps it. */
    static double balance() throws Exception {
        return call(Constant.get_customer_account_balance, "operate", "GET",
                "request_content", "get_customer_account_balance").getJSONObject("resultData").getDouble("storeBalance");
    }

    /** The buyer's gold as the server keeps it. */
    static int gold() throws Exception {
        return call(Constant.AccountsServerUrl, "operate", "GET", "request_content", "get_my_gold_info")
                .getJSONObject("resultData").getInt("coustomerGold");
    }
}
