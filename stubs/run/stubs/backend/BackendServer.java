// Stand-in for the app's backend (the server behind SecretProvider.getBaseUrl): a loopback HTTP
// server that serves the link.zhidou.appdata.Apis paths from state it keeps in memory. It is no
// part of the app; tests and tries start it.
package stubs.backend;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import link.zhidou.appdata.bean.ApiError;

/**
 * Devices log in by serial with the app's signed id and get a deviceId, a device secret and a
 * channel. Every device call must carry deviceId, salt and sign = md5(deviceId + salt +
 * deviceSecret) (lower-case hex); app calls sign with the app id and app secret the same way. A
 * refused call answers an HTTP error with {errCode, errMsg} from ApiError; a refused login or
 * speech-cloud token answers 200 with errCode and errMsg set, as their beans expect.
 * Orders stay unpaid unless a test's own call to {@link #markPaid} pays one. It also answers the
 * app update check (/app/version/update): no update until {@link #setLatestVersion} names one.
 */
public final class BackendServer {

    /**
     * Each code yields one entry of the engine-configs answer, in this order, and its app_secret
     * is md5(code + the app secret).
     */
    private static final String[] ENGINE_CODES = {"A9", "BE", "CH", "D6", "AIF", "BIF", "CIF", "D8", "A6", "C8", "C9"};

    private final Gson gson = new Gson();
    /**
     * Source of every device secret, token value, room number, nonce and generated credential this
     * server hands out.
     */
    private final SecureRandom random = new SecureRandom();
    /**
     * http and executor are set only by start(), so url() and stop() need a started server.
     */
    private HttpServer http;
    private ExecutorService executor;

    /**
     * devicesBySn and devicesById index the same Device objects; login adds a new device to both,
     * and to rooms, in one step, and nothing removes one.
     */
    private final Map<String, Device> devicesBySn = new HashMap<>();
    private final Map<String, Device> devicesById = new HashMap<>();
    /**
     * Keyed by the full token string; entries are never removed, so expiry is checked each time a
     * token is used.
     */
    private final Map<String, Token> tokens = new HashMap<>();
    private final Map<String, Device> rooms = new HashMap<>();
    /**
     * Kept in creation order; ordersOf walks it backwards so that listings are newest first.
     */
    private final List<Order> orders = new ArrayList<>();
    private final List<Pack> packs = new ArrayList<>();
    private final List<Map<String, Object>> successLogs = new ArrayList<>();
    private final List<Map<String, Object>> errorLogs = new ArrayList<>();
    /**
     * Null means the update check offers nothing.
     */
    private Map<String, Object> latestVersion;
    /**
     * Seconds; 7200 is two hours. It also fills expiresIn of the dog token.
     */
    private long tokenTtlSeconds = 7200;
    private String defaultChannel = "LYXF_VIDEO_TRANS";
    /**
     * The first device gets deviceId "1001"; ordersOf parses deviceId back with Integer.parseInt,
     * so it must stay numeric.
     */
    private int nextDeviceId = 1001;
    private long nextOrderId = 1;

    /**
     * One per serial, kept across logins; the room fields stay empty until share is called for
     * that device.
     */
    private static final class Device {
        String sn, type, deviceName, phoneId, deviceId, secret, channel, roomNo, userId;
        Date activatedTime = new Date();
        int status = 1;
        /**
         * Seconds: markPaid adds quantity * 60 and uploadCallLog subtracts each call's duration.
         */
        int remainingCallTime;
        Date callExpiration;
        boolean callForever;
        boolean roomShared, roomIsVideo;
        String roomLang, roomTargetLang, roomQ;
        final List<Map<String, Object>> callLogs = new ArrayList<>();
    }

    /**
     * kind tells device tokens, the only kind bearer accepts, apart from rtt, call, rtc and rtm
     * tokens.
     */
    private static final class Token {
        String kind;
        Device device;
        long expireAt;
    }

    /**
     * quantity is in minutes (markPaid multiplies it by 60); a null iapProductId means
     * verifyGoogle can never accept an order for the pack.
     */
    private static final class Pack {
        long id;
        int category, playType, quantity;
        String realPrice, suggestedPrice, currencyCode, currencySymbol, description, sku, iapProductId;
    }

    private static final class Order {
        long id;
        /**
         * An order starts UNPAID; only markPaid changes status or modifyTime.
         */
        String orderNumber, status = "UNPAID", createTime, modifyTime, iapProductId;
        int payType;
        Device device;
        Pack pack;
    }

