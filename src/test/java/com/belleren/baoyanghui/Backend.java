package com.belleren.baoyanghui;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.LocationManagerProxy;
import com.belleren.baoyanghui.ui.LoginActivity;
import com.belleren.baoyanghui.util.URLClientUtil;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import standin.State;

/**
 * Test helper: starts the stand-in server once (on the port of the setting server.url, which
 * Constant reads), makes and logs in customers, sets the phone's position, waits on the paused
 * main looper until an HTTP callback has done its work, and reads screens and list rows.
 */
public final class Backend {

    private Backend() {
    }

    public static standin.Server start() {
        try {
            return standin.Server.start(Integer.getInteger("server.port", 18080));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** The customer in stubs/server/data/account.json. */
    public static final String MOBILE = "13800000001";
    public static final String PASSWORD = "123456";

    /** Starts the server and logs the seeded customer in through the log-in screen. */
    public static void login() {
        login(MOBILE, PASSWORD);
    }

    /** Starts the server and logs a customer in through the log-in screen. */
    public static void login(String mobile, String password) {
        start();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.username)).setText(mobile);
        ((EditText) login.findViewById(R.id.password_edit)).setText(password);
        login.findViewById(R.id.login_btn).performClick();
        await(() -> login.isFinishing());
    }

    /** The stand-in server's state (lock it while reading or changing its rows). */
    public static State state() {
        return start().state();
    }

    /** Password (log-in and balance payment) of the customers newCustomer makes. */
    public static final String NEW_PASSWORD = "246810";

    /** A new customer with nothing on the account, logged in; its row in the server's state. */
    public static Map<String, Object> newCustomer() {
        return newCustomer("0.00", 0);
    }

    /**
     * A new customer with this balance and gold in the server's data (so that what a test changes
     * is its own), logged in through the log-in screen; its row in the server's state.
     */
    public static Map<String, Object> newCustomer(String cash, long gold) {
        State st = state();
        Map<String, Object> c = new LinkedHashMap<>();
        synchronized (st) {
            String id = String.valueOf(st.nextId("customers", "customerId"));
            String mobile = String.format("147%08d", Long.parseLong(id));
            c.put("customerId", id);
            c.put("userId", mobile);
            c.put("mobile", mobile);
            c.put("password", NEW_PASSWORD);
            c.put("name", "顾客" + id);
            c.put("email", "");
            c.put("sex", 0L);
            c.put("cityId", "321");
            c.put("customerCash", cash);
            c.put("customerGold", gold);
            c.put("iconName", "");
            c.put("unionid", "");
            c.put("easemobPassword", "12345678");
            st.list("customers").add(c);
        }
        login(mobile(c), NEW_PASSWORD);
        return c;
    }

    private static String mobile(Map<String, Object> c) {
        return (String) c.get("mobile");
    }

    /** A field of the logged-in customer as the server keeps it now. */
    public static String customer(String field) {
        State st = state();
        synchronized (st) {
            return State.str(st.find("customers", "customerId", MyApplication.getInstance().getCustomId()).get(field));
        }
    }

    /** Sets a field of the logged-in customer on the server. */
    public static void setCustomer(String field, Object value) {
        State st = state();
        synchronized (st) {
            st.find("customers", "customerId", MyApplication.getInstance().getCustomId()).put(field, value);
        }
    }

    /** The logged-in customer logs in on another phone: the session of this one ends (90002). */
    public static void endSession() {
        State st = state();
        synchronized (st) {
            st.login(st.find("customers", "customerId", MyApplication.getInstance().getCustomId()));
        }
    }

    /** The server's copy of an order. */
    public static Map<String, Object> order(String orderId) {
        State st = state();
        synchronized (st) {
            return st.find("orders", "orderId", orderId);
        }
    }

    /** Sets a field of the server's copy of an order (what the store does on its side). */
    public static void setOrder(String orderId, String field, Object value) {
        State st = state();
        synchronized (st) {
            st.find("orders", "orderId", orderId).put(field, value);
        }
    }

    /** The phone's position at the location stand-in's default fix. */
    public static void locate() {
        locate(Double.parseDouble(LocationManagerProxy.DEFAULT_LAT), Double.parseDouble(LocationManagerProxy.DEFAULT_LNG));
    }

