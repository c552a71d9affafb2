/*
 * Stand-in for the backend's contact and profile paths (part "navigation"): phone-book matching
 * (contact_matching, and link_phone_number_v2 which matches and links a number), Facebook friend
 * matching (contact_matching_facebook, and link_facebook which links a Facebook login to the
 * user and matches its friends), the friend-list backup (insert_friends), a friend's new
 * registration id (update_friend_registration_id) and the profile update with its picture
 * (update_profile_image_v2). The work is done on BackendState: contacts are matched against its
 * users, friendships are kept per user in User.extra ("friends": registration ids), uploaded
 * avatars in BackendState.files and served back at the avatar_link they get.
 */
package com.miradex.stub.backend;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.OutputStream;
import java.util.Base64;
import java.util.LinkedHashSet;
import java.util.Set;

public final class FriendsEndpoints {

    private FriendsEndpoints() {
    }

    public static void register(final BackendServer s) {
        final BackendState state = s.state;

        s.add("contact_matching", (form, body, ex) -> {
            BackendState.User me = CoreEndpoints.session(state, form);
            if (me == null) return BackendServer.reply(103, "session expired");
            return BackendServer.reply(200, match(state, me, form.get("contact_list"), "ph"));
        });

        s.add("link_phone_number_v2", (form, body, ex) -> {
            BackendState.User me = CoreEndpoints.session(state, form);
            if (me == null) return BackendServer.reply(103, "session expired");
            String number = form.get("phone_number");
            if (number == null || number.isEmpty()) return BackendServer.reply(100, "no phone number");
            BackendState.User owner = state.users.get(number);
            if (owner != null && owner != me) return BackendServer.reply(50, "number already linked");
            me.extra.put("linked_phone", number);
            return BackendServer.reply(200, match(state, me, form.get("contact_list"), "ph"));
        });

        s.add("contact_matching_facebook", (form, body, ex) -> {
            BackendState.User me = CoreEndpoints.session(state, form);
            if (me == null) return BackendServer.reply(103, "session expired");
            return BackendServer.reply(200, match(state, me, form.get("contact_list"), "fb"));
        });

        s.add("link_facebook", (form, body, ex) -> {
            BackendState.User me = CoreEndpoints.session(state, form);
            if (me == null) return BackendServer.reply(103, "session expired");
            String token = form.get("access_token");
            if (token == null || token.isEmpty()) return BackendServer.reply(401, "no Facebook token");
            me.extra.put("linked_facebook_token", token);
            JSONObject matched = match(state, me, form.get("contact_list"), "fb");
            JSONArray friends = new JSONArray();
            for (String list : new String[]{"old_friends", "new_friends"}) {
                for (int i = 0; i < matched.getJSONArray(list).length(); i++) friends.put(matched.getJSONArray(list).get(i));
            }
            return BackendServer.reply(200, friends.toString());
        });

        s.add("insert_friends", (form, body, ex) -> {
            BackendState.User me = CoreEndpoints.session(state, form);
            if (me == null) return BackendServer.reply(103, "session expired");
            JSONArray list = new JSONArray(form.containsKey("friend_list") ? form.get("friend_list") : "[]");
            Set<String> friends = friends(me);
            for (int i = 0; i < list.length(); i++) {
                String id = list.getJSONObject(i).optString("friend_registration_id", "");
                if (!id.isEmpty()) friends.add(id);
            }
            me.extra.put("friends", String.join(",", friends));
            me.extra.put("friend_list", list.toString());
            return BackendServer.reply(200, "friends stored");
        });

        s.add("update_friend_registration_id", (form, body, ex) -> {
            BackendState.User me = CoreEndpoints.session(state, form);
            if (me == null) return BackendServer.reply(103, "session expired");
            Set<String> friends = friends(me);
            if (!friends.remove(form.get("friend_old_registration_id"))) return BackendServer.reply(100, "not a friend");
            friends.add(form.get("friend_new_registration_id"));
            me.extra.put("friends", String.join(",", friends));
            return BackendServer.reply(200, "updated");
        });

        s.add("update_profile_image_v2", (form, body, ex) -> {
            BackendState.User me = CoreEndpoints.session(state, form);
            if (me == null) return BackendServer.reply(103, "session expired");
            String picture = form.get("picture");
            // "_udii" removes the picture; an empty one keeps it (only the profile text changed).
            if ("_udii".equals(picture)) {
                me.avatarLink = "_udii";
            } else if (picture != null && !picture.isEmpty()) {
                final String path = "avatar/" + me.queueName + "-" + System.currentTimeMillis() + ".jpg";
                state.files.put(path, Base64.getMimeDecoder().decode(picture));
                s.add(path, (f, b, exchange) -> {
                    byte[] bytes = state.files.get(path);
                    exchange.getResponseHeaders().set("Content-Type", "image/jpeg");
                    exchange.sendResponseHeaders(200, bytes.length);
                    try (OutputStream os = exchange.getResponseBody()) {
                        os.write(bytes);
                    }
                    return null;
                });
                me.avatarLink = s.baseUrl() + path;
            }
            if (form.containsKey("contact_name")) me.contactName = form.get("contact_name");
            if (form.containsKey("full_name")) me.fullName = form.get("full_name");
            if (form.containsKey("status")) me.status = form.get("status");
            me.updatedTime = System.currentTimeMillis();
            return BackendServer.reply(200, new JSONObject().put("avatar_link", me.avatarLink));
        });
    }

    /**
     * Matches a contact list ("'ph+15551234567','ph+...'" or "'fb123',...") against the users
     * registered with that type. Users already among me's friends come back as old_friends, the
     * others as new_friends, who then become friends.
     */
    static JSONObject match(BackendState state, BackendState.User me, String contactList, String type) throws JSONException {
        JSONArray oldFriends = new JSONArray(), newFriends = new JSONArray();
        Set<String> friends = friends(me);
        Set<String> seen = new LinkedHashSet<>();
        for (String entry : (contactList == null ? "" : contactList).split(",")) {
            String id = entry.trim().replace("'", "");
            if (!id.startsWith(type)) continue;
            id = id.substring(type.length());
            if (!seen.add(id)) continue;
            BackendState.User u = state.users.get(id);
            if (u == null || u == me || !type.equals(u.registrationType)) continue;
            if (friends.contains(u.registrationId)) {
                oldFriends.put(friend(u));
            } else {
                newFriends.put(friend(u));
                friends.add(u.registrationId);
            }
        }
        me.extra.put("friends", String.join(",", friends));
        return new JSONObject().put("old_friends", oldFriends).put("new_friends", newFriends);
    }

    static JSONObject friend(BackendState.User u) throws JSONException {
        return CoreEndpoints.friend(u)
                // a Facebook user's number is the one they linked, if any
                .put("phone_number", "ph".equals(u.registrationType) ? u.registrationId
                        : u.extra.containsKey("linked_phone") ? u.extra.get("linked_phone") : "")
                .put("contact_friendship_status", "4")
                .put("friend_source_type", u.registrationType)
                .put("contact_favourite_status", "0")
                .put("block_status", "0")
                .put("os", "0");
    }

    static Set<String> friends(BackendState.User u) {
        Set<String> set = new LinkedHashSet<>();
        String list = u.extra.get("friends");
        if (list != null && !list.isEmpty())
            for (String id : list.split(",")) set.add(id);
        return set;
    }
}
