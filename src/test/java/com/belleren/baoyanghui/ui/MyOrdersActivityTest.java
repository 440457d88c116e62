/*
 * Exercises the orders screen as the category menu opens it, against orders added through Shopper:
 * how coupon, parts and service rows read and which buttons they offer by order state, what each
 * row button starts or changes in the shared state, the two time tabs, the filter screen round
 * trip, and paging. The helpers open, count and row are also used by MyGoldActivityTest, and
 * row(i) skips the list's header so that index 0 is the newest order. Row actions either change an
 * order map, checked through status under the state lock, or start another activity, read from the
 * shadow's started-activity queue.
 */
package com.belleren.baoyanghui.ui;

import static com.belleren.baoyanghui.Backend.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.belleren.baoyanghui.Backend;
import com.belleren.baoyanghui.MyApplication;
import com.belleren.baoyanghui.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import standin.State;

/** My orders by category, time tab and filter, and the row actions. */
@RunWith(RobolectricTestRunner.class)
public class MyOrdersActivityTest {

    /** The orders screen of a category as the category menu opens it, with its list loaded. */
    static MyOrdersActivity open(int menuButton, int rows) {
        // The orders screen is started with the intent the menu button produced, so its category
        // comes from the menu's own extras.
        MyOrderCategoryActivity menu = Robolectric.buildActivity(MyOrderCategoryActivity.class).setup().get();
        menu.findViewById(menuButton).performClick();
        Intent next = shadowOf(menu).getNextStartedActivity();
        MyOrdersActivity orders = Robolectric.buildActivity(MyOrdersActivity.class, next).setup().get();
        // Returns only once exactly rows order rows show.
        Backend.await(() -> count(orders) == rows);
        return orders;
    }

    /** The number of order rows shown. */
    static int count(MyOrdersActivity orders) {
        return Backend.rows(orders.<ListView>findViewById(R.id.my_order_list));
    }

    /** Order row i as the list draws it (position 0 is the list's header). */
    static View row(MyOrdersActivity orders, int i) {
        // i + 1 skips the header, so row(orders, 0) is the first order.
        return Backend.row(orders.<ListView>findViewById(R.id.my_order_list), i + 1);
    }

    /**
     * Reads the stored status under the lock on s.state, the same lock these tests take whenever
     * they change an order map.
     */
    static String status(Shopper s, Map<String, Object> order) {
        synchronized (s.state) {
            return State.str(order.get("orderStatus"));
        }
    }

    @Test
    public void couponOrdersFromTheMenuAndCancelAnUnpaidOne() {
        Shopper s = Shopper.login("0.00", 0);
        s.order(2001, 1, Shopper.daysAgo(3));
        // Orders appear newest first: the unpaid one from a day ago is row 0, and the paid one
        // from three days ago is row 1.
        Map<String, Object> unpaid = s.order(2003, 0, Shopper.daysAgo(1));

        MyOrdersActivity orders = open(R.id.my_order_coupon_btn, 2);
        assertEquals("优惠券订单", ((TextView) orders.findViewById(R.id.title1_txt)).getText().toString());
        View row = row(orders, 0);
        assertEquals("等待付款", text(row, R.id.order_state_txt));
        assertEquals("四轮定位", text(row, R.id.stores_name_txt));
        assertEquals("99.00元", text(row, R.id.myorder_allprice));
        assertEquals("付款", text(row, R.id.order_pay_btn));
        assertEquals("已付款", text(row(orders, 1), R.id.order_state_txt));
        assertEquals("退款", text(row(orders, 1), R.id.order_pay_btn));

        row.findViewById(R.id.cancel_order_btn).performClick();
        Backend.await(() -> ShadowToast.showedToast("订单取消成功"));
        // The row is read only after the main looper has run idle, so the redraw that follows the
        // toast has happened.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("已取消", text(row(orders, 0), R.id.order_state_txt));
        assertEquals("再次购买", text(row(orders, 0), R.id.order_pay_btn));
        assertEquals(View.GONE, row(orders, 0).findViewById(R.id.cancel_order_btn).getVisibility());
        // The cancelled order is stored with status 9 and shows 已取消 with a buy-again button and no
        // cancel button.
        assertEquals("9", status(s, unpaid));
    }

