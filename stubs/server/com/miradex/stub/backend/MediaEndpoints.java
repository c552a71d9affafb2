/*
 * Stand-in for the backend's file transfer paths (part "media"): the storage service the app
 * reaches through pre-signed URLs. s3_upload_signed_url hands out an object name and a signed URL
 * to PUT its bytes to; s3_download_signed_url hands out a signed URL to GET a stored object. The
 * signed URLs point at this same server ("obj?name=..&expires=..&signature=.."), carry an HMAC of
 * the name, method and expiry made with a key of this server, and expire after 15 minutes. The
 * bytes are kept in BackendState.files, keyed by object name.
 */
package com.miradex.stub.backend;

import com.sun.net.httpserver.HttpExchange;

import org.json.JSONObject;

import java.io.OutputStream;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.Map;
import java.util.UUID;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public final class MediaEndpoints {

    /** How long a signed URL stays valid. */
    static final long URL_LIFETIME_MILLIS = 15 * 60 * 1000L;
    /** The status the app answers by renewing its session (user_login) and asking again. */
    static final int SESSION_EXPIRED = 103;

    private static final byte[] KEY = new byte[32];

    static {
        new SecureRandom().nextBytes(KEY);
    }

    private MediaEndpoints() {
    }

    public static void register(final BackendServer s) {
        final BackendState state = s.state;

        s.add("s3_upload_signed_url", (form, body, ex) -> {
            if (state.userBySession(form.get("session_token")) == null) {
                return BackendServer.reply(SESSION_EXPIRED, "session expired");
            }
            String type = form.get("file_type");
            if (type == null || !type.matches("[A-Za-z0-9]{1,10}")) {
                return BackendServer.reply(400, "file_type missing");
            }
            String name = ("1".equals(form.get("thumb")) ? "thumb_" : "") + UUID.randomUUID() + "." + type.toLowerCase();
            JSONObject data = new JSONObject()
                    .put("signed_url", signedUrl(s, "PUT", name))
                    .put("file_name", name);
            return BackendServer.reply(200, data.toString());
        });

        s.add("s3_download_signed_url", (form, body, ex) -> {
            if (state.userBySession(form.get("session_token")) == null) {
                return BackendServer.reply(SESSION_EXPIRED, "session expired");
            }
            String name = form.get("file_name");
            if (name == null || !state.files.containsKey(name)) {
                return BackendServer.reply(404, "no such file");
            }
            return BackendServer.reply(200, signedUrl(s, "GET", name));
        });

        // The storage itself: PUT stores the body, GET returns it, both on a valid signature.
        s.add("obj", (form, body, ex) -> {
            String method = ex.getRequestMethod();
            // The signature fields come from the URL only; a PUT body is the object itself.
            Map<String, String> query = BackendServer.parseForm(ex.getRequestURI().getRawQuery());
            String name = query.get("name");
            if (!valid(method, name, query.get("expires"), query.get("signature"))) {
                return answer(ex, 403, "signature invalid or expired".getBytes(StandardCharsets.UTF_8));
            }
            if ("PUT".equals(method)) {
                state.files.put(name, body);
                return answer(ex, 200, new byte[0]);
            }
            byte[] bytes = state.files.get(name);
            return bytes == null ? answer(ex, 404, new byte[0]) : answer(ex, 200, bytes);
        });
    }

    static String signedUrl(BackendServer s, String method, String name) throws Exception {
        String expires = String.valueOf(System.currentTimeMillis() + URL_LIFETIME_MILLIS);
        return s.baseUrl() + "obj?name=" + URLEncoder.encode(name, "UTF-8") + "&expires=" + expires
                + "&signature=" + URLEncoder.encode(sign(method, name, expires), "UTF-8");
    }

    static boolean valid(String method, String name, String expires, String signature) throws Exception {
        if (name == null || expires == null || signature == null) return false;
        long until;
        try {
            until = Long.parseLong(expires);
        } catch (NumberFormatException e) {
            return false;
        }
        return until >= System.currentTimeMillis() && sign(method, name, expires).equals(signature);
    }

    private static String sign(String method, String name, String expires) throws Exception {
        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(new SecretKeySpec(KEY, "HmacSHA256"));
        byte[] digest = mac.doFinal((method + "\n" + name + "\n" + expires).getBytes(StandardCharsets.UTF_8));
        return Base64.getUrlEncoder().withoutPadding().encodeToString(digest);
    }

    private static String answer(HttpExchange ex, int code, byte[] bytes) throws Exception {
        ex.getResponseHeaders().set("Content-Type", "application/octet-stream");
        ex.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
        return null;
    }
}
