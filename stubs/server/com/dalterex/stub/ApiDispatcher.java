/*
 * Stand-in for the app's API server, for tests and the start example. ApiStubServer (the TLS/proxy
 * wrapper) hands it every request that came through the tunnel; it routes by Host header and path:
 * the API hosts v<8 hex>.xyz (/api/v2/...), the stream-auth host and link host named by the JWT
 * claims "gl" and "spr", and the media host named in the data file. Every answer is computed from
 * the request and the data file /stub-data/api.json; reports, FCM tokens and guest users are kept.
 */
package com.dalterex.stub;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;
import java.util.function.Supplier;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import okhttp3.HttpUrl;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

public final class ApiDispatcher extends Dispatcher {
    /** Parent category ids of TV and radio, as the app hardcodes them (AppUtils.findCategoryIdByName). */
    private static final int TV = 1, RADIO = 2;
    private static final Pattern API_HOST = Pattern.compile("v[0-9a-f]{8}\\.xyz");
    private static final Map<String, int[]> IMAGE_SIZES = new HashMap<>();

    static {
        IMAGE_SIZES.put("icon", new int[]{96, 96});
        IMAGE_SIZES.put("large", new int[]{640, 360});
        IMAGE_SIZES.put("medium", new int[]{480, 270});
        IMAGE_SIZES.put("small", new int[]{320, 180});
    }

    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final JsonObject data = load(), claims = data.getAsJsonObject("jwt").getAsJsonObject("claims"),
            gl = data.getAsJsonObject("gl");
    private final byte[] jwtKey = data.getAsJsonObject("jwt").get("key").getAsString().getBytes(StandardCharsets.UTF_8);
    private final String glHost = host(claims.get("gl").getAsString()), sprHost = host(claims.get("spr").getAsString()),
            mediaHost = host(data.get("mediaHost").getAsString());
    private final Map<Integer, JsonObject> networks = index("networks"), categories = index("categories"),
            pages = index("pages");
    private final Set<String> streams = new HashSet<>();

    // Mutable state, guarded by this.
    private final Map<String, String> users = new LinkedHashMap<>();
    private final List<Map<String, String>> reports = new ArrayList<>();
    private final Map<String, String> fcmTokens = new LinkedHashMap<>();
    private final Set<String> deviceTokens = new HashSet<>();
    private int guestCount;
    private volatile boolean updateRequired = data.get("updateRequired").getAsBoolean();

    public ApiDispatcher() {
        data.getAsJsonArray("streams").forEach(s -> streams.add(s.getAsString()));
        data.getAsJsonObject("users").entrySet().forEach(e -> users.put(e.getKey(), e.getValue().getAsString()));
    }

