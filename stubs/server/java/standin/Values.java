// Stand-in server (see Server.java): small helpers the route classes share for the values they
// read and write: numbers and money, the time now, a page of a list, the rows of a field, a value
// of a query string, comma lists and places' "lat,lng".
package standin;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

final class Values {

    private Values() {
    }

    /** The value as a number (0 when absent or not a number). */
    static double number(Object v) {
        if (v instanceof Number) {
            return ((Number) v).doubleValue();
        }
        try {
            return Double.parseDouble(State.str(v).trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** A whole number field (0 when absent or not a number). */
    static long whole(Object v) {
        Object n = State.num(v == null ? null : State.str(v).trim());
        return n instanceof Long ? (Long) n : (long) number(v);
    }

    /** Rounded to cents, half up. */
    static double round2(double d) {
        return BigDecimal.valueOf(d).setScale(2, RoundingMode.HALF_UP).doubleValue();
    }

    /** An amount as text with two decimals. */
    static String money(double d) {
        return BigDecimal.valueOf(d).setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    static String one(double v) {
        return String.format(Locale.ROOT, "%.1f", v);
    }

    static SimpleDateFormat format() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
    }

    /** The time now, "yyyy-MM-dd HH:mm:ss". */
    static String now() {
        return format().format(new Date());
    }

    /** A page of rows (current_page_num from 1, page_size, defaultSize when not sent). */
    static <T> List<T> page(List<T> all, Req req, int defaultSize) {
        int size = Math.max(1, req.num("page_size", defaultSize));
        int from = (Math.max(1, req.num("current_page_num", 1)) - 1) * size;
        return from >= all.size() ? new ArrayList<>() : new ArrayList<>(all.subList(from, Math.min(all.size(), from + size)));
    }

    /** The rows of a list field (an empty list when it is none). */
    @SuppressWarnings("unchecked")
    static List<Map<String, Object>> rows(Object v) {
        return v instanceof List ? (List<Map<String, Object>>) v : new ArrayList<>();
    }

    /** The value of key in a query string ("?a=1&b=2"), or null. */
    static String queryValue(String query, String key) {
        if (query == null) {
            return null;
        }
        for (String pair : query.replaceFirst("^[?]", "").split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0 && pair.substring(0, eq).equals(key)) {
                return pair.substring(eq + 1).replace("\"", "");
            }
        }
        return null;
    }

    /** The value trimmed, "" for null. */
    static String blank(String s) {
        return s == null ? "" : s.trim();
    }

    /** The value trimmed, "" for null and for the text "null". */
    static String text(String v) {
        return v == null || v.trim().equals("null") ? "" : v.trim();
    }

    /** A comma list as a set, without blanks. */
    static Set<String> set(String v) {
        Set<String> out = new HashSet<>();
        for (String s : text(v).split(",")) {
            if (!s.trim().isEmpty()) {
                out.add(s.trim());
            }
        }
        return out;
    }

    static double[] latLng(String v) {
        try {
            String[] p = v.split(",");
            return new double[] { Double.parseDouble(p[0].trim()), Double.parseDouble(p[1].trim()) };
        } catch (Exception e) {
            return null;
        }
    }

    /** Metres from here to a "lat,lng" text (far away when it has none). */
    static double distance(double[] here, String gps) {
        double[] at = latLng(gps);
        if (at == null) {
            return Double.MAX_VALUE;
        }
        double dLat = Math.toRadians(at[0] - here[0]);
        double dLng = Math.toRadians(at[1] - here[1]);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(here[0]))
                * Math.cos(Math.toRadians(at[0])) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 2 * 6371000 * Math.asin(Math.min(1, Math.sqrt(a)));
    }
}
