/*
 * Runs the coupon order detail screen against orders placed and changed through Buyer and Backend
 * requests, opening it as a user does, from a row of the coupon orders list. Unpaid orders pass
 * their prices to the cashier or are cancelled, paid ones are refunded to the balance, and a used
 * coupon offers buying again and a rating that, once given, is no longer offered. Each action is
 * checked both on screen and in what the server then returns for the order, balance, gold or
 * comments.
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
import android.widget.EditText;
import android.widget.ListView;

import com.belleren.baoyanghui.Backend;
import com.belleren.baoyanghui.Constant;
import com.belleren.baoyanghui.R;
import com.belleren.baoyanghui.entity.OrdersInfo;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** A coupon order: pay, cancel, refund, rate, buy again. */
@RunWith(RobolectricTestRunner.class)
public class OrderDetailActivityTest {

    /** Opens the order's detail from the coupon orders list (older: the earlier orders tab). */
    static OrderDetailActivity fromOrderList(String orderId, boolean older) {
        // Starts the orders screen directly with the coupon category extra instead of going
        // through the menu.
        MyOrdersActivity orders = Robolectric.buildActivity(MyOrdersActivity.class,
                new Intent().putExtra("order_category", MyOrdersActivity.COUPON_ORDERS)).setup().get();
        ListView list = orders.findViewById(R.id.my_order_list);
        // Waits for the dialog shown during the first load to close before switching tabs or
        // searching.
        Backend.await(() -> !ShadowDialog.getLatestDialog().isShowing());
        if (older) {
            orders.findViewById(R.id.tab_coupon).performClick();
        }
        // The wait repeats the search until the order's row is in the adapter.
        Backend.await(() -> row(list, orderId) >= 0);
        View row = list.getAdapter().getView(row(list, orderId), null, list);
        row.findViewById(R.id.list_item_btn).performClick();
        Intent intent = shadowOf(orders).getNextStartedActivity();
        OrderDetailActivity detail = Robolectric.buildActivity(OrderDetailActivity.class, intent).setup().get();
        // The detail fetches its own data, so the wait ends once the fact price text is filled.
        Backend.await(() -> text(detail, R.id.order_fact_price).length() > 0);
        return detail;
    }

