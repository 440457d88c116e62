package standin;

import java.nio.charset.StandardCharsets;

/**
 * Test helper: a request whose answer the app can't read (its Content-Type names a charset that
 * can't exist), so that the app's request utility hands back null, as when the network fails.
 */
public final class Outage {

    private Outage() {
    }

    /** Runs steps while requests with this request_content get such an answer. */
    public static void of(String requestContent, Runnable steps) {
        Routes.Handler answer = Routes.find(requestContent, null);
        Routes.route(requestContent, (req, st) -> Reply.bytes("{}".getBytes(StandardCharsets.UTF_8), "application/json; charset=*"));
        try {
            steps.run();
        } finally {
            Routes.route(requestContent, answer);
        }
    }
}
