/*
 * Covers two screens that list verification codes in unused and used tabs: one loads its lists
 * from the shopper's orders, and the other is handed both lists in its start intent. Each unused
 * row can show its code large in a dialog, and used rows hide that control. On the loading screen,
 * a row's toPage control opens the service detail or, for a coupon, the ticket page with the
 * coupon and order ids. There, tab switches and page-opening clicks go through Shopper.loaded so
 * that results are read with no separate wait.
 */
package com.belleren.baoyanghui.ui;

import static com.belleren.baoyanghui.Backend.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Parcel;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.belleren.baoyanghui.Backend;
import com.belleren.baoyanghui.R;
import com.belleren.baoyanghui.modle.unuseVerifyList;
import com.belleren.baoyanghui.modle.usedVerifyList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Map;

/** My verification codes, unused and used, the code shown large, and the orders they open. */
@RunWith(RobolectricTestRunner.class)
public class MyVerificationCodeListActivityTest {

    /**
     * The index is passed unchanged: the adapter holds only the codes (one per tab here), so row 0
     * is the first code.
     */
    static View row(android.app.Activity a, int i) {
        return Backend.row(a.<ListView>findViewById(R.id.listview), i);
    }

    @Test
    public void unusedAndUsedCodesOpenTheirOrders() {
        Shopper s = Shopper.login("0.00", 0);
        s.order(6002, 1, Shopper.daysAgo(2));
        Map<String, Object> coupon = s.order(2002, 2, Shopper.daysAgo(1));
        synchronized (s.state) {
            // Gives the used coupon a known code to look for on the used tab.
            coupon.put("verifyCode", "5550001112");
        }
        MyVerificationCodeListActivity a = Shopper.loaded(() -> Robolectric.buildActivity(MyVerificationCodeListActivity.class).setup().get());
        ListView list = a.findViewById(R.id.listview);
        // Only the service order is unused; the coupon with state 2 waits on the used tab.
        assertEquals(1, list.getAdapter().getCount());
        View unused = row(a, 0);
        assertEquals("6002418590", text(unused, R.id.tv_show_code));
        // Unused rows label their time as the booking time.
        assertEquals("预约时间:", text(unused, R.id.time_name));
        assertEquals("2015-07-02 14:00:00", text(unused, R.id.time));

        unused.findViewById(R.id.ll_show_code).performClick();
        assertEquals("6002418590", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.code_txt)).getText().toString());
        ShadowDialog.getLatestDialog().dismiss();
        Shopper.loaded(() -> unused.findViewById(R.id.toPage).performClick());
        Intent open = shadowOf(a).getNextStartedActivity();
        assertEquals(ServiceDetailActivity.class.getName(), open.getComponent().getClassName());

        Shopper.loaded(() -> a.findViewById(R.id.used).performClick());
        assertEquals(1, list.getAdapter().getCount());
        View used = row(a, 0);
        assertEquals("5550001112", text(used, R.id.tv_show_code));
        // Used coupon rows label the time as the end of validity instead.
        assertEquals("有效期：", text(used, R.id.time_name));
        assertEquals("2030-12-31 23:59:59", text(used, R.id.time));
        assertEquals(View.GONE, used.findViewById(R.id.ll_show_code).getVisibility());
        Shopper.loaded(() -> used.findViewById(R.id.toPage).performClick());
        open = shadowOf(a).getNextStartedActivity();
        assertEquals(PreferentialTicketActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("2", open.getStringExtra("coupon_id"));
        assertEquals(String.valueOf(coupon.get("orderId")), open.getStringExtra("orderId"));
    }

    /** No screen of the app opens this list; it is started here with the two lists it reads. */
    @Test
    public void handedCodesShowByTab() {
        unuseVerifyList code = new unuseVerifyList();
        code.setVerifyCode("8880001112");
        code.setEffectTime("2030-12-31 23:59:59");
        code.setUseableFlag("1");
        // The three strings go in the order CREATOR reads them, and rewinding to position 0 lets
        // it read from the first; the used row later joins the second and third as time and store.
        Parcel p = Parcel.obtain();
        p.writeString("7770001112");
        p.writeString("2015-06-20 15:00:00");
        p.writeString("宝养汇玄武旗舰店");
        p.setDataPosition(0);
        ArrayList<unuseVerifyList> unuse = new ArrayList<>();
        unuse.add(code);
        ArrayList<usedVerifyList> used = new ArrayList<>();
        used.add(usedVerifyList.CREATOR.createFromParcel(p));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VerificationCodeListActivity.class);
        intent.putParcelableArrayListExtra("unuse", unuse);
        intent.putParcelableArrayListExtra("used", used);
        // The intent names the activity and carries the lists under the keys unuse and used.
        VerificationCodeListActivity a = Robolectric.buildActivity(VerificationCodeListActivity.class, intent).setup().get();

        assertEquals("8880001112", text(row(a, 0), R.id.tv_show_code));
        row(a, 0).findViewById(R.id.ll_show_code).performClick();
        assertEquals("8880001112", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.code_txt)).getText().toString());
        a.findViewById(R.id.used).performClick();
        assertEquals("于2015-06-20 15:00:00在宝养汇玄武旗舰店消费", text(row(a, 0), R.id.time));
        assertEquals(View.GONE, row(a, 0).findViewById(R.id.ll_show_code).getVisibility());
    }
}
