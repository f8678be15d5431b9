// Stands in for the account (cabinet) backend: registration with verification codes, login by
// password, by phone code or by a social token, access and refresh tokens, profile and cabinet
// rows, the user's orders, the avatar, logout and password reset. Codes go to the log, as an SMS
// would carry them. Refusals are answered with HTTP 200 and status ERROR or NEED_AUTH: the app's
// wrap() emits onError after onSuccess for any other code, which RxJava reports as undeliverable.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

import static stubserver.StubServer.a;
import static stubserver.StubServer.b;
import static stubserver.StubServer.d;
import static stubserver.StubServer.empty;
import static stubserver.StubServer.log;
import static stubserver.StubServer.o;
import static stubserver.StubServer.obj;
import static stubserver.StubServer.s;
import static stubserver.StubServer.status;

/**
 * Holds users, sessions, sent codes and avatar bytes in memory. handle() turns the path into an
 * endpoint key through the app config's profile_api_v2 table. It answers the login, registration,
 * code, token, logout and reset calls without a session, and the profile, cabinet, orders, change
 * and photo calls only for a fresh access token. Each token issue makes a Session kept under both
 * its access and refresh token. Codes are kept under "field:value" and timed by now(), which adds
 * shift to the clock, against codeTtl and codeDelay from settings.
 */
final class Cabinet {

    private static final class Session {
        final String user;
        final String access = "acc-" + UUID.randomUUID();
        final String refresh = "ref-" + UUID.randomUUID();
        final long accessExp;
        final long refreshExp;

        Session(String user, long accessExp, long refreshExp) {
            this.user = user;
            this.accessExp = accessExp;
            this.refreshExp = refreshExp;
        }
    }

    /** A code sent for a field value; confirming it may also apply a pending profile change. */
    private static final class Code {
        final String code;
        final long sent = now();
        final String user;
        final boolean change;

        Code(String code, String user, boolean change) {
            this.code = code;
            this.user = user;
            this.change = change;
        }
    }

    private final StubServer srv;
    private final JsonObject data;
    private final JsonObject settings;
    private final Map<String, JsonObject> users = new LinkedHashMap<>();
    private final Map<String, Session> byAccess = new HashMap<>();
    private final Map<String, Session> byRefresh = new HashMap<>();
    private final Map<String, Code> codes = new HashMap<>();
    private final Map<String, byte[]> photos = new HashMap<>();
    private final Random random = new Random();
    private int nextUser = 1;
    /** The last code sent, and seconds added to the clock: for tests, which can't read an SMS or wait. */
    String lastCode;
    static volatile long shift;

    Cabinet(StubServer srv, JsonObject data) {
        this.srv = srv;
        this.data = data;
        this.settings = o(data, "settings");
        for (JsonObject u : Shop.list(a(data, "users"))) {
            users.put(s(u, "id"), u.deepCopy());
            nextUser = Math.max(nextUser, Integer.parseInt(s(u, "id")) + 1);
        }
    }

    private static long now() {
        return System.currentTimeMillis() / 1000 + shift;
    }

    byte[] photo(String name) {
        return photos.get(name);
    }

    /** The user of a fresh access token, or null. */
    JsonObject user(String accessToken) {
        Session session = accessToken == null ? null : byAccess.get(accessToken);
        if (session == null || now() > session.accessExp) return null;
        JsonObject u = users.get(session.user);
        return u == null || b(u, "pending") ? null : u;
    }

