/*
 * Stand-in for the backend's app-wide paths (part "core"): session login (user_login), push token
 * registration (sns_gcm_new, gcm_missing), client version report (update_version), server addresses
 * (credential_info), friend info (get_friend_info), server notices (get_all_push_notification and
 * the "notice" path that a push's api_url points at), the request to push a peer (apple_push),
 * new_id_push and the error report (test-login-process). The work is done on BackendState.
 *
 * Pushes: push(..) queues a push for a user's device in BackendState.pushes (the data bundle holds
 * the JSON text under "default", as the app reads it); pushNotice(..) keeps a notice and pushes its
 * type with an api_url at which the app fetches it. The device side is
 * stubs/server/com/miradex/stub/push/PushRelay.
 */
package com.miradex.stub.backend;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

public final class CoreEndpoints {

    /** What the core paths keep besides the users: notices, error reports, requests to push. */
    public static class Core {
        public final Map<String, Object> notices = new ConcurrentHashMap<>();
        public final List<JSONObject> allPush = new CopyOnWriteArrayList<>();
        public final List<Map<String, String>> errorReports = new CopyOnWriteArrayList<>();
        public final List<String> newIdPushes = new CopyOnWriteArrayList<>();
        final AtomicInteger nextNotice = new AtomicInteger(1);
    }

    private static final Map<BackendState, Core> CORES = Collections.synchronizedMap(new WeakHashMap<BackendState, Core>());

    private CoreEndpoints() {
    }

    public static Core core(BackendState state) {
        synchronized (CORES) {
            Core c = CORES.get(state);
            if (c == null) CORES.put(state, c = new Core());
            return c;
        }
    }

    public static void register(final BackendServer s) {
        final BackendState state = s.state;

        s.add("user_login", (form, body, ex) -> {
            BackendState.User u = state.users.get(nz(form.get("registration_id")));
            if (u == null || u.userToken == null || !u.userToken.equals(form.get("user_token"))
                    || (u.password != null && !u.password.equals(form.get("password"))))
                return BackendServer.reply(401, "wrong credentials");
            u.sessionToken = token();
            return BackendServer.reply(200, u.sessionToken);
        });

        s.add("sns_gcm_new", (form, body, ex) -> {
            BackendState.User u = session(state, form);
            if (u == null) return BackendServer.reply(103, "session expired");
            String token = form.get("token");
            if (token == null || token.isEmpty()) return BackendServer.reply(100, "no token");
            u.gcmToken = token;
            return BackendServer.reply(200, "subscribed");
        });

        s.add("gcm_missing", (form, body, ex) -> {
            BackendState.User u = session(state, form);
            if (u == null) return BackendServer.reply(103, "session expired");
            u.extra.put("gcm_missing", nz(form.get("is_missing")));
            return BackendServer.reply(200, "noted");
        });

        s.add("update_version", (form, body, ex) -> {
            BackendState.User u = session(state, form);
            if (u == null) return BackendServer.reply(103, "session expired");
            u.clientVersion = form.get("client_updated_version");
            if (form.get("password") != null) u.password = form.get("password");
            for (String k : new String[]{"device_id", "device_model", "os_version"})
                if (form.get(k) != null) u.extra.put(k, form.get(k));
            if (u.secretKey == null) u.secretKey = token();
            String anonymous = u.extra.get("anonymous_salt_key");
            if (anonymous == null) u.extra.put("anonymous_salt_key", anonymous = token());
            return BackendServer.reply(200, new JSONObject().put("password", anonymous).put("secret_key", u.secretKey));
        });

        s.add("credential_info", (form, body, ex) -> {
            if (session(state, form) == null) return BackendServer.reply(103, "session expired");
            return BackendServer.reply(200, credentials(s));
        });

        s.add("get_friend_info", (form, body, ex) -> {
            if (session(state, form) == null) return BackendServer.reply(103, "session expired");
            BackendState.User f = state.users.get(nz(form.get("friend_registration_id")));
            if (f == null) return BackendServer.reply(100, "no such user");
            return BackendServer.reply(200, friend(f));
        });

        s.add("get_all_push_notification", (form, body, ex) -> {
            if (session(state, form) == null) return BackendServer.reply(103, "session expired");
            JSONArray items = new JSONArray();
            for (JSONObject item : core(state).allPush) items.put(item);
            return BackendServer.reply(200, items);
        });

        s.add("notice", (form, body, ex) -> {
            if (session(state, form) == null) return BackendServer.reply(103, "session expired");
            Object notice = core(state).notices.get(nz(form.get("id")));
            if (notice == null) return BackendServer.reply(100, "no such notice");
            return BackendServer.reply(200, notice);
        });

        s.add("apple_push", (form, body, ex) -> {
            BackendState.User from = session(state, form);
            if (from == null) return BackendServer.reply(103, "session expired");
            BackendState.User to = state.userByQueue(form.get("receiver_queue_name"));
            if (to == null || to.gcmToken == null) return BackendServer.reply(100, "receiver has no device");
            Map<String, String> data = new ConcurrentHashMap<>();
            data.put("loc-key", nz(form.get("loc-key")));
            data.put("loc-args", nz(form.get("loc-args")));
            state.pushes.add(new BackendState.Push(to.gcmToken, data));
            return BackendServer.reply(200, "pushed");
        });

        s.add("new_id_push", (form, body, ex) -> {
            core(state).newIdPushes.add(new String(body, StandardCharsets.UTF_8).trim());
            return BackendServer.reply(200, "received");
        });

        s.add("test-login-process", (form, body, ex) -> {
            if (!"exception_info".equals(form.get("purpose"))) return BackendServer.reply(100, "unknown purpose");
            core(state).errorReports.add(form);
            return BackendServer.reply(200, "received");
        });
    }

