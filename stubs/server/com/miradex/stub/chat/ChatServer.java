/*
 * Stand-in for the app's chat server (replacement server, stubs/): the WebSocket peer that
 * NetConnection/NetManager talk to at wss://<chatUrl>:<chatPort>. wss on 127.0.0.1, with the JVM's default
 * SSL context (the certificate in stubs/server/localhost.p12, javax.net.ssl.keyStore in the pom).
 *
 * It authenticates the users the backend replacement knows (BackendState: queue name, registration
 * id and the secret key the app signs its "auth" frame with), then relays the app's frames between
 * the connected users: it answers each tracked frame with the reply the sender waits for ("r", "sr"),
 * forwards it to the addressee with a server id and time, turns the addressee's acks ("ad") into
 * delivered ("sd") and seen ("sa") notices for the original sender, and answers online status ("os")
 * and friend data ("fd") questions. Frames for a user who is not connected are stored and handed
 * over after that user authenticates.
 */
package com.miradex.stub.chat;

import com.miradex.stub.backend.BackendState;

import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.DefaultSSLWebSocketServerFactory;
import org.java_websocket.server.WebSocketServer;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;
import javax.net.ssl.SSLContext;

public class ChatServer extends WebSocketServer {

    /** Auth refusal codes the app knows: 104 credential mismatch. */
    static final int CREDENTIAL_MISMATCH = 104;

    private volatile BackendState state;
    private final Map<WebSocket, String> sessions = new ConcurrentHashMap<>();
    private final Map<String, WebSocket> online = new ConcurrentHashMap<>();
    /** Frames waiting for a user who is not connected, in arrival order. */
    public final Map<String, List<JSONObject>> stored = new ConcurrentHashMap<>();
    /** Last time each user was connected (epoch ms), for "os" answers. */
    public final Map<String, Long> lastSeen = new ConcurrentHashMap<>();
    /** Every frame the server received, in order, with the sender's queue name under "_from". */
    public final List<JSONObject> received = new CopyOnWriteArrayList<>();
    /** The block message ("b"/"u") of each relayed "bu" frame, by client id, for its delivery notice. */
    private final Map<String, String> blockTexts = new ConcurrentHashMap<>();
    private final AtomicLong serverIds = new AtomicLong(1000);

    public ChatServer(BackendState state, int port) throws GeneralSecurityException {
        super(new InetSocketAddress("127.0.0.1", port));
        this.state = state;
        setReuseAddr(true);
        setWebSocketFactory(new DefaultSSLWebSocketServerFactory(SSLContext.getDefault()));
    }

    /** Starts and waits until the port is bound. */
    public ChatServer startAndWait() throws InterruptedException {
        start();
        synchronized (this) {
            long end = System.currentTimeMillis() + 5000;
            while (!started && System.currentTimeMillis() < end) wait(100);
        }
        return this;
    }

    private volatile boolean started;

    public int boundPort() {
        return getPort();
    }

    /** The chat URL setting the app takes: the host, without the scheme (the app adds "wss://") and port. */
    public String chatUrl() {
        return "127.0.0.1";
    }

    /** Users are looked up in this backend state from now on. */
    public void useState(BackendState state) {
        this.state = state;
    }

    public boolean isOnline(String queueName) {
        return online.containsKey(queueName);
    }

    @Override
    public void onStart() {
        synchronized (this) {
            started = true;
            notifyAll();
        }
    }

    @Override
    public void onOpen(WebSocket conn, ClientHandshake handshake) {
    }

    @Override
    public void onClose(WebSocket conn, int code, String reason, boolean remote) {
        String user = sessions.remove(conn);
        if (user != null && online.get(user) == conn) {
            online.remove(user);
            lastSeen.put(user, System.currentTimeMillis());
        }
    }

    @Override
    public void onError(WebSocket conn, Exception ex) {
        if (conn != null) onClose(conn, 0, String.valueOf(ex), false);
    }

    @Override
    public void onMessage(WebSocket conn, String message) {
        try {
            JSONObject frame = new JSONObject(message);
            String type = frame.optString("t", null);
            if ("auth".equals(type)) {
                authenticate(conn, frame);
                return;
            }
            String from = sessions.get(conn);
            if (from == null || type == null) return; // not authenticated: frames are ignored
            JSONObject copy = new JSONObject(message);
            copy.put("_from", from);
            received.add(copy);
            frame.put("fr", from);
            switch (type) {
                case "m":
                case "sf":
                case "bu":
                    relay(conn, from, frame, type);
                    break;
                case "sa":
                    seen(conn, from, frame);
                    break;
                case "ad":
                    acks(from, frame);
                    break;
                case "ts":
                    deliver(frame.optString("to"), frame);
                    break;
                case "os":
                    onlineStatus(conn, frame);
                    break;
                case "fd":
                    friendData(conn, frame);
                    break;
                default:
                    break;
            }
        } catch (JSONException e) {
            // not a frame of the protocol
        }
    }

