/*
 * State of the backend stand-in (stubs/): users, sessions, outgoing SMS and pushes, stored files.
 * Kept in memory; each part's endpoints read and change it.
 */
package com.miradex.stub.backend;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class BackendState {

    /** A user the backend knows, keyed by registration id (e.g. "+15551234567" or a Facebook id). */
    public static class User {
        public String registrationId;
        public String registrationType;   // "ph" or "fb"
        public String queueName;          // the user id used in chat
        public String contactName;
        public String fullName = "noFullName";
        public String status = "";
        public String countryCode = "US";
        public String avatarLink = "_udii";
        public String userToken;
        public String password;
        public String sessionToken;
        public String secretKey;
        public String gcmToken;
        public String clientVersion;
        public long updatedTime;
        public final Map<String, String> extra = new ConcurrentHashMap<>();
    }

    /** An SMS the backend would have sent through the SMS gateway (recorded, not sent). */
    public static class Sms {
        public final String to;
        public final String text;

        public Sms(String to, String text) {
            this.to = to;
            this.text = text;
        }
    }

    /** A push the backend hands to the push stand-in for a user's device. */
    public static class Push {
        public final String token;
        public final Map<String, String> data;

        public Push(String token, Map<String, String> data) {
            this.token = token;
            this.data = data;
        }
    }

    public final Map<String, User> users = new ConcurrentHashMap<>();
    public final List<Sms> sentSms = new CopyOnWriteArrayList<>();
    /** The verification code last sent by SMS to each phone number, until it is used. */
    public final Map<String, String> smsCodes = new ConcurrentHashMap<>();
    public final List<Push> pushes = new CopyOnWriteArrayList<>();
    public final Map<String, byte[]> files = new ConcurrentHashMap<>();
    public final Map<String, String> settings = new ConcurrentHashMap<>();

    public User userBySession(String sessionToken) {
        if (sessionToken == null) return null;
        for (User u : users.values()) {
            if (sessionToken.equals(u.sessionToken) || sessionToken.equals(u.userToken)) return u;
        }
        return null;
    }

    public User userByQueue(String queueName) {
        if (queueName == null) return null;
        for (User u : users.values()) {
            if (queueName.equalsIgnoreCase(u.queueName)) return u;
        }
        return null;
    }
}
