package com.belleren.baoyanghui;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import standin.State;

/**
 * Test helper for the messages and chat tests: a test's messages and sessions put into the
 * stand-in server, and the other side of a chat (a merchant on the chat socket).
 */
public final class ChatFixtures {

    private ChatFixtures() {
    }

    /** A message-centre message of the customer; the stored row. */
    public static Map<String, Object> addNotice(String customerId, String title, int status) {
        State st = Backend.state();
        synchronized (st) {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("id", st.nextId("customerMessages", "id"));
            m.put("customerId", customerId);
            m.put("msgTitle", title);
            m.put("msgContent", title + "的内容");
            m.put("status", (long) status);
            m.put("createdAt", "2015-07-01 10:00:00");
            st.list("customerMessages").add(m);
            return m;
        }
    }

    /**
     * A chat message from a peer (userType 1 merchant, 9 system) to the customer, with the
     * customer's session with that peer; the stored row. msgContent is as it goes on the wire.
     */
    public static Map<String, Object> addChat(String customerId, int peerType, String peerId, String msgContent, String time) {
        State st = Backend.state();
        synchronized (st) {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("id", st.nextId("chatMessages", "id"));
            m.put("senderId", Long.parseLong(peerId));
            m.put("senderType", (long) peerType);
            m.put("receiverId", Long.parseLong(customerId));
            m.put("userType", 0L);
            m.put("msgType", 0L);
            m.put("msgContent", msgContent);
            m.put("thumnail", "");
            m.put("status", 0L);
            m.put("createdAt", time);
            m.put("updatedAt", time);
            st.list("chatMessages").add(m);
            boolean found = false;
            for (Map<String, Object> s : st.findAll("chatSessions", "customerId", customerId)) {
                found |= State.str(s.get("peerType")).equals(String.valueOf(peerType))
                        && State.str(s.get("peerId")).equals(peerId);
            }
            if (!found) {
                Map<String, Object> s = new LinkedHashMap<>();
                s.put("id", st.nextId("chatSessions", "id"));
                s.put("customerId", customerId);
                s.put("peerType", String.valueOf(peerType));
                s.put("peerId", peerId);
                s.put("clearedTo", 0L);
                st.list("chatSessions").add(s);
            }
            return m;
        }
    }

    /** The chat messages between the customer and a peer, in the order they came. */
    public static List<Map<String, Object>> chats(String customerId, String peerId) {
        State st = Backend.state();
        synchronized (st) {
            List<Map<String, Object>> out = new java.util.ArrayList<>();
            for (Map<String, Object> m : st.list("chatMessages")) {
                String s = State.str(m.get("senderId"));
                String r = State.str(m.get("receiverId"));
                if ((s.equals(customerId) && r.equals(peerId)) || (s.equals(peerId) && r.equals(customerId))) {
                    out.add(new LinkedHashMap<>(m));
                }
            }
            return out;
        }
    }

    /** The chat service messages the server holds for a chat user ("m2"), in the order they came. */
    public static List<Map<String, Object>> heldFor(String to) {
        State st = Backend.state();
        synchronized (st) {
            return new java.util.ArrayList<>(st.findAll("easemobMessages", "to", to));
        }
    }

    /**
     * The other side of a chat (e.g. a merchant "m2") sends a text to a chat user through the chat
     * service's "messages" route (with the logged-in customer's token: the other side has none).
     */
    public static void send(String from, String to, String text) throws IOException {
        java.net.HttpURLConnection conn = (java.net.HttpURLConnection) new java.net.URL(
                System.getProperty("server.url", "http://127.0.0.1:18080") + "/easemob/messages").openConnection();
        conn.setDoOutput(true);
        conn.setRequestProperty("Authorization", "Bearer " + MyApplication.getInstance().getToken());
        conn.getOutputStream().write(("{\"target_type\":\"users\",\"target\":[\"" + to + "\"],\"from\":\"" + from
                + "\",\"msg\":{\"type\":\"txt\",\"msg\":\"" + text + "\"}}").getBytes(StandardCharsets.UTF_8));
        if (conn.getResponseCode() != 200) {
            throw new IOException("messages: " + conn.getResponseCode());
        }
    }

    /** The other side of a chat: a connection to the chat socket, logged in as a chat user. */
    public static final class Peer implements AutoCloseable {
        private final Socket socket;
        private final BufferedReader in;

        /** Logs in as senderId of senderType, with the customer's conversation open. */
        public Peer(int senderType, String senderId, String usercode, String openId, int openType) throws IOException {
            socket = new Socket(InetAddress.getLoopbackAddress(), Integer.getInteger("chat.port", 18081));
            socket.setSoTimeout(10000);
            in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
            send("{\"command\":0,\"usercode\":\"" + usercode + "\",\"message\":{\"senderId\":\"" + senderId
                    + "\",\"senderType\":\"" + senderType + "\",\"receiverId\":\"" + openId + "\",\"userType\":\""
                    + openType + "\"}}");
        }

        public void send(String line) throws IOException {
            OutputStream os = socket.getOutputStream();
            os.write((line + "\r\n").getBytes(StandardCharsets.UTF_8));
            os.flush();
        }

        /** The next frame the server sent to this side. */
        public String read() throws IOException {
            return in.readLine();
        }

        @Override
        public void close() throws IOException {
            socket.close();
        }
    }
}
