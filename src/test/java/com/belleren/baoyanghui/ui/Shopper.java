package com.belleren.baoyanghui.ui;

import com.belleren.baoyanghui.Backend;

import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.function.Supplier;

import standin.Json;
import standin.State;

/**
 * Test helper of the money area: a new customer (Backend.newCustomer) with the rows a test
 * needs put into the stand-in server's state, and waiting for a screen's loading dialog.
 */
final class Shopper {

    final State state;
    final Map<String, Object> customer;

    private Shopper(State state, Map<String, Object> customer) {
        this.state = state;
        this.customer = customer;
    }

    /** A new customer with this balance and gold (Backend.newCustomer), logged in. */
    static Shopper login(String cash, long gold) {
        return new Shopper(Backend.state(), Backend.newCustomer(cash, gold));
    }

    String id() {
        return (String) customer.get("customerId");
    }

    /** A field of the customer as the server keeps it now. */
    String get(String field) {
        synchronized (state) {
            return State.str(customer.get(field));
        }
    }

    /**
     * A copy of the seeded order seedId made this customer's, in the given state, created at
     * createdAt; returns it (its new orderId is a Long).
     */
    @SuppressWarnings("unchecked")
    Map<String, Object> order(long seedId, long status, String createdAt) {
        synchronized (state) {
            Map<String, Object> o = (Map<String, Object>) Json.parse(Json.write(state.find("orders", "orderId", seedId)));
            o.put("orderId", Math.max(state.nextId("orders", "orderId"), 90001));
            o.put("customerId", id());
            o.put("orderStatus", status);
            o.put("createdAt", createdAt);
            state.list("orders").add(o);
            return o;
        }
    }

    /** The server's rows of list key that belong to this customer. */
    List<Map<String, Object>> rows(String key) {
        synchronized (state) {
            return state.findAll(key, "customerId", id());
        }
    }

    /**
     * Runs a user's action (or starts a screen) and waits until the loading dialog that it opens,
     * at once or when its request starts, has closed again: the server has answered.
     */
    static <T> T loaded(Supplier<T> action) {
        int before = ShadowDialog.getShownDialogs().size();
        T result = action.get();
        Backend.await(() -> ShadowDialog.getShownDialogs().size() > before && !ShadowDialog.getLatestDialog().isShowing());
        return result;
    }

    static void loaded(Runnable action) {
        loaded(() -> {
            action.run();
            return null;
        });
    }

    /** A time daysAgo days back, as the server writes times. */
    static String daysAgo(int daysAgo) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis() - daysAgo * 86400000L));
    }
}
