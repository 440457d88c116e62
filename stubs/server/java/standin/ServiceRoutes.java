// Stand-in server (see Server.java): routes of service booking and service orders: the
// maintenance items of a car model and the service categories (Constant.ItemTypesUrl,
// ServiceTypesUrl), the items recommended for a car (ItemTypesUrl), merchants' prices for the
// chosen items and their part offers (ServiceUrl), part levels (PartLevels), a merchant's
// technicians (TechniciansServerUrl) and discounts (MerchantsServerUrl), the price of an order
// before it is placed (AccountsServerUrl, get_my_gold_info), and service orders (OrdersServerUrl,
// orderType 1): place (with or without parts), pay from the balance with the account password,
// cancel, refund, detail, verification code; the comment on the store (CommentsServerUrl) and my
// services (MyServiceUrl).
// Data (stubs/server/data/services.json): maintainTypes (tabs, groups and the items with their
// labour price, the part types they use and their interval), maintainModels (car models with their
// own item list), serviceCategories (with their items and prices), merchantServices (a merchant's
// price rate in percent), merchantDiscounts (discount code rate and codes), logistics (freight of
// parts), orders (seeded service orders). Merchants, places, technicians, comments and discount
// times are the stores' data (stores.json); parts, part shops and configs the parts' data
// (parts.json); cars the cars' data (cars.json).
// Routes shared with other areas (get_order_detail, cancel_order, order_refund, pay_order,
// get_order_verify_code, get_my_gold_info) answer for service orders and hand every other request
// to the route registered before; get_part_levels is registered only when no other area has. The
// cashiers' other requests (get_configs, get_customer_account_balance, the Alipay and WeChat
// stand-ins) are the parts' and coupons' routes.
package standin;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import static standin.Routes.map;
import static standin.Routes.route;
import static standin.Values.distance;
import static standin.Values.latLng;
import static standin.Values.money;
import static standin.Values.now;
import static standin.Values.number;
import static standin.Values.one;
import static standin.Values.page;
import static standin.Values.rows;
import static standin.Values.set;
import static standin.Values.text;

/**
 * Registers the service booking and order handlers over the in-memory State: lookups filter the
 * maintenance tree and service categories by car model and merchant place, and quotes join places
 * with priceLines and priceRow, then sort and page. Quotes and new orders share price(), which
 * adds the technician rate, applies a matching code rate or else the half-hour slot rate, and caps
 * gold by the configured share of goods. A new order takes gold and part stock at once; cancel and
 * refund return both through giveBack. register() must run after get_my_gold_info has a handler,
 * since it keeps and calls the earlier one.
 */
final class ServiceRoutes {

    /** orderType of a service order (MyOrdersActivity.CAR_SERVER_ORDERS). */
    static final long SERVICE_ORDER = 1;
    /** itemType of an order item: a maintenance item, a service item, a part. */
    static final long ITEM_MAINTAIN = 1, ITEM_SERVICE = 2, ITEM_PART = 4;
    /** orderStatus values the order screens know. */
    static final long UNPAID = 0, PAID = 1, COMPLETED = 2, REFUNDED = 3, CONFIRMED = 8, CANCELLED = 9;
    /** payType: 0 balance, 3 offline (ServiceOrderDetailActivity). */
    static final long PAY_BALANCE = 0, PAY_OFFLINE = 3;
    /** One gold coin is worth 0.14 yuan (the Submit*Activity screens). */
    static final double GOLD_VALUE = 0.14;

