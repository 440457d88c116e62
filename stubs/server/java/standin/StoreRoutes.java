// Stand-in server (see Server.java): routes of the stores and technicians area: place types and
// the store search, store detail, praise and favourite (Constant.MerchantServerUrl,
// FavouritesUrl), store comments and messages (CommentsServerUrl, PlaceMessageUrl), discount
// times (DiscountTimeUrl), store photos (PlacePhotoUrl), merchant evaluations
// (MerchantEvaluationsUrl), technician levels, list, detail, praise, comments and photos
// (TechnicianLevelsServerUrl, TechniciansServerUrl, CommentsServerUrl, TechnicianPhotoUrl).
// Seed data: data/stores.json (placeTypes, merchants with their evaluation and discount rules,
// merchantPlaces, technicians, techLevels, placeComments, placeMessages, techComments; praises
// and favourites are added as requests come in).
package standin;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import static standin.Routes.map;
import static standin.Routes.route;
import static standin.Values.distance;
import static standin.Values.latLng;
import static standin.Values.now;
import static standin.Values.number;
import static standin.Values.one;
import static standin.Values.page;
import static standin.Values.rows;
import static standin.Values.set;
import static standin.Values.text;

final class StoreRoutes {

    /** favorite_type of a store (StoreDetailActivity.addFav). */
    private static final String FAVORITE_PLACE = "1";

