// Stand-in server (see Server.java): routes of the cars area: the customer's cars
// (Constant.MyCarInfoServerUrl), the car model catalogue (Constant.OwnCarModelsServerUrl), the
// brands of the technician filter (Constant.BrandServerUrl), maintenance records
// (Constant.CarInfosUrl; with the car's completed service orders from "orders") and third-party
// maintenance orders (Constant.ThirdOrdersServerUrl), reminder dates (Constant.CarAddonPushUrl)
// and the one-tap check (Constant.ItemTypesUrl).
// Data (stubs/server/data/cars.json): carBrands, carModels (by liyangId), ownCars,
// carMaintainRecords, thirdOrders, carRemindItems, carAddonPushes, detectionParts.
package standin;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import static standin.Routes.map;
import static standin.Routes.route;

/**
 * Each handler gets the request and the shared State, changes State's lists in place, answers a
 * map, and refuses by throwing what Reply.fail gives, so nothing after the throw runs.
 */
final class CarRoutes {

    /** MyCarInfoActivity's limit (最多添加5条). */
    static final int MAX_CARS = 5;

    /**
     * Registers every car route by its request name through Routes.route; this only binds
     * handlers, and no data is read until a request comes in.
     */
    static void register() {
        // ---- the customer's cars: Constant.MyCarInfoServerUrl ----

        // MyCarInfoActivity, ServiceSelectCarActivity, MyOrdersFilterActivity
        route("get_own_car", (req, st) -> {
            Map<String, Object> c = st.customer(req);
            List<Object> items = new ArrayList<>();
            // activeCars leaves out removed cars and sorts by numeric carId, so the list comes
            // back oldest first.
            for (Map<String, Object> car : activeCars(st, c.get("customerId"))) {
                items.add(carJson(st, car));
            }
            return map("items", items);
        });

        // ServiceCarInfoActivity (MyCarInfoActivity's own call is never made)
        route("get_default_car_info", (req, st) -> {
            Map<String, Object> c = st.customer(req);
            // Only active cars are searched, so a removed car that still held isDefault is never
            // answered; with no default the route fails instead of answering an empty car.
            for (Map<String, Object> car : activeCars(st, c.get("customerId"))) {
                if (State.str(car.get("isDefault")).equals("1")) {
                    return carJson(st, car);
                }
            }
            throw Reply.fail("暂无默认车辆，请添加");
        });

        // The order screens (MyCarInfoServerUrl/carId): one car of the customer, also a removed one
        route("get_car_info", (req, st) -> {
            Map<String, Object> c = st.customer(req);
            // removedToo is true here because an order can point at a car its owner has since
            // removed, and the order screen must still show it.
            return carJson(st, ownCar(st, c, req.need("car_id"), true));
        });

        // MyCarEditActivity: is the plate on a car already (any customer)? "0" no, "1" yes
        route("check_license_number", (req, st) -> {
            String plate = req.need("license_number");
            // The plate is only trimmed and compared without case here, not checked against the
            // plate pattern; removed cars don't count as holding a plate.
            return map("isExisting", plateOwner(st, plate, null) == null ? "0" : "1");
        });

        // MyCarEditActivity: a new car; the first one becomes the default
        route("add_car_info", (req, st) -> {
            Map<String, Object> c = st.customer(req);
            Object customerId = c.get("customerId");
            List<Map<String, Object>> cars = activeCars(st, customerId);
            // Only active cars count toward the limit of five, so removing a car frees a place.
            if (cars.size() >= MAX_CARS) {
                throw Reply.fail("最多添加" + MAX_CARS + "辆车，请先删除");
            }
            // The model is checked before the plate, so a request bad in both reports the unknown
            // model first.
            Map<String, Object> model = model(st, req.need("liyang_id"));
            String plate = plate(req);
            if (plateOwner(st, plate, null) != null) {
                throw Reply.fail("车牌号已存在");
            }
            // isDefault is 1 only when the customer had no active car, so the first car (or the
            // first after all were removed) becomes the default.
            Map<String, Object> car = map(
                    "carId", st.nextId("ownCars", "carId"),
                    "customerId", State.str(customerId),
                    "liyangId", State.num(model.get("liyangId")),
                    "licenseNumber", plate,
                    "buyDate", date(req.need("new_car_date")),
                    "isDefault", cars.isEmpty() ? 1L : 0L,
                    "isDesprated", 0L);
            st.list("ownCars").add(car);
            return map("carId", car.get("carId"));
        });

        // MyCarEditActivity (MyCarInfoServerUrl/carId): model, road date and plate of a car
        route("modify_own_car", (req, st) -> {
            Map<String, Object> c = st.customer(req);
            Map<String, Object> car = ownCar(st, c, req.need("car_id"), false);
            Map<String, Object> model = model(st, req.need("liyang_id"));
            String plate = plate(req);
            // The car being edited is passed as the exception, so saving it with its own plate
            // unchanged doesn't count as a clash.
            if (plateOwner(st, plate, car) != null) {
                throw Reply.fail("车牌号已存在");
            }
            car.put("liyangId", State.num(model.get("liyangId")));
            car.put("licenseNumber", plate);
            car.put("buyDate", date(req.need("new_car_date")));
            return map();
        });

        // MyCarInfoAdapter (MyCarInfoServerUrl/carId, operate DELETE): the car leaves the list but
        // stays for its orders (isDesprated 1); a removed default passes to the oldest car left
        route("remove_own_car", (req, st) -> {
            Map<String, Object> c = st.customer(req);
            Map<String, Object> car = ownCar(st, c, req.need("car_id"), false);
            boolean wasDefault = State.str(car.get("isDefault")).equals("1");
            // The car is marked removed before activeCars is read again, so it cannot be picked as
            // the new default.
            car.put("isDesprated", 1L);
            car.put("isDefault", 0L);
            List<Map<String, Object>> left = activeCars(st, c.get("customerId"));
            if (wasDefault && !left.isEmpty()) {
                // activeCars sorts by carId, so the default passes to the car with the lowest id
                // left; with no cars left the customer has no default.
                left.get(0).put("isDefault", 1L);
            }
            return map();
        });

        // MyCarEditActivity (MyCarInfoServerUrl/carId): this car becomes the only default
        route("set_default", (req, st) -> {
            Map<String, Object> c = st.customer(req);
            Map<String, Object> car = ownCar(st, c, req.need("car_id"), false);
            for (Map<String, Object> other : activeCars(st, c.get("customerId"))) {
                // ownCar already refused removed cars, so after this loop exactly one active car
                // has isDefault 1.
                other.put("isDefault", other == car ? 1L : 0L);
            }
            return map();
        });

        // ---- the model catalogue: Constant.OwnCarModelsServerUrl (MyCarEditActivity and the part
        // screens' car filter), brand -> series -> style year -> model ----

        route("get_own_car_brands", (req, st) -> {
            // A LinkedHashSet keeps each brand once, in the order it first shows in carModels,
            // including brands missing from carBrands.
            Set<String> brands = new LinkedHashSet<>();
            for (Map<String, Object> m : st.list("carModels")) {
                brands.add(State.str(m.get("brand")));
            }
            List<Map<String, Object>> items = new ArrayList<>();
            for (String b : brands) {
                Map<String, Object> brand = st.find("carBrands", "brandName", b);
                Map<String, Object> item = map("brand", b);
                if (brand != null) {
                    item.put("letter", brand.get("letter"));
                }
                items.add(item);
            }
            // A brand with no letter sorts as "{", which comes after every ASCII letter, so such
            // brands go last; the sort is stable, so brands sharing a letter keep catalogue order.
            items.sort(Comparator.comparing(m -> State.str(m.get("letter")).isEmpty() ? "{" : State.str(m.get("letter"))));
            return map("items", items);
        });

        route("get_own_car_series", (req, st) -> {
            String brand = req.need("brand");
            List<Object> items = new ArrayList<>();
            Set<String> seen = new LinkedHashSet<>();
            for (Map<String, Object> m : st.list("carModels")) {
                // Series are told apart by capitalType and series together, so one series name
                // under two capitalType values gives two items.
                String key = m.get("capitalType") + "=" + m.get("series");
                if (brand.equals(m.get("brand")) && seen.add(key)) {
                    items.add(map("capitalType", m.get("capitalType"), "series", m.get("series")));
                }
            }
            return map("items", items);
        });

        route("get_own_car_style_years", (req, st) -> {
            List<Object> items = new ArrayList<>();
            Set<String> seen = new LinkedHashSet<>();
            // withYear is false, so style years need only a brand; series and capital_type narrow
            // the list when they are sent.
            for (Map<String, Object> m : models(st, req, false)) {
                if (seen.add(State.str(m.get("styleYear")))) {
                    items.add(map("styleYear", State.str(m.get("styleYear"))));
                }
            }
            return map("items", items);
        });

        route("get_own_car_models", (req, st) -> {
            List<Object> items = new ArrayList<>();
            // Here style_year is required as well, so the list holds the models of one brand,
            // optional series and capital type, and one year.
            for (Map<String, Object> m : models(st, req, true)) {
                items.add(map("liyangId", State.num(m.get("liyangId")),
                        "salesName", m.get("salesName"),
                        "model", m.get("model"),
                        "modelId", State.num(m.get("modelId"))));
            }
            return map("items", items);
        });

        // ---- CarBrandInfo.getApiParamsOfGetBrand(): Constant.BrandServerUrl ----
        route("get_car_brands", (req, st) -> {
            List<Object> items = new ArrayList<>();
            for (Map<String, Object> b : st.list("carBrands")) {
                items.add(map("brandId", State.str(b.get("brandId")),
                        "brandName", b.get("brandName"),
                        "letter", b.get("letter")));
            }
            return map("items", items);
        });

        // ---- maintenance records: CarInfosUrl/carId, newest first, paged: those of other shops
        // (carMaintainRecords, order type 9) and the car's completed service orders ----
        route("get_car_maintain_record", (req, st) -> {
            // The car is found by id alone, with no owner check, and removed cars are included.
            String carId = req.need("car_id");
            Map<String, Object> car = st.find("ownCars", "carId", carId);
            if (car == null) {
                throw Reply.fail("车辆不存在");
            }
            Map<String, Object> owner = st.find("customers", "customerId", car.get("customerId"));
            // A copy is made so that adding the service orders below does not change the stored
            // carMaintainRecords list.
            List<Map<String, Object>> records = new ArrayList<>(st.findAll("carMaintainRecords", "carId", carId));
            for (Map<String, Object> o : st.findAll("orders", "carId", carId)) {
                // Only service orders whose status is COMPLETED become records; each one's
                // orderItems categories are written as a JSON text list, the same form
                // carMaintainRecords keep in itemTypeNameList.
                if (ServiceRoutes.isServiceOrder(o) && ServiceRoutes.status(o) == ServiceRoutes.COMPLETED) {
                    List<Object> names = new ArrayList<>();
                    for (Object item : (List<?>) o.get("orderItems")) {
                        names.add(State.str(((Map<?, ?>) item).get("itemCategory")));
                    }
                    records.add(map("orderId", o.get("orderId"), "orderType", o.get("orderType"),
                            "maintainTime", o.get("completedAt"), "mileage", o.get("currentMileage"),
                            "itemTypeNameList", Json.write(names)));
                }
            }
            // maintainTime is compared as text, descending; this is newest first only when every
            // time is written in the same zero-padded form.
            records.sort((a, b) -> State.str(b.get("maintainTime")).compareTo(State.str(a.get("maintainTime"))));
            List<Object> items = new ArrayList<>();
            // Values.page picks the requested page out of the sorted records, given 20 as the page
            // size; total below counts all records, not just the page.
            for (Map<String, Object> r : Values.page(records, req, 20)) {
                // Customer name and mobile come from the car's owner and are blank when that
                // customer is not found.
                items.add(map("orderId", State.str(r.get("orderId")),
                        "orderType", State.num(r.get("orderType")),
                        "maintainTime", r.get("maintainTime"),
                        "mileage", State.str(r.get("mileage")),
                        "customerName", owner == null ? "" : State.str(owner.get("name")),
                        "customerMobile", owner == null ? "" : State.str(owner.get("mobile")),
                        "licenseNumber", car.get("licenseNumber"),
                        "itemTypeNameList", State.str(r.get("itemTypeNameList"))));
            }
            return map("total", (long) records.size(), "items", items);
        });

        // ServiceRecordDetailActivity, order type 9 (ThirdOrdersServerUrl/orderId): the car and the
        // items of a maintenance done at another shop; the price is the items' sum
        route("get_merchant_maintenance_order_detial", (req, st) -> {
            Map<String, Object> o = st.find("thirdOrders", "orderId", req.need("order_id"));
            if (o == null) {
                throw Reply.fail("订单不存在");
            }
            Map<String, Object> car = st.find("ownCars", "carId", o.get("carId"));
            // A missing car gives an empty map, so the model fields come out blank; a car whose
            // liyangId is not in the catalogue makes model fail the request.
            Map<String, Object> m = car == null ? map() : model(st, State.str(car.get("liyangId")));
            double price = 0;
            // Every item's totalPrice must parse as a number, or parseDouble throws; e.g. 120.5
            // and 80 sum to 200.5, answered as "200.50".
            for (Object item : (List<?>) o.get("itemList")) {
                price += Double.parseDouble(State.str(((Map<?, ?>) item).get("totalPrice")));
            }
            return map("brand", State.str(m.get("brand")),
                    "completedAt", o.get("completedAt"),
                    "currentMileage", State.str(o.get("currentMileage")),
                    "licenseNumber", car == null ? "" : car.get("licenseNumber"),
                    "model", State.str(m.get("model")),
                    "itemList", o.get("itemList"),
                    "orderPrice", String.format("%.2f", price),
                    "orderStatus", State.str(o.get("orderStatus")),
                    "salesName", State.str(m.get("salesName")),
                    "series", State.str(m.get("series")),
                    "styleYear", State.str(m.get("styleYear")));
        });

        // ---- reminder dates: Constant.CarAddonPushUrl (DataSetActivity) ----

        // every reminder item of the car, with its date (set, or the next one due from the road
        // date) and the lead time set for it
        route("get_car_addon_push", (req, st) -> {
            Map<String, Object> c = st.customer(req);
            Map<String, Object> car = ownCar(st, c, req.need("car_id"), false);
            List<Object> items = new ArrayList<>();
            for (Map<String, Object> r : st.list("carRemindItems")) {
                // The car's own setting for this item, or null; the date and the lead time both
                // come from it when present.
                Map<String, Object> set = addonPush(st, car, r);
                Map<String, Object> item = map("remindItem", State.str(r.get("remindItem")),
                        "itemName", r.get("itemName"),
                        "limitDate", limitDate(car, r, set));
                // remindType is only sent when one was set; the app gets no key at all, rather
                // than an empty one, for items never set.
                if (set != null && !State.str(set.get("remindType")).isEmpty()) {
                    item.put("remindType", State.str(set.get("remindType")));
                }
                items.add(item);
            }
            return map("items", items);
        });

        // json_array_data is the app's unquoted text: [{remind_item:1,remind_type:2,limit_date:2015-06-01}]
        route("set_car_addon_push", (req, st) -> {
            Map<String, Object> c = st.customer(req);
            Map<String, Object> car = ownCar(st, c, req.need("car_id"), false);
            // An empty or missing list changes nothing and still succeeds.
            String data = req.str("json_array_data");
            if (data == null || data.trim().isEmpty()) {
                return map();
            }
            // Entries are applied one by one, so when an entry fails, those before it are already
            // saved.
            for (Map<String, String> e : unquotedList(data)) {
                Map<String, Object> r = st.find("carRemindItems", "remindItem", e.get("remind_item"));
                if (r == null) {
                    throw Reply.fail("提醒项目不存在");
                }
                String type = e.get("remind_type") == null ? "" : e.get("remind_type");
                // The pattern allows an empty type or one digit from 0 to 3.
                if (!type.matches("[0-3]?")) {
                    throw Reply.fail("提醒方式不正确");
                }
                // limit_date is required: a missing one parses as empty text, which date refuses.
                String limit = date(e.get("limit_date"));
                // A car has at most one setting per reminder item: an existing one is overwritten,
                // otherwise a new one keyed by carId and remindItem is added.
                Map<String, Object> set = addonPush(st, car, r);
                if (set == null) {
                    set = map("carId", State.num(car.get("carId")), "remindItem", State.str(r.get("remindItem")));
                    st.list("carAddonPushes").add(set);
                }
                set.put("limitDate", limit);
                set.put("remindType", type);
            }
            return map();
        });

        // ---- one-tap check: Constant.ItemTypesUrl (KeyDetectionActivity) ----
        // A reminder is due ("false") from its lead time before its date; a part needs replacing
        // ("false") when the km since its last change (maintenance records) reach its interval.
        // The score starts at 100: 8 off per part to replace, 5 per due reminder.
        route("get_detection_info", (req, st) -> {
            // The car is looked up by id only; no customer is checked and removed cars are
            // allowed.
            Map<String, Object> car = st.find("ownCars", "carId", req.need("car_id"));
            if (car == null) {
                throw Reply.fail("车辆不存在");
            }
            long mileage;
            try {
                // current_mileage must be a whole number of km; text like 12.5 fails the same way
                // as a negative value.
                mileage = Long.parseLong(req.need("current_mileage"));
            } catch (NumberFormatException e) {
                throw Reply.fail("里程数不正确");
            }
            if (mileage < 0) {
                throw Reply.fail("里程数不正确");
            }
            // Today is formatted and later parsed back, which drops the time of day so dates
            // compare at midnight.
            String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
            int score = 100;

            List<Object> remindItems = new ArrayList<>();
            for (Map<String, Object> r : st.list("carRemindItems")) {
                Map<String, Object> set = addonPush(st, car, r);
                String limit = limitDate(car, r, set);
                String type = set == null ? "" : State.str(set.get("remindType"));
                // Type 1 gives a lead time of 7 days and type 2 of 21; types 0 and 3, an empty
                // type and an unset item all get 30.
                int leadDays = type.equals("1") ? 7 : type.equals("2") ? 21 : 30;
                // Due when the date minus the lead time is not after today; e.g. a date 20 days
                // away with type 2 starts 21 days before it, which is yesterday, so it is due and
                // 5 points go.
                boolean due = !addDays(limit, -leadDays).after(parse(today));
                if (due) {
                    score -= 5;
                }
                remindItems.add(map("remindItemId", State.str(r.get("remindItem")),
                        "remindName", r.get("itemName"),
                        "state", due ? "false" : "true",
                        "limitDate", limit));
            }

            List<Object> goodsItems = new ArrayList<>();
            // Only carMaintainRecords count as part changes here; completed service orders, which
            // the record list shows, are not read.
            List<Map<String, Object>> records = st.findAll("carMaintainRecords", "carId", car.get("carId"));
            for (Map<String, Object> p : st.list("detectionParts")) {
                String name = State.str(p.get("typeName"));
                long last = 0;
                for (Map<String, Object> r : records) {
                    // An empty mileage counts as 0, and records above the current mileage are
                    // skipped, so an entered reading lower than the records cannot give a negative
                    // distance.
                    long km = Long.parseLong(State.str(r.get("mileage")).isEmpty() ? "0" : State.str(r.get("mileage")));
                    if (itemNames(r).contains(name) && km <= mileage) {
                        last = Math.max(last, km);
                    }
                }
                // With no matching record last stays 0, so the whole mileage is measured; e.g.
                // interval 5000, last change at 12000 and now 16500 gives 4500, so the part is
                // fine.
                boolean replace = mileage - last >= Long.parseLong(State.str(p.get("intervalKm")));
                if (replace) {
                    score -= 8;
                }
                goodsItems.add(map("typeName", name, "state", replace ? "false" : "true"));
            }
            // The score cannot go below 0; e.g. 3 parts to replace and 2 due reminders give 100 -
            // 24 - 10 = 66.
            return map("reScore", String.valueOf(Math.max(0, score)),
                    "remindItemList", remindItems,
                    "goodsItemList", goodsItems);
        });
    }

