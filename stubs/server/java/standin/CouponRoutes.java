// Stand-in server (see Server.java): routes of the coupons area: coupon types, the coupon list and
// search, coupon detail (Constant.CouponServerUrl), the shops of a coupon
// (Constant.MerchantsServerUrl), coupon comments (Constant.CommentsServerUrl), coupon favourites
// (Constant.FavouritesUrl, favorite_type 2), coupon orders (Constant.OrdersServerUrl, orderType 2):
// place, pay by balance with the account password, cancel, refund, detail, verify code; my coupons
// (Constant.MyCouponServerUrl); and the cashiers' shared requests: the account balance
// (Constant.get_customer_account_balance), the Alipay and WeChat pay requests and the Alipay
// return check (Constant.AlipayWapServerUrl, AlipayAppServerUrl, TenpayAppUrl). Alipay and WeChat
// are billing services that can't be had: their cashiers never take money, so an order they are
// asked about stays unpaid.
// Data (stubs/server/data/coupons.json): couponTypes, coupons (with their images, package items,
// city and stock), couponComments, the coupon orders in orders (orderItems and coupons as the
// order lists read them, verifyCode), myCoupons (a paid coupon order's ticket, or a top-up coupon),
// and a second customer (13800000701) whose balance, gold and orders the coupon tests use.
// The shops of a coupon are the merchantPlaces (stores.json) whose couponIds hold it.
// Routes also used by other areas' screens (get_order_detail, cancel_order, order_refund,
// pay_order, favorite, remove_favorite) answer for coupons and hand every other request to the
// route registered before; pay_order and order_refund answer for any order when none was.
package standin;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Map;

import static standin.Routes.map;
import static standin.Routes.path;
import static standin.Routes.route;
import static standin.Values.blank;
import static standin.Values.distance;
import static standin.Values.format;
import static standin.Values.latLng;
import static standin.Values.money;
import static standin.Values.now;
import static standin.Values.number;
import static standin.Values.page;
import static standin.Values.queryValue;
import static standin.Values.round2;
import static standin.Values.rows;
import static standin.Values.whole;

final class CouponRoutes {

    /** orderType of a coupon order (MyOrdersActivity.COUPON_ORDERS). */
    static final long COUPON_ORDER = 2;
    /** favorite_type of a coupon (CouponDetailActivity.addFav). */
    static final String FAVORITE_COUPON = "2";
    /** One gold coin is worth 0.14 yuan (SubmitOrdersActivity). */
    static final double GOLD_VALUE = 0.14;
    /** Coupon order states (OrderDetailActivity): unpaid, paid, used, refunded, cancelled. */
    static final long UNPAID = 0, PAID = 1, COMPLETED = 2, REFUNDED = 3, CANCELLED = 9;
    /** couponStatus of a coupon taken off the shelf. */
    static final long OFF_SHELF = 2;

