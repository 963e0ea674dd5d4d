/*
 * Stand-in for the app's own API server (the host the app names in data.PhoneCleanerApi), which can't be
 * had here. One process on com.sun.net.httpserver that does the work of each endpoint the app calls:
 * device ids, country config, version check, cleaning libraries and lists, weather, sign-in and member
 * level, subscription items, receipt verification against its order ledger, rights recovery, push token,
 * feedback, Wi-Fi reports and statistics upload; and the browser's API (browser.api.base.url): its
 * navigation tiles and search keywords. Its data come from the files under resources/apiserver; the
 * state it builds (devices, users, subscriptions, feedback, events, searches) lives in memory.
 *
 * Start: java -cp stubs/target/classes:GSON_JAR apiserver.ApiServer [port]   (see the README)
 */
package apiserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.zip.GZIPInputStream;

public class ApiServer {
    /** Error codes of the envelope {code, msg, success, data}; 0 is success. */
    static final int ERR_BAD_REQUEST = 10001;
    static final int ERR_NOT_LOGGED_IN = 10004;
    static final int ERR_NOT_FOUND = 10404;

    private final HttpServer http;
    private final Gson gson = new Gson();

    // shipped data
    private final JsonObject version = load("version.json").getAsJsonObject();
    private final JsonObject countryConfig = load("country_config.json").getAsJsonObject();
    private final JsonObject libraries = load("libraries.json").getAsJsonObject();
    private final JsonObject lists = load("lists.json").getAsJsonObject();
    private final JsonObject items = load("subscription_items.json").getAsJsonObject();
    private final JsonArray cities = load("weather.json").getAsJsonArray();
    private final JsonArray navigations = load("browser_navigations.json").getAsJsonArray();

    // state
    private final Map<String, String> snidByDevice = new HashMap<>();
    private final Map<String, JsonObject> devices = new HashMap<>();
    private final Map<String, User> usersByToken = new HashMap<>();
    private final Map<String, User> usersByAccount = new HashMap<>();
    private final Map<String, Order> orders = new HashMap<>();
    private final Map<String, Subscription> subscriptions = new HashMap<>();
    private final List<JsonObject> feedback = new CopyOnWriteArrayList<>();
    private final List<JsonElement> events = new CopyOnWriteArrayList<>();
    private final List<JsonObject> wifiReports = new CopyOnWriteArrayList<>();
    private final Map<String, Integer> searches = new HashMap<>();
    private int nextUserId = 100001;

    static final class User {
        String userId, token, platform, accountId, nickname, avatar, email;
    }

    /** A purchase as the store records it: the ledger that receipts are checked against. */
    static final class Order {
        String purchaseToken, productId, packageName;
        long purchaseTime;
    }

    static final class Subscription {
        Order order;
        int level, period;
        long expireTime;
        String ownerUserId, ownerSnid;
    }

