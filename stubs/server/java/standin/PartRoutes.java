// Stand-in server (see Server.java): routes of the parts area: part categories and hot types
// (Constant.ItemTypesUrl), part search, detail and introduction (Constant.PartGoodsPrices), photos
// (Constant.PartGoodsPhotos), comments (Constant.CommentsServerUrl), favourites
// (Constant.FavouritesUrl), the cart (Constant.ShoppingCartItems, one per cart_no), the address
// book (Constant.Consignees), the order settings and the customer's gold (Constant.CommonsUrl,
// Constant.AccountsServerUrl), and parts orders (Constant.OrdersServerUrl, orderType 4): place,
// pay by balance with the account password, cancel, detail, buy again, confirm receipt
// (Constant.CustomersUrl) and comment.
// Data (stubs/server/data/parts.json): partTypes (three levels), hotPartTypes, partBrands,
// partAttrs, partLevels, partShops (the parts side of a merchant place; a place's name is taken
// from merchantPlaces when that list has the place), partGoods, partGoodsPrices (a goods sold by a
// place: price, store, salesCount), partComments, carts, consignees, orders, configs.
// Routes also used by other areas' screens (get_order_detail, cancel_order) answer for parts and
// hand every other request to the route registered before; favorite and remove_favorite, registered
// before the other areas' ones, answer for every favourite those hand on.
package standin;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import static standin.Routes.map;
import static standin.Routes.route;
import static standin.Values.money;
import static standin.Values.now;
import static standin.Values.number;
import static standin.Values.page;
import static standin.Values.rows;
import static standin.Values.whole;

final class PartRoutes {

    /** orderType of a parts order (MyOrdersActivity.PART_ORDERS). */
    static final long PART_ORDER = 4;
    /** One gold coin is worth 0.14 yuan (SubmitPartOrdersActivity). */
    static final double GOLD_VALUE = 0.14;

    static final long UNPAID = 0, PAID = 1, COMPLETED = 2, SHIPPED = 8, CANCELLED = 9;