    static void register() {
        // ---- stores: Constant.MerchantServerUrl ----

        // FindStoreActivity, SearchStoreActivity, ServiceCompareActivity: {items:[{typeId, typeName, typeNameShort}]}
        route("get_place_types", (req, st) -> {
            List<Object> items = new ArrayList<>();
            for (Map<String, Object> t : st.list("placeTypes")) {
                items.add(map("typeId", State.str(t.get("typeId")), "typeName", t.get("typeName"),
                        "typeNameShort", t.get("typeNameShort")));
            }
            return map("items", items);
        });

        // FindStoreActivity, SearchStoreActivity: the places of city_id filtered by region_id,
        // key_word, place_type, the filter panel's flags and (4S) the car's brand; order_type 1 =
        // nearest to gps_location, 2 = best evaluation, 3 = most praised; paged.
        route("search_merchant_places", (req, st) -> {
            String city = text(req.str("city_id"));
            String region = text(req.str("region_id"));
            String keyWord = text(req.str("key_word"));
            Set<String> types = set(req.str("place_type"));
            Set<String> levels = set(req.str("auth_level"));
            String brand = carBrand(st, text(req.str("car_id")), text(req.str("car_brand_id")));
            List<Map<String, Object>> found = new ArrayList<>();
            for (Map<String, Object> p : st.list("merchantPlaces")) {
                if (!city.isEmpty() && !State.str(p.get("cityId")).equals(city)) {
                    continue;
                }
                if (!region.isEmpty() && !State.str(p.get("regionId")).equals(region)) {
                    continue;
                }
                if (!keyWord.isEmpty() && !(State.str(p.get("placeName")).contains(keyWord)
                        || State.str(p.get("address")).contains(keyWord)
                        || State.str(p.get("businessItem")).contains(keyWord))) {
                    continue;
                }
                if (!types.isEmpty() && !types.contains(State.str(p.get("placeType")))) {
                    continue;
                }
                if ("2".equals(req.str("merchant_status")) && !State.str(p.get("status")).equals("2")) {
                    continue;
                }
                if ("1".equals(req.str("support_discount_code")) && !State.str(p.get("hasDiscountCode")).equals("1")) {
                    continue;
                }
                if ("1".equals(req.str("support_discount_time")) && !hasDiscountTime(st, p)) {
                    continue;
                }
                if ("1".equals(req.str("support_coupon")) && couponList(st, p).isEmpty()) {
                    continue;
                }
                if (!levels.isEmpty() && !levels.contains(State.str(p.get("authLevel")))) {
                    continue;
                }
                if ("1".equals(req.str("online_service")) && !State.str(p.get("onlineServiceFlg")).equals("1")) {
                    continue;
                }
                if (brand != null && p.get("carBrands") instanceof List && !((List<?>) p.get("carBrands")).isEmpty()
                        && !((List<?>) p.get("carBrands")).contains(brand)) {
                    continue;
                }
                found.add(p);
            }
            String order = text(req.str("order_type"));
            double[] here = latLng(req.str("gps_location"));
            if (order.equals("1") && here != null) {
                found.sort(Comparator.comparingDouble(p -> distance(here, State.str(p.get("gpsLocation")))));
            } else if (order.equals("2")) {
                found.sort((a, b) -> Double.compare(evaluation(st, b), evaluation(st, a)));
            } else if (order.equals("3")) {
                found.sort((a, b) -> Integer.compare(praiseCount(st, b), praiseCount(st, a)));
            }
            List<Object> items = new ArrayList<>();
            for (Map<String, Object> p : page(found, req, 20)) {
                items.add(storeRow(st, p));
            }
            return map("total", found.size(), "items", items);
        });

        // StoreDetailActivity, ServiceDetailActivity: MerchantServerUrl/placeId; customer_id and
        // usercode (when sent) give isPraise and favoriteId.
        route("get_merchant_place_detail", (req, st) -> {
            Map<String, Object> p = place(st, placeId(req));
            Map<String, Object> c = st.optCustomer(req);
            List<Object> photos = new ArrayList<>();
            for (Map<String, Object> ph : rows(p.get("photos"))) {
                photos.add(map("fileType", State.num(ph.get("fileType")), "imageName", ph.get("imageName")));
            }
            List<Object> techs = new ArrayList<>();
            for (Map<String, Object> t : st.findAll("technicians", "placeId", p.get("merchantPlaceId"))) {
                techs.add(map("technicianId", State.str(t.get("technicianId")), "realname", t.get("realname"),
                        "iconName", t.get("iconName")));
            }
            List<Object> services = new ArrayList<>();
            for (Map<String, Object> s : rows(p.get("serviceList"))) {
                services.add(map("categoryName", s.get("categoryName"),
                        "myServicePriceId", State.str(s.get("myServicePriceId")),
                        "serviceTypeId", State.str(s.get("serviceTypeId"))));
            }
            List<Map<String, Object>> comments = comments(st, p);
            Map<String, Object> d = map(
                    "hasPartGoods", State.num(p.get("hasPartGoods")),
                    "merchantPlaceId", State.str(p.get("merchantPlaceId")),
                    "placeName", p.get("placeName"),
                    "address", p.get("address"),
                    "roadNearby", p.get("roadNearby"),
                    "gpsLocation", p.get("gpsLocation"),
                    "officePhone", State.str(p.get("officePhone")),
                    "merchantId", State.num(p.get("merchantId")),
                    "iconName", State.str(p.get("iconName")),
                    "areaNum", State.str(p.get("areaNum")),
                    "praiseCount", String.valueOf(praiseCount(st, p)),
                    "mobile", State.str(p.get("mobile")),
                    "businessHours", State.str(p.get("businessHours")),
                    "businessItem", State.str(p.get("businessItem")),
                    "evaluation", one(evaluation(st, p)),
                    "placePhotos", photos,
                    "introduction", State.str(p.get("introduction")),
                    "hasCoupon", couponList(st, p).isEmpty() ? 0 : 1,
                    "status", State.str(p.get("status")),
                    "videoUrl", State.str(p.get("videoUrl")),
                    "isPraise", c != null && praised(st, "placePraises", "merchantPlaceId", p.get("merchantPlaceId"), c) ? "1" : "0",
                    "favoriteId", c == null ? "" : MoneyRoutes.favoriteId(st, c, FAVORITE_PLACE, p.get("merchantPlaceId")),
                    "hasDiscountCode", State.num(p.get("hasDiscountCode")),
                    "authLevel", State.str(p.get("authLevel")),
                    "hasDiscountTime", hasDiscountTime(st, p) ? "1" : "0",
                    "commentCount", String.valueOf(comments.size()),
                    "manner", average(comments, "manner"),
                    "response", average(comments, "response"),
                    "quality", average(comments, "quality"),
                    "generalSatisfaction", average(comments, "generalSatisfaction"),
                    "onlineServiceFlg", State.str(p.get("onlineServiceFlg")));
            if (!comments.isEmpty()) {
                d.put("placeComment", commentRow(comments.get(0)));
            }
            d.put("technicianList", techs);
            d.put("couponList", couponList(st, p));
            d.put("serviceList", services);
            d.put("hasMaintain", State.str(p.get("hasMaintain")));
            d.put("shareUrl", req.base + "/merchant_places/" + State.str(p.get("merchantPlaceId")));
            return d;
        });

        // StoreDetailActivity: PUT MerchantServerUrl/placeId; once per customer
        route("merchant_place_praise", (req, st) -> {
            Map<String, Object> c = st.customer(req);
            Map<String, Object> p = place(st, placeId(req));
            if (praised(st, "placePraises", "merchantPlaceId", p.get("merchantPlaceId"), c)) {
                throw Reply.fail("您已经赞过了");
            }
            st.list("placePraises").add(map("merchantPlaceId", State.str(p.get("merchantPlaceId")),
                    "customerId", State.str(c.get("customerId")), "createdAt", now()));
            return map("praiseCount", String.valueOf(praiseCount(st, p)));
        });

        // ---- favourites: Constant.FavouritesUrl (favorite_type 1 = a store); the other types
        // go on to the routes registered before these ----

        Routes.Handler favoriteBefore = Routes.find("favorite", "");
        route("favorite", (req, st) -> {
            if (!FAVORITE_PLACE.equals(req.str("favorite_type")) && favoriteBefore != null) {
                return favoriteBefore.handle(req, st);
            }
            Map<String, Object> c = st.customer(req);
            String type = req.need("favorite_type");
            String contentId = req.need("content_id");
            if (FAVORITE_PLACE.equals(type)) {
                place(st, contentId);
            }
            return MoneyRoutes.addFavorite(st, c, type, contentId);
        });

        Routes.Handler removeFavoriteBefore = Routes.find("remove_favorite", "");
        route("remove_favorite", (req, st) -> {
            Map<String, Object> f = st.find("favorites", "favoriteId", req.need("favorite_id"));
            if ((f == null || !FAVORITE_PLACE.equals(State.str(f.get("favoriteType")))) && removeFavoriteBefore != null) {
                return removeFavoriteBefore.handle(req, st);
            }
            return MoneyRoutes.removeFavorite(st, st.customer(req), f);
        });

        // ---- store comments and messages ----

        // StoreCommentActivity: CommentsServerUrl, newest first, paged
        route("get_merchant_place_comments_info", (req, st) -> {
            Map<String, Object> p = place(st, req.need("merchant_place_id"));
            List<Map<String, Object>> all = comments(st, p);
            List<Object> items = new ArrayList<>();
            for (Map<String, Object> cm : page(all, req, 20)) {
                items.add(commentRow(cm));
            }
            return map("total", all.size(), "items", items);
        });

        // StoreCommentActivity (tab 留言): PlaceMessageUrl, newest first, paged
        route("get_place_messages", (req, st) -> {
            Map<String, Object> p = place(st, req.need("merchant_place_id"));
            List<Map<String, Object>> all = new ArrayList<>(
                    st.findAll("placeMessages", "merchantPlaceId", p.get("merchantPlaceId")));
            all.sort((a, b) -> State.str(b.get("releaseTime")).compareTo(State.str(a.get("releaseTime"))));
            List<Object> items = new ArrayList<>();
            for (Map<String, Object> m : page(all, req, 20)) {
                items.add(map("placeMessageId", State.str(m.get("placeMessageId")),
                        "customerName", State.str(m.get("customerName")),
                        "message", State.str(m.get("message")),
                        "releaseTime", State.str(m.get("releaseTime")),
                        "iconName", State.str(m.get("iconName"))));
            }
            return map("total", all.size(), "items", items);
        });

        // SendCommentMsg: POST PlaceMessageUrl, the logged-in customer's message to a store
        route("add_place_message", (req, st) -> {
            Map<String, Object> c = st.customer(req);
            Map<String, Object> p = place(st, req.need("merchant_place_id"));
            String text = req.str("message") == null ? "" : req.str("message").trim();
            if (text.isEmpty()) {
                throw Reply.fail("留言内容不能为空");
            }
            String name = State.str(c.get("name"));
            String id = String.valueOf(st.nextId("placeMessages", "placeMessageId"));
            st.list("placeMessages").add(map("placeMessageId", id,
                    "merchantPlaceId", State.str(p.get("merchantPlaceId")),
                    "customerId", State.str(c.get("customerId")),
                    "customerName", name.isEmpty() ? State.str(c.get("mobile")) : name,
                    "iconName", State.str(c.get("iconName")),
                    "message", text,
                    "releaseTime", now()));
            return map("placeMessageId", id);
        });

        // ---- discount times, photos, evaluations ----

        // DiscountTimeActivity: DiscountTimeUrl; resultData.discountData is a JSON text
        // {"1".."7":{"0".."47":{"color":"#rrggbb","discount":int}}} holding every slot (100 = none)
        route("get_discount_time", (req, st) -> {
            Map<String, Object> m = merchant(st, req.need("merchant_id"));
            int[][] discount = new int[8][48];
            for (int[] day : discount) {
                Arrays.fill(day, 100);
            }
            for (Map<String, Object> r : rows(m.get("discountRules"))) {
                int from = Integer.parseInt(State.str(r.get("from")));
                int to = Integer.parseInt(State.str(r.get("to")));
                int value = Integer.parseInt(State.str(r.get("discount")));
                for (Object w : (List<?>) r.get("weeks")) {
                    int week = Integer.parseInt(State.str(w));
                    for (int t = Math.max(0, from); t < Math.min(48, to); t++) {
                        discount[week][t] = value;
                    }
                }
            }
            Map<String, Object> days = new LinkedHashMap<>();
            for (int week = 1; week <= 7; week++) {
                Map<String, Object> slots = new LinkedHashMap<>();
                for (int t = 0; t < 48; t++) {
                    slots.put(String.valueOf(t), map("color", color(discount[week][t]), "discount", discount[week][t]));
                }
                days.put(String.valueOf(week), slots);
            }
            return map("discountData", Json.write(days));
        });

        // ShowStoreImageActivity: PlacePhotoUrl, {total, items:[{imageName, id}]}, paged
        route("get_place_photos", (req, st) -> {
            Map<String, Object> p = place(st, req.need("place_id"));
            List<Map<String, Object>> all = rows(p.get("photos"));
            List<Object> items = new ArrayList<>();
            for (Map<String, Object> ph : page(all, req, 20)) {
                items.add(map("imageName", ph.get("imageName"), "id", State.str(ph.get("id"))));
            }
            return map("total", all.size(), "items", items);
        });

        // MerchantEvaluationsAct: MerchantEvaluationsUrl, the merchant's evaluation
        route("get_evaluation_detail", (req, st) -> {
            Map<String, Object> m = merchant(st, req.need("merchant_id"));
            Map<String, Object> e = new LinkedHashMap<>();
            @SuppressWarnings("unchecked")
            Map<String, Object> seed = (Map<String, Object>) m.get("evaluation");
            if (seed != null) {
                e.putAll(seed);
            }
            e.put("merchanicAmount", String.valueOf(st.findAll("technicians", "merchantId", m.get("merchantId")).size()));
            return e;
        });

        // ---- technicians: Constant.TechnicianLevelsServerUrl, TechniciansServerUrl ----

        // FindTechnicianActivity, SearchTecsActivity: {total, items:[{techLevelId, levelName}]}
        route("get_technician_levels", (req, st) -> {
            List<Map<String, Object>> all = new ArrayList<>(st.list("techLevels"));
            all.sort(Comparator.comparingInt(l -> Integer.parseInt(State.str(l.get("sortNo")))));
            List<Object> items = new ArrayList<>();
            for (Map<String, Object> l : page(all, req, 20)) {
                items.add(map("techLevelId", State.str(l.get("techLevelId")), "levelName", l.get("levelName"),
                        "sortNo", State.str(l.get("sortNo"))));
            }
            return map("total", all.size(), "items", items);
        });

        // FindTechnicianActivity, SearchTecsActivity: the technicians of city_id filtered by
        // district_id, key_word, car_brand_id, status (2 = certified) and tech_level_ids; order_type
        // 1 = best evaluation, 2 = most praised, 3 = nearest to gps_location, 4 = longest working;
        // paged.
        route("get_technicians", (req, st) -> {
            String city = text(req.str("city_id"));
            String district = text(req.str("district_id"));
            String keyWord = text(req.str("key_word"));
            String brand = text(req.str("car_brand_id"));
            Set<String> levels = set(req.str("tech_level_ids"));
            List<Map<String, Object>> found = new ArrayList<>();
            for (Map<String, Object> t : st.list("technicians")) {
                Map<String, Object> p = st.find("merchantPlaces", "merchantPlaceId", t.get("placeId"));
                if (!city.isEmpty() && !State.str(t.get("cityId")).equals(city)) {
                    continue;
                }
                if (!district.isEmpty() && !State.str(t.get("districtId")).equals(district)) {
                    continue;
                }
                if (!keyWord.isEmpty() && !(State.str(t.get("realname")).contains(keyWord)
                        || State.str(t.get("nickname")).contains(keyWord)
                        || (p != null && State.str(p.get("placeName")).contains(keyWord)))) {
                    continue;
                }
                if (!brand.isEmpty() && !set(State.str(t.get("carBrands"))).contains(brand)) {
                    continue;
                }
                if ("2".equals(text(req.str("status"))) && !State.str(t.get("status")).equals("2")) {
                    continue;
                }
                if (!levels.isEmpty() && !levels.contains(State.str(t.get("techLevelId")))) {
                    continue;
                }
                found.add(t);
            }
            String order = text(req.str("order_type"));
            double[] here = latLng(req.str("gps_location"));
            if (order.equals("1")) {
                found.sort((a, b) -> Double.compare(techEvaluation(st, b), techEvaluation(st, a)));
            } else if (order.equals("2")) {
                found.sort((a, b) -> Integer.compare(techPraiseCount(st, b), techPraiseCount(st, a)));
            } else if (order.equals("3") && here != null) {
                found.sort(Comparator.comparingDouble(t -> distance(here, techGps(st, t))));
            } else if (order.equals("4")) {
                found.sort((a, b) -> Integer.compare(workYear(b), workYear(a)));
            }
            List<Object> items = new ArrayList<>();
            for (Map<String, Object> t : page(found, req, 20)) {
                items.add(technicianRow(st, t));
            }
            return map("total", found.size(), "items", items);
        });

        // TechnicianDetailActivity: TechniciansServerUrl/technicianId; customer_id and usercode
        // (when sent) give isPraise
        route("get_technician_detail", (req, st) -> {
            Map<String, Object> t = technician(st, technicianId(req));
            Map<String, Object> c = st.optCustomer(req);
            Map<String, Object> d = technicianRow(st, t);
            Map<String, Object> p = st.find("merchantPlaces", "merchantPlaceId", t.get("placeId"));
            d.put("merchantPlaceGps", p == null ? "" : State.str(p.get("gpsLocation")));
            d.put("merchantPlaceAddress", p == null ? "" : State.str(p.get("address")));
            d.put("placeId", p == null ? "" : State.str(p.get("merchantPlaceId")));
            d.put("isPraise", c != null && praised(st, "techPraises", "technicianId", t.get("technicianId"), c) ? 1 : 0);
            return d;
        });

        // TechnicianDetailActivity: PUT TechniciansServerUrl/technicianId; once per customer
        route("technician_praise", (req, st) -> {
            Map<String, Object> c = st.customer(req);
            Map<String, Object> t = technician(st, technicianId(req));
            if (praised(st, "techPraises", "technicianId", t.get("technicianId"), c)) {
                throw Reply.fail("您已经赞过了");
            }
            st.list("techPraises").add(map("technicianId", State.str(t.get("technicianId")),
                    "customerId", State.str(c.get("customerId")), "createdAt", now()));
            return map("praiseCount", techPraiseCount(st, t));
        });

        // TecCommentActivity: CommentsServerUrl, newest first, paged
        route("get_technician_comments", (req, st) -> {
            Map<String, Object> t = technician(st, req.need("technician_id"));
            List<Map<String, Object>> all = techComments(st, t);
            List<Object> items = new ArrayList<>();
            for (Map<String, Object> cm : page(all, req, 20)) {
                items.add(map("id", State.str(cm.get("id")),
                        "customerName", State.str(cm.get("customerName")),
                        "score", Double.parseDouble(State.str(cm.get("score"))),
                        "content", State.str(cm.get("content")),
                        "orderInfo", State.str(cm.get("orderInfo")),
                        "iconName", State.str(cm.get("iconName")),
                        "createdAt", State.str(cm.get("createdAt")),
                        "orderId", State.str(cm.get("orderId"))));
            }
            return map("total", all.size(), "items", items);
        });

        // ShowTecImageActivity: TechnicianPhotoUrl, {total, items:[{photoName, photoId}]}, paged
        route("get_technician_photos", (req, st) -> {
            Map<String, Object> t = technician(st, req.need("technician_id"));
            List<Map<String, Object>> all = rows(t.get("photos"));
            List<Object> items = new ArrayList<>();
            for (Map<String, Object> ph : page(all, req, 20)) {
                items.add(map("photoName", ph.get("photoName"), "photoId", State.str(ph.get("photoId"))));
            }
            return map("total", all.size(), "items", items);
        });
    }