    /** The customer's cars that are not removed, by carId. */
    static List<Map<String, Object>> activeCars(State st, Object customerId) {
        List<Map<String, Object>> cars = new ArrayList<>();
        for (Map<String, Object> car : st.findAll("ownCars", "customerId", customerId)) {
            // Compared as text, so a stored isDesprated of 1 or "1" both mean removed.
            if (!State.str(car.get("isDesprated")).equals("1")) {
                cars.add(car);
            }
        }
        // carId must be numeric text; sorting by number keeps 10 after 9, which a text sort would
        // not.
        cars.sort(Comparator.comparingLong(car -> Long.parseLong(State.str(car.get("carId")))));
        return cars;
    }

    /** The customer's car carId (a removed one only when allowed), or a failure. */
    static Map<String, Object> ownCar(State st, Map<String, Object> customer, String carId, boolean removedToo) {
        Map<String, Object> car = st.find("ownCars", "carId", carId);
        // Both ids are compared as text, so a numeric and a string customerId still match; a car
        // of another customer reads the same as a missing one.
        if (car == null || !State.str(car.get("customerId")).equals(State.str(customer.get("customerId")))
                || (!removedToo && State.str(car.get("isDesprated")).equals("1"))) {
            throw Reply.fail("车辆不存在");
        }
        return car;
    }