    static void register() {
        // ---- categories: Constant.ItemTypesUrl ----

        // PartsCategoryActivity: items[{typeName, subTypes[{typeName, typeId, subTypes[{typeName,
        // typeId, typeIcon}]}]}]
        route("get_part_types_layer", (req, st) -> map("items", copyTypes(st.list("partTypes"))));

        // HotPartsActivity: two levels; with merchant_id also the leaf types that merchant sells
        route("get_part_types_hot", (req, st) -> {
            List<Object> items = new ArrayList<>();
            for (Map<String, Object> h : st.list("hotPartTypes")) {
                List<Object> subs = new ArrayList<>();
                for (Object id : (List<?>) h.get("leafIds")) {
                    Map<String, Object> leaf = leafType(st, State.str(id));
                    if (leaf != null) {
                        subs.add(map("typeName", leaf.get("typeName"), "typeId", State.num(leaf.get("typeId")),
                                "typeIcon", leaf.get("typeIcon")));
                    }
                }
                items.add(map("typeName", h.get("typeName"), "typeId", State.num(h.get("typeId")), "subTypes", subs));
            }
            Map<String, Object> r = map("items", items);
            String merchantId = req.str("merchant_id");
            if (merchantId != null && !merchantId.trim().isEmpty()) {
                List<Object> has = new ArrayList<>();
                for (Map<String, Object> p : st.findAll("partGoodsPrices", "merchantId", merchantId.trim())) {
                    Object typeId = State.num(goods(st, p).get("typeId"));
                    if (!has.contains(typeId)) {
                        has.add(typeId);
                    }
                }
                r.put("merchantHasPartList", has);
            }
            return r;
        });

        // ---- goods: Constant.PartGoodsPrices ----

        // SeekPartActivity, SearchPartActivity, PartSearchFragment
        route("search_goods", (req, st) -> search(req, st));

        // PartDetailActivity (sic "detial"); customer_id/usercode, when sent, give the favourite
        route("get_goods_detial", (req, st) -> {
            Map<String, Object> p = price(st, req.need("goods_price_id"));
            Map<String, Object> g = goods(st, p);
            Map<String, Object> shop = shop(st, p.get("placeId"));
            Map<String, Object> level = st.find("partLevels", "partLevelId", g.get("partLevelId"));
            List<Map<String, Object>> comments = st.findAll("partComments", "goodsPriceId", p.get("goodsPriceId"));
            return map(
                    "goodsId", State.str(g.get("goodsId")),
                    "displayModel", g.get("displayModel"),
                    "subTitle", g.get("subTitle"),
                    "partPhoto", g.get("photo"),
                    "goodsPhotoList", g.get("photos"),
                    "price", number(p.get("price")),
                    "standardPrice", State.str(g.get("standardPrice")),
                    "salesCount", State.num(p.get("salesCount")),
                    "store", State.num(p.get("store")),
                    "brandName", brandName(st, g.get("brandId")),
                    "levelName", level == null ? "" : level.get("levelName"),
                    "note", level == null ? "" : level.get("note"),
                    "keyParamentList", keyParams(st, g),
                    "packingUnit", State.str(g.get("packingUnit")),
                    "packingAmount", State.str(g.get("packingAmount")),
                    "placeId", State.str(p.get("placeId")),
                    "placeName", placeName(st, p.get("placeId")),
                    "placeEvaluation", State.str(shop.get("placeEvaluation")),
                    "placeCommentCount", State.num(shop.get("placeCommentCount")),
                    "authLevel", State.str(shop.get("authLevel")),
                    "status", State.num(shop.get("status")),
                    "hasDiscountCode", State.num(shop.get("hasDiscountCode")),
                    "hasDiscountTime", State.num(shop.get("hasDiscountTime")),
                    "hasCoupon", State.num(shop.get("hasCoupon")),
                    "onlineServiceFlg", State.num(shop.get("onlineServiceFlg")),
                    "merchantIconName", State.str(shop.get("merchantIconName")),
                    "goodsCommentCount", (long) comments.size(),
                    "avgCommentScore", avgScore(comments),
                    "favoriteId", favoriteId(st, req, p.get("goodsPriceId")));
        });

        // PartDetailActivity "查看详情": HTML of the merchant and of the goods
        route("get_goods_introduce_info", (req, st) -> {
            Map<String, Object> p = price(st, req.need("goods_price_id"));
            return map("merchantIntroduce", State.str(shop(st, p.get("placeId")).get("merchantIntroduce")),
                    "goodsIntroduce", State.str(goods(st, p).get("goodsIntroduce")));
        });

        // PartImageActivity: the goods' photos, paged (merchant_id is the place the detail showed)
        route("get_part_goods_photos", (req, st) -> {
            Map<String, Object> g = st.find("partGoods", "goodsId", req.need("goods_id"));
            if (g == null) {
                throw Reply.fail("配件不存在");
            }
            List<Object> photos = new ArrayList<>();
            int n = 0;
            for (Object name : (List<?>) g.get("photos")) {
                photos.add(map("photoId", State.str(g.get("goodsId")) + "_" + (++n), "photoName", name));
            }
            return map("total", (long) photos.size(), "items", page(photos, req, 20));
        });

        // PartCommentActivity: comments of a goods price, newest first, paged
        route("get_part_goods_comments", (req, st) -> {
            List<Map<String, Object>> all = st.findAll("partComments", "goodsPriceId", req.need("goods_price_id"));
            all.sort(Comparator.comparing((Map<String, Object> c) -> State.str(c.get("createdAt"))).reversed());
            List<Object> items = new ArrayList<>();
            for (Map<String, Object> c : all) {
                items.add(map("partGoodsCommentId", State.str(c.get("partGoodsCommentId")),
                        "customerName", c.get("customerName"),
                        "iconName", State.str(c.get("iconName")),
                        "content", c.get("content"),
                        "score", number(c.get("score")),
                        "orderInfo", c.get("orderInfo"),
                        "createdAt", c.get("createdAt")));
            }
            return map("total", (long) items.size(), "items", page(items, req, 20));
        });

        // CommentPartActivity: goods_comment_json [{goods_price_id, score, content}] for a
        // completed parts order that has no comment yet
        route("add_part_goods_comment", (req, st) -> {
            Map<String, Object> c = st.customer(req);
            Map<String, Object> order = Orders.ownOrder(st, c, req.need("order_id"));
            if (order == null || !isPartOrder(order)) {
                throw Reply.fail("订单不存在");
            }
            if (status(order) != COMPLETED) {
                throw Reply.fail("订单完成后才能评价");
            }
            if (State.str(order.get("commentFlg")).equals("1")) {
                throw Reply.fail("该订单已评价");
            }
            List<?> list = (List<?>) Json.parse(req.need("goods_comment_json"));
            List<Map<String, Object>> added = new ArrayList<>();
            for (Object o : list) {
                if (!(o instanceof Map)) {
                    continue;
                }
                Map<?, ?> e = (Map<?, ?>) o;
                String priceId = State.str(e.get("goods_price_id"));
                Map<String, Object> item = null;
                for (Map<String, Object> it : rows(order.get("orderItems"))) {
                    if (State.str(it.get("priceId")).equals(priceId)) {
                        item = it;
                    }
                }
                if (item == null) {
                    throw Reply.fail("订单中没有该配件");
                }
                double score = e.get("score") == null ? 5 : Double.parseDouble(State.str(e.get("score")));
                if (score < 1 || score > 5) {
                    throw Reply.fail("评分应在1到5之间");
                }
                added.add(map("partGoodsCommentId", st.nextId("partComments", "partGoodsCommentId") + added.size(),
                        "goodsPriceId", Long.parseLong(priceId),
                        "customerId", State.str(c.get("customerId")),
                        "customerName", customerName(c),
                        "iconName", State.str(c.get("iconName")),
                        "content", State.str(e.get("content")),
                        "score", score,
                        "orderInfo", State.str(item.get("itemContent")) + " x" + State.str(item.get("buyCount")),
                        "createdAt", now()));
            }
            if (added.isEmpty()) {
                throw Reply.fail("没有评价内容");
            }
            st.list("partComments").addAll(added);
            order.put("commentFlg", 1L);
            return map();
        });

        // ---- favourites: Constant.FavouritesUrl (favorite_type 3 = a part's goods price) ----

        route("favorite", (req, st) -> {
            Map<String, Object> c = st.customer(req);
            String type = req.need("favorite_type");
            String contentId = req.need("content_id");
            if ("3".equals(type) && st.find("partGoodsPrices", "goodsPriceId", contentId) == null) {
                throw Reply.fail("配件不存在");
            }
            return MoneyRoutes.addFavorite(st, c, type, contentId);
        });

        route("remove_favorite", (req, st) -> {
            Map<String, Object> f = st.find("favorites", "favoriteId", req.need("favorite_id"));
            return MoneyRoutes.removeFavorite(st, st.customer(req), f);
        });

        // ---- the cart: Constant.ShoppingCartItems ----

        // PartDetailActivity: item_id is a goods price; without a (known) cart_no a new cart is made
        route("add_item", (req, st) -> {
            Map<String, Object> p = price(st, req.need("item_id"));
            int count = positive(req.need("count"));
            Map<String, Object> cart = req.str("cart_no") == null ? null : st.find("carts", "cartNo", req.str("cart_no"));
            if (cart == null) {
                cart = map("cartNo", nextCartNo(st), "customerId", "", "items", new ArrayList<Object>());
                st.list("carts").add(cart);
            }
            Map<String, Object> item = null;
            for (Map<String, Object> it : cartItems(cart)) {
                if (State.str(it.get("goodsPriceId")).equals(State.str(p.get("goodsPriceId")))) {
                    item = it;
                }
            }
            long total = count + (item == null ? 0 : (Long) State.num(item.get("count")));
            if (total > (Long) State.num(p.get("store"))) {
                throw Reply.fail("库存不足");
            }
            if (item == null) {
                cartItems(cart).add(map("cartItemId", nextCartItemId(st), "goodsPriceId", State.num(p.get("goodsPriceId")),
                        "count", total));
            } else {
                item.put("count", total);
            }
            return map("cartNo", State.str(cart.get("cartNo")), "itemCount", (long) cartItems(cart).size());
        });

        // PartDetailActivity: the number of lines in the cart (a bare integer)
        route("get_item_count", (req, st) -> {
            Map<String, Object> cart = st.find("carts", "cartNo", req.str("cart_no"));
            return Reply.ok(cart == null ? 0L : (long) cartItems(cart).size(), "成功");
        });

        // PartCartActivity (whole cart), SubmitPartOrdersActivity (item_ids only): by merchant
        route("get_items", (req, st) -> {
            Map<String, Object> cart = st.find("carts", "cartNo", req.str("cart_no"));
            List<Map<String, Object>> items = cart == null ? new ArrayList<>() : cartItems(cart);
            String ids = req.str("item_ids");
            if (ids != null && !ids.trim().isEmpty()) {
                List<Map<String, Object>> picked = new ArrayList<>();
                for (String id : ids.split(",")) {
                    for (Map<String, Object> it : items) {
                        if (State.str(it.get("cartItemId")).equals(id.trim())) {
                            picked.add(it);
                        }
                    }
                }
                items = picked;
            }
            return cartDetail(st, items);
        });

        // PartCartActivity, SubmitPartOrdersActivity: a count from 1 to the stock
        route("update_count", (req, st) -> {
            Map<String, Object> item = cartItem(st, req.need("cart_item_id"));
            int count = positive(req.need("count"));
            if (count > (Long) State.num(price(st, State.str(item.get("goodsPriceId"))).get("store"))) {
                throw Reply.fail("库存不足");
            }
            item.put("count", (long) count);
            return map("cartItemId", State.str(item.get("cartItemId")), "count", State.str(count));
        });

        // PartCartActivity: one id or a comma list
        route("delete_item", (req, st) -> {
            for (String id : req.need("cart_item_ids").split(",")) {
                for (Map<String, Object> cart : st.list("carts")) {
                    cartItems(cart).removeIf(it -> State.str(it.get("cartItemId")).equals(id.trim()));
                }
            }
            return map();
        });

        // ---- the address book: Constant.Consignees ----

        // ConsigneesActivity, SubmitPartOrdersActivity: the default address first, paged
        route("get_consignees", (req, st) -> {
            Map<String, Object> c = st.customer(req);
            List<Map<String, Object>> mine = st.findAll("consignees", "customerId", c.get("customerId"));
            mine.sort(Comparator.comparing((Map<String, Object> m) -> -(Long) State.num(m.get("isDefault")))
                    .thenComparing(m -> (Long) State.num(m.get("consigneeId"))));
            List<Object> items = new ArrayList<>();
            for (Map<String, Object> m : mine) {
                items.add(consignee(st, m));
            }
            return map("total", (long) items.size(), "items", page(items, req, 20));
        });

        // ConsigneesEditActivity: a new address; the customer's first becomes the default
        route("add_consignee", (req, st) -> {
            Map<String, Object> c = st.customer(req);
            Map<String, Object> m = map("consigneeId", st.nextId("consignees", "consigneeId"),
                    "customerId", State.str(c.get("customerId")),
                    "isDefault", st.findAll("consignees", "customerId", c.get("customerId")).isEmpty() ? 1L : 0L);
            fillConsignee(st, req, m);
            st.list("consignees").add(m);
            return map("consigneeId", State.str(m.get("consigneeId")));
        });

        route("modify_consignee", (req, st) -> {
            Map<String, Object> m = ownConsignee(st, req);
            fillConsignee(st, req, m);
            return map("consigneeId", State.str(m.get("consigneeId")));
        });

        route("modify_consignee_default", (req, st) -> {
            Map<String, Object> m = ownConsignee(st, req);
            for (Map<String, Object> o : st.findAll("consignees", "customerId", m.get("customerId"))) {
                o.put("isDefault", o == m ? 1L : 0L);
            }
            return map();
        });

        // ConsigneesActivity (long press); when the default goes, the next one becomes default
        route("remove_consignee", (req, st) -> {
            Map<String, Object> m = ownConsignee(st, req);
            st.list("consignees").remove(m);
            List<Map<String, Object>> rest = st.findAll("consignees", "customerId", m.get("customerId"));
            if (State.str(m.get("isDefault")).equals("1") && !rest.isEmpty()) {
                rest.get(0).put("isDefault", 1L);
            }
            return map();
        });

        // ---- order settings and gold (also the other Submit*Activity screens) ----

        // Constant.CommonsUrl: the least goods price that may use gold, and the largest share of
        // the goods price gold may pay
        route("get_configs", (req, st) -> ServiceRoutes.configs(st));

        // Constant.AccountsServerUrl: the customer's gold
        route("get_my_gold_info", (req, st) -> {
            Map<String, Object> c = st.customer(req);
            return map("coustomerGold", State.num(c.get("customerGold")));
        });

        // ---- parts orders: Constant.OrdersServerUrl ----

        // SubmitPartOrdersActivity: the cart lines shopping_ids become one order per merchant
        // place; use_points gold pays up to max_point_pay of the goods (from min_price_for_point)
        route("add_part_order", (req, st) -> addPartOrder(req, st));

        // ConfirmPartActivity: pays the orders from the unfrozen balance, each a change in the
        // balance list; password = the account password
        route("pay_orders", (req, st) -> {
            Map<String, Object> c = st.customer(req);
            Orders.checkPassword(c, req, "支付密码错误");
            List<Map<String, Object>> orders = new ArrayList<>();
            double total = 0;
            for (String id : req.need("order_ids").split(",")) {
                Map<String, Object> o = Orders.ownOrder(st, c, id.trim());
                if (o == null) {
                    throw Reply.fail("订单不存在");
                }
                if (status(o) != UNPAID) {
                    throw Reply.fail("订单已支付或已取消");
                }
                orders.add(o);
                total += number(o.get("payPrice"));
            }
            Orders.checkBalance(c, total);
            for (Map<String, Object> o : orders) {
                Orders.payFromBalance(st, c, o);
                o.put("confirmedAt", now());
            }
            return map();
        });

        // ConfirmPartActivity pays the orders of one submission together: order_id is then a
        // comma list. Billing stands in: WeChat and Alipay take no money (the coupons' routes,
        // registered later, answer single orders and hand what they don't know on to these).
        route("gen_pay_request", (req, st) -> MoneyRoutes.payRequest(req, st, payableParts(st, req), "/alipay_wap/cashier"));
        route("gen_pay_request_info", (req, st) -> MoneyRoutes.payInfo(req, st, payableParts(st, req), null, null));

        // PartOrderDetailActivity, CommentPartActivity (and the other order screens)
        Orders.route("get_order_detail", PartRoutes::isPartOrder, (req, st, c, o) -> orderDetail(o));

        // PartOrderDetailActivity, MyOrderAdapter: an unpaid order only; stock and gold go back
        Orders.route("cancel_order", PartRoutes::isPartOrder, (req, st, c, o) -> {
            if (status(o) != UNPAID) {
                throw Reply.fail("只能取消未付款的订单");
            }
            for (Map<String, Object> it : rows(o.get("orderItems"))) {
                restock(st, it);
            }
            Orders.goldBack(st, c, o);
            o.put("orderStatus", CANCELLED);
            return map();
        });

        // PartOrderDetailActivity, MyOrderAdapter: the order's parts go back into the customer's
        // cart (the one its log-in answered with, which the app holds), as far as the stock allows
        route("buy_again", (req, st) -> {
            Map<String, Object> c = st.customer(req);
            Map<String, Object> o = Orders.ownOrder(st, c, Orders.orderId(req));
            if (o == null || !isPartOrder(o)) {
                throw Reply.fail("订单不存在");
            }
            Map<String, Object> cart = customerCart(st, c);
            int added = 0;
            for (Map<String, Object> it : rows(o.get("orderItems"))) {
                Map<String, Object> p = st.find("partGoodsPrices", "goodsPriceId", it.get("priceId"));
                if (p == null || (Long) State.num(p.get("store")) <= 0) {
                    continue;
                }
                Map<String, Object> line = null;
                for (Map<String, Object> l : cartItems(cart)) {
                    if (State.str(l.get("goodsPriceId")).equals(State.str(p.get("goodsPriceId")))) {
                        line = l;
                    }
                }
                long want = (Long) State.num(it.get("buyCount")) + (line == null ? 0 : (Long) State.num(line.get("count")));
                long count = Math.min(want, (Long) State.num(p.get("store")));
                if (line == null) {
                    cartItems(cart).add(map("cartItemId", nextCartItemId(st), "goodsPriceId", State.num(p.get("goodsPriceId")),
                            "count", count));
                } else {
                    line.put("count", count);
                }
                added++;
            }
            if (added == 0) {
                throw Reply.fail("配件已无库存");
            }
            return map("cartNo", State.str(cart.get("cartNo")), "itemCount", (long) cartItems(cart).size());
        });

        // PartOrderDetailActivity, MyOrderAdapter (Constant.CustomersUrl + "/" + customer id):
        // a shipped order is received; password = the account password
        route("customer_fulfil_part_order", (req, st) -> {
            Map<String, Object> c = st.customer(req);
            Orders.checkPassword(c, req, "密码错误");
            Map<String, Object> o = Orders.ownOrder(st, c, req.need("order_id"));
            if (o == null || !isPartOrder(o)) {
                throw Reply.fail("订单不存在");
            }
            if (status(o) != SHIPPED) {
                throw Reply.fail("订单未发货，不能确认收货");
            }
            o.put("orderStatus", COMPLETED);
            o.put("completedAt", now());
            return map();
        });
    }

