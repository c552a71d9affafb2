/*
 * Chat part of the backend replacement (stubs/): starts the chat server stand-in (ChatServer) and
 * the signed-URL file server stand-in (ChatFileStore) next to the backend and puts the chat server's
 * address in the backend's settings for the replies that hand it to the app ("thundercharm_url",
 * "thundercharm_port"). The signed-URL paths are also served by the backend itself (its base URL
 * is the default "s3_signed_server_url"); the URLs they hand out point at the file server.
 */
package com.miradex.stub.backend;

import com.miradex.stub.chat.ChatServer;

import java.io.IOException;
import java.security.GeneralSecurityException;

public class ChatEndpoints {

    /** Settings keys (those CoreEndpoints.credentials hands out) of the chat server address. */
    public static final String CHAT_URL = "thundercharm_url";
    public static final String CHAT_PORT = "thundercharm_port";

    /**
     * One chat server and one file server per process: the app reads their addresses once per
     * process, so every backend started later hands its users and files to the same servers.
     */
    private static ChatServer shared;
    private static ChatFileStore files;

    /** The chat server, which authenticates the users of the backend registered last. */
    public static synchronized ChatServer chatServer() {
        return shared;
    }

    /** The signed-URL file server, which serves the backend registered last. */
    public static synchronized ChatFileStore fileStore() {
        return files;
    }

    public static void register(final BackendServer s) {
        synchronized (ChatEndpoints.class) {
            try {
                if (shared == null) shared = new ChatServer(s.state, 0).startAndWait();
                if (files == null) files = new ChatFileStore(s.state);
            } catch (InterruptedException | IOException | GeneralSecurityException e) {
                throw new IllegalStateException(e);
            }
            shared.useState(s.state);
            files.useState(s.state);
            s.state.settings.put(CHAT_URL, shared.chatUrl());
            s.state.settings.put(CHAT_PORT, String.valueOf(shared.boundPort()));
        }
        s.add("s3_upload_signed_url", (form, body, exchange) -> fileStore().uploadUrl(form));
        s.add("s3_download_signed_url", (form, body, exchange) -> fileStore().downloadUrl(form));
    }
}
