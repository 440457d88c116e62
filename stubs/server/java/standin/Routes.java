// Stand-in server (see Server.java): the route registry. Requests are routed by the form field
// request_content, or by a path prefix when a request carries no request_content. Each area
// registers its routes in its own class, listed in registerAll().
package standin;

import java.util.LinkedHashMap;
import java.util.Map;

public final class Routes {

    public interface Handler {
        /** Returns the resultData (Map/List/null) for a "0" reply, or a Reply. */
        Object handle(Req req, State st) throws Exception;
    }

    private static final Map<String, Handler> byName = new LinkedHashMap<>();
    private static final Map<String, Handler> byPath = new LinkedHashMap<>();

    private Routes() {
    }

    /** Adds an area's routes: one line per area class. */
    static synchronized void registerAll() {
        if (!byName.isEmpty()) {
            return;
        }
        FileRoutes.register();
        StartRoutes.register();
        AccountRoutes.register();
        HomeRoutes.register();
        CarRoutes.register();
        PartRoutes.register();
        StoreRoutes.register();
        ChatRoutes.register();
        CouponRoutes.register();
        MoneyRoutes.register();
        ServiceRoutes.register();
    }

    /** The route for request_content=name, whatever operate is. */
    public static void route(String name, Handler h) {
        byName.put(name, h);
    }

    /** The route for requests without request_content whose path starts with prefix. */
    public static void path(String prefix, Handler h) {
        byPath.put(prefix, h);
    }

    static Handler find(String name, String path) {
        if (name != null) {
            return byName.get(name);
        }
        for (Map.Entry<String, Handler> e : byPath.entrySet()) {
            if (path.startsWith(e.getKey())) {
                return e.getValue();
            }
        }
        return null;
    }

    /** A map from alternating keys and values, for building resultData. */
    public static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i + 1 < kv.length; i += 2) {
            m.put((String) kv[i], kv[i + 1]);
        }
        return m;
    }
}
