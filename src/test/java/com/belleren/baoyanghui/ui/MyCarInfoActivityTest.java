/*
 * Robolectric tests for the car list screen against a seeded backend. Cars are added with
 * CarsFixture, and the default may be set by a direct server call. The tests then check the list
 * order, the default marker, and the intents for editing or adding. They also cover the long-press
 * delete with its confirmation, the five-car limit, and the redirect to log in when the session
 * has ended. open() and row() are shared with MyCarEditActivityTest so it can enter the edit
 * screen through this list.
 */
package com.belleren.baoyanghui.ui;

import static com.belleren.baoyanghui.Backend.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.belleren.baoyanghui.Backend;
import com.belleren.baoyanghui.Constant;
import com.belleren.baoyanghui.MyApplication;
import com.belleren.baoyanghui.R;
import com.belleren.baoyanghui.entity.MyCarInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** My cars, default first; add (at most five), edit, delete by long press. */
@RunWith(RobolectricTestRunner.class)
public class MyCarInfoActivityTest {

    /**
     * The list is filled after an asynchronous load. Callers get the activity only once its
     * adapter is set.
     */
    static MyCarInfoActivity open() {
        MyCarInfoActivity a = Robolectric.buildActivity(MyCarInfoActivity.class).setup().get();
        ListView list = a.findViewById(R.id.my_car_list);
        Backend.await(() -> list.getAdapter() != null);
        return a;
    }

    static View row(MyCarInfoActivity a, int i) {
        // Builds the view for position i through Backend.row, so a row can be checked or clicked
        // even if it is not laid out.
        return Backend.row(a.<ListView>findViewById(R.id.my_car_list), i);
    }

    @Test
    public void listsTheDefaultCarFirstAndOpensACarOrTheAddScreen() {
        Backend.newCustomer();
        String first = CarsFixture.plate(), second = CarsFixture.plate();
        CarsFixture.addCar(CarsFixture.SAGITAR, first);
        String secondId = CarsFixture.addCar(CarsFixture.COROLLA, second);
        MyApplication app = MyApplication.getInstance();
        // Marks the second car as default through the server directly. That is why it must be
        // listed first even though it was added last.
        Backend.post(Constant.MyCarInfoServerUrl + "/" + secondId, "operate", "PUT", "request_content", "set_default",
                "customer_id", app.getCustomId(), "usercode", app.getUsercode(), "car_id", secondId);

        MyCarInfoActivity a = open();
        ListView list = a.findViewById(R.id.my_car_list);
        assertEquals(2, list.getAdapter().getCount());
        View top = row(a, 0);
        assertEquals(second, text(top, R.id.my_car_no_txt));
        assertEquals("2014 一汽丰田 丰田 卡罗拉 1.6L 自动GL", text(top, R.id.my_car_info_txt));
        assertEquals(View.VISIBLE, top.findViewById(R.id.my_default_car).getVisibility());
        assertEquals(first, text(row(a, 1), R.id.my_car_no_txt));
        assertEquals(View.GONE, row(a, 1).findViewById(R.id.my_default_car).getVisibility());

        // Clicking a row starts the edit screen for a result: the "car" extra holds that row's
        // car, and the request code is EDIT_CAR_REQUST.
        row(a, 1).performClick();
        ShadowActivity.IntentForResult edit = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(MyCarEditActivity.class.getName(), edit.intent.getComponent().getClassName());
        assertEquals(first, ((MyCarInfo) edit.intent.getSerializableExtra("car")).getLicenseNumber());
        assertEquals(MyCarInfoActivity.EDIT_CAR_REQUST, edit.requestCode);

        // The add button starts the same edit screen with "myCar" and no "car" extra.
        a.findViewById(R.id.my_car_add_img).performClick();
        ShadowActivity.IntentForResult add = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(MyCarEditActivity.class.getName(), add.intent.getComponent().getClassName());
        assertEquals("myCar", add.intent.getStringExtra("myCar"));
        assertNull(add.intent.getSerializableExtra("car"));
    }

    @Test
    public void longPressDeletesACarAfterConfirming() {
        Backend.newCustomer();
        String keep = CarsFixture.plate(), gone = CarsFixture.plate();
        CarsFixture.addCar(CarsFixture.SAGITAR, keep);
        CarsFixture.addCar(CarsFixture.COROLLA, gone);
        MyCarInfoActivity a = open();

        // A long press opens nothing but a confirmation titled with the row's plate, here the
        // Corolla added second.
        row(a, 1).performLongClick();
        assertNull(shadowOf(a).getNextStartedActivity());
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("确定删除" + gone + "的信息", shadowOf(confirm).getTitle().toString());
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Backend.await(() -> ShadowToast.showedToast("删除成功"));
        ListView list = a.findViewById(R.id.my_car_list);
        // The adapter shrinks at once after the delete toast, and a fresh open confirms the server
        // no longer returns the car.
        assertEquals(1, list.getAdapter().getCount());

        MyCarInfoActivity again = open();
        assertEquals(1, ((ListView) again.findViewById(R.id.my_car_list)).getAdapter().getCount());
        assertEquals(keep, text(row(again, 0), R.id.my_car_no_txt));
    }

    @Test
    public void aSixthCarIsRefused() {
        Backend.newCustomer();
        // Five cars fill the limit, so the add button only shows a toast and starts no screen.
        for (int i = 0; i < 5; i++) {
            CarsFixture.addCar(CarsFixture.SAGITAR, CarsFixture.plate());
        }
        MyCarInfoActivity a = open();
        a.findViewById(R.id.my_car_add_img).performClick();
        assertEquals("最多添加5条，如有需要，请先删除数据", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    @Test
    public void anEndedSessionOpensTheLogIn() {
        Backend.newCustomer();
        // With the session ended, loading the list sends the user to LoginActivity once the server
        // replies.
        Backend.endSession();
        MyCarInfoActivity a = Robolectric.buildActivity(MyCarInfoActivity.class).setup().get();
        Backend.await(() -> shadowOf(a).peekNextStartedActivity() != null);
        assertEquals(LoginActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }
}
