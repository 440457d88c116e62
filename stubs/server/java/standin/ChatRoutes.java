// Stand-in server (see Server.java): routes of the messages and chat area: the message centre
// (Constant.MessageUrl: get_messages, read_message), the chat sessions
// (Constant.MessageSessionUrl: get_message_sessions, delete_message_session), a conversation's
// messages (Constant.MessageUrl: get_chat_messages; the messages themselves come in over the chat
// socket, see ChatSocket), the WeChat push of a help request (push_weixin_seek_help_message), the
// chat contacts' names and pictures (Constant.CommonsAccounts: get_user_icon_names), the chat
// password (Constant.CustomerChatAccounts: set_chat_password), and the chat service's REST side
// under "/easemob/" (com.easemob.chatuidemo.Constant.EASEMOB_UTL and the chat SDK stand-in:
// "token", "messages" and "chatfiles", answered in that service's own JSON, not in the envelope):
// it relays messages, holding each for its receiver until that chat user's phone fetches it.
// Chat files are kept with the file server's uploads (FileRoutes serves them). The service
// account (HomeRoutes) is a merchant.
//
// Data (stubs/server/data/chat.json):
//   customerMessages  the message centre: {id, customerId, msgTitle, msgContent, status (0 unread,
//                     1 read), createdAt}
//   chatMessages      every chat message: {id, senderId, senderType, receiverId, userType (the
//                     receiver's type), msgType (0 text: Base64 of the UTF-8 text, plain from the
//                     system; 1 image: the file name, with a Base64 thumnail; 2 coupon; 3
//                     booking), msgContent, thumnail, status (0 unread, 1 read), createdAt,
//                     updatedAt}. User types: 0 customer, 1 merchant, 2 technician, 9 system
//                     (id 0).
//   chatSessions      a customer's conversations: {id, customerId, peerType, peerId, clearedTo
//                     (messages up to this id were deleted with the session)}; made as messages
//                     come.
//   chatPeers         names and pictures of chat users that no other area's data names:
//                     {userType, userId, name, iconName}
//   easemobMessages   chat service messages: {id, customerId (whose token sent it), from, to,
//                     msg, createdAt, delivered (when the receiver fetched it)}
//   easemobFiles, weixinHelpPushes: what the app sent there.
package standin;

import com.sun.net.httpserver.HttpExchange;

import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import static standin.Routes.map;
import static standin.Routes.route;
import static standin.Values.page;

final class ChatRoutes {

