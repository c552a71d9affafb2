/*
 * Chat part of the backend replacement (stubs/): starts the chat server stand-in (ChatServer) next
 * to the backend and serves the "signed URL" file store the chat's internet file transfer uses:
 * s3_upload_signed_url / s3_download_signed_url hand out URLs of this server ("obj?name=..."),
 * which take the file with PUT and give it back with GET, as the storage service would.
 */
package com.miradex.stub.backend;

import com.miradex.stub.chat.ChatServer;
import com.sun.net.httpserver.HttpExchange;

import java.io.OutputStream;
import java.util.UUID;

public class ChatEndpoints {

    /** Settings the registration replies read for "thundercharm_url" / "thundercharm_port". */
    public static final String CHAT_URL = "chat_url";
    public static final String CHAT_PORT = "chat_port";

    /**
     * One chat server per process: the app reads the chat address once per process, so every
     * backend started later hands its users to the same server.
     */
    private static ChatServer shared;

    /** The chat server, which authenticates the users of the backend registered last. */
    public static synchronized ChatServer chatServer() {
        return shared;
    }

    public static void register(final BackendServer s) {
        ChatServer chat;
        synchronized (ChatEndpoints.class) {
            if (shared == null) {
                try {
                    shared = new ChatServer(s.state, 0).startAndWait();
                } catch (InterruptedException e) {
                    throw new IllegalStateException(e);
                }
            }
            shared.useState(s.state);
            chat = shared;
        }
        s.state.settings.put(CHAT_URL, chat.chatUrl());
        s.state.settings.put(CHAT_PORT, String.valueOf(chat.boundPort()));

        s.add("s3_upload_signed_url", (form, body, exchange) -> {
            if (s.state.userBySession(form.get("session_token")) == null) return BackendServer.reply(103, "session expired");
            String extension = form.getOrDefault("file_type", "");
            String name = UUID.randomUUID() + ("1".equals(form.get("thumb")) ? "_thumb" : "")
                    + (extension.isEmpty() ? "" : "." + extension);
            return BackendServer.reply(200, "{\"signed_url\":" + BackendServer.quote(objectUrl(exchange, name))
                    + ",\"file_name\":" + BackendServer.quote(name) + "}");
        });

        s.add("s3_download_signed_url", (form, body, exchange) -> {
            if (s.state.userBySession(form.get("session_token")) == null) return BackendServer.reply(103, "session expired");
            String name = form.get("file_name");
            if (name == null || !s.state.files.containsKey(name)) return BackendServer.reply(100, "no such file");
            return BackendServer.reply(200, objectUrl(exchange, name));
        });

        s.add("obj", (form, body, exchange) -> {
            String name = form.get("name");
            if ("PUT".equals(exchange.getRequestMethod())) {
                s.state.files.put(name, body);
                return answer(exchange, 200, new byte[0]);
            }
            byte[] file = name == null ? null : s.state.files.get(name);
            return file == null ? answer(exchange, 404, new byte[0]) : answer(exchange, 200, file);
        });
    }

    private static String objectUrl(HttpExchange exchange, String name) {
        return "http://127.0.0.1:" + exchange.getLocalAddress().getPort() + "/obj?name=" + name;
    }

    /** Writes raw bytes itself; null tells BackendServer the reply is sent. */
    private static String answer(HttpExchange exchange, int code, byte[] data) throws java.io.IOException {
        exchange.getResponseHeaders().set("Content-Type", "application/octet-stream");
        exchange.sendResponseHeaders(code, data.length == 0 ? -1 : data.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(data);
        }
        return null;
    }
}
