package backend;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Health news, the disease library and first aid: news by type, sub-type and title, the news and
 * disease pages, the diseases of a department, first-aid likes (one per device and topic), hot
 * words, and collecting (per user, in memory).
 */
class News {

    private final BackendServer server;
    private final Seed seed;
    /** First-aid likes, as "topic id/device". */
    private final Set<String> aidLikes = new HashSet<>();
    /** Hot words and how often each was searched. */
    private final Map<String, Integer> hotWords = new LinkedHashMap<>();

    News(BackendServer server) {
        this.server = server;
        this.seed = server.seed;
        for (Seed.HotWord w : seed.hotWords) {
            hotWords.put(w.word, w.count);
        }
        server.route("news/getTypes", this::types);
        server.route("news/find", this::find);
        server.route("news/getInfo", this::info);
        server.route("news/fetchMore", this::fetchMore);
        server.route("news/findOne/", this::newsPage);
        server.route("moreinfo", this::moreInfoPage);
        server.route("disease.html", c -> diseasePage(c, true));
        server.route("diseaseShare.html", c -> diseasePage(c, false));
        server.route("firstaidShare.html", this::aidPage);
        server.route("condition/condition", this::conditions);
        server.route("aid/count", this::aidCount);
        server.route("aid/praise", this::aidPraise);
        server.route("aid/collection", this::aidCollection);
        server.route("hotWord/get", this::hotWordGet);
        server.route("hotWord/put", this::hotWordPut);
    }

    // ---- news ----

    void types(BackendServer.Call c) {
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("diseases", seed.newsTypes.diseases);
        data.put("lives", seed.newsTypes.lives);
        c.reply(200, "成功", data);
    }

    /** By type (a main type or a sub-type) and a part of the title, both optional. */
    void find(BackendServer.Call c) {
        String type = c.param("type");
        String title = c.param("title");
        List<Map<String, Object>> found = new ArrayList<>();
        for (Seed.NewsItem n : seed.news) {
            if ((type.isEmpty() || type.equals(n.type) || type.equals(n.sub)) && n.title.contains(title)) {
                Map<String, Object> row = new LinkedHashMap<>();
                row.put("id", String.valueOf(n.id));
                row.put("title", n.title);
                row.put("type_name", typeName(n));
                row.put("date", n.date);
                row.put("praise", String.valueOf(n.praise));
                row.put("collection", String.valueOf(n.collection + collectors("4", n.id)));
                row.put("picture", server.abs(n.picture));
                found.add(row);
            }
        }
        c.reply(200, "成功", Personal.page(c, found, 10));
    }

    void info(BackendServer.Call c) {
        Seed.NewsItem n = news(c.param("id"));
        if (n == null) {
            c.reply(201, "没有这条资讯", null);
            return;
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("collection", String.valueOf(n.collection + collectors("4", n.id)));
        data.put("praise", String.valueOf(n.praise));
        c.reply(200, "成功", data);
    }

    /** The news about a disease; refurl is the news id the app opens. */
    void fetchMore(BackendServer.Call c) {
        c.reply(200, "成功", Personal.page(c, related(c.param("condition_id")), 10));
    }

    private List<Map<String, Object>> related(String conditionId) {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Seed.NewsItem n : seed.news) {
            if (String.valueOf(n.condition).equals(conditionId)) {
                Map<String, Object> row = new LinkedHashMap<>();
                row.put("name", n.title);
                row.put("refurl", String.valueOf(n.id));
                rows.add(row);
            }
        }
        return rows;
    }


    void newsPage(BackendServer.Call c) {
        Seed.NewsItem n = news(c.rest);
        if (n == null) {
            c.fail(404, "没有这条资讯");
            return;
        }
        String body = "<h3>" + BackendServer.esc(n.title) + "</h3><p>" + BackendServer.esc(typeName(n)) + " " + n.date
                + "</p><img src=\"" + BackendServer.esc(server.abs(n.picture)) + "\" width=\"100%\"><p>"
                + BackendServer.esc(n.text) + "</p><p>点赞 " + n.praise + " 收藏 <span class=\"favorite-text\">"
                + (n.collection + collectors("4", n.id)) + "</span></p>";
        Seed.Condition d = condition(String.valueOf(n.condition));
        if (d != null) {
            body += "<p><a href=\"" + server.url() + "disease.html?id=" + d.id + "\">相关疾病：" + BackendServer.esc(d.name) + "</a></p>";
        }
        c.html(body, n.title);
    }

    /** What a "moreinfo" link shows outside the app: the news about the disease. */
    void moreInfoPage(BackendServer.Call c) {
        StringBuilder body = new StringBuilder("<h3>相关资讯</h3>");
        for (Map<String, Object> row : related(c.param("id"))) {
            body.append("<p><a href=\"").append(server.url()).append("news/findOne/").append(row.get("refurl")).append("\">")
                    .append(BackendServer.esc((String) row.get("name"))).append("</a></p>");
        }
        c.html(body.toString(), "相关资讯");
    }