    @Test
    public void couponRowActionsRefundPayRateAndDetail() {
        Shopper s = Shopper.login("0.00", 0);
        Map<String, Object> used = s.order(2002, 2, Shopper.daysAgo(3));
        s.order(2003, 0, Shopper.daysAgo(2));
        // Newest first again: the paid order is row 0, the unpaid one row 1 and the used one row
        // 2.
        Map<String, Object> paid = s.order(2001, 1, Shopper.daysAgo(1));
        MyOrdersActivity orders = open(R.id.my_order_coupon_btn, 3);

        // refund: asks first, then the money goes back to the balance
        row(orders, 0).findViewById(R.id.order_pay_btn).performClick();
        // Accepts the confirmation dialog that the refund button raises.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Backend.await(() -> "已退款".equals(text(row(orders, 0), R.id.order_state_txt)));
        AlertDialog done = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("退款成功，请至个人中心确认账户余额", shadowOf(done).getMessage().toString());
        assertEquals("3", status(s, paid));
        // The refund shows up as 268.00 in customerCash and as the first storeDetails row, whose
        // note names the order.
        assertEquals("268.00", s.get("customerCash"));
        assertEquals("订单" + paid.get("orderId") + "退款", s.rows("storeDetails").get(0).get("note"));

        // pay: the coupon cashier gets the order and its detail
        row(orders, 1).findViewById(R.id.order_pay_btn).performClick();
        Backend.await(() -> shadowOf(orders).peekNextStartedActivity() != null);
        Intent pay = shadowOf(orders).getNextStartedActivity();
        assertEquals(ConfirmOrderActivity.class.getName(), pay.getComponent().getClassName());
        assertTrue(pay.hasExtra("ordersDetail"));
        // position carries the row index, 1, of the order being paid.
        assertEquals(1, pay.getIntExtra("position", -1));

        // a used coupon can be rated; the row opens the order's detail
        assertEquals("已完成", text(row(orders, 2), R.id.order_state_txt));
        row(orders, 2).findViewById(R.id.cancel_order_btn).performClick();
        Intent rate = shadowOf(orders).getNextStartedActivity();
        assertEquals(CommentCouponActivity.class.getName(), rate.getComponent().getClassName());
        // The rating screen gets the order id as a string and coupon id 2.
        assertEquals(String.valueOf(used.get("orderId")), rate.getStringExtra("order_id"));
        assertEquals("2", rate.getStringExtra("coupon_id"));
        row(orders, 2).findViewById(R.id.list_item_btn).performClick();
        Intent detail = shadowOf(orders).getNextStartedActivity();
        assertEquals(OrderDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertTrue(detail.hasExtra("orderDetail"));
    }

    @Test
    public void partsOrderConfirmReceiptThenBuyAgain() {
        Shopper s = Shopper.login("0.00", 0);
        Map<String, Object> unpaid = s.order(5003, 0, Shopper.daysAgo(2));
        // The shipped order is newer, so it is row 0 and the unpaid one is row 1.
        Map<String, Object> shipped = s.order(5001, 8, Shopper.daysAgo(1));
        MyOrdersActivity orders = open(R.id.my_order_part_btn, 2);

        // pay: the parts cashier gets the price, the order and the gold it used
        row(orders, 1).findViewById(R.id.order_pay_btn).performClick();
        Backend.await(() -> shadowOf(orders).peekNextStartedActivity() != null);
        Intent pay = shadowOf(orders).getNextStartedActivity();
        assertEquals(ConfirmPartActivity.class.getName(), pay.getComponent().getClassName());
        // The price and the gold arrive as doubles turned into strings, so they read 69.0 and 0.0.
        assertEquals("69.0", pay.getStringExtra("acturelPrice"));
        assertEquals(String.valueOf(unpaid.get("orderId")), pay.getStringExtra("orderIds"));
        assertEquals("0.0", pay.getStringExtra("gold"));

        View row = row(orders, 0);
        assertEquals("已发货", text(row, R.id.order_state_txt));
        assertEquals("张三", text(row, R.id.stores_name_txt));

        // On a shipped row the pay button confirms receipt; after the toast and an idle main
        // looper, the row reads 已完成 and the stored status is 2.
        row.findViewById(R.id.order_pay_btn).performClick();
        Backend.await(() -> ShadowToast.showedToast("确认成功"));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("已完成", text(row(orders, 0), R.id.order_state_txt));
        assertEquals("2", status(s, shipped));

        // On the now completed row the same button buys again and opens the parts cart.
        row(orders, 0).findViewById(R.id.order_pay_btn).performClick();
        Backend.await(() -> shadowOf(orders).peekNextStartedActivity() != null);
        assertEquals(PartCartActivity.class.getName(), shadowOf(orders).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void serviceOrderButtonsByState() {
        Shopper s = Shopper.login("0.00", 0);
        Map<String, Object> done = s.order(6001, 2, Shopper.daysAgo(3));
        s.order(6002, 8, Shopper.daysAgo(2));
        Map<String, Object> offline = s.order(6003, 0, Shopper.daysAgo(1));
        synchronized (s.state) {
            // payType 3 makes the unpaid service order offer the offline-payment button.
            offline.put("payType", 3L);
            Map<String, Object> car = new java.util.LinkedHashMap<>();
            // The car is added to ownCars with an id from state.nextId and linked to the completed
            // order, and buy again passes it on as carInfo.
            car.put("carId", s.state.nextId("ownCars", "carId"));
            car.put("customerId", s.id());
            car.put("liyangId", 1002L);
            car.put("licenseNumber", "苏B" + s.id());
            car.put("buyDate", "2014-05-20");
            car.put("isDefault", 1L);
            car.put("isDesprated", 0L);
            s.state.list("ownCars").add(car);
            done.put("carId", State.str(car.get("carId")));
        }
        MyOrdersActivity orders = open(R.id.my_order_server_btn, 3);

        // Newest first: the offline unpaid order, then the one made with state 8, then the
        // completed one.
        assertEquals("未付款待确认", text(row(orders, 0), R.id.order_state_txt));
        assertEquals("线下付款", text(row(orders, 0), R.id.order_pay_btn));
        assertEquals("取消订单", text(row(orders, 0), R.id.cancel_order_btn));
        assertEquals("苏A12345", text(row(orders, 0), R.id.car_name_txt));
        assertEquals("已确认待服务", text(row(orders, 1), R.id.order_state_txt));
        // A confirmed order awaiting service offers neither button.
        assertEquals(View.GONE, row(orders, 1).findViewById(R.id.order_pay_btn).getVisibility());
        assertEquals(View.GONE, row(orders, 1).findViewById(R.id.cancel_order_btn).getVisibility());
        assertEquals("已完成", text(row(orders, 2), R.id.order_state_txt));
        assertEquals("评价", text(row(orders, 2), R.id.cancel_order_btn));

        // buy again: the booking starts over with the order's car
        row(orders, 2).findViewById(R.id.order_pay_btn).performClick();
        Backend.await(() -> shadowOf(orders).peekNextStartedActivity() != null);
        Intent again = shadowOf(orders).getNextStartedActivity();
        assertEquals(ServiceCarInfoActivity.class.getName(), again.getComponent().getClassName());
        assertEquals("all", again.getStringExtra("service"));
        assertTrue(again.hasExtra("carInfo"));

        row(orders, 2).findViewById(R.id.cancel_order_btn).performClick();
        Intent rate = shadowOf(orders).getNextStartedActivity();
        assertEquals(CommentCarServerActivity.class.getName(), rate.getComponent().getClassName());
        // Rating a service order passes the merchant place id as a string.
        assertEquals("1", rate.getStringExtra("merchant_place_id"));
    }

    @Test
    public void timeTabsAndFilters() {
        Shopper s = Shopper.login("0.00", 0);
        s.order(2001, 1, "2015-06-10 10:00:00");
        s.order(2003, 0, Shopper.daysAgo(2));
        s.order(2001, 1, Shopper.daysAgo(1));
        // Only the two recent orders load on the first tab; the 2015 order is left for the older
        // tab.
        MyOrdersActivity orders = open(R.id.my_order_coupon_btn, 2);

        // the second tab: orders older than three months
        orders.findViewById(R.id.tab_coupon).performClick();
        Backend.await(() -> count(orders) == 1);
        assertEquals("2015-06-10 10:00:00", text(row(orders, 0), R.id.arrive_time_txt));
        orders.findViewById(R.id.tab_car_service).performClick();
        // Back on the first tab, the two recent orders show again with no wait.
        assertEquals(2, count(orders));

        // filter the first tab by state: paid, then one no order matches
        assertEquals(1, filter(orders, 2));
        assertEquals("已付款", text(row(orders, 0), R.id.order_state_txt));
        assertEquals(0, filter(orders, 4));
    }

    /** Picks status entry pos on the filter screen, confirms, and returns the rows shown after. */
    static int filter(MyOrdersActivity orders, int pos) {
        orders.findViewById(R.id.order_sift).performClick();
        Intent sift = shadowOf(orders).getNextStartedActivity();
        // orderType 2 is what the coupon category passes to the filter screen.
        assertEquals(2, sift.getIntExtra("orderType", 0));
        MyOrdersFilterActivity f = Robolectric.buildActivity(MyOrdersFilterActivity.class, sift).setup().get();
        f.findViewById(R.id.filter_order_status_layout).performClick();
        ListView choices = ShadowDialog.getLatestDialog().findViewById(R.id.dialog_Listview);
        // The status choices open in a dialog; the click picks entry pos, and top_edit_btn
        // confirms and finishes the filter screen.
        choices.performItemClick(null, pos, pos);
        f.findViewById(R.id.top_edit_btn).performClick();
        assertTrue(f.isFinishing());
        // Hands the filter's result to the orders screen as its activity result, inside
        // Shopper.loaded so that the filtered reload is done before count reads it.
        Shopper.loaded(() -> shadowOf(orders).receiveResult(sift, shadowOf(f).getResultCode(), shadowOf(f).getResultIntent()));
        return count(orders);
    }

    @Test
    public void scrollingToTheEndLoadsTheNextPage() {
        Shopper s = Shopper.login("0.00", 0);
        for (int i = 0; i < 25; i++) {
            s.order(6002, 1, Shopper.daysAgo(1 + i));
        }
        // Twenty-five service orders exist, but the first page shows 20.
        MyOrdersActivity orders = open(R.id.my_order_server_btn, 20);
        ListView list = orders.findViewById(R.id.my_order_list);
        TextView more = orders.findViewById(R.id.listview_foot_more);

        // the footer comes into view (header + 20 rows + footer) and the scroll stops
        orders.onScroll(list, 12, 10, 22);
        orders.onScrollStateChanged(list, android.widget.AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        Backend.await(() -> count(orders) == 25);
        // The second page brings the last 5; scrolling to the new footer (17 + 10 = 27) asks
        // again, and then the footer reads 已加载全部 while the count stays 25.
        orders.onScroll(list, 17, 10, 27);
        orders.onScrollStateChanged(list, android.widget.AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("已加载全部", more.getText().toString());
        assertEquals(25, count(orders));
    }

    @Test
    public void anExpiredSessionOpensTheLogIn() {
        Shopper.login("0.00", 0);
        Backend.endSession();
        MyOrderCategoryActivity menu = Robolectric.buildActivity(MyOrderCategoryActivity.class).setup().get();
        menu.findViewById(R.id.my_order_part_btn).performClick();
        MyOrdersActivity orders = Robolectric.buildActivity(MyOrdersActivity.class,
                shadowOf(menu).getNextStartedActivity()).setup().get();
        Backend.await(() -> shadowOf(orders).peekNextStartedActivity() != null);
        assertEquals(LoginActivity.class.getName(), shadowOf(orders).getNextStartedActivity().getComponent().getClassName());
        // With the session ended, the list stays empty and the login screen is started instead.
        assertEquals(0, count(orders));
    }
}