    // ---- search ----

    private static Object search(Req req, State st) {
        String city = req.str("city_id");
        String typeId = req.str("part_type_id");
        String brandId = req.str("item_brand_id");
        String liyangId = req.str("liyang_id");
        String keyword = req.str("search_content");
        String merchantId = req.str("merchant_id");
        Map<String, String> wanted = new LinkedHashMap<>();
        String json = req.str("key_parameter_json");
        if (json != null && !json.trim().isEmpty()) {
            for (Map.Entry<?, ?> e : ((Map<?, ?>) Json.parse(json)).entrySet()) {
                if (!State.str(e.getValue()).isEmpty()) {
                    wanted.put(State.str(e.getKey()), State.str(e.getValue()));
                }
            }
        }
        List<Map<String, Object>> base = new ArrayList<>();
        for (Map<String, Object> p : st.list("partGoodsPrices")) {
            Map<String, Object> g = goods(st, p);
            Map<String, Object> shop = shop(st, p.get("placeId"));
            if (!blank(city) && !State.str(shop.get("cityId")).equals(city.trim())) {
                continue;
            }
            if (!blank(merchantId) && !State.str(p.get("merchantId")).equals(merchantId.trim())) {
                continue;
            }
            if (!blank(typeId) && !typePath(st, State.str(g.get("typeId"))).contains(typeId.trim())) {
                continue;
            }
            List<?> suit = (List<?>) g.get("suitLiyangIds");
            if (!blank(liyangId) && suit != null && !suit.isEmpty() && !suit.contains(State.num(liyangId.trim()))) {
                continue;
            }
            if (!blank(keyword)) {
                String text = State.str(g.get("displayModel")) + " " + State.str(g.get("subTitle")) + " "
                        + brandName(st, g.get("brandId")) + " " + typeName(st, State.str(g.get("typeId")));
                boolean all = true;
                for (String word : keyword.trim().split("\\s+")) {
                    all &= text.toLowerCase().contains(word.toLowerCase());
                }
                if (!all) {
                    continue;
                }
            }
            base.add(p);
        }
        // brands and attributes offered by the filter come from the matches before those filters
        List<Object> brandMapList = new ArrayList<>();
        List<String> brandsSeen = new ArrayList<>();
        List<String> typesSeen = new ArrayList<>();
        List<Map<String, Object>> found = new ArrayList<>();
        for (Map<String, Object> p : base) {
            Map<String, Object> g = goods(st, p);
            String b = State.str(g.get("brandId"));
            if (!brandsSeen.contains(b)) {
                brandsSeen.add(b);
                brandMapList.add(map("brandId", b, "brandName", brandName(st, b)));
            }
            String t = State.str(g.get("typeId"));
            if (!typesSeen.contains(t)) {
                typesSeen.add(t);
            }
            if (!blank(brandId) && !b.equals(brandId.trim())) {
                continue;
            }
            Map<?, ?> params = (Map<?, ?>) g.get("params");
            boolean ok = true;
            for (Map.Entry<String, String> w : wanted.entrySet()) {
                ok &= params != null && w.getValue().equals(State.str(params.get(w.getKey())));
            }
            if (ok) {
                found.add(p);
            }
        }
        List<Object> typeMapList = new ArrayList<>();
        Map<String, Long> typeCounts = new java.util.HashMap<>();
        Map<String, Long> brandCounts = new java.util.HashMap<>();
        for (Map<String, Object> p : base) {
            typeCounts.merge(State.str(goods(st, p).get("typeId")), 1L, Long::sum);
            brandCounts.merge(State.str(goods(st, p).get("brandId")), 1L, Long::sum);
        }
        for (Object b : brandMapList) {
            @SuppressWarnings("unchecked")
            Map<String, Object> m = (Map<String, Object>) b;
            m.put("goodsNum", brandCounts.get(State.str(m.get("brandId"))));
        }
        for (String t : typesSeen) {
            List<Object> parItems = new ArrayList<>();
            for (Map<String, Object> a : st.findAll("partAttrs", "typeId", t)) {
                // the screens put "全部" before the values themselves
                parItems.add(map("id", State.num(a.get("id")), "attrName", a.get("attrName"),
                        "attrValueList", new ArrayList<Object>((List<?>) a.get("attrValueList"))));
            }
            if (!parItems.isEmpty()) {
                typeMapList.add(map("partTypeId", State.num(t), "typeName", typeName(st, t), "goodsNum", typeCounts.get(t),
                        "parItems", parItems));
            }
        }
        String order = req.str("order_type") == null ? "1" : req.str("order_type");
        Comparator<Map<String, Object>> cmp;
        switch (order) {
            case "2":
                cmp = Comparator.comparing((Map<String, Object> p) -> -(Long) State.num(p.get("salesCount")));
                break;
            case "3":
                cmp = Comparator.comparing((Map<String, Object> p) -> number(p.get("price")));
                break;
            // "评价最高": SearchPartActivity and PartSearchFragment send 4, SeekPartActivity 5
            case "4":
            case "5":
                cmp = Comparator.comparing((Map<String, Object> p) -> -Double.parseDouble(
                        avgScore(st.findAll("partComments", "goodsPriceId", p.get("goodsPriceId")))));
                break;
            default:
                cmp = Comparator.comparing((Map<String, Object> p) -> (Long) State.num(p.get("goodsPriceId")));
        }
        found.sort(cmp);
        List<Object> items = new ArrayList<>();
        for (Map<String, Object> p : found) {
            items.add(partItem(st, p));
        }
        return map("total", (long) items.size(), "items", page(items, req, 20),
                "typeMapList", typeMapList, "brandMapList", brandMapList);
    }

