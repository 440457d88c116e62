/*
 * Follows one paid booking through my services. It shows once among unused services, and its
 * detail shows the stored verify code. After the order's status is set to 2, it appears under the
 * used tab of a freshly opened screen.
 */
package com.belleren.baoyanghui.ui;

import static com.belleren.baoyanghui.Backend.rows;
import static org.junit.Assert.assertEquals;

import android.widget.ListView;

import com.belleren.baoyanghui.Backend;
import com.belleren.baoyanghui.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** My services, unused and used; a booked service with its code. */
@RunWith(RobolectricTestRunner.class)
public class MyServicesActivityTest {

    @Test
    public void aPaidServiceShowsWithItsCodeAndMovesToUsed() {
        String orderId = Booking.paid();
        MyServicesActivity services = Robolectric.buildActivity(MyServicesActivity.class).setup().get();
        ListView list = services.findViewById(R.id.my_list);
        Backend.await(() -> rows(list) == 1);
        // Finds the row by its service name text, not by position.
        android.view.View row = Backend.row(list, R.id.service_name_txt, "宝养汇玄武旗舰店");

        int position = list.getPositionForView(row);
        list.performItemClick(row, position, 0);
        ServiceDetailActivity detail = Backend.next(services, ServiceDetailActivity.class);
        Backend.await(() -> Backend.text(detail, R.id.code_txt).length() > 0);
        assertEquals(String.valueOf(Backend.order(orderId).get("verifyCode")),
                Backend.text(detail, R.id.code_txt).replace(" ", ""));

        Backend.setOrder(orderId, "orderStatus", 2L); // the store has done the service
        MyServicesActivity again = Robolectric.buildActivity(MyServicesActivity.class).setup().get();
        ListView unused = again.findViewById(R.id.my_list);
        // Waits for the first load to fill the list before switching tabs; the same ListView then
        // shows the used service.
        Backend.await(() -> unused.getAdapter() != null);
        again.findViewById(R.id.used_service_btn).performClick();
        Backend.await(() -> rows(unused) == 1);
        Backend.row(unused, R.id.service_name_txt, "宝养汇玄武旗舰店");
    }
}
