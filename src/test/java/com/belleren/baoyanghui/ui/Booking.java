package com.belleren.baoyanghui.ui;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.belleren.baoyanghui.Backend;
import com.belleren.baoyanghui.Constant;
import com.belleren.baoyanghui.MainActivity;
import com.belleren.baoyanghui.MyApplication;
import com.belleren.baoyanghui.R;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.LinkedHashMap;
import java.util.Map;

import standin.State;

/**
 * Test helper of the booking tests: a new customer on the home screen with Nanjing (where the
 * seeded stores are) as the city chosen before; and the screens the booking flow starts, each
 * built from the intent its caller started.
 */
final class Booking {

    private Booking() {
    }

    /**
     * A new customer with 500.00 in the balance, 50 gold and a default car (苏A12345, a 2014
     * 速腾), logged in, on the home screen with Nanjing as the city chosen before; waits until
     * the phone was located.
     */
    static MainActivity home() {
        Map<String, Object> c = Backend.newCustomer("500.00", 50);
        State st = Backend.state();
        synchronized (st) {
            Map<String, Object> car = new LinkedHashMap<>();
            car.put("carId", st.nextId("ownCars", "carId"));
            car.put("customerId", c.get("customerId"));
            car.put("liyangId", 1002L);
            car.put("licenseNumber", "苏A12345");
            car.put("buyDate", "2014-05-20");
            car.put("isDefault", 1L);
            car.put("isDesprated", 0L);
            st.list("ownCars").add(car);
        }
        RuntimeEnvironment.getApplication().getSharedPreferences(Constant.loginConfig, Context.MODE_PRIVATE).edit()
                .putString("regionId", "321").putString("regionName", "南京市")
                .putString("regionType", "2").putString("parentId", "3").commit();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Backend.await(() -> MyApplication.getInstance().getLocation() != null);
        return main;
    }

    /** Home -> "find services": booking step 1 with the default car and the located address. */
    static ServiceCarInfoActivity carInfo() {
        MainActivity main = home();
        main.findViewById(R.id.body_findServices_layout).performClick();
        ServiceCarInfoActivity car = Backend.next(main, ServiceCarInfoActivity.class);
        Backend.await(() -> Backend.text(car, R.id.service_cartpye_txt).length() > 0
                && Backend.text(car, R.id.service_car_address_txt).length() > 0);
        return car;
    }

    /** Step 1 with 3000 km -> step 2, the items of the default car, loaded. */
    static ServiceCategoryActivity category() {
        return items(carInfo());
    }

    /** Step 1 with 3000 km -> step 2, loaded. */
    static ServiceCategoryActivity items(ServiceCarInfoActivity car) {
        for (int i = 0; i < 3; i++) {
            car.findViewById(R.id.service_add_mileage).performClick();
        }
        car.findViewById(R.id.btn_nextstep).performClick();
        ServiceCategoryActivity items = Backend.next(car, ServiceCategoryActivity.class);
        ListView right = items.findViewById(R.id.service_category_right_listview);
        Backend.await(() -> right.getAdapter() != null && right.getAdapter().getCount() > 0);
        return items;
    }

    /**
     * A store's page (merchant place 1, 宝养汇玄武旗舰店) -> "reserve" -> step 1 with 3000 km ->
     * step 2 for that store, loaded.
     */
    static ServiceCategoryActivity storeItems() {
        home();
        Intent open = new Intent(RuntimeEnvironment.getApplication(), StoreDetailActivity.class);
        open.putExtra("merchantPlaceId", "1");
        StoreDetailActivity store = Robolectric.buildActivity(StoreDetailActivity.class, open).setup().get();
        Backend.await(() -> store.findViewById(R.id.tv_reservation).hasOnClickListeners());
        store.findViewById(R.id.tv_reservation).performClick();
        ServiceCarInfoActivity car = Backend.next(store, ServiceCarInfoActivity.class);
        Backend.await(() -> Backend.text(car, R.id.service_car_address_txt).length() > 0);
        return items(car);
    }

    /** Booking for store 1 with the oil change and its filter, once each, ordered directly. */
    static SubmitServiceOrdersActivity submit() {
        ServiceCategoryActivity items = storeItems();
        ListView right = items.findViewById(R.id.service_category_right_listview);
        Backend.row(right, R.id.select_category_right_name, "更换机油").findViewById(R.id.service_add_mileage).performClick();
        Backend.row(right, R.id.select_category_right_name, "更换机油滤清器").findViewById(R.id.service_add_mileage).performClick();
        items.findViewById(R.id.select_service_cnt).performClick();
        Backend.await(() -> shadowOf(items).peekNextStartedActivity() != null);
        SubmitServiceOrdersActivity submit = Backend.next(items, SubmitServiceOrdersActivity.class);
        LinearLayout rows = submit.findViewById(R.id.service_order_item_layout);
        Backend.await(() -> rows.getChildCount() > 0 && Backend.text(submit, R.id.order_reserve_service_time_coupon).length() > 0);
        return submit;
    }

