// Stand-in server (see Server.java): routes of the money area: the order lists
// (Constant.OrdersServerUrl get_my_orders, over the orders the other areas' routes keep in
// "orders"), the order filter's recipients (Constant.CustomersUrl) and an order's pay status;
// the balance and its changes (Constant.MyGoldServerUrl get_my_store_details, over
// "storeDetails", which the cashiers' routes write through storeDetail); top-ups (Constant.Top_ups_ad_thirds,
// AlipayWapServerUrl, TenpayAppUrl, AlipayAppServerUrl): the top-up ad, top-up orders, the Alipay
// WAP cashier page of a top-up and its return check. WeChat pay and Alipay are billing services
// that can't be had: their cashiers never take money, so a top-up stays unpaid and adds nothing
// to the balance. Gold and its flow (Constant.MyGoldServerUrl get_my_gold_details, over
// "goldDetails", which the order routes write through goldDetail); withdrawals
// with an SMS code and their records (Constant.AccountsServerUrl); verify codes
// (Constant.VerificationList); the favourites lists
// (Constant.FavouritesUrl). The favourites are one shared list "favorites" ({favoriteId,
// customerId, favoriteType "1" store / "2" coupon / "3" part goods price, contentId, createdAt});
// the detail screens' routes (StoreRoutes, CouponRoutes, PartRoutes) add to it and remove from it.
// Data (stubs/server/data/money.json): adTopUps, storeDetails, goldDetails, withdrawals,
// favorites.
package standin;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import static standin.Routes.map;
import static standin.Routes.path;
import static standin.Routes.route;
import static standin.Values.blank;
import static standin.Values.format;
import static standin.Values.money;
import static standin.Values.now;
import static standin.Values.number;
import static standin.Values.page;
import static standin.Values.queryValue;
import static standin.Values.round2;
import static standin.Values.rows;
import static standin.Values.whole;

final class MoneyRoutes {

    /** orderType of a service order (MyOrdersActivity.CAR_SERVER_ORDERS). */
    static final long SERVICE_ORDER = 1;
    /** Order states (MyOrderAdapter): unpaid, paid, completed, shipped / confirmed. */
    static final long UNPAID = 0, PAID = 1, COMPLETED = 2, CONFIRMED = 8;
    /** payType of an order paid at the shop (MyOrderAdapter: 未付款待确认). */
    static final long OFFLINE = 3;
    /** Withdrawal states (GetMyGoldActivity): applied, done, cancelled, refused. */
    static final long APPLIED = 0;