    static void register() {
        // ---- coupons: Constant.CouponServerUrl ----

        // SeekCouponActivity, SearchCouponActivity: the category drop-down
        route("get_coupon_types", (req, st) -> {
            List<Object> items = new ArrayList<>();
            for (Map<String, Object> t : st.list("couponTypes")) {
                if (State.str(t.get("isDesprated")).equals("0")) {
                    items.add(map("couponTypeId", State.num(t.get("couponTypeId")),
                            "couponTypeName", State.str(t.get("couponTypeName")),
                            "createdAt", State.str(t.get("createdAt")),
                            "isDesprated", State.num(t.get("isDesprated")),
                            "updatedAt", State.str(t.get("updatedAt"))));
                }
            }
            return map("items", items);
        });

        // SeekCouponActivity, SearchCouponActivity, CouponSearchFragment: a page of the city's
        // coupons, filtered by category, district (a shop of the coupon lies there) and key word;
        // order_type 1 nearest shop first (gps_location "lat,lng"), 2 most bought, 3 cheapest,
        // 4 newest, others as listed
        route("get_coupons", (req, st) -> {
            String cityId = blank(req.str("city_id"));
            String typeId = blank(req.str("coupon_type_id"));
            String regionId = blank(req.str("region_id"));
            String keyWord = blank(req.str("key_word"));
            List<Map<String, Object>> found = new ArrayList<>();
            for (Map<String, Object> c : st.list("coupons")) {
                if (!cityId.isEmpty() && !State.str(c.get("cityId")).equals(cityId)) {
                    continue;
                }
                if (!typeId.isEmpty() && !State.str(c.get("couponTypeId")).equals(typeId)) {
                    continue;
                }
                if (!regionId.isEmpty() && !inRegion(st, c, regionId)) {
                    continue;
                }
                if (!keyWord.isEmpty() && !(State.str(c.get("couponName")).contains(keyWord)
                        || State.str(c.get("subTitle")).contains(keyWord))) {
                    continue;
                }
                found.add(c);
            }
            double[] here = latLng(req.str("gps_location"));
            String orderType = blank(req.str("order_type"));
            if (orderType.equals("1") && here != null) {
                found.sort(Comparator.comparingDouble(c -> nearest(st, c, here)));
            } else if (orderType.equals("2")) {
                found.sort(Comparator.comparingDouble(c -> -number(c.get("participantCount"))));
            } else if (orderType.equals("3")) {
                found.sort(Comparator.comparingDouble(c -> number(c.get("discountPrice"))));
            } else if (orderType.equals("4")) {
                found.sort((a, b) -> State.str(b.get("publicTime")).compareTo(State.str(a.get("publicTime"))));
            }
            List<Object> items = new ArrayList<>();
            for (Map<String, Object> c : page(found, req, 10)) {
                items.add(couponItem(st, req, c));
            }
            return map("total", (long) found.size(), "items", items);
        });

        // CouponDetailActivity (CouponServerUrl + "/" + coupon_id): customer_id and usercode,
        // when sent, give the customer's favoriteId
        route("get_coupon_info", (req, st) -> {
            Map<String, Object> c = coupon(st, req.str("coupon_id") != null ? req.str("coupon_id") : req.pathId());
            Map<String, Object> customer = req.str("usercode") == null ? null : st.customer(req);
            String couponId = State.str(c.get("couponId"));
            List<Object> images = new ArrayList<>();
            for (Map<String, Object> im : rows(c.get("images"))) {
                images.add(map("couponId", couponId,
                        "couponImageId", State.num(im.get("couponImageId")),
                        "createdAt", State.str(c.get("publicTime")),
                        "imageName", State.str(im.get("imageName")),
                        "displayOrder", State.num(im.get("displayOrder")),
                        "updatedAt", State.str(c.get("publicTime"))));
            }
            List<Object> details = new ArrayList<>();
            for (Map<String, Object> d : rows(c.get("details"))) {
                details.add(map("content", State.str(d.get("content")),
                        "count", State.num(d.get("count")),
                        "couponDetailId", State.num(d.get("couponDetailId")),
                        "couponId", couponId,
                        "createdAt", State.str(c.get("publicTime")),
                        "price", number(d.get("price")),
                        "totalPrice", number(d.get("price")) * number(d.get("count")),
                        "unit", State.str(d.get("unit")),
                        "updatedAt", State.str(c.get("publicTime"))));
            }
            Map<String, Object> r = map(
                    "couponName", State.str(c.get("couponName")),
                    "orderNote", State.str(c.get("orderNote")),
                    "discountPrice", number(c.get("discountPrice")),
                    "usablePeriod", State.str(c.get("usablePeriod")),
                    "serviceRegulations", State.str(c.get("serviceRegulations")),
                    "couponId", couponId,
                    "couponImageSet", images,
                    "isHolidayUsable", State.num(c.get("isHolidayUsable")),
                    "publicTime", State.str(c.get("publicTime")),
                    "subTitle", State.str(c.get("subTitle")),
                    "originalPrice", number(c.get("originalPrice")),
                    "expirationTime", State.str(c.get("expirationTime")),
                    "commetState", comments(st, couponId).isEmpty() ? 0L : 1L,
                    "remainCount", State.str(c.get("remainCount")),
                    "corporationName", State.str(c.get("corporationName")),
                    "couponDetailSet", details,
                    "introduction", State.str(c.get("introduction")),
                    "shareUrl", req.base + "/coupons/share/" + couponId,
                    "couponStatus", State.num(c.get("couponStatus")),
                    "thirdFlg", State.str(c.get("thirdFlg")),
                    "thirdUrl", thirdUrl(req, c));
            String favoriteId = customer == null ? "" : MoneyRoutes.favoriteId(st, customer, FAVORITE_COUPON, couponId);
            if (!favoriteId.isEmpty()) {
                r.put("favoriteId", favoriteId);
            }
            return r;
        });

        // A third-party coupon's page (thirdUrl, opened by ThirdCouponActivity) and a coupon's
        // share link: small pages of their own
        path("/coupons/third/", (req, st) -> {
            Map<String, Object> c = st.find("coupons", "couponId", req.pathId());
            return htmlPage(c == null ? "优惠券不存在" : State.str(c.get("couponName")),
                    c == null ? "" : State.str(c.get("introduction")));
        });
        path("/coupons/share/", (req, st) -> {
            Map<String, Object> c = st.find("coupons", "couponId", req.pathId());
            return htmlPage(c == null ? "优惠券不存在" : State.str(c.get("couponName")),
                    c == null ? "" : State.str(c.get("subTitle")) + " ￥" + money(number(c.get("discountPrice"))));
        });

        // ---- the shops of a coupon: Constant.MerchantsServerUrl ----

        // CouponDetailActivity (page 1 of 2, the first shop), CouponSuitStoreActivity (paged)
        route("get_merchant_places", (req, st) -> {
            Map<String, Object> c = coupon(st, req.need("coupon_id"));
            List<Map<String, Object>> places = places(st, State.str(c.get("couponId")));
            List<Object> items = new ArrayList<>();
            for (Map<String, Object> p : page(places, req, 10)) {
                items.add(place(st, p));
            }
            return map("total", (long) places.size(), "items", items);
        });

        // ---- comments: Constant.CommentsServerUrl ----

        // CouponDetailActivity: the rating: counts per level (levels that have comments), the
        // average to one decimal and the number of comments
        route("get_coupon_comments_level", (req, st) -> {
            List<Map<String, Object>> cs = comments(st, State.str(coupon(st, req.need("coupon_id")).get("couponId")));
            List<Object> countList = new ArrayList<>();
            for (int level = 5; level >= 1; level--) {
                long n = 0;
                for (Map<String, Object> m : cs) {
                    if (Math.round(number(m.get("level"))) == level) {
                        n++;
                    }
                }
                if (n > 0) {
                    countList.add(map("level", (long) level, "count", n));
                }
            }
            double sum = 0;
            for (Map<String, Object> m : cs) {
                sum += number(m.get("level"));
            }
            String avg = cs.isEmpty() ? "0" : BigDecimal.valueOf(sum / cs.size()).setScale(1, RoundingMode.HALF_UP).toPlainString();
            return map("countList", countList, "avgLevel", avg, "sumCommet", String.valueOf(cs.size()));
        });

        // CommentActivity: a page of a coupon's comments, newest first
        route("get_coupon_comments_info", (req, st) -> {
            List<Map<String, Object>> cs = comments(st, State.str(coupon(st, req.need("coupon_id")).get("couponId")));
            cs.sort((a, b) -> State.str(b.get("createdAt")).compareTo(State.str(a.get("createdAt"))));
            List<Object> items = new ArrayList<>();
            for (Map<String, Object> m : page(cs, req, 10)) {
                items.add(map("couponCommentId", State.str(m.get("couponCommentId")),
                        "name", State.str(m.get("name")),
                        "iconName", State.str(m.get("iconName")),
                        "content", State.str(m.get("content")),
                        "level", number(m.get("level")),
                        "createdAt", State.str(m.get("createdAt"))));
            }
            return map("total", (long) cs.size(), "items", items);
        });

        // CommentCouponActivity, MyOrderAdapter: a used coupon order of the customer, once
        route("add_coupon_comment", (req, st) -> {
            Map<String, Object> c = st.customer(req);
            Map<String, Object> o = ownOrder(st, c, req.need("order_id"));
            if (o == null || !isCouponOrder(o)) {
                throw Reply.fail("订单不存在");
            }
            if (orderStatus(o) != COMPLETED) {
                throw Reply.fail("优惠券使用后才能评价");
            }
            if (State.str(o.get("commentFlg")).equals("1")) {
                throw Reply.fail("该订单已评价");
            }
            String couponId = State.str(o.get("couponId"));
            if (req.str("coupon_id") != null && !req.str("coupon_id").trim().equals(couponId)) {
                throw Reply.fail("优惠券与订单不符");
            }
            long level;
            try {
                level = Long.parseLong(req.need("level"));
            } catch (NumberFormatException e) {
                level = 0;
            }
            if (level < 1 || level > 5) {
                throw Reply.fail("评分不正确");
            }
            String name = State.str(c.get("name")).isEmpty() ? State.str(c.get("userId")) : State.str(c.get("name"));
            st.list("couponComments").add(map(
                    "couponCommentId", String.valueOf(st.nextId("couponComments", "couponCommentId")),
                    "couponId", couponId,
                    "orderId", State.num(o.get("orderId")),
                    "customerId", State.str(c.get("customerId")),
                    "name", name,
                    "iconName", State.str(c.get("iconName")),
                    "content", req.str("content") == null ? "" : req.str("content"),
                    "level", (double) level,
                    "createdAt", now()));
            o.put("commentFlg", 1L);
            return map();
        });

        // ---- favourites: Constant.FavouritesUrl (favorite_type 2 = a coupon) ----

        Routes.Handler favoriteBefore = Routes.find("favorite", "");
        route("favorite", (req, st) -> {
            if (!FAVORITE_COUPON.equals(req.str("favorite_type")) && favoriteBefore != null) {
                return favoriteBefore.handle(req, st);
            }
            Map<String, Object> c = st.customer(req);
            return MoneyRoutes.addFavorite(st, c, FAVORITE_COUPON, State.str(coupon(st, req.need("content_id")).get("couponId")));
        });

        Routes.Handler removeFavoriteBefore = Routes.find("remove_favorite", "");
        route("remove_favorite", (req, st) -> {
            Map<String, Object> f = st.find("favorites", "favoriteId",
                    req.str("favorite_id") != null ? req.str("favorite_id").trim() : req.pathId());
            if ((f == null || !FAVORITE_COUPON.equals(State.str(f.get("favoriteType")))) && removeFavoriteBefore != null) {
                return removeFavoriteBefore.handle(req, st);
            }
            return MoneyRoutes.removeFavorite(st, st.customer(req), f);
        });

        // ---- coupon orders: Constant.OrdersServerUrl ----

        // SubmitOrdersActivity: buy_count coupons; use_points gold (taken now, given back when the
        // order is cancelled or refunded) pays up to max_point_pay of the price, from
        // min_price_for_point on (the configs of get_configs)
        route("add_coupon_order", (req, st) -> {
            Map<String, Object> c = st.customer(req);
            Map<String, Object> coupon = coupon(st, req.need("coupon_id"));
            if (State.str(coupon.get("thirdFlg")).equals("1")) {
                throw Reply.fail("第三方优惠券请到第三方页面购买");
            }
            if (whole(coupon.get("couponStatus")) == OFF_SHELF) {
                throw Reply.fail("该优惠券已下架");
            }
            if (expired(coupon)) {
                throw Reply.fail("该优惠券已过期");
            }
            long count = parseCount(req.need("buy_count"), "购买数量不正确");
            if (count < 1) {
                throw Reply.fail("购买数量不能为0");
            }
            if (count > whole(coupon.get("remainCount"))) {
                throw Reply.fail("优惠券库存不足");
            }
            long points = req.str("use_points") == null || req.str("use_points").trim().isEmpty() ? 0
                    : parseCount(req.str("use_points"), "金币数量不正确");
            long gold = whole(c.get("customerGold"));
            if (points < 0 || points > gold) {
                throw Reply.fail("金币不足");
            }
            double unitPrice = number(coupon.get("discountPrice"));
            double orderPrice = round2(unitPrice * count);
            Map<String, Object> cfg = st.obj("configs");
            double minPrice = cfg.get("min_price_for_point") == null ? 0 : number(cfg.get("min_price_for_point"));
            double maxShare = cfg.get("max_point_pay") == null ? 0 : number(cfg.get("max_point_pay"));
            if (points > 0 && orderPrice < minPrice) {
                throw Reply.fail("订单金额不足" + money(minPrice) + "元，不能使用金币");
            }
            double deduction = round2(Math.min(points * GOLD_VALUE, orderPrice * maxShare));
            long orderId = Math.max(st.nextId("orders", "orderId"), 1001);
            String couponId = State.str(coupon.get("couponId"));
            List<Object> orderItems = new ArrayList<>();
            orderItems.add(map("id", 1L,
                    "itemId", State.num(couponId),
                    "itemCategory", "优惠券",
                    "itemType", COUPON_ORDER,
                    "itemContent", State.str(coupon.get("couponName")),
                    "subTitle", State.str(coupon.get("subTitle")),
                    "buyCount", count,
                    "originalPrice", number(coupon.get("originalPrice")),
                    "unitPrice", unitPrice,
                    "totalPrice", orderPrice,
                    "couponImage", State.str(coupon.get("imageName")),
                    "priceId", couponId));
            List<Object> coupons = new ArrayList<>();
            coupons.add(map("couponId", couponId,
                    "couponName", State.str(coupon.get("couponName")),
                    "couponImage", State.str(coupon.get("imageName")),
                    "buyCount", count,
                    "expirationTime", State.str(coupon.get("expirationTime"))));
            Map<String, Object> o = map(
                    "orderId", orderId,
                    "orderType", COUPON_ORDER,
                    "customerId", State.str(c.get("customerId")),
                    "couponId", couponId,
                    "orderStatus", UNPAID,
                    "commentFlg", 0L,
                    "platform", State.str(req.str("platform")),
                    "createdAt", now(),
                    "orderPrice", orderPrice,
                    "usePoint", points,
                    "pointDeduction", deduction,
                    "payPrice", round2(orderPrice - deduction),
                    "outTradeNo", "C" + orderId,
                    "note", "",
                    "imageName", State.str(coupon.get("imageName")),
                    "orderItems", orderItems,
                    "coupons", coupons);
            st.list("orders").add(o);
            c.put("customerGold", gold - points);
            MoneyRoutes.goldDetail(st, c, points, false, "订单" + orderId + "金币抵扣");
            return map("orderId", orderId);
        });

        // ConfirmOrderActivity (and the service cashiers): pays an unpaid order from the unfrozen
        // balance; password = the account password. A paid coupon order gets its ticket (my
        // coupon) and verify code.
        Orders.route("pay_order", CouponRoutes::isCouponOrder, (req, st, c, o) -> {
            Orders.checkPassword(c, req, "支付密码错误");
            if (orderStatus(o) != UNPAID) {
                throw Reply.fail("订单已支付或已取消");
            }
            Map<String, Object> coupon = null;
            if (isCouponOrder(o)) {
                coupon = coupon(st, State.str(o.get("couponId")));
                if (whole(coupon.get("couponStatus")) == OFF_SHELF || expired(coupon)) {
                    throw Reply.fail("该优惠券已下架或已过期");
                }
                if (buyCount(o) > whole(coupon.get("remainCount"))) {
                    throw Reply.fail("优惠券库存不足");
                }
            }
            Orders.checkBalance(c, number(o.get("payPrice")));
            Orders.payFromBalance(st, c, o);
            o.put("confirmedAt", now());
            if (coupon != null) {
                long n = buyCount(o);
                coupon.put("remainCount", whole(coupon.get("remainCount")) - n);
                coupon.put("participantCount", whole(coupon.get("participantCount")) + n);
                o.put("verifyCode", st.digits(10));
                st.list("myCoupons").add(map(
                        "myCouponsId", String.valueOf(st.nextId("myCoupons", "myCouponsId")),
                        "customerId", State.str(c.get("customerId")),
                        "orderId", State.str(o.get("orderId")),
                        "couponId", State.str(coupon.get("couponId")),
                        "couponName", State.str(coupon.get("couponName")),
                        "couponImage", State.str(coupon.get("imageName")),
                        "expirationTime", State.str(coupon.get("expirationTime")),
                        "discountPrice", number(coupon.get("discountPrice")),
                        "topUpFlg", 0L,
                        "used", false,
                        "createdAt", now(),
                        "updatedAt", now()));
            }
            return map();
        });

        // OrderDetailActivity, PreferentialTicketActivity (and the other order screens)
        Orders.route("get_order_detail", CouponRoutes::isCouponOrder, (req, st, c, o) -> orderDetail(o));

        // PreferentialTicketActivity (order_type 2): the verify code of a paid coupon order
        Orders.route("get_order_verify_code", CouponRoutes::isCouponOrder, (req, st, c, o) -> {
            if (orderStatus(o) != PAID || State.str(o.get("verifyCode")).isEmpty()) {
                throw Reply.fail(orderStatus(o) == UNPAID ? "订单未付款" : "该优惠券已使用或已失效");
            }
            return map("verifyCode", State.str(o.get("verifyCode")));
        });

        // OrderDetailActivity, MyOrderAdapter: an unpaid coupon order; its gold goes back
        Orders.route("cancel_order", CouponRoutes::isCouponOrder, (req, st, c, o) -> {
            if (orderStatus(o) != UNPAID) {
                throw Reply.fail("只能取消未付款的订单");
            }
            Orders.goldBack(st, c, o);
            o.put("orderStatus", CANCELLED);
            return map();
        });

        // OrderDetailActivity, MyOrderAdapter: a paid order whose coupon is unused; the payment
        // goes back to the balance and the gold to the customer
        Orders.route("order_refund", CouponRoutes::isCouponOrder, (req, st, c, o) -> {
            if (orderStatus(o) != PAID) {
                throw Reply.fail(orderStatus(o) == COMPLETED ? "已使用的优惠券不能退款" : "该订单不能退款");
            }
            for (Map<String, Object> m : st.findAll("myCoupons", "orderId", o.get("orderId"))) {
                if (Boolean.TRUE.equals(m.get("used"))) {
                    throw Reply.fail("已使用的优惠券不能退款");
                }
            }
            Orders.refundToBalance(st, c, o);
            Orders.goldBack(st, c, o);
            if (isCouponOrder(o)) {
                Map<String, Object> coupon = st.find("coupons", "couponId", o.get("couponId"));
                if (coupon != null) {
                    coupon.put("remainCount", whole(coupon.get("remainCount")) + buyCount(o));
                }
                st.list("myCoupons").removeIf(m -> State.str(m.get("orderId")).equals(State.str(o.get("orderId"))));
            }
            o.put("verifyCode", "");
            o.put("orderStatus", REFUNDED);
            return map();
        });

        // ---- my coupons: Constant.MyCouponServerUrl ----

        // MyCouponActivity: my_coupons_status 1 unused, 2 used, 3 expired unused;
        // my_coupons_top_up 1 = only the coupons a top-up can use (RechargeActivity)
        route("get_my_coupons", (req, st) -> {
            Map<String, Object> c = st.customer(req);
            String wanted = req.need("my_coupons_status");
            boolean topUp = "1".equals(req.str("my_coupons_top_up"));
            List<Map<String, Object>> found = new ArrayList<>();
            for (Map<String, Object> m : st.findAll("myCoupons", "customerId", c.get("customerId"))) {
                if (myCouponStatus(m).equals(wanted) && (!topUp || whole(m.get("topUpFlg")) == 1)) {
                    found.add(m);
                }
            }
            found.sort((a, b) -> State.str(b.get("createdAt")).compareTo(State.str(a.get("createdAt"))));
            List<Object> items = new ArrayList<>();
            for (Map<String, Object> m : page(found, req, 10)) {
                Map<String, Object> r = map(
                        "myCouponsId", State.str(m.get("myCouponsId")),
                        "orderId", State.str(m.get("orderId")),
                        "couponId", State.str(m.get("couponId")),
                        "couponName", State.str(m.get("couponName")),
                        "couponImage", State.str(m.get("couponImage")),
                        "couponStatus", myCouponStatus(m),
                        "expirationTime", State.str(m.get("expirationTime")),
                        "discountPrice", number(m.get("discountPrice")),
                        "topUpFlg", whole(m.get("topUpFlg")),
                        "orderPrice", State.str(m.get("orderPrice")),
                        "presentPrice", State.str(m.get("presentPrice")),
                        "createdAt", State.str(m.get("createdAt")),
                        "updatedAt", State.str(m.get("updatedAt")));
                if (Boolean.TRUE.equals(m.get("used"))) {
                    r.put("usedAt", State.str(m.get("usedAt")));
                }
                items.add(r);
            }
            return map("total", (long) found.size(), "items", items);
        });

        // ---- the cashiers (also the parts and service cashiers) ----

        // Constant.get_customer_account_balance: the balance and the frozen part of it
        route("get_customer_account_balance", (req, st) -> {
            Map<String, Object> c = st.customer(req);
            return map("storeBalance", number(c.get("customerCash")), "storeFreezed", number(c.get("storeFreezed")));
        });

        // Constant.AlipayWapServerUrl (zhifubao: the WAP cashier's address) and
        // Constant.TenpayAppUrl (weixin: the fields of a WeChat PayReq) for an unpaid order
        Routes.Handler payRequestBefore = Routes.find("gen_pay_request", "");
        route("gen_pay_request", (req, st) -> {
            Map<String, Object> o = st.find("orders", "orderId", req.str("order_id"));
            if (o == null && payRequestBefore != null) {
                return payRequestBefore.handle(req, st);
            }
            payable(o, st.customer(req));
            return MoneyRoutes.payRequest(req, st, State.str(o.get("orderId")), "/alipay_wap/cashier");
        });

        // Constant.AlipayAppServerUrl: the signed order info handed to the Alipay app (resultData
        // is this text)
        Routes.Handler payInfoBefore = Routes.find("gen_pay_request_info", "");
        route("gen_pay_request_info", (req, st) -> {
            Map<String, Object> o = st.find("orders", "orderId", req.str("order_id"));
            if (o == null && payInfoBefore != null) {
                return payInfoBefore.handle(req, st);
            }
            payable(o, st.customer(req));
            return MoneyRoutes.payInfo(req, st, State.str(o.get("orderId")), subject(o), money(number(o.get("payPrice"))));
        });

        // The Alipay WAP cashier page (request_url): Alipay can't be had here, so it takes no money
        path("/alipay_wap/cashier", (req, st) -> htmlPage("支付宝网页收银台",
                "订单 " + State.str(req.str("out_trade_no")) + "：此环境没有支付宝，无法在此付款。请返回，改用账户余额支付。"));

        // AlipayWapActivity and the cashiers: whether the order of the Alipay return query
        // (out_trade_no=..) is paid
        Routes.Handler verifyBefore = Routes.find("verify_return", "");
        route("verify_return", (req, st) -> {
            String tradeNo = queryValue(req.str("query_string"), "out_trade_no");
            Map<String, Object> o = tradeNo == null ? null : st.find("orders", "orderId", tradeNo);
            if (o == null && tradeNo != null) {
                o = st.find("orders", "outTradeNo", tradeNo);
            }
            if (o == null && verifyBefore != null) {
                return verifyBefore.handle(req, st);
            }
            if (o == null) {
                throw Reply.fail("交易不存在");
            }
            return map("tradeStatus", orderStatus(o) == UNPAID || orderStatus(o) == CANCELLED ? "fail" : "success");
        });
    }