    // ---- stores ----

    private static String placeId(Req req) {
        String id = req.str("merchant_place_id");
        return id == null || id.trim().isEmpty() ? req.pathId() : id.trim();
    }

    private static Map<String, Object> place(State st, String id) {
        Map<String, Object> p = st.find("merchantPlaces", "merchantPlaceId", id == null ? null : id.trim());
        if (p == null) {
            throw Reply.fail("门店不存在");
        }
        return p;
    }

    private static Map<String, Object> merchant(State st, String id) {
        Map<String, Object> m = st.find("merchants", "merchantId", id.trim());
        if (m == null) {
            throw Reply.fail("商家不存在");
        }
        return m;
    }

    /** A row of the store lists (StoreService.JsonToStore reads every value as text). */
    private static Map<String, Object> storeRow(State st, Map<String, Object> p) {
        Map<String, Object> row = map(
                "merchantPlaceId", State.str(p.get("merchantPlaceId")),
                "address", State.str(p.get("address")),
                "roadNearby", State.str(p.get("roadNearby")),
                "gpsLocation", State.str(p.get("gpsLocation")),
                "placeName", State.str(p.get("placeName")),
                "commentCount", String.valueOf(comments(st, p).size()),
                "praiseCount", String.valueOf(praiseCount(st, p)),
                "evaluation", one(evaluation(st, p)),
                "status", State.str(p.get("status")),
                "imageName", State.str(p.get("imageName")),
                "isPraise", "0",
                "businessItem", State.str(p.get("businessItem")),
                "hasCoupon", couponList(st, p).isEmpty() ? "0" : "1",
                "onlineServiceFlg", State.str(p.get("onlineServiceFlg")),
                "hasDiscountCode", State.str(p.get("hasDiscountCode")),
                "hasDiscountTime", hasDiscountTime(st, p) ? "1" : "0");
        // StoreAdapter shows the level badge for any authLevel that is not null
        if (!State.str(p.get("authLevel")).isEmpty()) {
            row.put("authLevel", State.str(p.get("authLevel")));
        }
        return row;
    }