    static void register() {
        // ---- orders: Constant.OrdersServerUrl ----

        // MyOrdersActivity: the customer's orders of order_type, newest first, paged;
        // order_time 1 = the last three months, 2 = earlier; app_order_status 5 = any state, else
        // that state; pay_type 11 = any but offline, else that payType; consignee_name (parts)
        // and service_car (service orders) when sent
        route("get_my_orders", (req, st) -> {
            Map<String, Object> c = st.customer(req);
            long type = whole(req.str("order_type"));
            String time = blank(req.str("order_time"));
            String state = blank(req.str("app_order_status"));
            String payType = blank(req.str("pay_type"));
            String consignee = blank(req.str("consignee_name"));
            String car = blank(req.str("service_car"));
            Date since = monthsAgo(3);
            List<Map<String, Object>> found = new ArrayList<>();
            for (Map<String, Object> o : st.findAll("orders", "customerId", c.get("customerId"))) {
                if (whole(o.get("orderType")) != type) {
                    continue;
                }
                Date created = date(State.str(o.get("createdAt")));
                boolean recent = created != null && !created.before(since);
                if (("1".equals(time) && !recent) || ("2".equals(time) && recent)) {
                    continue;
                }
                if (!state.isEmpty() && !"5".equals(state) && whole(o.get("orderStatus")) != whole(state)) {
                    continue;
                }
                String pay = State.str(o.get("payType"));
                if ("11".equals(payType) ? pay.equals(String.valueOf(OFFLINE)) : !payType.isEmpty() && !pay.equals(payType)) {
                    continue;
                }
                if (!consignee.isEmpty() && !consignee.equals(State.str(o.get("consigneeName")))) {
                    continue;
                }
                if (!car.isEmpty() && !car.equals(State.str(o.get("carId")))) {
                    continue;
                }
                found.add(o);
            }
            found.sort((a, b) -> State.str(b.get("createdAt")).compareTo(State.str(a.get("createdAt"))));
            List<Object> items = new ArrayList<>();
            for (Map<String, Object> o : page(found, req, 20)) {
                items.add(orderRow(st, o, type));
            }
            return map("total", (long) found.size(), "items", items);
        });

        // MyOrderAdapter, after a failed pay detail: the order's state
        route("get_order_pay_status", (req, st) -> {
            Map<String, Object> o = ownOrder(st, st.customer(req), Orders.orderId(req));
            return map("orderStatus", whole(o.get("orderStatus")), "payType", State.num(o.get("payType")));
        });

        // MyOrdersFilterActivity (Constant.CustomersUrl + "/" + customer id): the recipients of
        // the customer's parts orders, newest order first, each once
        route("get_part_order_consignee_names", (req, st) -> {
            Map<String, Object> c = st.customer(req);
            List<Map<String, Object>> orders = new ArrayList<>(st.findAll("orders", "customerId", c.get("customerId")));
            orders.sort((a, b) -> State.str(b.get("createdAt")).compareTo(State.str(a.get("createdAt"))));
            List<Object> names = new ArrayList<>();
            for (Map<String, Object> o : orders) {
                String name = State.str(o.get("consigneeName"));
                if (whole(o.get("orderType")) == PartRoutes.PART_ORDER && !name.isEmpty() && !names.contains(name)) {
                    names.add(name);
                }
            }
            return map("nameList", names);
        });

        // ---- the balance: Constant.MyGoldServerUrl ----

        // AccountbalanceActivity: the balance, its frozen part (withdrawals applied for) and its
        // changes, newest first, paged
        route("get_my_store_details", (req, st) -> {
            Map<String, Object> c = st.customer(req);
            List<Map<String, Object>> rows = newest(st.findAll("storeDetails", "customerId", c.get("customerId")), "flowId");
            List<Object> items = new ArrayList<>();
            for (Map<String, Object> r : page(rows, req, 20)) {
                items.add(map("flowId", State.str(r.get("flowId")),
                        "accountId", State.str(r.get("accountId")),
                        "changeType", State.str(r.get("changeType")),
                        "amount", State.str(r.get("amount")),
                        "income", State.str(r.get("income")),
                        "outgo", State.str(r.get("outgo")),
                        "accountBalance", State.str(r.get("accountBalance")),
                        "note", State.str(r.get("note")),
                        "createdAt", State.str(r.get("createdAt")),
                        "updatedAt", State.str(r.get("updatedAt"))));
            }
            return map("storeBalance", number(c.get("customerCash")),
                    "storeFreezed", number(c.get("storeFreezed")),
                    "total", (long) rows.size(), "items", items);
        });

        // ---- top-ups ----

        // RechargeActivity (Constant.Top_ups_ad_thirds): the top-up ad {items:[{categoryName,
        // iconName, url}]} and the customer's unused top-up coupons (couponlist)
        route("get_ad_top_ups", (req, st) -> {
            Map<String, Object> c = st.customer(req);
            List<Object> items = new ArrayList<>();
            for (Map<String, Object> a : st.list("adTopUps")) {
                String url = State.str(a.get("url"));
                if (url.isEmpty() && !State.str(a.get("page")).isEmpty()) {
                    url = req.base + "/files/" + State.str(a.get("page"));
                }
                items.add(map("categoryName", State.str(a.get("categoryName")),
                        "iconName", State.str(a.get("iconName")), "url", url));
            }
            List<Object> coupons = new ArrayList<>();
            for (Map<String, Object> m : topUpCoupons(st, c)) {
                coupons.add(map("myCouponsId", State.str(m.get("myCouponsId")),
                        "couponId", State.str(m.get("couponId")),
                        "couponName", State.str(m.get("couponName")),
                        "couponImage", State.str(m.get("couponImage")),
                        "couponStatus", "1",
                        "orderId", State.str(m.get("orderId")),
                        "expirationTime", State.str(m.get("expirationTime")),
                        "orderPrice", State.str(m.get("orderPrice")),
                        "presentPrice", State.str(m.get("presentPrice")),
                        "topUpFlg", whole(m.get("topUpFlg")),
                        "discountPrice", number(m.get("discountPrice")),
                        "createdAt", State.str(m.get("createdAt")),
                        "updatedAt", State.str(m.get("updatedAt"))));
            }
            return map("items", items, "couponlist", coupons);
        });

        // RechargeActivity: a top-up of payment_amount (with coupon_id, one of the customer's
        // unused top-up coupons), unpaid. Constant.TenpayAppUrl answers the fields of a WeChat
        // PayReq, Constant.AlipayWapServerUrl the address of the WAP cashier page.
        route("gen_top_up_pay_request", (req, st) -> {
            Map<String, Object> t = newTopUp(st, st.customer(req), req, req.path.startsWith("/tenpay_app") ? "weixin" : "zhifubao");
            return payRequest(req, st, State.str(t.get("outTradeNo")), "/alipay_wap/top_up");
        });

        // RechargeActivity (Constant.AlipayAppServerUrl): the same top-up for the Alipay app;
        // resultData is the signed order info text
        route("gen_top_up_pay_request_info", (req, st) -> {
            Map<String, Object> t = newTopUp(st, st.customer(req), req, "zhifubao_app");
            return payInfo(req, st, State.str(t.get("outTradeNo")), "账户充值", State.str(t.get("amount")));
        });

        // The Alipay WAP cashier page of a top-up (request_url): Alipay can't be had here, so it
        // takes no money and never goes on to the return address
        path("/alipay_wap/top_up", (req, st) -> {
            Map<String, Object> t = st.find("topUps", "outTradeNo", req.str("out_trade_no"));
            String text = t == null ? "充值单不存在。"
                    : "充值单 " + State.str(t.get("outTradeNo")) + "，金额 " + State.str(t.get("amount"))
                    + " 元：此环境没有支付宝，无法在此付款，账户余额不变。请返回。";
            String html = "<html><head><meta charset=\"utf-8\"><title>支付宝网页收银台</title></head><body>"
                    + "<h3>支付宝网页收银台</h3><p>" + text + "</p></body></html>";
            return Reply.bytes(html.getBytes(java.nio.charset.StandardCharsets.UTF_8), "text/html; charset=UTF-8");
        });

        // AlipayWapActivity, RechargeActivity: whether the top-up of the Alipay return query
        // (out_trade_no=T..) is paid; other trades go on to the route registered before
        Routes.Handler verifyBefore = Routes.find("verify_return", "");
        route("verify_return", (req, st) -> {
            String tradeNo = queryValue(req.str("query_string"), "out_trade_no");
            Map<String, Object> t = tradeNo == null ? null : st.find("topUps", "outTradeNo", tradeNo);
            if (t == null && verifyBefore != null) {
                return verifyBefore.handle(req, st);
            }
            if (t == null) {
                throw Reply.fail("交易不存在");
            }
            return map("tradeStatus", "1".equals(State.str(t.get("status"))) ? "success" : "fail");
        });

        // ---- gold: Constant.MyGoldServerUrl ----

        // MyGoldActivity: the gold balance, the gold held by unpaid orders and the gold flow,
        // newest first, paged
        route("get_my_gold_details", (req, st) -> {
            Map<String, Object> c = st.customer(req);
            long frozen = 0;
            for (Map<String, Object> o : st.findAll("orders", "customerId", c.get("customerId"))) {
                if (whole(o.get("orderStatus")) == UNPAID) {
                    frozen += whole(o.get("usePoint"));
                }
            }
            List<Map<String, Object>> rows = newest(st.findAll("goldDetails", "customerId", c.get("customerId")), "flowId");
            List<Object> items = new ArrayList<>();
            for (Map<String, Object> r : page(rows, req, 10)) {
                items.add(map("accountBalance", State.str(r.get("accountBalance")),
                        "accountId", State.str(r.get("accountId")),
                        "amount", State.str(r.get("amount")),
                        "changeType", whole(r.get("changeType")),
                        "createdAt", State.str(r.get("createdAt")),
                        "flowId", State.str(r.get("flowId")),
                        "note", State.str(r.get("note")),
                        "outgo", State.str(r.get("outgo")),
                        "updatedAt", State.str(r.get("updatedAt")),
                        "income", State.str(r.get("income"))));
            }
            return map("total", (long) rows.size(), "goldBalance", whole(c.get("customerGold")),
                    "goldFreezed", frozen, "items", items);
        });

        // ---- withdrawals: Constant.AccountsServerUrl ----

        // GetMyGoldActivity: a withdrawal of withdraw_amount from the balance to an Alipay
        // (account_type 1) or bank (0) account, with the captcha last sent to the customer's
        // mobile (get_current_mobile_captcha). The amount is frozen until the withdrawal is done.
        route("withdraw_deposit", (req, st) -> {
            Map<String, Object> c = st.customer(req);
            String accountType = req.need("account_type");
            if (!accountType.equals("0") && !accountType.equals("1")) {
                throw Reply.fail("收款方式不正确");
            }
            String account = req.need("payee_account");
            if (accountType.equals("0") && (blank(req.str("open_bank")).isEmpty() || blank(req.str("payee_name")).isEmpty())) {
                throw Reply.fail("请填写开户银行和收款人姓名");
            }
            double amount;
            try {
                amount = round2(Double.parseDouble(req.need("withdraw_amount")));
            } catch (NumberFormatException e) {
                throw Reply.fail("提现金额不正确");
            }
            if (amount <= 0) {
                throw Reply.fail("提现金额不正确");
            }
            double frozen = number(c.get("storeFreezed"));
            if (amount > number(c.get("customerCash")) - frozen + 1e-9) {
                throw Reply.fail("余额不足提现");
            }
            if (!st.useCaptcha(State.str(c.get("mobile")), blank(req.str("captcha")))) {
                throw Reply.fail("验证码不正确");
            }
            st.list("withdrawals").add(map(
                    "withdrawId", String.valueOf(st.nextId("withdrawals", "withdrawId")),
                    "customerId", State.str(c.get("customerId")),
                    "accountType", accountType,
                    "payeeAccount", account,
                    "openBank", blank(req.str("open_bank")),
                    "openBankBranch", blank(req.str("open_bank_branch")),
                    "payeeName", blank(req.str("payee_name")),
                    "withdrawAmount", money(amount),
                    "status", APPLIED,
                    "createdAt", now()));
            c.put("storeFreezed", money(frozen + amount));
            return map();
        });

        // GetMyGoldActivity: the customer's withdrawals, newest first, paged
        route("get_withdraw_records", (req, st) -> {
            Map<String, Object> c = st.customer(req);
            List<Map<String, Object>> rows = newest(st.findAll("withdrawals", "customerId", c.get("customerId")), "withdrawId");
            List<Object> items = new ArrayList<>();
            for (Map<String, Object> w : page(rows, req, 20)) {
                items.add(map("status", whole(w.get("status")),
                        "withdrawAmount", State.str(w.get("withdrawAmount")),
                        "createdAt", State.str(w.get("createdAt"))));
            }
            return map("total", (long) rows.size(), "items", items);
        });

        // ---- verify codes: Constant.VerificationList ----

        // MyVerificationCodeListActivity, newest order first: verify_type 0 = the codes still to
        // be used, those of paid service orders (a row opens the service; unused coupon codes are
        // the unused coupons of MyCouponActivity); 1 = the used codes of service and coupon orders
        route("get_my_verifies", (req, st) -> {
            Map<String, Object> c = st.customer(req);
            boolean used = "1".equals(blank(req.str("verify_type")));
            List<Map<String, Object>> orders = new ArrayList<>(st.findAll("orders", "customerId", c.get("customerId")));
            orders.sort((a, b) -> State.str(b.get("createdAt")).compareTo(State.str(a.get("createdAt"))));
            List<Object> codes = new ArrayList<>();
            for (Map<String, Object> o : orders) {
                String code = State.str(o.get("verifyCode"));
                long type = whole(o.get("orderType"));
                long s = whole(o.get("orderStatus"));
                if (code.isEmpty()) {
                    continue;
                }
                if (!used && type == SERVICE_ORDER && (s == PAID || s == CONFIRMED)) {
                    codes.add(map("orderId", whole(o.get("orderId")), "effectTime", "", "useableFlag", "1",
                            "verifyCode", code, "appointedAt", State.str(o.get("serviceTime"))));
                } else if (used && (type == SERVICE_ORDER || type == CouponRoutes.COUPON_ORDER) && s == COMPLETED) {
                    codes.add(map("orderId", whole(o.get("orderId")), "effectTime", effectTime(o), "useableFlag", "0",
                            "verifyCode", code, "appointedAt", ""));
                }
            }
            return map("verifyCodes", codes);
        });

        // ---- favourites lists: Constant.FavouritesUrl ----

        // MyFavoritesActivity: the customer's favourites of one kind, newest first, paged, in the
        // keys of CouponService.JsonToCoupon, StoreService.JsonToStore, PartEntity.getPartEntity
        route("get_coupon_favorites", (req, st) -> favorites(req, st, "2"));
        route("get_place_favorites", (req, st) -> favorites(req, st, "1"));
        route("get_part_favorites", (req, st) -> favorites(req, st, "3"));
    }

