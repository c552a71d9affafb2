/*
 * Stand-in for the backend's registration paths (part "registration"): the country lookup the
 * first screens make (country_code, get_country_code), the verification SMS (sms_verification),
 * the phone registration that checks the code and creates the account (registration_phone), the
 * Facebook registration (registration_facebook) and the move of an account to a new number
 * (change_phone_number). The SMS gateway is outside: an SMS the
 * backend would send is only recorded in BackendState.sentSms, and its code kept in
 * BackendState.smsCodes until a registration uses it. Facebook is outside too: the access token
 * is taken as given. Accounts are BackendState users, keyed by registration id.
 */
package com.miradex.stub.backend;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.OutputStream;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Pattern;

public final class RegistrationEndpoints {

    /** A number the SMS can go to: "+", country code and subscriber number, 7 to 15 digits. */
    static final Pattern PHONE_NUMBER = Pattern.compile("\\+[1-9][0-9]{6,14}");
    /** More verification SMS than this to one number are refused (406). */
    static final int MAX_SMS_PER_NUMBER = 5;
    /** The text of the verification SMS; the app takes the first four digits of it. */
    static final String SMS_TEXT = "YO! Verification Code: %s";
    static final String UPDATE_INSTALL = "update_install";

    private static final SecureRandom RANDOM = new SecureRandom();

    private RegistrationEndpoints() {
    }

    public static void register(final BackendServer s) {
        final BackendState state = s.state;

        // The country of the caller; this machine has none of its own, so it is the setting
        // "country_code" when a run has set one.
        s.add("country_code", (form, body, ex) -> {
            String country = state.settings.get("country_code");
            return country != null ? country : BackendServer.reply(404, "country unknown");
        });
        s.add("get_country_code", (form, body, ex) -> {
            String country = state.settings.get("country_code");
            return country != null ? new JSONObject().put("country_code", country).toString()
                    : BackendServer.reply(404, "country unknown");
        });

        s.add("sms_verification", (form, body, ex) -> {
            String number = nz(form.get("phone_number"));
            if (!PHONE_NUMBER.matcher(number).matches()) return BackendServer.reply(100, "not a phone number");
            BackendState.User owner = state.users.get(number);
            BackendState.User me = state.users.get(nz(form.get("registration_id")));
            if ("change_number".equals(form.get("purpose")) || "0".equals(form.get("is_registered"))) {
                // a user moving or linking to this number
                if (me == null) return BackendServer.reply(100, "unknown user");
                if (owner != null && owner != me) return BackendServer.reply(409, "number in use");
            } else if (owner != null && !UPDATE_INSTALL.equals(form.get("new_install"))) {
                return BackendServer.reply(409, "account exists");
            }
            if (sentTo(state, number) >= MAX_SMS_PER_NUMBER) return BackendServer.reply(406, "too many registrations");
            String code = String.format("%04d", RANDOM.nextInt(10000));
            state.smsCodes.put(number, code);
            state.sentSms.add(new BackendState.Sms(number, String.format(SMS_TEXT, code)));
            return BackendServer.reply(200, "sms sent");
        });

        s.add("registration_phone", (form, body, ex) -> {
            String number = nz(form.get("registration_id"));
            String code = state.smsCodes.get(number);
            if (code == null || !code.equals(form.get("sms_code"))) return BackendServer.reply(401, "wrong code");
            BackendState.User existing = state.users.get(number);
            if (existing != null && !UPDATE_INSTALL.equals(form.get("new_install"))) return BackendServer.reply(409, "account exists");
            state.smsCodes.remove(number);
            BackendState.User u = account(state, existing, number, "ph", form);
            // the chat server takes "@"-free queue names only: the app's own key (made with "@") is not kept
            if (existing == null) u.queueName = nz(form.get("queue_name")).isEmpty() || form.get("queue_name").contains("@") ? "ph" + number.substring(1) : form.get("queue_name");
            return BackendServer.reply(200, registrationReply(s, u, existing == null));
        });

        s.add("registration_facebook", (form, body, ex) -> {
            String facebookId = nz(form.get("registration_id"));
            if (nz(form.get("access_token")).isEmpty() || nz(form.get("app_id")).isEmpty())
                return BackendServer.reply(401, "no Facebook token");
            if (facebookId.isEmpty() || nz(form.get("queue_name")).isEmpty()) return BackendServer.reply(100, "no Facebook id");
            BackendState.User existing = state.users.get(facebookId);
            if (existing != null && !UPDATE_INSTALL.equals(form.get("new_install"))) return BackendServer.reply(409, "account exists");
            BackendState.User u = account(state, existing, facebookId, "fb", form);
            if (existing == null) u.queueName = form.get("queue_name");
            String avatar = form.get("avatar_base64");
            if (avatar != null && !avatar.isEmpty() && !"_udii".equals(avatar)) u.avatarLink = storeAvatar(s, u, avatar);
            JSONObject data = registrationReply(s, u, existing == null);
            String linkedPhone = u.extra.get("linked_phone");
            if (linkedPhone != null) data.put("registration_id_list", new JSONArray().put(new JSONObject().put("ph", linkedPhone)));
            return BackendServer.reply(200, data);
        });

        changePhoneNumber(s);
    }

