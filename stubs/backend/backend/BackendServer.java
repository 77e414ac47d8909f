package backend;

import com.alveren.self_diagnosis.http.HttpResponseHandler;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.GeneralSecurityException;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;
import javax.imageio.ImageIO;

import static java.nio.charset.StandardCharsets.UTF_8;

/**
 * Stands for the app's own backend server, which can't be had: a small working replacement on a
 * loopback port. The app posts forms (UTF-8, with mac_id) to BASE_URL + route; a 2xx reply is
 * {"msg": Base64(AES/ECB/PKCS5(json))} under HttpResponseHandler.APP_SECURE_KEY, the json being
 * {"meta":{"code","message"},"data"}; an error status carries plain {"meta":{"message"}}. The session
 * is the JSESSIONID cookie. Fixed data comes from stubs/backend/seed.json (relative to the working
 * directory); users and sessions live in memory.
 *
 * A route is one method taking a Call, registered in the constructor with route(...). A route
 * ending in "/" takes every path under it (Call.rest is the remainder).
 */
public class BackendServer {

    interface Route {
        void handle(Call c) throws Exception;
    }

    static final String SEED_FILE = "stubs/backend/seed.json";
    static final String SESSION_COOKIE = "JSESSIONID";

    final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    final Map<String, Route> routes = new HashMap<>();
    final Seed seed;
    final Map<Integer, User> users = new LinkedHashMap<>();
    final Map<String, Integer> sessions = new HashMap<>();
    final byte[] placeholderPng;
    final Collected collected;
    final Set<String> failing = new HashSet<>();
    private HttpServer server;

    BackendServer(Seed seed) throws IOException {
        this.seed = seed;
        seed.version.versionCode = System.getProperty("backend.versionCode", seed.version.versionCode);
        BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < 64; y++) {
            for (int x = 0; x < 64; x++) {
                img.setRGB(x, y, 0x00abda);
            }
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(img, "png", png);
        placeholderPng = png.toByteArray();

        route("popupadvert/find", this::popupAdvert);
        route("advert/find", this::adverts);
        route("advert/page/", this::advertPage);
        route("app/getVersion", this::version);
        route("app/downFile/originals", this::download);
        route("images/", c -> c.send(200, "image/png", placeholderPng));
        route("user/basicInfo", this::basicInfo);
        route("user/fetchDuiba", this::fetchDuiba);
        route("duiba/mall", this::mall);
        route("user/credits/share", this::shareCredits);
        collected = new Collected(this);
        new Accounts(this);
        new Diagnosis(this);
        new Medicines(this);
        new News(this);
        new Credits(this);
        new Personal(this);
    }