    static void register() {
        // MyMessageActivity: the customer's messages, newest first, a page at a time:
        // {total, items:[{id, status, msgContent, msgTitle, createdAt}]}
        route("get_messages", (req, st) -> {
            Map<String, Object> c = st.customer(req, "user_id");
            List<Map<String, Object>> all = new ArrayList<>(st.findAll("customerMessages", "customerId", c.get("customerId")));
            all.sort((a, b) -> Long.compare(lng(b.get("id")), lng(a.get("id"))));
            List<Object> items = new ArrayList<>();
            for (Map<String, Object> m : page(all, req, 10)) {
                items.add(map("id", State.num(m.get("id")), "status", State.num(m.get("status")),
                        "msgContent", State.str(m.get("msgContent")), "msgTitle", State.str(m.get("msgTitle")),
                        "createdAt", State.str(m.get("createdAt"))));
            }
            return map("total", all.size(), "items", items);
        });

        // MyMessageActivity: MessageUrl/<id>, marks the customer's message read
        route("read_message", (req, st) -> {
            Map<String, Object> c = st.customer(req, "user_id");
            Map<String, Object> m = st.find("customerMessages", "id", req.need("message_id"));
            if (m == null || !State.str(m.get("customerId")).equals(State.str(c.get("customerId")))) {
                throw Reply.fail("消息不存在");
            }
            m.put("status", 1L);
            return map();
        });

        // ChatListActivity: the customer's conversations, newest first:
        // {total, items:[{id, senderId, senderType (the other side), userType (0), username,
        // placeName, iconName, unreadCount, lastMessage:{message}}]}
        route("get_message_sessions", (req, st) -> {
            Map<String, Object> c = st.customer(req, "user_id");
            String cid = State.str(c.get("customerId"));
            List<Object[]> found = new ArrayList<>();
            for (Map<String, Object> s : st.findAll("chatSessions", "customerId", cid)) {
                List<Map<String, Object>> msgs = conversation(st, cid, State.str(s.get("peerType")),
                        State.str(s.get("peerId")), lng(s.get("clearedTo")));
                if (!msgs.isEmpty()) {
                    found.add(new Object[] { s, msgs });
                }
            }
            found.sort((a, b) -> Long.compare(lastId(b), lastId(a)));
            List<Object> items = new ArrayList<>();
            for (Object[] f : page(found, req, 20)) {
                @SuppressWarnings("unchecked")
                Map<String, Object> s = (Map<String, Object>) f[0];
                @SuppressWarnings("unchecked")
                List<Map<String, Object>> msgs = (List<Map<String, Object>>) f[1];
                String peerType = State.str(s.get("peerType"));
                String peerId = State.str(s.get("peerId"));
                String[] peer = peer(st, peerType, peerId);
                int unread = 0;
                for (Map<String, Object> m : msgs) {
                    if (State.str(m.get("receiverId")).equals(cid) && State.str(m.get("userType")).equals("0")
                            && State.str(m.get("status")).equals("0")) {
                        unread++;
                    }
                }
                items.add(map("id", State.num(s.get("id")),
                        "senderId", State.num(peerId),
                        "senderType", State.num(peerType),
                        "userType", 0L,
                        "username", peer[0],
                        "placeName", peerType.equals("1") ? peer[0] : "",
                        "iconName", peer[1],
                        "unreadCount", unread,
                        "lastMessage", message(msgs.get(msgs.size() - 1))));
            }
            return map("total", found.size(), "items", items);
        });

        // ChatListAdapter: MessageSessionUrl/<id>, operate DELETE: the session and its messages
        // so far leave the customer's list (a later message brings the session back).
        route("delete_message_session", (req, st) -> {
            Map<String, Object> c = st.customer(req, "user_id");
            Map<String, Object> s = st.find("chatSessions", "id", req.need("session_id"));
            if (s == null || !State.str(s.get("customerId")).equals(State.str(c.get("customerId")))) {
                throw Reply.fail("会话不存在");
            }
            long last = 0;
            for (Map<String, Object> m : st.list("chatMessages")) {
                last = Math.max(last, lng(m.get("id")));
            }
            s.put("clearedTo", last);
            return map();
        });

        // SysMessageActivity: the conversation with another_user_id of another_user_type, oldest
        // first (page_size 0: all; status 0 as the app sends it: every message); the messages the
        // customer received in it become read. {items:[message]}
        route("get_chat_messages", (req, st) -> {
            Map<String, Object> c = st.customer(req, "user_id");
            String cid = State.str(c.get("customerId"));
            String peerType = req.need("another_user_type");
            String peerId = req.need("another_user_id");
            Map<String, Object> s = session(st, cid, peerType, peerId, false);
            List<Map<String, Object>> msgs = conversation(st, cid, peerType, peerId,
                    s == null ? 0 : lng(s.get("clearedTo")));
            int size = req.num("page_size", 0);
            if (size > 0) {
                msgs = page(msgs, req, size);
            }
            List<Object> items = new ArrayList<>();
            for (Map<String, Object> m : msgs) {
                if (State.str(m.get("receiverId")).equals(cid) && State.str(m.get("userType")).equals("0")) {
                    m.put("status", 1L);
                }
                items.add(message(m));
            }
            return map("items", items);
        });

        // HomeHelpChatDialog: a WeChat push of the help request to merchant_ids ("12,34"); the
        // app goes on only when the message is "成功".
        route("push_weixin_seek_help_message", (req, st) -> {
            List<Object> ids = new ArrayList<>();
            for (String id : req.need("merchant_ids").split(",")) {
                if (!id.trim().isEmpty()) {
                    ids.add(id.trim());
                }
            }
            st.list("weixinHelpPushes").add(map("merchantIds", ids, "createdAt", now()));
            return Reply.ok(map(), "成功");
        });

        // LoginChatTask, NewFriendsMsgActivity: names and pictures of chat users by id lists
        // (comma separated, without the c/m/t prefix): {items:[{username, nickname, iconName}]}
        route("get_user_icon_names", (req, st) -> {
            List<Object> items = new ArrayList<>();
            String[][] kinds = { { "customer_ids", "c", "0" }, { "merchant_ids", "m", "1" }, { "technician_ids", "t", "2" } };
            for (String[] k : kinds) {
                String ids = req.str(k[0]);
                if (ids == null) {
                    continue;
                }
                for (String id : ids.split(",")) {
                    id = id.trim();
                    if (id.isEmpty()) {
                        continue;
                    }
                    String[] peer = peer(st, k[2], id);
                    items.add(map("username", k[1] + id, "nickname", peer[0], "iconName", peer[1]));
                }
            }
            return map("items", items);
        });

        // LoginChatTask.setChatAccount: CustomerChatAccounts/<customerId>, the customer's chat
        // password (its chat user is "c" + customerId)
        route("set_chat_password", (req, st) -> {
            Map<String, Object> c = st.customer(req);
            c.put("easemobPassword", req.need("easemob_password"));
            return map();
        });
    }