    /** Moves the user of the old number (with its user token) to the new one once its code is right. */
    static void changePhoneNumber(final BackendServer s) {
        final BackendState state = s.state;
        s.add("change_phone_number", (form, body, ex) -> {
            BackendState.User u = state.users.get(nz(form.get("current_registration_id")));
            if (u == null || u.userToken == null || !u.userToken.equals(form.get("session_token")))
                return BackendServer.reply(103, "session expired");
            String number = nz(form.get("new_registration_id"));
            String code = state.smsCodes.get(number);
            if (code == null || !code.equals(form.get("sms_code")))
                return BackendServer.reply(100, "Your phone number and sms code doesn't matched.");
            if (state.users.containsKey(number)) return BackendServer.reply(409, "number in use");
            state.smsCodes.remove(number);
            state.users.remove(u.registrationId);
            u.registrationId = number;
            state.users.put(number, u);
            return BackendServer.reply(200, "number changed");
        });
    }

    /** How many verification SMS went to the number. */
    static int sentTo(BackendState state, String number) {
        int count = 0;
        for (BackendState.Sms sms : state.sentSms) if (number.equals(sms.to)) count++;
        return count;
    }

    /** Creates the account, or renews the credentials of the existing one, from the request. */
    private static BackendState.User account(BackendState state, BackendState.User existing, String id, String type, Map<String, String> form) {
        BackendState.User u = existing != null ? existing : new BackendState.User();
        u.registrationId = id;
        u.registrationType = type;
        if (form.get("contact_name") != null && !form.get("contact_name").isEmpty() || u.contactName == null)
            u.contactName = nz(form.get("contact_name"));
        if (form.get("country_code") != null && !form.get("country_code").isEmpty()) u.countryCode = form.get("country_code");
        u.password = form.get("password");
        u.userToken = token();
        u.sessionToken = token();
        u.secretKey = token();
        u.extra.put("anonymous_salt_key", token());
        u.clientVersion = form.get("client_installed_version");
        u.updatedTime = System.currentTimeMillis();
        for (String k : new String[]{"device_id", "device_model", "os_version", "os"})
            if (form.get(k) != null) u.extra.put(k, form.get(k));
        state.users.put(id, u);
        return u;
    }

    /** The "data" of a registration reply, as both registration paths give it. */
    private static JSONObject registrationReply(BackendServer s, BackendState.User u, boolean isNew) throws JSONException {
        JSONObject data = new JSONObject()
                .put("queue_name", u.queueName)
                .put("registration_id", u.registrationId)
                .put("registration_type", u.registrationType)
                .put("contact_name", u.contactName)
                .put("avatar_link", u.avatarLink)
                .put("new_user", isNew ? "1" : "2")
                .put("user_token", u.userToken)
                .put("password", u.extra.get("anonymous_salt_key"))
                .put("session_token", u.sessionToken)
                .put("secret_key", u.secretKey);
        JSONObject servers = CoreEndpoints.credentials(s);
        for (String k : new String[]{"thundercharm_url", "thundercharm_port", "s3_signed_server_url"}) data.put(k, servers.get(k));
        return data;
    }

    /** Keeps the picture and serves it at the link returned. */
    private static String storeAvatar(BackendServer s, BackendState.User u, String base64) {
        final String path = "avatar/" + u.queueName + "-" + System.currentTimeMillis() + ".jpg";
        s.state.files.put(path, Base64.getMimeDecoder().decode(base64));
        s.add(path, (f, b, exchange) -> {
            byte[] bytes = s.state.files.get(path);
            exchange.getResponseHeaders().set("Content-Type", "image/jpeg");
            exchange.sendResponseHeaders(200, bytes.length);
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(bytes);
            }
            return null;
        });
        return s.baseUrl() + path;
    }

    private static String nz(String s) {
        return s == null ? "" : s;
    }

    private static String token() {
        return UUID.randomUUID().toString().replace("-", "");
    }
}
