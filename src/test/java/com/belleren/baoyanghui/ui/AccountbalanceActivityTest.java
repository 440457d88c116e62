/*
 * Exercises the account balance screen against the test server. The first test seeds 25 balance
 * changes and checks the balance, the frozen part, paging of twenty rows and the way to top-up.
 * The second pays a parts order from the balance through the cashier and checks that the payment
 * appears as the newest change. Seeded data is written into the shared server state before any
 * screen is built, so the first load already sees it.
 */
package com.belleren.baoyanghui.ui;

import static com.belleren.baoyanghui.Backend.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.belleren.baoyanghui.Backend;
import com.belleren.baoyanghui.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.LinkedHashMap;
import java.util.Map;

/** The balance, its frozen part and its changes, paged; the way to the top-up. */
@RunWith(RobolectricTestRunner.class)
public class AccountbalanceActivityTest {

    /** The balance screen as my center opens it (no extras), with its first page loaded. */
    static AccountbalanceActivity open() {
        // The builder is passed as a lambda, which leaves to Shopper.loaded when the activity is
        // built.
        return Shopper.loaded(() -> Robolectric.buildActivity(AccountbalanceActivity.class).setup().get());
    }

    /** The rows shown, without the list's header and footer. */
    static int rows(AccountbalanceActivity a) {
        return Backend.rows(a.<ListView>findViewById(R.id.lv_account_balance));
    }

    @Test
    public void balanceFrozenPartAndPagedChanges() {
        Shopper s = Shopper.login("125.00", 0);
        // All edits to s.state are made while holding its monitor, the same lock Booking takes for
        // its edits to the server state.
        synchronized (s.state) {
            s.customer.put("storeFreezed", "25.00");
            // Change i leaves a balance of i*5 and is dated June i, so change 25 is the newest
            // with 125.00, matching the customer's balance, and change 1 is the oldest.
            for (int i = 1; i <= 25; i++) {
                Map<String, Object> r = new LinkedHashMap<>();
                r.put("flowId", String.valueOf(s.state.nextId("storeDetails", "flowId")));
                r.put("customerId", s.id());
                r.put("accountId", s.id());
                r.put("changeType", "1");
                r.put("amount", "5.00");
                r.put("income", "5.00");
                r.put("outgo", "0.00");
                r.put("accountBalance", String.format("%d.00", i * 5));
                r.put("note", "账户充值");
                r.put("createdAt", String.format("2015-06-%02d 10:00:00", i));
                r.put("updatedAt", String.format("2015-06-%02d 10:00:00", i));
                s.state.list("storeDetails").add(r);
            }
        }
        AccountbalanceActivity a = open();
        assertEquals("125.00", text(a, R.id.tv_account_balance));
        assertEquals("冻结金额25.00元", text(a, R.id.freezed_txt));
        // Only the first page shows: 20 of the 25 changes.
        assertEquals(20, rows(a));
        ListView list = a.findViewById(R.id.lv_account_balance);
        // Position 0 is the list header, so position 1 is the first row, the newest change (i =
        // 25).
        View newest = list.getAdapter().getView(1, null, list);
        assertEquals("+5.00", ((TextView) newest.findViewById(R.id.tv_accountchange)).getText().toString());
        assertEquals("125.00", ((TextView) newest.findViewById(R.id.item_account_balance)).getText().toString());

        // the footer loads the second page, after the first twenty rows
        ListAdapter adapter = list.getAdapter();
        // The last adapter position is the footer; its click asks for the next page.
        adapter.getView(adapter.getCount() - 1, null, list).performClick();
        Backend.await(() -> rows(a) == 25);
        // With the header at 0, position 25 is the 25th row, the oldest change (i = 1), hence the
        // date 2015-06-01.
        View oldest = list.getAdapter().getView(25, null, list);
        assertEquals("2015-06-01 10:00:00", ((TextView) oldest.findViewById(R.id.tv_updata_time)).getText().toString());

        // The view with this id is the one that starts the top-up screen.
        a.findViewById(R.id.tv_withdrawal).performClick();
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(RechargeActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void aPartsOrderPaidFromTheBalanceShowsAmongTheChanges() {
        // Starts with 100.00; after paying the order the balance is 31.00, so the payment is the
        // 69.00 asserted below.
        Shopper s = Shopper.login("100.00", 0);
        Map<String, Object> order = s.order(5003, 0, Shopper.daysAgo(1));
        MyOrdersActivity orders = MyOrdersActivityTest.open(R.id.my_order_part_btn, 1);
        MyOrdersActivityTest.row(orders, 0).findViewById(R.id.order_pay_btn).performClick();
        // The pay button starts the cashier only after an asynchronous answer, so the test waits
        // for the started intent.
        Backend.await(() -> shadowOf(orders).peekNextStartedActivity() != null);
        ConfirmPartActivity cashier = Robolectric.buildActivity(ConfirmPartActivity.class,
                shadowOf(orders).getNextStartedActivity()).setup().get();
        // Paying before the balance row is visible would act on a cashier that has not loaded its
        // payment options.
        Backend.await(() -> cashier.findViewById(R.id.pay_account_layout).getVisibility() == View.VISIBLE);

        // This click opens the password dialog, which ShadowDialog.getLatestDialog then returns.
        cashier.findViewById(R.id.confirm_orders_layout).performClick();
        android.app.Dialog pay = ShadowDialog.getLatestDialog();
        ((EditText) pay.findViewById(R.id.login_psd)).setText(Backend.NEW_PASSWORD);
        pay.findViewById(R.id.dialog_ok).performClick();
        Backend.await(() -> ShadowToast.showedToast("付款成功"));
        // The server's copy of the order now has status "1".
        assertEquals("1", MyOrdersActivityTest.status(s, order));

        AccountbalanceActivity a = open();
        assertEquals("31.00", text(a, R.id.tv_account_balance));
        ListView list = a.findViewById(R.id.lv_account_balance);
        View row = list.getAdapter().getView(1, null, list);
        assertEquals("-69.00", ((TextView) row.findViewById(R.id.tv_accountchange)).getText().toString());
        assertEquals("31.00", ((TextView) row.findViewById(R.id.item_account_balance)).getText().toString());
    }
}