    StubServer.Reply handle(StubServer.Call c, String sub) {
        String key = endpoint(sub);
        String type = c.headers.getFirst("Content-Type");
        JsonObject body = c.method.equals("POST") && (type == null || !type.startsWith("multipart/")) ? c.json() : new JsonObject();
        log("cabinet " + c.method + " " + key + " " + body);
        String token = c.header("Authorization") != null ? c.header("Authorization") : c.header("AuthorizationToken");
        JsonObject u = user(token);
        switch (key) {
            case "login": {
                if (!empty(s(body, "accessToken")) && !empty(s(body, "type"))) {
                    String external = s(body, "type") + ":" + (empty(s(body, "internal_id")) ? s(body, "accessToken") : s(body, "internal_id"));
                    JsonObject known = null;
                    for (JsonObject x : users.values()) if (external.equals(s(x, "social"))) known = x;
                    if (known == null) known = newUser(obj("social", external, "name", "Пользователь " + s(body, "type"), "regionId", s(body, "regionId")));
                    return status("OK", tokens(known));
                }
                if (empty(s(body, "login")) || empty(s(body, "password"))) return fail("Введите логин и пароль");
                JsonObject x = byLogin(s(body, "login"));
                if (x == null || !s(body, "password").equals(s(x, "password"))) return fail("Неверный логин или пароль");
                if (b(x, "pending")) return fail("Телефон не подтверждён — завершите регистрацию");
                return status("OK", tokens(x));
            }
            case "login_by_phone": {
                String phone = phone(s(body, "phone"));
                if (phone == null) return fail("Неверный номер телефона");
                send("login", phone, null, false);
                return status("OK", new JsonObject());
            }
            case "code_login_repeat": {
                String phone = phone(s(body, "phone"));
                return resend("login", phone);
            }
            case "code_login": {
                String phone = phone(s(body, "phone"));
                String bad = check("login:" + phone, s(body, "code"));
                if (bad != null) return fail(bad);
                codes.remove("login:" + phone);
                JsonObject x = null;
                for (JsonObject y : users.values()) if (phone.equals(s(y, "phone"))) x = y;
                if (x == null) x = newUser(obj("phone", phone, "name", ""));
                x.addProperty("pending", false);
                return status("OK", tokens(x));
            }
            case "get_registration_fields":
                return status("OK", obj("fields", a(data, "registrationFields")));
            case "get_reset_password_fields":
                return status("OK", obj("fields", a(data, "recoveryFields")));
            case "registration":
                return register(body);
            case "verification_url": {
                String field = s(body, "field_id"), value = norm(field, s(body, "value"));
                Code code = codes.get(field + ":" + value);
                String bad = check(field + ":" + value, s(body, "code"));
                if (bad != null) return fail(bad);
                codes.remove(field + ":" + value);
                JsonObject x = users.get(code.user);
                if (code.change) x.addProperty(field, value);
                boolean waiting = false;
                for (Code other : codes.values()) waiting |= x.get("id").getAsString().equals(other.user);
                if (!waiting) x.addProperty("pending", false);
                log("user " + s(x, "id") + ": " + field + " " + value + " confirmed");
                return status("OK", tokens(x));
            }
            case "code_repeat_url": {
                String field = s(body, "field_id");
                return resend(field, norm(field, s(body, "value")));
            }
            case "update_token": {
                // The refresh token stays good until it expires: the app may refresh twice at once.
                Session old = byRefresh.get(s(body, "refreshToken"));
                if (old == null || now() > old.refreshExp) return fail("Сессия истекла, войдите снова");
                byAccess.remove(old.access);
                return status("OK", tokens(users.get(old.user)));
            }
            case "logout": {
                Session gone = token == null ? null : byAccess.remove(token);
                if (gone != null) byRefresh.remove(gone.refresh);
                return status("OK", new JsonObject());
            }
            case "reset_password": {
                String login = s(body, s(Shop.list(a(data, "recoveryFields")).get(0), "id"));
                JsonObject x = empty(login) ? null : byLogin(login);
                if (x == null) return fail("Пользователь не найден");
                String password = String.format("%06d", random.nextInt(1000000));
                x.addProperty("password", password);
                String to = s(x, "phone") != null ? "+" + s(x, "phone") : s(x, "email");
                log("message to " + to + ": новый пароль " + password);
                return status("OK", obj("message", "Новый пароль отправлен на " + to, "close_screen", true, "action_to_perform", obj("type", "openProfile", "param", "")));
            }
            default:
                break;
        }
        if (!key.matches("profile_info|cabinet|get_orders|profile_change_url|photo_url")) {
            return StubServer.json(404, obj("status", "ERROR", "data", obj("errorMessage", "Неизвестный адрес " + sub)));
        }
        if (u == null) return status("NEED_AUTH", obj("errorMessage", "Войдите в личный кабинет"));
        switch (key) {
            case "profile_info":
                return status("OK", profile(u));
            case "cabinet":
                return status("OK", cabinet(u));
            case "get_orders": {
                int offset = c.query.containsKey("offset") ? Integer.parseInt(c.query.get("offset")) : 0;
                int limit = c.query.containsKey("limit") ? Integer.parseInt(c.query.get("limit")) : 0;
                return status("OK", obj("orders", srv.shop.userOrders(s(u, "id"), offset, limit)));
            }
            case "profile_change_url":
                return change(u, a(body, "fields"));
            default: // photo_url
                if (c.method.equals("DELETE")) {
                    if (s(u, "photo") != null) photos.remove(s(u, "photo"));
                    u.remove("photo");
                    return status("OK", new JsonObject());
                }
                byte[] file = part(c.body, "user_photo");
                if (file == null) return fail("Нет файла изображения");
                if (s(u, "photo") != null) photos.remove(s(u, "photo"));
                String name = "avatar-" + s(u, "id") + "-" + UUID.randomUUID().toString().substring(0, 8);
                photos.put(name, file);
                u.addProperty("photo", name);
                log("user " + s(u, "id") + ": photo " + file.length + " bytes");
                return status("OK", profile(u));
        }
    }

