package com.belleren.baoyanghui.ui;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.belleren.baoyanghui.Backend;
import com.belleren.baoyanghui.Constant;
import com.belleren.baoyanghui.MyApplication;
import com.belleren.baoyanghui.R;
import com.belleren.baoyanghui.entity.CartEntity;
import com.belleren.baoyanghui.entity.OrdersInfo;
import com.belleren.baoyanghui.service.OrderService;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

/**
 * Test helper of the parts tests: addresses, cart lines and orders of the logged-in customer made
 * as the screens make them.
 */
final class Parts {

    /** Goods prices of the seed (stubs/server/data/parts.json). */
    static final String OIL_A = "201", FILTER = "205", OUT_OF_STOCK = "207", BRAKE = "208";

    private Parts() {
    }

    /** The logged-in customer's address, added as ConsigneesEditActivity adds it. */
    static void addAddress(String name, String province, String city, String district, String address) {
        MyApplication app = MyApplication.getInstance();
        Backend.post(Constant.Consignees, "operate", "POST", "request_content", "add_consignee",
                "customer_id", app.getCustomId(), "usercode", app.getUsercode(),
                "province_id", province, "city_id", city, "district_id", district,
                "address", address, "consignee_name", name, "consignee_mobile", "13900000000");
    }

    /** Puts parts into the logged-in customer's cart and keeps the cart as PartDetailActivity does. */
    static void addToCart(String goodsPriceId, int count) {
        MyApplication app = MyApplication.getInstance();
        String cartNo = app.getCartEntity().getCartNo();
        JSONObject r = Backend.post(Constant.ShoppingCartItems, "operate", "POST", "request_content", "add_item",
                "item_id", goodsPriceId, "count", "" + count, "cart_no", cartNo == null ? "" : cartNo)
                .optJSONObject("resultData");
        app.setCartEntity(new CartEntity(app.getCustomId(), r.optString("cartNo"), r.optInt("itemCount")));
    }

    /**
     * Orders these parts for the logged-in customer (to its first address) as
     * SubmitPartOrdersActivity orders them; the order's id.
     */
    static String placeOrder(String goodsPriceId, int count) {
        MyApplication app = MyApplication.getInstance();
        addToCart(goodsPriceId, count);
        String consigneeId = Backend.post(Constant.Consignees, "operate", "GET", "request_content", "get_consignees",
                "customer_id", app.getCustomId(), "usercode", app.getUsercode())
                .optJSONObject("resultData").optJSONArray("items").optJSONObject(0).optString("consigneeId");
        String line = null;
        standin.State st = Backend.start().state();
        synchronized (st) {
            for (Object o : (List<?>) st.find("carts", "cartNo", app.getCartEntity().getCartNo()).get("items")) {
                Map<?, ?> item = (Map<?, ?>) o;
                if (goodsPriceId.equals(String.valueOf(item.get("goodsPriceId")))) {
                    line = String.valueOf(item.get("cartItemId"));
                }
            }
        }
        return Backend.post(Constant.OrdersServerUrl, "operate", "POST", "request_content", "add_part_order",
                "customer_id", app.getCustomId(), "usercode", app.getUsercode(), "shopping_ids", line,
                "use_points", "0", "consignee_id", consigneeId, "platform", "android")
                .optJSONObject("resultData").optJSONArray("orderIdList").optString(0);
    }

    /** The order as the parts order list (MyOrdersActivity) hands it to its detail screen. */
    static OrdersInfo ordersInfo(String orderId) {
        MyApplication app = MyApplication.getInstance();
        JSONObject r = Backend.post(Constant.OrdersServerUrl, "operate", "GET", "request_content", "get_my_orders",
                "customer_id", app.getCustomId(), "usercode", app.getUsercode(), "order_type", "4");
        for (OrdersInfo o : OrderService.JsonToOrders(r.optJSONObject("resultData"), 4)) {
            if (orderId.equals("" + o.getOrderId())) {
                return o;
            }
        }
        throw new AssertionError("no order " + orderId);
    }

    /**
     * Adds n parts of this brand (id) to the server's data, copies of the seeded goods 101 (a
     * machine oil) whose display model is brandName then name; removeParts takes them out again.
     */
    static void addParts(String name, int n, long brandId, String brandName) {
        standin.State st = Backend.start().state();
        synchronized (st) {
            for (int i = 0; i < n; i++) {
                Map<String, Object> g = new java.util.LinkedHashMap<>(st.find("partGoods", "goodsId", "101"));
                Map<String, Object> p = new java.util.LinkedHashMap<>(st.find("partGoodsPrices", "goodsPriceId", "201"));
                long id = st.nextId("partGoods", "goodsId");
                g.put("goodsId", id);
                g.put("brandId", brandId);
                g.put("displayModel", brandName + " " + name + " " + i);
                p.put("goodsPriceId", st.nextId("partGoodsPrices", "goodsPriceId"));
                p.put("goodsId", id);
                st.list("partGoods").add(g);
                st.list("partGoodsPrices").add(p);
            }
        }
    }

    /** Takes the parts whose display model holds name out of the server's data. */
    static void removeParts(String name) {
        standin.State st = Backend.start().state();
        synchronized (st) {
            st.list("partGoods").removeIf(g -> String.valueOf(g.get("displayModel")).contains(name));
            st.list("partGoodsPrices").removeIf(p -> st.find("partGoods", "goodsId", p.get("goodsId")) == null);
        }
    }

    /** The stock of a goods price in the stand-in server's state. */
    static long stock(String goodsPriceId) {
        standin.State st = Backend.start().state();
        synchronized (st) {
            return ((Number) st.find("partGoodsPrices", "goodsPriceId", goodsPriceId).get("store")).longValue();
        }
    }
}