    // ---- the balance and gold flows ----

    /** Writes a change of the balance where the balance list (get_my_store_details) reads it. */
    static void storeDetail(State st, Map<String, Object> c, double amount, boolean income, String note) {
        String time = now();
        st.list("storeDetails").add(map(
                "flowId", String.valueOf(st.nextId("storeDetails", "flowId")),
                "customerId", State.str(c.get("customerId")),
                "accountId", State.str(c.get("customerId")),
                "changeType", income ? "1" : "2",
                "amount", money(amount),
                "income", income ? money(amount) : "0.00",
                "outgo", income ? "0.00" : money(amount),
                "accountBalance", State.str(c.get("customerCash")),
                "note", note,
                "createdAt", time,
                "updatedAt", time));
    }

    /**
     * Writes a change of the customer's gold where the gold flow (get_my_gold_details) reads it:
     * amount coins spent (an order placed) or given back (an order cancelled or refunded), after
     * customerGold has been changed. Nothing is written for no coins.
     */
    static void goldDetail(State st, Map<String, Object> c, long amount, boolean income, String note) {
        if (amount <= 0) {
            return;
        }
        String time = now();
        st.list("goldDetails").add(map(
                "flowId", String.valueOf(st.nextId("goldDetails", "flowId")),
                "customerId", State.str(c.get("customerId")),
                "accountId", State.str(c.get("customerId")),
                "changeType", income ? 1L : 2L,
                "amount", String.valueOf(amount),
                "income", income ? String.valueOf(amount) : "0",
                "outgo", income ? "0" : String.valueOf(amount),
                "accountBalance", State.str(c.get("customerGold")),
                "note", note,
                "createdAt", time,
                "updatedAt", time));
    }