    /** Queues a push to the user's device: the payload JSON goes under "default". False without a device token. */
    public static boolean push(BackendServer s, String registrationId, JSONObject payload) {
        BackendState.User u = s.state.users.get(registrationId);
        if (u == null || u.gcmToken == null) return false;
        Map<String, String> data = new ConcurrentHashMap<>();
        data.put("default", payload.toString());
        s.state.pushes.add(new BackendState.Push(u.gcmToken, data));
        return true;
    }

    /**
     * Keeps a notice (the "data" the app fetches: an object for general/updateApk, an array for
     * reminder) and pushes {"type": type, "api_url": <base>notice?id=N} to the user.
     */
    public static boolean pushNotice(BackendServer s, String registrationId, String type, Object data) throws JSONException {
        String id = String.valueOf(core(s.state).nextNotice.getAndIncrement());
        core(s.state).notices.put(id, data);
        return push(s, registrationId, new JSONObject().put("type", type).put("api_url", s.baseUrl() + "notice?id=" + id));
    }

    /** The server addresses handed out; each can be set in BackendState.settings under the same key. */
    static JSONObject credentials(BackendServer s) throws JSONException {
        Map<String, String> set = s.state.settings;
        return new JSONObject()
                .put("webservice_url", set.containsKey("webservice_url") ? set.get("webservice_url") : s.baseUrl())
                .put("thundercharm_url", set.containsKey("thundercharm_url") ? set.get("thundercharm_url") : "127.0.0.1")
                .put("thundercharm_port", set.containsKey("thundercharm_port") ? set.get("thundercharm_port") : "0")
                .put("s3_signed_server_url", set.containsKey("s3_signed_server_url") ? set.get("s3_signed_server_url") : s.baseUrl());
    }

    static JSONObject friend(BackendState.User f) throws JSONException {
        return new JSONObject()
                .put("queue_name", f.queueName)
                .put("registration_id", f.registrationId)
                .put("registration_type", f.registrationType)
                .put("contact_name", f.contactName)
                .put("full_name", f.fullName)
                .put("status", f.status)
                .put("country_code", f.countryCode)
                .put("avatar_link", f.avatarLink)
                .put("client_installed_version", f.clientVersion)
                .put("client_updated_version", f.clientVersion)
                .put("updated_profile_time", String.valueOf(f.updatedTime))
                .put("updated_time", String.valueOf(f.updatedTime));
    }

    /** The user whose registration id and session token the request carries, or null. */
    static BackendState.User session(BackendState state, Map<String, String> form) {
        BackendState.User u = state.users.get(nz(form.get("registration_id")));
        String token = form.get("session_token");
        if (u == null || token == null) return null;
        return token.equals(u.sessionToken) || token.equals(u.userToken) ? u : null;
    }

    private static String nz(String s) {
        return s == null ? "" : s;
    }

    private static String token() {
        return UUID.randomUUID().toString().replace("-", "");
    }
}