    /** Booking for store 1 with the oil change, on to "choose parts": the part shops, loaded. */
    static PartCompareActivity partCompare() {
        ServiceCategoryActivity items = storeItems();
        ListView right = items.findViewById(R.id.service_category_right_listview);
        Backend.row(right, R.id.select_category_right_name, "更换机油").findViewById(R.id.service_add_mileage).performClick();
        items.findViewById(R.id.select_service_part).performClick();
        Backend.await(() -> shadowOf(items).peekNextStartedActivity() != null);
        PartCompareActivity compare = Backend.next(items, PartCompareActivity.class);
        ListView list = compare.findViewById(R.id.store_data_Listview);
        Backend.await(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        return compare;
    }

    /** partCompare() with the first shop chosen: its recommended parts. */
    static ServiceRecommendPartActivity recommend() {
        PartCompareActivity compare = partCompare();
        ListView list = compare.findViewById(R.id.store_data_Listview);
        Backend.row(list, 0).findViewById(R.id.select_service_icon).performClick();
        compare.findViewById(R.id.reservation_service_btn).performClick();
        return Backend.next(compare, ServiceRecommendPartActivity.class);
    }

    /** recommend() bought: the order with parts, loaded. */
    static SubmitServicePartOrdersActivity partSubmit() {
        ServiceRecommendPartActivity parts = recommend();
        parts.findViewById(R.id.buy_btn).performClick();
        SubmitServicePartOrdersActivity submit = Backend.next(parts, SubmitServicePartOrdersActivity.class);
        LinearLayout rows = submit.findViewById(R.id.service_order_item_layout);
        Backend.await(() -> rows.getChildCount() > 0 && Backend.text(submit, R.id.order_reserve_service_time_coupon).length() > 0);
        return submit;
    }

    /** The order of submit() placed with the code BYH001 (72.00 to pay): its cashier, loaded. */
    static ConfirmServiceOrdersActivity confirm() {
        SubmitServiceOrdersActivity submit = submit();
        ((TextView) submit.findViewById(R.id.submit_orders_user_coupon_value)).setText("BYH001");
        Backend.await(() -> "72.0".equals(Backend.text(submit, R.id.submit_orders_coupon_allprice)));
        submit.findViewById(R.id.submit_orders).performClick();
        Backend.await(() -> shadowOf(submit).peekNextStartedActivity() != null);
        ConfirmServiceOrdersActivity confirm = Backend.next(submit, ConfirmServiceOrdersActivity.class);
        Backend.await(() -> confirm.findViewById(R.id.pay_account_layout).getVisibility() == View.VISIBLE
                || confirm.findViewById(R.id.pay_weixin_layout).getVisibility() == View.VISIBLE);
        return confirm;
    }

    /** Pays on the cashier's balance row with the password; waits for the answer's toast. */
    static void pay(Activity cashier, String password, String toast) {
        cashier.findViewById(R.id.confirm_orders_btn).performClick();
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.login_psd)).setText(password);
        dialog.findViewById(R.id.dialog_ok).performClick();
        Backend.awaitToast(toast);
    }

    /** confirm(), paid from the balance; returns the order id. */
    static String paid() {
        ConfirmServiceOrdersActivity confirm = confirm();
        pay(confirm, Backend.NEW_PASSWORD, "付款成功");
        return confirm.getIntent().getStringExtra("orderId");
    }

    /** My service orders (as the cashier opens them) -> the detail of the newest one, loaded. */
    static ServiceOrderDetailActivity detail() {
        ServiceOrderDetailActivity detail = Backend.next(tapFirstServiceOrder(), ServiceOrderDetailActivity.class);
        Backend.await(() -> Backend.text(detail, R.id.order_fact_price).length() > 0);
        return detail;
    }

    /** My service orders, loaded, after a tap on the first one's button (which starts its detail). */
    static MyOrdersActivity tapFirstServiceOrder() {
        Intent open = new Intent(RuntimeEnvironment.getApplication(), MyOrdersActivity.class);
        open.putExtra("order_category", MyOrdersActivity.CAR_SERVER_ORDERS);
        MyOrdersActivity orders = Robolectric.buildActivity(MyOrdersActivity.class, open).setup().get();
        ListView list = orders.findViewById(R.id.my_order_list);
        Backend.await(() -> list.getAdapter() != null && list.getAdapter().getCount() > 2);
        list.getAdapter().getView(1, null, list).findViewById(R.id.list_item_btn).performClick();
        return orders;
    }

    /** The server's copies of the logged-in customer's orders. */
    static java.util.List<Map<String, Object>> orders() {
        State st = Backend.state();
        synchronized (st) {
            return st.findAll("orders", "customerId", MyApplication.getInstance().getCustomId());
        }
    }

    /** Step 2 with one oil change -> the comparison of the stores' prices, loaded. */
    static ServiceCompareActivity compare() {
        ServiceCategoryActivity items = category();
        ListView right = items.findViewById(R.id.service_category_right_listview);
        Backend.row(right, R.id.select_category_right_name, "更换机油").findViewById(R.id.service_add_mileage).performClick();
        items.findViewById(R.id.select_service_cnt).performClick();
        ServiceCompareActivity compare = Backend.next(items, ServiceCompareActivity.class);
        ListView list = compare.findViewById(R.id.store_data_Listview);
        Backend.await(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        return compare;
    }
}