    /** A refused call: HTTP code and the ApiError it answers. */
    private static final class Refused extends Exception {
        final int code;
        final ApiError error;

        Refused(int code, ApiError error) {
            super(error.description());
            this.code = code;
            this.error = error;
        }
    }

    private BackendServer() {
        // Packs 101 and 102 answer subscriptions for category 2, playType 0 in USD; pack 201 is
        // playType 2 in CNY and has no iapProductId.
        addPack(101, 2, 0, 60, "4.99", "6.99", "USD", "$", "60 minutes of calls", "CALL_60", "call_60");
        addPack(102, 2, 0, 300, "19.99", "24.99", "USD", "$", "300 minutes of calls", "CALL_300", "call_300");
        addPack(201, 2, 2, 60, "30.00", "40.00", "CNY", "¥", "60 minutes of calls", "CALL_60_CN", null);
    }

    /**
     * Starts on a free loopback port and points secret.baseUrl and secret.baseUrlEmergency at it.
     * The app and speech-cloud credentials it checks are the secret.* settings; any that are unset
     * get a fresh placeholder here, which the SecretProvider stand-in then answers.
     */
    public static BackendServer start() {
        BackendServer server = new BackendServer();
        try {
            // Port 0 lets the system choose a free port; a backlog of 0 takes the system default.
            server.http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        // Daemon threads, so a server a test forgets to stop does not keep the JVM running.
        server.executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "backend-stand-in");
            t.setDaemon(true);
            return t;
        });
        server.http.setExecutor(server.executor);
        // A single context for "/" receives every path; route then dispatches on the exact path.
        server.http.createContext("/", server::handle);
        server.http.start();
        // setIfAbsent lets credentials a test set beforehand win; hex(4) gives 8 hex characters
        // and hex(16) gives 32.
        setIfAbsent("secret.appId", "app-" + server.hex(4));
        setIfAbsent("secret.appSecret", server.hex(16));
        setIfAbsent("secret.dogAppId", "dog-" + server.hex(4));
        setIfAbsent("secret.dogAppSec", server.hex(16));
        // Unlike the credentials, both URLs are always overwritten, so the app talks to the server
        // started last.
        System.setProperty("secret.baseUrl", server.url());
        System.setProperty("secret.baseUrlEmergency", server.url());
        return server;
    }

    private static void setIfAbsent(String key, String value) {
        if (System.getProperty(key) == null) System.setProperty(key, value);
    }

    public String url() {
        // The trailing slash lets callers append paths such as pay/result/ directly.
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    public synchronized void stop() {
        // After the first call the executor is shut down, so further calls return here and stop is
        // idempotent.
        if (executor.isShutdown()) return;
        http.stop(0);
        executor.shutdownNow();
    }

    // ------------------------------------------------------------ settings a test or try may use

    /** Lifetime of the device, RTT and call tokens issued from now on. */
    public synchronized BackendServer setTokenTtlSeconds(long seconds) {
        // Tokens already issued keep the expiry they were given.
        tokenTtlSeconds = seconds;
        return this;
    }

    /** Channel given to devices at their next login. */
    public synchronized BackendServer setDefaultChannel(String channel) {
        defaultChannel = channel;
        return this;
    }

    /** Call quota of a logged-in device: seconds left, an end date (or null), or no limit. */
    public synchronized void setCallQuota(String sn, int remainingSeconds, Date expiration, boolean forever) {
        // The serial must have logged in first; otherwise d is null and this throws
        // NullPointerException.
        Device d = devicesBySn.get(sn);
        d.remainingCallTime = remainingSeconds;
        d.callExpiration = expiration;
        d.callForever = forever;
    }

    /**
     * The app version the update check offers to builds with a lower version_code; none until set.
     */
    public synchronized void setLatestVersion(int versionCode, String version, String url, String md5) {
        // The version string fills both version and descption, and id repeats versionCode; the md5
        // argument is sent as sign.
        latestVersion = mapOf("channel", "", "create_time", System.currentTimeMillis(), "descption", version,
                "id", versionCode, "package_name", "", "type", false, "url", url, "version", version,
                "version_code", versionCode, "sign", md5);
    }

    /** Marks an order paid, as only a test's own call may, and credits its minutes. */
    public synchronized void markPaid(String orderNumber) {
        // Already-paid orders are skipped, so minutes are credited once: paying an order for pack
        // 101 (quantity 60) adds 3600 seconds.
        for (Order o : orders) {
            if (o.orderNumber.equals(orderNumber) && !"PAID".equals(o.status)) {
                o.status = "PAID";
                o.modifyTime = iso(new Date());
                o.device.remainingCallTime += o.pack.quantity * 60;
            }
        }
    }

    /** Whether token is an unexpired token this server issued; the speech-cloud stand-in may ask. */
    public synchronized boolean isTokenValid(String token) {
        // Accepts a token of any kind, unlike bearer, which takes only device tokens; dog tokens
        // are never stored, so they answer false here.
        Token t = tokens.get(token);
        return t != null && System.currentTimeMillis() < t.expireAt;
    }

    public synchronized List<Map<String, Object>> successLogs() {
        // Copies, so callers can iterate without holding this server's lock.
        return new ArrayList<>(successLogs);
    }

    public synchronized List<Map<String, Object>> errorLogs() {
        return new ArrayList<>(errorLogs);
    }

    // ------------------------------------------------------------ HTTP

    private void handle(HttpExchange ex) throws IOException {
        int code = 200;
        Object answer;
        try {
            Map<String, String> p = new HashMap<>();
            // Query parameters go in first; form-body pairs parsed afterwards overwrite any query
            // value with the same key.
            parseForm(ex.getRequestURI().getRawQuery(), p);
            String body = read(ex.getRequestBody());
            String contentType = ex.getRequestHeaders().getFirst("Content-Type");
            JsonObject json = null;
            if (contentType != null && contentType.contains("json")) {
                // An empty JSON body becomes an empty object; a body that is not a JSON object
                // throws and ends as a 400.
                json = body.isEmpty() ? new JsonObject() : JsonParser.parseString(body).getAsJsonObject();
            } else {
                parseForm(body, p);
            }
            // Every route runs under this server's lock, the same one its public synchronized
            // methods take, so the maps and lists are never touched by two threads at once.
            synchronized (this) {
                answer = route(ex.getRequestMethod(), ex.getRequestURI().getPath(), p, json,
                        ex.getRequestHeaders().getFirst("Authorization"), ex.getRequestHeaders().getFirst("appId"));
            }
        } catch (Refused r) {
            code = r.code;
            answer = error(r.error);
        } catch (RuntimeException e) {
            code = 400;
            answer = error(ApiError.ILLEGAL_CLIENT_PARAMETERS);
        }
        byte[] out = gson.toJson(answer).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json;charset=utf-8");
        // The exact body length is sent; Gson always writes at least a few characters, so the
        // length is never 0.
        ex.sendResponseHeaders(code, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    private Object route(String method, String path, Map<String, String> p, JsonObject json,
                         String authorization, String appIdHeader) throws Refused {
        // Only /cloud-order/v1/orders and /cloud-device/call/logs look at the method; every other
        // path answers the same whatever it is.
        boolean get = "GET".equals(method);
        switch (path) {
            case "/cloud-device/device/login":
                return login(p);
            case "/cloud-device/device/getDeviceToken":
                return dogToken(p);
            case "/cloud-device/device/tokens":
                // The three token paths differ only in the kind, which also becomes the token's
                // prefix.
                return token("device", device(p));
            case "/cloud-device/device/rtt_tokens":
                return token("rtt", device(p));
            case "/cloud-device/device/call_tokens":
                return token("call", device(p));
            case "/cloud-device/call/info":
                return callInfo(device(p));
            case "/cloud-device/call/share":
                return share(device(p), p);
            case "/cloud-device/call/join":
                return join(device(p), p.get("roomNo"));
            case "/cloud-device/call/logs":
                // GET lists the logs; any other method uploads one.
                return get ? callLogs(device(p), p) : uploadCallLog(device(p), p);
            case "/cloud-resource-template/v1/subscriptions":
                return subscriptions(device(p), p);
            case "/cloud-resource-template/v1/engine-configs":
                // Engine configs are signed with the app id and app secret rather than a device's.
                checkAppSign(p);
                return engineConfigs(p);
            case "/cloud-order/v1/orders":
                if (get) return orderPage(device(p), p);
                if (json != null) {
                    // JSON values override query values of the same key; getAsString throws on a
                    // nested object or array, which ends as a 400.
                    for (String k : json.keySet()) p.put(k, json.get(k).getAsString());
                }
                return placeOrder(device(p), p);
            case "/cloud-order/v1/orders/google":
                return verifyGoogle(device(p), p);
            case "/cloud-device/interface/log/success":
            case "/cloud-device/interface/log/error":
                bearer(authorization, appIdHeader);
                // Gson turns the JSON into a map whose numbers become Double values.
                Map<String, Object> log = gson.fromJson(json == null ? new JsonObject() : json, Map.class);
                (path.endsWith("success") ? successLogs : errorLogs).add(log);
                return mapOf("code", 0, "msg", "ok");
            case "/cloud-resource-template/voice-package/package-templates/device":
                bearer(authorization, appIdHeader);
                return purchasablePacks();
            case "/cloud-resource-template/voice-package/packages":
                return userPacks(bearer(authorization, appIdHeader));
            case "/cloud-order/order/addOrder":
                return preOrder(bearer(authorization, appIdHeader), p);
            case "/cloud-order/order/getBill":
                return mapOf("data", ordersOf(bearer(authorization, appIdHeader), null, null));
            case "/cloud-order/order/PayPal/confirmPayment":
                // Only reports the stored status; payment still happens only through markPaid.
                Order o = order(bearer(authorization, appIdHeader), p.get("orderNumber"));
                return mapOf("orderNumber", o.orderNumber, "status", o.status);
            case "/cloud-device/device/overview":
                Device d = bearer(authorization, appIdHeader);
                int n = 0;
                // Counts devices whose last login gave the caller's phoneId; a caller logged in
                // without phoneId counts 0, and both fields report the same number.
                for (Device each : devicesBySn.values()) if (each.phoneId != null && each.phoneId.equals(d.phoneId)) n++;
                return mapOf("deviceCount", n, "activatedCount", n);
            case "/app/version/update":
                // A missing version_code counts as 0, so any version set is offered; a non-numeric
                // one throws and ends as a 400.
                boolean newer = latestVersion != null
                        && (int) latestVersion.get("version_code") > Integer.parseInt(p.getOrDefault("version_code", "0"));
                return mapOf("result", 0, "data", mapOf("code", 0, "data", newer ? latestVersion : null));
            default:
                // Unknown paths answer 404.
                throw new Refused(404, ApiError.ILLEGAL_CLIENT_PARAMETERS);
        }
    }

    // ------------------------------------------------------------ checks

    private static String md5(String s) {
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            // Two lower-case hex digits per byte, 32 characters for MD5; & 0xff keeps negative
            // bytes from being sign-extended.
            for (byte b : d) sb.append(String.format("%02x", b & 0xff));
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static boolean signOk(String id, String salt, String secret, String sign) {
        // For id "1001", salt "ab" and secret S the expected sign is md5("1001abS"); an empty salt
        // is refused and the match is case-sensitive, so upper-case hex fails.
        return id != null && salt != null && !salt.isEmpty() && sign != null && md5(id + salt + secret).equals(sign);
    }

    private static void checkAppSign(Map<String, String> p) throws Refused {
        // Read from the system property at each call, so changing secret.appId after start takes
        // effect at once; a wrong id answers INVALID_DEVICE, a wrong sign INVALID_SIGN.
        if (!System.getProperty("secret.appId").equals(p.get("appId"))) throw new Refused(401, ApiError.INVALID_DEVICE);
        if (!signOk(p.get("appId"), p.get("salt"), System.getProperty("secret.appSecret"), p.get("sign"))) {
            throw new Refused(401, ApiError.INVALID_SIGN);
        }
    }

    private Device device(Map<String, String> p) throws Refused {
        // An unknown deviceId answers INVALID_DEVICE; the sign is then checked against that
        // device's own secret.
        Device d = devicesById.get(p.get("deviceId"));
        if (d == null) throw new Refused(401, ApiError.INVALID_DEVICE);
        if (!signOk(d.deviceId, p.get("salt"), d.secret, p.get("sign"))) throw new Refused(401, ApiError.INVALID_SIGN);
        return d;
    }

    /** App calls: "Bearer " + an unexpired device token, and the app's id. */
    private Device bearer(String authorization, String appId) throws Refused {
        // The appId header must match as well; 7 is the length of "Bearer ".
        if (!System.getProperty("secret.appId").equals(appId) || authorization == null || !authorization.startsWith("Bearer ")) {
            throw new Refused(401, ApiError.INVALID_DEVICE);
        }
        Token t = tokens.get(authorization.substring(7));
        // rtt, call, rtc and rtm tokens are refused here even while unexpired.
        if (t == null || !"device".equals(t.kind) || System.currentTimeMillis() >= t.expireAt) {
            throw new Refused(401, ApiError.INVALID_DEVICE);
        }
        return t.device;
    }

    // ------------------------------------------------------------ devices and tokens

    private Object login(Map<String, String> p) {
        // deviceName serves as the serial; the checks run in order appId, sign, serial, and each
        // refusal still answers HTTP 200.
        String sn = p.get("deviceName");
        if (!System.getProperty("secret.appId").equals(p.get("appId"))) {
            return mapOf("errCode", ApiError.INVALID_DEVICE.name(), "errMsg", ApiError.INVALID_DEVICE.description());
        }
        if (!signOk(p.get("appId"), p.get("salt"), System.getProperty("secret.appSecret"), p.get("sign"))) {
            return mapOf("errCode", ApiError.INVALID_SIGN.name(), "errMsg", ApiError.INVALID_SIGN.description());
        }
        if (sn == null || sn.isEmpty()) {
            return mapOf("errCode", ApiError.ILLEGAL_CLIENT_PARAMETERS.name(), "errMsg", ApiError.ILLEGAL_CLIENT_PARAMETERS.description());
        }
        // A repeated login with a known serial keeps deviceId, secret and room number but takes
        // type and phoneId from this request and the current default channel.
        Device d = devicesBySn.get(sn);
        if (d == null) {
            d = new Device();
            d.sn = sn;
            d.deviceId = String.valueOf(nextDeviceId++);
            d.secret = hex(16);
            d.userId = "u" + d.deviceId;
            do {
                // Eight digits, 10000000 to 99999999, drawn again until unused.
                d.roomNo = String.valueOf(10000000 + random.nextInt(90000000));
            } while (rooms.containsKey(d.roomNo));
            rooms.put(d.roomNo, d);
            devicesBySn.put(sn, d);
            devicesById.put(d.deviceId, d);
        }
        d.type = p.get("type");
        d.phoneId = p.get("phoneId");
        d.channel = defaultChannel;
        // Success is marked by empty errCode and errMsg.
        Map<String, Object> m = mapOf("activatedTime", iso(d.activatedTime), "channel", d.channel,
                "deviceId", d.deviceId, "deviceSecret", d.secret, "errCode", "", "errMsg", "",
                "offlineExpirationDate", "", "offlineForever", true, "offlineStatus", "1",
                "onlineForever", true, "onlineStatus", 1, "status", d.status);
        return m;
    }

    private Object dogToken(Map<String, String> p) {
        // Compares pid and key directly with the dog credentials; no salt or md5 is involved.
        if (!System.getProperty("secret.dogAppId").equals(p.get("pid"))
                || !System.getProperty("secret.dogAppSec").equals(p.get("key"))) {
            return mapOf("errCode", ApiError.INVALID_DEVICE.name(), "errMsg", ApiError.INVALID_DEVICE.description());
        }
        // This token is not stored in tokens, so nothing here checks it later.
        return mapOf("token", hex(16), "expiresIn", tokenTtlSeconds);
    }

    private Object token(String kind, Device d) {
        Token t = new Token();
        t.kind = kind;
        t.device = d;
        // With the default 7200 s the token expires 7,200,000 ms from now.
        t.expireAt = System.currentTimeMillis() + tokenTtlSeconds * 1000;
        // For example "device-" followed by 32 hex characters.
        String value = kind + "-" + hex(16);
        tokens.put(value, t);
        return mapOf("accessToken", value, "expiresIn", tokenTtlSeconds);
    }

    private String issue(String kind, Device d) {
        // Runs token and pulls the string back out of its answer map.
        return (String) ((Map<?, ?>) token(kind, d)).get("accessToken");
    }

    // ------------------------------------------------------------ calls and rooms

    private Object callInfo(Device d) {
        // Each call issues fresh rtc and rtm tokens; appId is "rtc-" followed by the app id.
        return mapOf("appId", "rtc-" + System.getProperty("secret.appId"), "userId", d.userId, "roomNo", d.roomNo,
                "rtcToken", issue("rtc", d), "rtmToken", issue("rtm", d),
                "remainingCallTime", d.remainingCallTime,
                "expirationDate", d.callExpiration == null ? null : iso(d.callExpiration),
                "callForever", d.callForever);
    }

    private Object share(Device d, Map<String, String> p) {
        // A room stays shared once shared; each share draws a new q.
        d.roomShared = true;
        d.roomIsVideo = Boolean.parseBoolean(p.get("isVideo"));
        d.roomLang = p.get("languageCode");
        d.roomTargetLang = p.get("targetLanguageCode");
        d.roomQ = hex(8);
        return mapOf("roomNo", d.roomNo, "q", d.roomQ);
    }

    private Object join(Device d, String roomNo) throws Refused {
        // Any logged-in device may join any shared room, its own included; the rtc token is issued
        // to the joiner, not to the owner.
        Device owner = roomNo == null ? null : rooms.get(roomNo);
        if (owner == null || !owner.roomShared) throw new Refused(404, ApiError.ILLEGAL_CLIENT_PARAMETERS);
        return mapOf("roomNo", roomNo, "rtcToken", issue("rtc", d));
    }

    private Object uploadCallLog(Device d, Map<String, String> p) {
        // Times are in milliseconds; start 1000 and end 8500 give 7 seconds by integer division,
        // and an end before the start gives 0.
        long start = Long.parseLong(p.get("startTime"));
        long end = Long.parseLong(p.get("endTime"));
        int duration = (int) Math.max(0, (end - start) / 1000);
        d.callLogs.add(mapOf("deviceCallId", p.get("deviceCallId"), "startTime", start, "endTime", end,
                "duration", duration, "status", Integer.parseInt(p.get("status"))));
        // Minutes are only used up when there is no forever flag and no end date still in the
        // future; the balance never goes below 0.
        boolean unlimited = d.callForever || (d.callExpiration != null && d.callExpiration.after(new Date()));
        if (!unlimited) d.remainingCallTime = Math.max(0, d.remainingCallTime - duration);
        return mapOf("code", 0, "msg", "ok", "remainingCallTime", d.remainingCallTime);
    }

    private Object callLogs(Device d, Map<String, String> p) {
        // Reverses a copy, so the stored log keeps its upload order.
        List<Map<String, Object>> newestFirst = new ArrayList<>(d.callLogs);
        Collections.reverse(newestFirst);
        return page(newestFirst, Integer.parseInt(p.get("pageIndex")), Integer.parseInt(p.get("pageSize")));
    }

    /**
     * pageIndex starts at 1: 5 records with pageSize 2 give pages 3, and page 3 holds only the
     * fifth; a page past the end gives empty records, and an index or size below 1 throws and ends
     * as a 400.
     */
    private static Map<String, Object> page(List<?> all, int pageIndex, int pageSize) {
        if (pageIndex < 1 || pageSize < 1) throw new IllegalArgumentException();
        int from = Math.min(all.size(), (pageIndex - 1) * pageSize);
        int to = Math.min(all.size(), from + pageSize);
        return mapOf("current", pageIndex, "size", pageSize, "total", all.size(),
                "pages", (all.size() + pageSize - 1) / pageSize, "records", new ArrayList<>(all.subList(from, to)),
                "orders", Collections.emptyList(), "searchCount", true);
    }

    // ------------------------------------------------------------ packages and orders

    private void addPack(long id, int category, int playType, int quantity, String realPrice, String suggestedPrice,
                         String currencyCode, String currencySymbol, String description, String sku, String iapProductId) {
        Pack k = new Pack();
        k.id = id;
        k.category = category;
        k.playType = playType;
        k.quantity = quantity;
        k.realPrice = realPrice;
        k.suggestedPrice = suggestedPrice;
        k.currencyCode = currencyCode;
        k.currencySymbol = currencySymbol;
        k.description = description;
        k.sku = sku;
        k.iapProductId = iapProductId;
        packs.add(k);
    }

    private Map<String, Object> packJson(Pack k) {
        // id is sent as a string; appId is read from the system property at call time.
        return mapOf("id", String.valueOf(k.id), "appId", System.getProperty("secret.appId"), "category", k.category,
                "playType", k.playType, "quantity", k.quantity, "realPrice", k.realPrice,
                "suggestedPrice", k.suggestedPrice, "currencyCode", k.currencyCode, "description", k.description,
                "sku", k.sku, "iapProductId", k.iapProductId, "free", false);
    }

    private Object subscriptions(Device d, Map<String, String> p) {
        // Both category and playType are required; category 2 with playType 0 lists packs 101 and
        // 102.
        int category = Integer.parseInt(p.get("category"));
        int playType = Integer.parseInt(p.get("playType"));
        List<Object> list = new ArrayList<>();
        for (Pack k : packs) if (k.category == category && k.playType == playType) list.add(packJson(k));
        return list;
    }

    private Object purchasablePacks() {
        List<Object> list = new ArrayList<>();
        for (Pack k : packs) {
            list.add(mapOf("id", String.valueOf(k.id), "name", k.description, "prices", Arrays.asList(
                    mapOf("language", "en", "currencySymbol", k.currencySymbol, "realPrice", k.realPrice))));
        }
        return mapOf("data", list);
    }

    private Object userPacks(Device d) {
        List<Object> list = new ArrayList<>();
        for (Order o : orders) {
            // One entry per paid order, so buying the same pack twice lists it twice.
            if (o.device == d && "PAID".equals(o.status)) {
                list.add(mapOf("id", String.valueOf(o.pack.id), "name", o.pack.description, "expirationDate", null));
            }
        }
        return mapOf("data", list);
    }

    private Order newOrder(Device d, String packId, int payType) throws Refused {
        Pack pack = null;
        // packId is compared with the id as text, so "101" matches pack 101; an unknown id answers
        // 400 INVALID_ORDER.
        for (Pack k : packs) if (String.valueOf(k.id).equals(packId)) pack = k;
        if (pack == null) throw new Refused(400, ApiError.INVALID_ORDER);
        Order o = new Order();
        o.id = nextOrderId++;
        // Fourteen digits of local time followed by the order id zero-padded to six digits, so
        // order 1 ends in "000001" and numbers stay unique.
        o.orderNumber = new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(new Date()) + String.format("%06d", o.id);
        o.payType = payType;
        o.device = d;
        o.pack = pack;
        // Only payType 11 carries the pack's iapProductId, which verifyGoogle requires.
        o.iapProductId = payType == 11 ? pack.iapProductId : null;
        o.createTime = o.modifyTime = iso(new Date());
        orders.add(o);
        return o;
    }

    private Object placeOrder(Device d, Map<String, String> p) throws Refused {
        Order o = newOrder(d, p.get("subscriptionId"), Integer.parseInt(p.get("payType")));
        String nonce = hex(8);
        // Seconds since the epoch; paySign below is md5(orderNumber + nonce + timestamp + app
        // secret).
        String timestamp = String.valueOf(System.currentTimeMillis() / 1000);
        return mapOf("orderNumber", o.orderNumber, "status", o.status, "iapProductId", o.iapProductId,
                "appId", System.getProperty("secret.appId"), "partnerId", "partner-" + d.deviceId,
                "prepayId", "prepay-" + o.orderNumber, "nonceStr", nonce, "timestamp", timestamp,
                "paySign", md5(o.orderNumber + nonce + timestamp + System.getProperty("secret.appSecret")),
                "currency", o.pack.currencyCode, "redirectUrl", url() + "pay/result/" + o.orderNumber);
    }

    private Object preOrder(Device d, Map<String, String> p) throws Refused {
        // WECHAT, ALIPAY and PAYPAL map case-insensitively to 1, 2 and 3; anything else must be a
        // number.
        int payType = "WECHAT".equalsIgnoreCase(p.get("payType")) ? 1 : "ALIPAY".equalsIgnoreCase(p.get("payType")) ? 2
                : "PAYPAL".equalsIgnoreCase(p.get("payType")) ? 3 : Integer.parseInt(p.get("payType"));
        Order o = newOrder(d, p.get("commodityTemplateId"), payType);
        String nonce = hex(8);
        String timestamp = String.valueOf(System.currentTimeMillis() / 1000);
        // Any payType other than 1 or 2 is labelled PAYPAL.
        String pkg = payType == 1 ? "WECHAT" : payType == 2 ? "ALIPAY" : "PAYPAL";
        return mapOf("data", mapOf("servicePay", mapOf("appid", System.getProperty("secret.appId"),
                "partnerid", "partner-" + d.deviceId, "prepayid", "prepay-" + o.orderNumber, "package", pkg,
                "noncestr", nonce, "timestamp", timestamp,
                "paySign", md5(o.orderNumber + nonce + timestamp + System.getProperty("secret.appSecret")),
                "money", o.pack.realPrice, "currency", o.pack.currencyCode, "order_number", o.orderNumber,
                "redirectUrl", url() + "pay/result/" + o.orderNumber)));
    }

    private Order order(Device d, String orderNumber) throws Refused {
        // Only the caller's own orders match; another device's order number answers 404.
        for (Order o : orders) if (o.device == d && o.orderNumber.equals(orderNumber)) return o;
        throw new Refused(404, ApiError.INVALID_ORDER);
    }

    /** No store is there to ask: a purchase counts only once its order has been marked paid. */
    private Object verifyGoogle(Device d, Map<String, String> p) throws Refused {
        Order o = order(d, p.get("orderNumber"));
        // 402 when the order has no in-app product, names another product, or is not yet paid.
        if (o.iapProductId == null || !o.iapProductId.equals(p.get("productId")) || !"PAID".equals(o.status)) {
            throw new Refused(402, ApiError.INVALID_ORDER);
        }
        return mapOf("orderNumber", o.orderNumber, "status", o.status);
    }

    private List<Object> ordersOf(Device d, Integer category, String status) {
        List<Object> list = new ArrayList<>();
        // Backwards for newest first; a null category or a null or empty status means no filter,
        // and status matches case-insensitively.
        for (int i = orders.size() - 1; i >= 0; i--) {
            Order o = orders.get(i);
            if (o.device != d || (category != null && o.pack.category != category)
                    || (status != null && !status.isEmpty() && !status.equalsIgnoreCase(o.status))) continue;
            list.add(mapOf("id", o.id, "orderNumber", o.orderNumber, "payType", o.payType, "status", o.status,
                    "deviceUserId", d.userId, "createTime", o.createTime, "modifyTime", o.modifyTime,
                    "deviceName", d.sn, "sku", o.pack.sku, "deviceId", Integer.parseInt(d.deviceId),
                    "category", o.pack.category, "value", Double.parseDouble(o.pack.realPrice),
                    "currencyCode", o.pack.currencyCode, "subscriptionId", o.pack.id));
        }
        return list;
    }

    private Object orderPage(Device d, Map<String, String> p) {
        return page(ordersOf(d, Integer.parseInt(p.get("category")), p.get("status")),
                Integer.parseInt(p.get("pageIndex")), Integer.parseInt(p.get("pageSize")));
    }

    // ------------------------------------------------------------ engine configuration

    private Object engineConfigs(Map<String, String> p) {
        // speech.cloud.address, when set, replaces the default interface address for every engine.
        String address = System.getProperty("speech.cloud.address", "127.0.0.1:18081");
        List<Object> list = new ArrayList<>();
        for (String code : ENGINE_CODES) {
            list.add(mapOf("code", code, "app_id", System.getProperty("secret.appId"),
                    "app_secret", md5(code + System.getProperty("secret.appSecret")),
                    "interface_url", address, "key", "", "state", 1));
        }
        // versionCode is echoed back and is required; a missing one ends as a 400.
        return mapOf("data", mapOf("versionCode", Integer.parseInt(p.get("versionCode")), "list", list));
    }

    // ------------------------------------------------------------ helpers

    private static Map<String, Object> error(ApiError e) {
        return mapOf("errCode", e.name(), "errMsg", e.description());
    }

    private static Map<String, Object> mapOf(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        // Keys at even positions, values after them; LinkedHashMap keeps the written order in the
        // JSON and allows null values, and an odd argument count throws
        // ArrayIndexOutOfBoundsException.
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    private static String iso(Date d) {
        // A fresh formatter per call, so no SimpleDateFormat, which is not thread-safe, is shared;
        // times are UTC with a literal Z.
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
        f.setTimeZone(TimeZone.getTimeZone("UTC"));
        return f.format(d);
    }

    private String hex(int bytes) {
        // hex(n) returns 2n lower-case hex characters.
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) sb.append(String.format("%02x", x & 0xff));
        return sb.toString();
    }

    private static void parseForm(String s, Map<String, String> into) {
        if (s == null || s.isEmpty()) return;
        for (String pair : s.split("&")) {
            int i = pair.indexOf('=');
            // Skips pairs with no '=' or an empty name; "a=" gives an empty value, and a later
            // duplicate name overwrites an earlier one.
            if (i <= 0) continue;
            // Both parts are percent-decoded as UTF-8, and '+' becomes a space.
            into.put(URLDecoder.decode(pair.substring(0, i), StandardCharsets.UTF_8),
                    URLDecoder.decode(pair.substring(i + 1), StandardCharsets.UTF_8));
        }
    }

    private static String read(InputStream in) throws IOException {
        // Reads the whole body into memory before decoding it as UTF-8.
        return new String(in.readAllBytes(), StandardCharsets.UTF_8);
    }
}
