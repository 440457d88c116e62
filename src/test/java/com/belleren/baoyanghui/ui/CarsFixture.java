package com.belleren.baoyanghui.ui;

import android.widget.EditText;

import com.belleren.baoyanghui.Backend;
import com.belleren.baoyanghui.Constant;
import com.belleren.baoyanghui.MyApplication;
import com.belleren.baoyanghui.R;

import org.json.JSONObject;
import org.robolectric.Robolectric;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Test data of the car tests: a customer of its own (registered on the stand-in server, then
 * logged in through the log-in screen) and cars added to it as MyCarEditActivity adds them.
 */
final class CarsFixture {

    /** Models of the seeded catalogue (stubs/server/data/cars.json). */
    static final String SAGITAR = "1002", COROLLA = "1005";

    private static final AtomicInteger next = new AtomicInteger((int) (System.currentTimeMillis() % 50000));

    private CarsFixture() {
    }

    /** A plate no car has yet: one Chinese character and six letters or digits. */
    static String plate() {
        return "测T" + String.format("%05d", next.incrementAndGet() % 100000);
    }

    /** Registers a new customer and logs it in through LoginActivity; its mobile (password abc123). */
    static String loginNewCustomer() {
        Backend.start();
        String mobile = "137" + String.format("%08d", next.incrementAndGet());
        post(Constant.CustomersUrl, "operate", "POST", "request_content", "register",
                "mobile", mobile, "password", "abc123");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.username)).setText(mobile);
        ((EditText) login.findViewById(R.id.password_edit)).setText("abc123");
        login.findViewById(R.id.login_btn).performClick();
        Backend.await(() -> login.isFinishing());
        return mobile;
    }

    /** Adds a car of the logged-in customer (the first one becomes the default); its carId. */
    static String addCar(String liyangId, String plate) {
        MyApplication app = MyApplication.getInstance();
        JSONObject r = post(Constant.MyCarInfoServerUrl, "operate", "POST", "request_content", "add_car_info",
                "customer_id", app.getCustomId(), "usercode", app.getUsercode(),
                "liyang_id", liyangId, "new_car_date", "2015-03-01", "license_number", plate);
        return r.optJSONObject("resultData").optString("carId");
    }

    /** A form post to the stand-in server; fails unless the answer's code is "0". */
    static JSONObject post(String url, String... kv) {
        try {
            StringBuilder body = new StringBuilder();
            for (int i = 0; i < kv.length; i += 2) {
                body.append(i == 0 ? "" : "&").append(kv[i]).append('=').append(URLEncoder.encode(kv[i + 1], "UTF-8"));
            }
            HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
            c.setRequestMethod("POST");
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            try (OutputStream out = c.getOutputStream()) {
                out.write(body.toString().getBytes("UTF-8"));
            }
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            try (InputStream in = c.getInputStream()) {
                byte[] buf = new byte[4096];
                for (int n; (n = in.read(buf)) > 0; ) {
                    bytes.write(buf, 0, n);
                }
            }
            JSONObject r = new JSONObject(bytes.toString("UTF-8"));
            if (!"0".equals(r.getString("code"))) {
                throw new IllegalStateException(r.toString());
            }
            return r;
        } catch (RuntimeException e) {
            throw e;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