    /** The place's comments, newest first. */
    private static List<Map<String, Object>> comments(State st, Map<String, Object> p) {
        List<Map<String, Object>> all = new ArrayList<>(
                st.findAll("placeComments", "merchantPlaceId", p.get("merchantPlaceId")));
        all.sort((a, b) -> State.str(b.get("commentTime")).compareTo(State.str(a.get("commentTime"))));
        return all;
    }

    private static Map<String, Object> commentRow(Map<String, Object> cm) {
        return map("placeCommentId", State.str(cm.get("placeCommentId")),
                "commentTime", State.str(cm.get("commentTime")),
                "customerName", State.str(cm.get("customerName")),
                "comment", State.str(cm.get("comment")),
                "manner", State.str(cm.get("manner")),
                "response", State.str(cm.get("response")),
                "quality", State.str(cm.get("quality")),
                "avgscore", State.str(cm.get("avgscore")),
                "generalSatisfaction", State.str(cm.get("generalSatisfaction")),
                "orderInfo", State.str(cm.get("orderInfo")),
                "iconName", State.str(cm.get("iconName")));
    }

    /** The average of the comments' avgscore, or the seeded evaluation while there are none. */
    private static double evaluation(State st, Map<String, Object> p) {
        List<Map<String, Object>> cs = comments(st, p);
        if (cs.isEmpty()) {
            return number(p.get("evaluation"));
        }
        return Math.round(Double.parseDouble(average(cs, "avgscore")) * 10) / 10.0;
    }