    static void register() {
        // ---- items: Constant.ItemTypesUrl, ServiceTypesUrl ----

        // ServiceCategoryActivity: the maintenance tree of model_id (tabs, groups, items); with
        // merchant_id only when that merchant does maintenance. No items = no maintenance.
        route("get_item_types", (req, st) -> {
            String merchantId = text(req.str("merchant_id"));
            List<Object> items = new ArrayList<>();
            if (!merchantId.isEmpty() && !offersMaintain(merchantPlace(st, merchantId))) {
                return map("items", items);
            }
            Set<String> allowed = modelItems(st, text(req.str("model_id")));
            for (Map<String, Object> tab : st.list("maintainTypes")) {
                List<Object> groups = new ArrayList<>();
                for (Map<String, Object> group : rows(tab.get("subTypes"))) {
                    List<Object> leaves = new ArrayList<>();
                    for (Map<String, Object> leaf : rows(group.get("subTypes"))) {
                        if (allowed == null || allowed.contains(State.str(leaf.get("typeId")))) {
                            leaves.add(map("typeId", State.num(leaf.get("typeId")),
                                    "typeName", leaf.get("typeName"),
                                    "smFlg", State.num(leaf.get("smFlg")),
                                    "bmFlg", State.num(leaf.get("bmFlg")),
                                    "serviceContent", State.str(leaf.get("serviceContent"))));
                        }
                    }
                    if (!leaves.isEmpty()) {
                        groups.add(map("typeName", group.get("typeName"), "subTypes", leaves));
                    }
                }
                if (!groups.isEmpty()) {
                    items.add(map("typeName", tab.get("typeName"), "subTypes", groups));
                }
            }
            return map("items", items);
        });

        // ServiceCategoryActivity: the service categories and their items; with merchant_id the
        // categories of that merchant's place (its serviceList).
        route("get_service_types", (req, st) -> {
            String merchantId = text(req.str("merchant_id"));
            Map<String, Object> place = merchantId.isEmpty() ? null : merchantPlace(st, merchantId);
            List<Object> items = new ArrayList<>();
            for (Map<String, Object> cat : st.list("serviceCategories")) {
                if (place != null && !offersCategory(place, State.str(cat.get("id")))) {
                    continue;
                }
                List<Object> subs = new ArrayList<>();
                for (Map<String, Object> s : rows(cat.get("subCatetory"))) {
                    subs.add(map("id", State.str(s.get("id")), "categoryName", s.get("categoryName"),
                            "content", State.str(s.get("content")), "normalCateId", State.num(cat.get("normalCateId"))));
                }
                items.add(map("id", State.str(cat.get("id")), "categoryName", cat.get("categoryName"),
                        "normalCateId", State.num(cat.get("normalCateId")), "subCatetory", subs));
            }
            return map("items", items);
        });

        // ServiceCategoryActivity (recommend menu): the maintenance items (items) and service items
        // (serviceTypes) due for the car: an item is due when the car has run its interval in km
        // since the item was last done, or its interval in months has passed (counted from the
        // car's maintenance records of car_id, else from new_car_time).
        route("get_recommend_types", (req, st) -> {
            double mileage = number(req.need("current_mileage"));
            Date newCar = date(req.need("new_car_time"));
            if (newCar == null) {
                throw Reply.fail("新车上路时间不正确");
            }
            String carId = text(req.str("car_id"));
            String modelId = "";
            if (!carId.isEmpty()) {
                Map<String, Object> car = st.find("ownCars", "carId", carId);
                Map<String, Object> model = car == null ? null : st.find("carModels", "liyangId", car.get("liyangId"));
                modelId = model == null ? "" : State.str(model.get("modelId"));
            } else {
                Map<String, Object> model = st.find("carModels", "liyangId", text(req.str("liyang_id")));
                modelId = model == null ? "" : State.str(model.get("modelId"));
            }
            Set<String> allowed = modelItems(st, modelId);
            List<Map<String, Object>> records = carId.isEmpty() ? new ArrayList<>() : st.findAll("carMaintainRecords", "carId", carId);
            List<Object> items = new ArrayList<>();
            for (Map<String, Object> leaf : leaves(st)) {
                if (allowed != null && !allowed.contains(State.str(leaf.get("typeId")))) {
                    continue;
                }
                double lastKm = 0;
                Date last = newCar;
                for (Map<String, Object> r : records) {
                    if (doneIn(st, leaf, State.str(r.get("itemTypeNameList")))) {
                        double km = number(r.get("mileage"));
                        Date at = date(State.str(r.get("maintainTime")));
                        if (km >= lastKm) {
                            lastKm = km;
                        }
                        if (at != null && at.after(last)) {
                            last = at;
                        }
                    }
                }
                if (due(mileage - lastKm, last, leaf)) {
                    items.add(State.num(leaf.get("typeId")));
                }
            }
            List<Object> services = new ArrayList<>();
            for (Map<String, Object> cat : st.list("serviceCategories")) {
                for (Map<String, Object> s : rows(cat.get("subCatetory"))) {
                    if (s.get("intervalKm") != null && mileage >= number(s.get("intervalKm"))) {
                        services.add(State.num(s.get("id")));
                    }
                }
            }
            return map("items", items, "serviceTypes", services);
        });

        // ---- merchants' prices: Constant.ServiceUrl ----

        // ServiceCompareActivity, ServiceCategoryActivity: the places that do every chosen item
        // (maintain_items / service_items with their counts), each with its price lines (details)
        // and totalPrice; filters: merchant_id, city_id, district_id, place_type, auth_level,
        // merchant_status 2 (certified), support_discount_code, support_discount_time,
        // support_coupon; sort_order 1 cheapest, 2 dearest, 3 best evaluation, 4 nearest to
        // latitude/longitude, 5 most praised; paged.
        route("get_merchant_prices", (req, st) -> {
            Map<String, Long> maintains = counts(req.str("maintain_items"), req.str("maintain_count_json"));
            Map<String, Long> services = counts(req.str("service_items"), req.str("service_count_json"));
            Model model = new Model(st, text(req.str("car_model_id")), text(req.str("liyang_id")));
            String merchantId = text(req.str("merchant_id"));
            String city = text(req.str("city_id"));
            String district = text(req.str("district_id"));
            Set<String> types = set(req.str("place_type"));
            Set<String> levels = set(req.str("auth_level"));
            double[] here = latLng(req.str("latitude") + "," + req.str("longitude"));
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Map<String, Object> p : st.list("merchantPlaces")) {
                if (!merchantId.isEmpty() && !State.str(p.get("merchantId")).equals(merchantId)) {
                    continue;
                }
                if (!city.isEmpty() && !State.str(p.get("cityId")).equals(city)) {
                    continue;
                }
                if (!district.isEmpty() && !State.str(p.get("regionId")).equals(district)) {
                    continue;
                }
                if (!types.isEmpty() && !types.contains(State.str(p.get("placeType")))) {
                    continue;
                }
                if (!levels.isEmpty() && !levels.contains(State.str(p.get("authLevel")))) {
                    continue;
                }
                if ("2".equals(req.str("merchant_status")) && !State.str(p.get("status")).equals("2")) {
                    continue;
                }
                if ("1".equals(req.str("support_discount_code")) && codeRate(st, p) <= 0) {
                    continue;
                }
                if ("1".equals(req.str("support_discount_time")) && !hasDiscountTime(st, p)) {
                    continue;
                }
                if ("1".equals(req.str("support_coupon")) && !hasCoupon(st, p)) {
                    continue;
                }
                List<Map<String, Object>> lines = priceLines(st, p, model, maintains, services);
                if (lines != null && !lines.isEmpty()) {
                    rows.add(priceRow(st, p, lines, services.keySet()));
                }
            }
            String sort = text(req.str("sort_order"));
            if (sort.equals("1")) {
                rows.sort(Comparator.comparingDouble(r -> number(r.get("totalPrice"))));
            } else if (sort.equals("2")) {
                rows.sort((a, b) -> Double.compare(number(b.get("totalPrice")), number(a.get("totalPrice"))));
            } else if (sort.equals("3")) {
                rows.sort((a, b) -> Double.compare(number(b.get("evaluation")), number(a.get("evaluation"))));
            } else if (sort.equals("4") && here != null && (here[0] != 0 || here[1] != 0)) {
                rows.sort(Comparator.comparingDouble(r -> distance(here, State.str(r.get("gpsLocation")))));
            } else if (sort.equals("5")) {
                rows.sort((a, b) -> Double.compare(number(b.get("praiseCount")), number(a.get("praiseCount"))));
            }
            return map("total", (long) rows.size(), "items", new ArrayList<Object>(page(rows, req, 20)));
        });

