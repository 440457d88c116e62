/*
 * Robolectric tests of the nearby gas station and parking screens, each reached from the home
 * screen once the app knows the phone's city. The station test reads the first place, pulls the
 * list down to refresh it and opens the place on the map, where its name and address must match.
 * The parking test checks the search screen: an empty keyword, a search with no result, a search
 * that finds places, and a later empty search that must keep the earlier places tappable. In the
 * lists, row 0 is the pull header, so places start at row 1.
 */
package com.belleren.baoyanghui.ui;

import static com.belleren.baoyanghui.Backend.text;
import static com.belleren.baoyanghui.Backend.tap;
import static com.belleren.baoyanghui.Backend.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.services.core.StandInPlaces;
import com.belleren.baoyanghui.Backend;
import com.belleren.baoyanghui.MainActivity;
import com.belleren.baoyanghui.MyApplication;
import com.belleren.baoyanghui.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.atomic.AtomicBoolean;

/** Gas stations and parking lots near the phone, their search, and a place on the map. */
@RunWith(RobolectricTestRunner.class)
public class StationsActivityTest {

    /** The home screen, once it has located the phone and its city. */
    private static MainActivity locatedHome() {
        Backend.start();
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The home screen fills in the application's city asynchronously, and the station screens
        // need it, so each test waits for it before tapping.
        Backend.await(() -> MyApplication.getInstance().getCity() != null);
        return home;
    }

    /** The user pulls the list down past its header, which asks for a refresh. */
    static void pullDown(ListView list) {
        // All three events share one timestamp. Down at y 100, move to y 800, and up there: a
        // 700-pixel drag that pulls the header far enough to ask for a refresh.
        long t = SystemClock.uptimeMillis();
        list.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
        list.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, 800, 0));
        list.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, 800, 0));
    }

    @Test
    public void nearbyGasStationsOpenOnTheMap() {
        MainActivity home = locatedHome();
        home.findViewById(R.id.body_stations_img).performClick();
        StationsActivity stations = Robolectric.buildActivity(StationsActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        ListView list = stations.findViewById(R.id.lv_stations);
        // More than one row means at least one place besides the header at row 0.
        Backend.await(() -> rows(list) > 1);
        String name = text(list, 1, R.id.station_name);
        String address = text(list, 1, R.id.station_address);
        assertTrue(name, name.endsWith("加油站"));
        // Distances in the list end in 米, while the map screen writes them with "m".
        assertTrue(text(list, 1, R.id.station_distance).endsWith("米"));
        int shown = rows(list);
        pullDown(list);
        // The header switches to its refreshing hint as soon as the finger lifts, before the
        // reload returns.
        assertEquals("正在刷新...", text(list, 0, R.id.header_hint_text));
        Backend.await(() -> !"正在刷新...".equals(text(list, 0, R.id.header_hint_text)));
        // A refresh replaces the places rather than appending to them, so the row count is
        // unchanged.
        assertEquals(shown, rows(list));

        tap(list, 1);
        StoreMapActivity map = Robolectric.buildActivity(StoreMapActivity.class,
                shadowOf(stations).getNextStartedActivity()).setup().get();
        assertEquals(name, ((TextView) map.findViewById(R.id.map_place_name)).getText().toString());
        assertEquals(address, ((TextView) map.findViewById(R.id.map_place_address)).getText().toString());
        assertTrue(((TextView) map.findViewById(R.id.map_place_distance)).getText().toString().endsWith("m"));
    }

    @Test
    public void parkingSearchByName() {
        MainActivity home = locatedHome();
        home.findViewById(R.id.body_stopping_img).performClick();
        StoppingActivity parking = Robolectric.buildActivity(StoppingActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        ListView list = parking.findViewById(R.id.lv_stations);
        Backend.await(() -> rows(list) > 1);
        assertTrue(text(list, 1, R.id.station_name).endsWith("停车场"));

        parking.findViewById(R.id.stations_search).performClick();
        Intent searchIntent = shadowOf(parking).getNextStartedActivity();
        // The search screen receives the category in keyCode, so a typed name is searched among
        // parking lots only.
        assertEquals("停车场", searchIntent.getStringExtra("keyCode"));
        StationSearchActivity search = Robolectric.buildActivity(StationSearchActivity.class, searchIntent).setup().get();
        search.findViewById(R.id.tv_search).performClick();
        // An empty keyword is refused with a toast and no search is made.
        assertEquals("请输入关键字", ShadowToast.getTextOfLatestToast());

        ListView found = search.findViewById(R.id.lv_stations);
        ((EditText) search.findViewById(R.id.station_search_edit)).setText("金字塔");
        search.findViewById(R.id.tv_search).performClick();
        Backend.await(() -> found.getAdapter() != null);
        // A search with no result still sets an adapter, with zero rows, so waiting for the
        // adapter is enough here.
        assertEquals(0, rows(found));

        ((EditText) search.findViewById(R.id.station_search_edit)).setText("人民广场");
        search.findViewById(R.id.tv_search).performClick();
        Backend.await(() -> rows(found) > 0);
        String name = text(found, 1, R.id.station_name);
        assertTrue(name, name.contains("人民广场") && name.endsWith("停车场"));
        tap(found, 1);
        assertEquals(StoreMapActivity.class.getName(),
                shadowOf(search).getNextStartedActivity().getComponent().getClassName());

        // a search that then finds nothing leaves the places shown, and they still open
        ((EditText) search.findViewById(R.id.station_search_edit)).setText("金字塔");
        search.findViewById(R.id.tv_search).performClick();
        AtomicBoolean answered = new AtomicBoolean();
        // A marker task sent through StandInPlaces' background and main queues, after the search.
        // Its run is taken as the point by which the search's answer has been handled on the main
        // thread.
        StandInPlaces.inBackground(() -> StandInPlaces.onMain(() -> answered.set(true)));
        Backend.await(answered::get);
        // A search that finds nothing keeps the previous results on screen, unlike the first empty
        // search above.
        assertEquals(name, text(found, 1, R.id.station_name));

        tap(found, 1);
        Intent map = shadowOf(search).getNextStartedActivity();
        assertEquals(StoreMapActivity.class.getName(), map.getComponent().getClassName());
        // The map intent still carries the place shown in the row, so the kept list and the data
        // behind its taps agree.
        assertEquals(name, map.getStringExtra("placeName"));
    }
}