    private static String average(List<Map<String, Object>> rows, String field) {
        if (rows.isEmpty()) {
            return "0.0";
        }
        double sum = 0;
        for (Map<String, Object> r : rows) {
            sum += number(r.get(field));
        }
        return one(sum / rows.size());
    }

    private static int praiseCount(State st, Map<String, Object> p) {
        return (int) number(p.get("praiseCount"))
                + st.findAll("placePraises", "merchantPlaceId", p.get("merchantPlaceId")).size();
    }

    private static boolean hasDiscountTime(State st, Map<String, Object> p) {
        Map<String, Object> m = st.find("merchants", "merchantId", p.get("merchantId"));
        return m != null && !rows(m.get("discountRules")).isEmpty();
    }

    /** The place's coupons (couponIds) that the coupons' data holds. */
    private static List<Object> couponList(State st, Map<String, Object> p) {
        List<Object> out = new ArrayList<>();
        if (!(p.get("couponIds") instanceof List)) {
            return out;
        }
        for (Object id : (List<?>) p.get("couponIds")) {
            Map<String, Object> c = st.find("coupons", "couponId", id);
            if (c != null) {
                out.add(map("couponId", State.str(c.get("couponId")),
                        "couponName", State.str(c.get("couponName")),
                        "originalPrice", number(c.get("originalPrice")),
                        "discountPrice", number(c.get("discountPrice")),
                        "participantCount", (long) number(c.get("participantCount"))));
            }
        }
        return out;
    }

