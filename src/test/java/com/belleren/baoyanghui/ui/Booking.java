package com.belleren.baoyanghui.ui;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.belleren.baoyanghui.Backend;
import com.belleren.baoyanghui.Constant;
import com.belleren.baoyanghui.MainActivity;
import com.belleren.baoyanghui.MyApplication;
import com.belleren.baoyanghui.R;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * Test helper of the booking tests: the seeded customer, logged in, on the home screen with
 * Nanjing (where the seeded stores are) as the city chosen before; and the screens the booking
 * flow starts, each built from the intent its caller started.
 */
final class Booking {

    private Booking() {
    }

    /** Logs in and opens the home screen; waits until the phone was located. */
    static MainActivity home() {
        Backend.login();
        RuntimeEnvironment.getApplication().getSharedPreferences(Constant.loginConfig, Context.MODE_PRIVATE).edit()
                .putString("regionId", "321").putString("regionName", "南京市")
                .putString("regionType", "2").putString("parentId", "3").commit();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Backend.await(() -> MyApplication.getInstance().getLocation() != null);
        return main;
    }

    /** The activity that the given one started last, created and resumed. */
    @SuppressWarnings("unchecked")
    static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null || !type.getName().equals(intent.getComponent().getClassName())) {
            throw new AssertionError("expected " + type.getSimpleName() + ", started: " + intent);
        }
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Home -> "find services": booking step 1 with the default car and the located address. */
    static ServiceCarInfoActivity carInfo() {
        MainActivity main = home();
        main.findViewById(R.id.body_findServices_layout).performClick();
        ServiceCarInfoActivity car = next(main, ServiceCarInfoActivity.class);
        Backend.await(() -> text(car, R.id.service_cartpye_txt).length() > 0
                && text(car, R.id.service_car_address_txt).length() > 0);
        return car;
    }

    /** Step 1 with 3000 km -> step 2, the items of the default car, loaded. */
    static ServiceCategoryActivity category() {
        ServiceCarInfoActivity car = carInfo();
        for (int i = 0; i < 3; i++) {
            car.findViewById(R.id.service_add_mileage).performClick();
        }
        car.findViewById(R.id.btn_nextstep).performClick();
        ServiceCategoryActivity items = next(car, ServiceCategoryActivity.class);
        ListView right = items.findViewById(R.id.service_category_right_listview);
        Backend.await(() -> right.getAdapter() != null && right.getAdapter().getCount() > 0);
        return items;
    }

    /** Step 2 with one oil change -> the comparison of the stores' prices, loaded. */
    static ServiceCompareActivity compare() {
        ServiceCategoryActivity items = category();
        ListView right = items.findViewById(R.id.service_category_right_listview);
        row(right, R.id.select_category_right_name, "更换机油").findViewById(R.id.service_add_mileage).performClick();
        items.findViewById(R.id.select_service_cnt).performClick();
        ServiceCompareActivity compare = next(items, ServiceCompareActivity.class);
        ListView list = compare.findViewById(R.id.store_data_Listview);
        Backend.await(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        return compare;
    }

    /** The rows' texts of view textId, top to bottom. */
    static java.util.List<String> texts(ListView list, int textId) {
        layout(list);
        java.util.List<String> texts = new java.util.ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView view = list.getChildAt(i).findViewById(textId);
            if (view != null) {
                texts.add(view.getText().toString());
            }
        }
        return texts;
    }

    static void layout(ListView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 20000);
    }

    /** The popup window shown last. */
    static android.widget.PopupWindow popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /** Lays the list out in full and returns the row whose view textId shows text. */
    static View row(ListView list, int textId, String text) {
        layout(list);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView view = list.getChildAt(i).findViewById(textId);
            if (view != null && text.equals(view.getText().toString())) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row " + text);
    }

    /** Taps the row whose view textId shows text. */
    static void tap(ListView list, int textId, String text) {
        View row = row(list, textId, text);
        int position = list.getPositionForView(row);
        list.performItemClick(row, position, list.getItemIdAtPosition(position));
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }
}
