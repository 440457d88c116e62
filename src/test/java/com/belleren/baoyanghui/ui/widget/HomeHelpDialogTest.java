/*
 * Walks the home help menu several times in one test. The first insurance call shows a list of
 * companies; picking one dials that company's number and saves its name in the login preferences.
 * Reopened, the menu entry shows the saved name and dials at once without the list. The hotline
 * entry dials a fixed number. help reopens the menu each time and checks that the latest dialog is
 * the menu.
 */
package com.belleren.baoyanghui.ui.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.belleren.baoyanghui.Backend;
import com.belleren.baoyanghui.Constant;
import com.belleren.baoyanghui.MainActivity;
import com.belleren.baoyanghui.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The home screen's help menu: insurance company pick and call, the service hotline. */
@RunWith(RobolectricTestRunner.class)
public class HomeHelpDialogTest {

    /**
     * Each call opens a fresh menu dialog and takes the latest shown dialog as that menu.
     */
    private static Dialog help(MainActivity home) {
        home.findViewById(R.id.body_help_layout).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof HomeHelpDialog);
        return dialog;
    }

    @Test
    public void insuranceCompanyIsPickedOnceThenCalledAtOnce() {
        Backend.start();
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        help(home).findViewById(R.id.level1).performClick();
        // The company list may appear only after the click returns, so the test waits for that
        // dialog type.
        Backend.await(() -> ShadowDialog.getLatestDialog() instanceof HomeInsuranceSelectDialog);
        ViewGroup content = ShadowDialog.getLatestDialog().findViewById(android.R.id.content);
        // The company ListView is the first child of the dialog's content frame.
        ListView companies = (ListView) content.getChildAt(0);
        assertEquals(4, companies.getAdapter().getCount());
        assertEquals("中国平安", companies.getAdapter().getItem(1));
        // performItemClick needs a row view, position and id; the row for position 1 is built from
        // the adapter, so the second of the four companies is picked.
        companies.performItemClick(companies.getAdapter().getView(1, null, companies), 1, 1);
        Intent dial = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:95511", dial.getDataString());
        // The pick is kept under save_insurance_company, which the menu reads the next time it
        // opens.
        assertEquals("中国平安", home.getSharedPreferences(Constant.loginConfig, Context.MODE_PRIVATE)
                .getString("save_insurance_company", ""));

        TextView insurance = help(home).findViewById(R.id.level1);
        // The entry's label now carries the saved company, so the click below dials straight away
        // with no list.
        assertEquals("中国平安求助电话", insurance.getText().toString());
        insurance.performClick();
        assertEquals("tel:95511", shadowOf(home).getNextStartedActivity().getDataString());

        help(home).findViewById(R.id.level2).performClick();
        // Unlike the insurance calls, the hotline dial is awaited, so it may start after the click
        // returns.
        Backend.await(() -> shadowOf(home).peekNextStartedActivity() != null);
        assertEquals("tel:400-820-8820", shadowOf(home).getNextStartedActivity().getDataString());
    }
}
