/*
 * Tests of the first booking step, where the user chooses a car, sets the mileage and gives an
 * address before moving on to the service items. Most tests start from Booking helpers that reach
 * this screen logged in with a default car; others arrive through the main screen's bottom bar.
 * The next button checks rules in order: mileage must be above zero, and a changed address must
 * first be geocoded. Only after both checks does it start ServiceCategoryActivity with car,
 * mileage, service and gps extras. Car changes return from ServiceSelectCarActivity as a result
 * and are passed back by hand.
 */
package com.belleren.baoyanghui.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.belleren.baoyanghui.Backend;
import com.belleren.baoyanghui.R;
import com.belleren.baoyanghui.entity.MyCarInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Booking step 1: car, mileage, address. */
@RunWith(RobolectricTestRunner.class)
public class ServiceCarInfoActivityTest {

    @Test
    public void defaultCarMileageAndAddressGoOnToTheItems() {
        // Booking.carInfo opens the screen with the customer's default car already filled in.
        ServiceCarInfoActivity car = Booking.carInfo();
        assertEquals("苏A12345", Backend.text(car, R.id.mycenter_service_num));
        assertTrue(Backend.text(car, R.id.service_cartpye_txt).contains("速腾"));

        // The mileage starts at 0, so the first press is refused with a toast and starts nothing.
        car.findViewById(R.id.btn_nextstep).performClick();
        assertEquals("里程不能为0", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(car).getNextStartedActivity());

        // Each add press raises the mileage by 1000, so three presses give 3000.
        for (int i = 0; i < 3; i++) {
            car.findViewById(R.id.service_add_mileage).performClick();
        }
        assertEquals("3000", Backend.text(car, R.id.service_mileage_txt));
        car.findViewById(R.id.btn_nextstep).performClick();
        Intent next = shadowOf(car).getNextStartedActivity();
        assertEquals(ServiceCategoryActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("3000", next.getStringExtra("car_mileage"));
        assertEquals("all", next.getStringExtra("service"));
        assertEquals("苏A12345", ((MyCarInfo) next.getSerializableExtra("carInfo")).getLicenseNumber());
        // gps holds comma-separated parts, two in this case, built from the current position.
        assertEquals(2, next.getStringExtra("gps").split(",").length);
    }

    @Test
    public void theBottomBarsBookingGoesOnToTheItems() {
        // The bottom bar's booking button leads to the same screen as the other booking paths.
        com.belleren.baoyanghui.MainActivity main = Booking.home();
        main.findViewById(R.id.bottom_service_layout).performClick();
        ServiceCarInfoActivity car = Backend.next(main, ServiceCarInfoActivity.class);
        // The address is filled in asynchronously from the location; next is tapped only after it
        // appears, so the address check can pass.
        Backend.await(() -> Backend.text(car, R.id.service_car_address_txt).length() > 0);
        Booking.items(car);
        // The whole flow through to the items must run without the generic request-failure toast.
        assertFalse(ShadowToast.showedToast("请求失败，请稍后重试"));
    }

    @Test
    public void theBottomBarsBookingOfACarWithoutMaintenanceListsTheServices() {
        com.belleren.baoyanghui.MainActivity main = Booking.home();
        String plate = CarsFixture.plate();
        // A second car whose model has no maintenance items is added; the booking then switches to
        // it through the car picker.
        CarsFixture.addCar("1013", plate); // model 112 (福克斯 2015), which has no maintenance items
        main.findViewById(R.id.bottom_service_layout).performClick();
        ServiceCarInfoActivity car = Backend.next(main, ServiceCarInfoActivity.class);
        Backend.await(() -> Backend.text(car, R.id.service_car_address_txt).length() > 0);
        // Picking a car is a start-for-result, so the test builds the picker from the request
        // intent and delivers the picker's result with code 2.
        car.findViewById(R.id.service_carnumberstyle_linear).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(car).getNextStartedActivityForResult();
        ServiceSelectCarActivity cars = Robolectric.buildActivity(ServiceSelectCarActivity.class, pick.intent).setup().get();
        ListView carList = cars.findViewById(R.id.car_listView);
        Backend.await(() -> carList.getAdapter() != null);
        Backend.row(carList, R.id.car_num, plate).performClick();
        shadowOf(car).receiveResult(pick.intent, 2, shadowOf(cars).getResultIntent());
        assertTrue(Backend.text(car, R.id.service_cartpye_txt).contains("福克斯"));

        car.findViewById(R.id.service_add_mileage).performClick();
        car.findViewById(R.id.btn_nextstep).performClick();
        ServiceCategoryActivity items = Backend.next(car, ServiceCategoryActivity.class);
        ListView left = items.findViewById(R.id.service_category_left_listview);
        Backend.await(() -> left.getAdapter() != null && left.getAdapter().getCount() > 0);
        // For a model without maintenance items, the category screen warns and lists only the
        // service categories.
        assertTrue(ShadowToast.showedToast("该车型没有保养项目"));
        assertFalse(ShadowToast.showedToast("请求失败，请稍后重试"));
        assertEquals(java.util.Arrays.asList("洗车", "美容", "轮胎", "代办", "改装"), Backend.texts(left, R.id.select_category_left_name));
        // The loading dialog must have closed, so no request is left hanging.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void aChangedAddressIsLookedUpFirst() {
        ServiceCarInfoActivity car = Booking.carInfo();
        car.findViewById(R.id.service_add_mileage).performClick();
        EditText address = car.findViewById(R.id.service_car_address_txt);

        // An address that cannot be geocoded stops the booking with a toast that carries the
        // geocoder's code, here 0.
        address.setText("无此地址路999号");
        car.findViewById(R.id.btn_nextstep).performClick();
        Backend.awaitToast("对不起，您输入的地址无法定位，请重新输入 高德Code: 0");
        assertNull(shadowOf(car).getNextStartedActivity());

        address.setText("中山路100号");
        car.findViewById(R.id.btn_nextstep).performClick();
        // Geocoding answers asynchronously, so the test waits with peek, which leaves the intent
        // in place for the get below.
        Backend.await(() -> shadowOf(car).peekNextStartedActivity() != null);
        String gps = shadowOf(car).getNextStartedActivity().getStringExtra("gps");
        // The gps extra ends with the full geocoded address of the entered street.
        assertTrue(gps, gps.endsWith("南京市玄武区中山路100号"));
    }
}
