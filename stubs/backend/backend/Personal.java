package backend;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import backend.BackendServer.Call;

/**
 * The personal centre's routes: the profile (one field a call), the face picture (uploaded as
 * multipart and served back), passwords, third-party bindings, the collections of every area, the
 * saved self-diagnoses (list, delete, rating, report page), experience and its record, a friend's
 * invite code (once) and the invite page, and feedback. The seed accounts get their records from
 * the seed's "personal" key.
 */
class Personal {

    private final BackendServer server;
    private final Seed.Personal seed;
    /** Each saved feedback: user id, Android version, text, time. */
    final List<String[]> feedbacks = new ArrayList<>();

    Personal(BackendServer server) {
        this.server = server;
        this.seed = server.seed.personal;
        for (Seed.ExpRecord e : seed.expRecords) {
            User u = server.findUser(e.phone);
            u.exp += e.value;
            u.expLog.add(0, e);
        }
        for (Seed.Collected k : seed.collections) {
            k.id = User.nextId();
            server.findUser(k.phone).collections.add(k);
        }
        for (Seed.Diagnosed d : seed.diagnoses) {
            d.id = User.nextId();
            server.findUser(d.phone).diagnoses.add(d);
        }
        server.route("user/ownInfo", this::ownInfo);
        server.route("user/updateInfo", this::updateInfo);
        server.route("user/uploadFace", this::uploadFace);
        server.route("faces/", this::face);
        server.route("user/addPwd", this::addPassword);
        server.route("user/modifyPwd", this::modifyPassword);
        server.route("user/bind", this::bind);
        server.route("user/collectionDelete", this::deleteCollection);
        server.route("user/collectionRename", this::renameCollection);
        server.route("diagnosis/record", this::diagnoses);
        server.route("diagnosis/delete", this::deleteDiagnosis);
        server.route("diagnosis/comment", this::rating);
        server.route("diagnosis/setp_5", this::rate);
        server.route("diagnosis.html", this::report);
        server.route("user/expRecord", this::expRecord);
        server.route("user/credits/invited", this::invited);
        server.route("invite.html", this::invitePage);
        server.route("feedback/save", this::feedback);
    }

    /** Routes that need a session answer 407 (the app opens Login); true when there is none. */
    static boolean anonymous(Call c) {
        if (c.user == null) {
            c.reply(407, "请先登录", null);
        }
        return c.user == null;
    }

    void ownInfo(Call c) {
        if (anonymous(c)) {
            return;
        }
        User u = c.user;
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("username", u.username);
        data.put("realname", u.realname);
        data.put("gender", "1".equals(u.gender) ? "男" : "0".equals(u.gender) ? "女" : "");
        data.put("phone", u.phone);
        data.put("email", u.email);
        data.put("id_card", u.id_card);
        data.put("birthday", u.birthday);
        data.put("address", u.address);
        int level = level(u);
        data.put("exp_level", String.valueOf(level));
        data.put("exp_next", level < seed.levels.size() ? u.exp + "/" + seed.levels.get(level) : String.valueOf(u.exp));
        data.put("image", u.image.isEmpty() ? "" : server.abs(u.image));
        data.put("qq_uid", u.qq_uid);
        data.put("wb_uid", u.wb_uid);
        data.put("wx_uid", u.wx_uid);
        c.reply(200, "成功", data);
    }

    /** 1 from the first threshold on; each threshold reached is one level more. */
    private int level(User u) {
        int level = 0;
        while (level < seed.levels.size() && u.exp >= seed.levels.get(level)) {
            level++;
        }
        return Math.max(level, 1);
    }

    /** One field a call: username, realname, email, id_card, gender ("1"/"0"), birthday, phone or address. */
    void updateInfo(Call c) {
        if (anonymous(c)) {
            return;
        }
        User u = c.user;
        String[] fields = {"username", "realname", "email", "id_card", "gender", "birthday", "phone", "address"};
        String field = null;
        for (String f : fields) {
            if (c.form.containsKey(f)) {
                if (field != null) {
                    c.reply(400, "一次只能修改一项", null);
                    return;
                }
                field = f;
            }
        }
        String value = field == null ? "" : c.param(field).trim();
        if (field == null || value.isEmpty()) {
            c.reply(400, "修改内容不能为空", null);
            return;
        }
        switch (field) {
            case "username":
                for (User other : server.users.values()) {
                    if (other != u && value.equals(other.username)) {
                        c.reply(400, "该账号已被使用", null);
                        return;
                    }
                }
                u.username = value;
                break;
            case "realname": u.realname = value; break;
            case "email": u.email = value; break;
            case "id_card": u.id_card = value; break;
            case "address": u.address = value; break;
            case "gender":
                if (!value.equals("1") && !value.equals("0")) {
                    c.reply(400, "性别无效", null);
                    return;
                }
                u.gender = value;
                break;
            case "birthday":
                if (!value.matches("\\d{4}-\\d{2}-\\d{2}")) {
                    c.reply(400, "日期格式不对", null);
                    return;
                }
                u.birthday = value;
                break;
            case "phone":
                User owner = server.findUser(value);
                if (owner != null && owner != u) {
                    c.reply(400, "该手机号已注册", null);
                    return;
                }
                u.phone = value;
                break;
            default:
                break;
        }
        c.reply(200, "修改成功", null);
    }

