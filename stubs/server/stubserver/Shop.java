// Stands in for the shop backend: the action API (one POST URL, the action named in the body),
// app registration, the payment gateway and its pages, post forms and web pages.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.text.Collator;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.TreeSet;
import java.util.UUID;

import static stubserver.StubServer.a;
import static stubserver.StubServer.b;
import static stubserver.StubServer.d;
import static stubserver.StubServer.empty;
import static stubserver.StubServer.error;
import static stubserver.StubServer.html;
import static stubserver.StubServer.json;
import static stubserver.StubServer.log;
import static stubserver.StubServer.o;
import static stubserver.StubServer.obj;
import static stubserver.StubServer.s;

/**
 * Indexes each catalogue list of the data by id, and keeps registered apps, devices, push tokens,
 * orders, gateway charges and form submissions in memory. action() takes the action, param, extra,
 * owner (app_id, else X-Access, else anonymous) and auth token from the request, then dispatches
 * in act(). Most refusals are thrown as Fail and answered in action() with their code. Order lines
 * are priced from the catalogue by lines(), and the personal discount and bonuses come from the
 * Cabinet user of the auth token. An order counts as paid once ConfirmPayment finds a gateway
 * charge for it, or once the payment return page marks it.
 */
final class Shop {

    /** A request the shop refuses: answered as {"data":{"errorMessage":...}} with the given code. */
    private static final class Fail extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final int code;