    /** The phone's position, as MainActivity records its first location fix. */
    public static void locate(double lat, double lng) {
        AMapLocation here = new AMapLocation("gps");
        here.setLatitude(lat);
        here.setLongitude(lng);
        MyApplication.getInstance().setLocation(here);
        MyApplication.getInstance().setmGps(lat + "," + lng);
    }

    /**
     * A request besides the screen's, as the app sends it (with the logged-in customer's
     * customer_id and usercode); fails unless the answer's code is "0"; the answer.
     */
    public static JSONObject post(String url, String... keysAndValues) {
        HashMap<String, String> param = new HashMap<String, String>();
        if (MyApplication.getInstance().getUsercode() != null) {
            param.put("customer_id", MyApplication.getInstance().getCustomId());
            param.put("usercode", MyApplication.getInstance().getUsercode());
        }
        for (int i = 0; i + 1 < keysAndValues.length; i += 2) {
            param.put(keysAndValues[i], keysAndValues[i + 1]);
        }
        try {
            JSONObject r = new JSONObject(URLClientUtil.AccessWebUtil(param, url));
            if (!"0".equals(r.getString("code"))) {
                throw new IllegalStateException(r.toString());
            }
            return r;
        } catch (org.json.JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Waits until a toast with this text has been shown (e.g. the answer to a request). */
    public static void awaitToast(String text) {
        await(() -> ShadowToast.showedToast(text));
    }

    /** The activity that the given one started last, created and resumed. */
    public static <T extends Activity> T next(Activity from, Class<T> type) {
        return Robolectric.buildActivity(type, started(from, type)).setup().get();
    }

    /** The intent the given activity started last; fails unless it opens the given screen. */
    public static Intent started(Activity from, Class<?> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null || !type.getName().equals(intent.getComponent().getClassName())) {
            throw new AssertionError("expected " + type.getSimpleName() + ", started: " + intent);
        }
        return intent;
    }

    /** Types text into a search field that has the focus and presses Enter, as a user searches. */
    public static void search(Activity activity, int editId, String text) {
        EditText edit = activity.findViewById(editId);
        edit.requestFocus();
        shadowOf(activity).setCurrentFocus(edit);
        edit.setText(text);
        edit.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        edit.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
    }

    public static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    public static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** The data rows of a list: its adapter's rows without the header and footer rows (0 before it has one). */
    public static int rows(ListView list) {
        ListAdapter a = list.getAdapter();
        return a == null ? 0 : a.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    /**
     * The view of list position pos as the list shows it, laid out in full (header rows count, as
     * the list's own positions do).
     */
    public static View row(ListView list, int pos) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 20000);
        return list.getChildAt(pos - list.getFirstVisiblePosition());
    }

    /** The text of view id in list position pos. */
    public static String text(ListView list, int pos, int id) {
        return text(row(list, pos), id);
    }

    /** The text of view id in each data row, top to bottom. */
    public static List<String> texts(ListView list, int id) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < rows(list); i++) {
            out.add(text(list, i + list.getHeaderViewsCount(), id));
        }
        return out;
    }

    /** The list position of the row whose view id shows text, or -1. */
    public static int position(ListView list, int id, String text) {
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            TextView view = row(list, i).findViewById(id);
            if (view != null && text.equals(view.getText().toString())) {
                return i;
            }
        }
        return -1;
    }

    /** The view of the row whose view id shows text. */
    public static View row(ListView list, int id, String text) {
        int pos = position(list, id, text);
        if (pos < 0) {
            throw new AssertionError("no row " + text);
        }
        return row(list, pos);
    }

    /** A user's tap on list position pos; runs what it posts to the main looper. */
    public static void tap(ListView list, int pos) {
        list.performItemClick(row(list, pos), pos, list.getAdapter().getItemId(pos));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A user's tap on the row whose view id shows text. */
    public static void tap(ListView list, int id, String text) {
        int pos = position(list, id, text);
        if (pos < 0) {
            throw new AssertionError("no row " + text);
        }
        tap(list, pos);
    }

    /** The pop-up window shown last. */
    public static PopupWindow popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /** Runs the main looper until the condition holds; fails after thirty seconds. */
    public static void await(Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 30000;
        try {
            while (true) {
                shadowOf(Looper.getMainLooper()).idle();
                if (condition.call()) {
                    return;
                }
                if (System.currentTimeMillis() > end) {
                    throw new AssertionError("timed out waiting for the server's answer");
                }
                Thread.sleep(10);
            }
        } catch (AssertionError e) {
            throw e;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
