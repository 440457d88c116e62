package com.belleren.baoyanghui.ui;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.belleren.baoyanghui.Backend;
import com.belleren.baoyanghui.R;

import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import standin.State;

/**
 * Test helper of the store and technician screens: waiting for rows and pop-ups, the area, sort
 * and brand pickers, the list's footer; technicians added to the server's data.
 */
final class StoreScreens {

    private StoreScreens() {
    }

    /** Waits until the list shows n data rows. */
    static void awaitRows(ListView list, int n) {
        Backend.await(() -> list.getVisibility() == View.VISIBLE && Backend.rows(list) == n);
    }

    /** Asserts that the rows run nearest first, by their distance texts ("850.0m", "3.2km"). */
    static void assertNearestFirst(ListView list) {
        List<Double> metres = new ArrayList<>();
        for (String text : Backend.texts(list, R.id.tv_distance)) {
            metres.add(text.endsWith("km") ? Double.parseDouble(text.replace("km", "")) * 1000
                    : Double.parseDouble(text.replace("m", "")));
        }
        for (int i = 1; i < metres.size(); i++) {
            assertTrue(metres.toString(), metres.get(i - 1) <= metres.get(i));
        }
    }

    /** Asserts that the rows run most praised first, each praise count below the one before. */
    static void assertMostPraisedFirst(ListView list) {
        List<String> praises = Backend.texts(list, R.id.tv_praise);
        for (int i = 1; i < praises.size(); i++) {
            assertTrue(praises.toString(), Integer.parseInt(praises.get(i - 1)) > Integer.parseInt(praises.get(i)));
        }
    }

    /** The view in v (a row, a pop-up) whose text is text, or null. */
    static View withText(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = withText(((ViewGroup) v).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Waits until a pop-up is showing (the screens reuse one pop-up for several tabs). */
    static PopupWindow awaitPopup() {
        Backend.await(() -> Backend.popup() != null && Backend.popup().isShowing());
        return Backend.popup();
    }

    /** Picks an area in the screen's area window (store_all_area). */
    static void area(android.app.Activity activity, String name) {
        activity.findViewById(R.id.store_all_area).performClick();
        ListView areas = awaitPopup().getContentView().findViewById(R.id.listview);
        Backend.tap(areas, Backend.texts(areas, R.id.textView).indexOf(name));
    }

    /** Picks the sort and the levels in a technician screen's sort and level panel and confirms it. */
    static void panel(android.app.Activity activity, String sort, String... levels) {
        activity.findViewById(R.id.store_default_sort).performClick();
        PopupWindow panel = awaitPopup();
        ListView sorts = panel.getContentView().findViewById(R.id.listview);
        ListView right = panel.getContentView().findViewById(R.id.right_listview);
        if (sort != null) {
            Backend.tap(sorts, Backend.texts(sorts, R.id.textView).indexOf(sort));
        }
        for (String level : levels) {
            Backend.tap(right, Backend.texts(right, R.id.textView).indexOf(level));
        }
        panel.getContentView().findViewById(R.id.filter_service_btn).performClick();
    }

    /** Picks a main brand in a technician screen's brand window. */
    static void brand(android.app.Activity activity, String name) {
        activity.findViewById(R.id.store_all_class).performClick();
        ListView brandRows = awaitPopup().getContentView().findViewById(R.id.listview);
        View brand = null;
        for (int i = 0; brand == null && i < brandRows.getAdapter().getCount(); i++) {
            brand = withText(Backend.row(brandRows, i), name);
        }
        brand.performClick();
    }

    /**
     * Adds n technicians named name (a name no seeded one has) to the server's data, in this
     * district of 南京市 with these main brands (ids), each at one of the places 1 to 7 in turn and
     * with its id as its praise count; removeTechnicians takes them out again.
     */
    static void addTechnicians(String name, int n, String districtId, String brandIds) {
        State st = Backend.state();
        synchronized (st) {
            for (int i = 0; i < n; i++) {
                Map<String, Object> t = new LinkedHashMap<>(st.find("technicians", "technicianId", "2"));
                long id = st.nextId("technicians", "technicianId");
                t.put("technicianId", String.valueOf(id));
                t.put("realname", name);
                t.put("nickname", name);
                t.put("districtId", districtId);
                t.put("carBrands", brandIds);
                t.put("placeId", 1 + id % 7);
                t.put("praiseCount", id);
                st.list("technicians").add(t);
            }
        }
    }

    /** Takes the technicians named name out of the server's data. */
    static void removeTechnicians(String name) {
        State st = Backend.state();
        synchronized (st) {
            st.list("technicians").removeIf(t -> name.equals(t.get("realname")));
        }
    }

    /** The XListView's footer ("查看更多" while more pages remain). */
    static View footer(ListView list) {
        return list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
    }

    /** Whether the footer offers the next page. */
    static boolean offersMore(ListView list) {
        return footer(list).findViewById(R.id.footer_content).getVisibility() == View.VISIBLE;
    }
}