    /** The disease page; the app's copy has the collect count and the "moreinfo" link. */
    void diseasePage(BackendServer.Call c, boolean inApp) {
        Seed.Condition d = condition(c.param("id"));
        if (d == null) {
            c.fail(404, "没有这个疾病");
            return;
        }
        String body = "<h3 class=\"disease_name\">" + BackendServer.esc(d.name) + "</h3><p class=\"disease_description\">"
                + BackendServer.esc(d.description) + "</p>";
        if (inApp) {
            body += "<p>收藏 <span class=\"favorite-text\">" + (d.collection + collectors("2", d.id)) + "</span></p><p><a href=\""
                    + server.url() + "moreinfo?id=" + d.id + "\">更多相关资讯</a></p>";
        }
        c.html(body, d.name);
    }

    void aidPage(BackendServer.Call c) {
        for (Seed.Aid a : seed.aids) {
            if (String.valueOf(a.id).equals(c.param("id"))) {
                c.html("<h3>" + BackendServer.esc(a.name) + "</h3><p>" + BackendServer.esc(a.summary) + "</p>", a.name);
                return;
            }
        }
        c.fail(404, "没有这个急救常识");
    }

    // ---- disease library ----

    void conditions(BackendServer.Call c) {
        List<Map<String, Object>> rows = new ArrayList<>();
        List<Integer> ids = seed.subjectConditions.get(c.param("subject_id"));
        for (int i = 0; ids != null && i < ids.size(); i++) {
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("condition_name", condition(String.valueOf(ids.get(i))).name);
            row.put("condition_id", String.valueOf(ids.get(i)));
            row.put("subject_id", c.param("subject_id"));
            rows.add(row);
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("rows", rows.isEmpty() ? null : rows);
        c.reply(200, rows.isEmpty() ? "没有数据" : "成功", data);
    }

    // ---- first aid ----

    /** Like counts in tb_aid order. */
    void aidCount(BackendServer.Call c) {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Seed.Aid a : seed.aids) {
            int likes = a.praise;
            for (String like : aidLikes) {
                likes += like.startsWith(a.id + "/") ? 1 : 0;
            }
            rows.add(Map.of("count", String.valueOf(likes)));
        }
        c.reply(200, "成功", Map.of("rows", rows));
    }

    /** One like per device (name) and topic. */
    void aidPraise(BackendServer.Call c) {
        if (aidLikes.add(c.param("id") + "/" + c.param("name"))) {
            c.reply(200, "点赞成功", null);
        } else {
            c.reply(201, "您已经赞过了", null);
        }
    }

    /** data "N" when not collected (or anonymous). */
    void aidCollection(BackendServer.Call c) {
        c.reply(200, "成功", server.collected.find(c.user, "3", c.param("id")) != null ? "Y" : "N");
    }

    void hotWordGet(BackendServer.Call c) {
        List<String> words = new ArrayList<>(hotWords.keySet());
        words.sort((a, b) -> hotWords.get(b) - hotWords.get(a));
        List<Map<String, Object>> rows = new ArrayList<>();
        for (String w : words.subList(0, Math.min(10, words.size()))) {
            rows.add(Map.of("word", w));
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("total", words.size());
        data.put("rows", rows);
        c.reply(200, "成功", data);
    }

    /** Counts a searched word. */
    void hotWordPut(BackendServer.Call c) {
        hotWords.merge(c.param("word"), 1, Integer::sum);
        c.reply(200, "成功", null);
    }

    // ---- per user ----


    // ---- helpers ----


    /** How many users collected an item. */
    private int collectors(String type, int id) {
        int n = 0;
        for (User u : server.users.values()) {
            n += server.collected.find(u, type, String.valueOf(id)) != null ? 1 : 0;
        }
        return n;
    }

    private Seed.NewsItem news(String id) {
        for (Seed.NewsItem n : seed.news) {
            if (String.valueOf(n.id).equals(id)) {
                return n;
            }
        }
        return null;
    }

    private Seed.Condition condition(String id) {
        for (Seed.Condition d : seed.conditions) {
            if (String.valueOf(d.id).equals(id)) {
                return d;
            }
        }
        return null;
    }

    private String typeName(Seed.NewsItem n) {
        List<Seed.NewsType> all = new ArrayList<>(seed.newsTypes.diseases);
        all.addAll(seed.newsTypes.lives);
        all.addAll(seed.newsTypes.types);
        for (Seed.NewsType t : all) {
            if (t.id.equals(n.sub.isEmpty() ? n.type : n.sub)) {
                return t.name;
            }
        }
        return "";
    }
}