    /** A goods price in the keys PartEntity.getPartEntity reads. */
    static Map<String, Object> partItem(State st, Map<String, Object> p) {
        Map<String, Object> g = goods(st, p);
        Map<String, Object> level = st.find("partLevels", "partLevelId", g.get("partLevelId"));
        return map("goodsPriceId", State.str(p.get("goodsPriceId")),
                "goodsId", State.str(g.get("goodsId")),
                "displayModel", g.get("displayModel"),
                "subTitle", g.get("subTitle"),
                "price", number(p.get("price")),
                "standardPrice", State.str(g.get("standardPrice")),
                "salesCount", State.num(p.get("salesCount")),
                "store", State.num(p.get("store")),
                "levelName", level == null ? "" : level.get("levelName"),
                "note", level == null ? "" : level.get("note"),
                "partLevelId", State.str(g.get("partLevelId")),
                "packingUnit", State.str(g.get("packingUnit")),
                "originalGoods", State.str(g.get("originalGoods")),
                "avgCommentScore", avgScore(st.findAll("partComments", "goodsPriceId", p.get("goodsPriceId"))),
                "keyParament", keyParams(st, g),
                "photo", g.get("photo"),
                "partTypeId", State.str(g.get("typeId")),
                "partTypeName", typeName(st, State.str(g.get("typeId"))),
                "weight", number(g.get("weight")));
    }

