/*
 * Stand-in for the "signed URL" file server of the chat (replacement server, stubs/): the host the
 * app's internet file transfer talks to through ApiConstant.signedUrl (a setting the backend hands
 * out). s3_upload_signed_url / s3_download_signed_url return URLs of this server ("obj?name=..."),
 * which takes a file with PUT and gives it back with GET, as the storage service would. Files are
 * kept in the BackendState of the backend registered last (its "files" map). Served over https on
 * 127.0.0.1 with the JVM's default SSL context, whose key is the certificate in stubs/server/localhost.p12
 * (javax.net.ssl.keyStore in the pom's host JVM flags).
 */
package com.miradex.stub.backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.util.Map;
import java.util.UUID;

import javax.net.ssl.SSLContext;

public class ChatFileStore {

    private volatile BackendState state;
    private final HttpsServer server;

    public ChatFileStore(BackendState state) throws IOException, GeneralSecurityException {
        this.state = state;
        server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(SSLContext.getDefault()));
        server.createContext("/", this::serve);
        server.start();
    }

    /** Users and files are those of this backend state from now on. */
    public void useState(BackendState state) {
        this.state = state;
    }

    /** The signed-URL setting of the app; paths are appended to it directly. */
    public String baseUrl() {
        return "https://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    private void serve(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().replaceFirst("^/+", "");
        byte[] body = BackendServer.readAll(exchange.getRequestBody());
        Map<String, String> form = BackendServer.parseForm(exchange.getRequestURI().getRawQuery());
        if (!"obj".equals(path)) form.putAll(BackendServer.parseForm(new String(body, StandardCharsets.UTF_8)));
        BackendState current = state;
        if ("obj".equals(path)) {
            String name = form.get("name");
            if ("PUT".equals(exchange.getRequestMethod())) {
                current.files.put(name, body);
                System.out.println("-> file server stores " + name + " (" + body.length + " bytes)");
                answer(exchange, 200, new byte[0]);
            } else {
                byte[] file = name == null ? null : current.files.get(name);
                answer(exchange, file == null ? 404 : 200, file == null ? new byte[0] : file);
            }
            return;
        }
        String reply;
        if ("s3_upload_signed_url".equals(path)) reply = uploadUrl(form);
        else if ("s3_download_signed_url".equals(path)) reply = downloadUrl(form);
        else reply = BackendServer.reply(404, "no such path: " + path);
        byte[] out = reply.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, out.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(out);
        }
    }

    /** Reply of s3_upload_signed_url: a fresh object name (with the file's extension) and its URL. */
    public String uploadUrl(Map<String, String> form) {
        if (state.userBySession(form.get("session_token")) == null) return BackendServer.reply(103, "session expired");
        String extension = form.containsKey("file_type") ? form.get("file_type") : "";
        String name = UUID.randomUUID() + ("1".equals(form.get("thumb")) ? "_thumb" : "")
                + (extension.isEmpty() ? "" : "." + extension);
        return BackendServer.reply(200, "{\"signed_url\":" + BackendServer.quote(baseUrl() + "obj?name=" + name)
                + ",\"file_name\":" + BackendServer.quote(name) + "}");
    }

    /** Reply of s3_download_signed_url: the URL of a stored object. */
    public String downloadUrl(Map<String, String> form) {
        if (state.userBySession(form.get("session_token")) == null) return BackendServer.reply(103, "session expired");
        String name = form.get("file_name");
        return name == null || !state.files.containsKey(name) ? BackendServer.reply(100, "no such file")
                : BackendServer.reply(200, baseUrl() + "obj?name=" + name);
    }

    private static void answer(HttpExchange exchange, int code, byte[] data) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", "application/octet-stream");
        exchange.sendResponseHeaders(code, data.length == 0 ? -1 : data.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(data);
        }
    }
}
