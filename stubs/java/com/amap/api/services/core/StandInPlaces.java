// Part of the AMap search SDK stand-in (no vendor counterpart): the place file, haversine distance and thread hand-off shared by search and geocoding.
package com.amap.api.services.core;

import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class StandInPlaces {

    /** rCode of a search that could not read its place file (the SDK's "network failed" code). */
    public static final int CODE_FAILED = 27;

    private static final double EARTH_RADIUS_M = 6371000d;

    private static final ExecutorService WORKER = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "amap-standin-search");
        t.setDaemon(true);
        return t;
    });

    private StandInPlaces() {
    }

    public static final class Place {
        public final String name;
        public final String address;
        public final String type;
        public final double lat;
        public final double lng;
        public final String province;
        public final String city;
        public final String cityCode;
        public final String adCode;
        public final String district;

        Place(JSONObject o) throws JSONException {
            name = o.getString("name");
            address = o.optString("address", "");
            type = o.optString("type", "");
            lat = o.getDouble("lat");
            lng = o.getDouble("lng");
            province = o.optString("province", "");
            city = o.optString("city", "");
            cityCode = o.optString("cityCode", "");
            adCode = o.optString("adCode", "");
            district = o.optString("district", "");
        }

        public LatLonPoint point() {
            return new LatLonPoint(lat, lng);
        }

        /** Province, city (when not the same as the province), district and street address, e.g. "上海市黄浦区人民大道200号". */
        public String formatAddress() {
            StringBuilder sb = new StringBuilder(province);
            if (!city.equals(province)) {
                sb.append(city);
            }
            return sb.append(district).append(address).toString();
        }

        /**
         * True when city names this place's city ("上海" and "上海市" both do), its district, its city
         * code or its area code; an empty city matches every place.
         */
        public boolean inCity(String query) {
            if (query == null || query.trim().length() == 0) {
                return true;
            }
            String q = stripCitySuffix(query.trim());
            return q.equals(stripCitySuffix(city)) || query.trim().equals(district)
                    || query.trim().equals(cityCode) || query.trim().equals(adCode);
        }
    }

    /** Reads the place file: System property places.file, default stubs/server/data/places.json (relative to the working directory). */
    public static List<Place> load() throws IOException, JSONException {
        File file = new File(System.getProperty("places.file", "stubs/server/data/places.json"));
        String text = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
        JSONArray array = new JSONArray(text);
        List<Place> places = new ArrayList<Place>();
        for (int i = 0; i < array.length(); i++) {
            places.add(new Place(array.getJSONObject(i)));
        }
        return places;
    }

    /** Haversine distance in metres. */
    public static double distance(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2))
                * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 2 * EARTH_RADIUS_M * Math.asin(Math.min(1d, Math.sqrt(h)));
    }

    /** Runs work off the main thread. */
    public static void inBackground(Runnable work) {
        WORKER.execute(work);
    }

    /** Posts a callback to the main thread. */
    public static void onMain(Runnable callback) {
        new Handler(Looper.getMainLooper()).post(callback);
    }

    private static String stripCitySuffix(String s) {
        return s.endsWith("市") ? s.substring(0, s.length() - 1) : s;
    }
}