    /**
     * Linear search of the adapter for the OrdersInfo with this id, turned into a string by "" +
     * id for the compare. Other items, such as header rows, are skipped, and -1 means there is no
     * adapter yet or no match.
     */
    private static int row(ListView list, String orderId) {
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            if (item instanceof OrdersInfo && orderId.equals("" + ((OrdersInfo) item).getOrderId())) {
                return i;
            }
        }
        return -1;
    }

    @Test
    public void anUnpaidOrderGoesToTheCashierOrIsCancelled() throws Exception {
        Backend.login(Buyer.MOBILE, Buyer.PASSWORD);
        int gold = Buyer.gold();
        // The new order's id comes back as a string of digits, as the zero-padded check below
        // needs.
        String orderId = Buyer.order("1", 1, 100);
        OrderDetailActivity detail = fromOrderList(orderId, false);
        assertEquals("待付款", text(detail, R.id.order_status_value));
        // The id shows padded to eight digits, so 2701 would read 00002701.
        assertEquals(String.format("%08d", Integer.parseInt(orderId)), text(detail, R.id.order_id_value));
        assertEquals("小保养套餐", text(detail, R.id.tv_order_content));
        assertEquals("数量: 1", text(detail, R.id.order_coupon_num));
        assertEquals("268.00元", text(detail, R.id.order_all_price));
        assertEquals("14.00元", text(detail, R.id.order_dis_price));
        // 268.00 less the 14.00 discount gives the 254.00 to pay.
        assertEquals("254.00元", text(detail, R.id.order_fact_price));

        detail.findViewById(R.id.order_rebuy_btn).performClick();
        Intent pay = shadowOf(detail).getNextStartedActivity();
        ConfirmOrderActivity cashier = Robolectric.buildActivity(ConfirmOrderActivity.class, pay).setup().get();
        assertEquals("小保养套餐", text(cashier, R.id.confirm_order_coupon_name));
        // The cashier shows the same 14.00 deduction, labelled as used gold, and the same 254.00
        // total.
        assertEquals("-￥14.00", text(cashier, R.id.confirm_order_usegold_txt));
        assertEquals("￥254.00", text(cashier, R.id.confirm_order_cost_txt));

        assertEquals("取消订单", text(detail, R.id.order_comment_btn));
        detail.findViewById(R.id.order_comment_btn).performClick();
        Backend.await(() -> detail.isFinishing());
        Backend.awaitToast("订单取消成功");
        assertEquals(9, Buyer.detail(orderId).getInt("orderStatus"));
        // After the cancel, status 9 is stored and the gold reads as it did before the order, so
        // any gold it held is back.
        assertEquals(gold, Buyer.gold());
    }

    @Test
    public void aPaidOrderIsRefundedToTheBalance() throws Exception {
        Backend.login(Buyer.MOBILE, Buyer.PASSWORD);
        double balance = Buyer.balance();
        String orderId = Buyer.order("2", 2, 0);
        // Pays the order straight through the orders server, 50.00 from the stored balance, with
        // parameters given as name, value pairs.
        Backend.post(Constant.OrdersServerUrl + "/" + orderId, "operate", "PUT", "request_content", "pay_order",
                "order_id", orderId, "use_store", "50.00", "password", Buyer.PASSWORD);
        OrderDetailActivity detail = fromOrderList(orderId, false);
        assertEquals("已付款", text(detail, R.id.order_status_value));
        assertEquals("余额支付", text(detail, R.id.order_pay_type));
        assertEquals("退款", text(detail, R.id.order_rebuy_btn));

        detail.findViewById(R.id.order_rebuy_btn).performClick();
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Backend.await(() -> detail.isFinishing());
        Backend.awaitToast("退款成功");
        assertEquals(3, Buyer.detail(orderId).getInt("orderStatus"));
        // After the refund, the balance matches what it was before payment, within 0.001 to allow
        // for double rounding.
        assertEquals(balance, Buyer.balance(), 0.001);
    }

    @Test
    public void aUsedCouponIsRatedOnceAndCanBeBoughtAgain() throws Exception {
        Backend.login(Buyer.MOBILE, Buyer.PASSWORD);
        // Order 2701 must already exist on the server, and it sits in the earlier orders tab.
        OrderDetailActivity detail = fromOrderList("2701", true);
        assertEquals("已完成", text(detail, R.id.order_status_value));
        detail.findViewById(R.id.order_rebuy_btn).performClick();
        Intent again = shadowOf(detail).getNextStartedActivity();
        assertEquals(CouponDetailActivity.class.getName(), again.getComponent().getClassName());
        assertEquals("3", again.getStringExtra("coupon_id"));

        detail.findViewById(R.id.order_comment_btn).performClick();
        Intent rate = shadowOf(detail).getNextStartedActivity();
        CommentCouponActivity comment = Robolectric.buildActivity(CommentCouponActivity.class, rate).setup().get();
        comment.findViewById(R.id.comment_subbmit_btn).performClick();
        // Submitting with no star given is refused with this toast.
        assertEquals("请对所有评论项进行评分", ShadowToast.getTextOfLatestToast());
        comment.findViewById(R.id.coupon_comment_comment_star4).performClick();
        ((EditText) comment.findViewById(R.id.comment_txt)).setText("定位很准，方向盘不跑偏了。");
        comment.findViewById(R.id.comment_subbmit_btn).performClick();
        Backend.await(() -> comment.isFinishing());
        Backend.awaitToast("评论成功");

        JSONObject comments = Backend.post(Constant.CommentsServerUrl, "operate", "GET",
                "request_content", "get_coupon_comments_info", "coupon_id", "3", "page_size", "10", "current_page_num", "1");
        // The comment is read back from the server's coupon comments, and the reopened detail no
        // longer offers rating.
        assertTrue(comments.toString().contains("定位很准"));
        OrderDetailActivity rated = fromOrderList("2701", true);
        assertEquals(View.GONE, rated.findViewById(R.id.order_comment_btn).getVisibility());
    }
}