    // ---- the chat service's REST side: EASEMOB_UTL = <server>/easemob/ ----

    /**
     * Answers <server>/easemob/token, messages (POST sends, GET fetches the held ones) and
     * chatfiles (see ChatSocket.start).
     */
    static void easemob(HttpExchange ex, State st) throws java.io.IOException {
        int status = 200;
        Object out;
        try {
            String path = ex.getRequestURI().getPath();
            String token = ex.getRequestHeaders().getFirst("Authorization");
            if (path.endsWith("/chatfiles")) {
                Req req = Req.read(ex);
                synchronized (st) {
                    out = chatfiles(req, token, st);
                }
            } else if (path.endsWith("/token")) {
                String body = new String(Req.readAll(ex.getRequestBody()), StandardCharsets.UTF_8);
                synchronized (st) {
                    out = token(body, st);
                }
            } else if (path.endsWith("/messages") && ex.getRequestMethod().equals("GET")) {
                synchronized (st) {
                    out = held(token, st);
                }
            } else if (path.endsWith("/messages")) {
                String body = new String(Req.readAll(ex.getRequestBody()), StandardCharsets.UTF_8);
                synchronized (st) {
                    out = messages(body, token, st);
                }
            } else {
                status = 404;
                out = map("error", "not_found");
            }
        } catch (Reply.Fail f) {
            status = f.code.equals(Reply.SESSION) ? 401 : 400;
            out = map("error", f.getMessage());
        } catch (Exception e) {
            e.printStackTrace();
            status = 400;
            out = map("error", "bad_request", "error_description", String.valueOf(e));
        }
        byte[] bytes = Json.write(out).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(bytes);
        }
    }

    /**
     * A message to chat users: {target_type:"users", target:[..], msg:{type:"txt", msg} or
     * {type:"audio", url, filename, length, secret} or {type:"img", url, filename, secret}, from};
     * held for each target; answers {data:{<target>:"success"}}.
     */
    @SuppressWarnings("unchecked")
    private static Object messages(String body, String token, State st) {
        Map<String, Object> c = bearer(token, st);
        Map<String, Object> m = (Map<String, Object>) Json.parse(body);
        Map<String, Object> msg = (Map<String, Object>) m.get("msg");
        List<Object> targets = (List<Object>) m.get("target");
        if (msg == null || targets == null) {
            throw Reply.fail("invalid_request");
        }
        String type = State.str(msg.get("type"));
        if (type.equals("txt") ? State.str(msg.get("msg")).isEmpty() : !type.equals("audio") && !type.equals("img")) {
            throw Reply.fail("invalid_message");
        }
        Map<String, Object> data = map();
        for (Object t : targets) {
            Map<String, Object> e = map("id", st.nextId("easemobMessages", "id"),
                    "customerId", c.get("customerId"),
                    "from", State.str(m.get("from")),
                    "to", State.str(t),
                    "msg", msg,
                    "createdAt", now());
            st.list("easemobMessages").add(e);
            data.put(State.str(t), "success");
        }
        return map("action", "post", "data", data, "timestamp", System.currentTimeMillis());
    }

    /**
     * The messages held for the bearer's chat user ("c" + customerId), oldest first, each handed
     * out once: {entities:[{id, from, to, msg}]}.
     */
    private static Object held(String token, State st) {
        String user = "c" + State.str(bearer(token, st).get("customerId"));
        List<Object> entities = new ArrayList<>();
        for (Map<String, Object> e : st.list("easemobMessages")) {
            if (State.str(e.get("to")).equals(user) && e.get("delivered") == null) {
                e.put("delivered", now());
                entities.add(map("id", State.str(e.get("id")), "from", e.get("from"), "to", user, "msg", e.get("msg")));
            }
        }
        return map("action", "get", "entities", entities);
    }

    /**
     * A chat user's log-in, {grant_type:"password", username:"c" + customerId, password (its chat
     * password)}: {access_token (the customer's), user:{username}}.
     */
    @SuppressWarnings("unchecked")
    private static Object token(String body, State st) {
        Map<String, Object> m = (Map<String, Object>) Json.parse(body);
        String user = State.str(m.get("username"));
        Map<String, Object> c = user.startsWith("c") ? st.find("customers", "customerId", user.substring(1)) : null;
        if (c == null || !State.str(c.get("easemobPassword")).equals(State.str(m.get("password")))) {
            throw Reply.fail("invalid_grant");
        }
        return map("access_token", c.get("accessToken"), "user", map("username", user));
    }

    /** A file for a chat message (multipart "file"): {entities:[{uuid, type, share-secret}]}. */
    private static Object chatfiles(Req req, String token, State st) {
        bearer(token, st);
        if (req.files.isEmpty()) {
            throw Reply.fail("no_file");
        }
        List<Object> entities = new ArrayList<>();
        for (Req.Part p : req.files) {
            String uuid = st.saveUpload(p.fileName, p.bytes);
            String secret = st.randomHex(8);
            st.list("easemobFiles").add(map("uuid", uuid, "secret", secret, "fileName", p.fileName));
            entities.add(map("uuid", uuid, "type", "chatfile", "share-secret", secret));
        }
        return map("action", "post", "entities", entities);
    }

    /** The customer whose access token (from the log-in) is "Bearer <token>"; otherwise 401. */
    private static Map<String, Object> bearer(String header, State st) {
        String token = header == null ? "" : header.replaceFirst("^Bearer\\s+", "").trim();
        Map<String, Object> c = token.isEmpty() ? null : st.find("customers", "accessToken", token);
        if (c == null) {
            throw Reply.fail(Reply.SESSION, "auth_bad_access_token");
        }
        return c;
    }

    // ---- shared with ChatSocket ----

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    /**
     * The messages between customer cid and the peer, oldest first, after clearedTo: sent by the
     * customer to the peer, or by the peer to the customer.
     */
    static List<Map<String, Object>> conversation(State st, String cid, String peerType, String peerId, long clearedTo) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> m : st.list("chatMessages")) {
            if (lng(m.get("id")) <= clearedTo) {
                continue;
            }
            boolean sent = State.str(m.get("senderType")).equals("0") && State.str(m.get("senderId")).equals(cid)
                    && State.str(m.get("userType")).equals(peerType) && State.str(m.get("receiverId")).equals(peerId);
            boolean received = State.str(m.get("senderType")).equals(peerType) && State.str(m.get("senderId")).equals(peerId)
                    && State.str(m.get("userType")).equals("0") && State.str(m.get("receiverId")).equals(cid);
            if (sent || received) {
                out.add(m);
            }
        }
        out.sort((a, b) -> Long.compare(lng(a.get("id")), lng(b.get("id"))));
        return out;
    }

    /** Customer cid's session with the peer; made when create is true and there is none. */
    static Map<String, Object> session(State st, String cid, String peerType, String peerId, boolean create) {
        for (Map<String, Object> s : st.findAll("chatSessions", "customerId", cid)) {
            if (State.str(s.get("peerType")).equals(peerType) && State.str(s.get("peerId")).equals(peerId)) {
                return s;
            }
        }
        if (!create) {
            return null;
        }
        Map<String, Object> s = map("id", st.nextId("chatSessions", "id"), "customerId", cid,
                "peerType", peerType, "peerId", peerId, "clearedTo", 0L);
        st.list("chatSessions").add(s);
        return s;
    }

    /** A stored chat message in the keys the app reads (ChatListInfo.getChatEntity, BackService). */
    static Map<String, Object> message(Map<String, Object> m) {
        return map("id", State.num(m.get("id")),
                "senderId", State.num(m.get("senderId")),
                "senderType", State.num(m.get("senderType")),
                "receiverId", State.num(m.get("receiverId")),
                "userType", State.num(m.get("userType")),
                "msgType", State.num(m.get("msgType")),
                "msgContent", State.str(m.get("msgContent")),
                "thumnail", State.str(m.get("thumnail")),
                "status", State.num(m.get("status")),
                "createdAt", State.str(m.get("createdAt")),
                "updatedAt", State.str(m.get("updatedAt")));
    }

    /**
     * {name, iconName} of a chat user: a customer, a merchant (the service account, or a merchant
     * place of the stores data), a technician, the system, or one in chatPeers; "" when unknown.
     */
    static String[] peer(State st, String type, String id) {
        if (type.equals("9")) {
            return new String[] { "系统消息", "" };
        }
        if (type.equals("0")) {
            Map<String, Object> c = st.find("customers", "customerId", id);
            if (c != null) {
                String name = State.str(c.get("name"));
                return new String[] { name.isEmpty() ? State.str(c.get("userId")) : name, State.str(c.get("iconName")) };
            }
        } else if (type.equals("1")) {
            Map<String, Object> service = st.obj("serviceAccount");
            if (State.str(service.get("serviceAccount")).equals(id)) {
                return new String[] { State.str(service.get("placeName")), State.str(service.get("iconName")) };
            }
            Map<String, Object> p = st.find("merchantPlaces", "merchantId", id);
            if (p != null) {
                String icon = State.str(p.get("iconName"));
                return new String[] { State.str(p.get("placeName")), icon.isEmpty() ? State.str(p.get("imageName")) : icon };
            }
        } else if (type.equals("2")) {
            Map<String, Object> t = st.find("technicians", "technicianId", id);
            if (t != null) {
                String name = State.str(t.get("realname"));
                return new String[] { name.isEmpty() ? State.str(t.get("nickname")) : name, State.str(t.get("iconName")) };
            }
        }
        for (Map<String, Object> p : st.list("chatPeers")) {
            if (State.str(p.get("userType")).equals(type) && State.str(p.get("userId")).equals(id)) {
                return new String[] { State.str(p.get("name")), State.str(p.get("iconName")) };
            }
        }
        return new String[] { "", "" };
    }

    private static long lastId(Object[] found) {
        @SuppressWarnings("unchecked")
        List<Map<String, Object>> msgs = (List<Map<String, Object>>) found[1];
        return lng(msgs.get(msgs.size() - 1).get("id"));
    }

    /** The value as a whole number (0 when it is none). */
    static long lng(Object v) {
        try {
            return Long.parseLong(State.str(v));
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