    // ---- cart ----

    private static Map<String, Object> cartDetail(State st, List<Map<String, Object>> items) {
        Map<String, List<Map<String, Object>>> byPlace = new LinkedHashMap<>();
        for (Map<String, Object> it : items) {
            Map<String, Object> p = st.find("partGoodsPrices", "goodsPriceId", it.get("goodsPriceId"));
            if (p != null) {
                byPlace.computeIfAbsent(State.str(p.get("placeId")), k -> new ArrayList<>()).add(it);
            }
        }
        List<Object> shops = new ArrayList<>();
        double allFee = 0, allParts = 0;
        for (Map.Entry<String, List<Map<String, Object>>> e : byPlace.entrySet()) {
            Map<String, Object> shop = shop(st, e.getKey());
            List<Object> shopItems = new ArrayList<>();
            double parts = 0;
            for (Map<String, Object> it : e.getValue()) {
                Map<String, Object> p = st.find("partGoodsPrices", "goodsPriceId", it.get("goodsPriceId"));
                Map<String, Object> g = goods(st, p);
                long count = (Long) State.num(it.get("count"));
                double price = number(p.get("price"));
                parts += price * count;
                shopItems.add(map("cartItemId", State.str(it.get("cartItemId")),
                        "count", State.str(count),
                        "price", money(price),
                        "store", State.num(p.get("store")),
                        "displayModel", g.get("displayModel"),
                        "subTitle", g.get("subTitle"),
                        "photo", g.get("photo"),
                        "goodsId", State.str(g.get("goodsId")),
                        "goodsPriceId", State.str(p.get("goodsPriceId")),
                        "partTotalPrice", money(price * count)));
            }
            double fee = number(shop.get("expressFee"));
            allFee += fee;
            allParts += parts;
            shops.add(map("merchantId", State.str(shop.get("merchantId")),
                    "merchantPlaceId", State.str(shop.get("placeId")),
                    "placeName", placeName(st, shop.get("placeId")),
                    "merchantExpressFee", money(fee),
                    "merchantTotalPartPrice", money(parts),
                    "shopItems", shopItems));
        }
        return map("allExpressFee", money(allFee),
                "allMerchantTotalPartPrice", money(allParts),
                "allTotalPrice", money(allFee + allParts),
                "merchantShopList", shops);
    }

