// Stand-in for the app's API server (the hosts ServerConfig names), which cannot be had: a small
// HTTP server on loopback answering the paths the app's request models use, with the envelope
// NetManager reads: {"errNo":0,"errstr":"","data":{...}}. Sign-in is a plain stand-in: it makes up
// and checks its own SMS codes and login tokens, and prints the code it "sent". /nlog/collect is the
// statistics collector: it keeps and prints each batch the app's nlog sends. Its data (update
// offer and the APK it serves at /app/download, token lifetime, accounts with a password) is
// stubs/appserver/server.properties. /file/upload takes a page's file upload.
// Start: java -cp target/classes com.syronix.appserver.AppServer [port] [data file]
package com.syronix.appserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

public class AppServer {
    // Error numbers, as the app's RequestCallback / AppErrors read them.
    static final int SESSION_INVALID = 3;
    static final int LOGIN_REQUIRED = 4;
    static final int LOGIN_EXPIRED = 5;
    static final int ERROR_PHONE_FORMAT = 10;
    static final int VERIFY_CODE_ERROR = 11;
    static final int PASSWORD_ERROR = 12;

    private interface Handler {
        Object handle(Map<String, String> params, String token) throws ApiError;
    }

    private static class ApiError extends Exception {
        final int errNo;

        ApiError(int errNo, String errstr) {
            super(errstr);
            this.errNo = errNo;
        }
    }

    private static class Session {
        final String phone;
        final long created = System.currentTimeMillis();

        Session(String phone) {
            this.phone = phone;
        }
    }

    private final HttpServer server;
    private final File dataFile;
    private final SecureRandom random = new SecureRandom();
    private final Map<String, Handler> handlers = new HashMap<>();
    /** The files of the request being served (requests are served one at a time). */
    private final Map<String, byte[]> files = new HashMap<>();
    private final Map<String, Session> sessions = new ConcurrentHashMap<>();
    private final Map<String, String> smsCodes = new ConcurrentHashMap<>();
    private final Map<String, Boolean> accounts = new ConcurrentHashMap<>();
    /** The grade each account chose at registration. */
    public final Map<String, Integer> grades = new ConcurrentHashMap<>();
    private final AtomicLong taskIds = new AtomicLong(1000);
    /** The statistics batches (JSON) the app's nlog sent to /nlog/collect, oldest first. */
    public final List<String> nlogBatches = Collections.synchronizedList(new ArrayList<String>());
    /** The update reports received, oldest first. */
    public final List<Map<String, String>> reports = Collections.synchronizedList(new ArrayList<Map<String, String>>());
    /** The links reported as shared, oldest first. */
    public final List<String> sharedUrls = Collections.synchronizedList(new ArrayList<String>());
    /** The push token binds received, oldest first. */
    public final List<Map<String, String>> tokenBinds = Collections.synchronizedList(new ArrayList<Map<String, String>>());
    /** How often each path under /files/ was asked for. */
    public final Map<String, Integer> fileRequests = new ConcurrentHashMap<>();

