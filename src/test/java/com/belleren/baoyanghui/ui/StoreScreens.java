package com.belleren.baoyanghui.ui;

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
import java.util.List;

/** Test helper of the store and technician screens: waiting for rows and pop-ups, the list's footer. */
final class StoreScreens {

    private StoreScreens() {
    }

    /** Waits until the list shows n data rows. */
    static void awaitRows(ListView list, int n) {
        Backend.await(() -> list.getVisibility() == View.VISIBLE && Backend.rows(list) == n);
    }

    /** A distance text of the rows ("850.0m", "3.2km") in metres. */
    static double metres(String text) {
        return text.endsWith("km") ? Double.parseDouble(text.replace("km", "")) * 1000
                : Double.parseDouble(text.replace("m", ""));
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

    /** The XListView's footer ("查看更多" while more pages remain). */
    static View footer(ListView list) {
        return list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
    }

    /** Whether the footer offers the next page. */
    static boolean offersMore(ListView list) {
        return footer(list).findViewById(R.id.footer_content).getVisibility() == View.VISIBLE;
    }
}
