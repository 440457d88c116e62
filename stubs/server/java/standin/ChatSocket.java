// Stand-in server (see Server.java): the app's chat socket server, which BackService connects to
// (its host and port are the settings chat.host and chat.port), on 127.0.0.1, port chat.port
// (default 18081). start() also adds the chat service's REST side ("/easemob/", see ChatRoutes)
// to the HTTP server.
//
// The protocol is JSON, one object per line each way. From a client:
//   {"command":0,"usercode":..,"message":{"senderId","senderType","receiverId","userType"}}
//       log-in as senderId of senderType (0 customer: usercode must be that customer's session;
//       1 merchant, 2 technician: taken as they are, this is their side of the stand-in), with
//       the conversation it has open (receiverId of userType). A later log-in of the same user
//       sends {"command":98} (kicked off) to the earlier connection and closes it. A customer
//       without a valid session gets {"command":99,"message":..} and is closed.
//   {"command":-1}  heartbeat, answered with {"command":-1}.
//   {"id":<client's id>,"command":1,"usercode":..,"message":{"senderId","senderType",
//    "receiverId","userType","msgType","msgContent","thumnail"}}
//       a message from the logged-in user. It is stored (ChatRoutes' chatMessages) and
//       acknowledged with {"command":-1,"id":<client's id>,"serverTime":"yyyy-MM-dd HH:mm:ss",
//       "messageId":<its id>}; a receiver that is connected gets {"command":1,"message":{id,
//       createdAt, msgType, receiverId, senderId, senderType, status, updatedAt, userType,
//       msgContent, thumnail}} (read at once when it has that conversation open). A message that
//       can't be taken (not logged in, not its own, session ended, empty, to the system) gets
//       {"command":99,"id":<client's id>,"message":<why>}.
// The client reads each frame in one read, so frames to one connection are written one at a
// time with a short pause after each.
package standin;

import com.sun.net.httpserver.HttpServer;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import static standin.Routes.map;

public final class ChatSocket {

    private static ServerSocket server;

    /** Logged-in connections by "<userType>_<userId>". */
    private static final Map<String, Conn> online = new HashMap<>();

    private ChatSocket() {
    }

    /** Starts the chat socket server (once) and adds "/easemob/" to the HTTP server. */
    public static synchronized void start(HttpServer http, State state) throws IOException {
        http.createContext("/easemob/", ex -> ChatRoutes.easemob(ex, state));
        if (server != null) {
            return;
        }
        server = new ServerSocket(Integer.getInteger("chat.port", 18081), 50, InetAddress.getLoopbackAddress());
        Thread accept = new Thread(() -> {
            while (true) {
                try {
                    Socket s = server.accept();
                    Conn c = new Conn(s, state);
                    Thread t = new Thread(c::run, "standin-chat");
                    t.setDaemon(true);
                    t.start();
                } catch (IOException e) {
                    return;
                }
            }
        }, "standin-chat-accept");
        accept.setDaemon(true);
        accept.start();
    }

    /** The port it listens on. */
    public static int port() {
        return server.getLocalPort();
    }

    private static final class Conn {
        final Socket socket;
        final State st;
        String key;
        String userType;
        String userId;
        String openType = "";
        String openId = "";

        Conn(Socket socket, State st) {
            this.socket = socket;
            this.st = st;
        }

        void run() {
            try {
                BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
                String line;
                while ((line = in.readLine()) != null) {
                    line = line.trim();
                    if (!line.isEmpty()) {
                        handle(line);
                    }
                }
            } catch (IOException e) {
                // the client went away
            } finally {
                close();
            }
        }

        @SuppressWarnings("unchecked")
        void handle(String line) throws IOException {
            Map<String, Object> frame;
            try {
                frame = (Map<String, Object>) Json.parse(line);
            } catch (Exception e) {
                return;
            }
            String command = State.str(frame.get("command"));
            Map<String, Object> msg = frame.get("message") instanceof Map ? (Map<String, Object>) frame.get("message") : map();
            if (command.equals("-1")) {
                send(map("command", -1L));
            } else if (command.equals("0")) {
                login(frame, msg);
            } else if (command.equals("1")) {
                message(frame, msg);
            }
        }

