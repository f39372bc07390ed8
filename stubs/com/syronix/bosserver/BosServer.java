// Stand-in for the BOS object storage server the page's upload (type 2) names by its endPoint,
// which cannot be had: a small HTTP server on loopback that takes the BOS SDK's PUT of an object
// (path style, /v1/<bucket>/<key>, as the SDK addresses an endpoint given by IP), signed with an access key (bce-auth-v1), keeps it and answers its
// ETag, the hex MD5 of its bytes, as BOS does.
// Start: java -cp target/classes com.syronix.bosserver.BosServer [port]
package com.syronix.bosserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class BosServer {
    private final HttpServer server;
    /** The objects received, by "bucket/key". */
    public final Map<String, byte[]> objects = new ConcurrentHashMap<>();

    private BosServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::serve);
        server.start();
    }

    public static BosServer start(int port) throws IOException {
        return new BosServer(port);
    }

    public String getEndpoint() {
        return "http://" + server.getAddress().getAddress().getHostAddress() + ":" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void serve(HttpExchange exchange) throws IOException {
        String requestId = UUID.randomUUID().toString();
        exchange.getResponseHeaders().set("x-bce-request-id", requestId);
        String path = exchange.getRequestURI().getPath().replaceFirst("^/(v1/)?", "");
        String auth = exchange.getRequestHeaders().getFirst("Authorization");
        byte[] body = readAll(exchange.getRequestBody());
        // Only the header's shape is checked (a bce-auth-v1/ prefix and at least six
        // slash-separated parts); the signature is never verified, unlike BOS, which answers 403
        // when a signature does not match.
        if (auth == null || !auth.startsWith("bce-auth-v1/") || auth.split("/").length < 6) {
            error(exchange, 403, "AccessDenied", "Access denied.", requestId);
        } else if (!"PUT".equals(exchange.getRequestMethod()) || path.indexOf('/') <= 0) {
            error(exchange, 405, "MethodNotAllowed", "Only object PUT is served.", requestId);
        } else {
            objects.put(path, body);
            System.out.println("[bos-server] PUT " + path + " (" + body.length + " bytes)");
            exchange.getResponseHeaders().set("ETag", md5(body));
            exchange.getResponseHeaders().set("Content-Length", "0");
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        }
    }

    private static void error(HttpExchange exchange, int status, String code, String message, String requestId) throws IOException {
        byte[] bytes = ("{\"code\":\"" + code + "\",\"message\":\"" + message + "\",\"requestId\":\"" + requestId + "\"}")
                .getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static String md5(byte[] bytes) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(bytes)) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    public static void main(String[] args) throws IOException {
        BosServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8090);
        System.out.println("[bos-server] listening on " + server.getEndpoint() + " (the page's bosParams.endPoint)");
    }
}
