// Stand-in server (see Server.java): routes of the start screens: city and region pickers
// (Constant.RegionServerUrl) and the version check (Constant.appVersionsUrl).
package standin;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static standin.Routes.map;
import static standin.Routes.route;

final class StartRoutes {

    static void register() {
        // MainRegionActivity: resultData is an array [{area, citys:[{regionId, regionName}]}]
        route("get_select_citys", (req, st) -> {
            List<Object> areas = new ArrayList<>();
            for (Map<String, Object> a : st.list("selectCitys")) {
                List<Object> citys = new ArrayList<>();
                for (Object id : (List<?>) a.get("citys")) {
                    Map<String, Object> r = st.find("regions", "regionId", id);
                    if (r != null) {
                        citys.add(map("regionId", State.str(r.get("regionId")), "regionName", r.get("regionName")));
                    }
                }
                areas.add(map("area", a.get("area"), "citys", citys));
            }
            return areas;
        });

        // RegionActivity and the search screens: parent_id "" -> provinces, else its children
        route("get_regions", (req, st) -> {
            String parent = req.str("parent_id");
            List<Object> items = new ArrayList<>();
            for (Map<String, Object> r : st.list("regions")) {
                boolean top = parent == null || parent.trim().isEmpty();
                if (top ? State.str(r.get("regionType")).equals("1")
                        : State.str(r.get("parentId")).equals(parent.trim())) {
                    items.add(region(r));
                }
            }
            return map("items", items);
        });

        // VisionCheck: version (the app's versionName), type "1" = Android
        route("check_app_version", (req, st) -> {
            Map<String, Object> v = st.find("appVersions", "type", req.str("type") == null ? "1" : req.str("type"));
            if (v == null) {
                throw Reply.fail("没有版本信息");
            }
            String latest = State.str(v.get("versionName"));
            boolean isNew = compareVersions(latest, req.str("version")) > 0;
            return map("isNew", isNew ? 1 : 0,
                    "versionName", latest,
                    "downUrl", req.base + "/files/" + State.str(v.get("fileName")),
                    "forceFlg", State.num(v.get("forceFlg")));
        });
    }

    static Map<String, Object> region(Map<String, Object> r) {
        return map("regionId", State.num(r.get("regionId")),
                "parentId", State.num(r.get("parentId")),
                "regionName", r.get("regionName"),
                "regionType", State.num(r.get("regionType")));
    }

    /** Compares dotted version names part by part as numbers (missing parts count as 0). */
    static int compareVersions(String a, String b) {
        String[] x = (a == null ? "" : a).split("\\.");
        String[] y = (b == null ? "" : b).split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int d = Integer.compare(part(x, i), part(y, i));
            if (d != 0) {
                return d;
            }
        }
        return 0;
    }

    private static int part(String[] p, int i) {
        try {
            return Integer.parseInt(p[i].replaceAll("[^0-9]", ""));
        } catch (Exception e) {
            return 0;
        }
    }
}