    private static JsonObject load() {
        InputStream in = ApiDispatcher.class.getResourceAsStream("/stub-data/api.json");
        if (in == null) throw new IllegalStateException("/stub-data/api.json is not on the class path");
        try (InputStreamReader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            return new JsonParser().parse(reader).getAsJsonObject();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private Map<Integer, JsonObject> index(String key) {
        Map<Integer, JsonObject> map = new LinkedHashMap<>();
        data.getAsJsonArray(key).forEach(e -> map.put(e.getAsJsonObject().get("id").getAsInt(), e.getAsJsonObject()));
        return map;
    }

    private static String host(String hostAndPath) {
        return hostAndPath.split("/")[0].toLowerCase(Locale.ROOT);
    }

    // ---- public API for tests and the wrapper ----

    /** Every non-API host this dispatcher serves: the gl (stream auth), spr (link) and media hosts. */
    public Set<String> hostNames() {
        return new LinkedHashSet<>(Arrays.asList(glHost, sprHost, mediaHost));
    }

    /** Stored reports in arrival order; key "kind" is "user" or "network", "user" the reporter. */
    public synchronized List<Map<String, String>> reports() {
        return new ArrayList<>(reports);
    }

    /** Stored FCM tokens: token -> Authorization header it came with. */
    public synchronized Map<String, String> fcmTokens() {
        return new LinkedHashMap<>(fcmTokens);
    }

    /** Registered users: username -> password (the data file's users plus registered guests). */
    public synchronized Map<String, String> users() {
        return new LinkedHashMap<>(users);
    }

    public synchronized void addUser(String username, String password) {
        users.put(username, password);
    }

    /** While true, user/login answers 426 with the data file's updateMessage. */
    public void setUpdateRequired(boolean required) {
        updateRequired = required;
    }

    public boolean isUpdateRequired() {
        return updateRequired;
    }

    /** The JWT that register and login hand out for this user: the data file's claims plus sub, iat, exp. */
    public String issueToken(String username) {
        long now = System.currentTimeMillis() / 1000;
        JsonObject c = claims.deepCopy();
        c.addProperty("sub", username);
        c.addProperty("iat", now);
        c.addProperty("exp", now + data.getAsJsonObject("jwt").get("ttlSeconds").getAsLong());
        String signed = b64("{\"alg\":\"HS256\",\"typ\":\"JWT\"}".getBytes(StandardCharsets.UTF_8)) + "."
                + b64(gson.toJson(c).getBytes(StandardCharsets.UTF_8));
        return signed + "." + b64(hmac(signed));
    }

    // ---- routing ----

    @Override
    public MockResponse dispatch(RecordedRequest request) {
        try {
            String target = request.getPath();
            HttpUrl url = HttpUrl.get(target.startsWith("/") ? "http://stub" + target : target);
            String host = request.getHeader("Host");
            host = host == null ? url.host() : host.replaceFirst(":\\d+$", "").toLowerCase(Locale.ROOT);
            String body = request.getBody().clone().readUtf8(); // clone: tests may still read the body
            String method = request.getMethod();
            List<String> path = url.pathSegments();
            if (API_HOST.matcher(host).matches() && path.size() > 2 && path.get(0).equals("api") && path.get(1).equals("v2")) {
                return api(method, path.subList(2, path.size()), url, body, request.getHeader("Authorization"));
            } else if (host.equals(glHost) && method.equals("POST")) {
                return glAuth(path.get(path.size() - 1), json(body));
            } else if (host.equals(sprHost) && method.equals("POST") && path.size() >= 3
                    && path.get(path.size() - 3).equals("getLink")) {
                return link(path.get(path.size() - 2), path.get(path.size() - 1), request.getHeader("X-CSRF-TOKEN"));
            } else if (host.equals(mediaHost) && method.equals("GET")) {
                return media(path);
            }
            return error(404, "not found");
        } catch (RuntimeException e) { // malformed body, number or URL
            return error(400, "bad request: " + e);
        }
    }

    private MockResponse api(String method, List<String> path, HttpUrl url, String body, String auth) {
        String route = method + " " + String.join("/", path);
        int id = 0;
        if (route.matches(".*/\\d+")) {
            id = Integer.parseInt(path.get(path.size() - 1));
            route = route.replaceFirst("\\d+$", "{id}");
        }
        int pathId = id, page = intParam(url, "page", 1), limit = intParam(url, "limit", 10);
        boolean fa = boolParam(url, "lo", false), tv = boolParam(url, "t", true), radio = boolParam(url, "r", true);
        String user = userOf(auth);
        switch (route) {
            case "POST user/register/guest":
                return register(json(body));
            case "POST user/login":
                return login(json(body));
            case "POST user/report":
                return authed(user, () -> report("user", user, flatten(json(body))));
            case "POST user/fcmToken":
                return authed(user, () -> fcmToken(form(body).get("fcmToken"), auth));
            case "GET page/main":
                return authed(user, () -> ok(obj("pageTypeId", 2).put("blocks", blocks(data.getAsJsonArray("mainPage"), fa))));
            case "GET page/id/{id}":
                return authed(user, () -> page(pages.get(pathId), page, limit, fa));
            case "GET page/network/categoryAdvanced/id/{id}":
                return authed(user, () -> !categories.containsKey(pathId) ? error(404, "category not found")
                        : ok(obj("pageTypeId", 1).put("items", filter(n -> inCategory(n, pathId) && isKind(n, tv, radio), page, limit))));
            case "GET page/searchAdvanced":
                return authed(user, () -> search(url.queryParameter("query"), tv, radio, intParam(url, "c", -1), page, limit));
            case "GET network/id/{id}":
                return authed(user, () -> network(networks.get(pathId), fa));
            case "POST network/report/id/{id}":
                return authed(user, () -> networkReport(pathId, user, form(body)));
            default:
                return error(404, "not found");
        }
    }

    private MockResponse authed(String user, Supplier<MockResponse> handler) {
        return user == null ? error(401, "invalid or missing token") : handler.get();
    }

    // ---- UserApi ----

    private MockResponse register(JsonObject req) {
        String password = str(req, "password");
        if (password.isEmpty()) return error(400, "password required");
        String username;
        synchronized (this) {
            do username = String.format(Locale.ROOT, "guest%05d", ++guestCount); while (users.containsKey(username));
            users.put(username, password);
        }
        return ok(session(username));
    }

    private MockResponse login(JsonObject req) {
        if (updateRequired) return error(426, data.get("updateMessage").getAsString());
        String username = str(req, "username");
        synchronized (this) {
            if (!str(req, "password").equals(users.get(username))) return error(401, "invalid username or password");
        }
        return ok(session(username));
    }

    /** AuthResponse / ConfigResponse: the data file's config plus token, username and categories. */
    private JsonObject session(String username) {
        JsonObject o = data.getAsJsonObject("config").deepCopy();
        o.addProperty("token", issueToken(username));
        o.addProperty("username", username);
        o.add("categories", data.getAsJsonArray("categories").deepCopy());
        return o;
    }

    /** The user of a valid, unexpired "Bearer <jwt>" of a known user, else null. */
    private String userOf(String auth) {
        if (auth == null || !auth.startsWith("Bearer ")) return null;
        String[] p = auth.substring(7).trim().split("\\.");
        if (p.length != 3 || !MessageDigest.isEqual(p[2].getBytes(StandardCharsets.UTF_8),
                b64(hmac(p[0] + "." + p[1])).getBytes(StandardCharsets.UTF_8))) return null;
        try {
            JsonObject c = json(new String(Base64.getUrlDecoder().decode(p[1]), StandardCharsets.UTF_8));
            String sub = str(c, "sub");
            synchronized (this) {
                return c.get("exp").getAsLong() > System.currentTimeMillis() / 1000 && users.containsKey(sub) ? sub : null;
            }
        } catch (RuntimeException e) { // signed by us but not our claims
            return null;
        }
    }

    private MockResponse report(String kind, String user, Map<String, String> fields) {
        Map<String, String> r = new LinkedHashMap<>();
        r.put("kind", kind);
        r.put("user", user);
        r.putAll(fields);
        synchronized (this) {
            reports.add(Collections.unmodifiableMap(r));
        }
        return ok(obj("message", "report received"));
    }

    private MockResponse fcmToken(String token, String auth) {
        if (token == null || token.isEmpty()) return error(400, "fcmToken required");
        synchronized (this) {
            fcmTokens.put(token, auth);
        }
        return ok(obj("message", "token stored"));
    }

    // ---- PageApi / NetworkApi ----

    private MockResponse page(JsonObject p, int page, int limit, boolean fa) {
        if (p == null) return error(404, "page not found");
        int type = p.get("pageTypeId").getAsInt();
        if (type == 2) return ok(obj("pageTypeId", 2).put("blocks", blocks(p.getAsJsonArray("blocks"), fa)));
        List<JsonObject> items = new ArrayList<>();
        p.getAsJsonArray("items").forEach(id -> items.add(networks.get(id.getAsInt())));
        return ok(obj("pageTypeId", type).put("items", slice(items, page, limit)));
    }

    private MockResponse search(String query, boolean tv, boolean radio, int category, int page, int limit) {
        String q = query == null ? "" : query.trim().toLowerCase(Locale.ROOT);
        return ok(obj("pageTypeId", 1).put("networks", filter(n -> isKind(n, tv, radio)
                && (category <= 0 || inCategory(n, category))
                && str(n, "name").toLowerCase(Locale.ROOT).contains(q), page, limit)));
    }

    private MockResponse network(JsonObject n, boolean fa) {
        if (n == null) return error(404, "network not found");
        JsonObject o = new JsonObject();
        for (String k : new String[]{"name", "icon", "website", "description", "country", "frequency", "files"}) o.add(k, n.get(k));
        JsonArray names = new JsonArray();
        n.getAsJsonArray("categories").forEach(c -> names.add(str(categories.get(c.getAsInt()), fa ? "nameFa" : "nameEn")));
        o.add("categories", names);
        return ok(o);
    }

    private MockResponse networkReport(int id, String user, Map<String, String> form) {
        if (!networks.containsKey(id)) return error(404, "network not found");
        Map<String, String> fields = new LinkedHashMap<>();
        fields.put("networkId", String.valueOf(id));
        fields.putAll(form);
        return report("network", user, fields);
    }

    /** Blocks as PageBlock JSON: items are the listed ids, or the first "limit" items of page "pageId". */
    private JsonArray blocks(JsonArray defs, boolean fa) {
        JsonArray out = new JsonArray();
        for (JsonElement e : defs) {
            JsonObject def = e.getAsJsonObject(), b = new JsonObject();
            for (String k : new String[]{"id", "blockType", "pageId", "nameEn", "nameFa"}) b.add(k, def.get(k));
            JsonArray ids = def.has("items") ? def.getAsJsonArray("items") : pages.get(def.get("pageId").getAsInt()).getAsJsonArray("items");
            int count = def.has("limit") ? Math.min(def.get("limit").getAsInt(), ids.size()) : ids.size();
            JsonArray items = new JsonArray();
            for (int i = 0; i < count; i++) {
                int id = ids.get(i).getAsInt();
                if (def.get("blockType").getAsInt() == 5) { // category block: each item is a category
                    JsonObject c = categories.get(id);
                    items.add(obj("id", id).put("name", str(c, fa ? "nameFa" : "nameEn")).json);
                } else {
                    items.add(channel(networks.get(id)));
                }
            }
            b.add("items", items);
            out.add(b);
        }
        return out;
    }

    /** A network as Channel JSON (list items). */
    private JsonObject channel(JsonObject n) {
        JsonObject c = new JsonObject();
        for (String k : new String[]{"id", "name", "icon", "website"}) c.add(k, n.get(k));
        data.getAsJsonObject("banners").entrySet()
                .forEach(b -> c.addProperty(b.getKey(), b.getValue().getAsString().replace("{id}", n.get("id").getAsString())));
        JsonArray cats = new JsonArray();
        n.getAsJsonArray("categories").forEach(id -> cats.add(categories.get(id.getAsInt()).deepCopy()));
        c.add("categories", cats);
        return c;
    }

    private JsonArray filter(Predicate<JsonObject> keep, int page, int limit) {
        return slice(networks.values().stream().filter(keep).collect(Collectors.toList()), page, limit);
    }

    /** Page numbers start at 1, as PageFragment and SearchFragment send them. */
    private JsonArray slice(List<JsonObject> all, int page, int limit) {
        JsonArray out = new JsonArray();
        int size = limit > 0 ? limit : 10, from = (Math.max(page, 1) - 1) * size;
        for (int i = from; i < Math.min(all.size(), from + size); i++) out.add(channel(all.get(i)));
        return out;
    }

    /** In category c itself or in one of its children. */
    private boolean inCategory(JsonObject n, int c) {
        for (JsonElement id : n.getAsJsonArray("categories")) {
            if (id.getAsInt() == c || categories.get(id.getAsInt()).get("parentId").getAsInt() == c) return true;
        }
        return false;
    }

    /** t selects TV networks and r radio networks; a network in both kinds passes either flag. */
    private boolean isKind(JsonObject n, boolean tv, boolean radio) {
        return (tv && inCategory(n, TV)) || (radio && inCategory(n, RADIO));
    }

    // ---- AuthApi (gl host), LinkApi (spr host), media host ----

    private MockResponse glAuth(String endpoint, JsonObject req) {
        JsonObject entry = new JsonObject();
        if (endpoint.equals("getparams.aspx")) {
            if (!str(req, "action").equals("getKeys")) return error(400, "unknown action");
            entry.add("APIKey", gl.get("apiKey"));
            entry.add("APIPassword", gl.get("apiPassword"));
        } else if (!endpoint.equals("authMobile.aspx")) {
            return error(404, "not found");
        } else if (!str(req, "APIKey").equals(gl.get("apiKey").getAsString())
                || !str(req, "APIPassword").equals(gl.get("apiPassword").getAsString())) {
            return error(403, "invalid API key");
        } else if (req.has("streamURL")) { // StreamRequest: a registered device asks for a play URL
            synchronized (this) {
                if (!deviceTokens.contains(str(req, "token")) || !str(req, "pw").equals(gl.get("pw").getAsString())) {
                    return error(403, "device not registered");
                }
            }
            List<String> seg = HttpUrl.get(str(req, "streamURL")).pathSegments();
            // A stream the service does not serve gets no entry.
            if (!streams.contains(seg.get(seg.size() - 1))) return json(200, obj("resp", new JsonArray()).json);
            entry.addProperty("url", gl.get("streamUrl").getAsString().replace("{stream}", seg.get(seg.size() - 1)));
        } else { // DeviceRegistrationRequest: device keys, the token derived from the device fields
            String device = str(req, "macAddress") + "|" + str(req, "serialNumber") + "|" + str(req, "deviceModel")
                    + "|" + str(req, "deviceInfo");
            StringBuilder hex = new StringBuilder();
            for (byte b : hmac("device|" + device)) hex.append(String.format("%02x", b & 0xff));
            String token = hex.substring(0, 32);
            synchronized (this) {
                deviceTokens.add(token);
            }
            entry.add("keys", obj("pw", gl.get("pw").getAsString()).put("token", token).json);
        }
        JsonArray resp = new JsonArray();
        resp.add(entry);
        return json(200, obj("resp", resp).json);
    }

    /** getLink/{id}/{type} with the X-CSRF-TOKEN header: the stream URL as plain text. */
    private MockResponse link(String id, String type, String csrf) {
        if (csrf == null || csrf.isEmpty()) return error(403, "missing X-CSRF-TOKEN");
        String url = data.get("linkUrl").getAsString().replace("{id}", id).replace("{type}", type).replace("{token}", csrf);
        return new MockResponse().setHeader("Content-Type", "text/plain; charset=utf-8").setBody(url);
    }

    private MockResponse media(List<String> p) {
        String last = p.get(p.size() - 1);
        if (p.size() == 3 && p.get(0).equals("img") && IMAGE_SIZES.containsKey(p.get(1)) && last.endsWith(".png")) {
            int[] size = IMAGE_SIZES.get(p.get(1));
            int rgb = (String.join("/", p).hashCode() & 0x7f7f7f) | 0x404040; // a colour per image
            return bytes("image/png", StubMedia.png(size[0], size[1], rgb));
        }
        if (p.size() == 3 && p.get(0).equals("hls") && streams.contains(p.get(1))) {
            if (last.equals("index.m3u8")) {
                return new MockResponse().setHeader("Content-Type", "application/vnd.apple.mpegurl").setBody(StubMedia.playlist());
            }
            for (int i = 0; i < StubMedia.SEGMENTS; i++) {
                if (last.equals("seg" + i + ".mp3")) return bytes("audio/mpeg", StubMedia.silentMp3());
            }
        }
        if (p.size() == 3 && p.get(0).equals("dash") && streams.contains(p.get(1)) && last.equals("manifest.mpd")) {
            return new MockResponse().setHeader("Content-Type", "application/dash+xml").setBody(StubMedia.manifest());
        }
        if (p.size() == 2 && p.get(0).equals("audio") && last.endsWith(".mp3") && streams.contains(last.substring(0, last.length() - 4))) {
            return bytes("audio/mpeg", StubMedia.silentMp3());
        }
        return error(404, "not found");
    }

    // ---- helpers ----

    private MockResponse ok(Obj o) {
        return ok(o.json);
    }

    private MockResponse ok(JsonObject o) {
        if (!o.has("message")) o.addProperty("message", "");
        o.addProperty("successful", true);
        return json(200, o);
    }

    private MockResponse error(int code, String message) {
        return json(code, obj("successful", false).put("message", message).json);
    }

    private MockResponse json(int code, JsonObject o) {
        return new MockResponse().setResponseCode(code).setHeader("Content-Type", "application/json; charset=utf-8")
                .setBody(gson.toJson(o));
    }

    private static MockResponse bytes(String type, byte[] body) {
        return new MockResponse().setHeader("Content-Type", type).setBody(new Buffer().write(body));
    }

    private static JsonObject json(String body) {
        return new JsonParser().parse(body).getAsJsonObject();
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    /** Top-level fields of a JSON body as strings (nested values as JSON text). */
    private static Map<String, String> flatten(JsonObject o) {
        Map<String, String> m = new LinkedHashMap<>();
        o.entrySet().forEach(e -> m.put(e.getKey(), e.getValue().isJsonPrimitive() ? e.getValue().getAsString() : e.getValue().toString()));
        return m;
    }

    private static Map<String, String> form(String body) {
        Map<String, String> m = new LinkedHashMap<>();
        try {
            for (String pair : body.split("&")) {
                if (pair.isEmpty()) continue;
                int eq = pair.indexOf('=');
                m.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8"),
                        eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
        return m;
    }

    private static int intParam(HttpUrl url, String name, int fallback) {
        String v = url.queryParameter(name);
        return v == null ? fallback : Integer.parseInt(v.trim());
    }

    private static boolean boolParam(HttpUrl url, String name, boolean fallback) {
        String v = url.queryParameter(name);
        return v == null ? fallback : Boolean.parseBoolean(v.trim());
    }

    private byte[] hmac(String text) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(jwtKey, "HmacSHA256"));
            return mac.doFinal(text.getBytes(StandardCharsets.UTF_8));
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String b64(byte[] bytes) {
        return Base64.getUrlEncoder().withoutPadding().encodeToString(bytes);
    }

    private static Obj obj(String key, Object value) {
        return new Obj().put(key, value);
    }

    /** A small JsonObject builder. */
    private static final class Obj {
        final JsonObject json = new JsonObject();

        Obj put(String key, Object value) {
            if (value instanceof JsonElement) json.add(key, (JsonElement) value);
            else if (value instanceof Number) json.addProperty(key, (Number) value);
            else if (value instanceof Boolean) json.addProperty(key, (Boolean) value);
            else json.addProperty(key, String.valueOf(value));
            return this;
        }
    }
}
