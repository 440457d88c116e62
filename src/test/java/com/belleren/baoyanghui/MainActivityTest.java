/*
 * Robolectric tests of the home screen against the local test server that Backend starts. Each
 * test builds MainActivity, runs the main looper through Backend.await until the server's answers
 * have landed, then checks the shown city and which screen each click starts. The tests cover the
 * located city and every tile, a saved city kept until the switch offer is accepted, and the
 * logged-out car check that goes through login and then continues.
 */
package com.belleren.baoyanghui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.widget.TextView;

import com.belleren.baoyanghui.ui.AllCategoriesActivity;
import com.belleren.baoyanghui.ui.CaptureActivity;
import com.belleren.baoyanghui.ui.FindStoreActivity;
import com.belleren.baoyanghui.ui.HomeSearchActivity;
import com.belleren.baoyanghui.ui.KeyDetectionActivity;
import com.belleren.baoyanghui.ui.LoginActivity;
import com.belleren.baoyanghui.ui.MainRegionActivity;
import com.belleren.baoyanghui.ui.MyFavoritesActivity;
import com.belleren.baoyanghui.ui.SeekCouponActivity;
import com.belleren.baoyanghui.ui.ServiceCarInfoActivity;
import com.belleren.baoyanghui.ui.StationsActivity;
import com.belleren.baoyanghui.ui.StoppingActivity;
import com.belleren.baoyanghui.ui.widget.HomeHelpDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** The home screen: the located city and the tiles (logged in: favourites and the check need it). */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * getNextStartedActivity consumes the intent, so each call sees only its own click. A tile
     * that starts nothing makes this throw NullPointerException.
     */
    private static String opened(MainActivity home, int tile) {
        home.findViewById(tile).performClick();
        return shadowOf(home).getNextStartedActivity().getComponent().getClassName();
    }

    /** The home screen's city switch offer (screens of earlier tests may still get late answers). */
    private static Dialog offer(MainActivity home) {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            // A dialog's context wraps the activity that showed it, so one unwrap compares against
            // home. The showing check skips dialogs already dismissed.
            if (((ContextWrapper) dialog.getContext()).getBaseContext() == home && dialog.isShowing()) {
                return dialog;
            }
        }
        return null;
    }

    @Test
    public void homeShowsTheLocatedCityAndEachTileOpensItsScreen() {
        Backend.login();
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        TextView city = home.findViewById(R.id.main_city_txt);
        // Waits for both the city label and the default car, so the tile clicks below act on a
        // fully loaded screen.
        Backend.await(() -> "上海市".equals(city.getText().toString())
                && MyApplication.getInstance().getmDefaultCar() != null);
        // The stored city id must follow the located city as well, not just the label.
        assertEquals("201", MyApplication.getInstance().getCityId());

        assertEquals(ServiceCarInfoActivity.class.getName(), opened(home, R.id.body_findServices_layout));
        assertEquals(SeekCouponActivity.class.getName(), opened(home, R.id.body_findDeals_layout));
        assertEquals(FindStoreActivity.class.getName(), opened(home, R.id.body_findStore_layout));
        assertEquals(KeyDetectionActivity.class.getName(), opened(home, R.id.body_instantexam_layout));
        assertEquals(StationsActivity.class.getName(), opened(home, R.id.body_stations_img));
        assertEquals(StoppingActivity.class.getName(), opened(home, R.id.body_stopping_img));
        assertEquals(AllCategoriesActivity.class.getName(), opened(home, R.id.body_category_layout));
        assertEquals(HomeSearchActivity.class.getName(), opened(home, R.id.main_search_layout));
        assertEquals(CaptureActivity.class.getName(), opened(home, R.id.main_scan_btn));
        assertEquals(MyFavoritesActivity.class.getName(), opened(home, R.id.body_favorites_layout));

        home.findViewById(R.id.main_city_layout).performClick();
        Intent region = shadowOf(home).getNextStartedActivity();
        assertEquals(MainRegionActivity.class.getName(), region.getComponent().getClassName());
        // The region screen learns through the "from" extra that the home screen opened it.
        assertEquals("MainActivity", region.getStringExtra("from"));

        home.findViewById(R.id.body_help_layout).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof HomeHelpDialog);
    }

    @Test
    public void aSavedCityOtherThanTheLocatedOneIsKeptUntilTheUserSwitches() {
        Backend.start();
        // Seeding the preferences before the activity is built makes the home screen start from
        // the saved city. commit writes synchronously, so onCreate reads the new values.
        RuntimeEnvironment.getApplication().getSharedPreferences(Constant.loginConfig, Context.MODE_PRIVATE).edit()
                .putString("regionId", "101").putString("regionName", "北京市").commit();
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        TextView city = home.findViewById(R.id.main_city_txt);
        assertEquals("北京市", city.getText().toString());

        Backend.await(() -> offer(home) != null);
        // Accepting the offer switches both the label and the saved regionId to the located city.
        offer(home).findViewById(R.id.switching_new).performClick();
        assertEquals("上海市", city.getText().toString());
        assertEquals("201", RuntimeEnvironment.getApplication()
                .getSharedPreferences(Constant.loginConfig, Context.MODE_PRIVATE).getString("regionId", ""));
    }

    @Test
    public void loggedOutTheCarCheckAsksForALoginFirstThenGoesOn() {
        Backend.start();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity home = controller.get();
        home.findViewById(R.id.body_instantexam_layout).performClick();
        Intent login = Backend.started(home, LoginActivity.class);
        // Pausing home during login matches it sitting behind the login screen. The result is then
        // delivered before resume, in lifecycle order.
        controller.pause();
        Backend.login();
        shadowOf(home).receiveResult(login, Constant.LoginResultCode, null);
        controller.resume();
        // peekNextStartedActivity leaves the intent in place, so the assertion below can still
        // take it.
        Backend.await(() -> shadowOf(home).peekNextStartedActivity() != null);
        assertEquals(KeyDetectionActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }
}
