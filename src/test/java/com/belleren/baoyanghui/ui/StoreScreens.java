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

/** Test helper of the store and technician screens: list rows, the open pop-up, the footer. */
final class StoreScreens {

    private StoreScreens() {
    }

    /** The data rows of a list (an XListView has a header row first and a footer row last). */
    static int rows(ListView list) {
        ListAdapter a = list.getAdapter();
        return a == null ? 0 : a.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    /** The view of adapter position pos (with an XListView, data row i is position i + 1). */
    static View row(ListView list, int pos) {
        return list.getAdapter().getView(pos, null, list);
    }

    /** The text of the view id in each data row. */
    static List<String> texts(ListView list, int id) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < rows(list); i++) {
            out.add(((TextView) row(list, i + list.getHeaderViewsCount()).findViewById(id)).getText().toString());
        }
        return out;
    }

    /** A user's tap on adapter position pos. */
    static void tap(ListView list, int pos) {
        list.performItemClick(row(list, pos), pos, list.getAdapter().getItemId(pos));
    }

    /** Waits until the list shows n data rows. */
    static void awaitRows(ListView list, int n) {
        Backend.await(() -> list.getVisibility() == View.VISIBLE && rows(list) == n);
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

    /** Runs the main looper for a short while (for a request that should not be sent). */
    static void settle() {
        long end = System.currentTimeMillis() + 500;
        Backend.await(() -> System.currentTimeMillis() > end);
    }

    /** The pop-up shown last. */
    static PopupWindow popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /** Waits until a pop-up is showing (the screens reuse one pop-up for several tabs). */
    static PopupWindow awaitPopup() {
        Backend.await(() -> popup() != null && popup().isShowing());
        return popup();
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
