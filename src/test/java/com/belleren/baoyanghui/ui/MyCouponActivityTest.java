/*
 * Robolectric tests for the coupon list and its ticket screen. The ticket helper finds a coupon's
 * row by order id, clicks it, and builds the started ticket screen, waiting until it has loaded.
 * One test creates and pays an order, reads its verify code from the server, and follows the
 * unused, used and expired tabs. The others cover picking a top-up coupon for a recharge, the
 * log-in redirect without a session, and back going home after a payment.
 */
package com.belleren.baoyanghui.ui;

import static com.belleren.baoyanghui.Backend.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.belleren.baoyanghui.Backend;
import com.belleren.baoyanghui.Constant;
import com.belleren.baoyanghui.MainActivity;
import com.belleren.baoyanghui.R;
import com.belleren.baoyanghui.entity.MyCouponInfo;
import com.belleren.baoyanghui.ui.adapter.MyCouponAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

/** My coupons by unused, used and expired, with their tickets; picking a top-up coupon. */
@RunWith(RobolectricTestRunner.class)
public class MyCouponActivityTest {

    static List<MyCouponInfo> rows(ListView list) {
        // The list adapter wraps MyCouponAdapter behind a header, so the coupon data is taken from
        // the wrapped adapter.
        return ((MyCouponAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter()).getListData();
    }

    /** The list position of the coupon of orderId (the list's header comes first). */
    static int position(ListView list, String orderId) {
        // Returns -1 while the adapter is unset or when no coupon has orderId. A match at data
        // index 0 returns 1, because the header takes position 0.
        for (int i = 0; list.getAdapter() != null && i < rows(list).size(); i++) {
            if (orderId.equals(rows(list).get(i).getOrderId())) {
                return i + 1;
            }
        }
        return -1;
    }

    /** Opens the ticket of the coupon of orderId on the current tab. */
    static PreferentialTicketActivity ticket(MyCouponActivity mine, String orderId) {
        ListView list = mine.findViewById(R.id.my_coupon_list);
        Backend.await(() -> position(list, orderId) > 0);
        // The ticket is built from the intent the click started, and is treated as loaded once its
        // order time is filled in.
        shadowOf(list).performItemClick(position(list, orderId));
        Intent intent = shadowOf(mine).getNextStartedActivity();
        PreferentialTicketActivity ticket = Robolectric.buildActivity(PreferentialTicketActivity.class, intent).setup().get();
        Backend.await(() -> text(ticket, R.id.tv_order_time).length() > 0);
        return ticket;
    }

    @Test
    public void showsMyCouponsByStateWithTheirTickets() throws Exception {
        Backend.login(Buyer.MOBILE, Buyer.PASSWORD);
        // Creates an order for the seeded buyer and pays 25.00 from the stored balance with the
        // buyer's password. It then asks the server for the order's verify code to compare against
        // the ticket.
        String orderId = Buyer.order("2", 1, 0);
        Backend.post(Constant.OrdersServerUrl + "/" + orderId, "operate", "PUT", "request_content", "pay_order",
                "order_id", orderId, "use_store", "25.00", "password", Buyer.PASSWORD);
        String code = Backend.post(Constant.OrdersServerUrl + "/" + orderId, "operate", "GET",
                "request_content", "get_order_verify_code", "order_id", orderId, "order_type", "2")
                .getJSONObject("resultData").getString("verifyCode");

        MyCouponActivity mine = Robolectric.buildActivity(MyCouponActivity.class).setup().get();
        PreferentialTicketActivity unused = ticket(mine, orderId);
        assertEquals("精致洗车", text(unused, R.id.tv_preferential_title));
        assertEquals("¥ 25.00", text(unused, R.id.tv_now_price));
        Backend.await(() -> text(unused, R.id.tv_show_code).replace(" ", "").equals(code));
        // The ticket groups the code as 2, 4 and the rest. For example, "1234567890" shows as "12
        // 3456 7890"; the dialog opened by tapping it shows the code ungrouped.
        assertEquals(code.substring(0, 2) + " " + code.substring(2, 6) + " " + code.substring(6), text(unused, R.id.tv_show_code));
        unused.findViewById(R.id.ll_show_code).performClick();
        Dialog big = ShadowDialog.getLatestDialog();
        assertEquals(code, ((TextView) big.findViewById(R.id.code_txt)).getText().toString());
        unused.findViewById(R.id.rl_preferential_detail).performClick();
        // The detail row opens the coupon itself, with coupon_id "2", the coupon the order was
        // placed for.
        assertEquals("2", shadowOf(unused).getNextStartedActivity().getStringExtra("coupon_id"));

        mine.findViewById(R.id.tab_used_btn).performClick();
        // Orders 2701 and 2702 are looked up on the used and expired tabs. Their ticket code field
        // carries the state text instead of a code.
        PreferentialTicketActivity used = ticket(mine, "2701");
        assertEquals("四轮定位", text(used, R.id.tv_preferential_title));
        assertTrue(text(used, R.id.tv_show_code).endsWith("已使用"));

        mine.findViewById(R.id.tab_due_btn).performClick();
        // Orders 2701 and 2702 are looked up on the used and expired tabs. Their ticket code field
        // carries the state text instead of a code.
        PreferentialTicketActivity expired = ticket(mine, "2702");
        assertEquals("2015-06-30 23:59:59 已过期", text(expired, R.id.tv_show_code));
    }

    @Test
    public void picksATopUpCouponForTheRecharge() {
        Backend.login();
        // In recharge mode, a click returns the chosen coupon as the "coupon" extra with RESULT_OK
        // and closes the list.
        Intent pick = new Intent().putExtra("is_from_recharge", true);
        MyCouponActivity mine = Robolectric.buildActivity(MyCouponActivity.class, pick).setup().get();
        ListView list = mine.findViewById(R.id.my_coupon_list);
        Backend.await(() -> list.getAdapter() != null && rows(list).size() > 0);
        // the header, "no coupon", then the top-up coupons
        shadowOf(list).performItemClick(2);
        assertTrue(mine.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(mine).getResultCode());
        MyCouponInfo coupon = (MyCouponInfo) shadowOf(mine).getResultIntent().getSerializableExtra("coupon");
        assertEquals(1, coupon.getTopUpFlg());
        assertEquals("20", coupon.getPresentPrice());
    }

    @Test
    public void withoutASessionTheLogInScreenOpens() {
        Backend.start();
        MyCouponActivity mine = Robolectric.buildActivity(MyCouponActivity.class).setup().get();
        Backend.await(() -> shadowOf(mine).peekNextStartedActivity() != null);
        assertEquals(LoginActivity.class.getName(), shadowOf(mine).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void afterAPaymentBackGoesHome() {
        Backend.login(Buyer.MOBILE, Buyer.PASSWORD);
        // Opened with fromFlag "Pay", the back button starts MainActivity instead of just
        // returning.
        MyCouponActivity mine = Robolectric.buildActivity(MyCouponActivity.class,
                new Intent().putExtra("fromFlag", "Pay")).setup().get();
        mine.findViewById(R.id.base_title_back_btn).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(mine).getNextStartedActivity().getComponent().getClassName());
    }
}