    /** Multipart, the picture in the part "face"; it is served from then on at a new image address. */
    void uploadFace(Call c) throws IOException {
        if (anonymous(c)) {
            return;
        }
        byte[] face = part(c, "face");
        if (face == null || face.length == 0) {
            c.fail(400, "没有收到图片");
            return;
        }
        boolean first = c.user.face == null;
        c.user.face = face;
        c.user.image = "faces/" + c.user.id + "-" + User.nextId() + ".jpg";
        if (first) {
            c.user.addExp(seed.experience.get("face"), "上传头像");
        }
        c.reply(200, "上传成功", Map.of("image", server.abs(c.user.image)));
    }

    void face(Call c) {
        for (User u : server.users.values()) {
            if (u.face != null && u.image.equals("faces/" + c.rest)) {
                c.send(200, "image/jpeg", u.face);
                return;
            }
        }
        c.fail(404, "没有这张图片");
    }

    /** The body of the multipart part of that name, or null. */
    private static byte[] part(Call c, String name) throws IOException {
        String type = c.ex.getRequestHeaders().getFirst("Content-Type");
        int at = type == null ? -1 : type.indexOf("boundary=");
        if (at < 0) {
            return null;
        }
        byte[] body = c.ex.getRequestBody().readAllBytes();
        byte[] boundary = ("--" + type.substring(at + 9).replace("\"", "")).getBytes(StandardCharsets.ISO_8859_1);
        for (int start = indexOf(body, boundary, 0); start >= 0; ) {
            int next = indexOf(body, boundary, start + boundary.length);
            int headersEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            if (next < 0 || headersEnd < 0 || headersEnd > next) {
                return null;
            }
            String headers = new String(body, start, headersEnd - start, StandardCharsets.UTF_8);
            if (headers.contains("name=\"" + name + "\"")) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                out.write(body, headersEnd + 4, next - 2 - (headersEnd + 4));
                return out.toByteArray();
            }
            start = next;
        }
        return null;
    }

    private static int indexOf(byte[] data, byte[] what, int from) {
        outer:
        for (int i = from; i <= data.length - what.length; i++) {
            for (int j = 0; j < what.length; j++) {
                if (data[i + j] != what[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    /** A first password, for an account made by a third-party login. */
    void addPassword(Call c) {
        if (anonymous(c)) {
            return;
        }
        if (!c.user.password.isEmpty()) {
            c.reply(400, "已经设置过密码", null);
        } else if (!c.param("password").matches("[A-Za-z0-9]{6,16}")) {
            c.reply(400, "密码由6-16位数字或者字母组成", null);
        } else {
            c.user.password = c.param("password");
            c.reply(200, "设置密码成功", null);
        }
    }

    void modifyPassword(Call c) {
        if (anonymous(c)) {
            return;
        }
        if (c.user.password.isEmpty() || !c.user.password.equals(c.param("old_password"))) {
            c.reply(400, "原密码错误", null);
        } else if (!c.param("new_password").matches("[A-Za-z0-9]{6,16}")) {
            c.reply(400, "密码由6-16位数字或者字母组成", null);
        } else {
            c.user.password = c.param("new_password");
            c.reply(200, "修改密码成功", null);
        }
    }

    /** type 1 QQ, 2 WeChat, 3 Weibo; uuid the platform's user id, which then signs in to this account. */
    void bind(Call c) {
        if (anonymous(c)) {
            return;
        }
        String[] platforms = {"", "QQ", "微信", "微博"};
        int type = List.of("1", "2", "3").indexOf(c.param("type")) + 1;
        String uid = c.param("uuid");
        if (type == 0 || uid.isEmpty()) {
            c.reply(400, "绑定信息无效", null);
            return;
        }
        for (User other : server.users.values()) {
            if (uid.equals(uid(other, type))) {
                c.reply(400, other == c.user ? "已经绑定" : "该" + platforms[type] + "账号已绑定其他账号", null);
                return;
            }
        }
        if (!uid(c.user, type).isEmpty()) {
            c.reply(400, "已经绑定" + platforms[type] + "账号", null);
            return;
        }
        if (type == 1) {
            c.user.qq_uid = uid;
        } else if (type == 2) {
            c.user.wx_uid = uid;
        } else {
            c.user.wb_uid = uid;
        }
        c.user.addExp(seed.experience.get("bind"), "绑定" + platforms[type]);
        c.reply(200, "绑定成功", null);
    }

    private static String uid(User u, int type) {
        return type == 1 ? u.qq_uid : type == 2 ? u.wx_uid : u.wb_uid;
    }

    /** {total, rows} of one page (page from 1, rows per page, default given). */
    static Map<String, Object> page(Call c, List<?> all, int defaultRows) {
        int page = c.param("page").matches("\\d+") ? Math.max(1, Integer.parseInt(c.param("page"))) : 1;
        int rows = c.param("rows").matches("\\d+") ? Math.max(1, Integer.parseInt(c.param("rows"))) : defaultRows;
        int from = Math.min(all.size(), (page - 1) * rows);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("total", all.size());
        data.put("rows", new ArrayList<>(all.subList(from, Math.min(all.size(), from + rows))));
        return data;
    }

    void deleteCollection(Call c) {
        if (anonymous(c)) {
            return;
        }
        User.Collect k = collected(c);
        if (k != null) {
            c.user.collections.remove(k);
            c.reply(200, "删除成功", null);
        }
    }

    /** The app applies the new name on any answer, so a refusal is an error status. */
    void renameCollection(Call c) {
        if (anonymous(c)) {
            return;
        }
        User.Collect k = collected(c);
        String name = c.param("name").trim();
        if (k == null) {
            return;
        }
        if (name.isEmpty() || name.length() > 9) {
            c.fail(400, "备注名字为1-9个字");
        } else {
            k.name = name;
            c.reply(200, "修改成功", null);
        }
    }

    private User.Collect collected(Call c) {
        for (User.Collect k : c.user.collections) {
            if (k.id.equals(c.param("id"))) {
                return k;
            }
        }
        c.fail(404, "没有这条收藏");
        return null;
    }

    /** The saved diagnoses, newest first, paged; rows null when there are none at all. */
    void diagnoses(Call c) {
        if (anonymous(c)) {
            return;
        }
        List<Map<String, Object>> all = new ArrayList<>();
        for (User.Diagnosis d : c.user.diagnoses) {
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("id", d.id);
            row.put("name", d.name);
            row.put("flag", d.grade.isEmpty() ? "0" : "1");
            row.put("grade", d.grade);
            row.put("estimated", d.estimated);
            row.put("age", d.age);
            row.put("gender", d.gender);
            row.put("time", d.time);
            all.add(0, row);
        }
        Map<String, Object> data = page(c, all, 20);
        if (all.isEmpty()) {
            data.put("rows", null);
        }
        c.reply(200, "成功", data);
    }

    /** The list removes its row on any answer, so a refusal is an error status. */
    void deleteDiagnosis(Call c) {
        if (anonymous(c)) {
            return;
        }
        User.Diagnosis d = saved(c);
        if (d != null) {
            c.user.diagnoses.remove(d);
            c.reply(200, "删除成功", null);
        }
    }

    /** The rating so far; "" when not rated (the app needs both keys). */
    void rating(Call c) {
        if (anonymous(c)) {
            return;
        }
        User.Diagnosis d = saved(c);
        if (d != null) {
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("grade", d.grade);
            data.put("estimated", d.estimated);
            c.reply(200, "成功", data);
        }
    }

    /** Rates a saved diagnosis: grade as the app sends it ("4.0"), 0 to 5, and the comment. */
    void rate(Call c) {
        if (anonymous(c)) {
            return;
        }
        User.Diagnosis d = saved(c);
        if (d == null) {
            return;
        }
        float grade;
        try {
            grade = Float.parseFloat(c.param("grade"));
        } catch (NumberFormatException e) {
            grade = -1;
        }
        if (!(grade >= 0 && grade <= 5) || c.param("estimated").length() > 50) {
            c.fail(400, "评价无效");
            return;
        }
        if (d.grade.isEmpty()) {
            c.user.addExp(seed.experience.get("rate"), "评价自诊结果");
        }
        d.grade = c.param("grade");
        d.estimated = c.param("estimated");
        c.reply(200, "评价成功", null);
    }

    private User.Diagnosis saved(Call c) {
        for (User.Diagnosis d : c.user.diagnoses) {
            if (d.id.equals(c.param("id"))) {
                return d;
            }
        }
        c.fail(404, "没有这条自诊记录");
        return null;
    }

    /** The report of a saved diagnosis: who, the symptoms, the diseases (links the app opens) and the rating. */
    void report(Call c) {
        for (User u : server.users.values()) {
            for (User.Diagnosis d : u.diagnoses) {
                if (d.id.equals(c.param("id"))) {
                    StringBuilder rows = new StringBuilder();
                    for (Map<String, String> r : d.result) {
                        rows.append("<li><a href=\"disease.html?id=").append(BackendServer.esc(r.get("id"))).append("\">")
                                .append(BackendServer.esc(r.get("name"))).append("</a> ")
                                .append(Math.round(Float.parseFloat(r.get("weight")) * 100)).append("% <a href=\"moreinfo?id=")
                                .append(BackendServer.esc(r.get("id"))).append("\">相关资讯</a></li>");
                    }
                    c.html("<h3>" + BackendServer.esc(d.name) + " 的自诊报告</h3><p>" + ("1".equals(d.gender) ? "男" : "女") + "，"
                            + BackendServer.esc(d.age) + "岁，" + BackendServer.esc(d.time) + "</p><p>症状："
                            + BackendServer.esc(d.question) + "</p><ol>" + rows + "</ol><p class=\"grade\">"
                            + (d.grade.isEmpty() ? "未评价" : "评分：" + BackendServer.esc(d.grade) + " " + BackendServer.esc(d.estimated))
                            + "</p>", d.name + " 自诊报告");
                    return;
                }
            }
        }
        c.fail(404, "没有这条自诊记录");
    }

    /** What each action earned, newest first, 10 a page. */
    void expRecord(Call c) {
        if (anonymous(c)) {
            return;
        }
        List<Map<String, Object>> all = new ArrayList<>();
        for (User.Exp e : c.user.expLog) {
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("type", e.type);
            row.put("time", e.time);
            row.put("value", String.valueOf(e.value));
            all.add(row);
        }
        c.reply(200, "成功", page(c, all, 10));
    }

    /** A friend's invite code, once an account: both get the invite gold. */
    void invited(Call c) {
        if (anonymous(c)) {
            return;
        }
        String code = c.param("inviteCode").trim();
        User friend = null;
        for (User u : server.users.values()) {
            if (u.inviteCode.equalsIgnoreCase(code)) {
                friend = u;
            }
        }
        if (!c.user.invitedWith.isEmpty()) {
            c.reply(400, "您已经填写过邀请码了", null);
        } else if (friend == null) {
            c.reply(400, "邀请码不存在", null);
        } else if (friend == c.user) {
            c.reply(400, "不能填写自己的邀请码", null);
        } else {
            c.user.invitedWith = friend.inviteCode;
            c.user.addCredits(seed.inviteGold, "填写邀请码");
            c.user.addExp(seed.experience.get("invited"), "填写邀请码");
            friend.addCredits(seed.inviteGold, "邀请好友");
            c.reply(200, "恭喜获得" + seed.inviteGold + "金币", null);
        }
    }

    /** The invite page of a code: whose it is, the code, the offer, and how many friends used it. */
    void invitePage(Call c) {
        String code = c.param("inviteCode");
        for (User u : server.users.values()) {
            if (u.inviteCode.equals(code)) {
                int friends = 0;
                for (User other : server.users.values()) {
                    friends += code.equals(other.invitedWith) ? 1 : 0;
                }
                c.html("<h3>邀请好友得金币</h3><p>" + BackendServer.esc(u.username) + " 的邀请码</p><p class=\"code\">"
                        + BackendServer.esc(code) + "</p><p>" + BackendServer.esc(server.seed.inviteMsg) + "，各得" + seed.inviteGold
                        + "金币</p><p>已邀请 " + friends + " 位好友</p>", "邀请好友");
                return;
            }
        }
        c.fail(404, "邀请码不存在");
    }

    /** Saved with the Android version, the first of the day paying its experience and the task's gold; the app takes 201 as saved and shows only an error status's message. */
    void feedback(Call c) {
        if (anonymous(c)) {
            return;
        }
        String content = c.param("content");
        if (content.trim().isEmpty()) {
            c.fail(400, "意见不能为空");
        } else if (content.length() > seed.feedbackLimit) {
            c.fail(400, "意见不能超过" + seed.feedbackLimit + "字");
        } else {
            feedbacks.add(new String[]{String.valueOf(c.user.id), c.param("version"), content, now()});
            if (c.user.firstToday("feedback")) {
                Seed.CreditTask task = server.seed.task("feedback");
                c.user.addExp(seed.experience.get("feedback"), "意见反馈");
                c.user.addCredits(task.credit, task.title);
            }
            c.reply(201, "提交成功", null);
        }
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }
}
