// Stand-in for the app's backend server (every ApiService path under ApiConfig.baseUrl) and for the weather API
// that ApiService.getWeather names: a small in-memory server on 127.0.0.1, seeded from /stubs/backend.json.
// Answers are {code:200, msg, data} (code 401 without a valid token, 400 bad input, 403 not yours, 404 not found).
package stubs.backend;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

/**
 * Every table lives only in memory. reset() reloads /stubs/backend.json and clears codes, tokens
 * and uploaded files, so nothing a client writes survives reset() or a new process, unlike data a
 * real backend stores.
 */
public final class BackendServer {
    private static final Charset UTF8 = Charset.forName("UTF-8");
    private static final Gson GSON = new Gson();
    private static BackendServer running;

    private final HttpServer http;
    private final Map<String, Handler> routes = new HashMap<>();
    private final Map<String, String> codes = new HashMap<>(), tokens = new HashMap<>();
    private final Map<String, byte[]> files = new HashMap<>();
    private final Map<String, JsonObject> places = new HashMap<>(), industries = new LinkedHashMap<>();
    private final Random random = new Random();
    private JsonObject db;

    interface Handler { Object handle(Req r) throws Exception; }

    static final class Fail extends Exception {
        final int code;
        Fail(int code, String msg) { super(msg); this.code = code; }
    }

    static final class Req {
        final Map<String, String> q = new HashMap<>();
        final Map<String, byte[]> files = new LinkedHashMap<>();
        JsonObject body = new JsonObject();
        String token;

        String p(String k) {
            String v = q.get(k);
            return v != null ? v : str(body, k);
        }

        int i(String k, int def) {
            String v = p(k);
            try { return empty(v) ? def : (int) Double.parseDouble(v); } catch (NumberFormatException e) { return def; }
        }

        double d(String k) {
            String v = p(k);
            try { return empty(v) ? Double.NaN : Double.parseDouble(v); } catch (NumberFormatException e) { return Double.NaN; }
        }

        List<String> list(String k) {
            List<String> out = new ArrayList<>();
            JsonElement e = body.get(k);
            if (e != null && e.isJsonArray()) for (JsonElement x : e.getAsJsonArray()) out.add(x.getAsString());
            else if (!empty(p(k))) out.addAll(Arrays.asList(p(k).split(",")));
            return out;
        }
    }