    /** The brand name of the car (4S filter): from the model id, else from the customer's car. */
    private static String carBrand(State st, String carId, String modelId) {
        if (carId.isEmpty() || modelId.isEmpty()) {
            return null;
        }
        Map<String, Object> model = st.find("carModels", "modelId", modelId);
        if (model == null) {
            Map<String, Object> car = st.find("ownCars", "carId", carId);
            model = car == null ? null : st.find("carModels", "liyangId", car.get("liyangId"));
        }
        return model == null ? null : State.str(model.get("brand"));
    }

    private static String color(int discount) {
        if (discount >= 100) {
            return "#ffffff";
        }
        // the legend of DiscountTimeActivity: 9.5, 9, 8, 7, 6 折
        return discount >= 95 ? "#96cbfc" : discount >= 90 ? "#0389fc" : discount >= 80 ? "#3884ca"
                : discount >= 70 ? "#0770d1" : "#055cac";
    }

    // ---- technicians ----

    private static String technicianId(Req req) {
        String id = req.str("technician_id");
        return id == null || id.trim().isEmpty() ? req.pathId() : id.trim();
    }

    private static Map<String, Object> technician(State st, String id) {
        Map<String, Object> t = st.find("technicians", "technicianId", id.trim());
        if (t == null) {
            throw Reply.fail("技师不存在");
        }
        return t;
    }

