// Stand-in server (see Server.java): the replies a route can give. A route returns the
// resultData (any Map/List), a Reply for a full envelope or raw bytes, or throws Reply.fail(...).
package standin;

import java.util.LinkedHashMap;
import java.util.Map;

public final class Reply {

    public static final String OK = "0";
    /** Any other failure the app just shows as the message. */
    public static final String ERROR = "10000";
    /** A wrong password (ModificationMyMsg reads it as "原密码不正确"). */
    public static final String WRONG_PASSWORD = "90000";
    /** The session (usercode / customer_id) is not valid: the app opens its log-in screen. */
    public static final String SESSION = "90002";

    /** Thrown by a route to answer with an error envelope. */
    public static final class Fail extends RuntimeException {
        public final String code;

        Fail(String code, String message) {
            super(message);
            this.code = code;
        }
    }

    final String code;
    final String message;
    final Object resultData;
    final byte[] bytes;
    final String contentType;
    final int status;

    private Reply(String code, String message, Object resultData, byte[] bytes, String contentType, int status) {
        this.code = code;
        this.message = message;
        this.resultData = resultData;
        this.bytes = bytes;
        this.contentType = contentType;
        this.status = status;
    }

    public static Reply ok(Object resultData, String message) {
        return new Reply(OK, message, resultData == null ? new LinkedHashMap<String, Object>() : resultData, null, null, 200);
    }

    public static Reply error(String code, String message) {
        return new Reply(code, message, new LinkedHashMap<String, Object>(), null, null, 200);
    }

    public static Reply bytes(byte[] bytes, String contentType) {
        return new Reply(OK, null, null, bytes, contentType, 200);
    }

    public static Reply notFound() {
        return new Reply("404", "not found", null, new byte[0], "text/plain", 404);
    }

    public static Fail fail(String message) {
        return new Fail(ERROR, message);
    }

    public static Fail fail(String code, String message) {
        return new Fail(code, message);
    }

    String envelope() {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("code", code);
        m.put("message", message);
        m.put("resultData", resultData);
        return Json.write(m);
    }
}
