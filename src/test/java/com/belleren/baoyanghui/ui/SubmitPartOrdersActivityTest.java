/*
 * Drives the parts checkout in Robolectric, from the cart through the order screen, the address
 * book and the cashier, against the Backend and Parts test helpers. Each test first seeds the
 * customer, addresses and cart lines, because checkOut reads whatever the cart holds at that
 * moment. checkOut and pay wrap the steps the tests repeat: opening the order screen once its
 * total has loaded, and paying by balance through the password dialog. The tests then check
 * totals, the city rule for addresses, stock, the order ids passed on, order status and the
 * customer's remaining gold.
 */
package com.belleren.baoyanghui.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.belleren.baoyanghui.Backend;
import com.belleren.baoyanghui.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** Place a parts order from the cart, to an address in the current city; the parts cashier. */
@RunWith(RobolectricTestRunner.class)
public class SubmitPartOrdersActivityTest {

    /** The cart's "结算" with every line of the cart. */
    private static SubmitPartOrdersActivity checkOut() {
        // setup() runs the cart through its whole lifecycle, so its load of the cart lines has
        // already started.
        PartCartActivity cart = Robolectric.buildActivity(PartCartActivity.class).setup().get();
        // The buy button is pressed only after at least one row has been added to cart_layout, so
        // the checkout carries the loaded lines.
        Backend.await(() -> ((LinearLayout) cart.findViewById(R.id.cart_layout)).getChildCount() > 0);
        cart.findViewById(R.id.buy_btn).performClick();
        // The screen returned here is the one the cart started, and the caller works on it
        // directly.
        SubmitPartOrdersActivity submit = Backend.next(cart, SubmitPartOrdersActivity.class);
        // the total, once the items and the customer's gold are in (the layout shows ￥0.00)
        Backend.await(() -> !Backend.text(submit, R.id.submit_orders_part_allprice).equals("￥0.00"));
        // This is reached only after the total differs from the layout's initial ￥0.00, so callers
        // can assert on a loaded total at once.
        return submit;
    }

