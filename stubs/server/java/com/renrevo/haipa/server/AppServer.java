// Stand-in for the app's server (HttpUrlUtils.HOST: /hai-pa-user, /hai-pa-message, /hai-pa-admin,
// /hai-pa-html) and for Qiniu's upload host: a JDK HttpServer on 127.0.0.1 with in-memory state
// seeded from seed.json. Answers the envelope {"code","msg","data","count"} (200 ok, 101 not logged in).
package com.renrevo.haipa.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Pattern;

public class AppServer {

    public static final String COOKIE_NAME = "token";
    public static final int DEFAULT_PORT = 31020;
    /** Stored uploads are served at url() + FILES_PATH + key. */
    public static final String FILES_PATH = "/qiniu/";
    /** Qiniu form upload (POST multipart) and resumable mkblk/bput/mkfile under this path. */
    public static final String UPLOAD_PATH = "/qiniu-upload";

    private static final Pattern PHONE = Pattern.compile("1[3-9]\\d{9}");
    private static final String CAPTCHA_REGISTER = "注册";
    private static final String CAPTCHA_RESET = "重置密码";
    private static final String CAPTCHA_BIND = "绑定";

    private final HttpServer http;
    private final ExecutorService executor;
    private final KeyPair keys;
    private final String url;
    private final Gson gson = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    private final SecureRandom random = new SecureRandom();
    private JsonObject seed;
    private String qiniuAk;
    private String qiniuSk;
    private String qiniuBucket;

    // ---- state (guarded by this) ----
    private final Map<Integer, User> users = new LinkedHashMap<>();
    private final Map<Integer, Dyn> dynamics = new LinkedHashMap<>();
    private final Map<Integer, Comment> comments = new LinkedHashMap<>();
    private final Map<Integer, Set<Integer>> following = new HashMap<>(); // fan -> followed users
    private final Map<String, Integer> followIds = new HashMap<>();       // "fan>user" -> record id
    private final List<GiftRecord> giftRecords = new ArrayList<>();
    private final Map<Integer, Redbag> redbags = new LinkedHashMap<>();
    private final Map<Integer, Binding> bindings = new LinkedHashMap<>();
    private final Map<String, Order> orders = new LinkedHashMap<>();
    private final List<JsonObject> reports = new ArrayList<>();
    private final List<JsonObject> feedbacks = new ArrayList<>();
    private final List<JsonObject> withdrawals = new ArrayList<>();
    private final Map<String, String> captchas = new HashMap<>();       // phone|type -> code
    private final Map<String, String> lastCaptchas = new HashMap<>();   // phone -> code
    private final Map<String, Integer> sessions = new HashMap<>();      // token -> user id
    private final Map<String, byte[]> files = new LinkedHashMap<>();    // upload key -> bytes
    private final Map<String, ByteArrayOutputStream> blocks = new HashMap<>(); // resumable ctx -> bytes
    private final Map<String, int[]> imageSizes = new HashMap<>();     // placeholder path -> w,h
    private int nextUserId = 20001;
    private int nextId = 1;

    static final class User {
        int id;
        String cellphone = "";
        String password = "";
        String openid = "";
        String accountType = "";
        String accessToken = "";
        String nickname = "";
        String headImg = "";
        String sex = "男";
        int age = 18;
        String birthday = "";
        String signature = "";
        String videoAuthStatus = "未认证";
        String videoAuthUri = "";
        String registerSource = "";
        String promoCode = "";
        String invitedBy = "";
        String boundPhone = "";
        long hd;
        double income;
        long wealthValue;
        long glamourValue;
        int feeConfigId = 1;
        int clicks;
        boolean official;
        long created = System.currentTimeMillis();
    }

    static final class Dyn {
        int id;
        int userId;
        String describe = "";
        String type = "图片";
        String sampling = "";
        String resource = "";
        String lng = "";
        String lat = "";
        int views;
        int width = 400;
        int height = 600;
        final Set<Integer> likes = new LinkedHashSet<>();
        long time = System.currentTimeMillis();
    }

    static final class Comment {
        int id;
        int dynamicId;
        int userId;
        String text = "";
        long time = System.currentTimeMillis();
        final Set<Integer> likes = new LinkedHashSet<>();
        final List<JsonObject> replies = new ArrayList<>();
    }

    static final class GiftRecord {
        int from;
        int to;
        int giftId;
        long time = System.currentTimeMillis();
    }

    static final class Redbag {
        int id;
        int from;
        int to;
        long amount;
        String message = "";
        int receivedBy;
        long time = System.currentTimeMillis();
    }

    static final class Binding {
        int id;
        int userId;
        String platform = "";
        String account = "";
        String nickname = "";
        String img = "";
    }

    static final class Order {
        String id;
        int userId;
        int configId;
        boolean paid;
        long time = System.currentTimeMillis();
    }

    // =====================================================================================
    // lifecycle