        // ServiceCompareActivity, ServiceCategoryActivity, PartCompareActivity: the part shops of
        // city_id that offer, for each part type the chosen items need (maintain_items, and
        // service_items as service item ids or their category ids), a goods fitting the car
        // (liyang_id) in stock (of part_level_id when sent), the cheapest; count = the item's
        // count. sort_order 3 best evaluation, 4 nearest, 5 most sold; paged; with the freight
        // rule of parts sent to another place (logistic_*).
        route("get_merchant_part_goods_prices", (req, st) -> {
            Map<String, Long> maintains = counts(req.str("maintain_items"), req.str("maintain_count_json"));
            Map<String, Long> services = counts(req.str("service_items"), req.str("service_count_json"));
            Map<String, Long> needs = new LinkedHashMap<>();
            for (Map.Entry<String, Long> e : maintains.entrySet()) {
                Map<String, Object> leaf = leaf(st, e.getKey());
                if (leaf != null) {
                    for (Object t : listOf(leaf.get("partTypeIds"))) {
                        needs.merge(State.str(t), e.getValue(), Long::sum);
                    }
                }
            }
            for (Map.Entry<String, Long> e : services.entrySet()) {
                for (Object t : serviceParts(st, e.getKey())) {
                    needs.merge(State.str(t), e.getValue(), Long::sum);
                }
            }
            String city = text(req.str("city_id"));
            String liyang = text(req.str("liyang_id"));
            String level = text(req.str("part_level_id"));
            double[] here = latLng(req.str("latitude") + "," + req.str("longitude"));
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Map<String, Object> shop : st.list("partShops")) {
                if (!city.isEmpty() && !State.str(shop.get("cityId")).equals(city)) {
                    continue;
                }
                List<Object> goods = new ArrayList<>();
                double total = 0;
                long sales = 0;
                for (Map.Entry<String, Long> need : needs.entrySet()) {
                    Map<String, Object> best = null;
                    Map<String, Object> bestGoods = null;
                    for (Map<String, Object> pr : st.findAll("partGoodsPrices", "placeId", shop.get("placeId"))) {
                        Map<String, Object> g = st.find("partGoods", "goodsId", pr.get("goodsId"));
                        if (g == null || !State.str(g.get("typeId")).equals(need.getKey())
                                || number(pr.get("store")) <= 0
                                || (!level.isEmpty() && !State.str(g.get("partLevelId")).equals(level))
                                || (!liyang.isEmpty() && !listOf(g.get("suitLiyangIds")).isEmpty()
                                        && !strings(listOf(g.get("suitLiyangIds"))).contains(liyang))) {
                            continue;
                        }
                        if (best == null || number(pr.get("price")) < number(best.get("price"))) {
                            best = pr;
                            bestGoods = g;
                        }
                    }
                    if (best != null) {
                        goods.add(partLine(st, best, bestGoods, need.getValue()));
                        total += number(best.get("price")) * need.getValue();
                        sales += (long) number(best.get("salesCount"));
                    }
                }
                if (!goods.isEmpty()) {
                    Map<String, Object> p = st.find("merchantPlaces", "merchantPlaceId", shop.get("placeId"));
                    Map<String, Object> row = map(
                            "placeId", State.str(shop.get("placeId")),
                            "merchantId", State.str(shop.get("merchantId")),
                            "placeName", State.str(p != null ? p.get("placeName") : shop.get("placeName")),
                            "address", p == null ? "" : State.str(p.get("address")),
                            "gpsLocation", p == null ? "" : State.str(p.get("gpsLocation")),
                            "evaluation", p == null ? State.str(shop.get("placeEvaluation")) : one(evaluation(st, p)),
                            "placePhoto", p == null ? State.str(shop.get("merchantIconName")) : State.str(p.get("imageName")),
                            "businessItem", p == null ? "" : State.str(p.get("businessItem")),
                            "authenticationFlg", (long) number(p != null ? p.get("status") : shop.get("status")),
                            "hasCoupon", p != null && hasCoupon(st, p) ? 1L : 0L,
                            "hasDiscountTime", p != null && hasDiscountTime(st, p) ? 1L : 0L,
                            "discountCodeRate", p == null ? 0.0 : (double) codeRate(st, p),
                            "totalPrice", round(total),
                            "salesCount", sales,
                            "partGoodsPriceDetail", goods);
                    String authLevel = p == null ? State.str(shop.get("authLevel")) : State.str(p.get("authLevel"));
                    if (!authLevel.isEmpty()) {
                        row.put("authLevel", authLevel);
                    }
                    rows.add(row);
                }
            }
            String sort = text(req.str("sort_order"));
            if (sort.equals("3")) {
                rows.sort((a, b) -> Double.compare(number(b.get("evaluation")), number(a.get("evaluation"))));
            } else if (sort.equals("4") && here != null) {
                rows.sort(Comparator.comparingDouble(r -> distance(here, State.str(r.get("gpsLocation")))));
            } else if (sort.equals("5")) {
                rows.sort((a, b) -> Long.compare((Long) b.get("salesCount"), (Long) a.get("salesCount")));
            }
            Map<String, Object> log = st.obj("logistics");
            return map("total", (long) rows.size(), "items", new ArrayList<Object>(page(rows, req, 20)),
                    "logistic_first_price", State.str(log.get("firstPrice")),
                    "logistic_first_weight", State.str(log.get("firstWeight")),
                    "logistic_renewal_weight", State.str(log.get("renewalWeight")),
                    "logistic_renewal_price", State.str(log.get("renewalPrice")));
        });

        // PartCompareActivity (Constant.PartLevels): {total, items:[{partLevelId, levelName, note}]}
        route("get_part_levels", (req, st) -> {
            List<Map<String, Object>> all = st.list("partLevels");
            List<Object> items = new ArrayList<>();
            for (Map<String, Object> l : page(all, req, 20)) {
                items.add(map("partLevelId", State.str(l.get("partLevelId")), "levelName", State.str(l.get("levelName")),
                        "note", State.str(l.get("note"))));
            }
            return map("total", (long) all.size(), "items", items);
        });

        // ---- a merchant's technicians and discounts ----

        // SelectTechActivity (Constant.TechniciansServerUrl): the technicians of merchant_id whose
        // name holds search_content, paged, in the fields TechnicianInfo reads
        route("get_merchant_technicians", (req, st) -> {
            String merchantId = req.need("merchant_id");
            String search = text(req.str("search_content"));
            List<Map<String, Object>> found = new ArrayList<>();
            for (Map<String, Object> t : st.findAll("technicians", "merchantId", merchantId)) {
                if (search.isEmpty() || State.str(t.get("realname")).contains(search) || State.str(t.get("nickname")).contains(search)) {
                    found.add(t);
                }
            }
            List<Object> items = new ArrayList<>();
            for (Map<String, Object> t : page(found, req, 20)) {
                items.add(StoreRoutes.technicianRow(st, t));
            }
            return map("total", (long) found.size(), "items", items);
        });

        // SubmitServiceOrdersActivity, SubmitServicePartOrdersActivity (MerchantsServerUrl/id): the
        // merchant's discount code rate and the time-slot rate at service_time (percent; 0 = no
        // codes, 100 = no time discount)
        route("get_merchant_discount", (req, st) -> {
            Map<String, Object> p = merchantPlace(st, merchantIdOf(req));
            return map("discountCodeRate", codeRate(st, p),
                    "discountTimeRate", timeRate(st, p, req.str("service_time")));
        });

        // ---- the price of an order: Constant.AccountsServerUrl, CommonsUrl ----

        // SubmitServiceOrdersActivity, SubmitServicePartOrdersActivity (with merchant_id): the
        // price of the order being written: order_price (the service items), part_order_price
        // (parts and freight), technician_id, discount_code or service_time, use_point. The other
        // screens (no merchant_id) get the customer's gold from the route registered before.
        Routes.Handler goldBefore = Routes.find("get_my_gold_info", "");
        route("get_my_gold_info", (req, st) -> {
            if (text(req.str("merchant_id")).isEmpty()) {
                return goldBefore.handle(req, st);
            }
            Map<String, Object> c = st.customer(req);
            Map<String, Object> p = merchantPlace(st, req.need("merchant_id"));
            long gold = (long) number(c.get("customerGold"));
            Price pr = price(st, p, number(req.str("order_price")), number(req.str("part_order_price")),
                    text(req.str("technician_id")), text(req.str("discount_code")), req.str("service_time"),
                    Math.min(Math.max(0, req.num("use_point", 0)), gold), false);
            return map("coustomerGold", gold,
                    "maxGoldNum", pr.maxGold,
                    "payAmount", pr.payAmount,
                    "discountAmount", pr.discountAmount,
                    "goldDedutionAmount", pr.goldDeduction,
                    "techAddAmount", pr.techAdd,
                    "techAddOrigAmount", pr.techOrig);
        });

        // ---- service orders: Constant.OrdersServerUrl ----

        // SubmitServiceOrdersActivity, SubmitServicePartOrdersActivity: a service order at
        // merchant_id for the car (car_id, or license_number + liyang_id) at service_time with the
        // items maintains and services ([{id, count}]) and the parts shoppings ([{id: goods price
        // id, count}] of part_merchant_id); the price as get_my_gold_info gives it; gold is taken
        // now, parts stock too. pay_offline 1: paid at the store (payType 3, no gold).
        route("add_maintenance_order", (req, st) -> {
            Map<String, Object> c = st.customer(req);
            Map<String, Object> p = merchantPlace(st, req.need("merchant_id"));
            Map<String, Object> car = null;
            Map<String, Object> model;
            if (!text(req.str("car_id")).isEmpty()) {
                car = st.find("ownCars", "carId", req.need("car_id"));
                if (car == null || !State.str(car.get("customerId")).equals(State.str(c.get("customerId")))) {
                    throw Reply.fail("车辆不存在");
                }
                model = st.find("carModels", "liyangId", car.get("liyangId"));
            } else {
                model = st.find("carModels", "liyangId", text(req.str("liyang_id")));
            }
            Date serviceTime = date(req.need("service_time"));
            if (serviceTime == null) {
                throw Reply.fail("预约时间不正确");
            }
            Model m = new Model(st, model == null ? "" : State.str(model.get("modelId")), "");
            Map<String, Long> maintains = jsonCounts(req.str("maintains"));
            Map<String, Long> services = jsonCounts(req.str("services"));
            List<Map<String, Object>> lines = priceLines(st, p, m, maintains, services);
            if (lines == null) {
                throw Reply.fail("该门店不提供所选服务");
            }
            if (lines.isEmpty()) {
                throw Reply.fail("请选择服务项");
            }
            List<Object> items = new ArrayList<>();
            double serviceTotal = 0;
            for (Map<String, Object> l : lines) {
                long count = (long) number(l.get("count"));
                double unit = number(l.get("price"));
                serviceTotal += unit * count;
                items.add(map("id", (long) items.size() + 1,
                        "itemId", State.num(l.get("typeId")),
                        "itemType", "保养".equals(l.get("serviceType")) ? ITEM_MAINTAIN : ITEM_SERVICE,
                        "itemCategory", l.get("serviceContent"),
                        "itemContent", l.get("content"),
                        "subTitle", l.get("content"),
                        "buyCount", count, "unitPrice", unit, "originalPrice", unit, "totalPrice", round(unit * count),
                        "priceId", "", "couponImage", ""));
            }
            // parts
            Map<String, Long> shoppings = jsonCounts(req.str("shoppings"));
            Map<String, Object> partShop = null;
            double partTotal = 0;
            double weight = 0;
            List<Map<String, Object>> taken = new ArrayList<>();
            for (Map.Entry<String, Long> e : shoppings.entrySet()) {
                Map<String, Object> pr = st.find("partGoodsPrices", "goodsPriceId", e.getKey());
                if (pr == null || !State.str(pr.get("merchantId")).equals(text(req.str("part_merchant_id")))) {
                    throw Reply.fail("配件不存在");
                }
                if (e.getValue() > number(pr.get("store"))) {
                    throw Reply.fail("配件库存不足");
                }
                Map<String, Object> g = st.find("partGoods", "goodsId", pr.get("goodsId"));
                partShop = pr;
                double unit = number(pr.get("price"));
                partTotal += unit * e.getValue();
                weight += number(g == null ? 0 : g.get("weight")) * e.getValue();
                items.add(map("id", (long) items.size() + 1,
                        "itemId", State.num(pr.get("goodsId")),
                        "itemType", ITEM_PART,
                        "itemCategory", g == null ? "" : partTypeName(st, State.str(g.get("typeId"))),
                        "itemContent", g == null ? "" : State.str(g.get("displayModel")),
                        "subTitle", g == null ? "" : State.str(g.get("subTitle")),
                        "buyCount", e.getValue(), "unitPrice", unit,
                        "originalPrice", g == null ? unit : number(g.get("standardPrice")),
                        "totalPrice", round(unit * e.getValue()),
                        "priceId", State.str(pr.get("goodsPriceId")),
                        "couponImage", g == null ? "" : State.str(g.get("photo"))));
                taken.add(map("price", pr, "count", e.getValue()));
            }
            double fee = 0;
            String partPlaceName = "";
            if (partShop != null) {
                Map<String, Object> pp = st.find("merchantPlaces", "merchantPlaceId", partShop.get("placeId"));
                partPlaceName = pp == null ? "" : State.str(pp.get("placeName"));
                if (!State.str(partShop.get("placeId")).equals(State.str(p.get("merchantPlaceId"))) && weight > 0) {
                    fee = freight(st, weight);
                }
            }
            boolean offline = "1".equals(req.str("pay_offline"));
            long points = req.num("use_points", 0);
            if (points < 0 || points > (long) number(c.get("customerGold"))) {
                throw Reply.fail("金币不足");
            }
            if (offline && points > 0) {
                throw Reply.fail("线下支付订单，不能使用金币抵扣");
            }
            String code = text(req.str("discount_code"));
            String techId = text(req.str("technician_id"));
            Price pr = price(st, p, round(serviceTotal), round(partTotal + fee), techId, code, req.str("service_time"), points, true);
            Map<String, Object> tech = techId.isEmpty() ? null : st.find("technicians", "technicianId", techId);
            for (Map<String, Object> t : taken) {
                @SuppressWarnings("unchecked")
                Map<String, Object> price = (Map<String, Object>) t.get("price");
                long n = (Long) t.get("count");
                price.put("store", (long) number(price.get("store")) - n);
                price.put("salesCount", (long) number(price.get("salesCount")) + n);
            }
            c.put("customerGold", (long) number(c.get("customerGold")) - pr.usedGold);
            long id = st.nextId("orders", "orderId");
            Map<String, Object> o = map("orderId", id, "orderType", SERVICE_ORDER,
                    "customerId", State.str(c.get("customerId")),
                    "orderStatus", UNPAID, "commentFlg", 0L,
                    "payType", offline ? PAY_OFFLINE : PAY_BALANCE,
                    "merchantId", State.num(p.get("merchantId")),
                    "merchantPlaceId", State.num(p.get("merchantPlaceId")),
                    "placeName", State.str(p.get("placeName")),
                    "placeAddress", State.str(p.get("address")),
                    "businessHours", State.str(p.get("businessHours")),
                    "createdAt", now(),
                    "serviceTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(serviceTime),
                    "carId", car == null ? "" : State.str(car.get("carId")),
                    "licenseNumber", car == null ? text(req.str("license_number")) : State.str(car.get("licenseNumber")),
                    "carModel", carModelName(model),
                    "currentMileage", text(req.str("current_mileage")),
                    "technicianId", techId,
                    "technicianRealName", tech == null ? "" : State.str(tech.get("realname")),
                    "additionRate", pr.techRate,
                    "additionFee", pr.techAdd,
                    "originalAdditionFee", pr.techOrig,
                    "discountType", pr.discountType,
                    "discountCount", pr.discountAmount,
                    "orderPrice", round(serviceTotal + partTotal + fee + pr.techOrig),
                    "partPrice", round(partTotal),
                    "expressFee", fee,
                    "pointDeduction", pr.goldDeduction,
                    "usePoint", pr.usedGold,
                    "payPrice", pr.payAmount,
                    "partOrderId", 0L,
                    "partPlaceName", partPlaceName,
                    "verifyCode", "",
                    "platform", text(req.str("platform")),
                    "orderItems", items);
            st.list("orders").add(o);
            MoneyRoutes.goldDetail(st, c, pr.usedGold, false, "订单" + id + "金币抵扣");
            return map("orderId", id);
        });

        // ConfirmServiceOrdersActivity, ConfirmPartsOrdersActivity (PUT OrdersServerUrl/id): pays a
        // service order from the balance; password = the account password. A paid service gets
        // its verification code.
        Orders.route("pay_order", ServiceRoutes::isServiceOrder, (req, st, c, o) -> {
            Orders.checkPassword(c, req, "支付密码错误");
            if (status(o) != UNPAID) {
                throw Reply.fail("订单已支付或已取消");
            }
            if ((long) number(o.get("payType")) == PAY_OFFLINE) {
                throw Reply.fail("线下支付订单，请到店付款");
            }
            Orders.checkBalance(c, number(o.get("payPrice")));
            Orders.payFromBalance(st, c, o);
            o.put("payTime", now());
            o.put("verifyCode", st.digits(10));
            return map();
        });

        // The order screens (OrdersServerUrl/id): the detail of a service order in the keys
        // OrderService.JsonToOrderDetial and ServiceOrderDetailInfo read
        Orders.route("get_order_detail", ServiceRoutes::isServiceOrder, (req, st, c, o) -> orderDetail(st, c, o));

        // ServiceOrderDetailActivity, MyOrderAdapter (DELETE OrdersServerUrl/id): an unpaid order
        // only; its gold and parts stock go back
        Orders.route("cancel_order", ServiceRoutes::isServiceOrder, (req, st, c, o) -> {
            if (status(o) != UNPAID) {
                throw Reply.fail("只能取消未付款的订单");
            }
            giveBack(st, c, o);
            o.put("orderStatus", CANCELLED);
            return map();
        });

        // ServiceOrderDetailActivity, MyOrderAdapter (PUT OrdersServerUrl/id): a paid order not yet
        // served; the money goes back to the balance, gold and parts stock too
        Orders.route("order_refund", ServiceRoutes::isServiceOrder, (req, st, c, o) -> {
            if (status(o) != PAID && status(o) != CONFIRMED) {
                throw Reply.fail("该订单不能退款");
            }
            Orders.refundToBalance(st, c, o);
            giveBack(st, c, o);
            o.put("orderStatus", REFUNDED);
            o.put("verifyCode", "");
            return map();
        });

        // ServiceDetailActivity (OrdersServerUrl/id, order_type 1): the code the store checks
        Orders.route("get_order_verify_code", ServiceRoutes::isServiceOrder, (req, st, c, o) -> {
            if (status(o) == COMPLETED) {
                throw Reply.fail("该服务已使用");
            }
            if (status(o) != PAID && status(o) != CONFIRMED) {
                throw Reply.fail("订单未付款");
            }
            return map("verifyCode", State.str(o.get("verifyCode")));
        });

        // CommentCarServerActivity (CommentsServerUrl): the customer's scores (1-5) and comment on
        // the store of a completed service order, once per order
        route("add_merchant_place_comment", (req, st) -> {
            Map<String, Object> c = st.customer(req);
            Map<String, Object> o = ownServiceOrder(st, c, req.need("order_id"));
            if (status(o) != COMPLETED) {
                throw Reply.fail("服务完成后才能评价");
            }
            if ((long) number(o.get("commentFlg")) != 0) {
                throw Reply.fail("该订单已评价");
            }
            String placeId = text(req.str("merchant_place_id"));
            if (!placeId.equals(State.str(o.get("merchantPlaceId")))) {
                throw Reply.fail("门店不存在");
            }
            double sum = 0;
            Map<String, Object> scores = new LinkedHashMap<>();
            String[][] fields = {{"manner", "manner"}, {"response", "response"}, {"quality", "quality"},
                    {"general_satisfaction", "generalSatisfaction"}};
            for (String[] f : fields) {
                int v = req.num(f[0], 0);
                if (v < 1 || v > 5) {
                    throw Reply.fail("请对所有评论项进行评分");
                }
                sum += v;
                scores.put(f[1], one(v));
            }
            StringBuilder info = new StringBuilder();
            for (Map<String, Object> it : rows(o.get("orderItems"))) {
                info.append(info.length() == 0 ? "" : "，").append(State.str(it.get("itemCategory")));
            }
            String name = State.str(c.get("name"));
            String id = String.valueOf(st.nextId("placeComments", "placeCommentId"));
            Map<String, Object> cm = map("placeCommentId", id,
                    "merchantPlaceId", State.num(o.get("merchantPlaceId")),
                    "customerId", State.str(c.get("customerId")),
                    "customerName", name.isEmpty() ? State.str(c.get("mobile")) : name,
                    "iconName", State.str(c.get("iconName")),
                    "comment", text(req.str("comment")),
                    "orderId", State.str(o.get("orderId")));
            cm.putAll(scores);
            cm.put("avgscore", one(sum / fields.length));
            cm.put("commentTime", now());
            cm.put("orderInfo", info.toString());
            st.list("placeComments").add(cm);
            o.put("commentFlg", 1L);
            return map("placeCommentId", id);
        });

        // MyServicesActivity (Constant.MyServiceUrl): my_services_status 1 = paid services not
        // yet used, 2 = used (completed); newest first, paged
        route("get_my_services", (req, st) -> {
            Map<String, Object> c = st.customer(req);
            boolean used = "2".equals(text(req.str("my_services_status")));
            List<Map<String, Object>> found = new ArrayList<>();
            for (Map<String, Object> o : st.findAll("orders", "customerId", c.get("customerId"))) {
                if (!isServiceOrder(o)) {
                    continue;
                }
                if (used ? status(o) == COMPLETED : (status(o) == PAID || status(o) == CONFIRMED)) {
                    found.add(o);
                }
            }
            found.sort((a, b) -> State.str(b.get("createdAt")).compareTo(State.str(a.get("createdAt"))));
            List<Object> items = new ArrayList<>();
            for (Map<String, Object> o : page(found, req, 20)) {
                items.add(map("orderId", State.str(o.get("orderId")),
                        "placeId", State.str(o.get("merchantPlaceId")),
                        "placeName", State.str(o.get("placeName")),
                        "status", used ? 2L : 1L,
                        "servicedAt", State.str(o.get("completedAt")),
                        "appointedAt", State.str(o.get("serviceTime"))));
            }
            return map("total", (long) found.size(), "items", items);
        });

    }

    // ---- prices ----

    /** What an order costs (get_my_gold_info, add_maintenance_order). */
    static final class Price {
        double techRate, techOrig, techAdd, discountAmount, goldDeduction, payAmount;
        long discountType, maxGold, usedGold;
    }

    /**
     * The price of services worth serviceTotal and parts (with freight) worth partTotal at place p:
     * the technician's fee (its rate of the services), the discount (a valid code's rate, else the
     * time slot's) of services and fee, the gold (at most max_point_pay of the goods, and only from
     * min_price_for_point on). strict: a wrong code or too much gold ends the request.
     */
    static Price price(State st, Map<String, Object> p, double serviceTotal, double partTotal, String techId,
            String code, String serviceTime, long usePoint, boolean strict) {
        Price r = new Price();
        if (!techId.isEmpty()) {
            Map<String, Object> t = st.find("technicians", "technicianId", techId);
            if (t == null || !State.str(t.get("merchantId")).equals(State.str(p.get("merchantId")))) {
                throw Reply.fail("技师不存在");
            }
            r.techRate = number(t.get("priceAdditionRate"));
            r.techOrig = round(serviceTotal * r.techRate / 100);
        }
        long rate = 100;
        if (!code.isEmpty()) {
            rate = codeRate(st, p, code);
            if (rate <= 0) {
                throw Reply.fail("优惠码无效");
            }
            r.discountType = 2;
        } else if (serviceTime != null && !serviceTime.trim().isEmpty()) {
            rate = timeRate(st, p, serviceTime);
            r.discountType = rate < 100 ? 1 : 0;
        }
        r.discountAmount = round((serviceTotal + r.techOrig) * (100 - rate) / 100);
        r.techAdd = round(r.techOrig * rate / 100);
        Map<String, Object> cfg = configs(st);
        double goods = serviceTotal + partTotal;
        double maxPay = number(cfg.get("max_point_pay"));
        if (goods >= number(cfg.get("min_price_for_point"))) {
            r.maxGold = (long) Math.ceil(round(goods * maxPay / GOLD_VALUE));
        }
        if (strict && usePoint > r.maxGold) {
            throw Reply.fail("本单最多可使用" + r.maxGold + "金币");
        }
        r.usedGold = Math.min(usePoint, r.maxGold);
        double beforeGold = serviceTotal + r.techOrig - r.discountAmount + partTotal;
        r.goldDeduction = round(Math.min(Math.min(r.usedGold * GOLD_VALUE, goods * maxPay), beforeGold));
        r.payAmount = round(Math.max(0, beforeGold - r.goldDeduction));
        return r;
    }

    /** The discount code rate of the place's merchant (percent), 0 when it takes no codes. */
    static long codeRate(State st, Map<String, Object> p) {
        if (!State.str(p.get("hasDiscountCode")).equals("1")) {
            return 0;
        }
        Map<String, Object> d = st.find("merchantDiscounts", "merchantId", p.get("merchantId"));
        return d == null ? 0 : (long) number(d.get("discountCodeRate"));
    }

    /** The rate a code gives at the place, 0 when the code is not one of its merchant's. */
    static long codeRate(State st, Map<String, Object> p, String code) {
        long rate = codeRate(st, p);
        Map<String, Object> d = st.find("merchantDiscounts", "merchantId", p.get("merchantId"));
        if (rate <= 0 || d == null) {
            return 0;
        }
        for (Object k : listOf(d.get("discountCodes"))) {
            if (State.str(k).equalsIgnoreCase(code)) {
                return rate;
            }
        }
        return 0;
    }

    /**
     * The merchant's rate (percent) in the half-hour slot of time ("yyyy-MM-dd HH:mm[:ss]"), by its
     * discountRules (weeks 1 = Monday .. 7 = Sunday, slots from..to-1 of 48); 100 = none.
     */
    static long timeRate(State st, Map<String, Object> p, String time) {
        Date d = date(time);
        Map<String, Object> m = st.find("merchants", "merchantId", p.get("merchantId"));
        if (d == null || m == null) {
            return 100;
        }
        Calendar cal = Calendar.getInstance();
        cal.setTime(d);
        int week = (cal.get(Calendar.DAY_OF_WEEK) + 5) % 7 + 1;
        int slot = cal.get(Calendar.HOUR_OF_DAY) * 2 + (cal.get(Calendar.MINUTE) >= 30 ? 1 : 0);
        long rate = 100;
        for (Map<String, Object> r : rows(m.get("discountRules"))) {
            if (strings(listOf(r.get("weeks"))).contains(String.valueOf(week))
                    && slot >= number(r.get("from")) && slot < number(r.get("to"))) {
                rate = (long) number(r.get("discount"));
            }
        }
        return rate;
    }

    static double freight(State st, double weight) {
        Map<String, Object> log = st.obj("logistics");
        double firstWeight = number(log.get("firstWeight"));
        double fee = number(log.get("firstPrice"));
        if (weight > firstWeight) {
            fee += (weight - firstWeight) / number(log.get("renewalWeight")) * number(log.get("renewalPrice"));
        }
        return round(fee);
    }

    static Map<String, Object> configs(State st) {
        Map<String, Object> cfg = st.obj("configs");
        return map("min_price_for_point", cfg.get("min_price_for_point") == null ? "50" : State.str(cfg.get("min_price_for_point")),
                "max_point_pay", cfg.get("max_point_pay") == null ? "0.1" : State.str(cfg.get("max_point_pay")));
    }

    /** A car model and the maintenance items it has (null = all). */
    static final class Model {
        final Set<String> items;

        Model(State st, String modelId, String liyangId) {
            if (modelId.isEmpty() && !liyangId.isEmpty()) {
                Map<String, Object> m = st.find("carModels", "liyangId", liyangId);
                modelId = m == null ? "" : State.str(m.get("modelId"));
            }
            items = modelItems(st, modelId);
        }
    }

    /**
     * The price lines of the chosen items at place p, in the fields PartEntity reads (typeId,
     * serviceType, serviceContent, content, price, count); null when the place does not do one of
     * them.
     */
    static List<Map<String, Object>> priceLines(State st, Map<String, Object> p, Model model,
            Map<String, Long> maintains, Map<String, Long> services) {
        Map<String, Object> ms = st.find("merchantServices", "merchantId", p.get("merchantId"));
        double rate = ms == null ? 100 : number(ms.get("priceRate"));
        List<Map<String, Object>> lines = new ArrayList<>();
        for (Map.Entry<String, Long> e : maintains.entrySet()) {
            Map<String, Object> leaf = leaf(st, e.getKey());
            if (leaf == null || !offersMaintain(p) || (model.items != null && !model.items.contains(e.getKey()))) {
                return null;
            }
            lines.add(map("typeId", State.str(leaf.get("typeId")), "serviceType", "保养",
                    "serviceContent", leaf.get("typeName"), "content", State.str(leaf.get("serviceContent")),
                    "price", round(number(leaf.get("price")) * rate / 100), "count", e.getValue()));
        }
        for (Map.Entry<String, Long> e : services.entrySet()) {
            Map<String, Object> cat = null;
            Map<String, Object> item = null;
            for (Map<String, Object> c : st.list("serviceCategories")) {
                for (Map<String, Object> s : rows(c.get("subCatetory"))) {
                    if (State.str(s.get("id")).equals(e.getKey())) {
                        cat = c;
                        item = s;
                    }
                }
            }
            if (item == null || !offersCategory(p, State.str(cat.get("id")))) {
                return null;
            }
            lines.add(map("typeId", State.str(item.get("id")), "serviceType", cat.get("categoryName"),
                    "serviceContent", item.get("categoryName"), "content", State.str(item.get("content")),
                    "price", round(number(item.get("price")) * rate / 100), "count", e.getValue()));
        }
        return lines;
    }

    /** A place with its price lines, in the fields StoreService.JsonToStoreService reads. */
    static Map<String, Object> priceRow(State st, Map<String, Object> p, List<Map<String, Object>> lines, Set<String> serviceIds) {
        double total = 0;
        for (Map<String, Object> l : lines) {
            total += number(l.get("price")) * number(l.get("count"));
        }
        List<Object> ids = new ArrayList<>();
        for (String id : serviceIds) {
            ids.add(State.num(id));
        }
        Map<String, Object> row = map(
                "placeId", State.str(p.get("merchantPlaceId")),
                "merchantId", State.num(p.get("merchantId")),
                "placeName", State.str(p.get("placeName")),
                "address", State.str(p.get("address")),
                "gpsLocation", State.str(p.get("gpsLocation")),
                "roadNearby", State.str(p.get("roadNearby")),
                "evaluation", one(evaluation(st, p)),
                "praiseCount", String.valueOf(praiseCount(st, p)),
                "commentCount", String.valueOf(st.findAll("placeComments", "merchantPlaceId", p.get("merchantPlaceId")).size()),
                "placePhoto", State.str(p.get("imageName")),
                "businessItem", State.str(p.get("businessItem")),
                "businessHours", State.str(p.get("businessHours")),
                "hasMaintain", State.str(p.get("hasMaintain")),
                "hasCoupon", hasCoupon(st, p) ? 1L : 0L,
                "hasDiscountCode", codeRate(st, p) > 0 ? 1L : 0L,
                "hasDiscountTime", hasDiscountTime(st, p) ? "1" : "0",
                "authenticationFlg", (long) number(p.get("status")),
                "phone", State.str(p.get("areaNum")) + "-" + State.str(p.get("officePhone")),
                "mobile", State.str(p.get("mobile")),
                "isPraise", "0",
                "serviceIdList", ids,
                "totalPrice", round(total),
                "details", new ArrayList<Object>(lines));
        if (!State.str(p.get("authLevel")).isEmpty()) {
            row.put("authLevel", State.str(p.get("authLevel")));
        }
        return row;
    }

    /** A goods offer in the fields PartEntity reads; guidingCount = the count needed. */
    static Map<String, Object> partLine(State st, Map<String, Object> pr, Map<String, Object> g, long count) {
        Map<String, Object> level = st.find("partLevels", "partLevelId", g.get("partLevelId"));
        return map("goodsPriceId", State.str(pr.get("goodsPriceId")),
                "priceId", State.str(pr.get("goodsPriceId")),
                "goodsId", State.str(g.get("goodsId")),
                "displayModel", State.str(g.get("displayModel")),
                "subTitle", State.str(g.get("subTitle")),
                "content", State.str(g.get("subTitle")),
                "price", number(pr.get("price")),
                "store", (long) number(pr.get("store")),
                "salesCount", (long) number(pr.get("salesCount")),
                "weight", number(g.get("weight")),
                "photo", State.str(g.get("photo")),
                "packingUnit", State.str(g.get("packingUnit")),
                "standardPrice", State.str(g.get("standardPrice")),
                "guidingPrice", State.str(g.get("standardPrice")),
                "guidingCount", count,
                "partTypeId", State.str(g.get("typeId")),
                "partTypeName", partTypeName(st, State.str(g.get("typeId"))),
                "partLevelId", State.str(g.get("partLevelId")),
                "levelName", level == null ? "" : State.str(level.get("levelName")));
    }

    // ---- orders ----

    static boolean isServiceOrder(Map<String, Object> o) {
        return o != null && State.str(o.get("orderType")).equals(String.valueOf(SERVICE_ORDER));
    }

    static Map<String, Object> ownServiceOrder(State st, Map<String, Object> c, String id) {
        Map<String, Object> o = st.find("orders", "orderId", id);
        if (!isServiceOrder(o) || !State.str(o.get("customerId")).equals(State.str(c.get("customerId")))) {
            throw Reply.fail("订单不存在");
        }
        return o;
    }

    static long status(Map<String, Object> o) {
        return (long) number(o.get("orderStatus"));
    }

    /** A cancelled or refunded order's gold and parts go back. */
    static void giveBack(State st, Map<String, Object> c, Map<String, Object> o) {
        Orders.goldBack(st, c, o);
        for (Map<String, Object> it : rows(o.get("orderItems"))) {
            if ((long) number(it.get("itemType")) == ITEM_PART) {
                PartRoutes.restock(st, it);
            }
        }
    }

    static Map<String, Object> orderDetail(State st, Map<String, Object> c, Map<String, Object> o) {
        Map<String, Object> p = st.find("merchantPlaces", "merchantPlaceId", o.get("merchantPlaceId"));
        Map<String, Object> r = map(
                "orderId", State.str(o.get("orderId")),
                "orderType", SERVICE_ORDER,
                "orderStatus", status(o),
                "payType", (long) number(o.get("payType")),
                "customerId", State.str(c.get("customerId")),
                "customerName", State.str(c.get("name")),
                "customerMobile", State.str(c.get("mobile")),
                "outTradeNo", State.str(o.get("orderId")),
                "orderPrice", number(o.get("orderPrice")),
                "payPrice", number(o.get("payPrice")),
                "pointDeduction", number(o.get("pointDeduction")),
                "usePoint", (long) number(o.get("usePoint")),
                "discountType", (long) number(o.get("discountType")),
                "discountCount", number(o.get("discountCount")),
                "additionRate", number(o.get("additionRate")),
                "additionFee", number(o.get("additionFee")),
                "originalAdditionFee", number(o.get("originalAdditionFee")),
                "technicianRealName", State.str(o.get("technicianRealName")),
                "partOrderId", (long) number(o.get("partOrderId")),
                "partPrice", number(o.get("partPrice")),
                "partPlaceName", State.str(o.get("partPlaceName")),
                "expressFee", number(o.get("expressFee")),
                "carId", (long) number(o.get("carId")),
                "carModel", State.str(o.get("carModel")),
                "licenseNumber", State.str(o.get("licenseNumber")),
                "placeId", (long) number(o.get("merchantPlaceId")),
                "placeName", State.str(o.get("placeName")),
                "placeAddress", State.str(o.get("placeAddress")),
                "address", State.str(o.get("placeAddress")),
                "businessHours", State.str(o.get("businessHours")),
                "merchantName", State.str(o.get("placeName")),
                "areaNum", p == null ? "" : State.str(p.get("areaNum")),
                "officePhone", p == null ? "" : State.str(p.get("officePhone")),
                "mobile", p == null ? "" : State.str(p.get("mobile")),
                "imageName", p == null ? "" : State.str(p.get("imageName")),
                "serviceTime", State.str(o.get("serviceTime")),
                "createdAt", State.str(o.get("createdAt")),
                "payTime", State.str(o.get("payTime")),
                "note", State.str(o.get("note")),
                "orderItemList", o.get("orderItems"),
                "orderOperatingRecordList", new ArrayList<Object>());
        if (o.get("completedAt") != null) {
            r.put("completedAt", State.str(o.get("completedAt")));
            r.put("usedAt", State.str(o.get("completedAt")));
        }
        return r;
    }

    // ---- items ----

    /** The maintenance items model_id has (maintainModels), or null when it has all of them. */
    static Set<String> modelItems(State st, String modelId) {
        Object own = st.obj("maintainModels").get(modelId);
        return own instanceof List ? new HashSet<>(strings(listOf(own))) : null;
    }

    static List<Map<String, Object>> leaves(State st) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> tab : st.list("maintainTypes")) {
            for (Map<String, Object> group : rows(tab.get("subTypes"))) {
                out.addAll(rows(group.get("subTypes")));
            }
        }
        return out;
    }

    static Map<String, Object> leaf(State st, String typeId) {
        for (Map<String, Object> l : leaves(st)) {
            if (State.str(l.get("typeId")).equals(typeId)) {
                return l;
            }
        }
        return null;
    }

    /** The part types of a service item, or of every item of a category given by its id. */
    static List<Object> serviceParts(State st, String id) {
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> cat : st.list("serviceCategories")) {
            boolean whole = State.str(cat.get("normalCateId")).equals(id);
            for (Map<String, Object> s : rows(cat.get("subCatetory"))) {
                if (whole || State.str(s.get("id")).equals(id)) {
                    out.addAll(listOf(s.get("partTypeIds")));
                }
            }
        }
        return out;
    }

    /** Whether a maintenance record's item names (a JSON list text) hold one of the leaf's parts. */
    static boolean doneIn(State st, Map<String, Object> leaf, String names) {
        for (Object t : listOf(leaf.get("partTypeIds"))) {
            if (names.contains("\"" + partTypeName(st, State.str(t)) + "\"")) {
                return true;
            }
        }
        return names.contains("\"" + State.str(leaf.get("typeName")) + "\"");
    }

    static boolean due(double kmSince, Date since, Map<String, Object> leaf) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(since);
        cal.add(Calendar.MONTH, (int) number(leaf.get("intervalMonths")));
        return kmSince >= number(leaf.get("intervalKm")) || !cal.getTime().after(new Date());
    }

    static String partTypeName(State st, String typeId) {
        for (Map<String, Object> a : st.list("partTypes")) {
            for (Map<String, Object> b : rows(a.get("subTypes"))) {
                for (Map<String, Object> t : rows(b.get("subTypes"))) {
                    if (State.str(t.get("typeId")).equals(typeId)) {
                        return State.str(t.get("typeName"));
                    }
                }
            }
        }
        return "";
    }

    // ---- places and technicians (the stores' data) ----

    static String merchantIdOf(Req req) {
        String id = req.str("merchant_id");
        return id == null || id.trim().isEmpty() ? req.pathId() : id.trim();
    }

    static Map<String, Object> merchantPlace(State st, String merchantId) {
        Map<String, Object> p = st.find("merchantPlaces", "merchantId", merchantId.trim());
        if (p == null) {
            throw Reply.fail("商家不存在");
        }
        return p;
    }

    static boolean offersMaintain(Map<String, Object> p) {
        return State.str(p.get("hasMaintain")).equals("1");
    }

    static boolean offersCategory(Map<String, Object> p, String categoryId) {
        for (Map<String, Object> s : rows(p.get("serviceList"))) {
            if (State.str(s.get("serviceTypeId")).equals(categoryId)) {
                return true;
            }
        }
        return false;
    }

    static boolean hasDiscountTime(State st, Map<String, Object> p) {
        Map<String, Object> m = st.find("merchants", "merchantId", p.get("merchantId"));
        return m != null && !rows(m.get("discountRules")).isEmpty();
    }

    static boolean hasCoupon(State st, Map<String, Object> p) {
        for (Object id : listOf(p.get("couponIds"))) {
            if (st.find("coupons", "couponId", id) != null) {
                return true;
            }
        }
        return false;
    }

    /** The average score of the place's comments, or its seeded evaluation while it has none. */
    static double evaluation(State st, Map<String, Object> p) {
        List<Map<String, Object>> cs = st.findAll("placeComments", "merchantPlaceId", p.get("merchantPlaceId"));
        if (cs.isEmpty()) {
            return number(p.get("evaluation"));
        }
        double sum = 0;
        for (Map<String, Object> c : cs) {
            sum += number(c.get("avgscore"));
        }
        return Math.round(sum / cs.size() * 10) / 10.0;
    }

    static long praiseCount(State st, Map<String, Object> p) {
        return (long) number(p.get("praiseCount")) + st.findAll("placePraises", "merchantPlaceId", p.get("merchantPlaceId")).size();
    }

    // ---- shared ----

    /**
     * The ids of a comma list with their counts from a count text "{12:1,15:2}" (keys unquoted or
     * quoted); an id without a count counts 1.
     */
    static Map<String, Long> counts(String idList, String countJson) {
        Map<String, Long> given = new LinkedHashMap<>();
        String body = text(countJson).replace("{", "").replace("}", "").replace("\"", "");
        for (String pair : body.split(",")) {
            String[] kv = pair.split(":");
            if (kv.length == 2 && !kv[0].trim().isEmpty()) {
                given.put(kv[0].trim(), (long) number(kv[1].trim()));
            }
        }
        Map<String, Long> out = new LinkedHashMap<>();
        for (String id : text(idList).split(",")) {
            if (!id.trim().isEmpty()) {
                Long n = given.get(id.trim());
                out.put(id.trim(), n == null ? 1L : Math.max(1L, n));
            }
        }
        return out;
    }

    /** A JSON list [{id, count}] as id -> count (counts of 0 or less are left out). */
    static Map<String, Long> jsonCounts(String json) {
        Map<String, Long> out = new LinkedHashMap<>();
        if (text(json).isEmpty()) {
            return out;
        }
        Object v;
        try {
            v = Json.parse(json);
        } catch (IllegalArgumentException e) {
            throw Reply.fail("参数格式不正确");
        }
        for (Map<String, Object> e : rows(v)) {
            long n = (long) number(e.get("count"));
            if (n > 0) {
                out.put(State.str(State.num(e.get("id"))), n);
            }
        }
        return out;
    }

    static String carModelName(Map<String, Object> m) {
        if (m == null) {
            return "";
        }
        return State.str(m.get("styleYear")) + " " + State.str(m.get("model")) + " " + State.str(m.get("brand")) + " "
                + State.str(m.get("series")) + " " + State.str(m.get("salesName"));
    }

    @SuppressWarnings("unchecked")
    static List<Object> listOf(Object v) {
        return v instanceof List ? (List<Object>) v : new ArrayList<>();
    }

    static List<String> strings(List<Object> v) {
        List<String> out = new ArrayList<>();
        for (Object o : v) {
            out.add(State.str(o));
        }
        return out;
    }

    static double round(double v) {
        return Math.round(v * 100) / 100.0;
    }

    /** "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm" or "yyyy-MM-dd", else null. */
    static Date date(String v) {
        for (String f : new String[] {"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm", "yyyy-MM-dd"}) {
            try {
                SimpleDateFormat df = new SimpleDateFormat(f);
                df.setLenient(false);
                return df.parse(text(v));
            } catch (ParseException e) {
                // the next form
            }
        }
        return null;
    }
}
