/*
 * Exercises the instant check from the home tile: openFromHome waits for the application to hold a
 * default car, clicks the tile and builds KeyDetectionActivity from the recorded intent, and check
 * enters a mileage in the ring's dialog and waits for a score. rowOf and awaitScore read results
 * back, so the tests assert on what a second visit shows as well as on the first check. Both tests
 * log in before the home screen loads the default car.
 */
package com.belleren.baoyanghui.ui;

import static com.belleren.baoyanghui.Backend.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.belleren.baoyanghui.Backend;
import com.belleren.baoyanghui.MainActivity;
import com.belleren.baoyanghui.MyApplication;
import com.belleren.baoyanghui.R;
import com.belleren.baoyanghui.ui.widget.CarMileageDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;

/** One-tap check of the default car by mileage: score, due reminders, parts to replace; the last check kept per car. */
@RunWith(RobolectricTestRunner.class)
public class KeyDetectionActivityTest {

    /** The home screen loads the default car; its "instant check" tile opens the check. */
    static KeyDetectionActivity openFromHome() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Polls the application singleton until the home screen's load has set the default car,
        // and only then taps the tile.
        Backend.await(() -> MyApplication.getInstance().getmDefaultCar() != null);
        main.findViewById(R.id.body_instantexam_layout).performClick();
        // Robolectric records the intent rather than launching it; the intent is passed to a new
        // controller so its extras reach the check screen.
        Intent next = shadowOf(main).getNextStartedActivity();
        return Robolectric.buildActivity(KeyDetectionActivity.class, next).setup().get();
    }

    /** The text beside name in one of the result lists, e.g. a reminder's date or a part's state. */
    static TextView rowOf(Activity a, int listId, String name) {
        // Finds the row whose msg_names text equals name and returns that row's msg_data view, so
        // callers can read both its text and its color.
        return Backend.row(a.<ListView>findViewById(listId), R.id.msg_names, name).findViewById(R.id.msg_data);
    }

    static void awaitScore(KeyDetectionActivity k) {
        // While checking, the score reads 检测中, which this pattern rejects, so the wait ends only
        // on a finished score such as digits followed by 分.
        Backend.await(() -> text(k, R.id.score).matches("\\d+分"));
    }

    /** Taps the ring and checks at mileage km. */
    static void check(KeyDetectionActivity k, String km) {
        k.findViewById(R.id.holoCircularProgressBar).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof CarMileageDialog);
        ((EditText) dialog.findViewById(R.id.tv_mileage)).setText(km);
        dialog.findViewById(R.id.detect).performClick();
        // Right after the click the score shows 检测中, before the asynchronous result arrives.
        assertEquals("检测中", text(k, R.id.score));
        awaitScore(k);
    }

    @Test
    public void checksTheDefaultCarAndKeepsTheLastCheck() {
        Backend.login();
        KeyDetectionActivity k = openFromHome();
        assertEquals("苏A12345", text(k, R.id.car_numb));
        assertEquals("2014-05-20", text(k, R.id.car_time));

        check(k, "20000");
        // 20000 km is shown in units of 万 (10000): 20000 / 10000 gives 2.0万公里.
        assertEquals("2.0万公里", text(k, R.id.car_mileage));
        assertEquals(View.VISIBLE, k.findViewById(R.id.ll_car_message).getVisibility());
        // The due color is read from resources, so the check follows the app's own value; the 交强险
        // reminder is drawn in it.
        int due = k.getResources().getColor(R.color.bg_main_color);
        assertEquals("需更换", rowOf(k, R.id.detetor_result, "汽油滤清器").getText().toString());
        assertEquals("正常", rowOf(k, R.id.detetor_result, "机油").getText().toString());
        TextView insurance = rowOf(k, R.id.data_reminder, "交强险到期");
        assertEquals("2016-05-19", insurance.getText().toString());
        assertEquals(due, insurance.getCurrentTextColor());
        String score = text(k, R.id.score);

        // A second screen opened from home shows the same score, mileage, today's date and rows
        // without a new check, so the last check is kept and reloaded.
        KeyDetectionActivity again = openFromHome();
        assertEquals(score, text(again, R.id.score));
        assertEquals("2.0万公里", text(again, R.id.car_mileage));
        assertEquals("上次检测日期：" + new SimpleDateFormat("yyyy-MM-dd").format(new Date()), text(again, R.id.tv_data));
        assertEquals("需更换", rowOf(again, R.id.detetor_result, "汽油滤清器").getText().toString());
    }

    @Test
    public void anEmptyMileageIsAskedForAndTheSettingsCheckAgain() {
        Backend.login();
        KeyDetectionActivity k = openFromHome();
        k.findViewById(R.id.holoCircularProgressBar).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // With the field empty, detect shows a toast and leaves the dialog open; cancel then
        // closes it.
        dialog.findViewById(R.id.detect).performClick();
        assertEquals("请输入当前行驶里程", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.cancel).performClick();
        assertTrue(!dialog.isShowing());

        check(k, "45000");
        // search_btn_img opens DataSetActivity for a result; even RESULT_CANCELED makes the screen
        // run the check again, seen as 检测中 and then a new score.
        k.findViewById(R.id.search_btn_img).performClick();
        ShadowActivity.IntentForResult settings = shadowOf(k).getNextStartedActivityForResult();
        assertEquals(DataSetActivity.class.getName(), settings.intent.getComponent().getClassName());
        shadowOf(k).receiveResult(settings.intent, Activity.RESULT_CANCELED, null);
        assertEquals("检测中", text(k, R.id.score));
        awaitScore(k);
        assertEquals("需更换", rowOf(k, R.id.detetor_result, "火花塞").getText().toString());
    }
}
