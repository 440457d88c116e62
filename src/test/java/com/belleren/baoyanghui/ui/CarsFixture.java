package com.belleren.baoyanghui.ui;

import com.belleren.baoyanghui.Backend;
import com.belleren.baoyanghui.Constant;
import com.belleren.baoyanghui.MyApplication;

import org.json.JSONObject;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Test data of the car tests: cars added to the logged-in customer as MyCarEditActivity adds them.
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

    /** Adds a car of the logged-in customer (the first one becomes the default); its carId. */
    static String addCar(String liyangId, String plate) {
        MyApplication app = MyApplication.getInstance();
        JSONObject r = Backend.post(Constant.MyCarInfoServerUrl, "operate", "POST", "request_content", "add_car_info",
                "customer_id", app.getCustomId(), "usercode", app.getUsercode(),
                "liyang_id", liyangId, "new_car_date", "2015-03-01", "license_number", plate);
        return r.optJSONObject("resultData").optString("carId");
    }
}
