// Stand-in server (see Server.java): its in-memory state. It starts from the data files in
// stubs/server/data (data.json first, then every other *.json object there, merged by top-level key:
// lists are appended, objects merged) and changes as requests arrive. Files come from
// data/files/ and from uploads (kept in memory).
package standin;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class State {

    final File dataDir;
    final Map<String, Object> data = new LinkedHashMap<>();
    /** usercode -> customerId */
    final Map<String, String> sessions = new HashMap<>();
    /** mobile or e-mail address -> last captcha sent there */
    final Map<String, String> captchas = new HashMap<>();
    /** mobile or e-mail address -> last text sent there (captchas, new passwords) */
    final Map<String, String> sent = new HashMap<>();
    final Map<String, byte[]> uploads = new HashMap<>();
    private final SecureRandom random = new SecureRandom();
    private int uploadCount;

    @SuppressWarnings("unchecked")
    State(File dataDir) throws Exception {
        this.dataDir = dataDir;
        File[] jsons = dataDir.listFiles((d, n) -> n.endsWith(".json"));
        if (jsons == null) {
            throw new IllegalStateException("no data directory: " + dataDir.getAbsolutePath());
        }
        Arrays.sort(jsons, (a, b) -> a.getName().equals("data.json") ? -1
                : b.getName().equals("data.json") ? 1 : a.getName().compareTo(b.getName()));
        for (File f : jsons) {
            Object top = Json.parse(new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8));
            if (!(top instanceof Map)) {
                continue; // not server data (e.g. the map stand-in's place list)
            }
            Map<String, Object> m = (Map<String, Object>) top;
            for (Map.Entry<String, Object> e : m.entrySet()) {
                Object old = data.get(e.getKey());
                if (old instanceof List && e.getValue() instanceof List) {
                    ((List<Object>) old).addAll((List<Object>) e.getValue());
                } else if (old instanceof Map && e.getValue() instanceof Map) {
                    ((Map<String, Object>) old).putAll((Map<String, Object>) e.getValue());
                } else {
                    data.put(e.getKey(), e.getValue());
                }
            }
        }
    }

    /** The list under a top-level key (created empty when absent). */
    @SuppressWarnings("unchecked")
    public List<Map<String, Object>> list(String key) {
        Object v = data.get(key);
        if (!(v instanceof List)) {
            v = new ArrayList<Map<String, Object>>();
            data.put(key, v);
        }
        return (List<Map<String, Object>>) v;
    }

    /** The object under a top-level key (created empty when absent). */
    @SuppressWarnings("unchecked")
    public Map<String, Object> obj(String key) {
        Object v = data.get(key);
        if (!(v instanceof Map)) {
            v = new LinkedHashMap<String, Object>();
            data.put(key, v);
        }
        return (Map<String, Object>) v;
    }

    /** The first row of list key whose field equals value (compared as text), or null. */
    public Map<String, Object> find(String key, String field, Object value) {
        for (Map<String, Object> row : list(key)) {
            if (value != null && str(row.get(field)).equals(str(value))) {
                return row;
            }
        }
        return null;
    }

    /** Every row of list key whose field equals value (compared as text). */
    public List<Map<String, Object>> findAll(String key, String field, Object value) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> row : list(key)) {
            if (value != null && str(row.get(field)).equals(str(value))) {
                out.add(row);
            }
        }
        return out;
    }

    /** One more than the largest numeric idField in list key. */
    public long nextId(String key, String idField) {
        long max = 0;
        for (Map<String, Object> row : list(key)) {
            try {
                max = Math.max(max, Long.parseLong(str(row.get(idField))));
            } catch (NumberFormatException e) {
                // ids that are not numbers do not count
            }
        }
        return max + 1;
    }

    /**
     * The customer of the request's session: its usercode must be a live session and its
     * idField (normally customer_id), when sent, must be that session's customer. Otherwise the
     * request ends with code 90002.
     */
    public Map<String, Object> customer(Req req, String idField) {
        Map<String, Object> c = sessionCustomer(req, idField);
        if (c == null) {
            throw Reply.fail(Reply.SESSION, "登录已失效，请重新登录");
        }
        return c;
    }

    public Map<String, Object> customer(Req req) {
        return customer(req, "customer_id");
    }

    /** The customer as customer(req) checks it, or null (a guest) where that would fail. */
    public Map<String, Object> optCustomer(Req req) {
        return sessionCustomer(req, "customer_id");
    }

    private Map<String, Object> sessionCustomer(Req req, String idField) {
        String cid = sessions.get(req.str("usercode"));
        String sentId = req.str(idField);
        if (cid == null || (sentId != null && !sentId.equals(cid))) {
            return null;
        }
        return find("customers", "customerId", cid);
    }

    /** Starts a new session for the customer (ending its earlier one) and returns the usercode. */
    public String login(Map<String, Object> customer) {
        String cid = str(customer.get("customerId"));
        sessions.values().removeIf(cid::equals);
        String usercode = randomHex(16);
        sessions.put(usercode, cid);
        customer.put("accessToken", randomHex(16));
        return usercode;
    }

    /** "Sends" a 6-digit captcha to a mobile or e-mail address and records it. */
    public String sendCaptcha(String to) {
        String code = digits(6);
        captchas.put(to, code);
        sent.put(to, "验证码：" + code);
        return code;
    }

    /** True when captcha is the last one sent to the address; a matching captcha is used up. */
    public boolean useCaptcha(String to, String captcha) {
        if (captcha == null || !captcha.equalsIgnoreCase(captchas.get(to))) {
            return false;
        }
        captchas.remove(to);
        return true;
    }

    public String digits(int n) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            sb.append(random.nextInt(10));
        }
        return sb.toString();
    }

    public String randomHex(int bytes) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < bytes; i++) {
            sb.append(String.format("%02x", random.nextInt(256)));
        }
        return sb.toString();
    }

    /** A seeded (data/files/) or uploaded file, or null. */
    public byte[] file(String name) throws Exception {
        if (name == null || name.contains("/") || name.contains("\\") || name.startsWith(".")) {
            return null;
        }
        byte[] up = uploads.get(name);
        if (up != null) {
            return up;
        }
        File f = new File(new File(dataDir, "files"), name);
        return f.isFile() ? Files.readAllBytes(f.toPath()) : null;
    }

    /** Keeps an uploaded file and returns the name it is served under. */
    public String saveUpload(String originalName, byte[] bytes) {
        String ext = "";
        int dot = originalName == null ? -1 : originalName.lastIndexOf('.');
        if (dot >= 0) {
            ext = originalName.substring(dot).replaceAll("[^A-Za-z0-9.]", "");
        }
        String name = "upload" + (++uploadCount) + "_" + randomHex(4) + ext;
        uploads.put(name, bytes);
        return name;
    }

    /** The value as text ("" for null; whole numbers without ".0"). */
    public static String str(Object v) {
        if (v == null) {
            return "";
        }
        if (v instanceof Double && (Double) v == Math.rint((Double) v)) {
            return String.valueOf(((Double) v).longValue());
        }
        return v.toString();
    }

    /** The value as a JSON number when it is a whole number, else as it is. */
    public static Object num(Object v) {
        try {
            return Long.parseLong(str(v));
        } catch (NumberFormatException e) {
            return v;
        }
    }
}