    /**
     * Accepts a known user whose "h" is "<ms>:<hex HmacSHA256(secret key, ms + "auth" + fr + i)>";
     * then hands over what was stored for the user.
     */
    private void authenticate(WebSocket conn, JSONObject frame) throws JSONException {
        String user = frame.optString("fr", null);
        BackendState.User known = state.userByQueue(user);
        boolean ok = known != null && signed(known, frame);
        JSONObject reply = new JSONObject().put("t", "auth");
        if (!ok) {
            reply.put("s", "r").put("m", new JSONObject().put("e", CREDENTIAL_MISMATCH));
            conn.send(reply.toString());
            return;
        }
        sessions.put(conn, user);
        WebSocket previous = online.put(user, conn);
        if (previous != null && previous != conn) sessions.remove(previous);
        conn.send(reply.put("s", "a").toString());
        List<JSONObject> waiting = stored.remove(user);
        if (waiting != null) {
            for (JSONObject f : waiting) conn.send(f.toString());
        }
    }

    private boolean signed(BackendState.User user, JSONObject frame) {
        String h = frame.optString("h", "");
        int colon = h.indexOf(':');
        if (colon <= 0 || user.secretKey == null) return false;
        String time = h.substring(0, colon);
        String content = time + "auth" + frame.optString("fr") + frame.optString("i");
        return h.substring(colon + 1).equals(hmacHex(user.secretKey, content))
                && (user.registrationId == null || user.registrationId.equals(frame.optString("i")));
    }

    public static String hmacHex(String key, String content) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            StringBuilder hex = new StringBuilder();
            for (byte b : mac.doFinal(content.getBytes(StandardCharsets.UTF_8))) {
                hex.append(Integer.toString((b & 0xff) + 0x100, 16).substring(1));
            }
            return hex.toString();
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * A text, file or block frame: the sender gets "r" with the server id and time (for a block
     * also its kind "bu" and text); the addressee gets the frame with them.
     */
    private void relay(WebSocket conn, String from, JSONObject frame, String type) throws JSONException {
        String to = frame.optString("to");
        String sc = String.valueOf(serverIds.incrementAndGet());
        long ts = System.currentTimeMillis();
        JSONObject reply = new JSONObject().put("t", "r").put("c", frame.optString("c")).put("sc", sc)
                .put("ts", ts).put("to", to);
        if ("bu".equals(type)) {
            reply.put("st", "bu").put("m", frame.optString("m"));
            blockTexts.put(frame.optString("c"), frame.optString("m"));
        }
        conn.send(reply.toString());
        frame.put("sc", sc).put("ts", ts);
        frame.remove("rt");
        deliver(to, frame);
    }

    /**
     * A seen receipt for a message of the addressee: the reader gets "sr", the writer "sa".
     */
    private void seen(WebSocket conn, String from, JSONObject frame) throws JSONException {
        conn.send(new JSONObject().put("t", "sr").put("c", frame.optString("c"))
                .put("sc", frame.optString("sc")).put("m", "seen").toString());
        String writer = frame.optString("to");
        deliver(writer, new JSONObject().put("t", "sa").put("c", frame.optString("c"))
                .put("sc", frame.optString("sc")).put("to", writer).put("fr", from).put("m", "seen"));
    }

    /**
     * Acks of received frames. An ack of a text, file or block (item "fr" is its writer) becomes a
     * delivered notice "sd" for the writer, and with "m":"seen" (read at once) also a seen notice.
     * Acks of notices ("sd", "sa") end there.
     */
    private void acks(String from, JSONObject frame) throws JSONException {
        JSONArray items = frame.optJSONArray("d");
        if (items == null) return;
        for (int i = 0; i < items.length(); i++) {
            JSONObject item = items.getJSONObject(i);
            String kind = item.optString("t");
            if ("sd".equals(kind) || "sa".equals(kind)) continue;
            String writer = item.optString("fr");
            String c = item.optString("c");
            String blockText = blockTexts.remove(c);
            JSONObject m = new JSONObject().put("v", blockText != null ? blockText : kind)
                    .put("rt", blockText != null ? "bu" : kind);
            deliver(writer, new JSONObject().put("t", "sd").put("c", c).put("sc", item.optString("sc"))
                    .put("to", writer).put("fr", from).put("m", m));
            if ("seen".equals(item.optString("m"))) {
                deliver(writer, new JSONObject().put("t", "sa").put("c", c).put("sc", item.optString("sc"))
                        .put("to", writer).put("fr", from).put("m", "seen"));
            }
        }
    }

    /** "online" for a connected user, else the last time seen (epoch ms), or nothing known. */
    private void onlineStatus(WebSocket conn, JSONObject frame) throws JSONException {
        String who = frame.optString("to");
        JSONObject reply = new JSONObject().put("t", "os").put("to", who);
        if (online.containsKey(who)) reply.put("d", "online");
        else if (lastSeen.containsKey(who)) reply.put("d", String.valueOf(lastSeen.get(who)));
        else reply.put("d", "offline");
        conn.send(reply.toString());
    }

    /** Name and registration of a user the asker got a message from. */
    private void friendData(WebSocket conn, JSONObject frame) throws JSONException {
        BackendState.User user = state.userByQueue(frame.optString("to"));
        if (user == null) return;
        conn.send(new JSONObject().put("t", "fd").put("d", new JSONObject()
                .put("n", user.contactName).put("i", user.registrationId).put("rt", user.registrationType)
                .put("q", user.queueName).put("up", "a")).toString());
    }

    /** Sends now to a connected user, or keeps the frame until the user authenticates. */
    private void deliver(String to, JSONObject frame) {
        if (to == null || to.isEmpty()) return;
        WebSocket conn = online.get(to);
        if (conn != null && conn.isOpen()) {
            conn.send(frame.toString());
        } else {
            stored.computeIfAbsent(to, k -> new CopyOnWriteArrayList<>()).add(frame);
        }
    }
}