        Fail(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    private final StubServer srv;
    private final JsonObject settings;
    private final JsonObject data;
    private final Map<String, JsonObject> products;
    private final Map<String, JsonObject> categories;
    private final Map<String, JsonObject> regions;
    private final Map<String, JsonObject> points;
    private final Map<String, JsonObject> methods;
    private final Map<String, JsonObject> payments;
    private final Map<String, JsonObject> forms;
    private final Map<String, JsonObject> postForms;
    private final Map<String, JsonObject> addGroups;

    private final Map<String, String> apps = new HashMap<>();
    private final Map<String, String> devices = new HashMap<>();
    private final Map<String, String> pushTokens = new HashMap<>();
    private final Map<String, Integer> pushOpens = new HashMap<>();
    private final List<JsonObject> orders = new ArrayList<>();
    private final Set<String> gatewayPaid = new HashSet<>();
    final List<JsonObject> submissions = new ArrayList<>();
    private int nextOrder = 1001;

    Shop(StubServer srv, JsonObject data) {
        this.srv = srv;
        this.data = data;
        this.settings = o(data, "settings");
        products = index(data, "products");
        categories = index(data, "categories");
        regions = index(data, "regions");
        points = index(data, "points");
        methods = index(data, "deliveryMethods");
        payments = index(data, "payments");
        forms = index(data, "forms");
        postForms = index(data, "postForms");
        addGroups = index(data, "additionalGroups");
    }

    private static Map<String, JsonObject> index(JsonObject data, String key) {
        Map<String, JsonObject> map = new LinkedHashMap<>();
        for (JsonObject e : list(a(data, key))) map.put(s(e, "id"), e);
        return map;
    }

    // ---- the action API ----

    StubServer.Reply action(StubServer.Call c) {
        JsonObject req = c.json();
        String action = s(req, "action");
        JsonElement param = req.get("param");
        String ps = param != null && param.isJsonPrimitive() ? param.getAsString() : null;
        JsonObject po = param != null && param.isJsonObject() ? param.getAsJsonObject() : new JsonObject();
        JsonObject extra = o(req, "extra");
        String owner = !empty(s(req, "app_id")) ? s(req, "app_id") : c.header("X-Access") != null ? c.header("X-Access") : "anonymous";
        String token = !empty(s(req, "auth_token")) ? s(req, "auth_token") : c.header("Authorization");
        log("action " + action + " param=" + param + " extra=" + extra);
        if (action == null) return error(400, "Не указано действие");
        try {
            return act(action, ps, po, extra, owner, token, c);
        } catch (Fail f) {
            log("refused " + action + ": " + f.getMessage());
            return error(f.code, f.getMessage());
        }
    }

    private StubServer.Reply act(String action, String ps, JsonObject po, JsonObject extra, String owner, String token, StubServer.Call c) {
        String region = s(extra, "regionId");
        switch (action) {
            case "AppStart": {
                // Only an app that registered here is answered true.
                boolean known = apps.containsValue(owner);
                if (known) devices.put(s(po, "deviceUdid"), owner);
                log("device " + s(po, "deviceUdid") + " of " + owner + (known ? " started (" + devices.size() + " device(s) known)" : ": unknown app"));
                return json(200, obj("response", known, "extra", obj("config_hash", s(o(srv.config(), "static_data"), "config_hash"))));
            }
            case "RegisterPushToken": {
                if (empty(s(po, "token"))) throw new Fail(400, "Не передан токен");
                String old = pushTokens.put(owner, s(po, "token"));
                log("push token of " + owner + " (" + s(po, "type") + "): " + s(po, "token") + (old == null ? "" : ", replaces " + old));
                return ok(obj("info", "Токен зарегистрирован"));
            }
            case "AppOpenedFromPush": {
                pushOpens.merge(String.valueOf(ps), 1, Integer::sum);
                log("push task " + ps + " opened " + pushOpens.get(String.valueOf(ps)) + " time(s)");
                return ok(new JsonPrimitive(true));
            }
            case "GetCategoriesNew": {
                String id = ps == null ? "0" : ps;
                category(id);
                List<String> kids = children(id, region);
                JsonArray list = new JsonArray();
                list.add(categoryJson(id, region));
                for (String kid : page(kids, (int) d(extra, "offset"), (int) d(extra, "limit"))) list.add(categoryJson(kid, region));
                // A category marked withItems also sends the first page of its products beside its subcategories.
                JsonObject items = b(categories.get(id), "withItems") ? itemsPage(id, region, extra) : null;
                return withTitle(obj("categories", list, "total", 1 + kids.size(), "items", items), id);
            }
            case "GetItemsNew": {
                String cat = ps == null ? "0" : ps;
                category(cat);
                return withTitle(itemsPage(cat, region, extra), cat);
            }
            case "SearchCategories": {
                String cat = ps == null ? "0" : ps;
                category(cat);
                Set<String> hit = new HashSet<>();
                if (!empty(s(extra, "query"))) for (JsonObject p : shelf(cat, region, s(extra, "query"))) hit.add(s(p, "cat"));
                JsonArray list = new JsonArray();
                for (String id : categories.keySet()) if (hit.contains(id) && !id.equals(cat)) list.add(categoryJson(id, region));
                return ok(obj("categories", list));
            }
            case "GetSearchPredictions": {
                JsonArray groups = new JsonArray();
                if (!empty(ps)) groups.add(obj("title", "prediction", "items", predictions(ps.trim(), region)));
                return json(200, obj("response", groups));
            }
            case "GetItem":
                return ok(item(product(ps, region), region));
            case "GetItemBalance": {
                JsonObject p = product(ps, region);
                JsonArray balance = new JsonArray();
                for (JsonObject pt : points.values()) {
                    JsonElement count = o(p, "stock").get(s(pt, "id"));
                    if (count == null || !(empty(region) || region.equals(s(pt, "region")))) continue;
                    JsonArray photos = a(pt, "photos");
                    balance.add(obj("id", s(pt, "id"), "name", s(pt, "title"), "icon", photos.size() > 0 ? srv.img(photos.get(0).getAsString()) : null,
                            "label", count.getAsInt() == 0 ? "Нет в наличии" : null, "count", count.getAsInt(), "subway", s(pt, "subway")));
                }
                return ok(obj("balance", balance));
            }
            case "GetRelatedItems": {
                JsonArray items = new JsonArray();
                for (JsonObject p : related(product(ps, region), region)) items.add(item(p, region));
                return ok(obj("items", items));
            }
            case "GetItemsByIds": {
                String reg = s(o(extra, "region"), "id");
                JsonArray items = new JsonArray();
                for (JsonElement id : a(po, "ids")) {
                    JsonObject p = products.get(pid(id.getAsString()));
                    if (p != null && sold(p, reg)) items.add(item(p, reg));
                }
                return ok(obj("items", items, "totalCount", items.size()));
            }
            case "GetRegions": {
                List<JsonObject> fit = new ArrayList<>();
                for (JsonObject r : regions.values()) if (pointsOf(s(r, "id")).size() >= (int) d(po, "minPoints")) fit.add(r);
                JsonObject at = o(po, "coordinates");
                if (at != null && !fit.isEmpty()) {
                    JsonObject best = null;
                    for (JsonObject r : fit) if (best == null || km(r, at) < km(best, at)) best = r;
                    log("coordinates " + at + " -> " + s(best, "title") + (km(best, at) <= d(best, "radiusKm") ? " (inside)" : " (nearest)"));
                    fit.clear();
                    fit.add(best);
                }
                JsonArray list = new JsonArray();
                for (JsonObject r : fit) list.add(regionJson(s(r, "id"), null));
                return ok(obj("regions", list));
            }
            case "GetRegion": {
                if (!regions.containsKey(ps)) throw new Fail(404, "Регион не найден");
                return ok(obj("region", regionJson(ps, null)));
            }
            case "GetPointsRegions":
            case "GetDeliveryMethodsRegions": {
                String current = s(o(po, "region"), "id");
                JsonArray list = new JsonArray();
                for (String id : regions.keySet()) {
                    boolean served = false;
                    if (action.equals("GetPointsRegions")) served = !pointsOf(id).isEmpty();
                    else for (JsonObject m : methods.values()) served |= serves(m, id);
                    if (served) list.add(regionJson(id, current));
                }
                return ok(obj("regions", list));
            }
            case "GetPointList": {
                JsonArray features = new JsonArray();
                for (JsonObject pt : pointsOf(s(o(po, "region"), "id"))) features.add(point(pt));
                return ok(obj("features", features));
            }
            case "GetPoint": {
                JsonObject pt = points.get(ps);
                if (pt == null) throw new Fail(404, "Точка не найдена");
                return ok(point(pt));
            }
            case "GetOutposts": {
                JsonArray features = new JsonArray();
                for (JsonObject pt : points.values()) {
                    boolean served = false;
                    for (JsonObject m : methods.values()) served |= (ps == null || ps.equals(s(m, "id"))) && a(m, "outposts").contains(new JsonPrimitive(s(pt, "id")));
                    if (served) features.add(point(pt));
                }
                return ok(obj("features", features));
            }
            case "GetDeliveryMethodsNew": {
                JsonObject order = o(po, "order");
                String reg = orderRegion(po, order);
                double total = sum(lines(order, null));
                JsonArray list = new JsonArray();
                for (JsonObject m : methods.values()) if (serves(m, reg) && total >= d(m, "minOrder")) list.add(methodJson(m, total));
                return ok(obj("methods", list));
            }
            case "GetOrderFields":
                return ok(obj("fields", data.get("orderFields")));
            case "ApplyPromoCode": {
                if (empty(ps)) throw new Fail(400, "Введите промокод");
                JsonObject order = extra == null ? new JsonObject() : extra;
                JsonArray lines = lines(order, orderRegion(new JsonObject(), order));
                double price = round(sum(lines) - promoDiscount(ps, lines) - userDiscount(srv.cabinet.user(token), lines));
                log("promo " + ps + ": " + fmt(sum(lines)) + " -> " + fmt(price));
                return json(200, obj("data", obj("OrderId", s(order, "OrderId"), "items", lines, "price", price, "discount", ps.trim())));
            }
            case "CreateOrder":
                return createOrder(po, owner, token);
            case "ConfirmPayment": {
                JsonObject rec = order(s(po, "orderId"));
                String fail = !b(po, "success") ? "Оплата не прошла" : rec == null ? "Заказ не найден"
                        : !gatewayPaid.contains(s(rec, "num")) ? "Платёж по заказу не найден" : null;
                if (fail != null) return json(200, obj("data", obj("errorMessage", fail)));
                rec.addProperty("paid", true);
                log("order " + s(rec, "num") + " paid (shop " + c.query.get("shopId") + ")");
                return ok(obj("success", true));
            }
            case "GetOrderHistory": {
                List<JsonObject> mine = new ArrayList<>();
                for (int i = orders.size() - 1; i >= 0; i--) if (owner.equals(s(orders.get(i), "owner"))) mine.add(orders.get(i));
                JsonArray list = new JsonArray();
                for (JsonObject rec : page(mine, (int) d(extra, "offset"), (int) d(extra, "limit"))) list.add(history(rec));
                return json(200, obj("response", list));
            }
            case "GetShopInfo": {
                String id = s(o(extra, "region"), "id");
                JsonObject r = regions.containsKey(id) ? regions.get(id) : regions.values().iterator().next();
                JsonArray today = a(r, "hours").get(LocalDate.now().getDayOfWeek().getValue() - 1).getAsJsonArray();
                return json(200, obj("response", obj("primary_key", Integer.parseInt(s(r, "id")), "min_price_order", d(r, "minOrder"),
                        "shop_schedule", obj("open_at", today.get(0).getAsString(), "close_at", today.get(1).getAsString()))));
            }
            case "GetNewsList":
            case "GetArticlesList": {
                List<JsonObject> records = list(a(data, action.equals("GetNewsList") ? "news" : "articles"));
                records.sort(Comparator.comparing((JsonObject n) -> s(n, "date")).reversed());
                JsonArray items = new JsonArray();
                for (JsonObject n : records) items.add(record(n, false));
                return ok(obj("items", items));
            }
            case "GetNewsItem":
            case "GetArticlesItem": {
                for (JsonObject n : list(a(data, action.equals("GetNewsItem") ? "news" : "articles"))) if (s(n, "id").equals(ps)) return ok(record(n, true));
                throw new Fail(404, "Запись не найдена");
            }
            case "GetForm": {
                JsonObject f = forms.get(ps);
                if (f == null) throw new Fail(404, "Форма не найдена");
                return ok(obj("id", s(f, "id"), "title", s(f, "title"), "fields", f.get("fields")));
            }
            case "PostForm": {
                JsonObject f = forms.get(s(po, "id"));
                if (f == null) throw new Fail(404, "Форма не найдена");
                Map<String, String> values = new LinkedHashMap<>();
                for (JsonObject v : list(a(po, "data"))) values.put(s(v, "id"), s(v, "value"));
                JsonArray errors = new JsonArray();
                check(a(f, "fields"), values, errors);
                if (errors.size() > 0) throw new Fail(400, s(errors.get(0).getAsJsonObject(), "errorMessage"));
                submissions.add(obj("form", s(f, "id"), "owner", owner, "values", StubServer.GSON.toJsonTree(values)));
                log("form " + s(f, "id") + " from " + owner + ": " + values + " (" + submissions.size() + " submission(s) in all)");
                return ok(obj("user_message", s(f, "reply")));
            }
            default:
                throw new Fail(400, "Неизвестное действие " + action);
        }
    }

    private StubServer.Reply ok(JsonElement response) {
        return json(200, obj("response", response));
    }

    private StubServer.Reply withTitle(JsonObject response, String categoryId) {
        return json(200, obj("response", response, "extra", obj("categoryTitle", title(categoryId))));
    }

    // ---- catalogue ----

    private String title(String categoryId) {
        return categoryId.equals("0") ? s(settings, "rootTitle") : s(categories.get(categoryId), "title");
    }

    private void category(String id) {
        if (!id.equals("0") && !categories.containsKey(id)) throw new Fail(404, "Категория не найдена");
    }

    private JsonObject product(String id, String region) {
        JsonObject p = products.get(pid(id));
        if (p == null) throw new Fail(404, "Товар не найден");
        if (!sold(p, region)) throw new Fail(404, "Товар недоступен в вашем регионе");
        return p;
    }

    /** Cart ids may carry ",<Base64 of the chosen additionals>" after the product id. */
    private static String pid(String id) {
        return id == null ? null : id.split(",")[0];
    }

    private static double price(JsonObject p) {
        return d(p, "price");
    }

    private boolean sold(JsonObject p, String region) {
        return empty(region) || a(p, "regions").size() == 0 || a(p, "regions").contains(new JsonPrimitive(region));
    }

    private boolean under(String cat, String ancestor) {
        for (String c = cat; c != null; c = s(categories.get(c), "parent")) if (c.equals(ancestor)) return true;
        return false;
    }

    /** Products of the category subtree ("0" = all) sold in the region and matching the text. */
    private List<JsonObject> shelf(String cat, String region, String query) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject p : products.values()) if (under(s(p, "cat"), cat) && sold(p, region) && matches(p, query)) list.add(p);
        return list;
    }

    private static boolean matches(JsonObject p, String query) {
        if (empty(query)) return true;
        String text = (s(p, "title") + " " + s(p, "desc") + " " + s(p, "article")).toLowerCase(Locale.ROOT);
        for (String word : query.toLowerCase(Locale.ROOT).trim().split("\\s+")) if (!text.contains(word)) return false;
        return true;
    }

    private List<String> children(String id, String region) {
        List<String> kids = new ArrayList<>();
        for (JsonObject c : categories.values()) if (id.equals(s(c, "parent")) && !shelf(s(c, "id"), region, null).isEmpty()) kids.add(s(c, "id"));
        return kids;
    }

    private JsonObject categoryJson(String id, String region) {
        JsonObject c = categories.get(id);
        List<JsonObject> shelf = shelf(id, region, null);
        JsonArray filterings = new JsonArray();
        for (JsonObject f : list(a(data, "filters"))) {
            Set<String> values = new TreeSet<>(Shop::byNumber);
            for (JsonObject p : shelf) if (s(o(p, "filters"), s(f, "id")) != null) values.add(s(o(p, "filters"), s(f, "id")));
            if (values.size() < 2) continue;
            JsonArray flags = new JsonArray();
            for (String v : values) flags.add(obj("id", v, "title", v));
            filterings.add(obj("id", s(f, "id"), "title", s(f, "title"), "type", "flags", "flags", flags));
        }
        return obj("id", id, "title", title(id), "description", s(c, "description"), "icon", obj("default", srv.img("category_" + id)),
                "parentId", c != null && !"0".equals(s(c, "parent")), "offer_count", shelf.size(), "availableOffersCount", shelf.size(),
                "filterings", filterings, "extra", obj("itemCount", shelf.size(), "realCategoryId", id,
                        "multishop_has_more_subcategories", !children(id, region).isEmpty()));
    }

    /** Flag values in order: numbers by their value, so a numeric range reads from the smallest up; other values as text. */
    private static int byNumber(String x, String y) {
        boolean numbers = x.matches("\\d+(\\.\\d+)?") && y.matches("\\d+(\\.\\d+)?");
        return numbers ? Double.compare(Double.parseDouble(x), Double.parseDouble(y)) : x.compareTo(y);
    }

    private static boolean flagsMatch(JsonObject p, JsonObject filterings) {
        if (filterings == null) return true;
        for (Map.Entry<String, JsonElement> e : filterings.entrySet()) {
            if (!e.getValue().isJsonArray() || e.getValue().getAsJsonArray().size() == 0) continue;
            String v = s(o(p, "filters"), e.getKey());
            if (v == null || !e.getValue().getAsJsonArray().contains(new JsonPrimitive(v))) return false;
        }
        return true;
    }

    private static Comparator<JsonObject> sorting(String sorts) {
        Collator names = Collator.getInstance(new Locale("ru", "RU"));
        switch (sorts == null ? "defaultDesc" : sorts) {
            case "byNameAsc":
                return (x, y) -> names.compare(s(x, "title"), s(y, "title"));
            case "byCostDesc":
                return Comparator.comparingDouble(Shop::price).reversed();
            case "byCostAsc":
                return Comparator.comparingDouble(Shop::price);
            default:
                return Comparator.comparingDouble((JsonObject p) -> d(p, "pop")).reversed();
        }
    }

    private static <T> List<T> page(List<T> list, int offset, int limit) {
        int from = Math.min(Math.max(offset, 0), list.size());
        return list.subList(from, limit <= 0 ? list.size() : Math.min(list.size(), from + limit));
    }

    /** GetItemsNew's answer: a page of the category's products that pass the filters, sorted, with the whole set's price range. */
    private JsonObject itemsPage(String cat, String region, JsonObject extra) {
        List<JsonObject> found = shelf(cat, region, s(extra, "query"));
        double min = found.isEmpty() ? 0 : Double.MAX_VALUE, max = 0;
        boolean discount = false;
        List<JsonObject> picked = new ArrayList<>();
        for (JsonObject p : found) {
            min = Math.min(min, price(p));
            max = Math.max(max, price(p));
            discount |= p.has("oldPrice");
            if (!empty(s(extra, "priceFrom")) && price(p) < d(extra, "priceFrom")) continue;
            if (!empty(s(extra, "priceTo")) && price(p) > d(extra, "priceTo")) continue;
            if (b(extra, "hasDiscount") && !p.has("oldPrice")) continue;
            if (flagsMatch(p, o(extra, "filterings"))) picked.add(p);
        }
        picked.sort(sorting(s(extra, "sorts")));
        JsonArray items = new JsonArray();
        for (JsonObject p : page(picked, (int) d(extra, "offset"), (int) d(extra, "limit"))) items.add(item(p, region));
        return obj("items", items, "totalCount", picked.size(), "priceRange", obj("min", fmt(min), "max", fmt(max)), "hasDiscount", discount);
    }

    private JsonArray predictions(String text, String region) {
        List<JsonObject> found = shelf("0", region, text);
        JsonArray items = new JsonArray();
        items.add(obj("type", "total_result", "data", obj("items", found.size())));
        for (JsonObject p : page(found, 0, 3)) {
            items.add(obj("type", "product", "data", obj("id", s(p, "id"), "title", s(p, "title"), "price", price(p),
                    "old_price", p.has("oldPrice") ? d(p, "oldPrice") : null, "image", srv.img(a(p, "images").get(0).getAsString()))));
        }
        String lower = text.toLowerCase(Locale.ROOT);
        int cut = lower.lastIndexOf(' ') + 1;
        Set<String> done = new HashSet<>();
        for (JsonObject p : shelf("0", region, lower.substring(0, cut))) {
            for (String word : s(p, "title").toLowerCase(Locale.ROOT).split("[^\\p{L}\\p{N}]+")) {
                String guess = lower.substring(0, cut) + word;
                if (done.size() < 5 && word.startsWith(lower.substring(cut)) && !guess.equals(lower) && done.add(guess)) {
                    items.add(obj("type", "prediction", "data", obj("text", guess)));
                }
            }
        }
        return items;
    }

    private List<JsonObject> related(JsonObject p, String region) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement id : a(p, "related")) {
            JsonObject q = products.get(id.getAsString());
            if (sold(q, region)) list.add(q);
        }
        if (a(p, "related").size() == 0) {
            for (JsonObject q : products.values()) {
                boolean sibling = s(p, "group") != null && s(p, "group").equals(s(q, "group"));
                if (q != p && !sibling && s(p, "cat").equals(s(q, "cat")) && sold(q, region) && list.size() < 6) list.add(q);
            }
        }
        return list;
    }

    private int stock(JsonObject p, String region) {
        int n = 0;
        for (Map.Entry<String, JsonElement> e : o(p, "stock").entrySet()) {
            if (empty(region) || region.equals(s(points.get(e.getKey()), "region"))) n += e.getValue().getAsInt();
        }
        return n;
    }

    /** The ShopItem of the app: the full card, also used in lists. */
    private JsonObject item(JsonObject p, String region) {
        JsonArray images = new JsonArray();
        for (JsonElement n : a(p, "images")) images.add(obj("default", srv.img(n.getAsString())));
        JsonArray chars = new JsonArray();
        for (Map.Entry<String, JsonElement> e : o(p, "chars").entrySet()) chars.add(obj("title", e.getKey(), "value", e.getValue().getAsString()));
        JsonArray groups = new JsonArray();
        for (JsonElement id : a(p, "additionals")) {
            JsonObject group = addGroups.get(id.getAsString()).deepCopy();
            JsonElement type = group.remove("type");
            for (JsonObject add : list(a(group, "additionals"))) add.addProperty("image", srv.img(s(add, "image")));
            groups.add(obj("type", type, "group", group));
        }
        JsonArray tags = new JsonArray();
        for (JsonElement id : a(p, "tags")) tags.add(o(o(data, "tags"), id.getAsString()));
        List<JsonObject> siblings = new ArrayList<>();
        for (JsonObject q : products.values()) if (s(p, "group") != null && s(p, "group").equals(s(q, "group")) && sold(q, region)) siblings.add(q);
        JsonArray media = new JsonArray();
        if (p.has("video")) media.add(obj("type", "video", "url", srv.base + "/media/" + s(p, "video") + ".mp4"));
        Double old = p.has("oldPrice") ? d(p, "oldPrice") : null;
        return obj("id", s(p, "id"), "title", s(p, "title"), "description", s(p, "desc"), "cost", price(p), "prc", obj("cost", price(p), "oldCost", old),
                "image", images.get(0).getAsJsonObject().get("default"), "images", images, "icon", images.get(0),
                "extra", obj("article", s(p, "article"), "categoryTitle", title(s(p, "cat")), "hasRelatedItems", !related(p, region).isEmpty(),
                        "hasOtherItems", siblings.size() > 1),
                "characteristics_edit", chars, "modifications", modifications(p, siblings), "has_modifications", siblings.size() > 1,
                "additional_groups", groups, "saleTags", tags, "media", media, "group_base_id", s(p, "group"), "hasBalance", stock(p, region) > 0,
                "url", srv.base + "/pages/product-" + s(p, "id"));
    }

    /** One chip row per modification title; each value points at the sibling that differs only in it. */
    private static JsonArray modifications(JsonObject p, List<JsonObject> siblings) {
        JsonArray mods = new JsonArray();
        JsonObject mine = o(p, "mods");
        if (mine == null || siblings.size() < 2) return mods;
        for (String title : mine.keySet()) {
            JsonArray values = new JsonArray();
            Set<String> seen = new HashSet<>();
            for (JsonObject sib : siblings) {
                String v = s(o(sib, "mods"), title);
                if (v == null || !seen.add(v)) continue;
                JsonObject exact = null, any = null;
                for (JsonObject t : siblings) {
                    if (!v.equals(s(o(t, "mods"), title))) continue;
                    if (any == null) any = t;
                    boolean same = true;
                    for (String other : mine.keySet()) same &= other.equals(title) || Objects.equals(s(mine, other), s(o(t, "mods"), other));
                    if (same) exact = t;
                }
                values.add(obj("value", v, "enabled", exact != null, "item", obj("id", s(exact != null ? exact : any, "id"))));
            }
            mods.add(obj("title", title, "current_value", s(mine, title), "values", values));
        }
        return mods;
    }

    // ---- regions and points ----

    private JsonObject regionJson(String id, String selected) {
        JsonObject r = regions.get(id);
        return r == null ? null : obj("id", id, "title", s(r, "title"), "full_title", s(r, "full_title"), "type", "city", "google_place_id", s(r, "google_place_id"),
                "latitude", d(r, "latitude"), "longitude", d(r, "longitude"), "is_selected", id.equals(selected));
    }

    private List<JsonObject> pointsOf(String region) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject pt : points.values()) if (empty(region) || region.equals(s(pt, "region"))) list.add(pt);
        return list;
    }

    private JsonObject point(JsonObject pt) {
        JsonArray photos = new JsonArray();
        for (JsonElement n : a(pt, "photos")) photos.add(srv.img(n.getAsString()));
        JsonArray at = new JsonArray();
        at.add(d(pt, "lon"));
        at.add(d(pt, "lat"));
        String phone = s(pt, "phone");
        return obj("type", "Feature", "properties", obj("id", s(pt, "id"), "region", s(pt, "region"), "title", s(pt, "title"), "description", s(pt, "description"),
                "active", true, "site", srv.base + "/pages/contacts", "email", s(pt, "email"), "phone", phone, "contactName", s(pt, "contactName"), "photos", photos,
                "content", "<p>" + s(pt, "address") + "</p><p>" + s(pt, "workday") + "</p>", "workday", s(pt, "workday"), "subway", s(pt, "subway"),
                "address", s(pt, "address"), "description_action", phone == null ? null : obj("type", "doCall", "param", phone)),
                "geometry", obj("type", "Point", "coordinates", at));
    }

    /** Distance in km from a region's centre to {"lat","lng"}. */
    private static double km(JsonObject r, JsonObject at) {
        double la1 = Math.toRadians(d(r, "latitude")), la2 = Math.toRadians(d(at, "lat"));
        double dLa = la2 - la1, dLo = Math.toRadians(d(at, "lng") - d(r, "longitude"));
        double h = Math.sin(dLa / 2) * Math.sin(dLa / 2) + Math.cos(la1) * Math.cos(la2) * Math.sin(dLo / 2) * Math.sin(dLo / 2);
        return 6371 * 2 * Math.asin(Math.sqrt(h));
    }

    // ---- orders ----

    private static String orderRegion(JsonObject param, JsonObject order) {
        String id = s(o(param, "region"), "id");
        if (empty(id)) id = s(o(order, "region"), "id");
        return empty(id) ? s(order, "regionId") : id;
    }

    /** The order lines priced from the catalogue: unit price + chosen additionals. */
    private JsonArray lines(JsonObject order, String region) {
        JsonArray out = new JsonArray();
        for (JsonObject it : list(a(order, "items"))) {
            JsonObject p = products.get(pid(s(it, "id")));
            if (p == null) throw new Fail(400, "Товар " + s(it, "id") + " не найден");
            if (region != null && !sold(p, region)) throw new Fail(400, "Товар «" + s(p, "title") + "» недоступен в вашем регионе");
            int count = (int) d(it, "count");
            if (count <= 0) throw new Fail(400, "Неверное количество товара «" + s(p, "title") + "»");
            double unit = price(p);
            for (JsonObject g : list(a(it, "additional_groups"))) {
                for (JsonObject chosen : list(a(o(g, "group"), "additionals"))) {
                    JsonObject add = null;
                    for (JsonObject cand : list(a(addGroups.get(s(o(g, "group"), "id")), "additionals"))) if (s(cand, "id").equals(s(chosen, "id"))) add = cand;
                    if (add == null || !a(p, "additionals").contains(new JsonPrimitive(s(o(g, "group"), "id")))) throw new Fail(400, "Добавка " + s(chosen, "id") + " не найдена");
                    unit += d(add, "cost") * d(chosen, "amount");
                }
            }
            out.add(obj("id", s(p, "id"), "count", count, "price", unit, "additional_groups", it.get("additional_groups")));
        }
        return out;
    }

    private static double sum(JsonArray lines) {
        double total = 0;
        for (JsonObject l : list(lines)) total += d(l, "count") * d(l, "price");
        return round(total);
    }

    private double promoDiscount(String code, JsonArray lines) {
        JsonObject promo = null;
        for (JsonObject pc : list(a(data, "promoCodes"))) if (code.trim().equalsIgnoreCase(s(pc, "code"))) promo = pc;
        if (promo == null) throw new Fail(400, "Промокод «" + code.trim() + "» не найден");
        if (promo.has("until") && LocalDate.now().isAfter(LocalDate.parse(s(promo, "until")))) throw new Fail(400, "Срок действия промокода истёк");
        double total = sum(lines), eligible = 0;
        for (JsonObject l : list(lines)) {
            boolean fits = a(promo, "categories").size() == 0;
            for (JsonElement cat : a(promo, "categories")) fits |= under(s(products.get(s(l, "id")), "cat"), cat.getAsString());
            if (fits) eligible += d(l, "count") * d(l, "price");
        }
        if (total < d(promo, "minTotal")) throw new Fail(400, "Промокод действует для заказов от " + fmt(d(promo, "minTotal")) + " ₽");
        if (eligible == 0) throw new Fail(400, "Промокод не действует на товары в корзине");
        return round(promo.has("percent") ? eligible * d(promo, "percent") / 100 : Math.min(d(promo, "amount"), eligible));
    }

    private boolean serves(JsonObject m, String region) {
        return empty(region) || a(m, "regions").size() == 0 || a(m, "regions").contains(new JsonPrimitive(region));
    }

    private static double deliveryCost(JsonObject m, double total) {
        return m.has("freeFrom") && total >= d(m, "freeFrom") ? 0 : d(m, "cost");
    }

    private JsonObject methodJson(JsonObject m, double total) {
        JsonArray pays = new JsonArray();
        for (JsonElement id : a(m, "payments")) pays.add(payments.get(id.getAsString()));
        double cost = deliveryCost(m, total);
        return obj("id", s(m, "id"), "title", s(m, "title"), "fields", a(m, "fields"), "isPickup", b(m, "isPickup"), "payment", pays,
                "deliveryCost", obj("type", m.has("freeFrom") ? "custom" : "const", "value", cost), "totalCost", round(total + cost));
    }

    private static void check(JsonArray fields, Map<String, String> values, JsonArray errors) {
        for (JsonObject f : list(fields)) {
            String v = values.get(s(f, "id")), type = s(f, "type");
            String problem = b(f, "required") && empty(v) ? "Заполните поле «" + s(f, "title") + "»"
                    : empty(v) ? null
                    : type.startsWith("phone") && v.replaceAll("\\D", "").length() < 10 ? "Неверный номер телефона"
                    : type.startsWith("email") && !v.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+") ? "Неверный e-mail" : null;
            if (problem != null) errors.add(obj("fieldId", s(f, "id"), "errorMessage", problem));
        }
    }

    private StubServer.Reply createOrder(JsonObject param, String owner, String token) {
        JsonObject order = o(param, "order");
        if (order == null) throw new Fail(400, "Нет данных заказа");
        String clientId = s(order, "OrderId");
        for (JsonObject done : orders) if (clientId != null && clientId.equals(s(done, "clientId"))) return json(200, obj("response", newOrder(done)));
        String region = orderRegion(param, order);
        JsonArray lines = lines(order, region);
        if (lines.size() == 0) throw new Fail(400, "Корзина пуста");
        double itemsTotal = sum(lines);
        JsonObject m = methods.get(s(order, "deliveryType"));
        if (m == null) throw new Fail(400, "Выберите способ доставки");
        if (!serves(m, region)) throw new Fail(400, "Способ доставки «" + s(m, "title") + "» недоступен в вашем регионе");
        if (itemsTotal < d(m, "minOrder")) throw new Fail(400, "«" + s(m, "title") + "» — для заказов от " + fmt(d(m, "minOrder")) + " ₽");
        String payId = s(o(order, "paymentType"), "id");
        if (payId == null || !a(m, "payments").contains(new JsonPrimitive(payId))) throw new Fail(400, "Выберите способ оплаты");
        Map<String, String> info = new LinkedHashMap<>(), delivery = new LinkedHashMap<>();
        JsonObject infoJson = o(order, "orderInfo");
        if (infoJson != null) for (String k : infoJson.keySet()) info.put(k, s(infoJson, k));
        for (JsonObject e : list(a(order, "deliveryInfo"))) delivery.put(s(e, "title"), s(e, "value"));
        JsonArray errors = new JsonArray();
        check(a(data, "orderFields"), info, errors);
        check(a(m, "fields"), delivery, errors);
        for (JsonObject f : list(a(m, "fields"))) {
            String v = delivery.get(s(f, "id"));
            if ("outpost_field".equals(s(f, "type")) && !empty(v) && !a(m, "outposts").contains(new JsonPrimitive(v))) {
                errors.add(obj("fieldId", s(f, "id"), "errorMessage", "Выберите пункт из списка"));
            }
        }
        if (errors.size() > 0) {
            log("order refused: " + errors);
            // Not created: the answer names the order's payment type (the app routes on it) beside the field errors.
            return json(200, obj("response", obj("payment", obj("type", s(payments.get(payId), "type"))), "errors", errors));
        }
        String promo = s(order, "discount");
        double promoDiscount = empty(promo) ? 0 : promoDiscount(promo, lines);
        JsonObject user = srv.cabinet.user(token);
        double userDiscount = userDiscount(user, lines);
        double bonuses = d(order, "bonusesUsed");
        if (bonuses > 0 && user == null) throw new Fail(400, "Войдите в личный кабинет, чтобы списать бонусы");
        if (bonuses > 0) {
            double limit = Math.min(d(user, "bonus"), Math.floor((itemsTotal - userDiscount) * d(settings, "bonusShare")));
            if (bonuses > limit) throw new Fail(400, "Можно списать не больше " + fmt(limit) + " бонусов");
        }
        double deliveryCost = deliveryCost(m, itemsTotal);
        double total = round(itemsTotal - promoDiscount - userDiscount - bonuses + deliveryCost);
        String num = String.valueOf(nextOrder++);
        JsonObject rec = obj("num", num, "clientId", clientId, "owner", owner, "userId", s(user, "id"),
                "createdAt", LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")), "regionId", region, "method", s(m, "id"),
                "payment", payId, "items", lines, "info", StubServer.GSON.toJsonTree(info), "delivery", StubServer.GSON.toJsonTree(delivery),
                "deliveryCost", deliveryCost, "promo", promo, "bonusesUsed", bonuses, "total", total, "paid", false);
        orders.add(rec);
        if (user != null) user.addProperty("bonus", d(user, "bonus") - bonuses + Math.floor(itemsTotal * d(settings, "bonusPercent") / 100));
        log("order " + num + " by " + owner + (user == null ? "" : " (user " + s(user, "id") + ")") + ": items " + fmt(itemsTotal) + ", promo -" + fmt(promoDiscount)
                + ", discount -" + fmt(userDiscount) + ", bonuses -" + fmt(bonuses) + ", delivery " + fmt(deliveryCost) + " = " + fmt(total));
        return json(200, obj("response", newOrder(rec)));
    }

    // As the app counts it: the personal discount is taken only off products without an old price.
    private double userDiscount(JsonObject user, JsonArray lines) {
        double plainTotal = 0;
        for (JsonObject l : list(lines)) if (!products.get(s(l, "id")).has("oldPrice")) plainTotal += d(l, "count") * d(l, "price");
        return user == null ? 0 : round(plainTotal * d(user, "discount"));
    }

    private JsonObject newOrder(JsonObject rec) {
        String type = s(payments.get(s(rec, "payment")), "type"), num = s(rec, "num");
        boolean online = !type.equals("cash") && !type.equals("native_pay");
        return obj("num", num, "payment", obj("type", type, "link", online ? srv.base + "/payment/page?order=" + num : null), "serverCost", d(rec, "total"),
                "description", "Заказ №" + num + " на сумму " + fmt(d(rec, "total")) + " ₽", "phone", s(o(rec, "info"), "phone"));
    }

    private JsonObject order(String num) {
        for (JsonObject rec : orders) if (s(rec, "num").equals(num)) return rec;
        return null;
    }

    private String status(JsonObject rec) {
        return b(rec, "paid") ? "Оплачен" : "cash".equals(s(payments.get(s(rec, "payment")), "type")) ? "Оплата при получении" : "Ожидает оплаты";
    }

    /** An order as the shop's order history shows it. */
    private JsonObject history(JsonObject rec) {
        JsonObject m = methods.get(s(rec, "method"));
        String region = s(rec, "regionId");
        JsonArray rows = new JsonArray();
        for (Map.Entry<String, JsonElement> e : o(rec, "delivery").entrySet()) {
            String title = e.getKey(), v = e.getValue().getAsString();
            for (JsonObject f : list(a(m, "fields"))) {
                if (!s(f, "id").equals(e.getKey())) continue;
                title = s(f, "title");
                if ("outpost_field".equals(s(f, "type")) && points.containsKey(v)) v = s(points.get(v), "title") + ", " + s(points.get(v), "address");
            }
            rows.add(title + ": " + v);
        }
        JsonObject contact = new JsonObject();
        for (Map.Entry<String, JsonElement> e : o(rec, "info").entrySet()) {
            String title = e.getKey();
            for (JsonObject f : list(a(data, "orderFields"))) if (s(f, "id").equals(e.getKey())) title = s(f, "title");
            if (!e.getValue().isJsonNull() && !empty(e.getValue().getAsString())) contact.add(title, e.getValue());
        }
        JsonArray items = new JsonArray();
        for (JsonObject l : list(a(rec, "items"))) {
            JsonObject p = products.get(s(l, "id"));
            items.add(obj("count", (int) d(l, "count"), "price", d(l, "price"), "offer", item(p, region), "available", sold(p, region) && stock(p, region) > 0));
        }
        return obj("id", s(rec, "num"), "created_at", s(rec, "createdAt"), "delivery", obj("type", s(m, "title"), "cabinetFields", rows),
                "region", empty(region) ? null : regionJson(region, null), "contact", contact, "items", items,
                "payment", obj("title", s(payments.get(s(rec, "payment")), "title"), "total_cost", d(rec, "total"), "delivery_cost", d(rec, "deliveryCost"),
                        "status", status(rec)), "bonuses_used", d(rec, "bonusesUsed"));
    }

    /** A user's orders, newest first, as the account API lists them. */
    JsonArray userOrders(String userId, int offset, int limit) {
        List<JsonObject> mine = new ArrayList<>();
        for (int i = orders.size() - 1; i >= 0; i--) if (userId.equals(s(orders.get(i), "userId"))) mine.add(orders.get(i));
        JsonArray list = new JsonArray();
        for (JsonObject rec : page(mine, offset, limit)) {
            JsonArray items = new JsonArray();
            for (JsonObject l : list(a(rec, "items"))) items.add(obj("id", s(l, "id"), "count", (int) d(l, "count"), "price", d(l, "price")));
            list.add(obj("id", s(rec, "num"), "status", status(rec), "total", d(rec, "total"), "deliveryType", s(methods.get(s(rec, "method")), "title"), "items", items));
        }
        return list;
    }

    // ---- news, forms, pages ----

    private JsonObject record(JsonObject n, boolean full) {
        long date = LocalDate.parse(s(n, "date")).atTime(10, 0).atZone(ZoneId.systemDefault()).toEpochSecond();
        return obj("id", s(n, "id"), "title", s(n, "title"), "icon", obj("default", srv.img(s(n, "image"))), "url", srv.base + "/pages/" + s(n, "id"),
                "description", s(n, "description"), "date", date, "content", full ? s(n, "content") : null);
    }

    StubServer.Reply page(String name) {
        JsonObject page = o(o(data, "pages"), name);
        if (page != null) return html(200, s(page, "title"), s(page, "html"));
        JsonObject product = name.startsWith("product-") ? products.get(name.substring(8)) : null;
        if (product != null) return html(200, s(product, "title"), "<p>" + s(product, "desc") + "</p>");
        for (String kind : new String[]{"news", "articles"}) {
            for (JsonObject n : list(a(data, kind))) if (s(n, "id").equals(name)) return html(200, s(n, "title"), s(n, "content"));
        }
        return html(404, "Страница не найдена", "");
    }

    /** GET describes the form, POST (to the response_url, the same address) takes the answers. */
    StubServer.Reply postForm(StubServer.Call c, String name) {
        JsonObject f = postForms.get(name);
        if (f == null) return StubServer.status("ERROR", obj("errorMessage", "Форма не найдена"));
        if (c.method.equals("GET")) {
            return StubServer.status("OK", obj("id", s(f, "id"), "title", s(f, "title"), "response_url", srv.base + "/forms/" + name, "fields", a(f, "fields"), "action", o(f, "after")));
        }
        JsonObject body = o(c.json(), "data");
        Map<String, String> values = new LinkedHashMap<>();
        for (JsonObject v : list(a(body, "fields"))) values.put(s(v, "id"), s(v, "value"));
        JsonArray errors = new JsonArray();
        check(a(f, "fields"), values, errors);
        for (JsonObject field : list(a(f, "fields"))) {
            String v = values.get(s(field, "id"));
            boolean known = a(field, "options").size() == 0 || empty(v);
            for (JsonObject opt : list(a(field, "options"))) known |= s(opt, "id").equals(v) || s(opt, "value").equals(v);
            if (!known) errors.add(obj("fieldId", s(field, "id"), "errorMessage", "Выберите значение поля «" + s(field, "title") + "»"));
        }
        if (errors.size() > 0) return StubServer.status("ERROR", obj("errorMessage", s(errors.get(0).getAsJsonObject(), "errorMessage")));
        submissions.add(obj("form", name, "owner", c.header("X-Access"), "values", StubServer.GSON.toJsonTree(values)));
        log("post form " + name + ": " + values + " (" + submissions.size() + " submission(s) in all)");
        return StubServer.status("OK", obj("close_screen", true, "message", s(f, "message"), "action_to_perform", o(f, "after")));
    }

    // ---- app registration and payment ----

    StubServer.Reply register(StubServer.Call c) {
        JsonObject device = o(c.json(), "device");
        if (device == null || empty(s(device, "installation_id"))) return error(400, "Нет данных устройства");
        String token = apps.computeIfAbsent(s(device, "installation_id"), k -> "app-" + UUID.randomUUID().toString().replace("-", ""));
        log("app registered: " + device + " -> " + token);
        return json(200, obj("response", token));
    }

    /** The payment gateway: charges the order's sum against a wallet token. */
    StubServer.Reply pay(StubServer.Call c) {
        JsonObject body = c.json();
        JsonObject rec = order(s(body, "orderNumber"));
        String fail = rec == null ? "Заказ не найден" : empty(s(body, "paymentToken")) ? "Нет платёжного токена"
                : Math.round(d(rec, "total") * 100) != (long) d(body, "amount") ? "Сумма платежа не совпадает с суммой заказа" : null;
        if (fail != null) {
            log("gateway declined " + s(body, "orderNumber") + ": " + fail);
            return json(200, obj("success", false, "data", new JsonObject(), "error", obj("code", "declined", "description", fail, "message", fail)));
        }
        gatewayPaid.add(s(rec, "num"));
        log("gateway charged order " + s(rec, "num") + " (" + fmt(d(body, "amount") / 100) + " ₽, merchant " + s(body, "merchant") + ")");
        return json(200, obj("success", true, "data", obj("orderId", s(rec, "num"))));
    }

    /** The page an order's payment link opens; paying leads to a URL with paymentStatus=paid. */
    StubServer.Reply payPage(StubServer.Call c) {
        JsonObject rec = order(c.query.get("order"));
        if (rec == null) return html(404, "Заказ не найден", "");
        String done = srv.base + "/payment/return?order=" + s(rec, "num") + "&paymentStatus=paid";
        return html(200, "Оплата заказа №" + s(rec, "num"), "<p>К оплате: " + fmt(d(rec, "total")) + " ₽</p><p><a id=\"pay\" href=\"" + done + "\">Оплатить</a></p>");
    }

    StubServer.Reply payReturn(StubServer.Call c) {
        JsonObject rec = order(c.query.get("order"));
        if (rec == null) return html(404, "Заказ не найден", "");
        if ("paid".equals(c.query.get("paymentStatus")) || gatewayPaid.contains(s(rec, "num"))) rec.addProperty("paid", true);
        log("payment return for order " + s(rec, "num") + ": " + status(rec));
        return html(200, "Заказ №" + s(rec, "num"), "<p>" + status(rec) + "</p>");
    }

    // ---- small helpers ----

    static List<JsonObject> list(JsonArray array) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : array) if (e.isJsonObject()) out.add(e.getAsJsonObject());
        return out;
    }

    static double round(double v) {
        return Math.round(v * 100) / 100.0;
    }

    static String fmt(double v) {
        return v == Math.rint(v) ? String.valueOf((long) v) : String.valueOf(round(v));
    }
}
