/*
 * Provides the shared set-up for the chat tests: resetting the static singletons the app keeps
 * between tests, starting the backend replacement and registering the app as ME in its
 * preferences, adding friend rows, connecting the app to the chat server, and a Peer websocket
 * client that acts as a second user. Tests call resetAppStatics first, then startRegistered,
 * addFriend and connectApp, and create a Peer last; a Peer needs the chat server running and its
 * user entered in backend state through user. waitFor is the common polling loop, and hmacHex
 * produces the signature format that Peer's auth frame sends and ChatRulesTest checks.
 */
package com.miradex.message;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Looper;

import com.miradex.bot.control.BotControl;
import com.miradex.bot.data.provider.BotProvider;
import com.miradex.layer.api.ApiConstant;
import com.miradex.layer.api.manager.ConnectionManager;
import com.miradex.layer.api.manager.NetManager;
import com.miradex.message.control.MessageControl;
import com.miradex.message.data.model.Self;
import com.miradex.security.SecureProcessor;
import com.miradex.stub.backend.BackendServer;
import com.miradex.stub.backend.BackendState;
import com.miradex.stub.backend.ChatEndpoints;
import com.miradex.stub.chat.ChatServer;
import com.miradex.yoapp.YoCommon;
import com.miradex.yoapp.architecture.data.provider.pref.RegPrefManager;
import com.miradex.yoapp.utility.CommonObjectClasss;
import com.miradex.yoapp.utility.OnPrefManager;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.handshake.ServerHandshake;
import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.net.URI;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Supplier;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import static org.robolectric.Shadows.shadowOf;

/**
 * Set-up shared by the chat tests: fresh app singletons, the backend replacement with its chat
 * server, the app registered as one user, and a second user's device speaking the chat protocol.
 */
final class ChatTestSupport {

    /**
     * The queue name the app is registered under; Peer.sendText addresses texts to it, and
     * connectApp waits for it to be online.
     */
    static final String ME = "me_queue";

    private ChatTestSupport() {
    }

    /**
     * The app keeps its database and chat connection in static fields. (The JVM host drops the
     * context and preference singletons.)
     */
    static void resetAppStatics() throws Exception {
        // Stops the chat connection before the fields that hold it are nulled below.
        ConnectionManager.stopInternetApi();
        // For these three classes, each non-final static field is nulled if it holds a Context,
        // SharedPreferences or Editor, an instance of the class itself, or any com.miradex type.
        // Final fields are skipped because Field.set refuses static finals, and other static
        // fields keep their values.
        for (Class<?> type : new Class<?>[]{Self.class, CommonObjectClasss.class, MessageControl.class}) {
            for (Field field : type.getDeclaredFields()) {
                int mod = field.getModifiers();
                Class<?> t = field.getType();
                if (!Modifier.isStatic(mod) || Modifier.isFinal(mod)) continue;
                if (Context.class.isAssignableFrom(t) || SharedPreferences.class.isAssignableFrom(t)
                        || SharedPreferences.Editor.class.isAssignableFrom(t) || t == type
                        || t.getName().startsWith("com.miradex.")) {
                    field.setAccessible(true);
                    field.set(null, null);
                }
            }
        }
        // Singletons in other classes are named one by one; each name must exist, or
        // getDeclaredField throws and the reset fails.
        clear(BotProvider.class, "sBotProvider");
        // The nested BotSQLite class is loaded by its binary name, which is the outer name
        // followed by $.
        clear(Class.forName(BotProvider.class.getName() + "$BotSQLite"), "sBotSQLite");
        clear(com.miradex.bot.data.provider.PrefManager.class, "sPrefManager");
        clear(com.miradex.message.data.provider.PrefManager.class, "onPrefManager");
        clear(BotControl.class, "sBuilder");
        clear(ConnectionManager.class, "netManager", "internetCallback");
        clear(NetManager.class, "netConnection", "userId", "messageId", "messageThread");
        // These three collections are emptied in place rather than nulled, so any code holding
        // them keeps the same objects; the cast assumes each field holds a Collection.
        for (String queue : new String[]{"messageQueue", "statusQueue", "messageIds"}) {
            Field field = NetManager.class.getDeclaredField(queue);
            field.setAccessible(true);
            ((java.util.Collection<?>) field.get(null)).clear();
        }
        // Both salt keys are cleared last, so each test must set the ones it needs after calling
        // this.
        YoCommon.AUTH_SALT_KEY = null;
        YoCommon.ANONYMOUS_SALT_KEY = null;
    }

