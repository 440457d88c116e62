// Stand-in server (see Server.java): what the order routes of the coupons, parts and services
// areas share over the one list "orders": the order a request names, the routes of one kind of
// order put in front of another area's route of the same name, the account password check, and
// paying from the balance, refunds to it and gold given back (written to the balance and gold
// flows of MoneyRoutes).
package standin;

import java.util.Map;
import java.util.function.Predicate;


final class Orders {

    /** A route of one order: c is the session's customer and o that customer's order. */
    interface Handler {
        Object handle(Req req, State st, Map<String, Object> c, Map<String, Object> o) throws Exception;
    }

    private Orders() {
    }

    /** order_id, or the last segment of the path (OrdersServerUrl + "/" + id). */
    static String orderId(Req req) {
        return req.str("order_id") != null ? req.str("order_id").trim() : req.pathId();
    }

    /** True when the order is the customer's. */
    static boolean owns(Map<String, Object> c, Map<String, Object> o) {
        return State.str(o.get("customerId")).equals(State.str(c.get("customerId")));
    }

    /** The customer's order of id, or null. */
    static Map<String, Object> ownOrder(State st, Map<String, Object> c, String id) {
        Map<String, Object> o = st.find("orders", "orderId", id);
        return o != null && owns(c, o) ? o : null;
    }

    /**
     * The route name for the orders mine accepts, in front of the route registered before under
     * that name: every other request goes on to that one (when there is none, this one answers
     * for any order). The request needs a session, and the order must be its customer's.
     */
    static void route(String name, Predicate<Map<String, Object>> mine, Handler h) {
        Routes.Handler before = Routes.find(name, "");
        Routes.route(name, (req, st) -> {
            Map<String, Object> o = st.find("orders", "orderId", orderId(req));
            if ((o == null || !mine.test(o)) && before != null) {
                return before.handle(req, st);
            }
            Map<String, Object> c = st.customer(req);
            if (o == null || !owns(c, o)) {
                throw Reply.fail("订单不存在");
            }
            return h.handle(req, st, c, o);
        });
    }

    /** The password sent must be the account password (else code 90000 with message). */
    static void checkPassword(Map<String, Object> c, Req req, String message) {
        if (!State.str(c.get("password")).equals(req.str("password"))) {
            throw Reply.fail(Reply.WRONG_PASSWORD, message);
        }
    }

    /** The unfrozen balance must cover total (else the request fails). */
    static void checkBalance(Map<String, Object> c, double total) {
        if (Values.number(c.get("customerCash")) - Values.number(c.get("storeFreezed")) + 1e-9 < total) {
            throw Reply.fail("账户余额不足");
        }
    }

    /** Takes the order's payPrice from the balance (a change in the balance list): paid, by balance. */
    static void payFromBalance(State st, Map<String, Object> c, Map<String, Object> o) {
        double pay = Values.number(o.get("payPrice"));
        c.put("customerCash", Values.money(Values.number(c.get("customerCash")) - pay));
        MoneyRoutes.storeDetail(st, c, pay, false, "订单" + State.str(o.get("orderId")) + "付款");
        o.put("orderStatus", 1L);
        o.put("payType", 0L);
    }

    /** Gives the order's payPrice back to the balance (a change in the balance list). */
    static void refundToBalance(State st, Map<String, Object> c, Map<String, Object> o) {
        double pay = Values.number(o.get("payPrice"));
        c.put("customerCash", Values.money(Values.number(c.get("customerCash")) + pay));
        MoneyRoutes.storeDetail(st, c, pay, true, "订单" + State.str(o.get("orderId")) + "退款");
    }

    /** Gives the gold the order used back to the customer (a change in the gold flow). */
    static void goldBack(State st, Map<String, Object> c, Map<String, Object> o) {
        long points = Values.whole(o.get("usePoint"));
        c.put("customerGold", Values.whole(c.get("customerGold")) + points);
        MoneyRoutes.goldDetail(st, c, points, true, "订单" + State.str(o.get("orderId")) + "金币退回");
    }
}