    /** Pays by balance with this password; waits for the answer's toast. */
    private static void pay(ConfirmPartActivity cashier, String password, String toast) {
        // Tapping the confirm row opens the password dialog, and the next two steps act on that
        // latest dialog.
        cashier.findViewById(R.id.confirm_orders_layout).performClick();
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.login_psd)).setText(password);
        // The toast is awaited because the answer arrives asynchronously; a wrong password and a
        // right one are told apart only by this text.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ok).performClick();
        Backend.awaitToast(toast);
    }

    @Test
    public void orderToTheCurrentCityAndPayByBalance() {
        // The first argument is the cash balance and the second the gold; the gold test starts
        // with 100 and ends with "1" after using 99.
        Backend.newCustomer("1000.00", 0);
        Parts.addAddress("李四", "2", "201", "20101", "南京东路1号"); // Shanghai, the default
        Parts.addAddress("王五", "3", "321", "32101", "中山路1号");   // Nanjing, the current city
        // Part 211 costs 69.00 with no express fee, so two units give 2 x 69.00 = 138.00.
        Parts.addToCart("211", 2);
        // The stock is read before checkout so the later assertion shows the order took exactly
        // the two units.
        long stock = Parts.stock("211");
        SubmitPartOrdersActivity submit = checkOut();
        assertEquals("￥138.00", Backend.text(submit, R.id.submit_orders_part_allprice));
        // Waiting for any text first keeps the next assertion from reading the address field
        // before it is filled.
        Backend.await(() -> Backend.text(submit, R.id.dispatch_address).length() > 0);
        // The default address is in Shanghai and the current city is Nanjing, so no address is
        // chosen and the prompt is shown instead.
        assertEquals("点击选择收货人信息", Backend.text(submit, R.id.dispatch_address));
        submit.findViewById(R.id.submit_orders).performClick();
        // Submitting with no address in the current city is refused with this toast, and no order
        // is placed yet.
        Backend.awaitToast("配件只配送当前所在城市");

        submit.findViewById(R.id.part_dispatch_info_layout).performClick();
        // The intent is peeked, not taken, before Backend.next, so it can be handed back to
        // receiveResult as the request later.
        Intent pick = shadowOf(submit).peekNextStartedActivity();
        ConsigneesActivity book = Backend.next(submit, ConsigneesActivity.class);
        ListView rows = book.findViewById(R.id.consignees_list);
        Backend.await(() -> rows.getAdapter().getCount() == 4); // header, two addresses, footer
        // Row 1 is the Shanghai address; it is refused with a toast and the book stays open.
        Backend.tap(rows, 1);
        Backend.awaitToast("只配送当前所在城市");
        // Row 2 is the Nanjing address, which is accepted, so the book finishes with its result.
        Backend.tap(rows, 2);
        assertTrue(book.isFinishing());
        // Robolectric does not route the book's result back by itself, so it is replayed into the
        // order screen with the original request intent.
        shadowOf(submit).receiveResult(pick, shadowOf(book).getResultCode(), shadowOf(book).getResultIntent());
        assertEquals("王五", Backend.text(submit, R.id.dispatch_name));

        submit.findViewById(R.id.submit_orders).performClick();
        // Placing the order is asynchronous; the cashier intent appears only once the backend has
        // answered.
        Backend.await(() -> shadowOf(submit).peekNextStartedActivity() != null);
        Intent next = shadowOf(submit).peekNextStartedActivity();
        // acturelPrice carries the amount as a plain string with no currency sign.
        assertEquals("138.00", next.getStringExtra("acturelPrice"));
        // With one shop in the cart this holds a single order id.
        String orderId = next.getStringExtra("orderIds");
        assertEquals(stock - 2, Parts.stock("211"));

        ConfirmPartActivity cashier = Backend.next(submit, ConfirmPartActivity.class);
        Backend.await(() -> cashier.findViewById(R.id.pay_account_layout).getVisibility() == View.VISIBLE);
        assertEquals("￥138.00", Backend.text(cashier, R.id.confirm_order_coupon_allprice));
        // A wrong password leaves the order unpaid, at status 0.
        pay(cashier, "wrong", "支付密码错误");
        assertEquals(0L, ((Number) Backend.order(orderId).get("orderStatus")).longValue());
        // After the right password the order reaches status 1 and My Orders opens on the parts
        // category.
        pay(cashier, Backend.NEW_PASSWORD, "付款成功");
        Intent orders = Backend.started(cashier, MyOrdersActivity.class);
        assertEquals(MyOrdersActivity.PART_ORDERS, orders.getIntExtra("order_category", -1));
        assertEquals(1L, ((Number) Backend.order(orderId).get("orderStatus")).longValue());
    }

    @Test
    public void twoShopsOrdersArePaidTogetherOutsideTheBalance() {
        // 50.00 is well below the 677.00 due, which is what hides balance payment.
        Backend.newCustomer("50.00", 0);
        Parts.addAddress("王五", "3", "321", "32101", "中山路1号");
        Parts.addToCart("211", 1); // 69.00, no express fee
        Parts.addToCart("213", 1); // 99.00, the same shop
        Parts.addToCart("212", 1); // 499.00 + 10.00 express, the flagship store
        SubmitPartOrdersActivity submit = checkOut();
        // 69.00 + 99.00 + 499.00 + 10.00 express = 677.00.
        assertEquals("￥677.00", Backend.text(submit, R.id.submit_orders_part_allprice));
        Backend.await(() -> Backend.text(submit, R.id.dispatch_name).length() > 0);
        submit.findViewById(R.id.submit_orders).performClick();
        Backend.await(() -> shadowOf(submit).peekNextStartedActivity() != null);
        // Lines from two shops become two orders, whose ids come comma-separated in one extra.
        String[] orderIds = shadowOf(submit).peekNextStartedActivity().getStringExtra("orderIds").split(",");
        assertEquals(2, orderIds.length);

        // 50.00 is not enough: WeChat is offered (and answers unpaid)
        ConfirmPartActivity cashier = Backend.next(submit, ConfirmPartActivity.class);
        Backend.await(() -> cashier.findViewById(R.id.pay_weixin_layout).getVisibility() == View.VISIBLE);
        // With the balance too low, the balance row is hidden and only WeChat is offered.
        assertEquals(View.GONE, cashier.findViewById(R.id.pay_account_layout).getVisibility());
        cashier.findViewById(R.id.confirm_orders_layout).performClick();
        Backend.await(() -> shadowOf(cashier).peekNextStartedActivity() != null);
        // getNextStartedActivity takes the intent off the queue, so the WeChat payment screen is
        // checked exactly once.
        assertEquals("com.belleren.baoyanghui.wxapi.WXPayEntryActivity",
                shadowOf(cashier).getNextStartedActivity().getComponent().getClassName());
        // Neither order is paid, since the WeChat screen is only started and never answers.
        for (String id : orderIds) {
            assertEquals(0L, ((Number) Backend.order(id).get("orderStatus")).longValue());
        }
    }

    @Test
    public void goldPaysAtMostATenthOfTheGoods() {
        // No cash but 100 gold, so only gold can lower the price.
        Backend.newCustomer("0.00", 100);
        Parts.addAddress("王五", "3", "321", "32101", "中山路1号");
        Parts.addToCart("211", 2);
        SubmitPartOrdersActivity submit = checkOut();
        // The 99-coin cap is shown only once the order's goods and the customer's gold have
        // loaded.
        Backend.await(() -> Backend.text(submit, R.id.submit_orders_allgoldnum_txt).contains("本单可使用99金币"));
        // typed past the most this order may use: 99 coins, worth at most 13.80 of the 138.00
        ((EditText) submit.findViewById(R.id.submit_orders_goldnum_txt)).setText("500");
        // The typed 500 is clamped to the 99 this order may use.
        assertEquals("99", Backend.text(submit, R.id.submit_orders_goldnum_txt));
        // 138.00 - 13.80 = 124.20.
        assertEquals("￥124.20", Backend.text(submit, R.id.submit_orders_part_allprice));
        Backend.await(() -> Backend.text(submit, R.id.dispatch_name).length() > 0);
        submit.findViewById(R.id.submit_orders).performClick();
        Backend.await(() -> shadowOf(submit).peekNextStartedActivity() != null);
        Intent next = Backend.started(submit, ConfirmPartActivity.class);
        assertEquals("124.20", next.getStringExtra("acturelPrice"));
        // The order's stored payPrice matches the reduced amount, not the 138.00 list price.
        assertEquals(124.2, ((Number) Backend.order(next.getStringExtra("orderIds")).get("payPrice")).doubleValue(), 0.001);
        // 100 - 99 used = 1 coin left.
        assertEquals("1", Backend.customer("customerGold"));
    }

    @Test
    public void noAddressYetThenTheFirstOneAdded() {
        // With no arguments the customer has no address, which drives the empty-address path.
        Backend.newCustomer();
        Parts.addToCart("213", 1);
        PartCartActivity cart = Robolectric.buildActivity(PartCartActivity.class).setup().get();
        Backend.await(() -> ((LinearLayout) cart.findViewById(R.id.cart_layout)).getChildCount() > 0);
        cart.findViewById(R.id.buy_btn).performClick();
        // The order screen is built through a controller from the cart's intent so the test can
        // pause and resume it later.
        ActivityController<SubmitPartOrdersActivity> screen = Robolectric.buildActivity(SubmitPartOrdersActivity.class,
                Backend.started(cart, SubmitPartOrdersActivity.class)).setup();
        SubmitPartOrdersActivity submit = screen.get();
        // default_dispatch_address becomes visible when there is no address to ship to.
        Backend.await(() -> submit.findViewById(R.id.default_dispatch_address).getVisibility() == View.VISIBLE);
        submit.findViewById(R.id.submit_orders).performClick();
        Backend.awaitToast("地址不能为空");
        // A missing address keeps the order screen open after the toast.
        assertFalse(submit.isFinishing());

        submit.findViewById(R.id.part_dispatch_info_layout).performClick();
        Intent started = shadowOf(submit).peekNextStartedActivity();
        // With no address on file, the shipping row opens the editor in "add" mode instead of the
        // address book.
        assertEquals("add", started.getStringExtra("action"));
        ConsigneesEditActivity add = Backend.next(submit, ConsigneesEditActivity.class);
        // Pausing the order screen while the editor is in front lets the later resume run as it
        // would on returning.
        screen.pause();
        ((EditText) add.findViewById(R.id.address_name)).setText("赵六");
        ((EditText) add.findViewById(R.id.address_phone)).setText("13800000002");
        // The region picker is driven by a shared helper that chooses province, city and district
        // in order.
        ConsigneesActivityTest.region(add, "江苏省", "南京市", "秦淮区");
        ((EditText) add.findViewById(R.id.address_detailed)).setText("中华路1号");
        // search_btn is the editor's save button here; the toast confirms the address was stored.
        add.findViewById(R.id.search_btn).performClick();
        Backend.awaitToast("添加成功");
        // back on the order, the new address is the one it ships to
        shadowOf(submit).receiveResult(started, shadowOf(add).getResultCode(), shadowOf(add).getResultIntent());
        // The name is awaited after resume because the new address reaches the screen
        // asynchronously.
        screen.resume();
        Backend.await(() -> Backend.text(submit, R.id.dispatch_name).equals("赵六"));
        // The shown address is province, city, district and street joined with no separators.
        assertEquals("江苏省南京市秦淮区中华路1号", Backend.text(submit, R.id.dispatch_address));
    }
}
