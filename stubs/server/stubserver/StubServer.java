// Stands in for the app's backend hosts: the shop action API, the config download, app
// registration, the payment gateway, post forms, the account (cabinet) API, product images and web
// pages. One in-process server on loopback; state in memory, catalogue from data.json.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

public final class StubServer {

    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private static StubServer shared;

    final String base;
    final Shop shop;
    final Cabinet cabinet;
    private final Path config;
    private final HttpServer http;
    private final ExecutorService pool;

    private StubServer(int port, String configPath, String dataPath) throws IOException {
        JsonObject data = JsonParser.parseString(new String(Files.readAllBytes(Paths.get(dataPath)), StandardCharsets.UTF_8)).getAsJsonObject();
        config = Paths.get(configPath);
        base = "http://127.0.0.1" + (port == 80 ? "" : ":" + port);
        cabinet = new Cabinet(this, data);
        shop = new Shop(this, data);
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::handle);
        pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stub-server");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(pool);
        http.start();
        log("listening on " + base + " (config " + config.toAbsolutePath() + ")");
    }

    /** Starts a server on 127.0.0.1:port with the default config and data paths (relative to the working directory). */
    public static StubServer start(int port) throws IOException {
        return start(port, "src/main/res/raw/config.json", "stubs/server/data.json");
    }

    public static StubServer start(int port, String configPath, String dataPath) throws IOException {
        return new StubServer(port, configPath, dataPath);
    }

    /** The server on port 80 that the app's config names; started once per JVM. */
    public static synchronized StubServer startOnce() throws IOException {
        if (shared == null) shared = start(80);
        return shared;
    }

    /** The last verification code the account part sent (tests read it as a user reads the SMS). */
    public synchronized String lastCode() {
        return cabinet.lastCode;
    }

    /** Moves the account part's clock on, for code delays and lifetimes. */
    public void advanceClock(long seconds) {
        Cabinet.shift += seconds;
    }

    /** What the shop's forms took in, oldest first, as JSON (tests read it as the shop's staff would). */
    public synchronized String submissions() {
        return shop.submissions.toString();
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
        synchronized (StubServer.class) {
            if (shared == this) shared = null;
        }
    }

    /** Arguments: [port (80)] [config path] [data path]. */
    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 80;
        start(port, args.length > 1 ? args[1] : "src/main/res/raw/config.json", args.length > 2 ? args[2] : "stubs/server/data.json");
    }

    // ---- HTTP ----

    /** One incoming request. */
    static final class Call {
        final String method;
        final String path;
        final Map<String, String> query;
        final Headers headers;
        final byte[] body;

        Call(String method, String path, Map<String, String> query, Headers headers, byte[] body) {
            this.method = method;
            this.path = path;
            this.query = query;
            this.headers = headers;
            this.body = body;
        }

        JsonObject json() {
            if (body.length == 0) return new JsonObject();
            JsonElement e = JsonParser.parseString(new String(body, StandardCharsets.UTF_8));
            return e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
        }

        String header(String name) {
            String v = headers.getFirst(name);
            return v == null || v.isEmpty() ? null : v;
        }
    }

    /** One answer. */
    static final class Reply {
        final int code;
        final String type;
        final byte[] body;

        Reply(int code, String type, byte[] body) {
            this.code = code;
            this.type = type;
            this.body = body;
        }
    }

    private void handle(HttpExchange ex) throws IOException {
        Reply reply;
        try {
            Call call = new Call(ex.getRequestMethod(), ex.getRequestURI().getPath(), query(ex.getRequestURI().getRawQuery()),
                    ex.getRequestHeaders(), readAll(ex.getRequestBody()));
            synchronized (this) {
                reply = route(call);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            reply = error(500, "Ошибка сервера: " + e);
        }
        ex.getResponseHeaders().set("Content-Type", reply.type);
        ex.sendResponseHeaders(reply.code, reply.body.length == 0 ? -1 : reply.body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(reply.body);
        }
    }

    private Reply route(Call c) throws IOException {
        String p = c.path;
        log(c.method + " " + p + (c.query.isEmpty() ? "" : " " + c.query));
        if (p.equals("/api") || p.equals("/api/")) return shop.action(c);
        if (p.equals("/config")) return configFile();
        if (p.equals("/register")) return shop.register(c);
        if (p.equals("/payment")) return shop.pay(c);
        if (p.equals("/payment/page")) return shop.payPage(c);
        if (p.equals("/payment/return")) return shop.payReturn(c);
        if (p.startsWith("/forms/")) return shop.postForm(c, p.substring(7));
        if (p.startsWith("/cabinet/")) return cabinet.handle(c, p.substring(9));
        if (p.startsWith("/images/") && p.endsWith(".png")) {
            String name = p.substring(8, p.length() - 4);
            byte[] photo = cabinet.photo(name);
            return new Reply(200, "image/png", photo != null ? photo : png(name));
        }
        if (p.startsWith("/pages/")) return shop.page(p.substring(7));
        return error(404, "Не найдено: " + p);
    }

    private Reply configFile() throws IOException {
        if (!Files.exists(config)) return error(404, "Файл конфигурации не найден");
        return new Reply(200, "application/json; charset=utf-8", Files.readAllBytes(config));
    }

    /** The app's config as served at /config, or null while it does not exist. */
    JsonObject config() {
        try {
            return Files.exists(config) ? JsonParser.parseString(new String(Files.readAllBytes(config), StandardCharsets.UTF_8)).getAsJsonObject() : null;
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    // ---- replies and JSON helpers ----

    static Reply json(int code, JsonElement body) {
        return new Reply(code, "application/json; charset=utf-8", GSON.toJson(body).getBytes(StandardCharsets.UTF_8));
    }

    /** The account API shape: {"status":...,"data":{...}}, always with HTTP 200 (see the note atop Cabinet). */
    static Reply status(String status, JsonObject data) {
        return json(200, obj("status", status, "data", data));
    }

    /** The shop API error shape: {"data":{"errorMessage":...}}. */
    static Reply error(int code, String message) {
        return json(code, obj("data", obj("errorMessage", message)));
    }

    static Reply html(int code, String title, String body) {
        String page = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h1>" + title + "</h1>" + body + "</body></html>";
        return new Reply(code, "text/html; charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
    }

    /** A JSON object from key/value pairs; null values are left out. */
    static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) {
            if (kv[i + 1] != null) o.add((String) kv[i], kv[i + 1] instanceof JsonElement ? (JsonElement) kv[i + 1] : GSON.toJsonTree(kv[i + 1]));
        }
        return o;
    }

    static String s(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? null : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    static double d(JsonObject o, String key) {
        String v = s(o, key);
        return v == null || v.trim().isEmpty() ? 0 : Double.parseDouble(v.trim());
    }

    static boolean b(JsonObject o, String key) {
        return "true".equals(s(o, key));
    }

    static JsonObject o(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e != null && e.isJsonObject() ? e.getAsJsonObject() : null;
    }

    static JsonArray a(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e != null && e.isJsonArray() ? e.getAsJsonArray() : new JsonArray();
    }

    static boolean empty(String v) {
        return v == null || v.trim().isEmpty();
    }

    String img(String name) {
        return name == null ? null : base + "/images/" + name + ".png";
    }

    static void log(String line) {
        System.out.println("[stub-server] " + line);
    }

    private static Map<String, String> query(String raw) throws UnsupportedEncodingException {
        Map<String, String> q = new LinkedHashMap<>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                if (pair.isEmpty()) continue;
                q.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8"), eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return q;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    /** An 8x8 PNG of one colour taken from the name, so different pictures look different. */
    static byte[] png(String name) {
        int h = name.hashCode();
        int r = 64 + (h & 0x7f), g = 64 + ((h >> 8) & 0x7f), bl = 64 + ((h >> 16) & 0x7f);
        try {
            ByteArrayOutputStream raw = new ByteArrayOutputStream();
            try (DeflaterOutputStream z = new DeflaterOutputStream(raw)) {
                for (int y = 0; y < 8; y++) {
                    z.write(0);
                    for (int x = 0; x < 8; x++) z.write(new byte[]{(byte) r, (byte) g, (byte) bl});
                }
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
            chunk(out, "IHDR", new byte[]{0, 0, 0, 8, 0, 0, 0, 8, 8, 2, 0, 0, 0});
            chunk(out, "IDAT", raw.toByteArray());
            chunk(out, "IEND", new byte[0]);
            return out.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] bytes) throws IOException {
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        out.write(new byte[]{(byte) (bytes.length >>> 24), (byte) (bytes.length >>> 16), (byte) (bytes.length >>> 8), (byte) bytes.length});
        out.write(t);
        out.write(bytes);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(bytes);
        long v = crc.getValue();
        out.write(new byte[]{(byte) (v >>> 24), (byte) (v >>> 16), (byte) (v >>> 8), (byte) v});
    }
}