    public ApiServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::handle);
        http.setExecutor(Executors.newFixedThreadPool(4));
        for (JsonElement e : load("orders.json").getAsJsonArray()) {
            JsonObject o = e.getAsJsonObject();
            addOrder(o.get("purchase_token").getAsString(), o.get("product_id").getAsString(),
                    o.get("package_name").getAsString(), o.get("purchase_time").getAsLong());
        }
    }

    public ApiServer start() {
        http.start();
        return this;
    }

    public void stop() {
        http.stop(0);
        ((java.util.concurrent.ExecutorService) http.getExecutor()).shutdownNow();
    }

    /** http://127.0.0.1:PORT/ : the value the app's api.base.url setting takes. */
    public String baseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    /** Records a purchase in the store's ledger, as the store does when a user pays. */
    public synchronized void addOrder(String purchaseToken, String productId, String packageName, long purchaseTime) {
        Order o = new Order();
        o.purchaseToken = purchaseToken;
        o.productId = productId;
        o.packageName = packageName;
        o.purchaseTime = purchaseTime;
        orders.put(purchaseToken, o);
    }

    public List<JsonObject> feedback() {
        return feedback;
    }

    public List<JsonElement> events() {
        return events;
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        ApiServer server = new ApiServer(port).start();
        System.out.println("API server on " + server.baseUrl() + " (run the app with -Dapi.base.url=" + server.baseUrl() + ")");
    }

    // ---------------------------------------------------------------- dispatch

    private void handle(HttpExchange ex) throws IOException {
        JsonObject reply;
        try {
            String path = ex.getRequestURI().getPath().replaceAll("^/+", "");
            Map<String, String> query = parseQuery(ex.getRequestURI().getRawQuery());
            byte[] raw = readAll(ex.getRequestBody());
            reply = route(path, query, ex, raw);
        } catch (RuntimeException e) {
            e.printStackTrace();
            reply = error(ERR_BAD_REQUEST, "bad request: " + e.getMessage());
        }
        if (reply == null) {
            reply = error(ERR_NOT_FOUND, "no such endpoint");
        }
        byte[] out = gson.toJson(reply).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(200, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    private synchronized JsonObject route(String path, Map<String, String> q, HttpExchange ex, byte[] raw) {
        JsonObject base = header(ex, "base");
        String token = ex.getRequestHeaders().getFirst("token");
        switch (path) {
            case "device/getsnid": return getSnid(base);
            case "device/run": return deviceRun(base, body(raw));
            case "push/setToken": return setPushToken(base, body(raw));
            case "sys/ping": return ok(null);
            case "sys/update": return checkUpdate(base, body(raw));
            case "app/config_by_country": return ok(countryConfig(base));
            case "library/aggregation/garbages": return garbages(q);
            case "library/complex/updateall/specialclear_garbage":
                return ok(library("specialclear_garbage", longParam(q, "version")));
            case "library/aggregation/whitelist": return whitelists(q);
            case "library/all/battery_save_blacklist":
            case "library/all/battery_save_whitelist":
            case "library/all/competition_list":
            case "library/installer_whitelist":
                return ok(lists.get(path.substring(path.lastIndexOf('/') + 1)));
            case "weather/detail": return weather(body(raw));
            case "user/login": return login(base, body(raw));
            case "user/logout": return logout(token);
            case "user/getUserLevel": return userLevel(base, token);
            case "subscription/allItems": return subscriptionItems(base);
            case "subscription/googlePayVerifyReceipt": return verifyReceipt(base, token, body(raw));
            case "subscription/recoveryUserRights": return recoverRights(body(raw));
            case "feedback/submit": return submitFeedback(ex, raw);
            case "report/recordWifiInfo": wifiReports.add(body(raw)); return ok(null);
            case "statistics/upload": return uploadStatistics(ex, raw);
            case "browser/navigations": return ok(navigations);
            case "browser/search": return browserSearch(body(raw));
            default: return null;
        }
    }

    // ---------------------------------------------------------------- device

    private JsonObject getSnid(JsonObject base) {
        String deviceId = str(base, "deviceId");
        String snid = deviceId == null ? null : snidByDevice.get(deviceId);
        boolean isNew = snid == null;
        if (isNew) {
            snid = UUID.randomUUID().toString().replace("-", "");
            JsonObject d = new JsonObject();
            d.addProperty("register_time", System.currentTimeMillis());
            devices.put(snid, d);
            if (deviceId != null) {
                snidByDevice.put(deviceId, snid);
            }
        }
        JsonObject user = new JsonObject();
        user.addProperty("snid", snid);
        user.addProperty("new_user", isNew);
        user.addProperty("register_time", devices.get(snid).get("register_time").getAsLong());
        return ok(user);
    }

    private JsonObject device(JsonObject base) {
        String snid = str(base, "snId");
        return snid == null ? null : devices.get(snid);
    }

    private JsonObject deviceRun(JsonObject base, JsonObject body) {
        JsonObject d = device(base);
        if (d == null) {
            return error(ERR_BAD_REQUEST, "unknown device");
        }
        d.addProperty("last_run", System.currentTimeMillis());
        d.add("last_run_info", body);
        return ok(null);
    }

    private JsonObject setPushToken(JsonObject base, JsonObject body) {
        JsonObject d = device(base);
        if (d == null || str(body, "token") == null) {
            return error(ERR_BAD_REQUEST, "unknown device or empty token");
        }
        d.addProperty("push_token", str(body, "token"));
        return ok(null);
    }

    // ---------------------------------------------------------------- config and update

    private JsonObject checkUpdate(JsonObject base, JsonObject body) {
        JsonObject v = version.deepCopy();
        long latest = v.get("versionCode").getAsLong();
        long current = body.has("version_code") ? body.get("version_code").getAsLong() : longOf(base, "appVersion");
        v.addProperty("isLastest", current >= latest);
        return ok(v);
    }

    private JsonElement countryConfig(JsonObject base) {
        JsonObject config = countryConfig.getAsJsonObject("default").deepCopy();
        String country = str(base, "country");
        if (country != null && countryConfig.has(country)) {
            for (Map.Entry<String, JsonElement> e : countryConfig.getAsJsonObject(country).entrySet()) {
                config.add(e.getKey(), e.getValue());
            }
        }
        return config;
    }

    // ---------------------------------------------------------------- libraries

    /** One library at the client's version: is_latest, or the whole library when the server holds a newer one. */
    private JsonObject library(String name, long clientVersion) {
        JsonObject lib = libraries.getAsJsonObject(name);
        long version = lib.get("version").getAsLong();
        JsonObject out = new JsonObject();
        out.addProperty("version", version);
        out.addProperty("is_latest", clientVersion >= version);
        if (clientVersion < version) {
            out.add("library", lib.get("library"));
        }
        return out;
    }

    private JsonObject garbages(Map<String, String> q) {
        JsonObject data = new JsonObject();
        data.add("garbage", library("garbage", longParam(q, "garbage")));
        data.add("ads_garbage", library("ads_garbage", longParam(q, "ads_garbage")));
        return ok(data);
    }

    private JsonObject whitelists(Map<String, String> q) {
        JsonObject data = new JsonObject();
        for (String name : new String[]{"garbage_package_whitelist", "garbage_whitelist",
                "ads_garbage_package_whitelist", "ads_garbage_whitelist"}) {
            data.add(name, library(name, longParam(q, name)));
        }
        return ok(data);
    }

    // ---------------------------------------------------------------- weather

    /** The readings of the shipped city nearest to the given position (the first city when none is given). */
    private JsonObject weather(JsonObject body) {
        JsonObject city = cities.get(0).getAsJsonObject();
        if (body.has("lat") && body.has("lon")) {
            double lat = body.get("lat").getAsDouble(), lon = body.get("lon").getAsDouble();
            double best = Double.MAX_VALUE;
            for (JsonElement e : cities) {
                JsonObject c = e.getAsJsonObject();
                double d = Math.pow(c.get("lat").getAsDouble() - lat, 2) + Math.pow(c.get("lon").getAsDouble() - lon, 2);
                if (d < best) {
                    best = d;
                    city = c;
                }
            }
        }
        long hour = System.currentTimeMillis() / 3_600_000L * 3600L;
        JsonObject detail = new JsonObject();
        detail.addProperty("timezone", city.get("timezone").getAsInt());
        detail.add("current", reading(city.getAsJsonObject("current"), hour));
        detail.add("todayList", readings(city.getAsJsonArray("hourly"), hour, 3600));
        detail.add("nextList", readings(city.getAsJsonArray("daily"), hour + 86400, 86400));
        JsonObject location = new JsonObject();
        location.add("name", city.get("name"));
        location.add("lat", city.get("lat"));
        location.add("lon", city.get("lon"));
        JsonObject data = new JsonObject();
        data.add("location", location);
        data.add("detail", detail);
        return ok(data);
    }

    private static JsonObject reading(JsonObject r, long dt) {
        JsonObject out = r.deepCopy();
        out.addProperty("dt", dt);
        return out;
    }

    private static JsonArray readings(JsonArray list, long start, long step) {
        JsonArray out = new JsonArray();
        for (int i = 0; i < list.size(); i++) {
            out.add(reading(list.get(i).getAsJsonObject(), start + i * step));
        }
        return out;
    }

    // ---------------------------------------------------------------- users and member level

    private JsonObject login(JsonObject base, JsonObject body) {
        String platform = str(body, "platform"), accountId = str(body, "account_id");
        String credential = str(body, "1".equals(platform) ? "id_token" : "access_token");
        if (platform == null || accountId == null || credential == null) {
            return error(ERR_BAD_REQUEST, "platform, account_id and token are needed");
        }
        User user = usersByAccount.get(platform + ":" + accountId);
        if (user == null) {
            user = new User();
            user.userId = String.valueOf(nextUserId++);
            user.platform = platform;
            user.accountId = accountId;
            usersByAccount.put(platform + ":" + accountId, user);
        }
        user.nickname = str(body, "nickname");
        user.avatar = str(body, "avatar");
        user.email = str(body, "email");
        user.token = UUID.randomUUID().toString().replace("-", "");
        usersByToken.values().remove(user);
        usersByToken.put(user.token, user);
        // signing in links this device's unlinked subscriptions to the account
        String snid = str(base, "snId");
        for (Subscription s : subscriptions.values()) {
            if (s.ownerUserId == null && snid != null && snid.equals(s.ownerSnid)) {
                s.ownerUserId = user.userId;
            }
        }
        JsonObject data = new JsonObject();
        data.add("loginUser", loginUser(user));
        data.add("detail", detail(active(user.userId, null)));
        return ok(data);
    }

    private JsonObject logout(String token) {
        User user = token == null ? null : usersByToken.remove(token);
        return user == null ? error(ERR_NOT_LOGGED_IN, "not logged in") : ok(null);
    }

    private JsonObject userLevel(JsonObject base, String token) {
        User user = token == null ? null : usersByToken.get(token);
        Subscription s = active(user == null ? null : user.userId, user == null ? str(base, "snId") : null);
        JsonObject data = new JsonObject();
        data.addProperty("memberlevel", s == null ? 0 : s.level);
        data.addProperty("period", s == null ? 0 : s.period);
        data.add("detail", detail(s));
        return ok(data);
    }

    private JsonObject loginUser(User user) {
        Subscription s = active(user.userId, null);
        JsonObject o = new JsonObject();
        o.addProperty("user_id", user.userId);
        o.addProperty("token", user.token);
        o.addProperty("user_level", s == null ? 0 : s.level);
        o.addProperty("nickname", user.nickname);
        o.addProperty("avatar", user.avatar);
        o.addProperty("email", user.email);
        return o;
    }

    /** The newest subscription of a user (or, without one, of a device); an expired one answers status 5. */
    private Subscription active(String userId, String snid) {
        Subscription best = null;
        for (Subscription s : subscriptions.values()) {
            boolean mine = userId != null ? userId.equals(s.ownerUserId) : snid != null && snid.equals(s.ownerSnid) && s.ownerUserId == null;
            if (mine && (best == null || s.expireTime > best.expireTime)) {
                best = s;
            }
        }
        return best;
    }

    private static JsonObject detail(Subscription s) {
        JsonObject d = new JsonObject();
        boolean live = s != null && s.expireTime > System.currentTimeMillis();
        d.addProperty("exist", s != null);
        d.addProperty("status", s == null ? 0 : live ? 1 : 5);
        if (s != null) {
            d.addProperty("expire_time", s.expireTime);
            d.addProperty("item_id", s.order.productId);
        }
        return d;
    }

    // ---------------------------------------------------------------- subscriptions

    private JsonObject subscriptionItems(JsonObject base) {
        String country = str(base, "country");
        JsonObject data = new JsonObject();
        for (String tier : new String[]{"vip", "svip"}) {
            JsonArray out = new JsonArray();
            for (JsonElement e : items.getAsJsonArray(tier)) {
                out.add(priced(e.getAsJsonObject(), country));
            }
            data.add(tier, out);
        }
        return ok(data);
    }

    private static JsonObject priced(JsonObject item, String country) {
        JsonObject out = item.deepCopy();
        JsonObject prices = out.remove("prices").getAsJsonObject();
        out.add("country_price", prices.has(country == null ? "" : country) ? prices.get(country) : prices.get("default"));
        if (out.has("experience_item")) {
            out.add("experience_item", priced(out.getAsJsonObject("experience_item"), country));
        }
        return out;
    }

    /** The catalogue entry of a product id (an item or its experience item) with its tier level. */
    private JsonObject product(String productId) {
        for (String tier : new String[]{"vip", "svip"}) {
            for (JsonElement e : items.getAsJsonArray(tier)) {
                JsonObject item = e.getAsJsonObject();
                for (JsonObject candidate : new JsonObject[]{item, item.getAsJsonObject("experience_item")}) {
                    if (candidate != null && productId.equals(str(candidate, "item_id"))) {
                        JsonObject out = candidate.deepCopy();
                        out.addProperty("level", "vip".equals(tier) ? 1 : 2);
                        return out;
                    }
                }
            }
        }
        return null;
    }

    /** The ledger's order for a receipt, or null when the store holds no such purchase. */
    private Order verified(JsonObject receipt) {
        Order o = orders.get(String.valueOf(str(receipt, "purchase_token")));
        if (o == null || !o.productId.equals(str(receipt, "product_id")) || !o.packageName.equals(str(receipt, "package_name"))
                || product(o.productId) == null) {
            return null;
        }
        return o;
    }

    private JsonObject verifyReceipt(JsonObject base, String token, JsonObject receipt) {
        Order o = verified(receipt);
        JsonObject reply = new JsonObject();
        reply.addProperty("code", 0);
        if (o == null) {
            reply.addProperty("success", false);
            reply.addProperty("msg", "receipt not verified");
            return reply;
        }
        Subscription s = subscriptions.get(o.purchaseToken);
        if (s == null) {
            JsonObject p = product(o.productId);
            s = new Subscription();
            s.order = o;
            s.level = p.get("level").getAsInt();
            s.period = p.get("period").getAsInt();
            // the period is the app's code: 1 a week, 2 a month, 3 a quarter, 4 half a year, 5 a year, others for life
            Calendar end = Calendar.getInstance();
            end.setTimeInMillis(o.purchaseTime);
            switch (s.period) {
                case 1: end.add(Calendar.DAY_OF_MONTH, 7); break;
                case 2: end.add(Calendar.MONTH, 1); break;
                case 3: end.add(Calendar.MONTH, 3); break;
                case 4: end.add(Calendar.MONTH, 6); break;
                case 5: end.add(Calendar.YEAR, 1); break;
                default: end.setTimeInMillis(Long.MAX_VALUE);
            }
            s.expireTime = end.getTimeInMillis();
            subscriptions.put(o.purchaseToken, s);
        }
        User user = token == null ? null : usersByToken.get(token);
        s.ownerSnid = str(base, "snId");
        s.ownerUserId = user == null ? null : user.userId;
        reply.addProperty("success", true);
        return reply;
    }

    /**
     * user_type 0: the purchase is valid but linked to no account (the app then asks to bind it);
     * user_type 1: it belongs to an account, whose sign-in comes back to restore it.
     */
    private JsonObject recoverRights(JsonObject receipt) {
        Order o = verified(receipt);
        JsonObject reply = new JsonObject();
        reply.addProperty("code", 0);
        if (o == null) {
            reply.addProperty("success", false);
            reply.addProperty("msg", "receipt not verified");
            return reply;
        }
        Subscription s = subscriptions.get(o.purchaseToken);
        User owner = null;
        if (s != null && s.ownerUserId != null) {
            for (User u : usersByAccount.values()) {
                if (u.userId.equals(s.ownerUserId)) {
                    owner = u;
                }
            }
        }
        JsonObject data = new JsonObject();
        if (owner == null) {
            data.addProperty("user_type", 0);
        } else {
            if (owner.token == null) {
                owner.token = UUID.randomUUID().toString().replace("-", "");
                usersByToken.put(owner.token, owner);
            }
            data.addProperty("user_type", 1);
            data.addProperty("user_id", Long.parseLong(owner.userId));
            data.addProperty("token", owner.token);
            data.addProperty("platform", Integer.parseInt(owner.platform));
            data.add("loginUser", loginUser(owner));
            data.add("detail", detail(s));
        }
        reply.addProperty("success", true);
        reply.add("data", data);
        return reply;
    }

    // ---------------------------------------------------------------- feedback and statistics

    private JsonObject submitFeedback(HttpExchange ex, byte[] raw) {
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        Map<String, byte[]> parts = multipart(type, raw);
        byte[] content = parts.remove("content");
        if (content == null) {
            return error(ERR_BAD_REQUEST, "no content part");
        }
        JsonObject entry = JsonParser.parseString(new String(content, StandardCharsets.UTF_8)).getAsJsonObject();
        entry.addProperty("attachments", parts.size());
        entry.addProperty("received", System.currentTimeMillis());
        feedback.add(entry);
        return ok(null);
    }

    /** Events arrive as a gzip'd JSON array in Base64 text. */
    private JsonObject uploadStatistics(HttpExchange ex, byte[] raw) {
        try {
            byte[] data = Base64.getDecoder().decode(new String(raw, StandardCharsets.UTF_8).trim());
            if ("gzip".equals(ex.getRequestHeaders().getFirst("Content-Encoding"))) {
                data = readAll(new GZIPInputStream(new ByteArrayInputStream(data)));
            }
            JsonElement payload = JsonParser.parseString(new String(data, StandardCharsets.UTF_8));
            if (payload.isJsonArray()) {
                payload.getAsJsonArray().forEach(events::add);
            } else {
                events.add(payload);
            }
            return ok(null);
        } catch (IOException | RuntimeException e) {
            return error(ERR_BAD_REQUEST, "unreadable events: " + e.getMessage());
        }
    }

    // ---------------------------------------------------------------- browser

    /** Counts a search keyword and answers with the most searched ones (keyword, hot). */
    private JsonObject browserSearch(JsonObject body) {
        String keyword = str(body, "keyword");
        if (keyword == null || keyword.isEmpty()) {
            return error(ERR_BAD_REQUEST, "empty keyword");
        }
        searches.merge(keyword, 1, Integer::sum);
        JsonArray hot = new JsonArray();
        searches.entrySet().stream()
                .sorted((a, b) -> b.getValue() - a.getValue())
                .limit(10)
                .forEach(e -> {
                    JsonObject o = new JsonObject();
                    o.addProperty("keyword", e.getKey());
                    o.addProperty("hot", e.getValue());
                    hot.add(o);
                });
        return ok(hot);
    }

    // ---------------------------------------------------------------- helpers

    private JsonObject ok(JsonElement data) {
        JsonObject o = new JsonObject();
        o.addProperty("code", 0);
        o.addProperty("success", true);
        o.addProperty("msg", "ok");
        if (data != null) {
            o.add("data", data);
        }
        return o;
    }

    private static JsonObject error(int code, String msg) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("success", false);
        o.addProperty("msg", msg);
        return o;
    }

    private static JsonObject body(byte[] raw) {
        String s = new String(raw, StandardCharsets.UTF_8).trim();
        if (s.isEmpty()) {
            return new JsonObject();
        }
        JsonElement e = JsonParser.parseString(s);
        return e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
    }

    private static JsonObject header(HttpExchange ex, String name) {
        String value = ex.getRequestHeaders().getFirst(name);
        try {
            return value == null ? new JsonObject() : JsonParser.parseString(value).getAsJsonObject();
        } catch (RuntimeException e) {
            return new JsonObject();
        }
    }

    private static String str(JsonObject o, String key) {
        return o != null && o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : null;
    }

    private static long longOf(JsonObject o, String key) {
        String s = str(o, key);
        return s == null ? 0 : Long.parseLong(s);
    }

    private static long longParam(Map<String, String> q, String key) {
        String s = q.get(key);
        return s == null || s.isEmpty() ? -1 : Long.parseLong(s);
    }

    private static Map<String, String> parseQuery(String raw) {
        Map<String, String> q = new HashMap<>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int i = pair.indexOf('=');
                if (i > 0) {
                    q.put(URLDecoder.decode(pair.substring(0, i), StandardCharsets.UTF_8),
                            URLDecoder.decode(pair.substring(i + 1), StandardCharsets.UTF_8));
                }
            }
        }
        return q;
    }

    /** The parts of a multipart/form-data body by name. */
    static Map<String, byte[]> multipart(String contentType, byte[] raw) {
        Map<String, byte[]> parts = new LinkedHashMap<>();
        int b = contentType == null ? -1 : contentType.indexOf("boundary=");
        if (b < 0) {
            return parts;
        }
        byte[] delimiter = ("--" + contentType.substring(b + 9).replace("\"", "")).getBytes(StandardCharsets.ISO_8859_1);
        List<Integer> marks = new ArrayList<>();
        for (int i = indexOf(raw, delimiter, 0); i >= 0; i = indexOf(raw, delimiter, i + delimiter.length)) {
            marks.add(i);
        }
        for (int k = 0; k + 1 < marks.size(); k++) {
            int start = marks.get(k) + delimiter.length + 2, end = marks.get(k + 1) - 2;
            int headerEnd = indexOf(raw, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            if (headerEnd < 0 || headerEnd > end) {
                continue;
            }
            String headers = new String(raw, start, headerEnd - start, StandardCharsets.UTF_8);
            int n = headers.indexOf("name=\"");
            if (n >= 0) {
                String name = headers.substring(n + 6, headers.indexOf('"', n + 6));
                byte[] value = new byte[Math.max(0, end - headerEnd - 4)];
                System.arraycopy(raw, headerEnd + 4, value, 0, value.length);
                parts.put(name, value);
            }
        }
        return parts;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = from; i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        in.transferTo(out);
        return out.toByteArray();
    }

    private static JsonElement load(String name) {
        InputStream in = ApiServer.class.getResourceAsStream("/apiserver/" + name);
        if (in == null) {
            throw new IllegalStateException("missing data file apiserver/" + name);
        }
        return JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8));
    }
}