    /** A car in MyCarInfo's keys, its model details from the catalogue. */
    static Map<String, Object> carJson(State st, Map<String, Object> car) {
        // A car whose model is not in the catalogue still answers, with the model fields blank,
        // instead of failing the car list.
        Map<String, Object> m = st.find("carModels", "liyangId", car.get("liyangId"));
        if (m == null) {
            m = map();
        }
        return map("carId", State.num(car.get("carId")),
                "licenseNumber", car.get("licenseNumber"),
                "buyDate", car.get("buyDate"),
                "isDefault", State.num(car.get("isDefault")),
                "isDesprated", State.num(car.get("isDesprated")),
                "liyangId", State.num(car.get("liyangId")),
                "modelId", State.num(m.get("modelId")),
                "brand", State.str(m.get("brand")),
                "series", State.str(m.get("series")),
                "model", State.str(m.get("model")),
                "salesName", State.str(m.get("salesName")),
                "styleYear", State.num(m.get("styleYear")),
                "modelPhoto", State.str(m.get("modelPhoto")));
    }

    static Map<String, Object> model(State st, String liyangId) {
        Map<String, Object> m = st.find("carModels", "liyangId", liyangId);
        if (m == null) {
            throw Reply.fail("车型不存在");
        }
        return m;
    }