    // ---- coupons ----

    private static Map<String, Object> coupon(State st, String id) {
        Map<String, Object> c = st.find("coupons", "couponId", id == null ? null : id.trim());
        if (c == null) {
            throw Reply.fail("优惠券不存在");
        }
        return c;
    }

    /** A coupon in the keys CouponService.JsonToCoupon reads. */
    private static Map<String, Object> couponItem(State st, Req req, Map<String, Object> c) {
        List<Object> binding = new ArrayList<>();
        for (Map<String, Object> p : places(st, State.str(c.get("couponId")))) {
            binding.add(map("address", State.str(p.get("address")),
                    "areaNum", State.str(p.get("areaNum")),
                    "gpsLocation", State.str(p.get("gpsLocation")),
                    "merchantPlaceId", State.num(p.get("merchantPlaceId")),
                    "officePhone", State.str(p.get("officePhone")),
                    "placeName", State.str(p.get("placeName")),
                    "mobile", State.str(p.get("mobile"))));
        }
        return map("couponId", State.str(c.get("couponId")),
                "couponName", State.str(c.get("couponName")),
                "subTitle", State.str(c.get("subTitle")),
                "originalPrice", number(c.get("originalPrice")),
                "discountPrice", number(c.get("discountPrice")),
                "imageName", State.str(c.get("imageName")),
                "expirationTime", State.str(c.get("expirationTime")),
                "participantCount", whole(c.get("participantCount")),
                "isExpiration", expired(c) ? 1L : 0L,
                "couponStatus", State.num(c.get("couponStatus")),
                "couponBindingPlaceSet", binding,
                "thirdFlg", State.str(c.get("thirdFlg")),
                "thirdUrl", thirdUrl(req, c));
    }

