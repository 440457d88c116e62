/*
 * Stand-in for the app's backend server (the URLs in com.belleren.baoyanghui.Constant), which
 * can't be had. A small JDK-only HTTP server on 127.0.0.1 that answers the app's form posts,
 * routed by request_content (see Routes), with the envelope the app reads:
 * {"code":"0","message":"...","resultData":...}; "90002" = session invalid. Its state starts from
 * stubs/server/data/*.json and lives in memory (see State).
 *
 * Settings: -Dserver.port (default 18080), -Dserver.data (default stubs/server/data).
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.Executors;

public final class Server {

    private static Server running;

    private final HttpServer http;
    private final State state;

    private Server(HttpServer http, State state) {
        this.http = http;
        this.state = state;
    }

    public static void main(String[] args) throws Exception {
        Server s = start(Integer.getInteger("server.port", 18080));
        System.out.println("stand-in server on http://127.0.0.1:" + s.port());
        Thread.currentThread().join();
    }

    /** Starts the server on 127.0.0.1:port; a second call returns the one already running. */
    public static synchronized Server start(int port) throws Exception {
        if (running != null) {
            return running;
        }
        State state = new State(new File(System.getProperty("server.data", "stubs/server/data")));
        Routes.registerAll();
        HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "standin-http");
            t.setDaemon(true);
            return t;
        }));
        Server s = new Server(http, state);
        http.createContext("/", s::handle);
        ChatSocket.start(http, state);
        // Started from a daemon thread so that its dispatcher thread is a daemon too: a test JVM
        // ends when its tests do (main() keeps the JVM alive itself).
        Thread starter = new Thread(http::start);
        starter.setDaemon(true);
        starter.start();
        starter.join();
        running = s;
        return s;
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public State state() {
        return state;
    }

    /** The last captcha the server "sent" to a mobile number or e-mail address, or null. */
    public static String lastCaptcha(String to) {
        synchronized (running.state) {
            return running.state.captchas.get(to);
        }
    }

    /** The last text the server "sent" to a mobile number or e-mail address, or null. */
    public static String lastSent(String to) {
        synchronized (running.state) {
            return running.state.sent.get(to);
        }
    }

    private void handle(HttpExchange ex) throws IOException {
        Reply reply;
        String name = null;
        try {
            Req req = Req.read(ex);
            name = req.str("request_content");
            Routes.Handler h = Routes.find(name, req.path);
            if (h == null) {
                System.err.println("standin: no route for " + ex.getRequestURI().getPath() + " " + req.params);
                reply = Reply.error(Reply.ERROR, "未知请求: " + name);
            } else {
                Object out;
                synchronized (state) {
                    out = h.handle(req, state);
                }
                reply = out instanceof Reply ? (Reply) out : Reply.ok(out, "成功");
            }
        } catch (Reply.Fail f) {
            reply = Reply.error(f.code, f.getMessage());
        } catch (Exception e) {
            System.err.println("standin: " + name + " failed");
            e.printStackTrace();
            reply = Reply.error(Reply.ERROR, "服务器错误: " + e);
        }
        byte[] body;
        String type;
        if (reply.bytes != null) {
            body = reply.bytes;
            type = reply.contentType;
        } else {
            body = reply.envelope().getBytes(StandardCharsets.UTF_8);
            type = "application/json; charset=UTF-8";
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(reply.status, body.length == 0 ? -1 : body.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(body);
        }
    }
}
