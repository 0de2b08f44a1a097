package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

/**
 * Stand-in for the app's backend (the real one can't be had): a small HTTP server on 127.0.0.1 for
 * the tests and for local runs. It is not the real service. It answers the app's /api/... and
 * /chat/... requests from an in-memory state loaded from a plain data file (system property
 * "stub.data", default stubs/data/landlord.json), and serves placeholder images and a placeholder
 * APK. Every answer is the envelope {status, code, msg, info} with strings, computed from the state
 * and the request. Run it alone with: java -Dstub.port=8080 stubserver.StubServer
 */
public class StubServer {

    static final String DEFAULT_DATA = "stubs/data/landlord.json";

    private final HttpServer http;
    private final ExecutorService pool;
    private String dataFile;
    /** Started without a file: reset() reads the "stub.data" setting again. */
    private final boolean fromSetting;
    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final Map<String, Route> routes = new HashMap<>();
    private final Set<String> open = new HashSet<>();
    private final Map<String, byte[]> images = new HashMap<>();
    final Random random = new Random();

    Data data;
    /** access_token -> user_sn, "" while the token is bound to nobody. */
    private final Map<String, String> sessions = new HashMap<>();
    /** "country_code mobile use_case" -> code sent, and the ones verified. */
    private final Map<String, String> smsSent = new HashMap<>();
    private final Map<String, String> smsVerified = new HashMap<>();
    /** mobile -> last code sent there. */
    private final Map<String, String> lastSms = new HashMap<>();

    /** One endpoint: returns the info of a success envelope (or an Ok with its msg), or throws Fail. */
    interface Route {
        Object handle(Request r);
    }

    /** A parsed request: query and form parameters, and the session's user when there is one. */
    static class Request {
        final Map<String, String> params = new HashMap<>();
        String token;
        Data.User user;

        String get(String name) {
            String v = params.get(name);
            return v == null ? "" : v.trim();
        }

        int getInt(String name, int def) {
            try {
                return Integer.parseInt(get(name));
            } catch (NumberFormatException e) {
                return def;
            }
        }
    }

    /** A success with its own message. */
    static class Ok {
        final String msg;
        final Object info;

        Ok(String msg, Object info) {
            this.msg = msg;
            this.info = info;
        }
    }

    /** A failure envelope: status "0" with this code and message. */
    static class Fail extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final String code;

        Fail(String code, String msg) {
            super(msg);
            this.code = code;
        }