    /** Catalogue rows of brand, series, capital_type (and style_year when withYear). */
    static List<Map<String, Object>> models(State st, Req req, boolean withYear) {
        String brand = req.need("brand");
        String series = req.str("series");
        String capital = req.str("capital_type");
        // Only the year is required here; series and capital_type filter only when sent, and a
        // null filter matches every row.
        String year = withYear ? req.need("style_year") : null;
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> m : st.list("carModels")) {
            if (brand.equals(m.get("brand"))
                    && (series == null || series.equals(m.get("series")))
                    && (capital == null || capital.equals(m.get("capitalType")))
                    && (year == null || year.equals(State.str(m.get("styleYear"))))) {
                out.add(m);
            }
        }
        return out;
    }

    /** The plate as MyCarEditActivity checks it: one Chinese character and six letters or digits. */
    static String plate(Req req) {
        String plate = req.need("license_number");
        // The first character must fall in U+4E00 to U+9FA5, then exactly six ASCII letters or
        // digits, seven characters in all; case is kept as typed.
        if (!plate.matches("^[\u4E00-\u9FA5][a-zA-Z0-9]{6}$")) {
            throw Reply.fail("请输入正确的车牌号");
        }
        return plate;
    }

    /** The car (not removed, other than except) that has this plate, or null. */
    static Map<String, Object> plateOwner(State st, String plate, Map<String, Object> except) {
        for (Map<String, Object> car : st.list("ownCars")) {
            if (car != except && !State.str(car.get("isDesprated")).equals("1")
                    && State.str(car.get("licenseNumber")).equalsIgnoreCase(plate.trim())) {
                return car;
            }
        }
        return null;
    }

    /** A y-M-d date (e.g. 2015-6-1) as yyyy-MM-dd, or a failure. */
    static String date(String text) {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd");
        // With leniency off, a month of 13 or a day of 32 fails instead of rolling into the next
        // year or month.
        f.setLenient(false);
        try {
            // Parsing accepts one-digit months and days and formatting writes them back
            // zero-padded, so stored dates keep one form that compares correctly as text.
            return f.format(f.parse(text == null ? "" : text.trim()));
        } catch (ParseException e) {
            throw Reply.fail("日期不正确");
        }
    }

    static Date parse(String yyyyMMdd) {
        try {
            // Used only on dates already stored through date or formatted here, so a parse failure
            // stops the request as an error instead of a refusal.
            return new SimpleDateFormat("yyyy-MM-dd").parse(yyyyMMdd);
        } catch (ParseException e) {
            throw new IllegalStateException(e);
        }
    }

    static Date addDays(String yyyyMMdd, int days) {
        // Uses the default time zone, the same one the formats use, so adding days doesn't shift
        // the date.
        Calendar c = Calendar.getInstance();
        c.setTime(parse(yyyyMMdd));
        c.add(Calendar.DATE, days);
        return c.getTime();
    }

    /** The car's setting for a reminder item, or null. */
    static Map<String, Object> addonPush(State st, Map<String, Object> car, Map<String, Object> item) {
        // A car's settings are found by carId, then matched on remindItem as text; the first match
        // wins.
        for (Map<String, Object> set : st.findAll("carAddonPushes", "carId", car.get("carId"))) {
            if (State.str(set.get("remindItem")).equals(State.str(item.get("remindItem")))) {
                return set;
            }
        }
        return null;
    }

    /** The set date, else the first date on the item's cycle from the road date that is not past. */
    static String limitDate(Map<String, Object> car, Map<String, Object> item, Map<String, Object> set) {
        // A stored date wins even if it is past; only with no stored date is a date worked out.
        if (set != null && !State.str(set.get("limitDate")).isEmpty()) {
            return State.str(set.get("limitDate"));
        }
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd");
        Calendar c = Calendar.getInstance();
        c.setTime(parse(State.str(car.get("buyDate"))));
        // Today at midnight, so a cycle date equal to today is not before it and is kept.
        Date today = parse(f.format(new Date()));
        int months = Integer.parseInt(State.str(item.get("cycleMonths")));
        // The loop adds at least one cycle, so the road date itself is never answered; e.g. with a
        // 6-month cycle and a road date 14 months ago, the dates 8 and 2 months ago are past, so
        // the one 4 months ahead is answered.
        do {
            c.add(Calendar.MONTH, months);
        } while (c.getTime().before(today));
        return f.format(c.getTime());
    }

    /** The names in a record's itemTypeNameList text, e.g. ["机油","机油滤清器"]. */
    static List<String> itemNames(Map<String, Object> record) {
        List<String> names = new ArrayList<>();
        // The text must be a JSON array, as get_car_maintain_record writes for orders; anything
        // else fails the cast.
        Object list = Json.parse(State.str(record.get("itemTypeNameList")));
        for (Object o : (List<?>) list) {
            names.add(State.str(o));
        }
        return names;
    }

    /** [{k:v,k:v},{...}] with nothing quoted into maps of text. */
    static List<Map<String, String>> unquotedList(String text) {
        String t = text.trim();
        if (!t.startsWith("[") || !t.endsWith("]")) {
            throw Reply.fail("参数格式不正确");
        }
        List<Map<String, String>> out = new ArrayList<>();
        // Splitting on "}" gives one piece per object; each piece's leading comma and "{" are then
        // removed, e.g. "{a:1,b:2},{a:3" becomes "a:1,b:2" and "a:3".
        for (String obj : t.substring(1, t.length() - 1).split("\\}")) {
            String body = obj.replaceFirst("^\\s*,?\\s*\\{", "").trim();
            // Empty pieces, such as the one left after the last "}", are skipped.
            if (body.isEmpty()) {
                continue;
            }
            Map<String, String> m = new java.util.LinkedHashMap<>();
            for (String pair : body.split(",")) {
                // Only the first colon splits, so a value may itself hold colons.
                int colon = pair.indexOf(':');
                if (colon < 0) {
                    throw Reply.fail("参数格式不正确");
                }
                // Quotes are removed from keys and values, so proper JSON with quoted strings is
                // read the same way as the app's unquoted text.
                m.put(pair.substring(0, colon).trim().replace("\"", ""), pair.substring(colon + 1).trim().replace("\"", ""));
            }
            out.add(m);
        }
        return out;
    }
}
