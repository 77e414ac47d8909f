package backend;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The stand-in's collections, kept on each user (User.collections): what the detail screens of
 * every area collect (type "1" medicine, "2" disease, "3" first aid, "4" news), whether an item is
 * collected, and the lists of My collections.
 */
class Collected {

    /** news/checkCollect names a type in words; user/collection and user/collectionFind by code. */
    static final Map<String, String> TYPE_CODES = Map.of("medicine", "1", "disease", "2", "news", "4");

    private final BackendServer server;

    Collected(BackendServer server) {
        this.server = server;
        server.route("news/checkCollect", this::checkCollect);
        server.route("user/collection", this::collect);
        server.route("user/collectionFind", this::collections);
    }

    void checkCollect(BackendServer.Call c) {
        String type = TYPE_CODES.getOrDefault(c.param("type"), c.param("type"));
        c.reply(200, find(c.user, type, c.param("id")) != null ? "已收藏" : "未收藏", null);
    }

    void collect(BackendServer.Call c) {
        if (Personal.anonymous(c)) {
            return;
        }
        String type = c.param("type");
        if (!List.of("1", "2", "3", "4").contains(type) || c.param("id").isEmpty()) {
            c.reply(400, "收藏信息无效", null);
            return;
        }
        if (find(c.user, type, c.param("id")) != null) {
            c.reply(201, "您已经收藏过了", null);
            return;
        }
        User.Collect k = new User.Collect();
        k.id = User.nextId();
        k.type = type;
        k.collect_id = c.param("id");
        k.subject_id = c.param("subject_id");
        k.name = c.param("name");
        k.disease = c.param("disease");
        k.time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
        if ("2".equals(type) && k.subject_id.isEmpty()) {
            for (Map.Entry<String, List<Integer>> e : server.seed.subjectConditions.entrySet()) {
                if (k.subject_id.isEmpty() && e.getValue().contains(Integer.valueOf(k.collect_id))) {
                    k.subject_id = e.getKey();
                }
            }
        }
        c.user.collections.add(k);
        c.reply(200, "收藏成功", null);
    }

    /** My collections of one type, newest first, paged. */
    void collections(BackendServer.Call c) {
        if (Personal.anonymous(c)) {
            return;
        }
        List<Map<String, Object>> all = new ArrayList<>();
        for (User.Collect k : c.user.collections) {
            if (k.type.equals(c.param("type"))) {
                Map<String, Object> row = new LinkedHashMap<>();
                row.put("id", k.id);
                row.put("collect_id", k.collect_id);
                row.put("subject_id", k.subject_id);
                row.put("name", k.name);
                row.put("time", k.time);
                row.put("disease", k.disease);
                all.add(0, row);
            }
        }
        c.reply(200, "成功", Personal.page(c, all, 15));
    }

    User.Collect find(User u, String type, String id) {
        for (User.Collect k : u == null ? List.<User.Collect>of() : u.collections) {
            if (k.type.equals(type) && k.collect_id.equals(id)) {
                return k;
            }
        }
        return null;
    }
}
