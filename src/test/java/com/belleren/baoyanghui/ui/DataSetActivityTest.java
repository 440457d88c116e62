/*
 * Drives the reminder-date screen end to end. A new customer with one car opens the key detection
 * screen, whose search button starts DataSetActivity for a result. Two of the four items get a
 * date ten days ahead, each with a different lead time. After returning, the detection screen's
 * reminder rows show that date, coloured by whether the lead time already covers it. The helper
 * set() performs one dialog round and is called only after the list's adapter is present.
 */
package com.belleren.baoyanghui.ui;

import static com.belleren.baoyanghui.Backend.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.belleren.baoyanghui.Backend;
import com.belleren.baoyanghui.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Calendar;

/** The default car's reminder items: set a date and a lead time; the check then reports what is due. */
@RunWith(RobolectricTestRunner.class)
public class DataSetActivityTest {

    /**
     * Looked up afresh on each call through Backend.row, matching the item_name text, so each
     * assertion reads the current row.
     */
    private static View row(DataSetActivity d, String name) {
        return Backend.row(d.<ListView>findViewById(R.id.list), R.id.item_name, name);
    }

    /** Taps the item's row, turns the wheels to date (y, m, d), picks the lead time and confirms. */
    private static void set(DataSetActivity d, String name, int[] date, int leadId) {
        // Scans every adapter position for the item name. Without a break the last match wins, and
        // if the name is absent position stays -1, so the name must be one of the listed items.
        ListView list = d.findViewById(R.id.list);
        int position = -1;
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (text(list.getAdapter().getView(i, null, list), R.id.item_name).equals(name)) {
                position = i;
            }
        }
        // A click on the row opens the date dialog, which is read back at once as the latest
        // AlertDialog.
        list.performItemClick(null, position, position);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((NumberPicker) dialog.findViewById(R.id.year)).setValue(date[0]);
        ((NumberPicker) dialog.findViewById(R.id.month)).setValue(date[1]);
        ((NumberPicker) dialog.findViewById(R.id.day)).setValue(date[2]);
        // leadId selects one lead-time option in the dialog, e.g. R.id.three_week, whose label the
        // row then shows as 提前三周提醒.
        dialog.findViewById(leadId).performClick();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the main looper's pending work so the confirmation is processed before waiting for
        // the success toast.
        shadowOf(Looper.getMainLooper()).idle();
        Backend.await(() -> ShadowToast.showedToast("设置成功"));
        // Clearing the toasts keeps the next call's wait from matching this toast.
        ShadowToast.reset();
    }

    @Test
    public void remindersAreSetAndTheCheckReportsThemDue() {
        Backend.newCustomer();
        CarsFixture.addCar(CarsFixture.SAGITAR, CarsFixture.plate());
        KeyDetectionActivity k = KeyDetectionActivityTest.openFromHome();
        k.findViewById(R.id.search_btn_img).performClick();
        // The search button starts DataSetActivity for a result. Its intent is used both to build
        // the activity and later to deliver the result back.
        ShadowActivity.IntentForResult settings = shadowOf(k).getNextStartedActivityForResult();
        DataSetActivity d = Robolectric.buildActivity(DataSetActivity.class, settings.intent).setup().get();
        ListView list = d.findViewById(R.id.list);
        // The adapter appears only once the data arrives, so the checks wait for it.
        Backend.await(() -> list.getAdapter() != null);
        assertEquals("提醒日期设置", ((TextView) d.findViewById(R.id.title1_txt)).getText().toString());
        assertEquals(4, list.getAdapter().getCount());

        Calendar in10Days = Calendar.getInstance();
        in10Days.add(Calendar.DATE, 10);
        // Calendar.MONTH counts from 0, so 1 is added to match the month wheel; e.g. a date in
        // March gives {year, 3, day}.
        int[] date = { in10Days.get(Calendar.YEAR), in10Days.get(Calendar.MONTH) + 1, in10Days.get(Calendar.DATE) };
        // The expected row text uses the yyyy-MM-dd form, the same text the wait below compares
        // against.
        String day = new SimpleDateFormat("yyyy-MM-dd").format(in10Days.getTime());
        set(d, "车辆年检", date, R.id.three_week);
        Backend.await(() -> text(row(d, "车辆年检"), R.id.data).equals(day));
        assertEquals("提前三周提醒", text(row(d, "车辆年检"), R.id.remind_data));
        set(d, "交强险到期", date, R.id.one_week);
        Backend.await(() -> text(row(d, "交强险到期"), R.id.data).equals(day));
        assertEquals("提前一周提醒", text(row(d, "交强险到期"), R.id.remind_data));

        // back_img leaves the settings. receiveResult then hands the detection screen a cancelled
        // result before awaitScore waits for it to update.
        d.findViewById(R.id.back_img).performClick();
        shadowOf(k).receiveResult(settings.intent, Activity.RESULT_CANCELED, null);
        KeyDetectionActivityTest.awaitScore(k);
        TextView inspection = KeyDetectionActivityTest.rowOf(k, R.id.data_reminder, "车辆年检");
        assertEquals(day, inspection.getText().toString());
        // Ten days away lies within the three-week lead, and the test expects that row in
        // bg_main_color. With a one-week lead the same date is not yet inside the window, and the
        // insurance row is expected green.
        assertEquals(k.getResources().getColor(R.color.bg_main_color), inspection.getCurrentTextColor());
        TextView insurance = KeyDetectionActivityTest.rowOf(k, R.id.data_reminder, "交强险到期");
        assertEquals(k.getResources().getColor(R.color.green), insurance.getCurrentTextColor());
    }
}
