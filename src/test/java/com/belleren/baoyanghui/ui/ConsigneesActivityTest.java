/*
 * Walks the address book through ConsigneesEditActivity and RegionActivity without real screen
 * switching. edit() performs a click and builds the next activity with Backend.next. back() hands
 * the editor's result code and intent to the book with receiveResult, and region() does the same
 * between the editor and the region picker. The test must keep that order, because started holds
 * the intent of the last editor opened and back() checks that the editor finished. Row indexes
 * count the list's header as 0.
 */
package com.belleren.baoyanghui.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.belleren.baoyanghui.Backend;
import com.belleren.baoyanghui.R;
import com.belleren.baoyanghui.entity.RegionEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** The address book: add (with its checks), edit, set the default, delete. */
@RunWith(RobolectricTestRunner.class)
public class ConsigneesActivityTest {

    /**
     * Both are set in the test before any helper runs; address() and the helpers rely on them.
     */
    private ConsigneesActivity book;
    private ListView rows;
    /** The intent the book opened the editor with. */
    private Intent started;

    /** The address on a row of the book (the first address is row 1, after the list's header). */
    private String address(int row) {
        return Backend.text(rows, row, R.id.dispatch_address);
    }

    /** Opens the editor from the book the way the given click does. */
    private ConsigneesEditActivity edit(Runnable click) {
        click.run();
        // Peeked rather than taken, which leaves the intent on the book's queue for Backend.next.
        started = shadowOf(book).peekNextStartedActivity();
        return Backend.next(book, ConsigneesEditActivity.class);
    }

    /** Leaves the editor and hands its answer to the book. */
    private void back(ConsigneesEditActivity edit) {
        assertTrue(edit.isFinishing());
        shadowOf(book).receiveResult(started, shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
    }

    private static void save(ConsigneesEditActivity edit, String toast) {
        edit.findViewById(R.id.search_btn).performClick();
        Backend.awaitToast(toast);
    }

    /** Picks the region through RegionActivity in its province-city-district mode. */
    static void region(ConsigneesEditActivity edit, String... names) {
        edit.findViewById(R.id.address_layout).performClick();
        // Kept so that the picker's result can be delivered as the answer to this same intent.
        Intent started = shadowOf(edit).peekNextStartedActivity();
        RegionActivity regions = Backend.next(edit, RegionActivity.class);
        ListView list = regions.findViewById(R.id.region_list);
        for (String name : names) {
            // Each level's list loads after the previous tap, so every name is waited for before
            // its row is tapped.
            Backend.await(() -> position(list, name) >= 0);
            Backend.tap(list, position(list, name));
        }
        shadowOf(edit).receiveResult(started, shadowOf(regions).getResultCode(), shadowOf(regions).getResultIntent());
    }

    private static int position(ListView list, String name) {
        // Returns -1 while the adapter is absent or has no row of that name, so the wait above
        // keeps going.
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            if (((RegionEntity) list.getAdapter().getItem(i)).getRegionName().equals(name)) {
                return i;
            }
        }
        return -1;
    }

    @Test
    public void addWithItsChecksEditSetTheDefaultAndDelete() {
        Backend.newCustomer();
        Parts.addAddress("李四", "2", "201", "20101", "南京东路1号");
        // the address picker's "编辑" button (ConsigneesActivity picking for SubmitPartOrdersActivity)
        book = Robolectric.buildActivity(ConsigneesActivity.class, new Intent().putExtra("fromFlag", "")).setup().get();
        rows = book.findViewById(R.id.consignees_list);
        Backend.await(() -> rows.getAdapter().getCount() == 3); // header, one address, footer

        ConsigneesEditActivity add = edit(() -> book.findViewById(R.id.search_btn).performClick());
        // Each save with a field missing shows that field's message, in the order the checks run:
        // name, phone, region, detail.
        save(add, "收件人不能为空");
        ((EditText) add.findViewById(R.id.address_name)).setText("赵六");
        ((EditText) add.findViewById(R.id.address_phone)).setText("1380000");
        // Seven digits fail the phone check; the eleven-digit number then passes, so the region
        // check is the next to fail.
        save(add, "请输入正确的手机号");
        ((EditText) add.findViewById(R.id.address_phone)).setText("13800000002");
        save(add, "请选择所在地区");
        region(add, "江苏省", "南京市", "玄武区");
        assertEquals("江苏省南京市玄武区", Backend.text(add, R.id.address));
        save(add, "详细地址不能为空");
        ((EditText) add.findViewById(R.id.address_detailed)).setText("北京西路2号");
        save(add, "添加成功");
        back(add);
        Backend.await(() -> rows.getAdapter().getCount() == 4);
        // The new address is row 2, after the seeded one at row 1, and shows region and detail
        // joined into one line.
        assertEquals("江苏省南京市玄武区北京西路2号", address(2));

        ConsigneesEditActivity change = edit(() -> Backend.tap(rows, 2));
        assertEquals("北京西路2号", Backend.text(change, R.id.address_detailed));
        ((EditText) change.findViewById(R.id.address_detailed)).setText("北京西路3号");
        save(change, "修改成功");
        back(change);
        Backend.await(() -> address(2).endsWith("3号"));

        // the default comes first
        ConsigneesEditActivity makeDefault = edit(() -> Backend.tap(rows, 2));
        makeDefault.findViewById(R.id.set_default_address).performClick();
        Backend.awaitToast("设置成功");
        assertEquals("当前默认收货地址", Backend.text(makeDefault, R.id.set_default_address));
        makeDefault.onBackPressed();
        back(makeDefault);
        // Once it is the default, the edited address moves up to row 1.
        Backend.await(() -> address(1).endsWith("3号"));

        // The long-press goes straight to the listener with the adapter's view of row 2, which
        // after the default change is the seeded address.
        rows.getOnItemLongClickListener().onItemLongClick(rows, rows.getAdapter().getView(2, null, rows), 2, 0);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Backend.awaitToast("删除成功");
        assertEquals(3, rows.getAdapter().getCount());
        book.onBackPressed();
        // Leaving the book answers with result code 22.
        assertEquals(22, shadowOf(book).getResultCode());
    }
}