    /** The endpoint key (profile_api_v2 key) that a path under /cabinet/ stands for, as the app's config maps them. */
    private String endpoint(String sub) {
        JsonObject api = o(o(o(srv.config(), "settings"), "application"), "profile_api_v2");
        if (api != null) {
            for (String k : api.keySet()) {
                String v = s(api, k);
                if (!k.equals("base_url") && v != null && v.split("\\?")[0].replaceFirst("^/", "").equals(sub)) return k;
            }
        }
        return sub;
    }

    private static StubServer.Reply fail(String message) {
        log("cabinet refused: " + message);
        return status("ERROR", obj("errorMessage", message));
    }

    private JsonObject tokens(JsonObject u) {
        Session session = new Session(s(u, "id"), now() + (long) d(settings, "accessTtl"), now() + (long) d(settings, "refreshTtl"));
        byAccess.put(session.access, session);
        byRefresh.put(session.refresh, session);
        return obj("accessToken", session.access, "refreshToken", session.refresh, "expireTime", String.valueOf(session.accessExp));
    }

    private JsonObject newUser(JsonObject u) {
        String id = String.valueOf(nextUser++);
        u.addProperty("id", id);
        u.addProperty("bonus", 0);
        u.addProperty("discount", 0);
        u.addProperty("card", String.format("2%012d", Long.parseLong(id)));
        users.put(id, u);
        log("new user " + id + ": " + u);
        return u;
    }

    /** 11 digits starting with 7, or null when it is no phone number. */
    private static String phone(String raw) {
        String digits = raw == null ? "" : raw.replaceAll("\\D", "");
        if (digits.length() == 10) digits = "7" + digits;
        if (digits.length() == 11 && digits.startsWith("8")) digits = "7" + digits.substring(1);
        return digits.length() == 11 ? digits : null;
    }

    private JsonObject field(String id) {
        for (JsonObject f : Shop.list(a(data, "registrationFields"))) if (s(f, "id").equals(id)) return f;
        return null;
    }

    private String norm(String fieldId, String value) {
        JsonObject f = field(fieldId);
        if (value == null) return "";
        return f != null && s(f, "type").startsWith("phone") && phone(value) != null ? phone(value) : value.trim().toLowerCase(Locale.ROOT);
    }

    private JsonObject byLogin(String login) {
        for (JsonObject u : users.values()) {
            if (login.contains("@") ? login.trim().equalsIgnoreCase(s(u, "email")) : phone(login) != null && phone(login).equals(s(u, "phone"))) return u;
        }
        return null;
    }

    private void send(String field, String value, String user, boolean change) {
        String code = String.format("%04d", random.nextInt(10000));
        codes.put(field + ":" + value, new Code(code, user, change));
        lastCode = code;
        log((value.contains("@") ? "e-mail to " + value : "SMS to +" + value) + ": код подтверждения " + code);
    }