    private AppServer(int port, File dataFile) throws IOException {
        this.dataFile = dataFile;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::serve);
        server.createContext("/nlog/collect", this::collect);
        server.createContext("/app/download", this::download);
        routes();
        casRoutes();
        server.createContext("/files/", this::file);
        server.createContext("/static/sparta/route/", this::routeTable);
        server.start();
    }

    public static AppServer start(int port) throws IOException {
        return new AppServer(port, new File(System.getProperty("appserver.data", "stubs/appserver/server.properties")));
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public String getBaseUrl() {
        return "http://" + server.getAddress().getAddress().getHostAddress() + ":" + getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void routes() {
        // A picture upload (multipart field "image"): stored under its new id; answers the id and
        // the picture's real size.
        handlers.put("/picture/upload", (p, t) -> {
            byte[] image = files.get("image");
            java.awt.image.BufferedImage picture = null;
            try {
                picture = image == null ? null : javax.imageio.ImageIO.read(new java.io.ByteArrayInputStream(image));
            } catch (IOException ignored) {
            }
            if (picture == null) {
                throw new ApiError(1, "图片格式错误");
            }
            String pid = newToken();
            File dir = new File(System.getProperty("appserver.pictures", "target/appserver/pictures"));
            try {
                dir.mkdirs();
                java.nio.file.Files.write(new File(dir, pid + ".jpg").toPath(), image);
            } catch (IOException e) {
                throw new ApiError(1, "存储失败");
            }
            return obj("pid", pid, "width", picture.getWidth(), "height", picture.getHeight());
        });
        // A page's file upload (multipart, any field): each file is stored under its field name;
        // answers the names and sizes received, and the text fields sent with them.
        handlers.put("/file/upload", (p, t) -> {
            if (files.isEmpty()) {
                throw new ApiError(1, "没有文件");
            }
            File dir = new File(System.getProperty("appserver.uploads", "target/appserver/uploads"));
            Map<String, Object> sizes = obj();
            for (Map.Entry<String, byte[]> file : files.entrySet()) {
                try {
                    dir.mkdirs();
                    java.nio.file.Files.write(new File(dir, new File(file.getKey()).getName()).toPath(), file.getValue());
                } catch (IOException e) {
                    throw new ApiError(1, "存储失败");
                }
                sizes.put(file.getKey(), file.getValue().length);
            }
            return p.isEmpty() ? obj("files", sizes) : obj("files", sizes, "fields", p);
        });
        handlers.put("/session/checkphonestatus", (p, t) -> {
            String phone = phone(p);
            boolean known = accounts.containsKey(phone) || data().getProperty("account." + phone) != null;
            return obj("showEntry", 0, "loginType", known ? 3 : 1);
        });
        handlers.put("/session/tokenlogingettoken", (p, t) -> {
            String phone = phone(p);
            // four digits without a leading zero: the code screen's poll (tokencheck) gets it as a number
            String code = String.valueOf(1000 + random.nextInt(9000));
            smsCodes.put(phone, code);
            System.out.println("[app-server] SMS code sent to " + phone + ": " + code);
            return obj("provider", newToken(), "token", newToken(), "show", 1);
        });
        handlers.put("/session/tokenlogin", (p, t) -> {
            String phone = p.get("token");
            String code = phone == null ? null : smsCodes.get(phone);
            if (code == null || !code.equals(p.get("alias"))) {
                throw new ApiError(VERIFY_CODE_ERROR, "验证码错误");
            }
            smsCodes.remove(phone);
            boolean isNew = accounts.put(phone, Boolean.TRUE) == null;
            return obj("zybuss", login(phone), "isNewUser", isNew ? 1 : 0);
        });
        handlers.put("/session/login", (p, t) -> {
            String phone = phone(p);
            String password = data().getProperty("account." + phone);
            if (password == null || !password.equals(p.get("password"))) {
                throw new ApiError(PASSWORD_ERROR, "账号或密码错误");
            }
            accounts.put(phone, Boolean.TRUE);
            return obj("zybuss", login(phone));
        });
        // The code sent to that phone (veri), or veri 0 and the seconds to wait before asking again.
        handlers.put("/session/tokencheck", (p, t) -> {
            String code = smsCodes.get(phone(p));
            return code == null ? obj("time", 3, "veri", 0) : obj("time", 0, "veri", parseInt(code));
        });
        handlers.put("/session/setaccesstoken", (p, t) -> {
            // A third-party sign-in logs in the account of that identity (QQ's openid, or for
            // WeChat the auth code, as the app sends them), made on its first sign-in; such an
            // account has no phone.
            String id = p.get("avatar") != null && !p.get("avatar").isEmpty() ? p.get("avatar") : p.get("openid");
            if (id == null || id.isEmpty()) {
                throw new ApiError(1, "授权失败");
            }
            String account = p.get("refreshToken") + ":" + id;
            accounts.put(account, Boolean.TRUE);
            return obj("zybuss", login(account), "code", "", "phoneNumber", "", "passwordExist", 0, "skipBtn", 1);
        });
        handlers.put("/session/userinfo", (p, t) -> obj("uid", uid(session(t).phone), "phone", session(t).phone));
        // The grade chosen at registration, kept per account.
        handlers.put("/napi/user/register", (p, t) -> {
            Session session = session(t);
            grades.put(session.phone, parseInt(p.get("gradeId")));
            return obj();
        });
        handlers.put("/session/logout", (p, t) -> {
            if (t != null) {
                sessions.remove(t);
            }
            return obj();
        });
        handlers.put("/session/relogin", (p, t) -> {
            if (t == null) {
                throw new ApiError(LOGIN_REQUIRED, "请先登录");
            }
            Session session = sessions.remove(t);
            if (session == null) {
                throw new ApiError(SESSION_INVALID, "会话已失效，请重新登录");
            }
            return obj("zybuss", login(session.phone));
        });
        handlers.put("/pluto/app/checkappupdate", (p, t) -> {
            Properties data = data();
            if (parseInt(p.get("vc")) >= parseInt(data.getProperty("update.vc"))) {
                return obj();
            }
            Map<String, Object> answer = obj("taskId", taskIds.incrementAndGet());
            for (String key : new String[]{"vcname", "updateType", "forceUp", "md5", "apkUrl", "tipTitle", "tipContent", "tipUrl"}) {
                String value = data.getProperty("update." + key, "");
                answer.put(key, key.equals("updateType") || key.equals("forceUp") ? (Object) parseInt(value) : value);
            }
            File apk = apk(data);
            if (apk != null) {
                // the APK this server serves, with its real MD5
                answer.put("apkUrl", getBaseUrl() + "/app/download/" + apk.getName());
                try {
                    answer.put("md5", md5(java.nio.file.Files.readAllBytes(apk.toPath())));
                } catch (IOException e) {
                    throw new ApiError(1, "安装包读取失败");
                }
            }
            return answer;
        });
        // A share that went through: the shared link is recorded.
        handlers.put("/napi/activity/sharesuccess", (p, t) -> {
            sharedUrls.add(p.get("shareurl"));
            return obj();
        });
        handlers.put("/pluto/app/updatereport", (p, t) -> {
            reports.add(p);
            System.out.println("[app-server] update report " + p);
            return obj();
        });
        // Binds a device's push token (token, type, userType; ZYBUSS when logged in) to its user.
        handlers.put("/pluto/push/tokenbind", (p, t) -> {
            if (p.get("token") == null || p.get("token").isEmpty()) {
                throw new ApiError(1, "token为空");
            }
            tokenBinds.add(p);
            System.out.println("[app-server] push token bound " + p);
            return obj();
        });
    }

    private void serve(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> params = new LinkedHashMap<>();
        parseForm(exchange.getRequestURI().getRawQuery(), params);
        byte[] requestBody = readAll(exchange.getRequestBody());
        String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
        files.clear();
        if (contentType != null && contentType.startsWith("multipart/form-data")) {
            parseMultipart(requestBody, contentType.substring(contentType.indexOf("boundary=") + 9), params);
        } else {
            parseForm(new String(requestBody, StandardCharsets.UTF_8), params);
        }
        String token = cookie(exchange.getRequestHeaders().getFirst("Cookie"), "ZYBUSS");
        if (token == null) {
            token = params.get("ZYBUSS");
        }
        Handler handler = handlers.get(path);
        String body;
        int status = 200;
        if (handler == null) {
            status = 404;
            body = "{\"errNo\":404,\"errstr\":\"not found\",\"data\":{}}";
        } else {
            try {
                if (token != null && !path.startsWith("/session/")) {
                    checkSession(token);
                }
                body = "{\"errNo\":0,\"errstr\":\"\",\"data\":" + json(handler.handle(params, token)) + "}";
            } catch (ApiError e) {
                body = "{\"errNo\":" + e.errNo + ",\"errstr\":" + json(e.getMessage()) + ",\"data\":{}}";
            }
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** The statistics collector: keeps each batch as it came. */
    private void collect(HttpExchange exchange) throws IOException {
        String batch = new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8);
        nlogBatches.add(batch);
        System.out.println("[app-server] nlog batch " + exchange.getRequestURI().getRawQuery() + ": " + batch);
        byte[] bytes = "{\"errNo\":0,\"errstr\":\"\",\"data\":{}}".getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** The session of a login token that must be there. */
    private Session session(String token) throws ApiError {
        Session session = token == null ? null : sessions.get(token);
        if (session == null) {
            throw new ApiError(LOGIN_REQUIRED, "请先登录");
        }
        return session;
    }

    private static long uid(String phone) {
        return Math.abs((long) phone.hashCode());
    }

    /** The update's APK (update.apk, a path), null when none is offered or it is missing. */
    private static File apk(Properties data) {
        String path = data.getProperty("update.apk", "");
        File apk = new File(path);
        return path.isEmpty() || !apk.isFile() ? null : apk;
    }

    /** Serves the update's APK. */
    private void download(HttpExchange exchange) throws IOException {
        File apk = apk(data());
        if (apk == null || !exchange.getRequestURI().getPath().endsWith("/" + apk.getName())) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        byte[] bytes = java.nio.file.Files.readAllBytes(apk.toPath());
        exchange.getResponseHeaders().set("Content-Type", "application/vnd.android.package-archive");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    static String md5(byte[] bytes) {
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

    /** A login token that this server did not give, or that is too old, has expired. */
    private void checkSession(String token) throws ApiError {
        Session session = sessions.get(token);
        long ttl = parseInt(data().getProperty("session.ttlMinutes", "10080")) * 60_000L;
        if (session == null || System.currentTimeMillis() - session.created > ttl) {
            sessions.remove(token);
            throw new ApiError(LOGIN_EXPIRED, "登录过期，请重新登录");
        }
    }

    private String login(String phone) {
        String token = newToken();
        sessions.put(token, new Session(phone));
        return token;
    }

    private String newToken() {
        byte[] bytes = new byte[16];
        random.nextBytes(bytes);
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            sb.append(String.format("%02x", b));
        }
        return sb.toString();
    }

    private static String phone(Map<String, String> params) throws ApiError {
        String phone = params.containsKey("phone") ? params.get("phone") : params.get("mobile");
        if (phone == null || !phone.matches("1\\d{10}")) {
            throw new ApiError(ERROR_PHONE_FORMAT, "手机号格式错误");
        }
        return phone;
    }

    private Properties data() {
        Properties properties = new Properties();
        try (InputStream in = new FileInputStream(dataFile)) {
            properties.load(new InputStreamReader(in, StandardCharsets.UTF_8));
        } catch (IOException e) {
            System.out.println("[app-server] no data file " + dataFile.getAbsolutePath());
        }
        return properties;
    }

    private static int parseInt(String value) {
        try {
            return Integer.parseInt(value.trim());
        } catch (RuntimeException e) {
            return 0;
        }
    }

    private static Map<String, Object> obj(Object... kv) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i + 1 < kv.length; i += 2) {
            map.put((String) kv[i], kv[i + 1]);
        }
        return map;
    }

    private static String json(Object value) {
        if (value instanceof Map) {
            StringBuilder sb = new StringBuilder("{");
            for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet()) {
                sb.append(sb.length() > 1 ? "," : "").append(json(String.valueOf(e.getKey()))).append(':').append(json(e.getValue()));
            }
            return sb.append('}').toString();
        }
        if (value instanceof Number) {
            return value.toString();
        }
        if (value == null) {
            return "null";
        }
        StringBuilder sb = new StringBuilder("\"");
        for (char c : value.toString().toCharArray()) {
            if (c == '"' || c == '\\') {
                sb.append('\\').append(c);
            } else if (c < 0x20) {
                sb.append(String.format("\\u%04x", (int) c));
            } else {
                sb.append(c);
            }
        }
        return sb.append('"').toString();
    }

    private static void parseForm(String form, Map<String, String> into) throws IOException {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                into.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
    }

    /**
     * Text parts go into params, file parts (those with a filename) into files.
     */
    private void parseMultipart(byte[] body, String boundary, Map<String, String> params) {
        String text = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : text.split("--" + java.util.regex.Pattern.quote(boundary))) {
            int headerEnd = part.indexOf("\r\n\r\n");
            if (headerEnd < 0) {
                continue;
            }
            String header = part.substring(0, headerEnd);
            java.util.regex.Matcher name = java.util.regex.Pattern.compile("name=\"([^\"]*)\"").matcher(header);
            if (!name.find()) {
                continue;
            }
            String content = part.substring(headerEnd + 4, Math.max(headerEnd + 4, part.length() - 2));
            if (header.contains("filename=")) {
                files.put(name.group(1), content.getBytes(StandardCharsets.ISO_8859_1));
            } else {
                params.put(name.group(1), new String(content.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
            }
        }
    }

    private static String cookie(String header, String name) {
        if (header != null) {
            for (String part : header.split(";")) {
                String[] kv = part.trim().split("=", 2);
                if (kv.length == 2 && kv[0].equals(name) && !kv[1].isEmpty()) {
                    return kv[1];
                }
            }
        }
        return null;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    public static void main(String[] args) throws IOException {
        if (args.length > 1) {
            System.setProperty("appserver.data", args[1]);
        }
        AppServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("[app-server] listening on " + server.getBaseUrl()
                + " (set the app's TEMP base URL to it)");
    }

    /**
     * The sign-in kit's paths: form posts signed as its LoginApi signs them (hex SHA-256 of the
     * sorted k=v pairs joined by &, then the time and the app's secret, saas.token), answering a
     * made-up ZYBIPSCAS cookie valid for 30 days; and its QR page, whose link carries a code.
     */
    private void casRoutes() {
        handlers.put("/cas/sdk/login", (p, t) -> {
            checkSignature(p);
            String password = data().getProperty("saas.account." + p.get("username"));
            if (password == null || !password.equals(p.get("password"))) {
                throw new ApiError(PASSWORD_ERROR, "用户名或密码错误");
            }
            return casCookie();
        });
        handlers.put("/cas/sdk/loginDing", (p, t) -> {
            checkSignature(p);
            if (p.get("code") == null || p.get("code").isEmpty()) {
                throw new ApiError(VERIFY_CODE_ERROR, "授权码无效");
            }
            return casCookie();
        });
        server.createContext("/static/cas-fe/", exchange -> {
            byte[] page = ("<html><body><a id=\"scan\" href=\"saaslogin://qrcode?code=" + newToken()
                    + "\">扫码</a></body></html>").getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
            exchange.sendResponseHeaders(200, page.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(page);
            }
        });
    }

    private Map<String, Object> casCookie() {
        return obj("zybipscas", newToken(), "expire", String.valueOf(System.currentTimeMillis() / 1000 + 30 * 24 * 3600));
    }

    private void checkSignature(Map<String, String> params) throws ApiError {
        List<String> keys = new ArrayList<>(params.keySet());
        keys.remove("time");
        keys.remove("token");
        Collections.sort(keys);
        StringBuilder sb = new StringBuilder();
        for (String key : keys) {
            sb.append(sb.length() == 0 ? "" : "&").append(key).append('=').append(params.get(key));
        }
        sb.append(params.get("time")).append(data().getProperty("saas.token", ""));
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-256").digest(sb.toString().getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            if (!hex.toString().equalsIgnoreCase(params.get("token"))) {
                throw new ApiError(401, "签名错误");
            }
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * /files/<path>: the file of that path in the folder the system property appserver.files
     * names (stubs/appserver/files by default), or 404.
     */
    private void file(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring("/files/".length());
        fileRequests.merge(path, 1, Integer::sum);
        File file = new File(System.getProperty("appserver.files", "stubs/appserver/files"), path);
        byte[] body = new byte[0];
        if (file.isFile()) {
            try (InputStream in = new FileInputStream(file)) {
                body = readAll(in);
            }
        }
        exchange.sendResponseHeaders(file.isFile() ? 200 : 404, file.isFile() ? body.length : -1);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /**
     * The route table (any file name under /static/sparta/route/): a JSON object from each route
     * of the data file (route.<route>=<path>) to the page at that path on this server.
     */
    private void routeTable(HttpExchange exchange) throws IOException {
        Properties data = data();
        Map<String, Object> table = obj();
        String site = "http://" + exchange.getRequestHeaders().getFirst("Host");
        for (String key : data.stringPropertyNames()) {
            if (key.startsWith("route.")) {
                table.put(key.substring("route.".length()), site + data.getProperty(key));
            }
        }
        byte[] body = json(table).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