    @SuppressWarnings("unchecked")
    static List<Map<String, Object>> cartItems(Map<String, Object> cart) {
        Object items = cart.get("items");
        if (!(items instanceof List)) {
            items = new ArrayList<Map<String, Object>>();
            cart.put("items", items);
        }
        return (List<Map<String, Object>>) items;
    }

    private static Map<String, Object> cartItem(State st, String id) {
        for (Map<String, Object> cart : st.list("carts")) {
            for (Map<String, Object> it : cartItems(cart)) {
                if (State.str(it.get("cartItemId")).equals(id)) {
                    return it;
                }
            }
        }
        throw Reply.fail("购物车中没有该配件");
    }

    private static long nextCartItemId(State st) {
        long max = 1000;
        for (Map<String, Object> cart : st.list("carts")) {
            for (Map<String, Object> it : cartItems(cart)) {
                max = Math.max(max, (Long) State.num(it.get("cartItemId")));
            }
        }
        return max + 1;
    }

    /**
     * The customer's cart, made empty when it has none: the log-in answers it, so the cart the
     * app holds and adds to (add_item sends no customer) is the customer's.
     */
    static Map<String, Object> customerCart(State st, Map<String, Object> c) {
        Map<String, Object> cart = st.find("carts", "customerId", c.get("customerId"));
        if (cart == null) {
            cart = map("cartNo", nextCartNo(st), "customerId", State.str(c.get("customerId")),
                    "items", new ArrayList<Object>());
            st.list("carts").add(cart);
        }
        return cart;
    }

    private static String nextCartNo(State st) {
        long max = 1000;
        for (Map<String, Object> cart : st.list("carts")) {
            try {
                max = Math.max(max, Long.parseLong(State.str(cart.get("cartNo")).replaceAll("[^0-9]", "")));
            } catch (NumberFormatException e) {
                // a cart number without digits does not count
            }
        }
        return "C" + (max + 1);
    }

    // ---- consignees ----

    private static Map<String, Object> consignee(State st, Map<String, Object> m) {
        return map("consigneeId", State.str(m.get("consigneeId")),
                "consigneeName", m.get("consigneeName"),
                "consigneeMobile", m.get("consigneeMobile"),
                "consigneeAddress", fullAddress(st, m),
                "address", m.get("address"),
                "provinceId", State.str(m.get("provinceId")),
                "cityId", State.str(m.get("cityId")),
                "districtId", State.str(m.get("districtId")),
                "zipCode", State.str(m.get("zipCode")),
                "isDefault", State.num(m.get("isDefault")));
    }

    /** The region names followed by the detailed address (ConsigneesEditActivity cuts it apart). */
    static String fullAddress(State st, Map<String, Object> m) {
        return regionName(st, m.get("provinceId")) + regionName(st, m.get("cityId"))
                + regionName(st, m.get("districtId")) + State.str(m.get("address"));
    }

    private static void fillConsignee(State st, Req req, Map<String, Object> m) {
        String name = req.need("consignee_name");
        String mobile = req.need("consignee_mobile");
        if (!mobile.matches("1\\d{10}")) {
            throw Reply.fail("请输入正确的手机号");
        }
        Map<String, Object> province = st.find("regions", "regionId", req.need("province_id"));
        Map<String, Object> city = st.find("regions", "regionId", req.need("city_id"));
        Map<String, Object> district = st.find("regions", "regionId", req.need("district_id"));
        if (province == null || city == null || district == null
                || !State.str(city.get("parentId")).equals(State.str(province.get("regionId")))
                || !State.str(district.get("parentId")).equals(State.str(city.get("regionId")))) {
            throw Reply.fail("所在地区不正确");
        }
        m.put("consigneeName", name);
        m.put("consigneeMobile", mobile);
        m.put("provinceId", State.num(province.get("regionId")));
        m.put("cityId", State.num(city.get("regionId")));
        m.put("districtId", State.num(district.get("regionId")));
        m.put("address", req.need("address"));
        if (req.str("zip_code") != null) {
            m.put("zipCode", req.str("zip_code"));
        }
    }

    private static Map<String, Object> ownConsignee(State st, Req req) {
        Map<String, Object> c = st.customer(req);
        String id = req.str("consignee_id") != null ? req.str("consignee_id") : req.pathId();
        Map<String, Object> m = st.find("consignees", "consigneeId", id);
        if (m == null || !State.str(m.get("customerId")).equals(State.str(c.get("customerId")))) {
            throw Reply.fail("地址不存在");
        }
        return m;
    }

    // ---- orders ----

