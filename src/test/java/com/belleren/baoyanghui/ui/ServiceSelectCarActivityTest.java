/*
 * Tests picking one of the customer's cars for a booking. The booking screen starts
 * ServiceSelectCarActivity for a result. The test builds the picker from that request intent,
 * checks the listed cars and the mark on the car now booked, then taps another car. It then feeds
 * the picker's result, code 2 with a carInfo extra, back into the booking, which shows the new
 * plate.
 */
package com.belleren.baoyanghui.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.belleren.baoyanghui.Backend;
import com.belleren.baoyanghui.R;
import com.belleren.baoyanghui.entity.MyCarInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/** Pick one of my cars for a booking. */
@RunWith(RobolectricTestRunner.class)
public class ServiceSelectCarActivityTest {

    /**
     * Finds the row of the car list whose car_num text is the given plate.
     */
    private static View row(ServiceSelectCarActivity s, String plate) {
        return Backend.row(s.<ListView>findViewById(R.id.car_listView), R.id.car_num, plate);
    }

    @Test
    public void theBookingTakesThePickedCar() {
        Backend.login();
        ServiceCarInfoActivity booking = Robolectric.buildActivity(ServiceCarInfoActivity.class,
                new Intent().putExtra("service", "all")).setup().get();
        TextView plate = booking.findViewById(R.id.mycenter_service_num);
        // The default car's plate appears only after the booking screen's request has answered.
        Backend.await(() -> plate.getText().toString().equals("苏A12345"));

        booking.findViewById(R.id.service_carnumberstyle_linear).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(booking).getNextStartedActivityForResult();
        ServiceSelectCarActivity s = Robolectric.buildActivity(ServiceSelectCarActivity.class, pick.intent).setup().get();
        ListView list = s.findViewById(R.id.car_listView);
        // The car list is set asynchronously, so the test waits for its adapter.
        Backend.await(() -> list.getAdapter() != null);
        assertEquals("车辆选择", ((TextView) s.findViewById(R.id.title1_txt)).getText().toString());
        assertEquals(2, list.getAdapter().getCount());
        // Only the car currently on the booking has its select icon shown.
        assertEquals(View.VISIBLE, row(s, "苏A12345").findViewById(R.id.select_car_icon).getVisibility());
        View other = row(s, "苏A67890");
        assertEquals(View.GONE, other.findViewById(R.id.select_car_icon).getVisibility());
        assertEquals("2013-09-01", ((TextView) other.findViewById(R.id.car_roadtime)).getText().toString());

        // The top button leads to the car management screen.
        s.findViewById(R.id.top_edit_btn).performClick();
        assertEquals(MyCarInfoActivity.class.getName(), shadowOf(s).getNextStartedActivity().getComponent().getClassName());

        // Tapping a row picks that car at once, setting the result and finishing the picker.
        other.performClick();
        assertTrue(s.isFinishing());
        assertEquals(2, shadowOf(s).getResultCode());
        Intent result = shadowOf(s).getResultIntent();
        assertEquals("苏A67890", ((MyCarInfo) result.getSerializableExtra("carInfo")).getLicenseNumber());
        // The booking reads carInfo from the result and shows the picked car's plate.
        shadowOf(booking).receiveResult(pick.intent, 2, result);
        assertEquals("苏A67890", plate.getText().toString());
    }
}
