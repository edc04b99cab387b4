/*
 * Stand-in backend for this app: not the real service. A plain JDK HttpServer on 127.0.0.1 with
 * all state in memory, answering every call of the app's api.ApiService (accounts, rights and
 * purchases, invites and sign-in, feedback, languages, version, reports, own ads, device channels).
 *
 * Answers use the app's envelope {"code","msg","data"}: code 0 is success, data is the Base64 of
 * its JSON text (what NetConfig.decode reads) or JSON null. The caller's login token comes in the
 * "token" header.
 *
 * Start it with `java -cp <gson.jar> stubs/backend/BackendServer.java [port]` (or with the compiled
 * classes: `java -cp <classes>:<gson.jar> backend.BackendServer [port]`); the port defaults to the
 * system property backend.port, else 8765. The app finds it through its app.api.baseUrl setting,
 * whose default is http://127.0.0.1:8765/. From a test: BackendServer.start(0), baseUrl(), stop().
 * Tests read and set what the app cannot: see the methods under "Test access" and the same under
 * the /test/ paths.
 *
 * Error codes: 401 not signed in or token expired; 100500 bad request; 100501 email already in
 * use; 100502 wrong or expired email code; 100503 no account for the email; 100504 wrong email or
 * password; 100505 passwords differ; 100506 Google account unknown or bound elsewhere; 100507
 * bad nickname; 100520 purchase unknown; 100521 purchase is for another product; 100522 no
 * rights to move for the purchase; 100523 purchase paid for another account; 100540 invite code
 * unknown; 100541 inviter already bound; 100542 invite refused (own or mutual code); 100543
 * already signed in today; 100544 push reward already claimed; 100545 push task unknown; 100548
 * promo code unknown; 100549 promo code used; 100553 promo code expired; 100524 PayPal order
 * unknown; 100525 PayPal order not approved; 100560 empty feedback.
 */
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.spec.InvalidKeySpecException;
import java.time.Instant;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;

public final class BackendServer {

    public static final int DEFAULT_PORT = 8765;
    public static final String PORT_PROPERTY = "backend.port";

    static final String VIP_TAG = "vip_lite";
    static final String STORE_PRODUCT_ID = "vip_lite";
    static final String APP_TYPE = "google_play";
    static final long CODE_VALID_MS = 10 * 60 * 1000L;
    static final long DAY_MS = 24 * 60 * 60 * 1000L;
    static final int INVITE_REWARD_DAYS = 3;
    /** VIP days given on each day of the 7-day sign-in cycle. */
    static final int[] SIGN_REWARD_DAYS = {1, 1, 2, 1, 1, 2, 3};
    static final List<String> DEFAULT_RECOMMENDED = List.of(
            "com.facebook.lite", "org.telegram.messenger", "com.instagram.android",
            "com.facebook.katana", "com.whatsapp", "com.instagram.lite", "com.whatsapp.w4b",
            "com.facebook.orca", "com.twitter.android", "com.zhiliaoapp.musically");

    private static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    private static final SecureRandom RANDOM = new SecureRandom();

    private final HttpServer server;
    private final ExecutorService executor;

    // State, guarded by this.
    private long clockOffsetMs = 0;
    private long tokenTtlMs = 30 * DAY_MS;
    private long nextId = 10001;
    private final Map<Long, User> users = new HashMap<>();
    private final Map<String, Session> sessions = new HashMap<>();
    private final Map<String, EmailCode> emailCodes = new HashMap<>();
    private final Map<String, String> lastCodes = new HashMap<>();
    private final Map<String, GoogleAccount> googleAccounts = new HashMap<>();
    private final Map<String, Purchase> purchases = new HashMap<>();
    private final Map<String, PromoCode> promoCodes = new HashMap<>();
    private final Map<String, PaypalOrder> paypalOrders = new HashMap<>();
    private final Map<Long, Integer> pushTasks = new HashMap<>();
    private final Map<String, Map<String, Object>> versions = new HashMap<>();
    private final Map<String, Map<String, Object>> languagePacks = new LinkedHashMap<>();
    private final Map<String, Upload> uploads = new HashMap<>();
    private final List<String> recommendedApps = new ArrayList<>(DEFAULT_RECOMMENDED);
    private final List<Map<String, Object>> ledger = new ArrayList<>();
    private final List<Map<String, Object>> notices = new ArrayList<>();
    private final List<JsonElement> events = new ArrayList<>();
    private final List<JsonElement> analytics = new ArrayList<>();
    private final List<Map<String, Object>> feedback = new ArrayList<>();
    private final List<Map<String, Object>> devicePurchases = new ArrayList<>();
    private final Map<String, Map<String, Object>> devices = new HashMap<>();
    private final Map<String, List<Map<String, Object>>> ads = new HashMap<>();

