// Stand-in server (see Server.java): routes of the home area: the service account and hotline
// and the insurance companies (Constant.CommonsUrl), the merchants near the phone for a help
// request (Constant.MerchantsServerUrl), feedback (Constant.FeedBackUrl) and the third-party
// categories (Constant.Ad_thirds). Seed data: data/home.json.
package standin;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import static standin.Routes.map;
import static standin.Routes.route;
import static standin.Values.distance;
import static standin.Values.latLng;

final class HomeRoutes {

    static void register() {
        // ActivitySet (online service), HomeHelpChatDialog, MainActivity's help menu (hotline):
        // {serviceAccount, accountType, placeName, iconName, servicePhone}
        route("get_service_account", (req, st) -> st.obj("serviceAccount"));

        // MainActivity's help menu -> HomeInsuranceSelectDialog: {items:[{companyName, phone}]}
        route("get_insurance_companies", (req, st) -> {
            List<Object> items = new ArrayList<>();
            for (Map<String, Object> c : st.list("insuranceCompanies")) {
                items.add(map("companyName", c.get("companyName"), "phone", c.get("phone")));
            }
            return map("items", items);
        });

        // MainActivity's help menu -> HomeHelpChatDialog: merchants of the places within 5 km of
        // gps_location ("lat,lng"), nearest first; without a position, the places of city_id.
        route("get_nearby_merchants", (req, st) -> {
            double[] here = latLng(req.str("gps_location"));
            List<Object[]> found = new ArrayList<>();
            for (Map<String, Object> p : st.list("merchantPlaces")) {
                double[] at = latLng(State.str(p.get("gpsLocation")));
                double d;
                if (here != null && at != null) {
                    d = distance(here, State.str(p.get("gpsLocation")));
                    if (d > 5000) {
                        continue;
                    }
                } else if (State.str(p.get("cityId")).equals(State.str(req.str("city_id")))) {
                    d = 0;
                } else {
                    continue;
                }
                found.add(new Object[] { d, p });
            }
            found.sort((a, b) -> Double.compare((Double) a[0], (Double) b[0]));
            List<Object> items = new ArrayList<>();
            List<String> seen = new ArrayList<>();
            for (Object[] f : found) {
                @SuppressWarnings("unchecked")
                Map<String, Object> p = (Map<String, Object>) f[1];
                String merchantId = State.str(p.get("merchantId"));
                if (!merchantId.isEmpty() && !seen.contains(merchantId)) {
                    seen.add(merchantId);
                    items.add(map("merchantId", State.num(merchantId),
                            "merchantPlaceId", State.num(p.get("merchantPlaceId")),
                            "placeName", p.get("placeName"),
                            "distance", Math.round((Double) f[0])));
                }
            }
            return map("items", items);
        });

        // ActivitySet: feedback from the logged-in customer
        route("add_feedback", (req, st) -> {
            Map<String, Object> c = st.customer(req);
            String text = req.need("feedback");
            Map<String, Object> f = map("feedbackId", st.nextId("feedbacks", "feedbackId"),
                    "customerId", c.get("customerId"),
                    "feedback", text,
                    "createdAt", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
            st.list("feedbacks").add(f);
            return map("feedbackId", f.get("feedbackId"));
        });

        // AllCategoriesActivity: third-party categories {items:[{categoryName, iconName, url}]};
        // a seeded "page" is served by the file server.
        route("get_ad_thirds", (req, st) -> {
            List<Object> items = new ArrayList<>();
            for (Map<String, Object> a : st.list("adThirds")) {
                String url = State.str(a.get("url"));
                if (url.isEmpty() && !State.str(a.get("page")).isEmpty()) {
                    url = req.base + "/files/" + State.str(a.get("page"));
                }
                items.add(map("categoryName", a.get("categoryName"), "iconName", State.str(a.get("iconName")),
                        "url", url));
            }
            return map("items", items);
        });
    }
}
