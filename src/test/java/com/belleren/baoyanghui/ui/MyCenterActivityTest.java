/*
 * Robolectric tests for the user hub, run logged in or as a guest. The first test checks the
 * profile fields loaded from the server, then that each entry layout starts its screen. It then
 * checks that log out clears the customer, the default car, and the stored login. The second test
 * checks that log out drops the token and password and that a new login restores them. A guest
 * gets LoginActivity for a result, and the hub closes if that is cancelled.
 */
package com.belleren.baoyanghui.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.TextView;

import com.belleren.baoyanghui.Backend;
import com.belleren.baoyanghui.Constant;
import com.belleren.baoyanghui.MainActivity;
import com.belleren.baoyanghui.MyApplication;
import com.belleren.baoyanghui.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The user's hub: profile from the server, its entries, log out; a guest is sent to log in. */
@RunWith(RobolectricTestRunner.class)
public class MyCenterActivityTest {

    @Test
    public void showsTheProfileOpensEachEntryAndLogsOut() {
        Backend.login();
        MyCenterActivity center = Robolectric.buildActivity(MyCenterActivity.class).setup().get();
        TextView mobile = center.findViewById(R.id.mycenter_mobile_txt);
        // The mobile field is filled asynchronously, so the name is checked only after it appears.
        Backend.await(() -> Backend.MOBILE.equals(mobile.getText().toString()));
        assertEquals("张三", ((TextView) center.findViewById(R.id.mycenter_name_txt)).getText().toString());

        // Pairs each entry layout with the screen it must start.
        Object[][] entries = {
                {R.id.my_orders_layout, MyOrderCategoryActivity.class},
                {R.id.my_coupon_layout, MyCouponActivity.class},
                {R.id.my_services_layout, MyServicesActivity.class},
                {R.id.my_car_layout, MyCarInfoActivity.class},
                {R.id.my_gold_layout, MyGoldActivity.class},
                {R.id.my_balance_layout, AccountbalanceActivity.class},
                {R.id.my_message_layout, MyMessageActivity.class},
                {R.id.my_chat_layout, ChatListActivity.class},
                {R.id.my_favorites_layout, MyFavoritesActivity.class},
                {R.id.my_verification_layout, MyVerificationCodeListActivity.class},
                {R.id.password_layout, ModificationMyMsg.class},
                {R.id.sex_layout, CallActivity.class},
                {R.id.setting_layout, ActivitySet.class},
        };
        // getNextStartedActivity consumes the intent, so each pass sees only the screen its own
        // click started.
        for (Object[] entry : entries) {
            center.findViewById((Integer) entry[0]).performClick();
            assertEquals(((Class<?>) entry[1]).getName(),
                    shadowOf(center).getNextStartedActivity().getComponent().getClassName());
        }

        // Starting MainActivity loads the default car, so the log out below has a car to clear.
        Robolectric.buildActivity(MainActivity.class).setup();
        Backend.await(() -> MyApplication.getInstance().getmDefaultCar() != null);
        // Log out finishes the hub and clears the customer id, default car, car id and model id,
        // as well as customer_id in the loginConfig preferences.
        center.findViewById(R.id.logout_btn).performClick();
        assertTrue(center.isFinishing());
        assertTrue(TextUtils.isEmpty(MyApplication.getInstance().getCustomId()));
        assertNull(MyApplication.getInstance().getmDefaultCar());
        assertNull(MyApplication.getInstance().getCarId());
        assertNull(MyApplication.getInstance().getModelId());
        assertEquals("", center.getSharedPreferences(Constant.loginConfig, 0).getString("customer_id", ""));
    }

    @Test
    public void logOutForgetsTheTokenAndPasswordAndALaterLogInWorks() {
        Backend.login();
        assertTrue(!TextUtils.isEmpty(MyApplication.getInstance().getToken()));
        assertEquals(Backend.PASSWORD, MyApplication.getInstance().getPassword());
        MyCenterActivity center = Robolectric.buildActivity(MyCenterActivity.class).setup().get();
        center.findViewById(R.id.logout_btn).performClick();
        assertTrue(TextUtils.isEmpty(MyApplication.getInstance().getToken()));
        assertNull(MyApplication.getInstance().getPassword());

        // A second login after log out must bring the token and password back.
        Backend.login();
        assertTrue(!TextUtils.isEmpty(MyApplication.getInstance().getToken()));
        assertEquals(Backend.PASSWORD, MyApplication.getInstance().getPassword());
    }

    @Test
    public void aGuestIsSentToLogInAndLeavesWithoutIt() {
        MyCenterActivity center = Robolectric.buildActivity(MyCenterActivity.class).setup().get();
        // A guest's hub starts LoginActivity for a result as soon as it is set up. A cancelled
        // result then finishes the hub.
        Intent toLogin = shadowOf(center).getNextStartedActivityForResult().intent;
        assertEquals(LoginActivity.class.getName(), toLogin.getComponent().getClassName());
        shadowOf(center).receiveResult(toLogin, Activity.RESULT_CANCELED, null);
        assertTrue(center.isFinishing());
    }
}