    /** Reads the seed and serves on a free port of 127.0.0.1. */
    public static BackendServer start() {
        try (Reader r = Files.newBufferedReader(Paths.get(SEED_FILE), UTF_8)) {
            BackendServer b = new BackendServer(new Gson().fromJson(r, Seed.class));
            b.server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            b.server.createContext("/", b::dispatch);
            b.server.start();
            return b;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** The base URL the app's HttpRequest.BASE_URL should be, ending in "/". */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    public Seed seed() {
        return seed;
    }

    /** What app/getVersion reports from now on (also set at start by -Dbackend.versionCode=N). */
    public synchronized void setVersion(String versionCode, String flag) {
        seed.version.versionCode = versionCode;
        seed.version.flag = flag;
    }

    /** The next call to this path (e.g. "news/find") fails with a server error, as a server that fails once. */
    public synchronized void failNext(String path) {
        failing.add(path);
    }

    public synchronized User addUser(String phone, String password) {
        User u = new User(users.size() + 1, phone, password);
        users.put(u.id, u);
        return u;
    }

    public synchronized User findUser(String phone) {
        for (User u : users.values()) {
            if (u.phone.equals(phone)) {
                return u;
            }
        }
        return null;
    }

    // ---- routes ----

    void popupAdvert(Call c) {
        Seed.Advert ad = seed.popupAdvert;
        if (ad == null) {
            c.reply(201, "暂无广告", null);
            return;
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("image", abs(ad.image));
        data.put("url", abs(ad.url));
        c.reply(200, "成功", data);
    }

    void adverts(Call c) {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Seed.Advert ad : seed.adverts) {
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("id", ad.id);
            row.put("title", ad.title);
            row.put("image", abs(ad.image));
            row.put("context", abs(ad.context));
            rows.add(row);
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("total", rows.size());
        data.put("rows", rows);
        c.reply(200, "成功", data);
    }

    /** The page an advert opens; its links are the words the app's advert WebView catches. */
    void advertPage(Call c) {
        for (Seed.Advert ad : seed.adverts) {
            if (String.valueOf(ad.id).equals(c.rest)) {
                StringBuilder links = new StringBuilder();
                for (Seed.Link l : ad.links) {
                    links.append("<p><a href=\"").append(esc(l.href)).append("\">").append(esc(l.text)).append("</a></p>");
                }
                c.html("<h3>" + esc(ad.title) + "</h3><img src=\"" + esc(abs(ad.image)) + "\" width=\"100%\"><p>"
                        + esc(ad.text) + "</p>" + links, ad.title);
                return;
            }
        }
        c.fail(404, "没有这个广告");
    }

    void version(Call c) {
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("versionCode", seed.version.versionCode);
        data.put("flag", seed.version.flag);
        data.put("version_no", seed.version.version_no);
        c.reply(200, "成功", data);
    }

    void download(Call c) {
        c.send(200, "application/vnd.android.package-archive",
                ("placeholder apk, version " + seed.version.version_no + "\n").getBytes(UTF_8));
    }

    void basicInfo(Call c) {
        User u = c.user;
        if (u == null) {
            c.reply(400, "用户未登录", null);
            return;
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("id", String.valueOf(u.id));
        data.put("username", u.username);
        data.put("phone", u.phone);
        data.put("password_exist", u.password.isEmpty() ? "0" : "1");
        data.put("inviteCode", u.inviteCode);
        data.put("inviteMsg", seed.inviteMsg);
        data.put("image", u.image.isEmpty() ? "" : abs(u.image));
        c.reply(200, "成功", data);
    }

    /**
     * The app reads data before the code, so data is always there. A guest gets the mall as "not_login";
     * redirect (the mall page a login came from) comes back as that page for this user.
     */
    void fetchDuiba(Call c) {
        String page = c.param("redirect").startsWith(url() + "duiba/mall") ? c.param("redirect") : url() + "duiba/mall?uid=";
        c.reply(200, "成功", page.replaceFirst("uid=[^&]*", "uid=" + (c.user == null ? "not_login" : c.user.id)));
    }

    /**
     * The credits mall (a third-party store in the real app): who is shopping and their gold, the items
     * (their pages are in Credits) and the store's share and refresh actions; a guest is asked to log in.
     */
    void mall(Call c) {
        StringBuilder items = new StringBuilder("<ul>");
        for (Seed.MallItem i : seed.mallItems) {
            items.append("<li><a href=\"").append(url()).append("duiba/mall/item?uid=").append(esc(c.param("uid"))).append("&id=")
                    .append(i.id).append("\">").append(esc(i.name)).append("</a> ").append(i.credits).append(" 金币</li>");
        }
        items.append("</ul><p><a href=\"credits://share?url=").append(URLEncoder.encode(url() + "duiba/mall?uid=not_login", UTF_8))
                .append("&icon=").append(URLEncoder.encode(abs(seed.mallItems.get(0).image), UTF_8)).append("&title=")
                .append(URLEncoder.encode("金币商城", UTF_8)).append("&subtitle=").append(URLEncoder.encode("签到走路赚金币，金币兑换好礼", UTF_8))
                .append("\">分享商城</a></p>");
        if ("not_login".equals(c.param("uid"))) {
            c.html("<h3>金币商城</h3><p>登录后查看你的金币</p><p><a href=\"credits://login\">登录</a></p>" + items, "金币商城");
            return;
        }
        User u = users.get(Integer.parseInt(c.param("uid")));
        if (u == null) {
            c.fail(404, "没有这个用户");
            return;
        }
        c.html("<h3>金币商城</h3><p>" + esc(u.username) + "，你有 <b class=\"credits\">" + u.credits + "</b> 金币</p>"
                + "<p><a href=\"credits://refresh?credits=" + u.credits + "\">刷新金币</a></p>" + items, "金币商城");
    }

    void shareCredits(Call c) {
        if (c.user == null) {
            c.reply(400, "用户未登录", null);
        } else if (c.user.firstToday("share")) {
            c.user.addCredits(seed.credits.share, "分享");
            c.reply(200, "分享成功，获得" + seed.credits.share + "金币", null);
        } else {
            c.reply(201, "今天已经领过分享金币了", null);
        }
    }

    // ---- plumbing ----

    void route(String name, Route r) {
        routes.put(name, r);
    }

    /** Starts a session for u; the cookie goes out with this call's reply. */
    void openSession(Call c, User u) {
        String id = UUID.randomUUID().toString();
        sessions.put(id, u.id);
        c.user = u;
        c.ex.getResponseHeaders().add("Set-Cookie", SESSION_COOKIE + "=" + id + "; Path=/");
    }

    void closeSession(Call c) {
        sessions.remove(c.cookie(SESSION_COOKIE));
        c.user = null;
        c.ex.getResponseHeaders().add("Set-Cookie", SESSION_COOKIE + "=; Path=/; Max-Age=0");
    }

    /** A seed path made absolute on this server; full URLs stay as they are. */
    String abs(String path) {
        return path == null || path.startsWith("http") ? path : url() + path;
    }

    static String esc(String s) {
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private void dispatch(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath().substring(1);
            String name = path;
            while (!routes.containsKey(name) && !name.isEmpty()) {
                int cut = name.lastIndexOf('/', name.length() - 2);
                name = cut < 0 ? "" : name.substring(0, cut + 1);
            }
            Call c = new Call(ex, path.substring(name.length()));
            synchronized (this) {
                Integer id = sessions.get(c.cookie(SESSION_COOKIE));
                c.user = id == null ? null : users.get(id);
                if (failing.remove(path)) {
                    c.fail(500, "服务器错误");
                } else if (routes.containsKey(name)) {
                    routes.get(name).handle(c);
                } else {
                    c.fail(404, "没有这个接口: " + path);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            byte[] body = ("{\"meta\":{\"message\":\"服务器错误\"}}").getBytes(UTF_8);
            ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            ex.sendResponseHeaders(500, body.length);
            ex.getResponseBody().write(body);
        } finally {
            ex.close();
        }
    }

    /** One request: its form fields (query and body), its session user, and the ways to answer. */
    class Call {
        final HttpExchange ex;
        final String rest;
        final Map<String, String> form = new HashMap<>();
        User user;

        Call(HttpExchange ex, String rest) throws IOException {
            this.ex = ex;
            this.rest = rest;
            parse(ex.getRequestURI().getRawQuery());
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
                parse(new String(ex.getRequestBody().readAllBytes(), UTF_8));
            }
        }

        private void parse(String s) {
            if (s == null || s.isEmpty()) {
                return;
            }
            for (String pair : s.split("&")) {
                int eq = pair.indexOf('=');
                String k = eq < 0 ? pair : pair.substring(0, eq);
                String v = eq < 0 ? "" : pair.substring(eq + 1);
                form.put(URLDecoder.decode(k, UTF_8), URLDecoder.decode(v, UTF_8));
            }
        }

        /** A form field, "" when absent. */
        String param(String name) {
            String v = form.get(name);
            return v == null ? "" : v;
        }

        String cookie(String name) {
            String all = ex.getRequestHeaders().getFirst("Cookie");
            if (all != null) {
                for (String part : all.split(";")) {
                    String[] kv = part.trim().split("=", 2);
                    if (kv[0].equals(name) && kv.length == 2) {
                        return kv[1];
                    }
                }
            }
            return null;
        }

        /** HTTP 200 with the encrypted envelope; data null leaves it out. */
        void reply(int code, String message, Object data) {
            Map<String, Object> meta = new LinkedHashMap<>();
            meta.put("code", code);
            meta.put("message", message);
            Map<String, Object> body = new LinkedHashMap<>();
            body.put("meta", meta);
            body.put("data", data);
            String msg;
            try {
                Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
                cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(HttpResponseHandler.APP_SECURE_KEY.getBytes(UTF_8), "AES"));
                msg = Base64.getEncoder().encodeToString(cipher.doFinal(gson.toJson(body).getBytes(UTF_8)));
            } catch (GeneralSecurityException e) {
                throw new IllegalStateException(e);
            }
            send(200, "application/json; charset=utf-8", gson.toJson(Map.of("msg", msg)).getBytes(UTF_8));
        }

        /** An error status with plain {"meta":{"message"}}. */
        void fail(int status, String message) {
            send(status, "application/json; charset=utf-8",
                    gson.toJson(Map.of("meta", Map.of("message", message))).getBytes(UTF_8));
        }

        void html(String body, String title) {
            send(200, "text/html; charset=utf-8", ("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + esc(title)
                    + "</title></head><body>" + body + "</body></html>").getBytes(UTF_8));
        }

        void send(int status, String type, byte[] body) {
            ex.getResponseHeaders().set("Content-Type", type);
            try {
                ex.sendResponseHeaders(status, body.length);
                ex.getResponseBody().write(body);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
    }
}
