/*
 * Reaches a car's maintenance records by the user's path: my center's record entry opens the car
 * list, a car row opens MemberDetailActivity, and a record row opens ServiceRecordDetailActivity.
 * Each hop is built from the intent the previous screen started, and each list is awaited until
 * its adapter is set. The tests check two records' details, paging 20 records at a time through
 * the list footer, and the empty text for a new customer's car.
 */
package com.belleren.baoyanghui.ui;

import static com.belleren.baoyanghui.Backend.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.belleren.baoyanghui.Backend;
import com.belleren.baoyanghui.R;
import com.belleren.baoyanghui.ui.widget.XListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A car's paged maintenance records (MemberDetailActivity) and one record (ServiceRecordDetailActivity). */
@RunWith(RobolectricTestRunner.class)
public class MemberDetailActivityTest {

    /** My center's 保养记录 opens my cars in the records mode; tapping car i opens its records. */
    private static MemberDetailActivity openRecords(int i) {
        MyCenterActivity center = Robolectric.buildActivity(MyCenterActivity.class).setup().get();
        center.findViewById(R.id.my_record_layout).performClick();
        MyCarInfoActivity cars = Backend.next(center, MyCarInfoActivity.class);
        ListView carList = cars.findViewById(R.id.my_car_list);
        Backend.await(() -> carList.getAdapter() != null);
        // The add-car image is hidden in the records mode, so INVISIBLE shows the center's entry
        // set that mode.
        assertEquals(View.INVISIBLE, cars.findViewById(R.id.my_car_add_img).getVisibility());
        MyCarInfoActivityTest.row(cars, i).performClick();
        Intent next = shadowOf(cars).getNextStartedActivity();
        MemberDetailActivity m = Robolectric.buildActivity(MemberDetailActivity.class, next).setup().get();
        XListView list = m.findViewById(R.id.listview);
        Backend.await(() -> list.getAdapter() != null);
        return m;
    }

    /** Taps the record row whose mileage reads km (the header row comes first); the record screen. */
    private static ServiceRecordDetailActivity openRecord(MemberDetailActivity m, String km) {
        // The row is found by its mileage_txt text, so the header row needs no index arithmetic.
        Backend.tap(m.<XListView>findViewById(R.id.listview), R.id.mileage_txt, km);
        ServiceRecordDetailActivity d = Backend.next(m, ServiceRecordDetailActivity.class);
        // The order id stays empty until the record's details arrive, so a non-empty id means the
        // answer was bound.
        Backend.await(() -> text(d.getWindow().getDecorView(), R.id.order_id_value).length() > 0);
        return d;
    }

    @Test
    public void recordsOfACarOpenOneByOne() {
        Backend.login();
        MemberDetailActivity m = openRecords(0);
        assertEquals("苏A12345", text(m.getWindow().getDecorView(), R.id.car_name_txt));
        assertEquals("2014 一汽-大众 大众 速腾 1.4T 自动豪华型", text(m.getWindow().getDecorView(), R.id.model_txt));

        ServiceRecordDetailActivity third = openRecord(m, "15200 km");
        View v = third.getWindow().getDecorView();
        assertEquals("保养记录详情", text(v, R.id.contact_title));
        assertEquals("00009002", text(v, R.id.order_id_value));
        assertEquals("已完成", text(v, R.id.order_status_value));
        assertEquals("第三方订单", text(v, R.id.order_pay_type));
        assertEquals("528.00元", text(v, R.id.order_all_price));
        // The detail screen puts two spaces between the number and km, unlike the list's "15200
        // km".
        assertEquals("15200  km", text(v, R.id.mile_txt));
        LinearLayout items = third.findViewById(R.id.service_item_layout);
        assertEquals(5, items.getChildCount());
        assertEquals("空气滤清器", text(items.getChildAt(2), R.id.order_title1));
        // contact_back finishes only the record screen; the list screen stays usable for the next
        // tap.
        third.findViewById(R.id.contact_back).performClick();
        assertTrue(third.isFinishing());

        ServiceRecordDetailActivity own = openRecord(m, "15000 km");
        v = own.getWindow().getDecorView();
        assertEquals("00006001", text(v, R.id.order_id_value));
        assertEquals("已完成", text(v, R.id.order_status_value));
        assertEquals("余额", text(v, R.id.order_pay_type));
        assertEquals("80.00元", text(v, R.id.order_all_price));
        assertEquals(2, ((LinearLayout) own.findViewById(R.id.service_item_layout)).getChildCount());
    }

    @Test
    public void recordsComeTwentyAPage() {
        Backend.login();
        MemberDetailActivity m = openRecords(1);
        XListView list = m.findViewById(R.id.listview);
        ListAdapter rows = list.getAdapter();
        // One header, a first page of 20 records and one footer give 22 rows.
        assertEquals(1 + 20 + 1, rows.getCount());
        View footer = rows.getView(rows.getCount() - 1, null, list);
        assertEquals(View.VISIBLE, footer.findViewById(R.id.footer_content).getVisibility());

        // The footer loads page two; this car has 22 records, so the count becomes 1 + 22 + 1 = 24
        // and the footer hides its content with nothing left. The same footer view is checked
        // again, so the list must update that one view.
        footer.performClick();
        Backend.await(() -> list.getAdapter().getCount() == 1 + 22 + 1);
        assertEquals(View.GONE, footer.findViewById(R.id.footer_content).getVisibility());
        // With the header at 0, position 22 is the last record, dated 2013-10-15.
        assertEquals("2013-10-15", text(rows.getView(22, null, list), R.id.maintain_time_txt));
    }

    @Test
    public void aCarWithoutRecordsSaysSo() {
        // A fresh customer with one added car has no records, so car 0 is that car and its list
        // shows the empty text.
        Backend.newCustomer();
        CarsFixture.addCar(CarsFixture.SAGITAR, CarsFixture.plate());
        MemberDetailActivity m = openRecords(0);
        assertEquals(View.VISIBLE, m.findViewById(R.id.empty_tv).getVisibility());
    }
}