        void login(Map<String, Object> frame, Map<String, Object> msg) throws IOException {
            String type = State.str(msg.get("senderType"));
            String id = State.str(msg.get("senderId"));
            if (type.isEmpty()) {
                type = "0";
            }
            if (!valid(type, id, State.str(frame.get("usercode")))) {
                send(map("command", 99L, "message", "登录已失效，请重新登录"));
                close();
                return;
            }
            Conn earlier;
            synchronized (online) {
                if (key != null && online.get(key) == this) {
                    online.remove(key);
                }
                userType = type;
                userId = id;
                openType = State.str(msg.get("userType"));
                openId = State.str(msg.get("receiverId"));
                key = type + "_" + id;
                earlier = online.put(key, this);
            }
            if (earlier != null && earlier != this) {
                earlier.send(map("command", 98L));
                earlier.close();
            }
        }

        void message(Map<String, Object> frame, Map<String, Object> msg) throws IOException {
            String localId = State.str(frame.get("id"));
            String why = null;
            Map<String, Object> stored = null;
            Conn receiver = null;
            synchronized (st) {
                String senderType = State.str(msg.get("senderType"));
                String senderId = State.str(msg.get("senderId"));
                String receiverType = State.str(msg.get("userType"));
                String receiverId = State.str(msg.get("receiverId"));
                if (key == null) {
                    why = "未登录";
                } else if (!senderType.equals(userType) || !senderId.equals(userId)) {
                    why = "发送者不正确";
                } else if (!valid(userType, userId, State.str(frame.get("usercode")))) {
                    why = "登录已失效，请重新登录";
                } else if (State.str(msg.get("msgContent")).trim().isEmpty()) {
                    why = "消息内容为空";
                } else if (receiverType.equals("9") || receiverId.isEmpty()) {
                    why = "不能给系统发消息";
                } else {
                    String now = ChatRoutes.now();
                    stored = map("id", st.nextId("chatMessages", "id"),
                            "senderId", senderId, "senderType", senderType,
                            "receiverId", receiverId, "userType", receiverType,
                            "msgType", State.num(State.str(msg.get("msgType")).isEmpty() ? "0" : msg.get("msgType")),
                            "msgContent", State.str(msg.get("msgContent")),
                            "thumnail", State.str(msg.get("thumnail")),
                            "status", 0L, "createdAt", now, "updatedAt", now);
                    st.list("chatMessages").add(stored);
                    if (senderType.equals("0")) {
                        ChatRoutes.session(st, senderId, receiverType, receiverId, true);
                    }
                    if (receiverType.equals("0")) {
                        ChatRoutes.session(st, receiverId, senderType, senderId, true);
                    }
                    synchronized (online) {
                        receiver = online.get(receiverType + "_" + receiverId);
                    }
                    if (receiver != null && receiver.openType.equals(senderType) && receiver.openId.equals(senderId)) {
                        stored.put("status", 1L);
                    }
                }
            }
            if (why != null) {
                send(map("command", 99L, "id", localId, "message", why));
                return;
            }
            send(map("command", -1L, "id", localId, "serverTime", stored.get("createdAt"), "messageId", stored.get("id")));
            if (receiver != null) {
                Map<String, Object> out;
                synchronized (st) {
                    out = ChatRoutes.message(stored);
                }
                try {
                    receiver.send(map("command", 1L, "message", out));
                } catch (IOException e) {
                    receiver.close();
                }
            }
        }

        /** A customer needs its live session; other user types are taken as they are. */
        private boolean valid(String type, String id, String usercode) {
            if (!type.equals("0")) {
                return !id.isEmpty();
            }
            synchronized (st) {
                return !id.isEmpty() && id.equals(st.sessions.get(usercode));
            }
        }

        synchronized void send(Map<String, Object> frame) throws IOException {
            OutputStream os = socket.getOutputStream();
            os.write((Json.write(frame) + "\r\n").getBytes(StandardCharsets.UTF_8));
            os.flush();
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }

        void close() {
            synchronized (online) {
                if (key != null && online.get(key) == this) {
                    online.remove(key);
                }
            }
            try {
                socket.close();
            } catch (IOException e) {
                // already closed
            }
        }
    }
}