    private static String thirdUrl(Req req, Map<String, Object> c) {
        return State.str(c.get("thirdFlg")).equals("1") ? req.base + "/coupons/third/" + State.str(c.get("couponId")) : "";
    }

    private static boolean expired(Map<String, Object> c) {
        try {
            return format().parse(State.str(c.get("expirationTime"))).before(new Date());
        } catch (ParseException e) {
            return false;
        }
    }

    /** The shops of a coupon: the merchant places whose couponIds hold it. */
    private static List<Map<String, Object>> places(State st, String couponId) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> p : st.list("merchantPlaces")) {
            if (p.get("couponIds") instanceof List) {
                for (Object id : (List<?>) p.get("couponIds")) {
                    if (State.str(id).equals(couponId)) {
                        out.add(p);
                    }
                }
            }
        }
        return out;
    }

    private static boolean inRegion(State st, Map<String, Object> c, String regionId) {
        for (Map<String, Object> p : places(st, State.str(c.get("couponId")))) {
            if (State.str(p.get("regionId")).equals(regionId)) {
                return true;
            }
        }
        return false;
    }

    /** A shop in the keys CouponService.jsonToMerchantList and StoreService.JsonToSuitableStore read. */
    private static Map<String, Object> place(State st, Map<String, Object> p) {
        long coupons = 0;
        if (p.get("couponIds") instanceof List) {
            for (Object id : (List<?>) p.get("couponIds")) {
                Map<String, Object> c = st.find("coupons", "couponId", id);
                if (c != null && whole(c.get("couponStatus")) != OFF_SHELF && !expired(c)) {
                    coupons++;
                }
            }
        }
        Map<String, Object> m = st.find("merchants", "merchantId", p.get("merchantId"));
        long comments = st.findAll("placeComments", "merchantPlaceId", p.get("merchantPlaceId")).size();
        return map("merchantPlaceId", State.num(p.get("merchantPlaceId")),
                "merchantId", State.str(p.get("merchantId")),
                "placeName", State.str(p.get("placeName")),
                "address", State.str(p.get("address")),
                "roadNearby", State.str(p.get("roadNearby")),
                "areaNum", State.str(p.get("areaNum")),
                "officePhone", State.str(p.get("officePhone")),
                "mobile", State.str(p.get("mobile")),
                "gpsLocation", State.str(p.get("gpsLocation")),
                "imageName", State.str(p.get("imageName")),
                "businessItem", State.str(p.get("businessItem")),
                "onlineServiceFlg", State.str(p.get("onlineServiceFlg")),
                "authLevel", State.str(p.get("authLevel")),
                "authenticationFlg", State.num(p.get("status")),
                "evaluation", Math.round(number(p.get("evaluation"))),
                "praiseCount", whole(p.get("praiseCount")),
                "commentCount", comments,
                "couponsNum", coupons,
                "hasDiscountCode", State.str(p.get("hasDiscountCode")).equals("1"),
                "hasDiscountTime", m != null && m.get("discountRules") instanceof List && !((List<?>) m.get("discountRules")).isEmpty());
    }

    private static double nearest(State st, Map<String, Object> c, double[] here) {
        double best = Double.MAX_VALUE;
        for (Map<String, Object> p : places(st, State.str(c.get("couponId")))) {
            best = Math.min(best, distance(here, State.str(p.get("gpsLocation"))));
        }
        return best;
    }

    private static List<Map<String, Object>> comments(State st, String couponId) {
        return st.findAll("couponComments", "couponId", couponId);
    }

    // ---- orders ----

    private static boolean isCouponOrder(Map<String, Object> o) {
        return whole(o.get("orderType")) == COUPON_ORDER;
    }

    private static long orderStatus(Map<String, Object> o) {
        return whole(o.get("orderStatus"));
    }

    private static long buyCount(Map<String, Object> o) {
        List<Map<String, Object>> items = rows(o.get("orderItems"));
        return items.isEmpty() ? 0 : whole(items.get(0).get("buyCount"));
    }

    private static Map<String, Object> ownOrder(State st, Map<String, Object> c, String id) {
        Map<String, Object> o = st.find("orders", "orderId", id);
        return o != null && State.str(o.get("customerId")).equals(State.str(c.get("customerId"))) ? o : null;
    }

    /** An order of the customer that can still be paid (else the request fails). */
    private static void payable(Map<String, Object> o, Map<String, Object> c) {
        if (o == null || !State.str(o.get("customerId")).equals(State.str(c.get("customerId")))) {
            throw Reply.fail("订单不存在");
        }
        if (orderStatus(o) != UNPAID) {
            throw Reply.fail("订单已支付或已取消");
        }
    }

    private static String subject(Map<String, Object> o) {
        List<Map<String, Object>> items = rows(o.get("orderItems"));
        return items.isEmpty() ? "订单" + o.get("orderId") : State.str(items.get(0).get("itemContent"));
    }

    /** The order in the keys OrderService.JsonToOrderDetial reads. */
    private static Map<String, Object> orderDetail(Map<String, Object> o) {
        Map<String, Object> r = map(
                "orderId", State.str(o.get("orderId")),
                "orderType", State.num(o.get("orderType")),
                "orderStatus", State.num(o.get("orderStatus")),
                "orderPrice", number(o.get("orderPrice")),
                "pointDeduction", number(o.get("pointDeduction")),
                "usePoint", State.num(o.get("usePoint")),
                "payPrice", number(o.get("payPrice")),
                "outTradeNo", State.str(o.get("outTradeNo")),
                "createdAt", State.str(o.get("createdAt")),
                "note", State.str(o.get("note")),
                "imageName", State.str(o.get("imageName")),
                "orderItemList", o.get("orderItems"));
        if (o.get("payType") != null) {
            r.put("payType", State.num(o.get("payType")));
        }
        if (o.get("completedAt") != null) {
            r.put("completedAt", State.str(o.get("completedAt")));
        }
        return r;
    }

    /** 1 unused, 2 used, 3 expired unused. */
    private static String myCouponStatus(Map<String, Object> m) {
        if (Boolean.TRUE.equals(m.get("used"))) {
            return "2";
        }
        return expired(m) ? "3" : "1";
    }

    // ---- small helpers ----

    private static Reply htmlPage(String title, String text) {
        String html = "<html><head><meta charset=\"utf-8\"><title>" + escape(title) + "</title></head><body><h3>"
                + escape(title) + "</h3><p>" + escape(text) + "</p></body></html>";
        return Reply.bytes(html.getBytes(java.nio.charset.StandardCharsets.UTF_8), "text/html; charset=UTF-8");
    }

    private static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    private static long parseCount(String s, String error) {
        try {
            return Long.parseLong(s.trim());
        } catch (NumberFormatException e) {
            throw Reply.fail(error);
        }
    }
}