    // ---- orders ----

    /** An order in the keys OrderService.JsonToOrders reads for orderType type. */
    private static Map<String, Object> orderRow(State st, Map<String, Object> o, long type) {
        Map<String, Object> r = map(
                "orderId", whole(o.get("orderId")),
                "orderType", whole(o.get("orderType")),
                "orderStatus", whole(o.get("orderStatus")),
                "commentFlg", whole(o.get("commentFlg")),
                "createdAt", State.str(o.get("createdAt")),
                "orderPrice", number(o.get("orderPrice")),
                "payPrice", number(o.get("payPrice")));
        for (String k : new String[] {"payType", "merchantId", "merchantPlaceId"}) {
            if (!State.str(o.get(k)).isEmpty()) {
                r.put(k, whole(o.get(k)));
            }
        }
        for (String k : new String[] {"confirmedAt", "completedAt", "consigneeName", "consigneeAddress"}) {
            if (o.get(k) != null) {
                r.put(k, State.str(o.get(k)));
            }
        }
        if (type == SERVICE_ORDER || type == PartRoutes.PART_ORDER) {
            String plate = State.str(o.get("licenseNumber"));
            if (plate.isEmpty() && !State.str(o.get("carId")).isEmpty()) {
                Map<String, Object> car = st.find("ownCars", "carId", o.get("carId"));
                plate = car == null ? "" : State.str(car.get("licenseNumber"));
            }
            r.put("serviceTime", State.str(o.get("serviceTime")));
            r.put("licenseNumber", plate);
            r.put("placeName", State.str(o.get("placeName")));
            r.put("carId", State.str(o.get("carId")));
            r.put("orderItems", rows(o.get("orderItems")));
        } else {
            r.put("coupons", rows(o.get("coupons")));
        }
        return r;
    }

