package com.belleren.baoyanghui.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.belleren.baoyanghui.Backend;
import com.belleren.baoyanghui.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The parts of a type: sort and filter. */
@RunWith(RobolectricTestRunner.class)
public class SeekPartActivityTest {

    static String title(ListView list, int position) {
        return Backend.text(list, position, R.id.coupon_name);
    }

    /** The rows of the part list without its footer. */
    static int rows(ListView list) {
        return list.getAdapter() == null ? 0 : list.getAdapter().getCount() - list.getFooterViewsCount();
    }

    /** The open drop-down's list (sort or filter). */
    static ListView dropDown() {
        return Backend.popup().getContentView().findViewById(R.id.listview);
    }

    /** Picks a row of the open list dialog (MyListDialog). */
    static void pickInDialog(int position) {
        Backend.tap(ShadowDialog.getLatestDialog().findViewById(R.id.dialog_Listview), position);
    }

    @Test
    public void sortAndFilterTheTypesParts() {
        Backend.start();
        // PartsCategoryActivity, leaf "机油"
        Intent intent = new Intent().putExtra("fromFlag", "AllClass").putExtra("typeId", "111").putExtra("typeName", "机油")
                .putExtra("isAdd", false).putExtra("yuyue", false).putExtra("isFromCategory", true);
        SeekPartActivity activity = Robolectric.buildActivity(SeekPartActivity.class, intent).setup().get();
        ListView list = activity.findViewById(R.id.data_Listview);
        Backend.await(() -> rows(list) > 0);
        // the oils sold in the current city, best sellers first
        assertEquals(5, rows(list));
        assertEquals("嘉实多 磁护 半合成机油 5W-30", title(list, 0));

        activity.findViewById(R.id.all_area).performClick();
        Backend.tap(dropDown(), 2); // 价格最低
        Backend.await(() -> rows(list) == 5 && title(list, 1).startsWith("壳牌"));
        assertEquals("价格最低", Backend.text(activity, R.id.all_area_txt));

        // filter: brand (row 1 after the car row), then confirm
        activity.findViewById(R.id.all_class).performClick();
        Backend.tap(dropDown(), 1);
        pickInDialog(1); // 壳牌
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.filter_service_btn).performClick();
        Backend.await(() -> rows(list) == 3);
        assertEquals("壳牌 超凡喜力 全合成机油 5W-40", title(list, 0));

        Backend.tap(list, 0);
        Intent detail = Backend.started(activity, PartDetailActivity.class);
        assertEquals("202", detail.getStringExtra("priceId"));
    }
}