    private StubServer.Reply resend(String field, String value) {
        Code old = codes.get(field + ":" + value);
        if (old == null) return fail("Код для этого значения не запрашивался");
        long wait = old.sent + (long) d(settings, "codeDelay") - now();
        if (wait > 0) return fail("Новый код можно запросить через " + wait + " с");
        send(field, value, old.user, old.change);
        return status("OK", new JsonObject());
    }

    /** Null when the code fits, else what is wrong. */
    private String check(String key, String given) {
        Code code = codes.get(key);
        if (code == null) return "Код не запрашивался";
        if (now() > code.sent + (long) d(settings, "codeTtl")) return "Код устарел, запросите новый";
        return code.code.equals(given == null ? "" : given.trim()) ? null : "Неверный код";
    }

    /** What is wrong with a value of a registration/profile field, or null. */
    private String invalid(JsonObject f, String v, JsonObject self) {
        String type = s(f, "type"), id = s(f, "id");
        if (empty(v)) return b(f, "required") ? "Заполните поле «" + s(f, "title") + "»" : null;
        if (type.startsWith("phone") && phone(v) == null) return "Неверный номер телефона";
        if (type.startsWith("email") && !v.trim().matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) return "Неверный e-mail";
        if (type.startsWith("password") && v.length() < 6) return "Пароль должен быть не короче 6 символов";
        boolean known = a(f, "options").size() == 0;
        for (JsonObject opt : Shop.list(a(f, "options"))) known |= v.equals(s(opt, "id")) || v.equals(s(opt, "value"));
        if (!known) return "Выберите значение из списка";
        if (id.equals("phone") || id.equals("email")) {
            for (JsonObject u : users.values()) {
                if (u != self && !b(u, "pending") && norm(id, v).equals(s(u, id))) return id.equals("phone") ? "Этот телефон уже зарегистрирован" : "Этот e-mail уже зарегистрирован";
            }
        }
        return null;
    }

    private StubServer.Reply register(JsonObject body) {
        JsonArray errors = new JsonArray();
        JsonObject u = obj("regionId", s(body, "regionId"), "pushToken", s(body, "pushToken"));
        for (JsonObject f : Shop.list(a(data, "registrationFields"))) {
            String v = s(body, s(f, "id")), problem = invalid(f, v, null);
            if (problem != null) errors.add(obj("fieldId", s(f, "id"), "errorMessage", problem));
            else if (!empty(v)) u.addProperty(s(f, "id"), s(f, "type").matches("(phone|email).*") ? norm(s(f, "id"), v) : s(f, "type").startsWith("password") ? v : v.trim());
        }
        if (errors.size() > 0) {
            log("registration refused: " + errors);
            return status("ERROR", obj("errorMessage", "Проверьте заполнение полей", "errors", errors));
        }
        users.values().removeIf(x -> b(x, "pending") && (s(u, "phone") != null && s(u, "phone").equals(s(x, "phone")) || s(u, "email") != null && s(u, "email").equals(s(x, "email"))));
        newUser(u);
        boolean verify = false;
        for (JsonObject f : Shop.list(a(data, "registrationFields"))) {
            if (b(f, "need_verification") && s(u, s(f, "id")) != null) {
                send(s(f, "id"), s(u, s(f, "id")), s(u, "id"), false);
                verify = true;
            }
        }
        if (!verify) return status("OK", tokens(u));
        u.addProperty("pending", true);
        JsonObject t = tokens(u);
        return status("NEED_VER", obj("accessToken", t.get("accessToken")));
    }

    private StubServer.Reply change(JsonObject u, JsonArray fields) {
        boolean verify = false;
        Map<String, String> apply = new LinkedHashMap<>();
        for (JsonObject item : Shop.list(fields)) {
            JsonObject f = field(s(item, "field_id"));
            String v = s(item, "value");
            if (f == null || s(f, "type").startsWith("password") || norm(s(f, "id"), v).equals(norm(s(f, "id"), s(u, s(f, "id"))))) continue;
            String problem = invalid(f, v, u);
            if (problem != null) return fail(problem);
            if (b(f, "need_verification")) {
                send(s(f, "id"), norm(s(f, "id"), v), s(u, "id"), true);
                verify = true;
            } else {
                apply.put(s(f, "id"), v.trim());
            }
        }
        for (Map.Entry<String, String> e : apply.entrySet()) u.addProperty(e.getKey(), e.getKey().equals("email") ? norm("email", e.getValue()) : e.getValue());
        log("user " + s(u, "id") + " changed " + apply + (verify ? ", waiting for a code" : ""));
        return status(verify ? "NEED_VER" : "OK", new JsonObject());
    }

