/*
 * Drives the bottom bar as hosted by the coupon list screen. A logged-out tap on favourites starts
 * the login screen for a result; once the login result is replayed, the list goes on to open
 * favourites by itself. Later taps need no login and open their screen directly, and home returns
 * to the main screen with the clear-top flag.
 */
package com.belleren.baoyanghui.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.belleren.baoyanghui.Backend;
import com.belleren.baoyanghui.Constant;
import com.belleren.baoyanghui.MainActivity;
import com.belleren.baoyanghui.R;
import com.belleren.baoyanghui.ui.LoginActivity;
import com.belleren.baoyanghui.ui.MyFavoritesActivity;
import com.belleren.baoyanghui.ui.MyGoldActivity;
import com.belleren.baoyanghui.ui.SeekCouponActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/** The bottom bar; an action that needs a login logs in first and then goes on. */
@RunWith(RobolectricTestRunner.class)
public class HomeBottomFragmentTest {

    @Test
    public void loggedOutFavouritesLogInFirstThenOpen() {
        Backend.start();
        SeekCouponActivity list = Robolectric.buildActivity(SeekCouponActivity.class).setup().get();
        list.findViewById(R.id.bottom_favorites_layout).performClick();
        // The login is started for a result, so the list can go on when the login answers.
        ShadowActivity.IntentForResult forLogin = shadowOf(list).getNextStartedActivityForResult();
        assertEquals(LoginActivity.class.getName(), forLogin.intent.getComponent().getClassName());
        // The request code is what lets the list tell the login answer apart from other results.
        assertEquals(Constant.LoginRequestCode, forLogin.requestCode);

        // The login screen is built from the same intent the list started, so it returns its
        // result as it would after that request.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, forLogin.intent).setup().get();
        ((EditText) login.findViewById(R.id.username)).setText(Backend.MOBILE);
        ((EditText) login.findViewById(R.id.password_edit)).setText(Backend.PASSWORD);
        login.findViewById(R.id.login_btn).performClick();
        // Logging in is asynchronous; the screen finishes only after the backend accepts the
        // credentials.
        Backend.await(() -> login.isFinishing());
        // Robolectric does not deliver the result by itself, so it is replayed into the list,
        // which then opens favourites.
        shadowOf(list).receiveResult(forLogin.intent, shadowOf(login).getResultCode(), shadowOf(login).getResultIntent());
        assertEquals(MyFavoritesActivity.class.getName(),
                shadowOf(list).getNextStartedActivity().getComponent().getClassName());

        // logged in now: straight to the screen
        list.findViewById(R.id.bottom_gold_layout).performClick();
        // Once logged in, the gold tab opens its screen directly, with no login step.
        assertEquals(MyGoldActivity.class.getName(), shadowOf(list).getNextStartedActivity().getComponent().getClassName());
        // and home goes back to the home screen
        list.findViewById(R.id.bottom_home_layout).performClick();
        Intent home = shadowOf(list).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        // FLAG_ACTIVITY_CLEAR_TOP makes home return to the existing main screen rather than
        // stacking a new one on top.
        assertTrue((home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
    }
}