    private BackendServer() throws IOException {
        // It is bound to the loopback address on port 0, so the operating system picks a free port
        // and the base URL changes from run to run. Only clients on the same machine can reach it.
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        http.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "backend-stub");
            t.setDaemon(true);
            return t;
        }));
        http.createContext("/", this::serve);
        routes();
        reset();
        http.start();
    }

    /** Starts the server once per classloader and points the app's settings at it. */
    public static synchronized BackendServer start() {
        if (running == null) {
            try {
                running = new BackendServer();
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
        System.setProperty("dalmera.baseUrl", running.url());
        System.setProperty("dalmera.weatherUrl", running.url() + "api");
        return running;
    }

    public String url() { return "http://127.0.0.1:" + http.getAddress().getPort() + "/"; }

    /** The code last sent to this phone by sendVerificationCode, or null. */
    public synchronized String smsCode(String phone) { return codes.get(phone); }

    /** Live rows of a stored table (housing, sell, communities, rentSeeking, users, collects, history, ...). */
    public synchronized JsonArray table(String name) { return t(name); }

    public synchronized void reset() {
        codes.clear();
        tokens.clear();
        files.clear();
        places.clear();
        industries.clear();
        try (InputStream in = BackendServer.class.getResourceAsStream("/stubs/backend.json")) {
            db = JsonParser.parseReader(new InputStreamReader(in, UTF8)).getAsJsonObject();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        JsonObject city = db.getAsJsonObject("city");
        places.put(str(city, "code"), o("code", str(city, "code"), "name", str(city, "name"), "parentName", "", "lat", 28.2282, "lng", 112.9388));
        for (JsonObject a : rows("areas")) {
            places.put(str(a, "code"), o("code", str(a, "code"), "name", str(a, "name"), "parentName", str(city, "name"), "lat", a.get("lat"), "lng", a.get("lng")));
            for (JsonElement s : a.getAsJsonArray("streets")) {
                JsonArray x = s.getAsJsonArray();
                places.put(x.get(0).getAsString(), o("code", x.get(0), "name", x.get(1), "parentName", str(a, "name"), "lat", x.get(2), "lng", x.get(3)));
            }
        }
        for (JsonObject top : rows("industries")) {
            int id = num(top, "industryId");
            industries.put("" + id, o("industryId", id, "name", str(top, "name"), "aliasName", str(top, "aliasName"), "parentId", 0, "parentName", "", "showName", str(top, "name"), "icon", "img/i" + id + ".png"));
            for (JsonElement c : top.getAsJsonArray("childList")) {
                JsonArray x = c.getAsJsonArray();
                industries.put(x.get(0).getAsString(), o("industryId", x.get(0), "name", x.get(1), "aliasName", x.get(1), "parentId", id, "parentName", str(top, "name"),
                        "showName", str(top, "name") + "-" + x.get(1).getAsString(), "icon", "img/i" + x.get(0).getAsString() + ".png"));
            }
        }
    }

    public void stop() {
        synchronized (BackendServer.class) {
            http.stop(0);
            if (running == this) running = null;
        }
    }

    // ---------------------------------------------------------------- HTTP plumbing

    private void serve(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath().replaceFirst("^/+", "");
        byte[] out;
        String type = "application/json; charset=utf-8";
        int status = 200;
        try {
            Req r = parse(ex);
            if (path.startsWith("files/") || path.startsWith("img/")) {
                String name = path.substring(path.indexOf('/') + 1);
                synchronized (this) { out = path.startsWith("files/") ? files.get(name) : name.endsWith(".png") ? png(name) : null; }
                if (out == null) throw new Fail(404, "文件不存在");
                type = name.endsWith(".png") ? "image/png" : name.endsWith(".mp4") ? "video/mp4" : "application/octet-stream";
            } else if (path.equals("api")) {
                synchronized (this) { out = weather(r).toString().getBytes(UTF8); }
            } else {
                Handler h = routes.get(path);
                if (h == null) throw new Fail(404, "接口不存在: " + path);
                JsonObject res = new JsonObject();
                try {
                    Object data;
                    synchronized (this) { data = h.handle(r); }
                    res.addProperty("code", 200);
                    res.addProperty("msg", "success");
                    res.add("data", GSON.toJsonTree(data));
                } catch (Fail f) {
                    res.addProperty("code", f.code);
                    res.addProperty("msg", f.getMessage());
                } catch (RuntimeException e) {
                    res.addProperty("code", 400);
                    res.addProperty("msg", "参数错误");
                }
                out = res.toString().getBytes(UTF8);
            }
        } catch (Fail f) {
            status = f.code;
            out = o("code", f.code, "msg", f.getMessage()).toString().getBytes(UTF8);
        } catch (Exception e) {
            status = 500;
            out = o("code", 500, "msg", String.valueOf(e)).toString().getBytes(UTF8);
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, out.length);
        ex.getResponseBody().write(out);
        ex.close();
    }

    private static Req parse(HttpExchange ex) throws IOException {
        Req r = new Req();
        r.token = ex.getRequestHeaders().getFirst("token");
        String query = ex.getRequestURI().getRawQuery();
        if (query != null) for (String kv : query.split("&")) {
            int eq = kv.indexOf('=');
            if (eq > 0) r.q.put(URLDecoder.decode(kv.substring(0, eq), "UTF-8"), URLDecoder.decode(kv.substring(eq + 1), "UTF-8"));
        }
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        byte[] chunk = new byte[8192];
        InputStream in = ex.getRequestBody();
        for (int n; (n = in.read(chunk)) > 0; ) buf.write(chunk, 0, n);
        byte[] body = buf.toByteArray();
        String ct = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        if (ct.startsWith("multipart/")) multipart(body, ct.replaceFirst(".*boundary=\"?([^\";]+)\"?.*", "$1"), r);
        else if (body.length > 0 && ct.contains("json")) {
            JsonElement e = JsonParser.parseString(new String(body, UTF8));
            if (e.isJsonObject()) r.body = e.getAsJsonObject();
        }
        return r;
    }

    private static void multipart(byte[] b, String boundary, Req r) {
        byte[] sep = ("--" + boundary).getBytes(UTF8), blank = "\r\n\r\n".getBytes(UTF8);
        Pattern name = Pattern.compile("(?:^|[;\\s])name=\"([^\"]*)\""), file = Pattern.compile("filename=\"([^\"]*)\"");
        for (int i = indexOf(b, sep, 0); i >= 0; ) {
            int start = i + sep.length, head = indexOf(b, blank, start);
            if (head < 0 || b[start] == '-') break;
            int next = indexOf(b, sep, head + 4);
            if (next < 0) break;
            String headers = new String(b, start, head - start, UTF8);
            byte[] content = Arrays.copyOfRange(b, head + 4, Math.max(head + 4, next - 2));
            Matcher f = file.matcher(headers), n = name.matcher(headers);
            if (f.find()) r.files.put(r.files.size() + ":" + f.group(1), content);
            else if (n.find()) r.q.put(n.group(1), new String(content, UTF8));
            i = next;
        }
    }

    private static int indexOf(byte[] b, byte[] x, int from) {
        outer:
        for (int i = from; i <= b.length - x.length; i++) {
            for (int j = 0; j < x.length; j++) if (b[i + j] != x[j]) continue outer;
            return i;
        }
        return -1;
    }

    /** A small solid-colour PNG, its colour taken from the name, for the pictures the data file names. */
    private static byte[] png(String name) throws IOException {
        int w = 40, h = 30, c = name.hashCode() & 0x7f7f7f | 0x404040;
        ByteArrayOutputStream raw = new ByteArrayOutputStream(), out = new ByteArrayOutputStream();
        for (int y = 0; y < h; y++) {
            raw.write(0);
            for (int x = 0; x < w; x++) { raw.write(c >> 16); raw.write(c >> 8 & 255); raw.write(c & 255); }
        }
        ByteArrayOutputStream z = new ByteArrayOutputStream();
        try (DeflaterOutputStream d = new DeflaterOutputStream(z)) { d.write(raw.toByteArray()); }
        out.write(new byte[]{(byte) 137, 80, 78, 71, 13, 10, 26, 10});
        chunk(out, "IHDR", new byte[]{0, 0, 0, (byte) w, 0, 0, 0, (byte) h, 8, 2, 0, 0, 0});
        chunk(out, "IDAT", z.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        DataOutputStream d = new DataOutputStream(out);
        CRC32 crc = new CRC32();
        crc.update(type.getBytes(UTF8));
        crc.update(data);
        d.writeInt(data.length);
        d.write(type.getBytes(UTF8));
        d.write(data);
        d.writeInt((int) crc.getValue());
    }

    // ---------------------------------------------------------------- JSON and table helpers

    static boolean empty(String s) { return s == null || s.trim().isEmpty(); }

    static String str(JsonObject o, String k) {
        JsonElement e = o == null ? null : o.get(k);
        return e == null || e.isJsonNull() ? null : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    static double dbl(JsonObject o, String k) {
        try { return empty(str(o, k)) ? 0 : Double.parseDouble(str(o, k)); } catch (NumberFormatException e) { return 0; }
    }

    static int num(JsonObject o, String k) { return (int) dbl(o, k); }

    static boolean bool(JsonObject o, String k) { return "true".equals(str(o, k)); }

    static JsonObject o(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) o.add((String) kv[i], kv[i + 1] instanceof JsonElement ? (JsonElement) kv[i + 1] : GSON.toJsonTree(kv[i + 1]));
        return o;
    }

    static JsonArray arr(List<?> items) {
        JsonArray a = new JsonArray();
        for (Object x : items) a.add(x instanceof JsonElement ? (JsonElement) x : GSON.toJsonTree(x));
        return a;
    }

    private JsonArray t(String name) {
        if (!db.has(name)) db.add(name, new JsonArray());
        return db.getAsJsonArray(name);
    }

    private List<JsonObject> rows(String table) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : t(table)) out.add(e.getAsJsonObject());
        return out;
    }

    private JsonObject find(String table, String key, String value) {
        for (JsonObject row : rows(table)) if (value != null && value.equals(str(row, key))) return row;
        return null;
    }

    private JsonObject get(String table, String key, String value) throws Fail {
        JsonObject row = find(table, key, value);
        if (row == null) throw new Fail(404, "数据不存在");
        return row;
    }

    private void remove(String table, JsonObject row) {
        JsonArray a = t(table);
        for (int i = 0; i < a.size(); i++) if (a.get(i) == row) a.remove(i--);
    }

    private int nextId(String table, String key) {
        int max = 0;
        for (JsonObject row : rows(table)) max = Math.max(max, num(row, key));
        return max + 1;
    }

    private static <T> List<T> page(List<T> all, Req r) {
        int limit = Math.max(1, r.i("limit", 10)), from = (Math.max(1, r.i("page", 1)) - 1) * limit;
        return from >= all.size() ? new ArrayList<T>() : all.subList(from, Math.min(all.size(), from + limit));
    }

    private static String now() { return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()); }

    private static boolean today(String time) { return time != null && time.startsWith(now().substring(0, 10)); }

    private String abs(String path) { return empty(path) || path.startsWith("http") ? path : url() + path; }

    private static double[] range(String s) {
        if (empty(s)) return null;
        double k = s.contains("万") ? 10000 : 1;
        String[] p = s.replaceAll("[^0-9.+\\-]", "").split("-", -1);
        try {
            if (p.length == 1) return s.contains("以下") ? new double[]{0, Double.parseDouble(p[0]) * k} : new double[]{Double.parseDouble(p[0]) * k, Double.MAX_VALUE};
            double lo = empty(p[0]) ? 0 : Double.parseDouble(p[0]) * k;
            return new double[]{lo, empty(p[1]) || p[1].contains("+") ? Double.MAX_VALUE : Double.parseDouble(p[1]) * k};
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /** True when no range is given or the value lies in one of them. */
    private static boolean inRanges(List<String> ranges, double v) {
        boolean any = false;
        for (String s : ranges) {
            double[] rg = range(s);
            if (rg == null) continue;
            any = true;
            if (v >= rg[0] && v <= rg[1]) return true;
        }
        return !any;
    }

    private static double metres(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
        double a = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLng / 2), 2);
        return 12742000 * Math.asin(Math.sqrt(a));
    }

    private static double round(double v) { return Math.round(v * 100) / 100.0; }

    // ---------------------------------------------------------------- dictionaries, places, users

    private JsonObject dict(String name, String value) {
        JsonArray list = t(name);
        for (int i = 0; i < list.size(); i++) {
            JsonArray x = list.get(i).getAsJsonArray();
            if (x.get(0).getAsString().equals(value)) {
                return o("dictId", x.get(0), "value", x.get(0), "label", x.get(1), "description", x.get(1), "type", name, "sort", i + 1, "icon", "");
            }
        }
        return null;
    }

    private JsonArray dicts(String name) {
        JsonArray out = new JsonArray();
        for (JsonElement x : t(name)) out.add(dict(name, x.getAsJsonArray().get(0).getAsString()));
        return out;
    }

    private String label(String name, String value) {
        JsonObject d = dict(name, value);
        return d == null ? "" : str(d, "label");
    }

    private JsonObject area(String code) {
        JsonObject p = code == null ? null : places.get(code);
        return p == null ? o("code", code == null ? "" : code, "name", "全城", "parentName", str(db.getAsJsonObject("city"), "name"))
                : o("code", str(p, "code"), "name", str(p, "name"), "parentName", str(p, "parentName"));
    }

    private JsonObject industry(String id) {
        JsonObject i = industries.get(id);
        if (i == null) return null;
        JsonObject x = i.deepCopy();
        x.addProperty("icon", abs(str(i, "icon")));
        return x;
    }

    private JsonArray industryTree(int parentId) {
        JsonArray out = new JsonArray();
        for (JsonObject i : industries.values()) {
            if (num(i, "parentId") != parentId) continue;
            JsonObject x = industry(str(i, "industryId"));
            x.add("childList", industryTree(num(i, "industryId")));
            out.add(x);
        }
        return out;
    }

    private JsonObject user(Req r) {
        for (String t : new String[]{r.token, r.p("userId")}) {
            String id = t == null ? null : tokens.get(t);
            if (id != null) return find("users", "userId", id);
        }
        return null;
    }

    private JsonObject need(Req r) throws Fail {
        JsonObject u = user(r);
        if (u == null) throw new Fail(401, "请先登录");
        return u;
    }

    private static String uid(JsonObject u) { return u == null ? null : str(u, "userId"); }

    private JsonObject userOut(JsonObject u, boolean signIn) {
        if (u == null) return null;
        JsonObject o = u.deepCopy();
        o.remove("password");
        o.addProperty("avatar", abs(str(u, "avatar")));
        if (signIn) {
            String token = UUID.randomUUID().toString().replace("-", "");
            tokens.put(token, uid(u));
            u.addProperty("lastLoginTime", now());
            o.addProperty("token", token);
            // The chat token put in remark is issued by the in-process RongStandIn for the user's
            // userNo rather than obtained from RongCloud's server, so RongCloud's own servers
            // would not accept it.
            o.addProperty("remark", io.rong.imlib.RongStandIn.token(str(u, "userNo")));
        }
        return o;
    }

    private JsonObject signedIn(JsonObject u) { return o("whetherLogged", true, "user", userOut(u, true)); }

    private void owns(JsonObject u, JsonObject row) throws Fail {
        if (!uid(u).equals(str(row, "userId"))) throw new Fail(403, "无权操作");
    }

    // ---------------------------------------------------------------- collections and history

    private JsonObject collect(JsonObject u, int type, String id) {
        for (JsonObject c : rows("collects")) {
            if (u != null && uid(u).equals(str(c, "userId")) && num(c, "type") == type && str(c, "businessId").equals(id)) return c;
        }
        return null;
    }

    private int collectId(JsonObject u, int type, String id) {
        JsonObject c = collect(u, type, id);
        return c == null ? 0 : num(c, "collectId");
    }

    private void visit(JsonObject u, int type, String id, JsonObject row) {
        row.addProperty("pageviews", num(row, "pageviews") + 1);
        if (u == null) return;
        for (JsonObject h : rows("history")) if (uid(u).equals(str(h, "userId")) && num(h, "type") == type && id.equals(str(h, "businessId"))) remove("history", h);
        t("history").add(o("userId", uid(u), "type", type, "businessId", id, "time", now()));
    }

    /** Rows of a table the user collected (or browsed) with the given type, latest first. */
    private List<JsonObject> mine(String log, JsonObject u, int type, String table, String key) {
        List<JsonObject> out = new ArrayList<>();
        List<JsonObject> entries = rows(log);
        Collections.reverse(entries);
        for (JsonObject e : entries) {
            if (!uid(u).equals(str(e, "userId")) || num(e, "type") != type) continue;
            JsonObject row = find(table, key, str(e, "businessId"));
            if (row != null && num(row, "status") == 0) out.add(row);
        }
        return out;
    }

    // ---------------------------------------------------------------- rent shops

    private List<JsonObject> housing(boolean open) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject h : rows("housing")) if (num(h, "status") == 0 && !(open && bool(h, "transactionStatus"))) out.add(h);
        return out;
    }

    private static double daily(JsonObject h) { return dbl(h, "constructionArea") > 0 ? dbl(h, "monthlyRent") / dbl(h, "constructionArea") / 30 : 0; }

    private static String recency(JsonObject h) {
        String a = str(h, "lightUpTime"), b = String.valueOf(str(h, "releaseDate"));
        return a != null && a.compareTo(b) > 0 ? a : b;
    }

    private static List<String> ids(JsonObject row, String key) {
        List<String> out = new ArrayList<>();
        JsonElement e = row.get(key);
        if (e != null && e.isJsonArray()) for (JsonElement x : e.getAsJsonArray()) out.add(x.getAsString());
        else if (!empty(str(row, key))) for (String s : str(row, key).split(",")) if (!empty(s)) out.add(s.trim());
        return out;
    }

    /** A shop's industries with their parents, so a filter by a top-level industry matches its children. */
    private List<String> tradesWithParents(JsonObject h) {
        List<String> out = ids(h, "operatingIndustry");
        for (String id : new ArrayList<>(out)) if (industries.containsKey(id)) out.add(str(industries.get(id), "parentId"));
        return out;
    }

    private boolean industryLike(JsonObject h, String... names) {
        for (String id : ids(h, "operatingIndustry")) {
            JsonObject i = industries.get(id);
            for (String n : names) if (i != null && (str(i, "name").contains(n) || str(i, "parentName").contains(n))) return true;
        }
        return false;
    }

    private JsonArray housingLabels(JsonObject h) {
        JsonArray out = new JsonArray();
        boolean[] on = {bool(h, "straightLandlordRent"), num(h, "rentFreePeriod") > 0, !empty(str(h, "video")), bool(h, "certificationStatus"), industryLike(h, "餐饮"), bool(h, "whetherStreet")};
        String[] names = {"房东直租", "有免租", "有视频", "已认证", "可餐饮", "临街"};
        for (int i = 0; i < on.length; i++) {
            if (on[i]) out.add(o("label", names[i], "housingInformationId", num(h, "housingId"), "dict", o("dictId", i, "value", "" + i, "label", names[i], "type", "housing_label")));
        }
        return out;
    }

    private List<String> pics(JsonObject row) {
        List<String> out = new ArrayList<>();
        for (String p : ids(row, "pictures")) out.add(abs(p));
        return out;
    }

    private JsonObject address(String text, double lat, double lng, String code) {
        return o("address", text, "latitude", lat, "longitude", lng, "code", code, "area", area(code));
    }

    private JsonObject housingOut(JsonObject h, JsonObject viewer) {
        JsonObject o = h.deepCopy();
        String id = str(h, "housingId");
        int hid = Integer.parseInt(id);
        o.add("address", address(str(h, "address"), dbl(h, "latitude"), dbl(h, "longitude"), str(h, "code")));
        o.addProperty("addressId", hid);
        List<String> floors = ids(h, "floor");
        StringBuilder floorText = new StringBuilder();
        for (String f : floors) floorText.append(floorText.length() > 0 ? "," : "").append(label("floors", f));
        o.addProperty("floor", floorText.toString());
        o.addProperty("floors", String.join(",", floors));
        o.add("floorDict", floors.isEmpty() ? null : dict("floors", floors.get(0)));
        o.add("propertyTypeDict", dict("propertyTypes", str(h, "propertyType")));
        o.add("paymentMethodDict", dict("paymentMethods", str(h, "paymentMethod")));
        o.add("businessStatusDict", dict("businessStatus", str(h, "businessStatus")));
        o.addProperty("transfer", num(h, "transfer"));
        o.addProperty("rentFreePeriod", num(h, "rentFreePeriod"));
        o.add("transferDict", dict("transfer", "" + num(h, "transfer")));
        o.add("businessIndustry", industry(str(h, "currentBusinessConditionsId")));
        List<JsonObject> facilities = new ArrayList<>(), trades = new ArrayList<>();
        for (String f : ids(h, "supportingFacilities")) facilities.add(o("housingInformationId", hid, "supportingFacilities", f, "dict", dict("facilities", f)));
        for (String i : ids(h, "operatingIndustry")) trades.add(o("housingInformationId", hid, "operatingIndustry", Integer.parseInt(i), "industry", industry(i)));
        o.add("housingSupportingFacilitiesList", arr(facilities));
        o.add("industryList", arr(trades));
        o.add("housingLabelList", housingLabels(h));
        JsonObject c = find("communities", "id", str(h, "communityId"));
        if (c != null) {
            o.addProperty("communityInformationId", num(c, "id"));
            o.add("communityInformation", communityOut(c, null));
        }
        o.add("user", userOut(find("users", "userId", str(h, "userId")), false));
        List<String> pictures = pics(h);
        o.add("picturesList", arr(pictures));
        o.addProperty("pictures", String.join(",", pictures));
        for (String k : new String[]{"frontPicture", "leftPicture", "rightPicture", "video", "videoCover", "certificatePicture"}) o.addProperty(k, abs(str(h, k)));
        o.addProperty("isLight", today(str(h, "lightUpTime")));
        o.addProperty("collectId", collectId(viewer, 1, id));
        o.addProperty("approvalStatus", 1);
        for (String k : new String[]{"supportingFacilities", "operatingIndustry", "code", "communityId", "latitude", "longitude", "status"}) o.remove(k);
        return o;
    }

    /** One page of rows as {count, key: [...]}, the key naming the bean the rows become. */
    private JsonObject paged(List<JsonObject> all, Req r, String key, JsonObject viewer) {
        JsonArray out = new JsonArray();
        for (JsonObject x : page(all, r)) {
            out.add(key.startsWith("housingSell") ? sellOut(x, viewer) : key.startsWith("housing") ? housingOut(x, viewer)
                    : key.startsWith("community") ? communityOut(x, viewer) : rentSeekingOut(x, viewer));
        }
        return o("count", all.size(), key, out);
    }

    private static void sort(List<JsonObject> list, Comparator<JsonObject> c, String order) {
        Collections.sort(list, order != null && order.trim().toUpperCase().endsWith("DESC") ? c.reversed() : c);
    }

    private List<JsonObject> search(Req r) {
        String kw = r.p("search");
        List<String> codes = r.list("areaCode"), facilities = r.list("housingSupportingFacilities"), types = r.list("propertyType"), floors = r.list("floor"),
                widths = r.list("width"), trades = r.list("housingOperatingIndustry");
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject h : housing(false)) {
            if (!empty(kw) && !(str(h, "title") + str(h, "storeName") + str(h, "address") + str(area(str(h, "code")), "name")).contains(kw.trim())) continue;
            if (!codes.isEmpty() && !prefixed(str(h, "code"), codes)) continue;
            if (bool(h, "transactionStatus") != flag(r, "transactionStatus")) continue;
            if (flag(r, "rentFreePeriod") && num(h, "rentFreePeriod") <= 0 || flag(r, "video") && empty(str(h, "video"))
                    || flag(r, "certificationStatus") && !bool(h, "certificationStatus") || flag(r, "straightLandlordRent") && !bool(h, "straightLandlordRent")
                    || flag(r, "cateringAvailable") && !industryLike(h, "餐饮") || flag(r, "communitySupermarket") && !industryLike(h, "超市", "便利")
                    || flag(r, "openShop") && dbl(h, "monthlyRent") * (1 + dbl(h, "cashPledge")) + dbl(h, "transferFee") > 30000
                    || flag(r, "newShopRent") && !(bool(h, "whetherIdling") && dbl(h, "transferFee") == 0)) continue;
            if (!inRanges(r.list("constructionArea"), dbl(h, "constructionArea"))) continue;
            // The app labels some rent ranges per m² and day: bounds up to 100 are read that way, larger ones per month.
            boolean any = false, hit = false;
            for (String s : r.list("monthlyRent")) {
                double[] rg = range(s);
                if (rg == null) continue;
                double v = rg[1] <= 100 ? daily(h) : dbl(h, "monthlyRent");
                any = true;
                hit |= v >= rg[0] && v <= rg[1];
            }
            if (any && !hit) continue;
            if (!ids(h, "supportingFacilities").containsAll(facilities)) continue;
            if (!types.isEmpty() && !types.contains(str(h, "propertyType"))) continue;
            if (!floors.isEmpty() && Collections.disjoint(floors, ids(h, "floor"))) continue;
            if (!trades.isEmpty() && Collections.disjoint(trades, tradesWithParents(h))) continue;
            boolean wide = widths.isEmpty();
            for (String w : widths) wide |= dbl(h, "width") > Double.parseDouble(w);
            if (wide) out.add(h);
        }
        String order = r.p("orderByType");
        if (order == null) order = "";
        if (order.startsWith("monthlyRent")) sort(out, Comparator.comparingDouble(h -> dbl(h, "monthlyRent")), order);
        else if (order.startsWith("dailyRent")) sort(out, Comparator.comparingDouble(BackendServer::daily), order);
        else if (order.startsWith("constructionArea")) sort(out, Comparator.comparingDouble(h -> dbl(h, "constructionArea")), order);
        else sort(out, Comparator.comparing(BackendServer::recency), "DESC");
        return out;
    }

    private static boolean flag(Req r, String k) { return "true".equals(r.p(k)); }

    private static boolean prefixed(String code, List<String> prefixes) {
        for (String p : prefixes) if (code != null && !empty(p) && code.startsWith(p.trim())) return true;
        return false;
    }

    private List<JsonObject> near(double lat, double lng, String except, double area) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject h : housing(true)) {
            if (str(h, "housingId").equals(except) || metres(lat, lng, dbl(h, "latitude"), dbl(h, "longitude")) > 5000) continue;
            if (area > 0 && (dbl(h, "constructionArea") < area / 2 || dbl(h, "constructionArea") > area * 2)) continue;
            out.add(h);
        }
        Collections.sort(out, Comparator.comparingDouble(h -> metres(lat, lng, dbl(h, "latitude"), dbl(h, "longitude"))));
        return out;
    }

    private static double avg(List<JsonObject> rows, boolean perDay) {
        double sum = 0;
        for (JsonObject h : rows) sum += perDay ? daily(h) : dbl(h, "monthlyRent");
        return rows.isEmpty() ? 0 : round(sum / rows.size());
    }

    private List<JsonObject> under(String code) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject h : housing(true)) if (code != null && String.valueOf(str(h, "code")).startsWith(code)) out.add(h);
        return out;
    }

    private JsonObject stat(String code, String name, int count, double lat, double lng, double rent) {
        return o("areaCode", code, "areaName", name, "count", count, "latitude", lat, "longitude", lng, "monthlyRent", rent);
    }

    // ---------------------------------------------------------------- communities, shops for sale, rent-seeking

    private List<JsonObject> of(String table, JsonObject community) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject row : table.equals("housing") ? housing(false) : rows(table)) if (str(community, "id").equals(str(row, "communityId"))) out.add(row);
        return out;
    }

    private JsonObject communityOut(JsonObject c, JsonObject viewer) {
        JsonObject o = c.deepCopy();
        int id = num(c, "id");
        o.addProperty("communityId", id);
        o.add("address", address(str(c, "address"), dbl(c, "latitude"), dbl(c, "longitude"), str(c, "areaCode")));
        o.add("area", area(str(c, "areaCode")));
        o.addProperty("propertyTypeStr", label("propertyTypes", str(c, "propertyType")));
        o.addProperty("builtYearEnd", str(c, "builtYear"));
        o.addProperty("constructionArea", str(c, "buildingArea"));
        List<JsonObject> open = new ArrayList<>();
        int rented = 0, sold = 0;
        Map<String, JsonObject> trades = new LinkedHashMap<>();
        for (JsonObject h : of("housing", c)) {
            if (bool(h, "transactionStatus")) rented++;
            else open.add(h);
            for (String i : ids(h, "operatingIndustry")) {
                JsonObject top = industries.get(i);
                String key = num(top, "parentId") == 0 ? i : str(top, "parentId");
                trades.put(key, industry(key));
            }
        }
        double sellSum = 0;
        List<JsonObject> sales = of("sell", c);
        for (JsonObject s : sales) {
            if (bool(s, "transactionStatus")) sold++;
            sellSum += dbl(s, "totalPrice") / Math.max(1, dbl(s, "constructionArea"));
        }
        o.addProperty("leasingShops", open.size());
        o.addProperty("rented", rented);
        o.addProperty("averageRent", open.isEmpty() ? 0 : avg(open, true));
        o.addProperty("selling", sales.size() - sold);
        o.addProperty("sold", sold);
        o.addProperty("averageSell", sales.isEmpty() ? 0 : round(sellSum / sales.size()));
        o.add("listIndustry", arr(new ArrayList<>(trades.values())));
        List<String> pictures = pics(c);
        o.add("pictures", arr(pictures));
        o.add("listCommunityPicture", arr(Collections.singletonList(o("communityId", id, "type", 1, "picture", pictures.isEmpty() ? "" : pictures.get(0), "pictures", pictures))));
        o.add("listCommunityPeripheralSupporting", new JsonArray());
        o.addProperty("isNew", Calendar.getInstance().get(Calendar.YEAR) - num(c, "builtYear") <= 2);
        o.addProperty("collectId", collectId(viewer, 3, "" + id));
        for (String k : new String[]{"shops", "latitude", "longitude", "salesStepType"}) o.remove(k);
        return o;
    }

    private JsonObject sellOut(JsonObject s, JsonObject viewer) {
        JsonObject o = s.deepCopy();
        JsonObject c = find("communities", "id", str(s, "communityId"));
        if (c != null) {
            o.addProperty("communityInformationId", num(c, "id"));
            o.add("communityInformation", communityOut(c, null));
            o.add("address", address(str(c, "address"), dbl(c, "latitude"), dbl(c, "longitude"), str(c, "areaCode")));
        }
        o.addProperty("propertyTypeString", label("propertyTypes", str(s, "propertyType")));
        o.addProperty("releaseString", str(s, "releaseDate"));
        o.addProperty("floorString", str(s, "floor"));
        JsonArray facilities = new JsonArray();
        for (String f : ids(s, "supportingFacilities")) facilities.add(dict("facilities", f));
        o.add("supportingFacilitiesDict", facilities);
        List<String> pictures = pics(s);
        o.add("picturesList", arr(pictures));
        o.addProperty("pictures", String.join(",", pictures));
        for (String k : new String[]{"headerPicture", "video", "videoCover"}) o.addProperty(k, abs(str(s, k)));
        o.addProperty("collectId", collectId(viewer, 4, str(s, "id")));
        o.remove("supportingFacilities");
        o.remove("communityId");
        return o;
    }

    private JsonObject rentSeekingOut(JsonObject s, JsonObject viewer) {
        JsonObject o = s.deepCopy();
        int id = num(s, "rentSeekingId");
        JsonObject owner = find("users", "userId", str(s, "userId"));
        o.addProperty("rentSeekingNo", String.format("QZ%06d", id));
        o.add("user", userOut(owner, false));
        o.addProperty("lastLoginTime", owner != null && str(owner, "lastLoginTime") != null ? str(owner, "lastLoginTime") : str(s, "releaseDate"));
        o.add("area", area(empty(str(s, "desiredArea")) ? null : str(s, "desiredArea")));
        List<JsonObject> trades = new ArrayList<>();
        for (String i : ids(s, "industryList")) trades.add(o("rentSeekingId", id, "industryId", Integer.parseInt(i), "industry", industry(i)));
        o.add("rentSeekingIndustryList", arr(trades));
        o.addProperty("collectId", collectId(viewer, 2, "" + id));
        return o;
    }

    private List<JsonObject> latest(List<JsonObject> rows) {
        Collections.sort(rows, Comparator.comparing((JsonObject x) -> String.valueOf(str(x, "releaseDate"))).reversed());
        return rows;
    }

    private JsonArray buildings(JsonObject c, boolean forSale) {
        Map<String, Map<String, List<JsonObject>>> tree = new TreeMap<>();
        List<JsonObject> shops = new ArrayList<>();
        if (forSale) for (JsonObject s : of("sell", c)) shops.add(o("houseNo", str(s, "houseNo"), "housingId", num(s, "id"), "brandName", str(s, "title"),
                "constructionArea", dbl(s, "constructionArea"), "totalPrice", dbl(s, "totalPrice"), "transactionStatus", bool(s, "transactionStatus")));
        else {
            for (JsonElement e : c.has("shops") ? c.getAsJsonArray("shops") : new JsonArray()) {
                JsonArray x = e.getAsJsonArray();
                shops.add(o("houseNo", x.get(0).getAsString() + "-" + x.get(1).getAsString() + "-" + x.get(2).getAsString(), "brandName", x.get(4), "constructionArea", x.get(3), "transactionStatus", true));
            }
            for (JsonObject h : of("housing", c)) {
                if (!bool(h, "transactionStatus")) shops.add(o("houseNo", str(h, "houseNo"), "housingId", num(h, "housingId"), "brandName", str(h, "storeName"),
                        "constructionArea", dbl(h, "constructionArea"), "totalPrice", dbl(h, "monthlyRent"), "transactionStatus", false));
            }
        }
        for (JsonObject shop : shops) {
            String[] no = String.valueOf(str(shop, "houseNo")).split("-");
            if (no.length != 3) continue;
            shop.addProperty("shopNumber", no[2]);
            shop.remove("houseNo");
            Map<String, List<JsonObject>> floors = tree.get(no[0]);
            if (floors == null) tree.put(no[0], floors = new TreeMap<>());
            if (!floors.containsKey(no[1])) floors.put(no[1], new ArrayList<JsonObject>());
            floors.get(no[1]).add(shop);
        }
        JsonArray out = new JsonArray();
        int b = 0, f = 0;
        for (Map.Entry<String, Map<String, List<JsonObject>>> building : tree.entrySet()) {
            JsonArray floors = new JsonArray();
            b++;
            for (Map.Entry<String, List<JsonObject>> floor : building.getValue().entrySet()) {
                f++;
                int s = 0;
                for (JsonObject shop : floor.getValue()) {
                    shop.addProperty("communityBuildingNumberFloorId", f);
                    shop.addProperty("sort", ++s);
                }
                floors.add(o("communityBuildingNumberId", b, "floorName", floor.getKey(), "floorPicture", "", "sort", floors.size() + 1, "listCommunityBuildingNumberFloorShop", arr(floor.getValue())));
            }
            out.add(o("buildingNumber", building.getKey(), "communityId", num(c, "id"), "sort", b, "listCommunityBuildingNumberFloors", floors));
        }
        return out;
    }

    // ---------------------------------------------------------------- weather

    private JsonObject weather(Req r) {
        if (empty(r.p("version")) || empty(r.p("appid")) || empty(r.p("appsecret"))) return o("errcode", 100, "errmsg", "缺少参数");
        String city = r.p("city") == null ? "" : r.p("city").replaceAll("[市区县]$", "");
        // Weather is canned. The answer is the last seeded row whose city equals the request's
        // city with a final 市, 区 or 县 removed, or else the first row. Only date, week and
        // update_time follow the clock, so the readings never change.
        List<JsonObject> all = rows("weather");
        JsonObject w = all.get(0);
        for (JsonObject x : all) if (str(x, "city").equals(city)) w = x;
        JsonObject o = w.deepCopy();
        Date d = new Date();
        o.addProperty("date", new SimpleDateFormat("yyyy-MM-dd").format(d));
        o.addProperty("week", new String[]{"星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六"}[Calendar.getInstance().get(Calendar.DAY_OF_WEEK) - 1]);
        o.addProperty("update_time", new SimpleDateFormat("HH:mm").format(d));
        return o;
    }

    // ---------------------------------------------------------------- routes

    private void on(String path, Handler h) { routes.put(path, h); }

    private void routes() {
        final JsonObject none = new JsonObject();
        // sign-in and account
        on("pro/api/sendVerificationCode", r -> {
            String phone = r.p("phone");
            if (phone == null || !phone.matches("1\\d{10}")) throw new Fail(400, "手机号格式不正确");
            String code = String.format("%06d", random.nextInt(1000000));
            codes.put(phone, code);
            // The code is printed to standard output instead of being sent as a text message.
            // Tests read it back with smsCode(phone), and a new request for the same phone
            // replaces the previous code.
            System.out.println("[backend stub] SMS code for " + phone + ": " + code);
            return none;
        });
        on("pro/api/login", r -> {
            String phone = r.p("phone");
            if (empty(phone) || empty(r.p("captcha")) || !r.p("captcha").equals(codes.get(phone))) throw new Fail(400, "验证码错误");
            codes.remove(phone);
            JsonObject u = find("users", "phone", phone);
            if (u == null) {
                int id = nextId("users", "userId");
                t("users").add(u = o("userId", id, "userNo", "U" + (10000 + id), "phone", phone, "nickName", "", "avatar", "", "wxOpenid", "", "qqOpenid", ""));
            }
            for (String k : new String[]{"wxOpenid", "qqOpenid"}) {
                String openid = r.p(k);
                if (empty(openid)) continue;
                JsonObject other = find("users", k, openid);
                if (other != null && other != u) throw new Fail(400, "该账号已绑定其他手机号");
                u.addProperty(k, openid);
            }
            for (String k : new String[]{"nickName", "avatar"}) if (empty(str(u, k)) && !empty(r.p(k))) u.addProperty(k, r.p(k));
            return signedIn(u);
        });
        on("pro/api/accountPasswordLogin", r -> {
            String name = r.p("loginName"), password = r.p("password");
            for (JsonObject u : rows("users")) {
                if ((String.valueOf(name).equals(str(u, "phone")) || String.valueOf(name).equals(str(u, "userNo"))) && !empty(password) && password.equals(str(u, "password"))) return signedIn(u);
            }
            throw new Fail(400, "账号或密码错误");
        });
        on("pro/api/qqLogin/whetherLogged", r -> openidLogin("qqOpenid", r.p("qqOpenid"), "QQ用户"));
        // No request goes to WeChat. The authorization code is not exchanged for an openid; the
        // openid is just "wx_" plus the code, so the same code always signs in the same bound
        // user.
        on("pro/api/weChat/getUserInfo", r -> openidLogin("wxOpenid", empty(r.p("code")) ? null : "wx_" + r.p("code"), "微信用户"));
        on("pro/api/logout", r -> {
            tokens.remove(r.p("userId"));
            tokens.remove(r.token);
            return none;
        });
        on("pro/user/updateLoginTime", r -> {
            need(r).addProperty("lastLoginTime", now());
            return none;
        });
        on("pro/user/editNickName", r -> {
            JsonObject u = need(r);
            String name = r.p("nickName");
            if (empty(name) || name.trim().length() > 20) throw new Fail(400, "昵称长度为1-20个字");
            u.addProperty("nickName", name.trim());
            return none;
        });
        on("pro/user/bind", r -> {
            JsonObject u = need(r);
            for (String k : new String[]{"wxOpenid", "qqOpenid"}) {
                String openid = r.q.get(k);
                if (empty(openid)) continue;
                JsonObject other = find("users", k, openid);
                if (other != null && other != u) throw new Fail(400, "该账号已绑定其他用户");
                u.addProperty(k, openid);
            }
            return none;
        });
        on("pro/user/untie", r -> {
            JsonObject u = need(r);
            String type = r.p("type");
            if (!"wx".equals(type) && !"qq".equals(type)) throw new Fail(400, "解绑类型错误");
            u.addProperty(type + "Openid", "");
            return none;
        });
        on("pro/api/user/getByUserNo", r -> userOut(get("users", "userNo", r.p("userNo")), false));
        on("pro/myInterface/totalCount", r -> {
            JsonObject u = need(r);
            int releases = 0, history = 0, collects = 0;
            for (JsonObject h : housing(false)) if (uid(u).equals(str(h, "userId"))) releases++;
            for (JsonObject s : rows("rentSeeking")) if (uid(u).equals(str(s, "userId"))) releases++;
            for (JsonObject h : rows("history")) if (uid(u).equals(str(h, "userId"))) history++;
            for (JsonObject c : rows("collects")) if (uid(u).equals(str(c, "userId"))) collects++;
            return o("releaseCount", releases, "historyCount", history, "collectCount", collects);
        });
        // home, dictionaries, areas
        on("pro/api/home/banner", r -> {
            JsonArray ads = new JsonArray();
            for (JsonObject b : rows("banners")) {
                JsonObject x = b.deepCopy();
                x.addProperty("adPicture", abs(str(b, "adPicture")));
                ads.add(x);
            }
            return o("advertisementList", ads);
        });
        on("pro/api/home/listHousing", r -> {
            List<JsonObject> all = housing(true);
            sort(all, Comparator.comparing(BackendServer::recency), "DESC");
            return paged(all, r, "housingList", user(r));
        });
        on("pro/api/getVersion", r -> {
            for (JsonObject v : rows("versions")) if (String.valueOf(str(v, "type")).equalsIgnoreCase(r.p("type"))) return v;
            throw new Fail(404, "暂无版本信息");
        });
        on("pro/api/dict/supportingFacilities", r -> o("supportingFacilitiesDictList", dicts("facilities")));
        on("pro/api/dict/getFloor", r -> o("floorDictList", dicts("floors")));
        on("pro/api/dict/getPropertyType", r -> o("propertyTypeDictList", dicts("propertyTypes")));
        on("proapi/dict/getPaymentMethod", r -> o("paymentMethodDictList", dicts("paymentMethods")));
        on("pro/api/industry/list", r -> o("industryList", industryTree(r.i("parentId", 0))));
        on("pro/api/industry/childList", r -> o("industryList", industryTree(0)));
        on("pro/api/area/list", r -> {
            JsonArray out = new JsonArray();
            for (JsonObject a : rows("areas")) out.add(area(str(a, "code")));
            return o("areaList", out);
        });
        on("pro/api/area/childList", r -> {
            String parent = r.p("parentCode");
            JsonArray out = new JsonArray();
            for (JsonObject a : rows("areas")) {
                JsonArray children = new JsonArray();
                for (JsonElement s : a.getAsJsonArray("streets")) children.add(o("code", s.getAsJsonArray().get(0).getAsInt(), "name", s.getAsJsonArray().get(1)));
                if (str(a, "code").equals(parent)) return o("areaList", children);
                out.add(o("code", num(a, "code"), "name", str(a, "name"), "childList", children));
            }
            if (!str(db.getAsJsonObject("city"), "code").equals(parent)) throw new Fail(404, "区域不存在");
            return o("areaList", out);
        });
        // rent shops
        on("pro/api/housing/list", r -> paged(search(r), r, "housingList", user(r)));
        on("pro/api/housing/getById", r -> {
            JsonObject h = get("housing", "housingId", r.p("housingId")), viewer = user(r);
            visit(viewer, 1, str(h, "housingId"), h);
            List<JsonObject> district = under(String.valueOf(str(h, "code")).substring(0, Math.min(6, String.valueOf(str(h, "code")).length())));
            double min = Double.MAX_VALUE, max = 0;
            for (JsonObject x : district) { min = Math.min(min, daily(x)); max = Math.max(max, daily(x)); }
            return o("housing", housingOut(h, viewer), "collectId", collectId(viewer, 1, str(h, "housingId")), "myselfDayMonthlyRent", "" + round(daily(h)),
                    "avgDayMonthlyRent", "" + avg(district, true), "minDayMonthlyRent", "" + round(district.isEmpty() ? 0 : min), "maxDayMonthlyRent", "" + round(max));
        });
        on("pro/api/housing/getHousingByList", r -> {
            if (Double.isNaN(r.d("latitude")) || Double.isNaN(r.d("longitude"))) throw new Fail(400, "缺少位置");
            return paged(near(r.d("latitude"), r.d("longitude"), r.p("housingId"), r.d("constructionArea") > 0 ? r.d("constructionArea") : 0), r, "housingList", user(r));
        });
        on("pro/api/housing/getByIds", r -> {
            List<JsonObject> out = new ArrayList<>();
            for (String id : r.list("housingIds")) {
                JsonObject h = find("housing", "housingId", id.trim());
                if (h != null) out.add(housingOut(h, user(r)));
            }
            return o("list", arr(out));
        });
        on("pro/api/housing/getHousingList", r -> {
            JsonObject u = need(r);
            List<JsonObject> mine = new ArrayList<>();
            for (JsonObject h : housing(true)) if (uid(u).equals(str(h, "userId"))) mine.add(h);
            r.q.put("limit", "" + Math.max(1, mine.size()));
            return paged(mine, r, "housingList", u);
        });
        on("pro/housing/list", r -> {
            JsonObject u = need(r);
            List<JsonObject> mine = new ArrayList<>();
            for (JsonObject h : housing(false)) if (uid(u).equals(str(h, "userId"))) mine.add(h);
            return paged(latest(mine), r, "housingList", u);
        });
        on("pro/housing/add", r -> {
            JsonObject u = need(r), b = r.body, c = find("communities", "id", str(b, "communityId"));
            if (empty(str(b, "code")) && c != null) b.addProperty("code", str(c, "areaCode"));
            if (dbl(b, "constructionArea") <= 0 || dbl(b, "monthlyRent") <= 0 || empty(str(b, "code"))) throw new Fail(400, "请填写面积、租金和区域");
            JsonObject h = num(b, "housingId") > 0 ? get("housing", "housingId", "" + num(b, "housingId")) : null;
            if (h != null) owns(u, h);
            else t("housing").add(h = o("housingId", "" + nextId("housing", "housingId"), "releaseDate", now(), "transactionStatus", false, "pageviews", 0));
            for (String k : b.keySet()) {
                if (!k.endsWith("Str") && !k.endsWith("Bean") && !k.endsWith("Beans") && !Arrays.asList("token", "userId", "housingId", "addressId", "communityId").contains(k)) h.add(k, b.get(k));
            }
            h.addProperty("userId", num(u, "userId"));
            if (c != null) h.addProperty("communityId", num(c, "id"));
            if (c != null && !b.has("latitude")) { h.add("latitude", c.get("latitude")); h.add("longitude", c.get("longitude")); }
            return none;
        });
        on("pro/housing/delete", r -> {
            JsonObject h = get("housing", "housingId", r.p("housingId"));
            owns(need(r), h);
            int type = r.i("type", 0);
            if (type != 1 && type != 2) throw new Fail(400, "操作类型错误");
            h.addProperty("status", type);
            return none;
        });
        on("pro/housing/lightUpTime", r -> {
            JsonObject h = get("housing", "housingId", r.p("housingId"));
            owns(need(r), h);
            if (today(str(h, "lightUpTime"))) throw new Fail(400, "今日已点亮");
            h.addProperty("lightUpTime", now());
            return none;
        });
        on("pro/housing/addAdvisoryNumber", r -> {
            JsonObject h = get("housing", "housingId", r.p("housingId"));
            h.addProperty("advisoryNumber", num(h, "advisoryNumber") + 1);
            return none;
        });
        on("pro/api/housingBargain/addHousingBarganin", r -> {
            get("housing", "housingId", r.p("housingId"));
            JsonObject u = user(r);
            String phone = empty(r.p("phone")) ? str(u, "phone") : r.p("phone");
            if (!(r.d("intentionPrice") > 0) || empty(phone)) throw new Fail(400, "请填写意向价格和手机号");
            t("bargains").add(o("housingId", r.p("housingId"), "useType", r.i("useType", 0), "intentionPrice", r.d("intentionPrice"), "phone", phone, "userId", uid(u), "time", now()));
            return none;
        });
        on("pro/api/housingCorrection/add", r -> {
            if (find("housing", "housingId", r.p("housingId")) == null && find("sell", "id", r.p("housingId")) == null) throw new Fail(404, "房源不存在");
            if (empty(r.p("correctionReason")) && empty(r.p("detailedDescription"))) throw new Fail(400, "请选择纠错原因");
            t("corrections").add(o("housingId", r.p("housingId"), "correctionReason", r.p("correctionReason"), "detailedDescription", r.p("detailedDescription"), "time", now()));
            return none;
        });
        on("pro/api/dataAnalysis/list", r -> {
            JsonObject h = get("housing", "housingId", r.p("housingId"));
            String code = String.valueOf(str(h, "code"));
            JsonObject district = places.get(code.substring(0, Math.min(6, code.length())));
            JsonObject a = find("areas", "code", str(district, "code"));
            JsonArray trades = new JsonArray();
            for (JsonObject top : industries.values()) {
                if (num(top, "parentId") != 0) continue;
                List<JsonObject> rows = new ArrayList<>();
                for (JsonObject x : under(str(district, "code"))) if (industryLike(x, str(top, "name"))) rows.add(x);
                if (!rows.isEmpty()) trades.add(o("industry", str(top, "name"), "avgRent", avg(rows, true)));
            }
            return o("cityAvgRent", avg(housing(true), true), "areaAvgRent", avg(under(str(district, "code")), true), "businessDistrictAvgRent", avg(under(code), true),
                    "peripheryAvgRent", avg(near(dbl(h, "latitude"), dbl(h, "longitude"), null, 0), true), "permanentPopulation", dbl(a, "population"),
                    "housingInformation", housingOut(h, null), "listIndustry", trades);
        });
        // map
        on("pro/api/map/area", r -> {
            String code = empty(r.p("code")) ? str(db.getAsJsonObject("city"), "code") : r.p("code");
            JsonArray out = new JsonArray();
            for (JsonObject p : places.values()) {
                String c = str(p, "code");
                boolean child = code.length() == 6 && code.endsWith("00") ? c.length() == 6 && c.startsWith(code.substring(0, 4)) && !c.equals(code) : c.length() == 9 && c.startsWith(code);
                if (child) out.add(stat(c, str(p, "name"), under(c).size(), dbl(p, "lat"), dbl(p, "lng"), avg(under(c), false)));
            }
            return o("list", out);
        });
        on("pro/api/map/shoppingDistrictStatistics", r -> {
            double[] box = box(r);
            JsonArray out = new JsonArray();
            for (JsonObject c : rows("communities")) {
                if (!inBox(box, dbl(c, "latitude"), dbl(c, "longitude"))) continue;
                List<JsonObject> open = new ArrayList<>();
                for (JsonObject h : of("housing", c)) if (!bool(h, "transactionStatus")) open.add(h);
                out.add(stat(str(c, "id"), str(c, "communityName"), open.size(), dbl(c, "latitude"), dbl(c, "longitude"), avg(open, false)));
            }
            return o("list", out);
        });
        on("pro/api/map/shoppingDistrictList", r -> {
            double[] box = box(r);
            JsonArray out = new JsonArray();
            for (JsonObject p : places.values()) {
                List<JsonObject> shops = under(str(p, "code"));
                if (str(p, "code").length() == 9 && inBox(box, dbl(p, "lat"), dbl(p, "lng")) && !shops.isEmpty()) {
                    out.add(stat(str(p, "code"), str(p, "name"), shops.size(), dbl(p, "lat"), dbl(p, "lng"), avg(shops, false)));
                }
            }
            return o("list", out);
        });
        on("pro/api/map/shoppingDistrict", r -> {
            JsonObject best = null;
            double lat = r.d("latitude"), lng = r.d("longitude"), bestDistance = 2000;
            for (JsonObject p : places.values()) {
                double m = metres(lat, lng, dbl(p, "lat"), dbl(p, "lng"));
                if (str(p, "code").length() == 9 && m <= bestDistance) { best = p; bestDistance = m; }
            }
            r.q.put("limit", "100");
            return paged(best == null ? new ArrayList<JsonObject>() : under(str(best, "code")), r, "housingList", user(r));
        });
        // communities
        on("pro/api/communityInformation/list", r -> {
            List<String> ids = r.list("communityInformationIds"), codes = r.list("areaCode");
            List<JsonObject> all = new ArrayList<>();
            if (!ids.isEmpty()) for (String id : ids) { JsonObject c = find("communities", "id", id.trim()); if (c != null) all.add(c); }
            else all = rows("communities");
            String kw = r.p("search"), age = r.p("buildingAge");
            Map<JsonObject, Double> rent = new HashMap<>();
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject c : all) {
                // buildingAge "N" keeps buildings up to N years old, and N over 20 those older than 20; "a-b" a range.
                int years = Calendar.getInstance().get(Calendar.YEAR) - num(c, "builtYear");
                double[] span = empty(age) ? null : age.trim().matches("\\d+") ? (r.i("buildingAge", 0) > 20 ? new double[]{21, 999} : new double[]{0, r.i("buildingAge", 0)}) : range(age);
                if (span != null && (years < span[0] || years > span[1])) continue;
                if (!codes.isEmpty() && !prefixed(str(c, "areaCode"), codes)) continue;
                if (!empty(kw) && !(str(c, "communityName") + str(c, "address")).contains(kw.trim())) continue;
                rent.put(c, dbl(communityOut(c, null), "averageRent"));
                if (inRanges(r.list("averageRent"), rent.get(c))) out.add(c);
            }
            String sort = r.p("sortType");
            if (sort != null && sort.trim().startsWith("averageRent")) sort(out, Comparator.comparingDouble(rent::get), sort);
            if (!Double.isNaN(r.d("latitude"))) Collections.sort(out, Comparator.comparingDouble(c -> metres(r.d("latitude"), r.d("longitude"), dbl(c, "latitude"), dbl(c, "longitude"))));
            return paged(out, r, "communityInformationList", user(r));
        });
        on("pro/api/communityInformation/listBy", r -> {
            List<JsonObject> out = new ArrayList<>();
            String kw = r.p("search") == null ? "" : r.p("search").trim();
            for (JsonObject c : rows("communities")) if ((str(c, "communityName") + str(c, "address") + str(area(str(c, "areaCode")), "name")).contains(kw)) out.add(c);
            r.q.put("limit", "20");
            return paged(out, r, "communityInformationList", null);
        });
        on("pro/api/communityHot/listHot", r -> {
            List<JsonObject> all = rows("communities");
            sort(all, Comparator.comparingDouble(c -> dbl(c, "pageviews")), "DESC");
            r.q.put("limit", "6");
            return paged(all, r, "communityInformationList", null);
        });
        on("pro/api/communityInformation/getById", r -> {
            JsonObject c = get("communities", "id", r.p("communityInformationId")), viewer = user(r);
            visit(viewer, 3, str(c, "id"), c);
            return o("communityInformation", communityOut(c, viewer), "collectId", collectId(viewer, 3, str(c, "id")));
        });
        on("pro/api/communityInformation/getBusinessMap", r -> {
            JsonObject c = get("communities", "id", r.p("communityInformationId"));
            return o("communityInformation", communityOut(c, null), "listCommunityBuildingNumber", buildings(c, false), "listCommunityBuildingNumberHousingSellInformation", buildings(c, true));
        });
        on("pro/api/communityNews/list", r -> {
            List<JsonObject> news = new ArrayList<>();
            for (JsonObject n : rows("news")) if (str(n, "communityId").equals(r.p("communityId"))) news.add(n);
            latest(news);
            return o("count", news.size(), "communityNewsList", arr(page(news, r)));
        });
        on("pro/api/communityHousingSellSalesDynamic/getCommunitySalesDynamics", r -> {
            JsonObject c = get("communities", "id", r.p("communityId"));
            int sold = 0, today = 0;
            List<JsonObject> sales = of("sell", c);
            for (JsonObject s : sales) {
                if (bool(s, "transactionStatus")) sold++;
                if (today(str(s, "soldDate"))) today++;
            }
            return o("communityHousingSellSalesDynamic", o("id", num(c, "id"), "communityId", num(c, "id"), "totalHousing", sales.size(), "pledged", sold, "pledgeToday", today, "salesStepType", num(c, "salesStepType")));
        });
        // shops for sale
        on("pro/api/housingSellInformation/list", r -> {
            List<String> codes = r.list("areaCode");
            String kw = r.p("search");
            double[] price = range(r.p("price"));
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject s : rows("sell")) {
                JsonObject c = find("communities", "id", str(s, "communityId"));
                if (r.p("transactionStatus") != null && bool(s, "transactionStatus") != "true".equals(r.p("transactionStatus"))) continue;
                if (r.i("everySearchCategory", 0) > 0 && num(s, "everySearchCategory") != r.i("everySearchCategory", 0)) continue;
                if (r.p("communityInformationId") != null && !r.p("communityInformationId").equals(str(s, "communityId"))) continue;
                if (!codes.isEmpty() && !prefixed(str(c, "areaCode"), codes)) continue;
                if (!empty(kw) && !(str(s, "title") + str(c, "communityName") + str(c, "address")).contains(kw.trim())) continue;
                if (!inRanges(r.list("constructionArea"), dbl(s, "constructionArea"))) continue;
                if (price != null && (dbl(s, "totalPrice") < price[0] || dbl(s, "totalPrice") > price[1])) continue;
                out.add(s);
            }
            latest(out);
            return paged(out, r, "housingSellInformationList", user(r));
        });
        on("pro/api/housingSellInformation/getById", r -> {
            JsonObject s = get("sell", "id", r.p("housingSellInformationId")), viewer = user(r);
            visit(viewer, 4, str(s, "id"), s);
            int sold = 0;
            List<JsonObject> same = rows("sell");
            same.removeIf(x -> !String.valueOf(str(x, "communityId")).equals(str(s, "communityId")));
            for (JsonObject x : same) if (bool(x, "transactionStatus")) sold++;
            return o("housingSellInformation", sellOut(s, viewer), "collectId", collectId(viewer, 4, str(s, "id")), "selling", same.size() - sold, "sold", sold);
        });
        // rent-seeking
        on("pro/api/rentSeeking/list", r -> paged(latest(rows("rentSeeking")), r, "rentSeekingList", user(r)));
        on("pro/rentSeeking/list", r -> {
            JsonObject u = need(r);
            List<JsonObject> mine = rows("rentSeeking");
            mine.removeIf(s -> !uid(u).equals(str(s, "userId")));
            return paged(latest(mine), r, "rentSeekingList", u);
        });
        on("pro/api/rentSeeking/getById", r -> {
            JsonObject s = get("rentSeeking", "rentSeekingId", r.p("rentSeekingId")), viewer = user(r);
            return o("rentSeeking", rentSeekingOut(s, viewer), "collectId", collectId(viewer, 2, str(s, "rentSeekingId")));
        });
        on("pro/rentSeeking/add", r -> {
            JsonObject u = need(r), b = r.body;
            if (ids(b, "industryList").isEmpty() || dbl(b, "rentBudgetEnd") < dbl(b, "rentBudgetStart")) throw new Fail(400, "请填写行业和预算");
            JsonObject s = num(b, "rentSeekingId") > 0 ? get("rentSeeking", "rentSeekingId", "" + num(b, "rentSeekingId")) : null;
            if (s != null) owns(u, s);
            else t("rentSeeking").add(s = o("rentSeekingId", nextId("rentSeeking", "rentSeekingId"), "approvalStatus", 1));
            for (String k : new String[]{"description", "phoneProtection", "rentBudgetStart", "rentBudgetEnd", "desiredArea", "areaRequirementsStart", "areaRequirementsEnd",
                    "expectLeaseStart", "expectLeaseEnd", "whetherAcceptTransferFees", "industryList"}) if (b.has(k)) s.add(k, b.get(k));
            s.addProperty("userId", uid(u));
            s.addProperty("releaseDate", now());
            return none;
        });
        on("pro/rentSeeking/delete", r -> {
            JsonObject s = get("rentSeeking", "rentSeekingId", r.p("rentSeekingId"));
            owns(need(r), s);
            remove("rentSeeking", s);
            for (JsonObject x : rows("recommendations")) if (str(x, "rentSeekingId").equals(str(s, "rentSeekingId"))) remove("recommendations", x);
            return none;
        });
        on("pro/api/rentSeekingHousing/list", r -> {
            List<JsonObject> out = new ArrayList<>();
            List<JsonObject> recs = rows("recommendations");
            Collections.reverse(recs);
            for (JsonObject x : recs) {
                JsonObject h = find("housing", "housingId", str(x, "housingId"));
                if (str(x, "rentSeekingId").equals(r.p("rentSeekingId")) && h != null && num(h, "status") == 0) out.add(h);
            }
            return paged(out, r, "housingList", user(r));
        });
        on("pro/rentSeekingHousing/notRecommended", r -> {
            JsonObject u = need(r);
            get("rentSeeking", "rentSeekingId", r.p("rentSeekingId"));
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject h : housing(true)) if (uid(u).equals(str(h, "userId")) && !recommended(r.p("rentSeekingId"), str(h, "housingId"))) out.add(h);
            r.q.put("limit", "" + Math.max(1, out.size()));
            return paged(out, r, "housingList", u);
        });
        on("pro/rentSeekingHousing/addRentSeekingHousing", r -> {
            JsonObject u = need(r);
            String seeking = str(get("rentSeeking", "rentSeekingId", r.p("rentSeekingId")), "rentSeekingId");
            String raw = String.valueOf(r.p("housingId"));
            List<String> ids = new ArrayList<>();
            if (raw.startsWith("[")) for (JsonElement e : JsonParser.parseString(raw).getAsJsonArray()) ids.add(e.getAsString());
            else ids.addAll(Arrays.asList(raw.split(",")));
            if (ids.isEmpty()) throw new Fail(400, "请选择商铺");
            for (String id : ids) {
                JsonObject h = get("housing", "housingId", id.trim());
                owns(u, h);
                if (recommended(seeking, str(h, "housingId"))) continue;
                t("recommendations").add(o("rentSeekingId", seeking, "housingId", str(h, "housingId"), "time", now()));
                h.addProperty("recommendedNumber", num(h, "recommendedNumber") + 1);
            }
            return none;
        });
        on("pro/entrustedFindShop/add", r -> {
            JsonObject u = need(r);
            JsonObject e = r.body.deepCopy();
            e.addProperty("userId", uid(u));
            e.addProperty("time", now());
            t("entrusts").add(e);
            return none;
        });
        // collections and history
        on("pro/collect/add", r -> {
            JsonObject u = need(r);
            int type = r.i("type", 0);
            String id = r.p("businessId");
            String[][] tables = {{"housing", "housingId"}, {"rentSeeking", "rentSeekingId"}, {"communities", "id"}, {"sell", "id"}};
            if (type < 1 || type > 4) throw new Fail(400, "收藏类型错误");
            JsonObject row = get(tables[type - 1][0], tables[type - 1][1], id), c = collect(u, type, id);
            if (c == null) {
                t("collects").add(c = o("collectId", nextId("collects", "collectId"), "userId", uid(u), "type", type, "businessId", id, "time", now()));
                row.addProperty("collectNumber", num(row, "collectNumber") + 1);
            }
            return o("collectId", num(c, "collectId"));
        });
        on("pro/collect/delete", r -> {
            JsonObject c = get("collects", "collectId", r.p("collectId"));
            owns(need(r), c);
            remove("collects", c);
            String[] tables = {"housing", "rentSeeking", "communities", "sell"}, keys = {"housingId", "rentSeekingId", "id", "id"};
            JsonObject row = find(tables[num(c, "type") - 1], keys[num(c, "type") - 1], str(c, "businessId"));
            if (row != null) row.addProperty("collectNumber", Math.max(0, num(row, "collectNumber") - 1));
            return none;
        });
        on("pro/collect/housingList", r -> paged(mine("collects", need(r), 1, "housing", "housingId"), r, "housingList", need(r)));
        on("pro/collect/rentSeekingList", r -> paged(mine("collects", need(r), 2, "rentSeeking", "rentSeekingId"), r, "rentSeekingList", need(r)));
        on("pro/collect/communityList", r -> paged(mine("collects", need(r), 3, "communities", "id"), r, "communityInformationList", need(r)));
        on("pro/collect/housingSellInformationList", r -> {
            return paged(mine("collects", need(r), 4, "sell", "id"), r, "housingSellInformation", need(r));
        });
        on("pro/browsingHistory/housingList", r -> paged(mine("history", need(r), 1, "housing", "housingId"), r, "housingList", need(r)));
        on("pro/browsingHistory/communityInformationList", r -> paged(mine("history", need(r), 3, "communities", "id"), r, "communityInformationList", need(r)));
        on("pro/browsingHistory/housingSellInformationList", r -> {
            return paged(mine("history", need(r), 4, "sell", "id"), r, "housingSellInformation", need(r));
        });
        // feedback and files
        on("pro/api/feedback/add", r -> {
            if (empty(r.p("opinion"))) throw new Fail(400, "请填写反馈内容");
            t("feedback").add(o("type", r.i("type", 0), "opinion", r.p("opinion"), "phone", r.p("phone"), "userId", uid(user(r)), "time", now()));
            return none;
        });
        on("proapi/file/upload", r -> {
            if (r.files.isEmpty()) throw new Fail(400, "请选择文件");
            List<String> urls = new ArrayList<>();
            for (Map.Entry<String, byte[]> f : r.files.entrySet()) {
                String name = f.getKey(), ext = name.contains(".") ? name.substring(name.lastIndexOf('.')) : ".bin";
                String stored = UUID.randomUUID().toString().substring(0, 8) + ext;
                // Uploads are held only in this in-memory map and served back under files/ on this
                // server, so their URLs stop working after reset() or a restart.
                files.put(stored, f.getValue());
                urls.add(url() + "files/" + stored);
            }
            return o("fileName", urls, "filename.png", urls.get(0));
        });
    }

    private JsonObject openidLogin(String key, String openid, String nick) throws Fail {
        if (empty(openid)) throw new Fail(400, "授权失败");
        JsonObject u = find("users", key, openid);
        return u != null ? signedIn(u) : o("whetherLogged", false, "user", o(key, openid, "nickName", nick, "avatar", ""));
    }

    private boolean recommended(String seeking, String housingId) {
        for (JsonObject x : rows("recommendations")) if (str(x, "rentSeekingId").equals(seeking) && str(x, "housingId").equals(housingId)) return true;
        return false;
    }

    private static double[] box(Req r) {
        double a = r.d("maxLatitude"), b = r.d("minLatitude"), c = r.d("maxLongitude"), d = r.d("minLongitude");
        return new double[]{Math.min(a, b), Math.max(a, b), Math.min(c, d), Math.max(c, d)};
    }

    private static boolean inBox(double[] box, double lat, double lng) {
        return lat >= box[0] && lat <= box[1] && lng >= box[2] && lng <= box[3];
    }
}