    private String city(JsonObject u) {
        for (JsonObject r : Shop.list(a(data, "regions"))) if (s(r, "id").equals(s(u, "regionId"))) return s(r, "title");
        return null;
    }

    private JsonObject profile(JsonObject u) {
        JsonArray fields = new JsonArray();
        for (JsonObject f : Shop.list(a(data, "registrationFields"))) {
            if (s(f, "type").startsWith("password")) continue;
            JsonObject row = f.deepCopy();
            String id = s(f, "id"), v = s(u, id);
            row.addProperty("cabinet_field_type", id.equals("name") ? "name_field" : "title_text_field");
            row.addProperty("value", v != null && id.equals("phone") ? "+" + v : v);
            row.addProperty("editable", true);
            row.addProperty("verified", v != null);
            if (id.equals("name")) row.addProperty("image", srv.img(s(u, "photo")));
            fields.add(row);
        }
        // The loyalty card reads its barcode from the stored profile's barcode row.
        fields.add(obj("id", "card", "cabinet_field_type", "barcode_field", "title", "Карта покупателя", "value", s(u, "card"), "image", srv.img("barcode-" + s(u, "card"))));
        return obj("name", s(u, "name"), "phone", s(u, "phone") == null ? null : "+" + s(u, "phone"), "email", s(u, "email"), "city_title", city(u),
                "bonus", obj("amount", d(u, "bonus"), "available_proportion", d(settings, "bonusShare")), "discount", obj("value", d(u, "discount")), "fields", fields);
    }

    private JsonObject cabinet(JsonObject u) {
        JsonArray rows = new JsonArray();
        rows.add(obj("cabinet_field_type", "name_field", "title", s(u, "name"), "value", s(u, "name"), "image", srv.img(s(u, "photo"))));
        rows.add(obj("cabinet_field_type", "bonus_field", "title", "Бонусы", "value", Shop.fmt(d(u, "bonus"))));
        if (d(u, "discount") > 0) rows.add(obj("cabinet_field_type", "discount_field", "title", "Персональная скидка", "value", Shop.fmt(d(u, "discount") * 100)));
        rows.add(obj("cabinet_field_type", "barcode_field", "title", "Карта покупателя", "value", s(u, "card"), "image", srv.img("barcode-" + s(u, "card"))));
        if (city(u) != null) rows.add(obj("cabinet_field_type", "text_field", "title", "Город", "value", city(u)));
        for (JsonObject link : Shop.list(a(data, "cabinetLinks"))) {
            JsonObject action = o(link, "action").deepCopy();
            if (s(action, "param").startsWith("/")) action.addProperty("param", srv.base + s(action, "param"));
            rows.add(obj("cabinet_field_type", s(link, "type"), "title", s(link, "title"), "value", s(link, "title"), "image", srv.img(s(link, "image")), "action", action));
        }
        return obj("name", s(u, "name"), "bonus", obj("amount", d(u, "bonus"), "available_proportion", d(settings, "bonusShare")),
                "discount", obj("value", d(u, "discount")), "fields", rows);
    }

    /** The bytes of one multipart part; the boundary is the body's first line. */
    private static byte[] part(byte[] body, String name) {
        String text = new String(body, StandardCharsets.ISO_8859_1);
        int eol = text.indexOf("\r\n");
        if (eol < 0) return null;
        for (String part : text.split(java.util.regex.Pattern.quote(text.substring(0, eol)))) {
            int head = part.indexOf("\r\n\r\n");
            if (head < 0 || !part.substring(0, head).contains("name=\"" + name + "\"")) continue;
            String content = part.substring(head + 4);
            return content.substring(0, content.length() - (content.endsWith("\r\n") ? 2 : 0)).getBytes(StandardCharsets.ISO_8859_1);
        }
        return null;
    }
}