    private BackendServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        executor = Executors.newFixedThreadPool(4);
        server.setExecutor(executor);
        server.createContext("/", this::handle);
    }

    /** Starts a server on 127.0.0.1:port; port 0 picks a free one. */
    public static BackendServer start(int port) throws IOException {
        BackendServer backend = new BackendServer(port);
        backend.server.start();
        return backend;
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    public int port() {
        return server.getAddress().getPort();
    }

    /** The URL to give the app, e.g. as the system property app.api.baseUrl. */
    public String baseUrl() {
        return "http://127.0.0.1:" + port() + "/";
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0])
                : Integer.getInteger(PORT_PROPERTY, DEFAULT_PORT);
        BackendServer backend = start(port);
        System.out.println("Stand-in backend listening on " + backend.baseUrl());
    }

    // ---------------------------------------------------------------- Test access

    /** The last email code sent to the address, or null. */
    public synchronized String lastCode(String email) {
        return lastCodes.get(normEmail(email));
    }

    /** Makes a Google id token valid for sign-in and binding, as Google would after a sign-in. */
    public synchronized void registerGoogleAccount(String idToken, String sub, String email) {
        googleAccounts.put(idToken, new GoogleAccount(sub, email));
    }

    /**
     * Records a store purchase as paid, as the store would: verifyPurchase accepts only tokens
     * registered here, for the same product. planId is the SKU's pay_id (weekly, monthly, yearly).
     */
    public synchronized void registerPaidPurchase(String purchaseToken, String productId, String planId,
                                                  String orderId) {
        purchases.put(purchaseToken, new Purchase(purchaseToken, productId, planId, orderId));
    }

    /** Adds a single-use promo code; expireAtMs 0 never expires. */
    public synchronized void addPromoCode(String code, String offerId, long expireAtMs) {
        promoCodes.put(code.toUpperCase(Locale.ROOT), new PromoCode(offerId, expireAtMs));
    }

    /** Adds a push task whose reward can be claimed once per account. */
    public synchronized void addPushTask(long taskId, int vipDays) {
        pushTasks.put(taskId, vipDays);
    }

    /** Publishes a newer version of a package; version() answers it from then on. */
    public synchronized void setVersion(String packageName, String version, String remark, boolean force) {
        Map<String, Object> bean = new LinkedHashMap<>();
        bean.put("version", version);
        bean.put("remark", remark);
        bean.put("is_force", force ? 1 : 0);
        versions.put(packageName, bean);
    }

    /** Adds a language pack: resource name to text. */
    public synchronized void addLanguagePack(String lang, String name, Map<String, String> texts) {
        Map<String, Object> pack = new LinkedHashMap<>();
        pack.put("lang", lang);
        pack.put("lang_text", name);
        pack.put("data", new LinkedHashMap<>(texts));
        pack.put("md5", md5Hex(GSON.toJson(texts)));
        languagePacks.put(lang, pack);
    }

    /** Moves the server's clock forward (or back), e.g. to the next day or past a VIP expiry. */
    public synchronized void advanceClock(long ms) {
        clockOffsetMs += ms;
    }

    public synchronized void setTokenTtlMillis(long ms) {
        tokenTtlMs = ms;
    }

    /** Everything reportEvents received: each item of each event_list. */
    public synchronized List<JsonElement> events() {
        return new ArrayList<>(events);
    }

    /** Everything reportAnalytics received: each item of each event_list. */
    public synchronized List<JsonElement> analytics() {
        return new ArrayList<>(analytics);
    }

    public synchronized List<Map<String, Object>> feedback() {
        return new ArrayList<>(feedback);
    }

    /** What submitPurchase/uploadPurchase received. */
    public synchronized List<Map<String, Object>> devicePurchases() {
        return new ArrayList<>(devicePurchases);
    }

    /** Adds one of the app's own ads of a type ("1" splash, "2" dialog, "3" banner). */
    public synchronized void addAd(String type, String id, String name, String materialUrl, String jumpUrl) {
        Map<String, Object> ad = new LinkedHashMap<>();
        ad.put("id", id);
        ad.put("name", name);
        ad.put("type", type);
        ad.put("materialUrl", materialUrl);
        ad.put("jumpUrl", jumpUrl);
        ads.computeIfAbsent(type, k -> new ArrayList<>()).add(ad);
    }

    /** What updUserInfo, uploadPushToken, resolveInstallReferrer and the channel binds stored, by device id. */
    public synchronized Map<String, Map<String, Object>> devices() {
        return new HashMap<>(devices);
    }

    // ---------------------------------------------------------------- HTTP

    private void handle(HttpExchange exchange) throws IOException {
        try {
            Request req = new Request(exchange);
            String path = exchange.getRequestURI().getPath();
            if (path.startsWith("/api/")) {
                Object result;
                synchronized (this) {
                    try {
                        result = api(path.substring(5), req);
                    } catch (RuntimeException e) {
                        result = new ApiError(100500, "bad request: " + e.getMessage());
                    }
                }
                sendEnvelope(exchange, result);
            } else if (path.startsWith("/test/")) {
                String json;
                synchronized (this) {
                    json = test(path.substring(6), req);
                }
                send(exchange, 200, "application/json", json.getBytes(StandardCharsets.UTF_8));
            } else if (path.startsWith("/upload/") && "PUT".equals(exchange.getRequestMethod())) {
                int status;
                synchronized (this) {
                    status = storeUpload(decodePath(path.substring(8)), req);
                }
                send(exchange, status, "text/plain", new byte[0]);
            } else if (path.startsWith("/files/")) {
                Upload upload;
                synchronized (this) {
                    upload = uploads.get(decodePath(path.substring(7)));
                }
                if (upload == null || upload.bytes == null) {
                    send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
                } else {
                    send(exchange, 200, upload.contentType, upload.bytes);
                }
            } else if (path.startsWith("/h5/") || path.equals("/invite")) {
                String page = "<html><body><h1>" + path.substring(path.lastIndexOf('/') + 1)
                        + "</h1><p>Page served by the stand-in backend.</p></body></html>";
                send(exchange, 200, "text/html; charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
            } else {
                send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            }
        } catch (RuntimeException e) {
            send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            exchange.close();
        }
    }

    private void sendEnvelope(HttpExchange exchange, Object result) throws IOException {
        JsonObject envelope = new JsonObject();
        if (result instanceof ApiError) {
            ApiError error = (ApiError) result;
            envelope.addProperty("code", error.code());
            envelope.addProperty("msg", error.msg());
            envelope.add("data", null);
        } else {
            envelope.addProperty("code", 0);
            envelope.addProperty("msg", "ok");
            if (result == null) {
                envelope.add("data", null);
            } else {
                String json = GSON.toJson(result);
                envelope.addProperty("data",
                        Base64.getEncoder().encodeToString(json.getBytes(StandardCharsets.UTF_8)));
            }
        }
        send(exchange, 200, "application/json", GSON.toJson(envelope).getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        }
    }

    /** One API call. Returns the data to encode, null for none, or an ApiError. */
    private Object api(String route, Request req) {
        switch (route) {
            case "user/email/code": return sendEmailCode(req);
            case "user/register/email": return registerByEmail(req);
            case "user/login/email": return loginByEmail(req);
            case "user/login/google": return loginByGoogle(req);
            case "user/password/reset": return resetPassword(req);
            case "user/token/refresh": return refreshToken(req);
            case "app/version": return versions.get(req.query("package_name"));
            case "app/recommend": return recommendApps();
            case "language/list": return languageList();
            case "language/detail": return languageDetail(req);
            case "time": return serverTime();
            case "product/list": return productList(req.query("app_type"));
            case "product/skus": return productSkus(req);
            case "share/link": return shareLink(req);
            case "referrer/resolve": return resolveReferrer(req);
            case "user/device": return deviceStats(req);
            case "push/token": return pushToken(req);
            case "report/events": return report(req, events);
            case "report/analytics": return report(req, analytics);
            case "pay/device-purchase": return devicePurchase(req);
            case "feedback": return feedback(req);
            // Signs avatar and feedback image uploads; feedback needs no sign-in.
            case "user/avatar/sign": return avatarSign(req);
            case "ad/list": return new ArrayList<>(ads.getOrDefault(req.query("type"), List.of()));
            case "device/bind": return bindDevice(req);
            case "device/channel": return bindChannel(req);
            default: break;
        }
        // The calls below need a signed-in user.
        User user = userOf(req);
        if (user == null) {
            Session session = sessions.get(req.token());
            return session == null ? new ApiError(401, "not signed in") : new ApiError(401, "token expired");
        }
        switch (route) {
            case "user/info": return userJson(user);
            case "user/modify": return modifyUser(user, req);
            case "user/bind/email": return bindEmail(user, req);
            case "user/bind/google": return bindGoogle(user, req);
            case "user/logout":
                sessions.remove(req.token());
                return null;
            case "user/cancel": return deleteAccount(user);
            case "rights/list": return List.of(rightsJson(user));
            case "pay/verify": return verifyPurchase(user, req);
            case "rights/relocate": return relocateRights(user, req);
            case "promo/verify": return promoVerify(user, req);
            case "paypal/order/create": return createPaypalOrder(user, req);
            case "paypal/order/capture": return capturePaypalOrder(user, req);
            case "invite/code": return inviteCode(user, req);
            case "invite/stats": return inviteStats(user);
            case "invite/ledger": return inviteLedger(user, req);
            case "invite/bind": return bindInviter(user, req);
            case "invite/notice": return rewardNotices(user);
            case "invite/notice/read": return markNoticesRead(user, req);
            case "sign/status": return signStatus(user);
            case "sign/in": return signIn(user);
            case "push/reward": return claimPushReward(user, req);
            default: return new ApiError(404, "unknown call " + route);
        }
    }

    // ---------------------------------------------------------------- Accounts

    private Object sendEmailCode(Request req) {
        String email = normEmail(req.str("email"));
        if (!validEmail(email)) return new ApiError(100500, "invalid email");
        String code = String.format(Locale.ROOT, "%06d", RANDOM.nextInt(1_000_000));
        emailCodes.put(email, new EmailCode(code, now() + CODE_VALID_MS));
        lastCodes.put(email, code);
        return null;
    }

    /** Checks and uses up the code sent to email. */
    private boolean takeCode(String email, String code) {
        EmailCode sent = emailCodes.get(email);
        if (sent == null || code == null || sent.expiresAt() < now() || !sent.code().equals(code.trim())) {
            return false;
        }
        emailCodes.remove(email);
        return true;
    }

    private Object registerByEmail(Request req) {
        String email = normEmail(req.str("email"));
        String password = req.str("password");
        if (!validEmail(email) || password == null || password.isEmpty()) {
            return new ApiError(100500, "email and password are required");
        }
        if (userByEmail(email) != null) return new ApiError(100501, "email already registered");
        if (!takeCode(email, req.str("code"))) return new ApiError(100502, "wrong or expired code");
        User user = newUser(email.substring(0, email.indexOf('@')));
        user.email = email;
        user.account = email;
        setPassword(user, password);
        return loginResp(user);
    }

    private Object loginByEmail(Request req) {
        User user = userByEmail(normEmail(req.str("email")));
        String password = req.str("password");
        if (user == null || user.passwordHash == null || password == null
                || !user.passwordHash.equals(hashPassword(password, user.salt))) {
            return new ApiError(100504, "wrong email or password");
        }
        return loginResp(user);
    }

    private Object loginByGoogle(Request req) {
        GoogleAccount account = googleAccounts.get(req.str("loginCode"));
        if (account == null) return new ApiError(100506, "Google sign-in not valid");
        User user = null;
        for (User u : users.values()) {
            if (account.sub().equals(u.googleSub)) user = u;
        }
        if (user == null) {
            String email = normEmail(account.email());
            user = newUser(email.contains("@") ? email.substring(0, email.indexOf('@')) : "user");
            user.googleSub = account.sub();
            user.googleEmail = email;
            user.account = email;
        }
        return loginResp(user);
    }

    private Object resetPassword(Request req) {
        String email = normEmail(req.str("email"));
        String password = req.str("password");
        User user = userByEmail(email);
        if (user == null) return new ApiError(100503, "no account for this email");
        if (password == null || password.isEmpty() || !password.equals(req.str("confirm_password"))) {
            return new ApiError(100505, "passwords differ");
        }
        if (!takeCode(email, req.str("code"))) return new ApiError(100502, "wrong or expired code");
        setPassword(user, password);
        // Sessions opened with the old password end here.
        sessions.values().removeIf(s -> s.userId() == user.id);
        return null;
    }

    private Object refreshToken(Request req) {
        // An expired token may still be exchanged; a token ended by logout or deletion may not.
        Session old = sessions.get(req.token());
        User user = old == null ? null : users.get(old.userId());
        if (user == null) return new ApiError(401, "not signed in");
        sessions.remove(req.token());
        return loginResp(user);
    }

    private Object modifyUser(User user, Request req) {
        String nickname = req.str("nickname");
        if (nickname != null && !nickname.isEmpty()) {
            if (nickname.isBlank() || nickname.length() > 32) return new ApiError(100507, "bad nickname");
            user.nickname = nickname.trim();
        }
        String avatar = req.str("avatar");
        if (avatar != null && !avatar.isEmpty()) user.avatar = avatar;
        String account = req.str("account");
        if (account != null && !account.isEmpty()) user.account = account;
        return null;
    }

    private Object bindEmail(User user, Request req) {
        String email = normEmail(req.str("email"));
        if (!validEmail(email)) return new ApiError(100500, "invalid email");
        User owner = userByEmail(email);
        if (owner != null && owner != user) return new ApiError(100501, "email already in use");
        if (!takeCode(email, req.str("code"))) return new ApiError(100502, "wrong or expired code");
        user.email = email;
        user.account = email;
        return Map.of("user", userJson(user));
    }

    private Object bindGoogle(User user, Request req) {
        GoogleAccount account = googleAccounts.get(req.str("token"));
        if (account == null) return new ApiError(100506, "Google sign-in not valid");
        for (User u : users.values()) {
            if (u != user && account.sub().equals(u.googleSub)) {
                return new ApiError(100506, "Google account bound to another account");
            }
        }
        user.googleSub = account.sub();
        user.googleEmail = normEmail(account.email());
        return Map.of("user", userJson(user));
    }

    private Object avatarSign(Request req) {
        String key = req.str("key");
        if (key == null || key.isEmpty() || key.contains("/") || key.contains("..")) {
            return new ApiError(100500, "bad file key");
        }
        Upload upload = new Upload(randomHex(16));
        uploads.put(key, upload);
        String encoded = URLEncoder.encode(key, StandardCharsets.UTF_8);
        Map<String, Object> sign = new LinkedHashMap<>();
        sign.put("url", req.base() + "files/" + encoded);
        sign.put("sign_url", req.base() + "upload/" + encoded + "?sig=" + upload.sig);
        return sign;
    }

    /** The signed PUT of an avatar or feedback image. */
    private int storeUpload(String key, Request req) {
        Upload upload = uploads.get(key);
        if (upload == null || !upload.sig.equals(req.query("sig"))) return 403;
        upload.bytes = req.body;
        String type = req.exchange.getRequestHeaders().getFirst("Content-Type");
        upload.contentType = type == null || type.contains("*") ? "image/png" : type;
        return 200;
    }

    private Object deleteAccount(User user) {
        users.remove(user.id);
        sessions.values().removeIf(s -> s.userId() == user.id);
        // A purchase of the deleted account may be verified again by a new one.
        for (Purchase p : purchases.values()) {
            if (p.ownerId != null && p.ownerId == user.id) p.ownerId = null;
        }
        notices.removeIf(n -> ((Long) n.get("owner")) == user.id);
        return null;
    }

    private User newUser(String nickname) {
        User user = new User(nextId++);
        user.nickname = nickname;
        do {
            user.inviteCode = randomCode(6);
        } while (userByInviteCode(user.inviteCode) != null);
        users.put(user.id, user);
        return user;
    }

    private Map<String, Object> loginResp(User user) {
        String token = randomHex(32);
        sessions.put(token, new Session(user.id, now() + tokenTtlMs));
        Map<String, Object> resp = new LinkedHashMap<>();
        resp.put("token", token);
        resp.put("user", userJson(user));
        return resp;
    }

    private User userOf(Request req) {
        Session session = sessions.get(req.token());
        if (session == null || session.expiresAt() < now()) return null;
        return users.get(session.userId());
    }

    private User userByEmail(String email) {
        for (User u : users.values()) {
            if (email != null && email.equals(u.email)) return u;
        }
        return null;
    }

    private User userByInviteCode(String code) {
        for (User u : users.values()) {
            if (code != null && code.equalsIgnoreCase(u.inviteCode)) return u;
        }
        return null;
    }

    private Map<String, Object> userJson(User user) {
        Map<String, Object> json = new LinkedHashMap<>();
        json.put("id", user.id);
        json.put("nickname", user.nickname);
        json.put("avatar", user.avatar);
        json.put("account", user.account);
        json.put("email", user.email);
        json.put("third_party_email", user.googleEmail);
        json.put("sub", user.googleSub);
        json.put("is_invited", user.inviterId != null ? 1 : 0);
        json.put("can_be_invited", user.inviterId == null ? 1 : 0);
        json.put("origin_trans_token", user.originTransToken);
        json.put("origin_trans_id", user.originTransId);
        return json;
    }

    private static void setPassword(User user, String password) {
        user.salt = randomHex(16);
        user.passwordHash = hashPassword(password, user.salt);
    }

    private static String hashPassword(String password, String salt) {
        try {
            PBEKeySpec spec = new PBEKeySpec(password.toCharArray(), salt.getBytes(StandardCharsets.UTF_8),
                    10_000, 256);
            byte[] hash = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA256").generateSecret(spec).getEncoded();
            return Base64.getEncoder().encodeToString(hash);
        } catch (NoSuchAlgorithmException | InvalidKeySpecException e) {
            throw new IllegalStateException(e);
        }
    }

    // ---------------------------------------------------------------- Rights and purchases

    private Map<String, Object> rightsJson(User user) {
        Map<String, Object> json = new LinkedHashMap<>();
        json.put("id", 1);
        json.put("rights_tag", VIP_TAG);
        json.put("rights_name", "VIP");
        json.put("current_expire_at", user.vipExpireAtMs / 1000);
        json.put("is_payed", user.vipPayed && user.vipExpireAtMs > now() ? 1 : 0);
        return json;
    }

    /** Extends the VIP right by days from its end, or from now when it has ended. */
    private void grantVip(User user, int days) {
        long from = Math.max(user.vipExpireAtMs, now());
        user.vipExpireAtMs = from + days * DAY_MS;
    }

    private Object serverTime() {
        long now = now();
        Map<String, Object> json = new LinkedHashMap<>();
        json.put("server_time_ms", now);
        json.put("server_time", now / 1000);
        return json;
    }

    private Object productList(String appType) {
        if (!APP_TYPE.equals(appType)) return List.of();
        Map<String, Object> product = new LinkedHashMap<>();
        product.put("id", 1);
        product.put("name", "VIP");
        product.put("rights_tag", VIP_TAG);
        product.put("app_type", APP_TYPE);
        return List.of(product);
    }

    private Object productSkus(Request req) {
        if (!"1".equals(req.query("product_id")) || !APP_TYPE.equals(req.query("app_type"))) return List.of();
        return List.of(
                sku(1, "Weekly", 5, 2.99, 4.99, "weekly"),
                sku(2, "Monthly", 2, 7.99, 12.99, "monthly"),
                sku(3, "Yearly", 4, 39.99, 79.99, "yearly"));
    }

    private static Map<String, Object> sku(int id, String name, int unit, double price, double original, String payId) {
        Map<String, Object> sku = new LinkedHashMap<>();
        sku.put("id", id);
        sku.put("sku_name", name);
        sku.put("product_id", 1);
        sku.put("app_type", APP_TYPE);
        sku.put("spec", 1);
        sku.put("unit", unit);
        sku.put("price", price);
        sku.put("original_price", original);
        sku.put("pay_type", 1);
        sku.put("pay_id", payId);
        sku.put("status", 1);
        sku.put("remark", null);
        sku.put("showPrice", null);
        return sku;
    }

    /** Days one purchase of a plan pays for; 0 for an unknown plan. */
    private static int planDays(String planId) {
        if ("weekly".equals(planId)) return 7;
        if ("monthly".equals(planId)) return 30;
        if ("yearly".equals(planId)) return 365;
        return 0;
    }

    private Object verifyPurchase(User user, Request req) {
        Purchase purchase = purchases.get(req.str("purchase_token"));
        if (purchase == null) return new ApiError(100520, "purchase not found");
        String productId = req.str("product_id");
        if (productId == null || !productId.equals(purchase.productId) || !STORE_PRODUCT_ID.equals(productId)) {
            return new ApiError(100521, "purchase is for another product");
        }
        if (purchase.ownerId != null && purchase.ownerId != user.id) {
            return new ApiError(100523, "purchase belongs to another account");
        }
        if (purchase.ownerId == null) {
            purchase.ownerId = user.id;
            grantVip(user, planDays(purchase.planId));
            user.vipPayed = true;
            user.originTransToken = purchase.token;
            user.originTransId = purchase.orderId;
        }
        return null;
    }

    private Object relocateRights(User user, Request req) {
        Purchase purchase = purchases.get(req.str("origin_trans_token"));
        if (purchase == null || purchase.ownerId == null) {
            return new ApiError(100522, "no rights to move for this purchase");
        }
        if (purchase.ownerId == user.id) return null;
        User from = users.get(purchase.ownerId);
        purchase.ownerId = user.id;
        user.originTransToken = purchase.token;
        user.originTransId = purchase.orderId;
        user.vipPayed = true;
        if (from == null) {
            grantVip(user, planDays(purchase.planId));
            return null;
        }
        user.vipExpireAtMs = Math.max(user.vipExpireAtMs, from.vipExpireAtMs);
        from.vipExpireAtMs = 0;
        from.vipPayed = false;
        from.originTransToken = null;
        from.originTransId = null;
        return null;
    }

    private Object devicePurchase(Request req) {
        Map<String, Object> record = req.map();
        User user = userOf(req);
        record.put("user_id", user == null ? null : user.id);
        record.put("sn", req.device());
        devicePurchases.add(record);
        return null;
    }

    private Object promoVerify(User user, Request req) {
        String code = req.str("code");
        PromoCode promo = code == null ? null : promoCodes.get(code.trim().toUpperCase(Locale.ROOT));
        if (promo == null) return new ApiError(100548, "promo code not found");
        if (promo.usedBy != null) return new ApiError(100549, "promo code already used");
        if (promo.expireAtMs > 0 && promo.expireAtMs < now()) return new ApiError(100553, "promo code expired");
        promo.usedBy = user.id;
        return Map.of("offer_id", promo.offerId);
    }

    /** A PayPal order for one SKU; the payer approves it with PayPal, then the app captures it. */
    private Object createPaypalOrder(User user, Request req) {
        String payId = req.str("pay_id");
        if (planDays(payId) == 0 || !APP_TYPE.equals(req.str("app_type"))) {
            return new ApiError(100500, "unknown plan");
        }
        String orderId = randomHex(12).toUpperCase(Locale.ROOT);
        paypalOrders.put(orderId, new PaypalOrder(user.id, payId));
        return Map.of("order_id", orderId);
    }

    /**
     * Capturing takes the payment PayPal approved. No PayPal service answers here, so no order is
     * ever approved and every capture is refused: nothing is paid and no rights are granted.
     */
    private Object capturePaypalOrder(User user, Request req) {
        PaypalOrder order = paypalOrders.get(req.str("order_id"));
        if (order == null || order.ownerId != user.id) return new ApiError(100524, "order not found");
        return new ApiError(100525, "order not approved by PayPal");
    }

    // ---------------------------------------------------------------- Invites and rewards

    private Object inviteCode(User user, Request req) {
        Map<String, Object> json = new LinkedHashMap<>();
        json.put("invite_code", user.inviteCode);
        json.put("invite_url", req.base() + "invite?code=" + user.inviteCode);
        return json;
    }

    private Object shareLink(Request req) {
        Map<String, Object> json = new LinkedHashMap<>();
        json.put("share_link", req.base() + "h5/share");
        json.put("community_link", req.base() + "h5/community");
        json.put("comment_link", req.base() + "h5/comment");
        json.put("activity_switch", 1);
        return json;
    }

    private Object bindInviter(User user, Request req) {
        User inviter = userByInviteCode(req.str("invite_code"));
        if (inviter == null) return new ApiError(100540, "invite code not found");
        if (inviter == user || (inviter.inviterId != null && inviter.inviterId == user.id)) {
            return new ApiError(100542, "invite refused");
        }
        if (user.inviterId != null) return new ApiError(100541, "inviter already bound");
        user.inviterId = inviter.id;
        grantVip(user, INVITE_REWARD_DAYS);
        grantVip(inviter, INVITE_REWARD_DAYS);
        long time = now();
        Map<String, Object> entry = new LinkedHashMap<>();
        entry.put("id", nextId++);
        entry.put("owner", inviter.id);
        entry.put("invitee_name", user.nickname);
        entry.put("invitee_avatar", user.avatar);
        entry.put("source", "register_inviter");
        entry.put("reward_days", INVITE_REWARD_DAYS);
        entry.put("created_at", time);
        ledger.add(entry);
        Map<String, Object> notice = new LinkedHashMap<>();
        notice.put("id", nextId++);
        notice.put("owner", inviter.id);
        notice.put("read", false);
        notice.put("invitee_nickname", user.nickname);
        notice.put("invitee_email", user.email);
        notice.put("invitee_account", user.account);
        notice.put("invitee_avatar", user.avatar);
        notice.put("reward_type", "register_inviter");
        notice.put("vip_days", INVITE_REWARD_DAYS);
        notice.put("created_at", time);
        notices.add(notice);
        return null;
    }

    private Object inviteStats(User user) {
        int invited = 0;
        for (User u : users.values()) {
            if (u.inviterId != null && u.inviterId == user.id) invited++;
        }
        int days = 0;
        for (Map<String, Object> entry : ledger) {
            if ((Long) entry.get("owner") == user.id) days += (Integer) entry.get("reward_days");
        }
        Map<String, Object> json = new LinkedHashMap<>();
        json.put("invited_count", invited);
        json.put("total_vip_days", days);
        return json;
    }

    private Object inviteLedger(User user, Request req) {
        int page = Math.max(1, req.intQuery("page", 1));
        int size = Math.min(100, Math.max(1, req.intQuery("size", 20)));
        List<Map<String, Object>> mine = new ArrayList<>();
        for (int i = ledger.size() - 1; i >= 0; i--) {
            if ((Long) ledger.get(i).get("owner") == user.id) mine.add(withoutKeys(ledger.get(i), "owner"));
        }
        int from = Math.min(mine.size(), (page - 1) * size);
        Map<String, Object> json = new LinkedHashMap<>();
        json.put("list", mine.subList(from, Math.min(mine.size(), from + size)));
        json.put("total", mine.size());
        json.put("page", page);
        return json;
    }

    private Object rewardNotices(User user) {
        List<Map<String, Object>> unread = new ArrayList<>();
        for (Map<String, Object> notice : notices) {
            if ((Long) notice.get("owner") == user.id && !(Boolean) notice.get("read")) {
                unread.add(withoutKeys(notice, "owner", "read"));
            }
        }
        return Map.of("list", unread);
    }

    private Object markNoticesRead(User user, Request req) {
        Set<Long> ids = new HashSet<>();
        JsonElement list = req.json.get("ids");
        if (list != null && list.isJsonArray()) {
            for (JsonElement id : list.getAsJsonArray()) ids.add(id.getAsLong());
        }
        for (Map<String, Object> notice : notices) {
            if ((Long) notice.get("owner") == user.id && ids.contains((Long) notice.get("id"))) {
                notice.put("read", true);
            }
        }
        return null;
    }

    private long today() {
        return Instant.ofEpochMilli(now()).atZone(ZoneId.systemDefault()).toLocalDate().toEpochDay();
    }

    /** Days signed in the current cycle; a missed day or a full cycle starts it again. */
    private int signedDays(User user) {
        long today = today();
        if (user.lastSignDay == today) return user.signStreak;
        if (user.lastSignDay == today - 1 && user.signStreak < SIGN_REWARD_DAYS.length) return user.signStreak;
        return 0;
    }

    private Object signStatus(User user) {
        List<Map<String, Object>> days = new ArrayList<>();
        for (int reward : SIGN_REWARD_DAYS) {
            Map<String, Object> day = new LinkedHashMap<>();
            day.put("reward_type", 2);
            day.put("reward_value", reward);
            days.add(day);
        }
        Map<String, Object> json = new LinkedHashMap<>();
        json.put("days", days);
        json.put("today_signed", user.lastSignDay == today());
        json.put("today_day_index", signedDays(user));
        return json;
    }

    private Object signIn(User user) {
        if (user.lastSignDay == today()) return new ApiError(100543, "already signed in today");
        int day = signedDays(user) + 1;
        user.signStreak = day;
        user.lastSignDay = today();
        int reward = SIGN_REWARD_DAYS[day - 1];
        grantVip(user, reward);
        Map<String, Object> json = new LinkedHashMap<>();
        json.put("day_index", day);
        json.put("reward_type", 2);
        json.put("reward_value", reward);
        return json;
    }

    private Object claimPushReward(User user, Request req) {
        long taskId = req.json.has("task_id") ? req.json.get("task_id").getAsLong() : -1;
        Integer days = pushTasks.get(taskId);
        if (days == null) return new ApiError(100545, "push task not found");
        if (!user.claimedTasks.add(taskId)) return new ApiError(100544, "reward already claimed");
        grantVip(user, days);
        return null;
    }

    // ---------------------------------------------------------------- App, languages, reports

    private Object recommendApps() {
        List<Map<String, Object>> list = new ArrayList<>();
        for (String pkg : recommendedApps) list.add(Map.of("pack_name", pkg));
        return list;
    }

    private Object languageList() {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> pack : languagePacks.values()) {
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("lang", pack.get("lang"));
            item.put("lang_text", pack.get("lang_text"));
            item.put("lang_variable", pack.get("lang"));
            item.put("native", pack.get("lang_text"));
            list.add(item);
        }
        return list;
    }

    /** The pack of a language; null when there is none or the app already has this version. */
    private Object languageDetail(Request req) {
        Map<String, Object> pack = languagePacks.get(req.query("lang"));
        if (pack == null || pack.get("md5").equals(req.query("version"))) return null;
        Map<String, Object> json = new LinkedHashMap<>();
        json.put("lang", pack.get("lang"));
        json.put("md5", pack.get("md5"));
        json.put("androidLanguageData", pack.get("data"));
        return json;
    }

    private Object resolveReferrer(Request req) {
        String referrer = req.str("referrer");
        boolean organic = true;
        if (referrer != null && !referrer.isBlank()) {
            Map<String, String> params = parseQuery(referrer);
            organic = "organic".equalsIgnoreCase(params.get("utm_medium"))
                    || "(not set)".equals(params.get("utm_medium"));
        }
        device(req).put("referrer", referrer);
        device(req).put("is_organic", organic);
        return Map.of("is_organic", organic);
    }

    private Object deviceStats(Request req) {
        device(req).put("stats", req.map());
        return null;
    }

    private Object pushToken(Request req) {
        String token = req.str("push_token");
        if (token == null || token.isEmpty()) return new ApiError(100500, "push_token is required");
        device(req).put("push_token", token);
        User user = userOf(req);
        device(req).put("user_id", user == null ? null : user.id);
        return null;
    }

    private Map<String, Object> device(Request req) {
        return devices.computeIfAbsent(req.device(), k -> new LinkedHashMap<>());
    }

    private Object report(Request req, List<JsonElement> into) {
        JsonElement list = req.json.get("event_list");
        if (list == null || !list.isJsonArray()) return new ApiError(100500, "event_list is required");
        for (JsonElement item : list.getAsJsonArray()) into.add(item);
        return null;
    }

    /** Keeps the first channel a device is bound to (a link's channel comes first) and answers it. */
    private Object bindDevice(Request req) {
        String cid = req.query("cid");
        if (cid == null || cid.isEmpty()) return new ApiError(100500, "cid is required");
        Object kept = device(req).putIfAbsent("cid", cid);
        return Map.of("cid", kept == null ? cid : kept);
    }

    private Object bindChannel(Request req) {
        String cid = req.query("cid");
        if (cid == null || cid.isEmpty()) return new ApiError(100500, "cid is required");
        device(req).put("cid", cid);
        return null;
    }

    private Object feedback(Request req) {
        String content = req.str("content");
        if (content == null || content.isBlank()) return new ApiError(100560, "feedback is empty");
        Map<String, Object> record = req.map();
        User user = userOf(req);
        record.put("user_id", user == null ? null : user.id);
        record.put("sn", req.device());
        record.put("time", now());
        feedback.add(record);
        return null;
    }

    // ---------------------------------------------------------------- /test/ paths

    private String test(String route, Request req) {
        switch (route) {
            case "lastCode": {
                JsonObject json = new JsonObject();
                json.addProperty("email", normEmail(req.query("email")));
                json.addProperty("code", lastCode(req.query("email")));
                return GSON.toJson(json);
            }
            case "googleAccount":
                registerGoogleAccount(req.str("id_token"), req.str("sub"), req.str("email"));
                return "{}";
            case "purchase":
                registerPaidPurchase(req.str("purchase_token"), req.str("product_id"), req.str("plan_id"),
                        req.str("order_id"));
                return "{}";
            case "promoCode":
                addPromoCode(req.str("code"), req.str("offer_id"),
                        req.json.has("expire_at_ms") ? req.json.get("expire_at_ms").getAsLong() : 0);
                return "{}";
            case "pushTask":
                addPushTask(req.json.get("task_id").getAsLong(), req.json.get("vip_days").getAsInt());
                return "{}";
            case "ad":
                addAd(req.str("type"), req.str("id"), req.str("name"), req.str("materialUrl"), req.str("jumpUrl"));
                return "{}";
            case "version":
                setVersion(req.str("package_name"), req.str("version"), req.str("remark"),
                        req.json.has("is_force") && req.json.get("is_force").getAsInt() == 1);
                return "{}";
            case "clock":
                advanceClock(req.json.get("advance_ms").getAsLong());
                return "{}";
            case "events": return GSON.toJson(events);
            case "analytics": return GSON.toJson(analytics);
            case "feedback": return GSON.toJson(feedback);
            case "devicePurchases": return GSON.toJson(devicePurchases);
            case "devices": return GSON.toJson(devices);
            default: return "{\"error\":\"unknown test call\"}";
        }
    }

    // ---------------------------------------------------------------- Helpers

    private long now() {
        return System.currentTimeMillis() + clockOffsetMs;
    }

    private static String normEmail(String email) {
        return email == null ? null : email.trim().toLowerCase(Locale.ROOT);
    }

    private static boolean validEmail(String email) {
        return email != null && email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+");
    }

    private static String randomHex(int bytes) {
        byte[] b = new byte[bytes];
        RANDOM.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) sb.append(String.format("%02x", x));
        return sb.toString();
    }

    private static String randomCode(int length) {
        String alphabet = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789";
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < length; i++) sb.append(alphabet.charAt(RANDOM.nextInt(alphabet.length())));
        return sb.toString();
    }

    private static String md5Hex(String text) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String decodePath(String part) {
        return URLDecoder.decode(part, StandardCharsets.UTF_8);
    }

    private static Map<String, String> parseQuery(String query) {
        Map<String, String> params = new HashMap<>();
        if (query == null) return params;
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) params.put(decodePath(pair.substring(0, eq)), decodePath(pair.substring(eq + 1)));
        }
        return params;
    }

    private static Map<String, Object> withoutKeys(Map<String, Object> map, String... keys) {
        Map<String, Object> copy = new LinkedHashMap<>(map);
        for (String key : keys) copy.remove(key);
        return copy;
    }

    /** An incoming call: its query, JSON body and headers. */
    private static final class Request {
        final HttpExchange exchange;
        final Map<String, String> query;
        final byte[] body;
        final JsonObject json;

        Request(HttpExchange exchange) throws IOException {
            this.exchange = exchange;
            this.query = parseQuery(exchange.getRequestURI().getRawQuery());
            this.body = readAll(exchange.getRequestBody());
            JsonObject parsed = new JsonObject();
            String type = exchange.getRequestHeaders().getFirst("Content-Type");
            if (body.length > 0 && (type == null || type.contains("json"))) {
                try {
                    JsonElement element = JsonParser.parseString(new String(body, StandardCharsets.UTF_8));
                    if (element.isJsonObject()) parsed = element.getAsJsonObject();
                } catch (RuntimeException ignored) {
                    // Not JSON: the call sees an empty object and answers "bad request".
                }
            }
            this.json = parsed;
        }

        String query(String name) {
            return query.get(name);
        }

        int intQuery(String name, int fallback) {
            try {
                return Integer.parseInt(query.get(name));
            } catch (RuntimeException e) {
                return fallback;
            }
        }

        String str(String name) {
            JsonElement value = json.get(name);
            return value == null || value.isJsonNull() ? null : value.getAsString();
        }

        @SuppressWarnings("unchecked")
        Map<String, Object> map() {
            return GSON.fromJson(json, LinkedHashMap.class);
        }

        String token() {
            String token = exchange.getRequestHeaders().getFirst("token");
            return token == null ? "" : token;
        }

        String device() {
            String sn = exchange.getRequestHeaders().getFirst("sn");
            return sn == null ? "" : sn;
        }

        /** This server's URL as the caller reached it. */
        String base() {
            String host = exchange.getRequestHeaders().getFirst("Host");
            return "http://" + (host == null ? "127.0.0.1" : host) + "/";
        }

        private static byte[] readAll(InputStream in) throws IOException {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) out.write(buffer, 0, n);
            return out.toByteArray();
        }
    }

    private record ApiError(int code, String msg) {
    }

    private static final class User {
        final long id;
        String email;
        String salt;
        String passwordHash;
        String nickname;
        String avatar;
        String account;
        String googleSub;
        String googleEmail;
        String inviteCode;
        Long inviterId;
        long vipExpireAtMs;
        boolean vipPayed;
        String originTransToken;
        String originTransId;
        long lastSignDay = Long.MIN_VALUE;
        int signStreak;
        final Set<Long> claimedTasks = new HashSet<>();

        User(long id) {
            this.id = id;
        }
    }

    private record Session(long userId, long expiresAt) {
    }

    private record EmailCode(String code, long expiresAt) {
    }

    private record GoogleAccount(String sub, String email) {
    }

    private static final class Purchase {
        final String token;
        final String productId;
        final String planId;
        final String orderId;
        Long ownerId;

        Purchase(String token, String productId, String planId, String orderId) {
            this.token = token;
            this.productId = productId;
            this.planId = planId;
            this.orderId = orderId;
        }
    }

    private static final class PaypalOrder {
        final long ownerId;
        final String payId;

        PaypalOrder(long ownerId, String payId) {
            this.ownerId = ownerId;
            this.payId = payId;
        }
    }

    private static final class PromoCode {
        final String offerId;
        final long expireAtMs;
        Long usedBy;

        PromoCode(String offerId, long expireAtMs) {
            this.offerId = offerId;
            this.expireAtMs = expireAtMs;
        }
    }

    private static final class Upload {
        final String sig;
        byte[] bytes;
        String contentType = "image/png";

        Upload(String sig) {
            this.sig = sig;
        }
    }
}