    private static Object addPartOrder(Req req, State st) {
        Map<String, Object> c = st.customer(req);
        Map<String, Object> consignee = st.find("consignees", "consigneeId", req.str("consignee_id"));
        if (consignee == null || !State.str(consignee.get("customerId")).equals(State.str(c.get("customerId")))) {
            throw Reply.fail("地址不能为空");
        }
        // the cart lines, grouped by place; every count must be within the stock
        Map<String, List<Map<String, Object>>> byPlace = new LinkedHashMap<>();
        List<Map<String, Object>> lines = new ArrayList<>();
        double goodsTotal = 0;
        for (String id : req.need("shopping_ids").split(",")) {
            Map<String, Object> line = cartItem(st, id.trim());
            Map<String, Object> p = price(st, State.str(line.get("goodsPriceId")));
            long count = (Long) State.num(line.get("count"));
            if (count > (Long) State.num(p.get("store"))) {
                throw Reply.fail(goods(st, p).get("displayModel") + " 库存不足");
            }
            lines.add(line);
            byPlace.computeIfAbsent(State.str(p.get("placeId")), k -> new ArrayList<>()).add(line);
            goodsTotal += number(p.get("price")) * count;
        }
        // gold
        long points = req.num("use_points", 0);
        Map<String, Object> cfg = ServiceRoutes.configs(st);
        double deduction = 0;
        if (points < 0) {
            throw Reply.fail("金币数量不正确");
        }
        if (points > 0) {
            if (points > (Long) State.num(c.get("customerGold"))) {
                throw Reply.fail("金币不足");
            }
            if (goodsTotal < Double.parseDouble(State.str(cfg.get("min_price_for_point")))) {
                throw Reply.fail("本单不可使用金币");
            }
            deduction = Math.min(points * GOLD_VALUE, goodsTotal * Double.parseDouble(State.str(cfg.get("max_point_pay"))));
            deduction = Math.round(deduction * 100) / 100.0;
        }
        List<Object> ids = new ArrayList<>();
        long pointsLeft = points;
        double deductionLeft = deduction;
        String consigneeAddress = fullAddress(st, consignee);
        for (Map.Entry<String, List<Map<String, Object>>> e : byPlace.entrySet()) {
            Map<String, Object> shop = shop(st, e.getKey());
            List<Object> orderItems = new ArrayList<>();
            double parts = 0;
            for (Map<String, Object> line : e.getValue()) {
                Map<String, Object> p = price(st, State.str(line.get("goodsPriceId")));
                Map<String, Object> g = goods(st, p);
                long count = (Long) State.num(line.get("count"));
                double unit = number(p.get("price"));
                parts += unit * count;
                orderItems.add(map("id", (long) orderItems.size() + 1,
                        "itemId", State.num(g.get("goodsId")),
                        "itemType", PART_ORDER,
                        "itemCategory", typeName(st, State.str(g.get("typeId"))),
                        "itemContent", g.get("displayModel"),
                        "subTitle", g.get("subTitle"),
                        "buyCount", count,
                        "unitPrice", unit,
                        "originalPrice", number(g.get("standardPrice")),
                        "totalPrice", unit * count,
                        "priceId", State.str(p.get("goodsPriceId")),
                        "couponImage", g.get("photo")));
                p.put("store", (Long) State.num(p.get("store")) - count);
                p.put("salesCount", (Long) State.num(p.get("salesCount")) + count);
            }
            double fee = number(shop.get("expressFee"));
            double ded = Math.min(deductionLeft, parts);
            deductionLeft -= ded;
            long usePoint = deductionLeft <= 1e-9 ? pointsLeft : Math.min(pointsLeft, (long) Math.ceil(ded / GOLD_VALUE));
            pointsLeft -= usePoint;
            long id = st.nextId("orders", "orderId");
            Map<String, Object> o = map("orderId", id, "orderType", PART_ORDER,
                    "customerId", State.str(c.get("customerId")),
                    "orderStatus", UNPAID, "commentFlg", 0L, "payType", 0L,
                    "merchantId", State.num(shop.get("merchantId")),
                    "merchantPlaceId", State.num(shop.get("placeId")),
                    "placeName", placeName(st, shop.get("placeId")),
                    "createdAt", now(),
                    "orderPrice", round(parts + fee),
                    "expressFee", fee,
                    "pointDeduction", round(ded),
                    "usePoint", usePoint,
                    "payPrice", round(parts + fee - ded),
                    "consigneeName", consignee.get("consigneeName"),
                    "consigneeMobile", consignee.get("consigneeMobile"),
                    "consigneeAddress", consigneeAddress,
                    "platform", State.str(req.str("platform")),
                    "orderItems", orderItems);
            st.list("orders").add(o);
            ids.add(id);
        }
        for (Map<String, Object> cart : st.list("carts")) {
            cartItems(cart).removeIf(lines::contains);
        }
        c.put("customerGold", (Long) State.num(c.get("customerGold")) - points);
        MoneyRoutes.goldDetail(st, c, points, false, "订单" + ids.stream().map(String::valueOf).collect(java.util.stream.Collectors.joining(",")) + "金币抵扣");
        return map("orderIdList", ids);
    }

    /** The customer's unpaid orders of order_id (a comma list); their ids joined by "_". */
    private static String payableParts(State st, Req req) {
        Map<String, Object> c = st.customer(req);
        List<String> ids = new ArrayList<>();
        for (String id : req.need("order_id").split(",")) {
            Map<String, Object> o = Orders.ownOrder(st, c, id.trim());
            if (o == null) {
                throw Reply.fail("订单不存在");
            }
            if (status(o) != UNPAID) {
                throw Reply.fail("订单已支付或已取消");
            }
            ids.add(id.trim());
        }
        return String.join("_", ids);
    }

    /** The order in the keys OrderService.JsonToOrderDetial reads. */
    private static Map<String, Object> orderDetail(Map<String, Object> o) {
        Map<String, Object> r = map(
                "orderId", State.str(o.get("orderId")),
                "orderType", State.num(o.get("orderType")),
                "orderStatus", State.num(o.get("orderStatus")),
                "payType", State.num(o.get("payType")),
                "orderPrice", number(o.get("orderPrice")),
                "expressFee", number(o.get("expressFee")),
                "pointDeduction", number(o.get("pointDeduction")),
                "usePoint", State.num(o.get("usePoint")),
                "payPrice", number(o.get("payPrice")),
                "createdAt", State.str(o.get("createdAt")),
                "placeId", State.num(o.get("merchantPlaceId")),
                "placeName", State.str(o.get("placeName")),
                "partPlaceName", State.str(o.get("placeName")),
                "consigneeName", State.str(o.get("consigneeName")),
                "consigneeMobile", State.str(o.get("consigneeMobile")),
                "consigneeAddress", State.str(o.get("consigneeAddress")),
                "orderItemList", o.get("orderItems"));
        for (String k : new String[] {"expressCom", "expressNo", "completedAt"}) {
            if (o.get(k) != null) {
                r.put(k, State.str(o.get(k)));
            }
        }
        return r;
    }

    /** An order line's parts go back into the stock of its goods price. */
    static void restock(State st, Map<String, Object> it) {
        Map<String, Object> p = st.find("partGoodsPrices", "goodsPriceId", it.get("priceId"));
        if (p != null) {
            long n = whole(it.get("buyCount"));
            p.put("store", whole(p.get("store")) + n);
            p.put("salesCount", Math.max(0, whole(p.get("salesCount")) - n));
        }
    }

    private static boolean isPartOrder(Map<String, Object> o) {
        return State.str(o.get("orderType")).equals(String.valueOf(PART_ORDER));
    }

    private static long status(Map<String, Object> o) {
        return (Long) State.num(o.get("orderStatus"));
    }

    // ---- lookups ----

    private static Map<String, Object> price(State st, String goodsPriceId) {
        Map<String, Object> p = st.find("partGoodsPrices", "goodsPriceId", goodsPriceId);
        if (p == null) {
            throw Reply.fail("配件不存在");
        }
        return p;
    }