    /**
     * Nulls the named static fields of type; a name the class lacks throws NoSuchFieldException.
     */
    private static void clear(Class<?> type, String... names) throws Exception {
        for (String name : names) {
            Field field = type.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, null);
        }
    }

    /**
     * Every credential is derived from the queue name, so the same queue always gets the same
     * values, and adding it twice replaces the earlier entry in users. The id is +1555 followed by
     * the absolute value of the queue's hash code modulo 10000000, which has at most seven digits.
     */
    static BackendState.User user(BackendServer backend, String queue, String name) {
        BackendState.User user = new BackendState.User();
        user.queueName = queue;
        user.registrationId = "+1555" + Math.abs(queue.hashCode() % 10000000);
        user.registrationType = "ph";
        user.contactName = name;
        user.secretKey = "secret-" + queue;
        user.password = "pass-" + queue;
        user.userToken = "token-" + queue;
        user.sessionToken = "session-" + queue;
        backend.state.users.put(user.registrationId, user);
        return user;
    }

    /** Starts the backend (and so the chat server) and registers the app as user ME. */
    static BackendServer startRegistered() throws Exception {
        // The backend is started first because its base URL is written into preferences below.
        BackendServer backend = new BackendServer().start(0);
        BackendState.User me = user(backend, ME, "Me");
        Context app = RuntimeEnvironment.getApplication();
        // The backend URL goes both into OnPrefManager as the registration URL and into the
        // default shared preferences under base_url.
        OnPrefManager.init(app).setRegistrationUrl(backend.baseUrl());
        android.preference.PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putString("base_url", backend.baseUrl()).commit();
        // These values mirror the user entry just created, so the app's credentials match what the
        // backend holds for ME: the auth salt is the secret key and the anonymous salt is the
        // password.
        OnPrefManager prefs = OnPrefManager.init(app);
        prefs.setMyUserId(ME, "_udii");
        prefs.serUserTokenPass(me.userToken, me.password);
        prefs.setAuthSaltKey(me.secretKey);
        prefs.setAnonymousSaltKey(me.password);
        prefs.setSessionToken(me.sessionToken);
        RegPrefManager.onPref(app).setMyRegistrationId(me.registrationId);
        RegPrefManager.onPref(app).setMyRegistrationType("ph");
        // The chat server is fetched through ChatEndpoints rather than from backend, and its
        // stored and received lists are emptied so they hold only this test's frames.
        ChatServer chat = ChatEndpoints.chatServer();
        chat.stored.clear();
        chat.received.clear();
        // The chat host, its actual bound port and the file store URL become the app's chat
        // credentials; the same host and port make up the wss URL given to ApiConstant.
        RegPrefManager.onPref(app).setChatCredentials(chat.chatUrl(), String.valueOf(chat.boundPort()),
                ChatEndpoints.fileStore().baseUrl());
        pointApiConstantAt("wss://" + chat.chatUrl() + ":" + chat.boundPort() + "?v=1.0", ChatEndpoints.fileStore().baseUrl());
        return backend;
    }

    /**
     * ApiConstant reads the chat and signed-URL settings once per process; an earlier test in this
     * JVM may have read other ones. This puts in the values a process started now would read.
     */
    private static void pointApiConstantAt(String serverUrl, String signedUrl) throws Exception {
        // Unsafe is taken from its theUnsafe field; putObject then writes each value at the static
        // field's base and offset, which Field.set would refuse for a final field.
        Field theUnsafe = Class.forName("sun.misc.Unsafe").getDeclaredField("theUnsafe");
        theUnsafe.setAccessible(true);
        sun.misc.Unsafe unsafe = (sun.misc.Unsafe) theUnsafe.get(null);
        // Each pair holds an ApiConstant field name and the value to write into it.
        for (String[] value : new String[][]{{"serverUrl", serverUrl}, {"signedUrl", signedUrl}}) {
            Field field = ApiConstant.class.getDeclaredField(value[0]);
            unsafe.putObject(unsafe.staticFieldBase(field), unsafe.staticFieldOffset(field), value[1]);
        }
    }

    /** A friend row, so that the app shows and stores the friend's messages. */
    static void addFriend(String queue, String name) {
        // Column values for one friend row; reg_id reuses the queue name and is_friend is 1.
        ContentValues values = new ContentValues();
        values.put("contact_name", name);
        values.put("friends_user_id", queue);
        values.put("avatar_url", "_udii");
        values.put("is_local", "0");
        values.put("unsent_message", "");
        values.put("friendship_status", 4);
        values.put("is_server_synced", 1);
        values.put("last_avatar_checked_time", YoCommon.CONTACT_INITIAL_TIMESTAMP);
        values.put("reg_type", "ph");
        values.put("reg_id", queue);
        values.put("is_friend", "1");
        values.put("status_message", "");
        values.put("friends_source_name", "");
        values.put("profile_image_update_time", 0);
        values.put("blockStatus", 0);
        values.put("isNotified", 0);
        values.put("source_type", "ph");
        values.put("os_type", YoCommon.DEVICE);
        // insertRowsintoYO_Db takes a list, so the single row is wrapped in one.
        List<ContentValues> rows = new java.util.ArrayList<>();
        rows.add(values);
        CommonObjectClasss.getDatabase(RuntimeEnvironment.getApplication()).insertRowsintoYO_Db(rows);
    }

    /** Connects the app to the chat server and waits until it is authenticated there. */
    static void connectApp() throws Exception {
        // The connection is judged from the server side: waitFor polls isOnline(ME) for up to 15
        // seconds.
        MessageControl.onControl().startInternetApi();
        if (waitFor(() -> ChatEndpoints.chatServer().isOnline(ME), 15000) == null)
            throw new AssertionError("the app did not authenticate at the chat server");
    }

    /** Status of the stored message with this text, or null. */
    static Integer storedStatus(String text) {
        // Matches rows whose message column holds exactly this text; if several match, the first
        // one's status is returned.
        Cursor c = CommonObjectClasss.getDatabase(RuntimeEnvironment.getApplication()).getReadableDatabase()
                .rawQuery("SELECT seen_delivery_status FROM messages WHERE message = ?", new String[]{text});
        try {
            return c.moveToFirst() ? c.getInt(0) : null;
        } finally {
            c.close();
        }
    }

    /** Runs the main looper (and gives the network threads time) until the value is there. */
    static <T> T waitFor(Supplier<T> value, long timeoutMillis) throws InterruptedException {
        // The deadline is in real time, while each pass advances the main looper by 100 ms of its
        // clock and sleeps 30 ms so background threads can run. A value counts as ready when it is
        // non-null and not Boolean.FALSE, so a boolean supplier is polled until it returns true;
        // on timeout the method returns null, which callers treat as failure.
        long end = System.currentTimeMillis() + timeoutMillis;
        while (true) {
            T v = value.get();
            if (v != null && !Boolean.FALSE.equals(v)) return v;
            if (System.currentTimeMillis() > end) return null;
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(30);
        }
    }

    /** The other user's device: authenticates like the app and sends and receives frames. */
    static final class Peer extends WebSocketClient {
        /**
         * The backend user whose credentials this device authenticates with.
         */
        final BackendState.User user;
        /**
         * Frames arrive on the websocket's own thread while tests read them on the test thread, so
         * the list must allow iteration during appends.
         */
        final List<JSONObject> frames = new CopyOnWriteArrayList<>();

        Peer(BackendState.User user) throws Exception {
            super(new URI("wss://" + ChatEndpoints.chatServer().chatUrl() + ":" + ChatEndpoints.chatServer().boundPort() + "?v=1.0"));
            this.user = user;
            // connectBlocking waits for the handshake; a false result ends the test before any
            // frame is sent.
            if (!connectBlocking()) throw new AssertionError("peer could not connect");
            // h is time:HMAC, keyed by the user's secret key over the time, the word auth, the
            // queue name and the registration id joined with no separators. For time 1000 and
            // queue ann_queue, the signed content is 1000authann_queue followed by the
            // registration id.
            long time = System.currentTimeMillis();
            send(new JSONObject().put("t", "auth").put("fr", user.queueName).put("i", user.registrationId)
                    .put("p", user.password).put("ut", user.userToken).put("sv", "110")
                    .put("h", time + ":" + hmacHex(user.secretKey, time + "auth" + user.queueName + user.registrationId)).toString());
            // The constructor returns only after the server answers with an auth frame, waiting at
            // most 5 seconds.
            if (waitFor(() -> frame("auth", null), 5000) == null) throw new AssertionError("peer not authenticated");
        }

        /** Sends a text to the app the way the app sends one. */
        void sendText(String id, String text) throws Exception {
            // The text is encrypted with SecureProcessor before sending and stamped with the
            // current time as a string.
            send(new JSONObject().put("t", "m").put("to", ME).put("c", id)
                    .put("m", new JSONArray().put(new JSONObject().put("v", SecureProcessor.onEncrypt(text))
                            .put("ts", String.valueOf(System.currentTimeMillis())))).toString());
        }

        /** Acknowledges a received frame as delivered, as the app does after storing it. */
        void ackDelivered(JSONObject frame) throws Exception {
            // The ack copies t, c, sc and fr from the received frame and names this peer as to;
            // getString throws if the frame lacks any of them.
            send(new JSONObject().put("t", "ad").put("d", new JSONArray().put(new JSONObject().put("t", frame.getString("t"))
                    .put("c", frame.getString("c")).put("sc", frame.getString("sc"))
                    .put("fr", frame.getString("fr")).put("to", user.queueName))).toString());
        }

        /** The first received frame of this kind (and client id, if given), or null. */
        JSONObject frame(String type, String id) {
            // Frames are searched in arrival order, so the earliest match wins; a null id matches
            // any client id, and a frame without t or c compares as an empty string.
            for (JSONObject f : frames) {
                if (type.equals(f.optString("t")) && (id == null || id.equals(f.optString("c")))) return f;
            }
            return null;
        }

        @Override
        public void onOpen(ServerHandshake handshake) {
        }

        @Override
        public void onMessage(String message) {
            try {
                // Frames that do not parse as JSON are dropped, so frame never sees them.
                frames.add(new JSONObject(message));
            } catch (Exception ignored) {
                // not JSON
            }
        }

        @Override
        public void onClose(int code, String reason, boolean remote) {
        }

        @Override
        public void onError(Exception ex) {
        }
    }

    /**
     * Returns the lowercase hex of HMAC-SHA256 over content, with key and content both taken as
     * UTF-8; the result is always 64 characters. Adding 0x100 before formatting forces three hex
     * digits, and substring(1) drops the leading 1 so a leading zero is kept: byte 0x0a gives 10 +
     * 256 = 266, formatted as 10a and kept as 0a.
     */
    static String hmacHex(String key, String content) throws Exception {
        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(new SecretKeySpec(key.getBytes("UTF-8"), "HmacSHA256"));
        StringBuilder hex = new StringBuilder();
        for (byte b : mac.doFinal(content.getBytes("UTF-8"))) hex.append(Integer.toString((b & 0xff) + 0x100, 16).substring(1));
        return hex.toString();
    }
}