    private static Map<String, Object> ownOrder(State st, Map<String, Object> c, String id) {
        Map<String, Object> o = st.find("orders", "orderId", id);
        if (o == null || !State.str(o.get("customerId")).equals(State.str(c.get("customerId")))) {
            throw Reply.fail("订单不存在");
        }
        return o;
    }

    /** A used code's validity: the coupon's expiry, or the service's appointment. */
    private static String effectTime(Map<String, Object> o) {
        List<Map<String, Object>> coupons = rows(o.get("coupons"));
        return coupons.isEmpty() ? State.str(o.get("serviceTime")) : State.str(coupons.get(0).get("expirationTime"));
    }

    // ---- top-ups ----

    /** The customer's top-up coupons that are unused and not expired. */
    private static List<Map<String, Object>> topUpCoupons(State st, Map<String, Object> c) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> m : st.findAll("myCoupons", "customerId", c.get("customerId"))) {
            Date expiry = date(State.str(m.get("expirationTime")));
            if (whole(m.get("topUpFlg")) == 1 && !Boolean.TRUE.equals(m.get("used"))
                    && (expiry == null || expiry.after(new Date()))) {
                out.add(m);
            }
        }
        return out;
    }

    /** Keeps a new unpaid top-up of payment_amount (and coupon_id, when sent) and returns it. */
    private static Map<String, Object> newTopUp(State st, Map<String, Object> c, Req req, String channel) {
        double amount;
        try {
            amount = round2(Double.parseDouble(req.need("payment_amount")));
        } catch (NumberFormatException e) {
            throw Reply.fail("充值金额不正确");
        }
        if (amount <= 0) {
            throw Reply.fail("充值金额不正确");
        }
        String couponId = blank(req.str("coupon_id"));
        Map<String, Object> coupon = null;
        if (!couponId.isEmpty()) {
            for (Map<String, Object> m : topUpCoupons(st, c)) {
                if (State.str(m.get("couponId")).equals(couponId)) {
                    coupon = m;
                }
            }
            if (coupon == null) {
                throw Reply.fail("该充值优惠券不可用");
            }
        }
        long id = st.nextId("topUps", "topUpId");
        Map<String, Object> t = map("topUpId", id,
                "outTradeNo", "T" + id,
                "customerId", State.str(c.get("customerId")),
                "amount", money(amount),
                "myCouponsId", coupon == null ? "" : State.str(coupon.get("myCouponsId")),
                "presentPrice", coupon == null ? "" : State.str(coupon.get("presentPrice")),
                "payChannel", channel,
                "status", "0",
                "createdAt", now());
        st.list("topUps").add(t);
        return t;
    }

    /**
     * A cashier's answer for trade tradeNo: Constant.TenpayAppUrl the fields of a WeChat PayReq,
     * Constant.AlipayWapServerUrl the address of the WAP cashier page at path cashier. Neither
     * takes money (billing stands in).
     */
    static Map<String, Object> payRequest(Req req, State st, String tradeNo, String cashier) {
        if (req.path.startsWith("/tenpay_app")) {
            return map("appid", "wx_standin", "appkey", "standin", "noncestr", st.randomHex(8),
                    "package", "Sign=WXPay", "partnerid", "standin", "prepayid", "wx" + tradeNo,
                    "sign", st.randomHex(16), "timestamp", String.valueOf(System.currentTimeMillis() / 1000));
        }
        return map("request_url", req.base + cashier + "?out_trade_no=" + tradeNo, "request_form", "");
    }

    /**
     * Constant.AlipayAppServerUrl: the signed order info of trade tradeNo handed to the Alipay app
     * (resultData is this text; subject and total_fee only when subject is not null).
     */
    static Reply payInfo(Req req, State st, String tradeNo, String subject, String fee) {
        return Reply.ok("partner=\"standin\"&seller_id=\"standin\"&out_trade_no=\"" + tradeNo
                + (subject == null ? "" : "\"&subject=\"" + subject + "\"&total_fee=\"" + fee)
                + "\"&return_url=\"" + State.str(req.str("return_url")) + "\"&sign=\"" + st.randomHex(16)
                + "\"&sign_type=\"RSA\"", "成功");
    }

    // ---- favourites ----

    /** The favoriteId of the customer's favourite of type and content ("" when none). */
    static String favoriteId(State st, Map<String, Object> c, String type, Object contentId) {
        for (Map<String, Object> f : st.findAll("favorites", "customerId", c.get("customerId"))) {
            if (State.str(f.get("favoriteType")).equals(type) && State.str(f.get("contentId")).equals(State.str(contentId))) {
                return State.str(f.get("favoriteId"));
            }
        }
        return "";
    }

    /** The favorite route's answer: the content becomes the customer's favourite of type (once). */
    static Map<String, Object> addFavorite(State st, Map<String, Object> c, String type, String contentId) {
        String id = favoriteId(st, c, type, contentId);
        if (id.isEmpty()) {
            id = String.valueOf(st.nextId("favorites", "favoriteId"));
            st.list("favorites").add(map("favoriteId", id, "customerId", State.str(c.get("customerId")),
                    "favoriteType", type, "contentId", contentId, "createdAt", now()));
        }
        return map("favoriteId", id);
    }

    /** The remove_favorite route's answer: the favourite f (null when none) must be the customer's. */
    static Map<String, Object> removeFavorite(State st, Map<String, Object> c, Map<String, Object> f) {
        if (f == null || !State.str(f.get("customerId")).equals(State.str(c.get("customerId")))) {
            throw Reply.fail("收藏不存在");
        }
        st.list("favorites").remove(f);
        return map();
    }

    private static Object favorites(Req req, State st, String type) {
        Map<String, Object> c = st.customer(req);
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> f : newest(st.findAll("favorites", "customerId", c.get("customerId")), "favoriteId")) {
            if (!State.str(f.get("favoriteType")).equals(type)) {
                continue;
            }
            Map<String, Object> item = favoriteItem(st, req, type, State.str(f.get("contentId")));
            if (item != null) {
                item.put("favoriteId", State.str(f.get("favoriteId")));
                rows.add(item);
            }
        }
        return map("total", (long) rows.size(), "items", page(rows, req, 20));
    }

    /** The favourite's coupon, store or part goods price in its list keys, or null when gone. */
    private static Map<String, Object> favoriteItem(State st, Req req, String type, String contentId) {
        if (type.equals("3")) {
            Map<String, Object> p = st.find("partGoodsPrices", "goodsPriceId", contentId);
            return p == null ? null : PartRoutes.partItem(st, p);
        }
        if (type.equals("2")) {
            Map<String, Object> cp = st.find("coupons", "couponId", contentId);
            if (cp == null) {
                return null;
            }
            List<Object> binding = new ArrayList<>();
            for (Map<String, Object> p : st.list("merchantPlaces")) {
                if (p.get("couponIds") instanceof List && ((List<?>) p.get("couponIds")).stream().anyMatch(id -> State.str(id).equals(contentId))) {
                    binding.add(map("address", State.str(p.get("address")),
                            "areaNum", State.str(p.get("areaNum")),
                            "gpsLocation", State.str(p.get("gpsLocation")),
                            "merchantPlaceId", whole(p.get("merchantPlaceId")),
                            "officePhone", State.str(p.get("officePhone")),
                            "placeName", State.str(p.get("placeName")),
                            "mobile", State.str(p.get("mobile"))));
                }
            }
            Date expiry = date(State.str(cp.get("expirationTime")));
            boolean third = State.str(cp.get("thirdFlg")).equals("1");
            return map("couponId", State.str(cp.get("couponId")),
                    "couponName", State.str(cp.get("couponName")),
                    "subTitle", State.str(cp.get("subTitle")),
                    "originalPrice", number(cp.get("originalPrice")),
                    "discountPrice", number(cp.get("discountPrice")),
                    "imageName", State.str(cp.get("imageName")),
                    "expirationTime", State.str(cp.get("expirationTime")),
                    "participantCount", whole(cp.get("participantCount")),
                    "isExpiration", expiry != null && expiry.before(new Date()) ? 1L : 0L,
                    "couponStatus", whole(cp.get("couponStatus")),
                    "couponBindingPlaceSet", binding,
                    "thirdFlg", State.str(cp.get("thirdFlg")),
                    "thirdUrl", third ? req.base + "/coupons/third/" + State.str(cp.get("couponId")) : "");
        }
        Map<String, Object> p = st.find("merchantPlaces", "merchantPlaceId", contentId);
        if (p == null) {
            return null;
        }
        Map<String, Object> m = st.find("merchants", "merchantId", p.get("merchantId"));
        boolean discountTime = m != null && m.get("discountRules") instanceof List && !((List<?>) m.get("discountRules")).isEmpty();
        long praises = whole(p.get("praiseCount")) + st.findAll("placePraises", "merchantPlaceId", p.get("merchantPlaceId")).size();
        Map<String, Object> row = map("merchantPlaceId", State.str(p.get("merchantPlaceId")),
                "address", State.str(p.get("address")),
                "roadNearby", State.str(p.get("roadNearby")),
                "gpsLocation", State.str(p.get("gpsLocation")),
                "placeName", State.str(p.get("placeName")),
                "commentCount", String.valueOf(st.findAll("placeComments", "merchantPlaceId", p.get("merchantPlaceId")).size()),
                "praiseCount", String.valueOf(praises),
                "evaluation", State.str(p.get("evaluation")),
                "status", State.str(p.get("status")),
                "imageName", State.str(p.get("imageName")),
                "isPraise", "0",
                "businessItem", State.str(p.get("businessItem")),
                "hasCoupon", p.get("couponIds") instanceof List && !((List<?>) p.get("couponIds")).isEmpty() ? "1" : "0",
                "onlineServiceFlg", State.str(p.get("onlineServiceFlg")),
                "hasDiscountCode", State.str(p.get("hasDiscountCode")),
                "hasDiscountTime", discountTime ? "1" : "0");
        if (!State.str(p.get("authLevel")).isEmpty()) {
            row.put("authLevel", State.str(p.get("authLevel")));
        }
        return row;
    }

    // ---- small helpers ----

    /** The rows newest first: by createdAt, then by the numeric id field. */
    private static List<Map<String, Object>> newest(List<Map<String, Object>> rows, String idField) {
        List<Map<String, Object>> out = new ArrayList<>(rows);
        out.sort((a, b) -> {
            int d = State.str(b.get("createdAt")).compareTo(State.str(a.get("createdAt")));
            return d != 0 ? d : Long.compare(whole(b.get(idField)), whole(a.get(idField)));
        });
        return out;
    }

    /** "yyyy-MM-dd HH:mm:ss" (or a leading date) as a Date, or null. */
    private static Date date(String s) {
        try {
            return s.length() >= 19 ? format().parse(s.substring(0, 19))
                    : new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).parse(s);
        } catch (ParseException | RuntimeException e) {
            return null;
        }
    }

    private static Date monthsAgo(int months) {
        Calendar cal = Calendar.getInstance();
        cal.add(Calendar.MONTH, -months);
        return cal.getTime();
    }
}