    static Map<String, Object> goods(State st, Map<String, Object> price) {
        Map<String, Object> g = st.find("partGoods", "goodsId", price.get("goodsId"));
        return g == null ? new LinkedHashMap<>() : g;
    }

    /**
     * The place as the parts screens show it: its partShops row (express fee, introduction, and
     * the rest as a fallback), with the fields merchantPlaces (the stores' data) has for it.
     */
    static Map<String, Object> shop(State st, Object placeId) {
        Map<String, Object> s = new LinkedHashMap<>();
        Map<String, Object> own = st.find("partShops", "placeId", placeId);
        if (own != null) {
            s.putAll(own);
        } else {
            s.putAll(map("placeId", placeId, "merchantId", placeId, "expressFee", 0.0));
        }
        Map<String, Object> mp = st.find("merchantPlaces", "merchantPlaceId", placeId);
        if (mp != null) {
            String[][] keys = {{"merchantId", "merchantId"}, {"placeName", "placeName"}, {"cityId", "cityId"},
                    {"authLevel", "authLevel"}, {"status", "status"}, {"hasDiscountCode", "hasDiscountCode"},
                    {"hasDiscountTime", "hasDiscountTime"}, {"onlineServiceFlg", "onlineServiceFlg"},
                    {"evaluation", "placeEvaluation"}, {"iconName", "merchantIconName"}};
            for (String[] k : keys) {
                if (mp.get(k[0]) != null) {
                    s.put(k[1], mp.get(k[0]));
                }
            }
            if (mp.get("couponIds") instanceof List) {
                s.put("hasCoupon", ((List<?>) mp.get("couponIds")).isEmpty() ? 0L : 1L);
            }
            if (State.str(s.get("merchantIntroduce")).isEmpty() && mp.get("introduction") != null) {
                s.put("merchantIntroduce", "<p>" + State.str(mp.get("introduction")) + "</p>");
            }
            s.put("placeCommentCount", (long) st.findAll("placeComments", "merchantPlaceId", placeId).size());
        }
        return s;
    }

    static String placeName(State st, Object placeId) {
        return State.str(shop(st, placeId).get("placeName"));
    }

    private static String brandName(State st, Object brandId) {
        Map<String, Object> b = st.find("partBrands", "brandId", brandId);
        return b == null ? "" : State.str(b.get("brandName"));
    }

    /** "name:value" for each attribute the goods has. */
    private static List<Object> keyParams(State st, Map<String, Object> g) {
        List<Object> out = new ArrayList<>();
        Map<?, ?> params = (Map<?, ?>) g.get("params");
        if (params != null) {
            for (Map.Entry<?, ?> e : params.entrySet()) {
                Map<String, Object> a = st.find("partAttrs", "id", e.getKey());
                if (a != null) {
                    out.add(State.str(a.get("attrName")) + ":" + State.str(e.getValue()));
                }
            }
        }
        return out;
    }

    /** A copy of the type tree (level 1 and 2 with typeId and typeName, leaves with their icon). */
    @SuppressWarnings("unchecked")
    private static List<Object> copyTypes(List<Map<String, Object>> types) {
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> t : types) {
            Map<String, Object> m = map("typeId", State.num(t.get("typeId")), "typeName", t.get("typeName"));
            if (t.get("subTypes") instanceof List) {
                m.put("subTypes", copyTypes((List<Map<String, Object>>) t.get("subTypes")));
            } else {
                m.put("typeIcon", t.get("typeIcon"));
            }
            out.add(m);
        }
        return out;
    }

    /** The leaf type with this id, or null. */
    @SuppressWarnings("unchecked")
    private static Map<String, Object> leafType(State st, String id) {
        for (Map<String, Object> a : st.list("partTypes")) {
            for (Map<String, Object> b : (List<Map<String, Object>>) a.get("subTypes")) {
                for (Map<String, Object> leaf : (List<Map<String, Object>>) b.get("subTypes")) {
                    if (State.str(leaf.get("typeId")).equals(id)) {
                        return leaf;
                    }
                }
            }
        }
        return null;
    }

    /** The leaf type id with its parent and grand-parent ids. */
    @SuppressWarnings("unchecked")
    private static List<String> typePath(State st, String leafId) {
        List<String> path = new ArrayList<>();
        for (Map<String, Object> a : st.list("partTypes")) {
            for (Map<String, Object> b : (List<Map<String, Object>>) a.get("subTypes")) {
                for (Map<String, Object> leaf : (List<Map<String, Object>>) b.get("subTypes")) {
                    if (State.str(leaf.get("typeId")).equals(leafId)) {
                        path.add(leafId);
                        path.add(State.str(b.get("typeId")));
                        path.add(State.str(a.get("typeId")));
                    }
                }
            }
        }
        return path;
    }

    private static String typeName(State st, String leafId) {
        Map<String, Object> leaf = leafType(st, leafId);
        return leaf == null ? "" : State.str(leaf.get("typeName"));
    }

    private static String regionName(State st, Object id) {
        Map<String, Object> r = st.find("regions", "regionId", id);
        return r == null ? "" : State.str(r.get("regionName"));
    }

    /** The average score with one decimal, "0.0" without comments. */
    private static String avgScore(List<Map<String, Object>> comments) {
        double sum = 0;
        for (Map<String, Object> c : comments) {
            sum += number(c.get("score"));
        }
        return String.format(Locale.ROOT, "%.1f", comments.isEmpty() ? 0 : sum / comments.size());
    }

    /** The customer's favourite id for this goods price, "" when not logged in or none. */
    private static String favoriteId(State st, Req req, Object goodsPriceId) {
        Map<String, Object> c = st.optCustomer(req);
        return c == null ? "" : MoneyRoutes.favoriteId(st, c, "3", goodsPriceId);
    }

    private static String customerName(Map<String, Object> c) {
        String name = State.str(c.get("name"));
        if (name.isEmpty()) {
            name = State.str(c.get("userId"));
        }
        return name;
    }

    private static int positive(String text) {
        try {
            int n = Integer.parseInt(text.trim());
            if (n > 0) {
                return n;
            }
        } catch (NumberFormatException e) {
            // falls through to the error below
        }
        throw Reply.fail("数量不正确");
    }

    private static boolean blank(String s) {
        return s == null || s.trim().isEmpty();
    }

    private static double round(double d) {
        return Math.round(d * 100) / 100.0;
    }
}
