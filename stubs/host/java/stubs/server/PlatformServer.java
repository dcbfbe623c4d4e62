// Stand-in for the platform's server and its cloud storage (Aliyun OSS, Tencent COS), which can't be had here.
// It answers every model/action the plug-ins send (form body or /key/value path parts) in the reply shape the code
// parses, keeps objects PUT to storage on disk and serves them back by GET. Start alone:
//   java -cp target/test-classes:<gson jar> stubs.server.PlatformServer PORT stubs/server/seed.json
package stubs.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.Executors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class PlatformServer {
    public static final int OK = 20000, FAIL = 20001, NO_DATA = 40004;
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    private final HttpServer http;
    private final File storage;
    public final String base;
    /** The seed, changed as the plug-ins use the server: games, accounts, uploads. */
    public final JsonObject data;
    /** SMS codes sent, by mobile number (also written to the log, as a phone would receive them). */
    public final Map<String, String> smsCodes = new HashMap<>();
    /** Every request: "model/action" and its parameters. */
    public final List<Map<String, String>> requests = new ArrayList<>();
    private final Random random = new Random();

    public static void main(String[] args) throws Exception {
        PlatformServer server = start(Integer.parseInt(args[0]), new File(args[1]));
        System.out.println("platform stand-in at " + server.base + " (API " + server.apiBase() + ")");
    }

    public static PlatformServer start(int port, File seed) throws IOException {
        return new PlatformServer(port, seed);
    }

    private PlatformServer(int port, File seed) throws IOException {
        data = JsonParser.parseString(new String(Files.readAllBytes(seed.toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
        storage = Files.createTempDirectory("platform-storage").toFile();
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        base = "http://127.0.0.1:" + http.getAddress().getPort();
        http.createContext("/", this::handle);
        // Handlers run in a pool: an OSS upload's handler calls the callback URL on this same server.
        http.setExecutor(Executors.newCachedThreadPool());
        http.start();
        makeZips();
    }

    /** The base URL the plug-ins' request layers are pointed at. */
    public String apiBase() {
        return base + "/v3/";
    }

    public void stop() {
        http.stop(0);
    }

    // ---- storage -------------------------------------------------------------------------------------------

    /** The seed's items name their files (path in the zip -> text); their zips are made now and served by GET. */
    private void makeZips() throws IOException {
        for (JsonElement g : data.getAsJsonArray("games")) {
            for (String kind : new String[]{"mods", "archives"}) {
                JsonArray items = g.getAsJsonObject().getAsJsonArray(kind);
                for (int i = 0; items != null && i < items.size(); i++) {
                    JsonObject item = items.get(i).getAsJsonObject();
                    if (!item.has("files")) {
                        continue;
                    }
                    String key = "files/" + kind + "_" + item.get("id").getAsString() + ".zip";
                    store(key, zip(item.getAsJsonObject("files")));
                    item.addProperty("downsurl", base + "/" + key);
                }
            }
        }
    }

    /** A zip of the files (path -> text); a value that is an object is a zip of its own (an archive's parts). */
    private static byte[] zip(JsonObject files) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            for (Map.Entry<String, JsonElement> f : files.entrySet()) {
                zip.putNextEntry(new ZipEntry(f.getKey()));
                zip.write(f.getValue().isJsonObject() ? zip(f.getValue().getAsJsonObject()) : f.getValue().getAsString().getBytes(StandardCharsets.UTF_8));
            }
        }
        return bytes.toByteArray();
    }

    public void store(String key, byte[] body) throws IOException {
        File file = new File(storage, key);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), body);
    }

    /** An object kept in storage, or null. */
    public byte[] object(String key) throws IOException {
        File file = new File(storage, key);
        return file.isFile() ? Files.readAllBytes(file.toPath()) : null;
    }

    // ---- HTTP ----------------------------------------------------------------------------------------------

    private void handle(HttpExchange ex) throws IOException {
        try {
            String rawPath = ex.getRequestURI().getRawPath();
            String path = URLDecoder.decode(rawPath, "UTF-8");
            byte[] body = readAll(ex.getRequestBody());
            if (path.startsWith("/v3/")) {
                api(ex, rawPath.substring(4), body);
            } else if (path.equals("/oss/callback")) {
                send(ex, 200, ossCallback(new String(body, StandardCharsets.UTF_8)));
            } else if ("PUT".equals(ex.getRequestMethod())) {
                put(ex, path.substring(1), body);
            } else {
                byte[] object = object(path.substring(1));
                if (object == null) {
                    send(ex, 404, "not found");
                } else {
                    ex.sendResponseHeaders(200, object.length);
                    ex.getResponseBody().write(object);
                    ex.close();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, String.valueOf(e));
        }
    }

    /** An object PUT by OSS or COS; an OSS upload with a callback gets the callback's reply as its body. */
    private void put(HttpExchange ex, String key, byte[] body) throws IOException {
        store(key, body);
        ex.getResponseHeaders().add("ETag", "\"" + Integer.toHexString(java.util.Arrays.hashCode(body)) + "\"");
        ex.getResponseHeaders().add("x-oss-request-id", Long.toHexString(random.nextLong()));
        String callback = ex.getRequestHeaders().getFirst("x-oss-callback");
        if (callback == null) {
            send(ex, 200, "");
            return;
        }
        JsonObject spec = JsonParser.parseString(new String(Base64.getDecoder().decode(callback), StandardCharsets.UTF_8)).getAsJsonObject();
        String vars = ex.getRequestHeaders().getFirst("x-oss-callback-var");
        String form = spec.get("callbackBody").getAsString().replace("${object}", key.substring(key.indexOf('/') + 1))
                .replace("${bucket}", key.substring(0, key.indexOf('/'))).replace("${size}", String.valueOf(body.length));
        if (vars != null) {
            for (Map.Entry<String, JsonElement> v : JsonParser.parseString(new String(Base64.getDecoder().decode(vars), StandardCharsets.UTF_8)).getAsJsonObject().entrySet()) {
                form = form.replace("${" + v.getKey() + "}", v.getValue().getAsString());
            }
        }
        HttpURLConnection c = (HttpURLConnection) new URL(spec.get("callbackUrl").getAsString()).openConnection();
        c.setDoOutput(true);
        c.setRequestMethod("POST");
        c.getOutputStream().write(form.getBytes(StandardCharsets.UTF_8));
        String reply = new String(readAll(c.getInputStream()), StandardCharsets.UTF_8);
        ex.getResponseHeaders().add("Content-Type", "application/json");
        send(ex, 200, reply);
    }

    /** The platform's answer to OSS: the stored picture's address. */
    private String ossCallback(String form) {
        Map<String, String> p = parseForm(form);
        JsonObject reply = new JsonObject();
        reply.add("public_response", result(OK, ""));
        JsonObject ocb = new JsonObject();
        ocb.addProperty("url", base + "/" + p.get("bucket") + "/" + p.get("object"));
        reply.add("oss_ocb_response", ocb);
        return GSON.toJson(reply);
    }

    private void api(HttpExchange ex, String path, byte[] body) throws IOException {
        String[] parts = path.split("/");
        Map<String, String> p = new LinkedHashMap<>(parseForm(new String(body, StandardCharsets.UTF_8)));
        for (int i = 2; i + 1 < parts.length; i += 2) {
            p.put(URLDecoder.decode(parts[i], "UTF-8"), URLDecoder.decode(parts[i + 1], "UTF-8"));
        }
        String service = parts[0] + "/" + parts[1];
        Map<String, String> logged = new LinkedHashMap<>(p);
        logged.put("service", service);
        synchronized (requests) {
            requests.add(logged);
        }
        Object[] answer;
        synchronized (data) {
            answer = answer(service, p);
        }
        String key = parts[0] + "_" + parts[1] + "_response";
        int code = (Integer) answer[0];
        JsonObject pub = result(code, code == OK ? "" : (String) answer[1]);
        String dataText = code == OK ? GSON.toJson(answer[1]) : GSON.toJson(pub);
        // The data comes first and the result after it: the plug-ins cut the data out of the text by these keys.
        String reply = "{\"" + key + "\":" + dataText + ",\"public_response\":" + GSON.toJson(pub) + ",\"sign\":\"" + Integer.toHexString(dataText.hashCode()) + "\"}";
        ex.getResponseHeaders().add("Content-Type", "application/json; charset=utf-8");
        send(ex, 200, reply);
    }

    private static JsonObject result(int code, String msg) {
        JsonObject r = new JsonObject();
        r.addProperty("code", code);
        r.addProperty("sub_code", code == OK ? "" : "fail");
        r.addProperty("sub_msg", msg);
        return r;
    }

    private static Object[] ok(Object data) {
        return new Object[]{OK, data};
    }

    private static Object[] fail(int code, String msg) {
        return new Object[]{code, msg};
    }

    // ---- the platform's logic ------------------------------------------------------------------------------

    private Object[] answer(String service, Map<String, String> p) throws IOException {
        boolean archive = service.startsWith("onfile/");
        String kind = archive ? "archives" : "mods";
        switch (service.substring(service.indexOf('/') + 1)) {
            case "gma":
                return ok(game(p).getAsJsonObject("package_check"));
            case "gml":
                return list(p, kind);
            case "gmn": {
                JsonArray notices = game(p).getAsJsonArray("notices");
                return notices.size() == 0 ? fail(NO_DATA, "暂无公告") : ok(notices);
            }
            case "gt":
                return tags(p);
            case "gsl":
                return search(p, kind);
            case "cd": {
                JsonObject item = item(kind, p.get("id"));
                item.addProperty("downloads", item.get("downloads").getAsInt() + 1);
                return ok("ok");
            }
            case "gb":
                return vote(p);
            case "gmr": {
                boolean unread = false;
                for (JsonElement u : uploads(kind, p.get("did"), null)) {
                    unread |= !u.getAsJsonObject().get("seen").getAsBoolean();
                }
                JsonObject r = new JsonObject();
                r.addProperty("unread", unread ? 1 : 0);
                return ok(r);
            }
            case "gmc":
                return ok(uploadToken(archive));
            case "am":
                return upload(p, kind);
            case "mm":
                return myUploads(p, kind);
            case "gbs": {
                JsonObject r = new JsonObject();
                r.addProperty("is_bind", binding(p.get("did")) != null ? 1 : 0);
                return ok(r);
            }
            case "bu": {
                data.getAsJsonObject("bindings").addProperty(p.get("did"), p.get("uid"));
                return ok("ok");
            }
            case "s": {
                String code = String.format("%06d", random.nextInt(1000000));
                smsCodes.put(p.get("mobile"), code);
                System.out.println("[platform stand-in] SMS to " + p.get("mobile") + ": code " + code);
                return ok("ok");
            }
            case "nl":
                return login(p);
            case "al":
                return user("openid", p.get("openid"));
            case "tl":
                return user("token", p.get("token"));
            default:
                return fail(FAIL, "unknown service " + service);
        }
    }

    /** The game a request is about: by game_id, game_apk_name or manage_id (the module's id). */
    private JsonObject game(Map<String, String> p) {
        for (JsonElement g : data.getAsJsonArray("games")) {
            JsonObject game = g.getAsJsonObject();
            if (game.get("game_id").getAsString().equals(p.get("game_id"))
                    || game.get("game_apk_name").getAsString().equals(p.get("game_apk_name"))
                    || game.getAsJsonObject("module").get("id").getAsString().equals(p.get("manage_id"))
                    || game.getAsJsonObject("module").get("id").getAsString().equals(p.get("id"))) {
                return game;
            }
        }
        return data.getAsJsonArray("games").get(0).getAsJsonObject();
    }

    private JsonObject item(String kind, String id) {
        for (JsonElement g : data.getAsJsonArray("games")) {
            for (JsonElement i : g.getAsJsonObject().getAsJsonArray(kind)) {
                if (i.getAsJsonObject().get("id").getAsString().equals(id)) {
                    return i.getAsJsonObject();
                }
            }
        }
        throw new IllegalArgumentException("no such item " + id);
    }

    /** The published items of a game (review state 1), filtered and ordered as asked. */
    private List<JsonObject> published(Map<String, String> p, String kind) {
        List<JsonObject> items = new ArrayList<>();
        for (JsonElement e : game(p).getAsJsonArray(kind)) {
            JsonObject item = e.getAsJsonObject();
            String tag = p.get("tags_id");
            boolean tagged = tag == null || tag.equals("0") || item.getAsJsonArray("tags").contains(new com.google.gson.JsonPrimitive(Integer.parseInt(tag)));
            String name = p.get("name");
            if ("1".equals(item.get("status").getAsString()) && tagged && (name == null || item.get("name").getAsString().contains(name))) {
                items.add(item);
            }
        }
        String column = "create_time".equals(p.get("order_column")) ? "create_time" : "downloads";
        items.sort(Comparator.comparingLong((JsonObject i) -> i.get(column).getAsLong()).reversed());
        return items;
    }

    private static List<JsonObject> page(List<JsonObject> items, Map<String, String> p) {
        int page = Math.max(1, Integer.parseInt(p.getOrDefault("page", "1")));
        int rows = Integer.parseInt(p.getOrDefault("list_rows", "20"));
        return items.subList(Math.min(items.size(), (page - 1) * rows), Math.min(items.size(), page * rows));
    }

    private Object[] list(Map<String, String> p, String kind) {
        JsonObject game = game(p);
        JsonObject r = new JsonObject();
        JsonArray rows = GSON.toJsonTree(page(published(p, kind), p)).getAsJsonArray();
        if (kind.equals("mods")) {
            r.add("module_list", rows);
            r.add("module_info", game.getAsJsonObject("module"));
        } else {
            r.add("list", rows);
            r.add("info", game.getAsJsonObject("module"));
        }
        return ok(r);
    }

    private Object[] search(Map<String, String> p, String kind) {
        List<JsonObject> found = published(p, kind);
        if (found.isEmpty()) {
            return fail(NO_DATA, "没有找到相关内容");
        }
        JsonObject r = new JsonObject();
        r.add("list", GSON.toJsonTree(page(found, p)));
        r.addProperty("total", found.size());
        return ok(r);
    }

    private Object[] tags(Map<String, String> p) {
        JsonObject game = game(p);
        JsonObject r = new JsonObject();
        r.add("tags", game.getAsJsonArray("tags").deepCopy());
        if ("1".equals(p.get("is_detail"))) {
            r.add("detail", game.getAsJsonObject("upload_config"));
        }
        return ok(r);
    }

    private Object[] vote(Map<String, String> p) {
        JsonObject item = item("mods", p.get("id"));
        JsonArray voters = item.getAsJsonArray("voters");
        if (voters.contains(new com.google.gson.JsonPrimitive(p.get("uid")))) {
            return fail(FAIL, "您已经评价过了");
        }
        voters.add(p.get("uid"));
        String field = "1".equals(p.get("type")) ? "good" : "bad";
        item.addProperty(field, item.get(field).getAsInt() + 1);
        return ok("ok");
    }

    /** Upload credentials naming this stand-in: OSS for pictures, and COS (mods) or OSS (archives) for the package. */
    private JsonObject uploadToken(boolean archive) {
        JsonObject pic = new JsonObject();
        pic.addProperty("AccessKeyId", "stand-in-key");
        pic.addProperty("AccessKeySecret", "stand-in-secret");
        pic.addProperty("SecurityToken", "stand-in-token");
        pic.addProperty("Expiration", "2099-01-01T00:00:00Z");
        pic.addProperty("host", "pictures");
        pic.addProperty("callbackurl", base + "/oss/callback");
        pic.addProperty("Endpoint", base);
        pic.addProperty("tmp_dir", "up/");
        pic.addProperty("status", 1);
        JsonObject pkg = new JsonObject();
        pkg.addProperty("region", "ap-stand-in");
        pkg.addProperty("bucket", "packages");
        pkg.addProperty("tmp_dir", "pkg/");
        pkg.addProperty("startTime", System.currentTimeMillis() / 1000);
        pkg.addProperty("expiredTime", System.currentTimeMillis() / 1000 + 3600);
        JsonObject cred = new JsonObject();
        cred.addProperty("tmpSecretId", "stand-in-id");
        cred.addProperty("tmpSecretKey", "stand-in-key");
        cred.addProperty("sessionToken", "stand-in-session");
        pkg.add("credentials", cred);
        JsonObject r = new JsonObject();
        r.add("pic_cts", pic);
        if (archive) {
            pkg = pic.deepCopy();
            pkg.addProperty("host", "packages");
            pkg.addProperty("tmp_dir", "pkg/");
        }
        r.add("pkg_cts", pkg);
        return r;
    }

    /** An upload: stored under its device and user, waiting for review (status 0). */
    private Object[] upload(Map<String, String> p, String kind) throws IOException {
        JsonObject game = game(p);
        JsonObject item = new JsonObject();
        JsonArray items = game.getAsJsonArray(kind);
        item.addProperty("id", 1000 + data.getAsJsonArray("games").size() * 100 + items.size() + uploadsCount());
        item.addProperty("name", p.get("name"));
        item.addProperty("author", p.getOrDefault("author", ""));
        // sent in bytes; the lists read MB ("size" + "MB", and "0.00" for a small archive)
        item.addProperty("size", String.format(Locale.ROOT, "%.2f", Long.parseLong(p.getOrDefault("size", "0")) / 1048576.0));
        item.addProperty("create_time", System.currentTimeMillis() / 1000);
        item.addProperty("update_time", System.currentTimeMillis() / 1000);
        item.addProperty("screencap", p.getOrDefault("pic_url", "").replace(",", "|"));
        if (kind.equals("mods")) {
            item.addProperty("file_url", p.getOrDefault("file_url", ""));
        }
        item.addProperty("more_path", 0);
        item.addProperty("downloads", 0);
        item.addProperty("good", 0);
        item.addProperty("bad", 0);
        item.add("voters", new JsonArray());
        item.add("tags", new JsonArray());
        item.addProperty("status", "0");
        item.addProperty("status_tips", "审核中");
        item.addProperty("desc", p.getOrDefault("module_desc", p.getOrDefault("desc", "")));
        String tmp = p.get("tmp_url");
        item.addProperty("downsurl", tmp.startsWith("http") ? tmp : base + "/packages/" + tmp);
        item.addProperty("did", p.getOrDefault("did", ""));
        item.addProperty("uid", p.getOrDefault("uid", ""));
        item.addProperty("seen", true);
        data.getAsJsonArray("uploads").add(item);
        item.addProperty("kind", kind);
        return ok("ok");
    }

    private int uploadsCount() {
        return data.getAsJsonArray("uploads").size();
    }

    private List<JsonElement> uploads(String kind, String did, String uid) {
        List<JsonElement> mine = new ArrayList<>();
        String bound = binding(did);
        for (JsonElement e : data.getAsJsonArray("uploads")) {
            JsonObject u = e.getAsJsonObject();
            String owner = u.get("uid").getAsString();
            if (u.get("kind").getAsString().equals(kind) && (u.get("did").getAsString().equals(did)
                    || (uid != null && owner.equals(uid)) || (bound != null && owner.equals(bound)))) {
                mine.add(u);
            }
        }
        return mine;
    }

    private Object[] myUploads(Map<String, String> p, String kind) {
        List<JsonObject> mine = new ArrayList<>();
        for (JsonElement e : uploads(kind, p.get("did"), p.get("uid"))) {
            e.getAsJsonObject().addProperty("seen", true);
            mine.add(e.getAsJsonObject());
        }
        List<JsonObject> rows = page(mine, p);
        return rows.isEmpty() && "1".equals(p.getOrDefault("page", "1")) ? fail(NO_DATA, "暂无数据") : ok(rows);
    }

    /** The account a device is bound to, or null. */
    private String binding(String did) {
        JsonElement uid = data.getAsJsonObject("bindings").get(did == null ? "" : did);
        return uid == null ? null : uid.getAsString();
    }

    private Object[] login(Map<String, String> p) {
        for (JsonElement e : data.getAsJsonArray("accounts")) {
            JsonObject a = e.getAsJsonObject();
            boolean byCode = "1".equals(p.get("is_mobile")) && a.get("mobile").getAsString().equals(p.get("username"))
                    && p.get("password").equals(smsCodes.get(p.get("username")));
            boolean byPassword = a.get("username").getAsString().equals(p.get("username")) && a.get("password").getAsString().equals(p.get("password"));
            if (byCode || byPassword) {
                return ok(userBean(a));
            }
        }
        return fail(FAIL, "1".equals(p.get("is_mobile")) ? "验证码错误" : "账号或密码错误");
    }

    private Object[] user(String field, String value) {
        for (JsonElement e : data.getAsJsonArray("accounts")) {
            if (e.getAsJsonObject().get(field).getAsString().equals(value)) {
                return ok(userBean(e.getAsJsonObject()));
            }
        }
        return fail(FAIL, "登录已失效，请重新登录");
    }

    private static JsonObject userBean(JsonObject account) {
        JsonObject u = new JsonObject();
        for (String f : new String[]{"www_uid", "nickname", "avatar", "token"}) {
            u.add(f, account.get(f));
        }
        return u;
    }

    // ---- plumbing ------------------------------------------------------------------------------------------

    private static Map<String, String> parseForm(String form) {
        Map<String, String> p = new LinkedHashMap<>();
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                try {
                    p.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                } catch (Exception e) {
                    p.put(pair.substring(0, eq), pair.substring(eq + 1));
                }
            }
        }
        return p;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private static void send(HttpExchange ex, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }
}