    private AppServer(int port) throws IOException {
        try {
            KeyPairGenerator gen = KeyPairGenerator.getInstance("RSA");
            gen.initialize(1024, random);
            keys = gen.generateKeyPair();
        } catch (Exception e) {
            throw new IOException(e);
        }
        http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        executor = Executors.newFixedThreadPool(8, r -> {
            Thread t = new Thread(r, "app-server");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(executor);
        http.createContext("/", this::handle);
        url = "http://127.0.0.1:" + http.getAddress().getPort();
        try {
            loadSeed();
        } catch (IOException | RuntimeException e) {
            http.stop(0);
            executor.shutdownNow();
            throw e;
        }
        http.start();
    }

    /** Starts the server on 127.0.0.1:port (0 = a free port). */
    public static AppServer start(int port) {
        try {
            return new AppServer(port);
        } catch (IOException e) {
            throw new IllegalStateException("app server could not start: " + e, e);
        }
    }

    public String url() {
        return url;
    }

    /** Base64 X.509 of the server's RSA 1024 public key (what the app encrypts bodies with). */
    public String publicKey() {
        return Base64.getEncoder().encodeToString(keys.getPublic().getEncoded());
    }

    public void stop() {
        http.stop(0);
        executor.shutdownNow();
    }

    /** Test-only: back to the seed state, as a newly started server. */
    public synchronized void reset() throws IOException {
        for (Map<?, ?> m : Arrays.asList(users, dynamics, comments, following, followIds, redbags, bindings, orders,
                captchas, lastCaptchas, sessions, files, blocks, imageSizes)) {
            m.clear();
        }
        for (List<?> l : Arrays.asList(giftRecords, reports, feedbacks, withdrawals)) {
            l.clear();
        }
        nextUserId = 20001;
        nextId = 1;
        loadSeed();
    }

    public static void main(String[] args) {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
        AppServer server = start(port);
        System.out.println("app server: " + server.url());
        System.out.println("public key: " + server.publicKey());
        System.out.println("qiniu upload: " + server.url() + UPLOAD_PATH + "   files: " + server.url() + FILES_PATH);
    }

    // =====================================================================================
    // test-only state calls (no HTTP endpoint)

    /** Adds haidou to a user's balance (recharges are never paid here; only a test credits). */
    public synchronized void credit(int userId, long haidou) {
        User u = users.get(userId);
        if (u == null) {
            throw new IllegalArgumentException("no user " + userId);
        }
        u.hd += haidou;
    }

    /** The last captcha code sent to this phone (any purpose), or null. */
    public synchronized String lastCaptcha(String phone) {
        return lastCaptchas.get(phone);
    }

    /** Registers a phone user directly; returns the new user id. */
    public synchronized int registerUser(String cellphone, String password, String nickname, String sex) {
        if (findByPhone(cellphone) != null) {
            throw new IllegalArgumentException("phone already registered: " + cellphone);
        }
        User u = newUser();
        u.cellphone = cellphone;
        u.password = password;
        u.nickname = nickname;
        u.sex = sex;
        u.headImg = url + "/img/avatar_" + u.id + ".png";
        return u.id;
    }

    /** Opens a session for the user and returns the cookie "token=<value>" as the app stores it. */
    public synchronized String loginCookie(int userId) {
        if (!users.containsKey(userId)) {
            throw new IllegalArgumentException("no user " + userId);
        }
        return COOKIE_NAME + "=" + newSession(userId);
    }

    /** The promo code a user registered with ("" for none). */
    public synchronized String invitedBy(int userId) {
        return users.get(userId).invitedBy;
    }

    /** The feedback received, oldest first, as JSON text. */
    public synchronized String feedbacks() {
        return feedbacks.toString();
    }

    public synchronized long hdNumber(int userId) {
        return users.get(userId).hd;
    }

    public synchronized double incomeBalance(int userId) {
        return users.get(userId).income;
    }

    /** The user's recharge orders: id → paid (nothing here ever pays one). */
    public synchronized Map<String, Boolean> orders(int userId) {
        Map<String, Boolean> m = new LinkedHashMap<>();
        for (Order o : orders.values()) {
            if (o.userId == userId) {
                m.put(o.id, o.paid);
            }
        }
        return m;
    }

    /** Posts a picture dynamic for the user as insertDynamic does; returns its id. */
    public synchronized int postDynamic(int userId, String describe) {
        Dyn d = new Dyn();
        d.id = nextId++;
        d.userId = userId;
        d.describe = describe;
        d.sampling = d.resource = url + "/img/dyn_" + d.id + ".png";
        dynamics.put(d.id, d);
        return d.id;
    }

    public synchronized boolean hasDynamic(int id) {
        return dynamics.containsKey(id);
    }

    /** Empties the feed; running the answer puts the dynamics back. */
    public synchronized Runnable clearDynamics() {
        Map<Integer, Dyn> saved = new LinkedHashMap<>(dynamics);
        dynamics.clear();
        return () -> {
            synchronized (this) {
                dynamics.putAll(saved);
            }
        };
    }

    /** The reports received (addRebateInfo), oldest first. */
    public synchronized List<JsonObject> reports() {
        return new ArrayList<>(reports);
    }

    // =====================================================================================
    // seed

    private void loadSeed() throws IOException {
        String text = null;
        try (InputStream in = AppServer.class.getResourceAsStream("/seed.json")) {
            if (in != null) {
                text = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
        }
        if (text == null) {
            for (String path : new String[]{"stubs/server/seed.json", "seed.json"}) {
                File f = new File(path);
                if (f.isFile()) {
                    text = new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
                    break;
                }
            }
        }
        if (text == null) {
            throw new IOException("seed.json not found (class path /seed.json or stubs/server/seed.json)");
        }
        seed = new JsonParser().parse(text.replace("{host}", url)).getAsJsonObject();
        JsonObject q = seed.getAsJsonObject("qiniu");
        qiniuAk = q.get("access_key").getAsString();
        qiniuSk = q.get("secret_key").getAsString();
        qiniuBucket = q.get("bucket").getAsString();
        for (JsonElement e : seed.getAsJsonArray("users")) {
            JsonObject o = e.getAsJsonObject();
            User u = new User();
            u.id = o.get("id").getAsInt();
            u.cellphone = str(o, "cellphone");
            u.password = str(o, "password");
            u.nickname = str(o, "nickname");
            u.sex = str(o, "sex");
            u.age = o.has("age") ? o.get("age").getAsInt() : 18;
            u.birthday = str(o, "birthday");
            u.headImg = str(o, "head_img");
            u.signature = str(o, "user_signature");
            u.official = o.has("official") && o.get("official").getAsBoolean();
            u.videoAuthStatus = o.has("video_auth_status") ? str(o, "video_auth_status") : u.videoAuthStatus;
            u.glamourValue = o.has("glamour_value") ? o.get("glamour_value").getAsLong() : 0;
            u.wealthValue = o.has("wealth_value") ? o.get("wealth_value").getAsLong() : 0;
            u.feeConfigId = o.has("fee_config_id") ? o.get("fee_config_id").getAsInt() : 1;
            u.hd = o.has("hd_number") ? o.get("hd_number").getAsLong() : 0;
            u.promoCode = "HP" + u.id;
            u.created = System.currentTimeMillis() - (30L - users.size()) * 86400000L;
            users.put(u.id, u);
        }
        long t = System.currentTimeMillis() - 3600000L * 24;
        for (JsonElement e : seed.getAsJsonArray("dynamics")) {
            JsonObject o = e.getAsJsonObject();
            Dyn d = new Dyn();
            d.id = nextId++;
            d.userId = o.get("user_id").getAsInt();
            d.describe = str(o, "dynamic_describe");
            d.type = str(o, "dynamic_type");
            List<String> images = new ArrayList<>();
            for (JsonElement i : o.getAsJsonArray("images")) {
                images.add(i.getAsString());
            }
            d.sampling = images.get(0);
            d.resource = String.join(",", images);
            d.width = o.get("width").getAsInt();
            d.height = o.get("height").getAsInt();
            d.views = o.has("page_view") ? o.get("page_view").getAsInt() : 0;
            d.time = t += 3600000L;
            for (String img : images) {
                imageSizes.put(img.substring(url.length()), new int[]{d.width, d.height});
            }
            dynamics.put(d.id, d);
        }
        for (JsonElement e : seed.getAsJsonArray("comments")) {
            JsonObject o = e.getAsJsonObject();
            Comment c = new Comment();
            c.id = nextId++;
            c.dynamicId = o.get("dynamic").getAsInt();
            c.userId = o.get("user_id").getAsInt();
            c.text = str(o, "user_comment");
            comments.put(c.id, c);
        }
        for (JsonElement e : seed.getAsJsonArray("follows")) {
            JsonObject o = e.getAsJsonObject();
            setFollow(o.get("fans_id").getAsInt(), o.get("user_id").getAsInt(), true);
        }
    }

    private static String str(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
    }

    // =====================================================================================
    // HTTP

    private void handle(HttpExchange ex) throws IOException {
        try {
            ServerIo.Req r = ServerIo.read(ex, keys.getPrivate());
            String path = r.rawPath;
            if (path.startsWith("/img/")) {
                servePlaceholder(ex, path, r);
            } else if (path.startsWith(FILES_PATH)) {
                serveFile(ex, path.substring(FILES_PATH.length()), r);
            } else if (path.startsWith(UPLOAD_PATH)) {
                qiniu(ex, r, path.substring(UPLOAD_PATH.length()));
            } else if (r.method.equals("POST") && (path.equals("/") || path.startsWith("/mkblk/")
                    || path.startsWith("/bput/") || path.startsWith("/mkfile/"))) {
                qiniu(ex, r, path); // upload domain given as plain host:port
            } else if (path.startsWith("/hai-pa-html/")) {
                serveHtml(ex, path.substring("/hai-pa-html/".length()));
            } else {
                for (String prefix : new String[]{"/hai-pa-user", "/hai-pa-message", "/hai-pa-admin"}) {
                    if (path.startsWith(prefix + "/")) {
                        path = path.substring(prefix.length());
                        break;
                    }
                }
                r.path = path;
                JsonObject answer;
                String setCookie = null;
                synchronized (this) {
                    Integer uid = r.token == null ? null : sessions.get(r.token);
                    r.uid = uid == null ? 0 : uid;
                    if (needsLogin(path) && r.uid == 0) {
                        answer = env(101, "未登录或登录已失效", JsonNull.INSTANCE);
                    } else {
                        answer = api(r);
                    }
                    if (answer.has("_cookie")) {
                        setCookie = answer.remove("_cookie").getAsString();
                    }
                }
                if (answer.has("_status")) {
                    int status = answer.remove("_status").getAsInt();
                    sendJson(ex, status, answer, setCookie);
                } else {
                    sendJson(ex, 200, answer, setCookie);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            sendJson(ex, 500, env(500, "请求错误: " + e, JsonNull.INSTANCE), null);
        } finally {
            ex.close();
        }
    }

    private static boolean needsLogin(String path) {
        if (path.startsWith("/open/") || path.startsWith("/web/")) {
            return path.equals("/open/wealth/getWealthBalance");
        }
        if (path.equals("/userFans/getIsFollow")) {
            return false;
        }
        for (String p : new String[]{"/userFans/", "/reward/", "/wealthBinding/", "/incomeTrade/", "/user/",
                "/hDTrade/", "/wxPay/", "/message/", "/income/", "/hd/", "/dynamic/"}) {
            if (path.startsWith(p)) {
                return true;
            }
        }
        return false;
    }

    private void sendJson(HttpExchange ex, int status, JsonObject body, String setCookie) throws IOException {
        if (setCookie != null) {
            ex.getResponseHeaders().add("Set-Cookie", setCookie);
        }
        send(ex, status, "application/json;charset=UTF-8", gson.toJson(body).getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            try (OutputStream out = ex.getResponseBody()) {
                out.write(body);
            }
        }
    }

    // ---- envelope ----

    private static JsonObject env(int code, String msg, JsonElement data) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("msg", msg);
        o.add("data", data == null ? JsonNull.INSTANCE : data);
        return o;
    }

    private static JsonObject ok(JsonElement data) {
        return env(200, "成功", data);
    }

    private static JsonObject ok(String msg, JsonElement data) {
        return env(200, msg, data);
    }

    private static JsonObject list(JsonArray data, int count) {
        JsonObject o = ok(data);
        o.addProperty("count", count);
        return o;
    }

    private static JsonObject fail(int code, String msg) {
        return env(code, msg, JsonNull.INSTANCE);
    }

    /** A failure whose data also carries the message (withdraw/exchange screens toast data). */
    private static JsonObject failData(int code, String msg) {
        return env(code, msg, new com.google.gson.JsonPrimitive(msg));
    }

    // =====================================================================================
    // API routing

    private JsonObject api(ServerIo.Req r) {
        switch (r.path) {
            // --- register / login ---
            case "/open/sendCaptcha": return sendCaptcha(r);
            case "/open/validateCaptcha": return validateCaptcha(r);
            case "/open/register": return register(r);
            case "/open/registerByOpenid": return registerByOpenid(r);
            case "/open/user/resetPassword": return resetPassword(r);
            case "/open/login": return login(r);
            case "/open/loginByOpenid": return loginByOpenid(r);
            case "/open/logout": return logout(r);
            // --- users ---
            case "/open/wealth/getWealthInfo": return wealthInfo(r);
            case "/open/wealth/getWealthBalance": return balance(r);
            case "/hd/getHDBalance": return ok(new com.google.gson.JsonPrimitive(me(r).hd));
            case "/user/update": return updateUser(r);
            case "/user/getVideoAuthStatus": return videoAuthStatus(r);
            case "/user/uploadVideoauthInfo": return uploadVideoAuth(r);
            case "/user/insertFeedback": return feedback(r);
            case "/user/getUserWealthConfig":
            case "/user/getUserWealthConfigByUserId": return userWealthConfig(r);
            case "/user/updateUserWealthConfig": return updateUserWealthConfig(r);
            case "/open/user/listVideoChatFeeConfig": return ok(seed.getAsJsonArray("video_chat_fee_configs"));
            case "/open/recope/recommendList": return userList(r, 1);
            case "/open/recope/newpeopleList": return userList(r, 2);
            case "/userFans/followList": return userList(r, 3);
            case "/userFans/follow": return follow(r);
            case "/userFans/getIsFollow": return isFollow(r);
            case "/userFans/followAndFansList": return followAndFans(r);
            // --- dynamics ---
            case "/open/dynamic/listLatestDynamicPage": return latestDynamics(r);
            case "/open/dynamic/listUserDynamicPage": return userDynamics(r);
            case "/open/dynamic/getDynamicDetail": return dynamicDetail(r);
            case "/open/dynamic/getDynamicCommentList": return commentList(r);
            case "/dynamic/insertDynamic": return insertDynamic(r);
            case "/dynamic/insertDynamicComment": return insertComment(r);
            case "/dynamic/insertDynamicCommentEvaluation": return insertEvaluation(r);
            case "/dynamic/updateLikeStatus": return toggleLike(r);
            case "/dynamic/deleteDynamic": return deleteDynamic(r);
            // --- gifts, red packets, calls ---
            case "/open/gift/listGiftConfig": return ok(giftConfigs());
            case "/open/gift/listGiftDetail": return giftDetail(r);
            case "/reward/giveGifts": return giveGift(r);
            case "/reward/sendRedbag": return sendRedbag(r);
            case "/reward/redbagReceiving": return receiveRedbag(r);
            case "/message/video": return payCall(r);
            // --- wealth ---
            case "/wealthBinding/listWealthBinding": return listBindings(r);
            case "/wealthBinding/insertWealthBinding": return insertBinding(r);
            case "/wealthBinding/deleteWealthBinding": return deleteBinding(r);
            case "/wealthBinding/getUserRealNameAuth": return ok(new com.google.gson.JsonPrimitive(!me(r).boundPhone.isEmpty()));
            case "/wealthBinding/insertRealNameAuth": return realNameAuth(r);
            case "/incomeTrade/withdrawCash": return withdraw(r);
            case "/income/incomeExchange": return exchange(r);
            case "/open/hdCashConfig/listHdCashConfig": return ok(seed.getAsJsonArray("hd_cash_configs"));
            case "/hDTrade/createRechargeOrder": return createOrder(r);
            case "/wxPay/app": return wxPay(r);
            // --- config, content ---
            case "/web/startPage": return showValue(seed.get("start_page"));
            case "/web/longPicture": return showValue(seed.get("long_picture"));
            case "/web/homepageIcons": return ok(seed.getAsJsonObject("homepage_icons"));
            case "/web/user_privacy":
            case "/web/aboutUs": return showValue(seed.get("user_privacy"));
            case "/web/shareImg": return ok(new com.google.gson.JsonPrimitive(seed.get("share_img").getAsString()
                    + "?user_id=" + (r.has("user_id") ? r.s("user_id") : "" + r.uid)));
            case "/web/upToken": return upToken();
            case "/web/getReportConfigList": return ok(seed.getAsJsonArray("report_reasons"));
            case "/web/addRebateInfo": return report(r);
            case "/web/listPhoneModel": return phoneModels();
            case "/open/ad/listAdInfoByPosition": return ads(r.has("ad_position") ? r.s("ad_position") : "1");
            case "/open/ad/getHomePopupAd": {
                JsonArray a = ads("2").getAsJsonArray("data");
                return ok(a.size() > 0 ? a.get(0) : JsonNull.INSTANCE);
            }
            case "/open/versionControl/isForceUpgrade": return ok(new com.google.gson.JsonPrimitive(false));
            default: {
                JsonObject o = fail(404, "接口不存在: " + r.path);
                o.addProperty("_status", 404);
                return o;
            }
        }
    }

    // =====================================================================================
    // register / login

    private User newUser() {
        User u = new User();
        u.id = nextUserId++;
        u.promoCode = "HP" + u.id;
        users.put(u.id, u);
        return u;
    }

    private User findByPhone(String phone) {
        for (User u : users.values()) {
            if (!u.cellphone.isEmpty() && u.cellphone.equals(phone)) {
                return u;
            }
        }
        return null;
    }

    private User findByOpenid(String openid, String type) {
        for (User u : users.values()) {
            if (!u.openid.isEmpty() && u.openid.equals(openid) && (type.isEmpty() || u.accountType.equals(type))) {
                return u;
            }
        }
        return null;
    }

    private JsonObject sendCaptcha(ServerIo.Req r) {
        String phone = r.s("cellphone");
        String type = r.has("captchaTypeEnum") ? r.s("captchaTypeEnum") : "其他";
        if (!PHONE.matcher(phone).matches()) {
            return fail(406, "手机号格式不正确");
        }
        if (type.equals(CAPTCHA_REGISTER) && findByPhone(phone) != null) {
            return fail(310, "该手机号已注册");
        }
        if (type.equals(CAPTCHA_RESET) && findByPhone(phone) == null) {
            return fail(303, "该手机号未注册");
        }
        String code = String.format(Locale.ROOT, "%06d", random.nextInt(1000000));
        captchas.put(phone + "|" + type, code);
        lastCaptchas.put(phone, code);
        // SMS can't be sent here: the code goes to the console.
        System.out.println("[app-server] captcha for " + phone + " (" + type + "): " + code);
        return ok("验证码已发送", JsonNull.INSTANCE);
    }

    private boolean captchaOk(String phone, String type, String code) {
        String expected = captchas.get(phone + "|" + type);
        return expected != null && expected.equals(code);
    }

    private JsonObject validateCaptcha(ServerIo.Req r) {
        String type = r.has("captchaTypeEnum") ? r.s("captchaTypeEnum") : "其他";
        if (!captchaOk(r.s("cellphone"), type, r.s("captcha"))) {
            return fail(304, "验证码错误");
        }
        return ok("验证成功", JsonNull.INSTANCE);
    }

    /** Fills the profile fields both register calls send. */
    private void fillProfile(User u, ServerIo.Req r) {
        u.nickname = r.has("nickname") ? r.s("nickname") : "用户" + u.id;
        u.headImg = r.has("head_img") ? r.s("head_img") : url + "/img/avatar_" + u.id + ".png";
        u.sex = r.s("sex").contains("女") ? "女" : "男";
        int age = r.i("age");
        u.age = age > 0 ? age : 18;
        u.registerSource = r.s("register_source");
        u.invitedBy = r.s("promo_code");
    }

    private JsonObject register(ServerIo.Req r) {
        String phone = r.s("cellphone");
        String password = r.s("password");
        if (!PHONE.matcher(phone).matches()) {
            return fail(406, "手机号格式不正确");
        }
        if (password.length() < 6) {
            return fail(406, "密码至少6位");
        }
        if (findByPhone(phone) != null) {
            return fail(310, "该手机号已注册");
        }
        if (!captchaOk(phone, CAPTCHA_REGISTER, r.s("captcha"))) {
            return fail(304, "验证码错误");
        }
        captchas.remove(phone + "|" + CAPTCHA_REGISTER);
        User u = newUser();
        u.cellphone = phone;
        u.password = password;
        fillProfile(u, r);
        return ok("注册成功", userJson(u, u.id, true));
    }

    private JsonObject registerByOpenid(ServerIo.Req r) {
        String openid = r.s("openid");
        if (openid.isEmpty()) {
            return fail(405, "openid不能为空");
        }
        if (findByOpenid(openid, r.s("account_type")) != null) {
            return fail(310, "该账号已注册");
        }
        User u = newUser();
        u.openid = openid;
        u.accountType = r.s("account_type");
        u.accessToken = r.s("access_token");
        fillProfile(u, r);
        return ok("注册成功", userJson(u, u.id, true));
    }

    private JsonObject resetPassword(ServerIo.Req r) {
        String phone = r.s("cellphone");
        User u = findByPhone(phone);
        if (u == null) {
            return fail(303, "该手机号未注册");
        }
        if (!captchaOk(phone, CAPTCHA_RESET, r.s("captcha"))) {
            return fail(304, "验证码错误");
        }
        if (r.s("newPassword").length() < 6) {
            return fail(406, "密码至少6位");
        }
        captchas.remove(phone + "|" + CAPTCHA_RESET);
        u.password = r.s("newPassword");
        return ok("密码重置成功", JsonNull.INSTANCE);
    }

    private String newSession(int userId) {
        byte[] b = new byte[16];
        random.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) {
            sb.append(String.format("%02x", x));
        }
        sessions.put(sb.toString(), userId);
        return sb.toString();
    }

    private JsonObject withSession(JsonObject answer, int userId) {
        answer.addProperty("_cookie", COOKIE_NAME + "=" + newSession(userId) + "; Path=/; HttpOnly");
        return answer;
    }

    private JsonObject login(ServerIo.Req r) {
        User u = findByPhone(r.s("cellphone"));
        if (u == null || u.password.isEmpty() || !u.password.equals(r.p.get("password"))) {
            return fail(303, "账号或密码错误");
        }
        return withSession(ok("登录成功", userJson(u, u.id, true)), u.id);
    }

    private JsonObject loginByOpenid(ServerIo.Req r) {
        User u = findByOpenid(r.s("openid"), r.s("account_type"));
        JsonObject data = new JsonObject();
        if (u == null) {
            // unknown account: data.userDTO null tells the app to go to registration
            data.add("userDTO", JsonNull.INSTANCE);
            return ok("未注册", data);
        }
        if (r.has("access_token")) {
            u.accessToken = r.s("access_token");
        }
        data.add("userDTO", userJson(u, u.id, true));
        return withSession(ok("登录成功", data), u.id);
    }

    private JsonObject logout(ServerIo.Req r) {
        if (r.token != null) {
            sessions.remove(r.token);
        }
        return ok("已退出", JsonNull.INSTANCE);
    }

    // =====================================================================================
    // users

    private User me(ServerIo.Req r) {
        return users.get(r.uid);
    }

    /** The user named by the param (null if there is none such), else the session user. */
    private User target(ServerIo.Req r, String param) {
        return users.get(r.has(param) ? r.i(param) : r.uid);
    }

    private static int grade(long value) {
        return (int) Math.min(10, value / 1000);
    }

    private JsonObject feeConfig(int id) {
        JsonObject first = null;
        for (JsonElement e : seed.getAsJsonArray("video_chat_fee_configs")) {
            JsonObject o = e.getAsJsonObject();
            if (first == null) {
                first = o;
            }
            if (o.get("id").getAsInt() == id) {
                return o;
            }
        }
        return first;
    }

    private int price(User u) {
        return feeConfig(u.feeConfigId).get("price").getAsInt();
    }

    private int fansCount(int userId) {
        int n = 0;
        for (Set<Integer> s : following.values()) {
            if (s.contains(userId)) {
                n++;
            }
        }
        return n;
    }

    public synchronized boolean follows(int fan, int user) {
        Set<Integer> s = following.get(fan);
        return s != null && s.contains(user);
    }

    private static void num(JsonObject o, String key, double v) {
        if (v == Math.rint(v) && Math.abs(v) < 1e15) {
            o.addProperty(key, (long) v);
        } else {
            o.addProperty(key, new BigDecimal(v).setScale(2, RoundingMode.HALF_UP).stripTrailingZeros());
        }
    }

    private static String time(long t) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT).format(new Date(t));
    }

    /** The user object (LoginBean.DataBean, WealthInfoBean.DataBean ...); full adds the private fields. */
    private JsonObject userJson(User u, int viewer, boolean full) {
        JsonObject o = new JsonObject();
        o.addProperty("id", u.id);
        o.addProperty("user_id", u.id);
        o.addProperty("nickname", u.nickname);
        o.addProperty("head_img", u.headImg);
        o.addProperty("sex", u.sex);
        o.addProperty("age", u.age);
        o.addProperty("birthday", u.birthday);
        o.addProperty("user_signature", u.signature);
        o.addProperty("video_auth_status", u.videoAuthStatus);
        o.addProperty("video_auth_uri", u.videoAuthUri);
        o.addProperty("wealth_value", u.wealthValue);
        o.addProperty("glamour_value", u.glamourValue);
        o.addProperty("wealth_grade", grade(u.wealthValue));
        o.addProperty("glamour_grade", grade(u.glamourValue));
        o.addProperty("video_chat_fee_config_id", u.feeConfigId);
        o.addProperty("video_chat_fee_price", price(u));
        o.addProperty("price", price(u));
        o.addProperty("user_fans_quantity", fansCount(u.id));
        o.addProperty("user_follow_quantity", following.getOrDefault(u.id, Set.of()).size());
        o.addProperty("user_popularity_click_rate", u.clicks);
        o.addProperty("is_attention", viewer != 0 && follows(viewer, u.id));
        o.addProperty("promo_code", u.promoCode);
        if (full) {
            o.addProperty("cellphone", u.cellphone);
            o.addProperty("ry_token", "rytoken:" + u.id);
            o.addProperty("hd_number", u.hd);
            num(o, "income_balance", u.income);
            o.addProperty("openid", u.openid);
            o.addProperty("account_type", u.accountType);
            o.addProperty("register_source", u.registerSource);
        }
        return o;
    }

    private JsonObject wealthInfo(ServerIo.Req r) {
        User u = r.has("user_id") ? users.get(r.i("user_id")) : me(r);
        if (u == null) {
            return fail(406, "用户不存在");
        }
        if (r.uid != u.id) {
            u.clicks++;
        }
        return ok(userJson(u, r.uid, r.uid == u.id));
    }

    private JsonObject balance(ServerIo.Req r) {
        User u = me(r);
        JsonObject o = new JsonObject();
        o.addProperty("user_id", u.id);
        o.addProperty("hd_number", u.hd);
        num(o, "income_balance", u.income);
        return ok(o);
    }

    private JsonObject updateUser(ServerIo.Req r) {
        User u = me(r);
        if (r.has("nickname")) {
            u.nickname = r.s("nickname");
        }
        if (r.has("head_img")) {
            u.headImg = r.s("head_img");
        }
        if (r.has("user_signature")) {
            u.signature = r.s("user_signature");
        }
        if (r.has("birthday")) {
            try {
                SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd", Locale.ROOT);
                f.setLenient(false);
                Calendar born = Calendar.getInstance();
                born.setTime(f.parse(r.s("birthday")));
                Calendar now = Calendar.getInstance();
                int age = now.get(Calendar.YEAR) - born.get(Calendar.YEAR);
                if (now.get(Calendar.DAY_OF_YEAR) < born.get(Calendar.DAY_OF_YEAR)) {
                    age--;
                }
                u.birthday = r.s("birthday");
                u.age = Math.max(0, age);
            } catch (Exception e) {
                return fail(406, "生日格式不正确");
            }
        }
        return ok("修改成功", userJson(u, u.id, true));
    }

    private JsonObject videoAuthStatus(ServerIo.Req r) {
        User u = target(r, "user_id");
        if (u == null) {
            return fail(406, "用户不存在");
        }
        return ok(new com.google.gson.JsonPrimitive(u.videoAuthStatus));
    }

    private JsonObject uploadVideoAuth(ServerIo.Req r) {
        if (!r.has("video_auth_uri")) {
            return fail(405, "视频地址不能为空");
        }
        User u = me(r);
        u.videoAuthUri = r.s("video_auth_uri");
        u.videoAuthStatus = "审核中";
        return ok("提交成功，等待审核", new com.google.gson.JsonPrimitive(u.videoAuthStatus));
    }

    private JsonObject feedback(ServerIo.Req r) {
        if (!r.has("content")) {
            return fail(405, "反馈内容不能为空");
        }
        JsonObject o = new JsonObject();
        o.addProperty("id", nextId++);
        o.addProperty("user_id", r.uid);
        o.addProperty("contact_way", r.s("contact_way"));
        o.addProperty("content", r.s("content"));
        o.addProperty("create_time", time(System.currentTimeMillis()));
        feedbacks.add(o);
        return ok("感谢您的反馈", o);
    }

    private JsonObject userWealthConfig(ServerIo.Req r) {
        User u = target(r, "user_id");
        if (u == null) {
            return fail(406, "用户不存在");
        }
        JsonObject o = new JsonObject();
        o.addProperty("user_id", u.id);
        o.addProperty("video_chat_fee_config_id", u.feeConfigId);
        o.addProperty("price", price(u));
        return ok(o);
    }

    private JsonObject updateUserWealthConfig(ServerIo.Req r) {
        User u = me(r);
        int id = r.i("video_chat_fee_config_id");
        JsonObject config = feeConfig(id);
        if (config == null || config.get("id").getAsInt() != id) {
            return fail(406, "收费配置不存在");
        }
        if (config.get("glamour_grade").getAsInt() > grade(u.glamourValue)) {
            return fail(400, "等级不足");
        }
        u.feeConfigId = id;
        return ok("设置成功", JsonNull.INSTANCE);
    }

    /** type 1 recommend, 2 new people, 3 the users I follow (recommendListInfoBean rows). */
    private JsonObject userList(ServerIo.Req r, int type) {
        List<User> all = new ArrayList<>();
        for (User u : users.values()) {
            if (u.official || u.id == r.uid) {
                continue;
            }
            if (type == 3 && !follows(r.uid, u.id)) {
                continue;
            }
            all.add(u);
        }
        if (type == 1) {
            // opposite sex of the asking user first, then by popularity
            String sex = r.has("sex") ? r.s("sex") : (me(r) != null ? me(r).sex : "男");
            all.sort(Comparator.comparing((User u) -> u.sex.equals(sex))
                    .thenComparing(u -> -(u.glamourValue + u.clicks)));
        } else {
            all.sort(Comparator.comparingLong((User u) -> -u.created));
        }
        JsonArray out = new JsonArray();
        for (User u : page(all, r)) {
            JsonObject o = userJson(u, r.uid, false);
            JsonArray dyn = new JsonArray();
            for (Dyn d : dynamicsOf(u.id)) {
                if (dyn.size() < 3) {
                    dyn.add(dynJson(d, r.uid));
                }
            }
            o.add("dynamic", dyn);
            out.add(o);
        }
        return list(out, all.size());
    }

    private static <T> List<T> page(List<T> all, ServerIo.Req r) {
        int page = Math.max(1, r.i("page"));
        int limit = r.i("limit") > 0 ? r.i("limit") : 10;
        int from = Math.min(all.size(), (page - 1) * limit);
        return all.subList(from, Math.min(all.size(), from + limit));
    }

    private void setFollow(int fan, int user, boolean on) {
        Set<Integer> s = following.computeIfAbsent(fan, k -> new LinkedHashSet<>());
        if (on) {
            s.add(user);
            followIds.putIfAbsent(fan + ">" + user, nextId++);
        } else {
            s.remove(user);
            followIds.remove(fan + ">" + user);
        }
    }

    private JsonObject follow(ServerIo.Req r) {
        int user = r.i("user_id");
        if (!users.containsKey(user)) {
            return fail(406, "用户不存在");
        }
        if (user == r.uid) {
            return fail(406, "不能关注自己");
        }
        boolean now = !follows(r.uid, user);
        setFollow(r.uid, user, now);
        String msg = now ? "关注成功" : "已取消关注";
        return ok(msg, new com.google.gson.JsonPrimitive(msg)); // OtherUserInfoNew2Activity shows data
    }

    private JsonObject isFollow(ServerIo.Req r) {
        int fan = r.uid != 0 ? r.uid : r.i("fans_id");
        int user = r.i("user_id");
        Integer id = followIds.get(fan + ">" + user);
        if (id == null || !follows(fan, user)) {
            return ok(new JsonObject()); // an empty record: not following
        }
        JsonObject o = new JsonObject();
        o.addProperty("id", id);
        o.addProperty("user_id", user);
        o.addProperty("fans_id", fan);
        return ok(o);
    }

    /** type 1: the users I follow, type 2: my fans. */
    private JsonObject followAndFans(ServerIo.Req r) {
        List<User> all = new ArrayList<>();
        for (User u : users.values()) {
            boolean in = "2".equals(r.s("type")) ? follows(u.id, r.uid) : follows(r.uid, u.id);
            if (in) {
                all.add(u);
            }
        }
        JsonArray out = new JsonArray();
        for (User u : page(all, r)) {
            out.add(userJson(u, r.uid, false));
        }
        return list(out, all.size());
    }

    // =====================================================================================
    // dynamics

    private boolean isVideo(Dyn d) {
        return d.type.contains("视频");
    }

    private List<Dyn> dynamicsOf(int userId) {
        List<Dyn> out = new ArrayList<>();
        for (Dyn d : dynamics.values()) {
            if (userId == 0 || d.userId == userId) {
                out.add(d);
            }
        }
        out.sort(Comparator.comparingLong((Dyn d) -> -d.time).thenComparing(d -> -d.id));
        return out;
    }

    private int commentCount(int dynamicId) {
        int n = 0;
        for (Comment c : comments.values()) {
            if (c.dynamicId == dynamicId) {
                n++;
            }
        }
        return n;
    }

    private JsonObject dynJson(Dyn d, int viewer) {
        User u = users.get(d.userId);
        JsonObject o = new JsonObject();
        o.addProperty("id", d.id);
        o.addProperty("dynamic_msg_id", d.id);
        o.addProperty("user_id", d.userId);
        o.addProperty("nickname", u == null ? "" : u.nickname);
        o.addProperty("head_img", u == null ? "" : u.headImg);
        o.addProperty("sex", u == null ? "" : u.sex);
        o.addProperty("age", u == null ? 0 : u.age);
        o.addProperty("dynamic_describe", d.describe);
        o.addProperty("dynamic_type", d.type);
        o.addProperty("dynamic_sampling_uri", d.sampling);
        o.addProperty("dynamic_resource_uri", d.resource);
        o.addProperty("dynamic_fixed_position_lng", d.lng);
        o.addProperty("dynamic_fixed_position_lat", d.lat);
        o.addProperty("page_view", d.views);
        o.addProperty("dynamic_gt_count", d.likes.size());
        o.addProperty("dynamic_cq_count", commentCount(d.id));
        o.addProperty("is_like", viewer != 0 && d.likes.contains(viewer));
        o.addProperty("is_attention", viewer != 0 && follows(viewer, d.userId));
        o.addProperty("video", isVideo(d));
        JsonObject info = new JsonObject();
        info.addProperty("width", d.width);
        info.addProperty("height", d.height);
        o.add("imageinfo", info);
        o.addProperty("create_time", time(d.time));
        return o;
    }

    private int viewer(ServerIo.Req r) {
        return r.uid != 0 ? r.uid : Math.max(0, r.i("user_id"));
    }

    private JsonObject latestDynamics(ServerIo.Req r) {
        List<Dyn> all = dynamicsOf(0);
        JsonArray out = new JsonArray();
        for (Dyn d : page(all, r)) {
            out.add(dynJson(d, viewer(r)));
        }
        return list(out, all.size());
    }

    private JsonObject userDynamics(ServerIo.Req r) {
        List<Dyn> all = dynamicsOf(Math.max(0, r.i("user_id")));
        if (!r.has("user_id")) {
            all.clear();
        }
        JsonArray out = new JsonArray();
        for (Dyn d : page(all, r)) {
            out.add(dynJson(d, r.uid));
        }
        return list(out, all.size());
    }

    private JsonObject commentJson(Comment c, int viewer) {
        User u = users.get(c.userId);
        JsonObject o = new JsonObject();
        o.addProperty("id", c.id);
        o.addProperty("comment_id", c.id);
        o.addProperty("dynamic_msg_id", c.dynamicId);
        o.addProperty("user_id", c.userId);
        o.addProperty("nickname", u == null ? "" : u.nickname);
        o.addProperty("user_nickname", u == null ? "" : u.nickname);
        o.addProperty("head_img", u == null ? "" : u.headImg);
        o.addProperty("sex", u == null ? "" : u.sex);
        o.addProperty("user_comment", c.text);
        o.addProperty("like_count", c.likes.size());
        o.addProperty("is_like", viewer != 0 && c.likes.contains(viewer));
        o.addProperty("create_time", time(c.time));
        JsonArray replies = new JsonArray();
        for (JsonObject reply : c.replies) {
            replies.add(reply);
        }
        o.add("dynamic_response", replies);
        return o;
    }

    private List<Comment> commentsOf(int dynamicId) {
        List<Comment> out = new ArrayList<>();
        for (Comment c : comments.values()) {
            if (c.dynamicId == dynamicId) {
                out.add(c);
            }
        }
        out.sort(Comparator.comparingLong((Comment c) -> -c.time).thenComparing(c -> -c.id));
        return out;
    }

    private JsonObject dynamicDetail(ServerIo.Req r) {
        Dyn d = dynamics.get(r.i("dynamic_msg_id"));
        if (d == null) {
            return fail(406, "动态不存在或已删除");
        }
        d.views++;
        List<Comment> all = commentsOf(d.id);
        JsonArray list = new JsonArray();
        for (Comment c : page(all, r)) {
            list.add(commentJson(c, viewer(r)));
        }
        JsonObject data = new JsonObject();
        data.add("user_dynamic", dynJson(d, viewer(r)));
        data.add("user_dynamic_comment", list);
        JsonObject o = ok(data);
        o.addProperty("count", all.size());
        return o;
    }

    private JsonObject commentList(ServerIo.Req r) {
        Dyn d = dynamics.get(r.i("dynamic_msg_id"));
        if (d == null) {
            return fail(406, "动态不存在或已删除");
        }
        List<Comment> all = commentsOf(d.id);
        JsonArray out = new JsonArray();
        for (Comment c : page(all, r)) {
            out.add(commentJson(c, r.uid));
        }
        return list(out, all.size());
    }

    private JsonObject insertDynamic(ServerIo.Req r) {
        if (!r.has("dynamic_resource_uri") && !r.has("dynamic_describe")) {
            return fail(405, "动态内容不能为空");
        }
        Dyn d = new Dyn();
        d.id = nextId++;
        d.userId = r.uid;
        d.describe = r.s("dynamic_describe");
        d.type = r.has("dynamic_type") ? r.s("dynamic_type") : "图片";
        d.resource = r.s("dynamic_resource_uri");
        d.sampling = r.has("dynamic_sampling_uri") ? r.s("dynamic_sampling_uri") : d.resource.split(",")[0];
        d.lng = r.s("dynamic_fixed_position_lng");
        d.lat = r.s("dynamic_fixed_position_lat");
        int[] size = sizeOf(d.sampling);
        if (size != null) {
            d.width = size[0];
            d.height = size[1];
        }
        dynamics.put(d.id, d);
        return ok("发布成功", dynJson(d, r.uid));
    }

    /** Size of an image this server holds (an upload or a placeholder), from its URL. */
    private int[] sizeOf(String imageUrl) {
        if (imageUrl == null || !imageUrl.startsWith(url)) {
            return null;
        }
        String path = imageUrl.substring(url.length()).split("\\?")[0];
        if (path.startsWith(FILES_PATH)) {
            byte[] data = files.get(path.substring(FILES_PATH.length()));
            return data == null ? null : ServerIo.imageSize(data);
        }
        return imageSizes.get(path);
    }

    private JsonObject insertComment(ServerIo.Req r) {
        Dyn d = dynamics.get(r.i("dynamic_msg_id"));
        if (d == null) {
            return fail(406, "动态不存在或已删除");
        }
        if (!r.has("user_comment")) {
            return fail(405, "评论内容不能为空");
        }
        Comment c = new Comment();
        c.id = nextId++;
        c.dynamicId = d.id;
        c.userId = r.uid;
        c.text = r.s("user_comment");
        comments.put(c.id, c);
        return ok("评论成功", commentJson(c, r.uid));
    }

    /** A reply (evaluation_response text) to a comment, or a like toggle on it when empty. */
    private JsonObject insertEvaluation(ServerIo.Req r) {
        Comment c = comments.get(r.i("comment_id"));
        if (c == null) {
            return fail(406, "评论不存在");
        }
        if (!r.has("evaluation_response")) {
            if (!c.likes.remove(r.uid)) {
                c.likes.add(r.uid);
            }
            return ok(c.likes.contains(r.uid) ? "点赞成功" : "已取消点赞", commentJson(c, r.uid));
        }
        User me = me(r);
        User to = r.has("responder_user_id") ? users.get(r.i("responder_user_id")) : users.get(c.userId);
        JsonObject reply = new JsonObject();
        reply.addProperty("id", nextId++);
        reply.addProperty("comment_id", c.id);
        reply.addProperty("user_id", me.id);
        reply.addProperty("user_nickname", me.nickname);
        reply.addProperty("head_img", me.headImg);
        reply.addProperty("responder_user_id", to == null ? 0 : to.id);
        reply.addProperty("response_nickname", to == null ? "" : to.nickname);
        reply.addProperty("evaluation_response", r.s("evaluation_response"));
        reply.addProperty("create_time", time(System.currentTimeMillis()));
        c.replies.add(reply);
        return ok("回复成功", reply);
    }

    private JsonObject toggleLike(ServerIo.Req r) {
        Dyn d = dynamics.get(r.i("dynamic_msg_id"));
        if (d == null) {
            return fail(406, "动态不存在或已删除");
        }
        if (!d.likes.remove(r.uid)) {
            d.likes.add(r.uid);
        }
        JsonObject o = new JsonObject();
        o.addProperty("is_like", d.likes.contains(r.uid));
        o.addProperty("dynamic_gt_count", d.likes.size());
        return ok(d.likes.contains(r.uid) ? "点赞成功" : "已取消点赞", o);
    }

    private JsonObject deleteDynamic(ServerIo.Req r) {
        Dyn d = dynamics.get(r.i("dynamicId"));
        if (d == null) {
            return fail(406, "动态不存在或已删除");
        }
        if (d.userId != r.uid) {
            return fail(403, "只能删除自己的动态");
        }
        dynamics.remove(d.id);
        comments.values().removeIf(c -> c.dynamicId == d.id);
        return ok("删除成功", JsonNull.INSTANCE);
    }

    // =====================================================================================
    // gifts, red packets, paid calls

    private JsonArray giftConfigs() {
        JsonArray out = new JsonArray();
        for (JsonElement e : seed.getAsJsonArray("gifts")) {
            JsonObject o = e.getAsJsonObject().deepCopy();
            o.addProperty("gift_img", url + "/img/gift_" + o.get("id").getAsInt() + ".png");
            out.add(o);
        }
        return out;
    }

    private JsonObject gift(int id) {
        for (JsonElement e : giftConfigs()) {
            if (e.getAsJsonObject().get("id").getAsInt() == id) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** Receiver's earnings: 10 haidou = 1 income unit (the exchange pays 10 haidou per unit). */
    private static double toIncome(long haidou) {
        return haidou / 10.0;
    }

    private JsonObject giveGift(ServerIo.Req r) {
        User from = me(r);
        User to = users.get(r.i("be_give_user_id"));
        JsonObject g = gift(r.i("gift_config_id"));
        if (to == null) {
            return fail(406, "用户不存在");
        }
        if (g == null) {
            return fail(406, "礼物不存在");
        }
        if (to.id == from.id) {
            return fail(406, "不能给自己送礼物");
        }
        long price = g.get("gift_price").getAsLong();
        if (from.hd < price) {
            return fail(400, "嗨豆余额不足");
        }
        from.hd -= price;
        from.wealthValue += price;
        to.income += toIncome(price);
        to.glamourValue += price;
        GiftRecord rec = new GiftRecord();
        rec.from = from.id;
        rec.to = to.id;
        rec.giftId = g.get("id").getAsInt();
        giftRecords.add(rec);
        JsonObject o = new JsonObject();
        o.addProperty("gift_config_id", rec.giftId);
        o.addProperty("gift_name", g.get("gift_name").getAsString());
        o.addProperty("gift_img", g.get("gift_img").getAsString());
        o.addProperty("hd_number", from.hd);
        return ok("赠送成功", o);
    }

    private JsonObject giftDetail(ServerIo.Req r) {
        User u = target(r, "user_id");
        Map<Integer, Integer> counts = new LinkedHashMap<>();
        int total = 0;
        for (GiftRecord g : giftRecords) {
            if (u != null && g.to == u.id) {
                counts.merge(g.giftId, 1, Integer::sum);
                total++;
            }
        }
        JsonArray list = new JsonArray();
        for (Map.Entry<Integer, Integer> e : counts.entrySet()) {
            JsonObject g = gift(e.getKey());
            JsonObject o = new JsonObject();
            o.addProperty("gift_config_id", e.getKey());
            o.addProperty("gift_name", g == null ? "" : g.get("gift_name").getAsString());
            o.addProperty("gift_img", g == null ? "" : g.get("gift_img").getAsString());
            o.addProperty("number", e.getValue());
            list.add(o);
        }
        JsonObject data = new JsonObject();
        data.addProperty("count", total);
        data.add("list", list);
        return ok(data);
    }

    private JsonObject sendRedbag(ServerIo.Req r) {
        User from = me(r);
        User to = users.get(r.i("be_reward_user_id"));
        long amount = (long) r.d("reward_hd_number");
        if (to == null) {
            return fail(406, "用户不存在");
        }
        if (Double.isNaN(r.d("reward_hd_number")) || amount < 1 || amount != r.d("reward_hd_number")) {
            return fail(632, "红包金额不正确");
        }
        if (from.hd < amount) {
            return fail(632, "嗨豆余额不足");
        }
        from.hd -= amount;
        from.wealthValue += amount;
        Redbag b = new Redbag();
        b.id = nextId++;
        b.from = from.id;
        b.to = to.id;
        b.amount = amount;
        b.message = r.has("reward_message") ? r.s("reward_message") : "春风十里，不如红包送你";
        redbags.put(b.id, b);
        JsonObject o = new JsonObject();
        o.addProperty("id", b.id);
        o.addProperty("user_id", b.from);
        o.addProperty("be_reward_user_id", b.to);
        o.addProperty("reward_hd_number", b.amount);
        o.addProperty("reward_message", b.message);
        return ok("红包已发送", o);
    }

    private JsonObject receiveRedbag(ServerIo.Req r) {
        Redbag b = redbags.get(r.i("redbag_id"));
        String status;
        boolean success = false;
        if (b == null) {
            status = "红包不存在";
        } else if (b.from == r.uid) {
            status = "不能领取自己发的红包";
        } else if (b.receivedBy != 0) {
            status = "红包已被领取";
        } else if (b.to != 0 && b.to != r.uid) {
            status = "这不是发给你的红包";
        } else {
            b.receivedBy = r.uid;
            me(r).hd += b.amount;
            status = "领取成功，获得" + b.amount + "嗨豆";
            success = true;
        }
        JsonObject o = new JsonObject();
        o.addProperty("redbagStatusEnum", status);
        o.addProperty("isSuccess", success);
        o.addProperty("reward_hd_number", b == null ? 0 : b.amount);
        return ok(status, o);
    }

    /** One minute of a paid video call: the caller pays the callee's price. */
    private JsonObject payCall(ServerIo.Req r) {
        User caller = me(r);
        User callee = users.get(r.i("be_user_id"));
        if (callee == null) {
            return fail(406, "用户不存在");
        }
        long price = price(callee);
        if (caller.hd < price) {
            return fail(400, "嗨豆余额不足，请充值");
        }
        caller.hd -= price;
        caller.wealthValue += price;
        callee.income += toIncome(price);
        callee.glamourValue += price;
        JsonObject o = new JsonObject();
        o.addProperty("price", price);
        o.addProperty("hd_number", caller.hd);
        return ok("扣费成功", o);
    }

    // =====================================================================================
    // wealth: bindings, real name, withdraw, exchange, recharge

    private JsonObject bindingJson(Binding b) {
        JsonObject o = new JsonObject();
        o.addProperty("id", b.id);
        o.addProperty("user_id", b.userId);
        o.addProperty("platform", b.platform);
        o.addProperty("account", b.account);
        o.addProperty("account_nickname", b.nickname);
        o.addProperty("account_img", b.img);
        return o;
    }

    private JsonObject listBindings(ServerIo.Req r) {
        JsonArray out = new JsonArray();
        for (Binding b : bindings.values()) {
            if (b.userId == r.uid) {
                out.add(bindingJson(b));
            }
        }
        return list(out, out.size());
    }

    private JsonObject insertBinding(ServerIo.Req r) {
        if (!r.has("account")) {
            return fail(405, "账号不能为空");
        }
        for (Binding b : bindings.values()) {
            if (b.account.equals(r.s("account")) && b.platform.equals(r.s("platform"))) {
                return fail(310, "该账号已绑定");
            }
        }
        Binding b = new Binding();
        b.id = nextId++;
        b.userId = r.uid;
        b.platform = r.s("platform");
        b.account = r.s("account");
        b.nickname = r.s("account_nickname");
        b.img = r.s("account_img");
        bindings.put(b.id, b);
        return ok("绑定成功", bindingJson(b));
    }

    private JsonObject deleteBinding(ServerIo.Req r) {
        Binding b = bindings.get(r.i("id"));
        if (b == null || b.userId != r.uid) {
            return fail(406, "账号不存在");
        }
        bindings.remove(b.id);
        return ok("解绑成功", JsonNull.INSTANCE);
    }

    private JsonObject realNameAuth(ServerIo.Req r) {
        String phone = r.s("cellphone");
        if (!PHONE.matcher(phone).matches()) {
            return fail(406, "手机号格式不正确");
        }
        if (!captchaOk(phone, CAPTCHA_BIND, r.s("captcha"))) {
            return fail(304, "验证码错误");
        }
        captchas.remove(phone + "|" + CAPTCHA_BIND);
        User u = me(r);
        u.boundPhone = phone;
        if (u.cellphone.isEmpty() && findByPhone(phone) == null) {
            u.cellphone = phone;
        }
        return ok("绑定成功", new com.google.gson.JsonPrimitive(true));
    }

    private JsonObject withdraw(ServerIo.Req r) {
        User u = me(r);
        double sum = r.d("order_money_sum");
        if (Double.isNaN(sum) || sum < 10) {
            return failData(406, "提现金额不能少于10元");
        }
        if (sum > u.income + 1e-9) {
            return failData(406, "可提现余额不足");
        }
        Binding b = bindings.get(r.i("wealth_binding_id"));
        if (b == null || b.userId != u.id) {
            return failData(406, "请先绑定提现账号");
        }
        u.income = Math.round((u.income - sum) * 100) / 100.0;
        JsonObject o = new JsonObject();
        o.addProperty("id", nextId++);
        o.addProperty("user_id", u.id);
        num(o, "order_money_sum", sum);
        o.addProperty("wealth_binding_id", b.id);
        o.addProperty("status", "审核中");
        withdrawals.add(o);
        return env(200, "提现申请已提交", new com.google.gson.JsonPrimitive("提现申请已提交，请等待审核"));
    }

    private JsonObject exchange(ServerIo.Req r) {
        User u = me(r);
        double sum = r.d("exchange_money_sum");
        if (Double.isNaN(sum) || sum < 1 || sum != Math.rint(sum)) {
            return failData(406, "兑换金额不正确");
        }
        if (sum > u.income + 1e-9) {
            return failData(406, "可兑换余额不足");
        }
        u.income = Math.round((u.income - sum) * 100) / 100.0;
        u.hd += (long) sum * 10;
        return env(200, "兑换成功", new com.google.gson.JsonPrimitive("兑换成功，获得" + ((long) sum * 10) + "嗨豆"));
    }

    private JsonObject rechargeTier(int id) {
        for (JsonElement e : seed.getAsJsonArray("recharge_tiers")) {
            if (e.getAsJsonObject().get("id").getAsInt() == id) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private JsonObject createOrder(ServerIo.Req r) {
        if (rechargeTier(r.i("config_id")) == null) {
            return fail(406, "充值配置不存在");
        }
        Order o = new Order();
        o.id = "HD" + System.currentTimeMillis() + (nextId++);
        o.userId = r.uid;
        o.configId = r.i("config_id");
        orders.put(o.id, o);
        return ok("下单成功", new com.google.gson.JsonPrimitive(o.id));
    }

    /** WeChat PayReq fields for an order; nothing here ever pays it. */
    private JsonObject wxPay(ServerIo.Req r) {
        Order order = orders.get(r.s("hd_recharge_order_id"));
        if (order == null || order.userId != r.uid) {
            return fail(406, "订单不存在");
        }
        if (order.paid) {
            return fail(406, "订单已支付");
        }
        JsonObject o = new JsonObject();
        o.addProperty("appid", seed.get("wx_app_id").getAsString());
        o.addProperty("partnerid", "1900000000");
        o.addProperty("prepayid", "wx" + order.id);
        o.addProperty("package", "Sign=WXPay");
        o.addProperty("noncestr", Long.toHexString(random.nextLong()));
        o.addProperty("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
        // The prepayid above is built from the order id rather than taken from WeChat's unified
        // order, and this sign comes only from qiniuSk and the order id; WeChat computes the
        // PayReq sign over all the request fields with the merchant key.
        o.addProperty("sign", ServerIo.hmacSha1(qiniuSk, order.id).substring(0, 24));
        return ok(o);
    }

    // =====================================================================================
    // config and content

    private static JsonObject showValue(JsonElement value) {
        JsonObject o = new JsonObject();
        o.add("show_value", value);
        return ok(o);
    }

    private JsonObject upToken() {
        JsonObject o = new JsonObject();
        o.addProperty("upToken", ServerIo.upToken(qiniuAk, qiniuSk, qiniuBucket, System.currentTimeMillis() / 1000 + 3600));
        return ok(o);
    }

    private JsonObject report(ServerIo.Req r) {
        JsonObject o = new JsonObject();
        o.addProperty("id", nextId++);
        o.addProperty("reporter_id", r.has("reporter_id") ? r.s("reporter_id") : "" + r.uid);
        o.addProperty("victim_id", r.s("victim_id"));
        o.addProperty("report_type", r.s("report_type"));
        o.addProperty("report_config_id", r.s("report_config_id"));
        o.addProperty("dynamic_id", r.s("dynamic_id"));
        reports.add(o);
        return ok("举报成功", o);
    }

    private JsonObject phoneModels() {
        JsonArray out = new JsonArray();
        int id = 1;
        for (JsonElement e : seed.getAsJsonArray("phone_models")) {
            JsonObject o = new JsonObject();
            o.addProperty("id", id++);
            o.addProperty("phone_model", e.getAsString());
            out.add(o);
        }
        return ok(out);
    }

    private JsonObject ads(String position) {
        JsonArray out = new JsonArray();
        for (JsonElement e : seed.getAsJsonArray("ads")) {
            if (e.getAsJsonObject().get("ad_position").getAsString().equals(position)) {
                out.add(e);
            }
        }
        return ok(out);
    }

    // =====================================================================================
    // files: placeholders, uploads, H5 pages

    private void servePlaceholder(HttpExchange ex, String path, ServerIo.Req r) throws IOException {
        String name = path.substring("/img/".length());
        int[] size;
        synchronized (this) {
            size = imageSizes.get(path);
        }
        if (r.has("w") && r.has("h")) {
            size = new int[]{r.i("w"), r.i("h")};
        } else if (size == null) {
            if (name.startsWith("start_") || name.startsWith("login_")) {
                size = new int[]{360, 640};
            } else if (name.startsWith("ad_")) {
                size = new int[]{360, 150};
            } else if (name.startsWith("share_")) {
                size = new int[]{300, 450};
            } else {
                size = new int[]{120, 120};
            }
        }
        int w = Math.max(1, Math.min(1080, size[0]));
        int h = Math.max(1, Math.min(1920, size[1]));
        int hash = name.hashCode();
        int rgb = (0x60 + (hash & 0x7f)) << 16 | (0x60 + (hash >> 8 & 0x7f)) << 8 | (0x60 + (hash >> 16 & 0x7f));
        send(ex, 200, "image/png", ServerIo.solidPng(w, h, rgb));
    }

    private void serveFile(HttpExchange ex, String key, ServerIo.Req r) throws IOException {
        byte[] data;
        synchronized (this) {
            data = files.get(java.net.URLDecoder.decode(key, "UTF-8"));
        }
        if (data == null) {
            send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            return;
        }
        // The type is sniffed from the bytes, and a mimeType given at upload is never stored,
        // where Qiniu serves a file with the MIME type it stored at upload.
        String type = ServerIo.sniff(data);
        // The offset, format and any size in the vframe query are ignored; Qiniu cuts a real frame
        // from the video at that offset.
        if (r.query != null && r.query.startsWith("vframe") && !type.startsWith("image/")) {
            // Qiniu's "?vframe/png/offset/1" first-frame URL: a placeholder frame
            send(ex, 200, "image/png", ServerIo.solidPng(360, 640, 0x303030));
            return;
        }
        send(ex, 200, type, data);
    }

    private void qiniu(HttpExchange ex, ServerIo.Req r, String sub) throws IOException {
        JsonObject answer = new JsonObject();
        int status = 200;
        String auth = ex.getRequestHeaders().getFirst("Authorization");
        String headerToken = auth != null && auth.startsWith("UpToken ") ? auth.substring(8) : null;
        synchronized (this) {
            if (sub.isEmpty() || sub.equals("/")) {
                Map<String, String> fields = new HashMap<>();
                Map<String, byte[]> parts = new HashMap<>();
                ServerIo.parseMultipart(r, fields, parts);
                byte[] data = parts.get("file");
                if (!ServerIo.checkUpToken(fields.get("token"), qiniuAk, qiniuSk)) {
                    status = 401;
                    answer.addProperty("error", "bad token");
                } else if (data == null) {
                    status = 400;
                    answer.addProperty("error", "file not specified");
                } else if (fields.containsKey("crc32") && !fields.get("crc32").equals("" + ServerIo.crc32(data))) {
                    status = 406;
                    answer.addProperty("error", "crc32 not match");
                } else {
                    answer = store(fields.get("key"), data);
                }
            } else if (!ServerIo.checkUpToken(headerToken, qiniuAk, qiniuSk)) {
                status = 401;
                answer.addProperty("error", "bad token");
            } else if (sub.startsWith("/mkblk/") || sub.startsWith("/bput/")) {
                String ctx;
                if (sub.startsWith("/mkblk/")) {
                    // The block size in the /mkblk/<size> path is not read, so a block takes any
                    // number of bytes; Qiniu's version-1 resumable upload takes the block size
                    // from that segment and keeps blocks to 4 MB.
                    ctx = Long.toHexString(random.nextLong() & Long.MAX_VALUE);
                    blocks.put(ctx, new ByteArrayOutputStream());
                } else {
                    // Only the ctx segment is used: the chunk is appended at the block's end
                    // whatever the offset segment says, and the same ctx is answered again, where
                    // Qiniu returns a new ctx after every chunk.
                    ctx = sub.split("/")[2];
                }
                ByteArrayOutputStream block = blocks.get(ctx);
                if (block == null) {
                    status = 701;
                    answer.addProperty("error", "unknown ctx");
                } else {
                    block.writeBytes(r.body);
                    answer.addProperty("ctx", ctx);
                    answer.addProperty("checksum", ServerIo.etag(r.body));
                    answer.addProperty("crc32", ServerIo.crc32(r.body));
                    answer.addProperty("offset", block.size());
                    answer.addProperty("host", url + UPLOAD_PATH);
                }
            } else if (sub.startsWith("/mkfile/")) {
                // Only the size segment and the key pair are read; fname, mimeType and x:
                // variables in the path are skipped, though Qiniu accepts and uses them.
                String[] seg = sub.split("/");
                String key = null;
                for (int i = 3; i + 1 < seg.length; i += 2) {
                    if (seg[i].equals("key")) {
                        key = new String(Base64.getUrlDecoder().decode(seg[i + 1]), StandardCharsets.UTF_8);
                    }
                }
                ByteArrayOutputStream all = new ByteArrayOutputStream();
                for (String ctx : new String(r.body, StandardCharsets.UTF_8).split(",")) {
                    ByteArrayOutputStream block = blocks.remove(ctx.trim());
                    if (block != null) {
                        all.writeBytes(block.toByteArray());
                    }
                }
                if (all.size() != Long.parseLong(seg[2])) {
                    status = 400;
                    answer.addProperty("error", "file size mismatch");
                } else {
                    answer = store(key, all.toByteArray());
                }
            } else {
                status = 404;
                answer.addProperty("error", "no such upload call");
            }
        }
        ex.getResponseHeaders().set("X-Reqid", "standin" + Long.toHexString(random.nextLong() & Long.MAX_VALUE));
        send(ex, status, "application/json", gson.toJson(answer).getBytes(StandardCharsets.UTF_8));
    }

    private JsonObject store(String key, byte[] data) {
        String hash = ServerIo.etag(data);
        String k = key == null || key.isEmpty() ? hash : key;
        // An existing key is overwritten here; Qiniu, with a token whose scope names only the
        // bucket, refuses a different file under a key already present with error 614.
        files.put(k, data);
        JsonObject o = new JsonObject();
        o.addProperty("key", k);
        o.addProperty("hash", hash);
        return o;
    }

    /** Minimal H5 pages (the app opens them in a WebView); hibcList lists the recharge tiers. */
    private void serveHtml(HttpExchange ex, String name) throws IOException {
        StringBuilder sb = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>")
                .append(name).append("</title></head><body><h3>").append(name.replace(".html", "")).append("</h3>");
        if (name.equals("hibcList.html")) {
            sb.append("<ul>");
            for (JsonElement e : seed.getAsJsonArray("recharge_tiers")) {
                JsonObject t = e.getAsJsonObject();
                sb.append("<li>").append(t.get("hd_number")).append(" 嗨豆 (+").append(t.get("presented_hd_number"))
                        .append(") ¥").append(t.get("price")).append("</li>");
            }
            sb.append("</ul>");
        }
        sb.append("</body></html>");
        send(ex, 200, "text/html;charset=UTF-8", sb.toString().getBytes(StandardCharsets.UTF_8));
    }
}