    /** The fields TechnicianInfo and TechnicianDetailInfo read (also SelectTechActivity's list). */
    static Map<String, Object> technicianRow(State st, Map<String, Object> t) {
        Map<String, Object> p = st.find("merchantPlaces", "merchantPlaceId", t.get("placeId"));
        Map<String, Object> level = st.find("techLevels", "techLevelId", t.get("techLevelId"));
        List<Object> brandNames = new ArrayList<>();
        for (String b : set(State.str(t.get("carBrands")))) {
            Map<String, Object> brand = st.find("carBrands", "brandId", b);
            if (brand != null) {
                brandNames.add(State.str(brand.get("brandName")));
            }
        }
        return map("technicianId", State.str(t.get("technicianId")),
                "praiseCount", techPraiseCount(st, t),
                "cityId", State.str(t.get("cityId")),
                "email", State.str(t.get("email")),
                "mobile", State.str(t.get("mobile")),
                "status", State.num(t.get("status")),
                "technicianPhotoNum", rows(t.get("photos")).size(),
                "userId", State.str(t.get("userId")),
                "workPlace", p == null ? "" : State.str(p.get("address")),
                "commentCount", techComments(st, t).size(),
                "carBrands", State.str(t.get("carBrands")),
                "techLevelId", State.str(t.get("techLevelId")),
                "startWorkAt", State.str(t.get("startWorkAt")),
                "sex", State.str(t.get("sex")),
                "realname", State.str(t.get("realname")),
                "note", State.str(t.get("note")),
                "nickname", State.str(t.get("nickname")),
                "merchantId", State.str(t.get("merchantId")),
                "iconName", State.str(t.get("iconName")),
                "levelName", level == null ? "" : State.str(level.get("levelName")),
                "evaluation", techEvaluation(st, t),
                "gpsLocation", techGps(st, t),
                "workYear", workYear(t),
                "placeName", p == null ? "" : State.str(p.get("placeName")),
                "priceAdditionRate", State.str(t.get("priceAdditionRate")),
                "carBrandNames", brandNames);
    }