        Fail(String msg) {
            this("1000", msg);
        }
    }

    private StubServer(int port, String dataFile) throws IOException {
        this.fromSetting = dataFile == null;
        this.dataFile = fromSetting ? System.getProperty("stub.data", DEFAULT_DATA) : dataFile;
        this.data = Data.load(this.dataFile);
        http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stub-server");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(pool);
        http.createContext("/", this::serve);
        routes();
        new Api(this).routes();
        new Chat(this).routes();
    }

    /** Starts a stand-in on 127.0.0.1 (port 0 = a free port) with the data file (null = stub.data). */
    public static StubServer start(int port, String dataFile) {
        try {
            StubServer s = new StubServer(port, dataFile);
            s.http.start();
            return s;
        } catch (IOException e) {
            throw new IllegalStateException("cannot start the stub server on port " + port, e);
        }
    }

    /** "http://127.0.0.1:port/", the root the app's Benum.host should be. */
    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    /** Reloads the starting data (re-reading "stub.data" if started without a file): fresh state, no sessions, no SMS codes. */
    public synchronized void reset() {
        if (fromSetting) {
            dataFile = System.getProperty("stub.data", DEFAULT_DATA);
        }
        data = Data.load(dataFile);
        sessions.clear();
        smsSent.clear();
        smsVerified.clear();
        lastSms.clear();
    }

    /** The code the SMS stand-in last "sent" to that mobile number (any country code), or null. */
    public synchronized String lastSmsCode(String mobile) {
        return lastSms.get(mobile);
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    public static void main(String[] args) {
        int port = Integer.parseInt(System.getProperty("stub.port", "8080"));
        StubServer s = start(port, null);
        System.out.println("Stub server at " + s.url() + " (data " + s.dataFile + ")");
    }

    void route(String path, boolean needsSession, Route route) {
        routes.put(path, route);
        if (!needsSession) {
            open.add(path);
        }
    }

    // ---------------------------------------------------------------- HTTP

    private void serve(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            if (path.startsWith("/img/")) {
                send(ex, 200, "image/png", image(path));
            } else if (path.startsWith("/download/")) {
                send(ex, 200, "application/vnd.android.package-archive", apk());
            } else {
                Route route = routes.get(path);
                if (route == null) {
                    send(ex, 404, "application/json;charset=utf-8",
                            gson.toJson(envelope("0", "404", "接口不存在", new LinkedHashMap<>())).getBytes(StandardCharsets.UTF_8));
                    return;
                }
                Request r = parse(ex);
                String body;
                synchronized (this) {
                    body = gson.toJson(answer(path, route, r));
                }
                send(ex, 200, "application/json;charset=utf-8", body.getBytes(StandardCharsets.UTF_8));
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    /** The failure for a missing, unknown or logged-out session. */
    private static Fail expired() {
        return new Fail("1001", "登录已失效，请重新登录");
    }

    /** Login and logout need a token that token/get handed out, bound to a user or not. */
    private void requireToken(Request r) {
        if (r.token == null || !sessions.containsKey(r.token)) {
            throw expired();
        }
    }

    private Map<String, Object> answer(String path, Route route, Request r) {
        try {
            String bound = sessions.get(r.token);
            if (bound != null && !bound.isEmpty()) {
                r.user = data.user(bound);
            }
            if (!open.contains(path) && r.user == null) {
                throw expired();
            }
            Object result = route.handle(r);
            if (result instanceof Ok) {
                return envelope("1", "0", ((Ok) result).msg, ((Ok) result).info);
            }
            return envelope("1", "0", "成功", result);
        } catch (Fail f) {
            return envelope("0", f.code, f.getMessage(), new LinkedHashMap<>());
        }
    }

    private static Map<String, Object> envelope(String status, String code, String msg, Object info) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("status", status);
        m.put("code", code);
        m.put("msg", msg);
        m.put("info", info == null ? new LinkedHashMap<>() : info);
        return m;
    }

    private static Request parse(HttpExchange ex) throws IOException {
        Request r = new Request();
        form(ex.getRequestURI().getRawQuery(), r.params);
        InputStream in = ex.getRequestBody();
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) {
            body.write(buf, 0, n);
        }
        form(new String(body.toByteArray(), StandardCharsets.UTF_8), r.params);
        r.token = r.params.get("access_token");
        return r;
    }

    private static void form(String s, Map<String, String> into) throws UnsupportedEncodingException {
        if (s == null || s.isEmpty()) {
            return;
        }
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            String v = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
            into.put(k, v);
        }
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    /** A placeholder picture for any image path: a gradient whose colours come from the path. */
    private synchronized byte[] image(String path) {
        byte[] png = images.get(path);
        if (png == null) {
            int h = path.replaceAll("_\\d+x\\d+\\.\\w+$", "").hashCode();
            png = png(160, 120, 0x406080 ^ (h & 0x3f3f3f), 0xe0c090 ^ ((h >> 8) & 0x1f1f1f));
            images.put(path, png);
        }
        return png;
    }

    private static byte[] png(int w, int h, int from, int to) {
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        for (int y = 0; y < h; y++) {
            raw.write(0);
            for (int x = 0; x < w; x++) {
                int t = (x + y) * 255 / (w + h);
                for (int shift = 16; shift >= 0; shift -= 8) {
                    int a = (from >> shift) & 0xff;
                    int b = (to >> shift) & 0xff;
                    raw.write(a + (b - a) * t / 255);
                }
            }
        }
        Deflater deflater = new Deflater();
        deflater.setInput(raw.toByteArray());
        deflater.finish();
        ByteArrayOutputStream z = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        while (!deflater.finished()) {
            z.write(buf, 0, deflater.deflate(buf));
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'}, 0, 8);
        byte[] ihdr = {0, 0, (byte) (w >> 8), (byte) w, 0, 0, (byte) (h >> 8), (byte) h, 8, 2, 0, 0, 0};
        chunk(out, "IHDR", ihdr);
        chunk(out, "IDAT", z.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] body) {
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        int n = body.length;
        out.write(new byte[]{(byte) (n >> 24), (byte) (n >> 16), (byte) (n >> 8), (byte) n}, 0, 4);
        out.write(t, 0, 4);
        out.write(body, 0, n);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(body);
        long c = crc.getValue();
        out.write(new byte[]{(byte) (c >> 24), (byte) (c >> 16), (byte) (c >> 8), (byte) c}, 0, 4);
    }

    /** The placeholder APK: 64 KiB of filler bytes, not an installable package. */
    private static byte[] apk() {
        byte[] line = "syrorio stand-in apk placeholder\n".getBytes(StandardCharsets.US_ASCII);
        byte[] b = new byte[64 * 1024];
        for (int i = 0; i < b.length; i++) {
            b[i] = line[i % line.length];
        }
        return b;
    }

    // ---------------------------------------------------------------- helpers for the endpoints

    /** Absolute URL for a path the stand-in serves itself ("img/..", "download/.."). */
    String abs(String path) {
        if (path == null || path.startsWith("http://") || path.startsWith("https://")) {
            return path;
        }
        return url() + (path.startsWith("/") ? path.substring(1) : path);
    }

    /** An ordered JSON object from key, value pairs. */
    static Map<String, Object> obj(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            m.put((String) kv[i], kv[i + 1]);
        }
        return m;
    }

    /** Hundredths as yuan with two decimals: 12850 -> "128.50". */
    static String yuan(long hundredths) {
        return BigDecimal.valueOf(hundredths, 2).toPlainString();
    }

    /**
     * One page of a list, by current_page (default 1) and page_size (default def), with the
     * totals as strings: {total_num, total_page, list}.
     */
    static Map<String, Object> paged(List<?> all, Request r, int def) {
        int size = r.getInt("page_size", def);
        if (size <= 0) {
            size = def;
        }
        int page = Math.max(1, r.getInt("current_page", 1));
        int from = (int) Math.min((long) (page - 1) * size, all.size());
        int to = Math.min(from + size, all.size());
        return obj("total_num", String.valueOf(all.size()),
                "total_page", String.valueOf((all.size() + size - 1) / size),
                "list", new ArrayList<Object>(all.subList(from, to)));
    }

    static String code(String countryCode) {
        if (countryCode == null || countryCode.trim().isEmpty()) {
            return "+86";
        }
        String c = countryCode.trim();
        return c.startsWith("+") ? c : "+" + c;
    }

    // ---------------------------------------------------------------- session, account, SMS

    private void routes() {
        route("/api/app/version", false, r -> {
            Data.Version v = data.app_version;
            return obj("version_code", v.version_code,
                    "version_code_required", v.version_code_required,
                    "version_name", v.version_name,
                    "description", v.description,
                    "downloadUrl", abs(v.downloadUrl),
                    "updateDate", String.valueOf(v.updateTime));
        });
        route("/api/token/get", false, r -> {
            StringBuilder t = new StringBuilder();
            while (t.length() < 32) {
                t.append(Integer.toHexString(random.nextInt(16)));
            }
            sessions.put(t.toString(), "");
            return obj("access_token", t.toString());
        });
        route("/api/service/tel", false, r -> obj("tel", data.service_tel));
        route("/api/area/list", false, r -> paged(data.area_codes, r, 10));
        route("/api/user/login", false, this::login);
        route("/api/user/logout", false, r -> {
            requireToken(r);
            sessions.put(r.token, "");
            return new Ok("已退出登录", obj());
        });
        route("/api/user/info", true, r -> obj("user_sn", r.user.user_sn,
                "user_name", r.user.user_name,
                "phone", r.user.phone,
                "country_code", r.user.country_code,
                "email", r.user.email,
                "sex", r.user.sex,
                "avatar", r.user.avatar,
                "create_time", String.valueOf(r.user.createTime)));
        route("/api/sms/send", false, this::sendSms);
        route("/api/sms/verify", false, r -> {
            String key = smsKey(r.get("country_code"), r.get("mobile"), r.get("use_case"));
            String sent = smsSent.get(key);
            if (sent == null || !sent.equals(r.get("sms_code"))) {
                throw new Fail("验证码错误");
            }
            smsVerified.put(key, sent);
            return new Ok("验证成功", obj());
        });
        route("/api/user/register", false, this::register);
        route("/api/user/forgetpwd", false, r -> {
            String cc = code(r.get("country_code"));
            String key = smsKey(cc, r.get("mobile"), r.get("use_case").isEmpty() ? "30" : r.get("use_case"));
            if (!smsVerified.containsKey(key)) {
                throw new Fail("请先完成短信验证");
            }
            Data.User u = byPhone(cc, r.get("mobile"));
            if (u == null) {
                throw new Fail("该手机号未注册");
            }
            if (r.get("password").isEmpty()) {
                throw new Fail("请输入密码");
            }
            u.password = r.get("password");
            smsVerified.remove(key);
            return new Ok("密码修改成功，请重新登录", obj());
        });
    }

    private Object login(Request r) {
        requireToken(r);
        String account = r.get("phone");
        Data.User u = null;
        if (account.contains("@")) {
            for (Data.User x : data.users) {
                if (account.equalsIgnoreCase(x.email)) {
                    u = x;
                }
            }
        } else {
            u = byPhone(code(r.get("country_code")), account);
        }
        if (u == null || !u.password.equals(r.get("password"))) {
            throw new Fail("账号或密码错误");
        }
        sessions.put(r.token, u.user_sn);
        String name = u.user_name == null ? "" : u.user_name;
        return new Ok("登录成功", obj("user_sn", u.user_sn,
                "phone", u.phone,
                "email", u.email,
                "family_name", name.isEmpty() ? "" : name.substring(0, 1),
                "last_name", name.isEmpty() ? "" : name.substring(1),
                "sex", u.sex,
                "avatar", u.avatar,
                "status", "1"));
    }

    private Object sendSms(Request r) {
        String cc = code(r.get("country_code"));
        String mobile = r.get("mobile");
        String useCase = r.get("use_case");
        if (mobile.isEmpty()) {
            throw new Fail("请输入手机号");
        }
        boolean exists = byPhone(cc, mobile) != null;
        if ("10".equals(useCase) && exists) {
            throw new Fail("1512", "该手机号已注册，请直接登录");
        }
        if ("30".equals(useCase) && !exists) {
            throw new Fail("该手机号未注册");
        }
        String sms = String.format(Locale.ROOT, "%04d", random.nextInt(10000));
        smsSent.put(smsKey(cc, mobile, useCase), sms);
        lastSms.put(mobile, sms);
        System.out.println("[sms] " + cc + " " + mobile + " code " + sms);
        return new Ok("验证码已发送", obj());
    }

    private Object register(Request r) {
        String mobile = r.get("mobile").isEmpty() ? r.get("phone") : r.get("mobile");
        // The register request has no country code: it comes from the verified SMS record.
        String key = null;
        for (String k : smsVerified.keySet()) {
            String[] p = k.split(" ");
            if (p[1].equals(mobile) && p[2].equals("10")) {
                key = k;
            }
        }
        if (key == null || !smsVerified.get(key).equals(r.get("sms_code"))) {
            throw new Fail("验证码错误，请重新验证");
        }
        String cc = key.split(" ")[0];
        if (byPhone(cc, mobile) != null) {
            throw new Fail("1512", "该手机号已注册，请直接登录");
        }
        if (r.get("password").isEmpty()) {
            throw new Fail("请输入密码");
        }
        int max = 10000;
        for (Data.User x : data.users) {
            try {
                max = Math.max(max, Integer.parseInt(x.user_sn.substring(1)));
            } catch (NumberFormatException ignored) {
                // user_sn not of the form U<number>
            }
        }
        Data.User u = new Data.User();
        u.user_sn = "U" + (max + 1);
        u.country_code = cc;
        u.phone = mobile;
        u.password = r.get("password");
        u.user_name = r.get("user_name");
        u.email = r.get("email");
        u.sex = "0";
        u.avatar = "syrorio";
        u.createTime = System.currentTimeMillis() / 1000;
        data.users.add(u);
        smsVerified.remove(key);
        return new Ok("注册成功", obj("user_sn", u.user_sn));
    }

    private Data.User byPhone(String cc, String phone) {
        for (Data.User u : data.users) {
            if (code(u.country_code).equals(cc) && u.phone.equals(phone)) {
                return u;
            }
        }
        return null;
    }

    private static String smsKey(String cc, String mobile, String useCase) {
        return code(cc) + " " + mobile + " " + useCase;
    }
}
