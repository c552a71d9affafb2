/*
 * Stand-in for the app's backend (replacement server, stubs/): a small HTTP server on this machine
 * that answers the REST paths the app builds with YoCommon.getBaseUrl(..) + "<path>".
 * Requests are form-encoded POSTs (or GETs); replies are JSON {"status": .., "data": ..}.
 * Each part of the app registers its endpoints from its own class; they share
 * the state held in BackendState.
 */
package com.miradex.stub.backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class BackendServer {

    /** One REST path: gets the form fields (and the raw body), returns the reply body. */
    public interface Endpoint {
        String handle(Map<String, String> form, byte[] body, HttpExchange exchange) throws Exception;
    }

    public final BackendState state = new BackendState();
    private final Map<String, Endpoint> endpoints = new ConcurrentHashMap<>();
    private HttpServer server;

    public void add(String path, Endpoint endpoint) {
        endpoints.put(path, endpoint);
    }

    /** Starts on 127.0.0.1 at the given port (0 picks a free one). */
    public BackendServer start(int port) throws IOException {
        // each part of the app adds the endpoints it calls
        RegistrationEndpoints.register(this);
        CoreEndpoints.register(this);
        FriendsEndpoints.register(this);
        ChatEndpoints.register(this);
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::serve);
        server.start();
        return this;
    }

    public int port() {
        return server.getAddress().getPort();
    }

    /** The base URL the app is pointed at; paths are appended to it directly. */
    public String baseUrl() {
        return "http://127.0.0.1:" + port() + "/";
    }

    public void stop() {
        if (server != null) server.stop(0);
    }

    private void serve(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().replaceFirst("^/+", "");
        byte[] body = readAll(exchange.getRequestBody());
        Map<String, String> form = parseForm(exchange.getRequestURI().getRawQuery());
        form.putAll(parseForm(new String(body, StandardCharsets.UTF_8)));
        Endpoint endpoint = endpoints.get(path);
        String reply;
        int code = 200;
        if (endpoint == null) {
            code = 404;
            reply = reply(404, "no such path: " + path);
        } else {
            try {
                reply = endpoint.handle(form, body, exchange);
            } catch (Exception e) {
                code = 500;
                reply = reply(500, String.valueOf(e));
            }
        }
        if (reply == null) return; // the endpoint answered itself
        byte[] out = reply.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(code, out.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(out);
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) bytes.write(buffer, 0, n);
        return bytes.toByteArray();
    }

    static Map<String, String> parseForm(String raw) {
        Map<String, String> form = new LinkedHashMap<>();
        if (raw == null || raw.isEmpty() || !raw.contains("=")) return form;
        for (String pair : raw.trim().split("&")) {
            int eq = pair.indexOf('=');
            if (eq <= 0) continue;
            try {
                form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            } catch (Exception ignored) {
                // not form data
            }
        }
        return form;
    }

    /** {"status": status, "data": data}; data may be a String, a JSON text (starting with { or [) or a number. */
    public static String reply(int status, Object data) {
        String d;
        if (data == null) d = "\"\"";
        else if (data instanceof Number || data instanceof Boolean) d = data.toString();
        else {
            String s = data.toString();
            d = (s.startsWith("{") || s.startsWith("[")) ? s : quote(s);
        }
        return "{\"status\":" + status + ",\"data\":" + d + "}";
    }

    public static String quote(String s) {
        StringBuilder b = new StringBuilder("\"");
        for (char c : s.toCharArray()) {
            if (c == '"' || c == '\\') b.append('\\').append(c);
            else if (c == '\n') b.append("\\n");
            else if (c < 0x20) b.append(String.format("\\u%04x", (int) c));
            else b.append(c);
        }
        return b.append('"').toString();
    }
}