    private static List<Map<String, Object>> techComments(State st, Map<String, Object> t) {
        List<Map<String, Object>> all = new ArrayList<>(
                st.findAll("techComments", "technicianId", t.get("technicianId")));
        all.sort((a, b) -> State.str(b.get("createdAt")).compareTo(State.str(a.get("createdAt"))));
        return all;
    }

    private static double techEvaluation(State st, Map<String, Object> t) {
        List<Map<String, Object>> cs = techComments(st, t);
        if (cs.isEmpty()) {
            return number(t.get("evaluation"));
        }
        return Double.parseDouble(average(cs, "score"));
    }

    private static int techPraiseCount(State st, Map<String, Object> t) {
        return (int) number(t.get("praiseCount"))
                + st.findAll("techPraises", "technicianId", t.get("technicianId")).size();
    }

    private static String techGps(State st, Map<String, Object> t) {
        Map<String, Object> p = st.find("merchantPlaces", "merchantPlaceId", t.get("placeId"));
        return p == null ? "" : State.str(p.get("gpsLocation"));
    }

    /** Whole years since startWorkAt ("yyyy-MM-dd"). */
    private static int workYear(Map<String, Object> t) {
        try {
            LocalDate start = LocalDate.parse(State.str(t.get("startWorkAt")));
            return Math.max(0, LocalDate.now().getYear() - start.getYear());
        } catch (Exception e) {
            return 0;
        }
    }

    // ---- shared ----

    private static boolean praised(State st, String key, String field, Object id, Map<String, Object> c) {
        for (Map<String, Object> r : st.findAll(key, field, id)) {
            if (State.str(r.get("customerId")).equals(State.str(c.get("customerId")))) {
                return true;
            }
        }
        return false;
    }
}
