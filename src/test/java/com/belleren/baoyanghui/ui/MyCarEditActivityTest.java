/*
 * Robolectric tests for the add/edit car screen, driven through the list screen's own intents or
 * hand-built ones. pickCorolla fills the whole form the way a user would: the brand dialog, then
 * the series, year and model lists that open one after another, then the road-date wheels. Each
 * test starts from a fresh backend session: a new customer, an existing customer with two cars, or
 * a guest. The tests then check the form fields, the toasts, the result code handed back to the
 * list, and the intent passed on to booking.
 */
package com.belleren.baoyanghui.ui;

import static com.belleren.baoyanghui.Backend.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.belleren.baoyanghui.Backend;
import com.belleren.baoyanghui.MyApplication;
import com.belleren.baoyanghui.R;
import com.belleren.baoyanghui.entity.MyCarInfo;
import com.belleren.baoyanghui.ui.widget.CarBrandSelectDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Add or edit a car with the brand, series, year and model pickers, road date and plate; set the default. */
@RunWith(RobolectricTestRunner.class)
public class MyCarEditActivityTest {

    /** Waits for the next list dialog (brand dialog or MyListDialog) and taps its row showing name. */
    private static void pick(int listId, String name) {
        // Waits until the latest dialog is showing, holds the list with listId, and has a row
        // matching name. Opening the next list follows the previous tap, so it cannot be assumed
        // to be ready at once.
        Backend.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(listId) != null
                && row((ListView) ShadowDialog.getLatestDialog().findViewById(listId), name) >= 0);
        // Looked up again after the wait, because the dialog may have been replaced while waiting.
        ListView list = ShadowDialog.getLatestDialog().findViewById(listId);
        Backend.tap(list, row(list, name));
    }

    private static int row(ListView list, String name) {
        // The brand dialog's rows show the name in brand_name_txt, and the other lists use
        // textView. A negative result means no match, which pick waits out.
        return Backend.position(list, list.getId() == R.id.brand_listview ? R.id.brand_name_txt : R.id.textView, name);
    }

    /** Brand, then the chained series, year and model lists; road date 2015-03-01. */
    private static void pickCorolla(MyCarEditActivity a) {
        // The series, year and model lists open in turn after the brand is chosen, so the four
        // picks must stay in this order.
        a.findViewById(R.id.mycar_brand_layout).performClick();
        // The series, year and model lists open in turn after the brand is chosen, so the four
        // picks must stay in this order.
        Backend.await(() -> ShadowDialog.getLatestDialog() instanceof CarBrandSelectDialog);
        pick(R.id.brand_listview, "丰田");
        pick(R.id.dialog_Listview, "一汽丰田 卡罗拉");
        pick(R.id.dialog_Listview, "2014");
        pick(R.id.dialog_Listview, "1.6L 自动GL");
        // The road-date dialog is read from its wheels: year 2015, month 3, day 1 gives
        // "2015-03-01" once confirmed.
        a.findViewById(R.id.mycar_raodtime_layout).performClick();
        AlertDialog date = ShadowAlertDialog.getLatestAlertDialog();
        View wheels = shadowOf(date).getView();
        ((NumberPicker) wheels.findViewById(R.id.year)).setValue(2015);
        ((NumberPicker) wheels.findViewById(R.id.month)).setValue(3);
        ((NumberPicker) wheels.findViewById(R.id.day)).setValue(1);
        // The road-date dialog is read from its wheels: year 2015, month 3, day 1 gives
        // "2015-03-01" once confirmed.
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs work posted to the main looper so the date field is updated before callers assert
        // on it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void addsACarFromMyCarsAndTheListShowsIt() {
        Backend.newCustomer();
        MyCarInfoActivity cars = MyCarInfoActivityTest.open();
        cars.findViewById(R.id.my_car_add_img).performClick();
        ShadowActivity.IntentForResult add = shadowOf(cars).getNextStartedActivityForResult();
        // Built with the intent the list actually started, so the screen sees the list's add
        // extras and no "car".
        MyCarEditActivity a = Robolectric.buildActivity(MyCarEditActivity.class, add.intent).setup().get();
        assertEquals("添加车型", text(a, R.id.title1_txt));
        // A new car has no default button; it appears only when editing.
        assertEquals(View.GONE, a.findViewById(R.id.set_default_car).getVisibility());

        pickCorolla(a);
        assertEquals("丰田", text(a, R.id.tv_mycar_brand));
        assertEquals("一汽丰田 卡罗拉", text(a, R.id.mycar_series_name));
        assertEquals("2014", text(a, R.id.mycar_style_name));
        assertEquals("1.6L 自动GL", text(a, R.id.mycar_type_name));
        assertEquals("2015-03-01", text(a, R.id.mycar_raod_time));
        // The plate is typed with a space after the third character. The next assertion shows the
        // field keeps it without the space.
        String plate = CarsFixture.plate();
        ((EditText) a.findViewById(R.id.mycar_number)).setText(plate.substring(0, 3) + " " + plate.substring(3));
        assertEquals(plate, text(a, R.id.mycar_number));
        // After a successful add, the form is cleared rather than closed, so another car can be
        // entered.
        a.findViewById(R.id.btn_save).performClick();
        Backend.await(() -> ShadowToast.showedToast("添加成功"));
        assertEquals("", text(a, R.id.tv_mycar_brand));
        assertEquals("", text(a, R.id.mycar_number));

        // The top back layout finishes with EDIT_CAR_REQUST as the result code. The list is fed
        // that result by hand and must reload to one row.
        a.findViewById(R.id.top_btn_layout).performClick();
        assertTrue(a.isFinishing());
        assertEquals(MyCarInfoActivity.EDIT_CAR_REQUST, shadowOf(a).getResultCode());
        shadowOf(cars).receiveResult(add.intent, shadowOf(a).getResultCode(), null);
        ListView list = cars.findViewById(R.id.my_car_list);
        Backend.await(() -> list.getAdapter().getCount() == 1);
        View row = MyCarInfoActivityTest.row(cars, 0);
        assertEquals(plate, text(row, R.id.my_car_no_txt));
        // The info line joins year, maker and series, and model. As the customer's only car, it is
        // marked default.
        assertEquals("2014 一汽丰田 丰田 卡罗拉 1.6L 自动GL", text(row, R.id.my_car_info_txt));
        assertEquals(View.VISIBLE, row.findViewById(R.id.my_default_car).getVisibility());
    }

    @Test
    public void aWrongOrTakenPlateIsRefused() {
        Backend.newCustomer();
        // Carries the same "myCar" extra the list puts on its add intent.
        Intent intent = new Intent().putExtra("myCar", "myCar");
        MyCarEditActivity a = Robolectric.buildActivity(MyCarEditActivity.class, intent).setup().get();
        EditText plate = a.findViewById(R.id.mycar_number);

        // A too-short plate is refused before any car is picked, and the toast is already shown
        // without waiting.
        plate.setText("苏A123");
        a.findViewById(R.id.btn_save).performClick();
        assertEquals("请输入正确的车牌号", ShadowToast.getTextOfLatestToast());

        pickCorolla(a);
        // The test expects the backend to hold this plate already, so a complete form is still
        // refused.
        plate.setText("苏A12345");
        a.findViewById(R.id.btn_save).performClick();
        // the plate check and the add run side by side: both refuse
        Backend.awaitToast("车牌号存在，请跟换车牌号");
        Backend.awaitToast("车牌号已存在");
        // Neither refusal closes the screen.
        assertFalse(a.isFinishing());
    }

    @Test
    public void editsACarAndMakesItTheDefault() {
        Backend.newCustomer();
        CarsFixture.addCar(CarsFixture.SAGITAR, CarsFixture.plate());
        CarsFixture.addCar(CarsFixture.COROLLA, CarsFixture.plate());
        MyCarInfoActivity cars = MyCarInfoActivityTest.open();
        // Row 1 is the Corolla added second, as the brand shown below confirms; its "car" extra
        // prefills the form.
        MyCarInfoActivityTest.row(cars, 1).performClick();
        ShadowActivity.IntentForResult edit = shadowOf(cars).getNextStartedActivityForResult();
        MyCarEditActivity a = Robolectric.buildActivity(MyCarEditActivity.class, edit.intent).setup().get();
        assertEquals("编辑车型", text(a, R.id.title1_txt));
        assertEquals("丰田", text(a, R.id.tv_mycar_brand));
        assertEquals("2015-03-01", text(a, R.id.mycar_raod_time));

        Button setDefault = a.findViewById(R.id.set_default_car);
        // Setting the default changes the button to "当前默认车型" and disables it. It also updates the
        // application's default car to this car's id.
        setDefault.performClick();
        Backend.await(() -> ShadowToast.showedToast("设置成功"));
        assertEquals("当前默认车型", setDefault.getText().toString());
        assertFalse(setDefault.isEnabled());
        MyCarInfo car = (MyCarInfo) edit.intent.getSerializableExtra("car");
        assertEquals(car.getCarId(), MyApplication.getInstance().getmDefaultCar().getCarId());

        // Saving with a fresh plate closes the screen with "修改成功". The list, given the result,
        // must then show the new plate in row 0, where the default car is listed.
        String plate = CarsFixture.plate();
        ((EditText) a.findViewById(R.id.mycar_number)).setText(plate);
        a.findViewById(R.id.btn_save).performClick();
        Backend.await(() -> a.isFinishing());
        assertTrue(ShadowToast.showedToast("修改成功"));
        assertEquals(MyCarInfoActivity.EDIT_CAR_REQUST, shadowOf(a).getResultCode());
        shadowOf(cars).receiveResult(edit.intent, shadowOf(a).getResultCode(), null);
        // Saving with a fresh plate closes the screen with "修改成功". The list, given the result,
        // must then show the new plate in row 0, where the default car is listed.
        Backend.await(() -> plate.equals(text(MyCarInfoActivityTest.row(cars, 0), R.id.my_car_no_txt)));
    }

    @Test
    public void aGuestsCarGoesOnToTheBooking() {
        // A started backend with no customer, so the car belongs to a guest.
        Backend.start();
        Intent intent = new Intent().putExtra("service", "all");
        MyCarEditActivity a = Robolectric.buildActivity(MyCarEditActivity.class, intent).setup().get();
        pickCorolla(a);
        String plate = CarsFixture.plate();
        ((EditText) a.findViewById(R.id.mycar_number)).setText(plate);
        // For a guest, saving finishes the screen and opens ServiceCarInfoActivity. The picked car
        // travels as "carInfo", and the "service" extra is forwarded unchanged.
        a.findViewById(R.id.btn_save).performClick();
        Backend.await(() -> a.isFinishing());
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(ServiceCarInfoActivity.class.getName(), next.getComponent().getClassName());
        MyCarInfo car = (MyCarInfo) next.getSerializableExtra("carInfo");
        assertEquals(plate, car.getLicenseNumber());
        assertEquals(CarsFixture.COROLLA, car.getLiyangId());
        assertEquals("2015-03-01", car.getBuyDate());
        assertEquals("all", next.getStringExtra("service"));
    }
}
