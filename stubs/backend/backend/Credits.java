package backend;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import backend.BackendServer.Call;

import static backend.BackendServer.esc;

/**
 * The credits' routes, each on the user's gold ledger (User.credits and creditLog): the daily
 * sign-in with the six tasks of the credits page, the ledger paged, yesterday's step gold, the
 * health quiz (the last task's page), and the item and exchange pages of the credits mall (its
 * front page is BackendServer.mall).
 *
 * A task is done when the user did its deed today, as User.lastDone holds it under the task's key
 * (seed creditTasks): "signin" (this sign-in), "share" (user/credits/share), "invite" (a friend
 * entered this user's invite code), "feedback" (feedback sent), "quiz" (the quiz handed in); the
 * task "invited" is done for good once this user has entered a friend's code, which can be done
 * only once. The seed's creditHistory is booked at start.
 */
class Credits {

    /** The gold the step rule can give: 30 at 3000 steps, 10 more each 2000 steps, at most 160. */
    static final int STEP_GOLD_MIN = 30, STEP_GOLD_MAX = 160;

    private final BackendServer server;
    /** User id to their mall orders, each {item name, code}; an order's number is its place + 1. */
    private final Map<Integer, List<String[]>> orders = new HashMap<>();
    private final Random random = new Random();

    Credits(BackendServer server) {
        this.server = server;
        for (Seed.CreditEntry e : server.seed.creditHistory) {
            User u = server.findUser(e.phone);
            User.Credit row = new User.Credit();
            row.credits = (e.credits > 0 ? "+" : "") + e.credits;
            row.type = e.type;
            row.time = e.time;
            u.creditLog.add(0, row);
            u.credits += e.credits;
        }
        server.route("user/credits/signin", this::signin);
        server.route("user/creditsRecord", this::record);
        server.route("user/credits/steps", this::steps);
        server.route("credits/quiz", this::quiz);
        server.route("credits/quiz/submit", this::quizSubmit);
        server.route("duiba/mall/", this::mallPage);
    }

    /** Signs in once a day (the first call today gets the gold and the flip); a guest gets code 400. */
    void signin(Call c) {
        User u = c.user;
        if (u == null) {
            c.reply(400, "用户未登录", null);
            return;
        }
        Seed.CreditTask daily = server.seed.creditTasks.get(0);
        boolean flip = u.firstToday(daily.key);
        if (flip) {
            u.addCredits(daily.credit, daily.title);
        }
        String today = today();
        List<Map<String, Object>> tasks = new ArrayList<>();
        for (Seed.CreditTask t : server.seed.creditTasks) {
            Map<String, Object> task = new LinkedHashMap<>();
            task.put("title", t.title);
            task.put("credit", "+" + t.credit);
            boolean done = "invited".equals(t.key) ? !u.invitedWith.isEmpty() : today.equals(u.lastDone.get(t.key));
            task.put("status", done ? "1" : "0");
            task.put("url", t.url.isEmpty() ? "" : server.abs(t.url));
            tasks.add(task);
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("total", String.valueOf(u.credits));
        data.put("isflip", flip ? "1" : "0");
        data.put("tasks", tasks);
        c.reply(200, flip ? "签到成功" : "今天已经签到", data);
    }

    /** The ledger, newest first, by page and rows. */
    void record(Call c) {
        if (Personal.anonymous(c)) {
            return;
        }
        List<User.Credit> log = c.user.creditLog;
        int rows = Math.max(1, number(c.param("rows"), 20));
        int from = Math.min(log.size(), Math.max(0, (number(c.param("page"), 1) - 1) * rows));
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("total", log.size());
        data.put("rows", new ArrayList<>(log.subList(from, Math.min(log.size(), from + rows))));
        c.reply(200, "成功", data);
    }

    /** credit: the gold the app worked out from yesterday's steps; it is paid once a day. The app shows a refusal from an error status only. */
    void steps(Call c) {
        if (Personal.anonymous(c)) {
            return;
        }
        User u = c.user;
        int credit = number(c.param("credit"), 0);
        if (credit < STEP_GOLD_MIN || credit > STEP_GOLD_MAX || credit % 10 != 0) {
            c.fail(400, "昨天的步数不够领取金币");
        } else if (u.firstToday("steps")) {
            u.addCredits(credit, "计步奖励");
            c.reply(200, "领取成功，获得" + credit + "金币", null);
        } else {
            c.fail(400, "今天已经领过计步金币了");
        }
    }

    /** The quiz page; the app appends the user's id to the task's url (uid), else the session tells who it is. */
    void quiz(Call c) {
        StringBuilder body = new StringBuilder("<h3>健康测试</h3><ol>");
        for (Seed.QuizQuestion q : server.seed.quiz) {
            body.append("<li>").append(esc(q.question)).append("<br>").append(esc(String.join(" / ", q.options))).append("</li>");
        }
        User u = quizUser(c);
        body.append("</ol><p><a href=\"").append(server.url()).append("credits/quiz/submit?uid=")
                .append(u == null ? "" : u.id).append("\">完成测试</a></p>");
        c.html(body.toString(), "健康测试");
    }

    void quizSubmit(Call c) {
        User u = quizUser(c);
        Seed.CreditTask task = server.seed.task("quiz");
        String text;
        if (u == null) {
            text = "登录后完成测试才能获得金币";
        } else if (u.firstToday(task.key)) {
            u.addCredits(task.credit, task.title);
            text = "测试完成，获得" + task.credit + "金币";
        } else {
            text = "今天已经完成测试了";
        }
        c.html("<h3>健康测试</h3><p>" + text + "</p>", "健康测试");
    }

    /** duiba/mall/item?uid&id: one item; duiba/mall/exchange?uid&id&n: order n (the next one is placed, an earlier one shown again). */
    void mallPage(Call c) {
        String uid = c.param("uid");
        User u = "not_login".equals(uid) ? null : server.users.get(number(uid, 0));
        Seed.MallItem item = null;
        for (Seed.MallItem i : server.seed.mallItems) {
            if (String.valueOf(i.id).equals(c.param("id"))) {
                item = i;
            }
        }
        if (item == null || (u == null && !"not_login".equals(uid))) {
            c.fail(404, "没有这个页面");
            return;
        }
        String home = "<p><a href=\"" + server.url() + "duiba/mall?uid=" + uid + "\">返回商城</a></p>";
        if ("item".equals(c.rest)) {
            StringBuilder body = new StringBuilder("<h3>").append(esc(item.name)).append("</h3><img src=\"")
                    .append(esc(server.abs(item.image))).append("\" width=\"100%\"><p>需要 ").append(item.credits).append(" 金币</p>");
            if (u == null) {
                body.append("<p><a href=\"credits://login\">登录后兑换</a></p>");
            } else if (u.credits < item.credits) {
                body.append("<p>你有 ").append(u.credits).append(" 金币，金币不足</p>");
            } else {
                int next = orders.getOrDefault(u.id, Collections.emptyList()).size() + 1;
                body.append("<p>你有 ").append(u.credits).append(" 金币</p><p><a href=\"").append(server.url())
                        .append("duiba/mall/exchange?uid=").append(u.id).append("&id=").append(item.id).append("&n=").append(next)
                        .append("\">立即兑换</a></p>");
            }
            c.html(body + home, item.name);
            return;
        }
        if (!"exchange".equals(c.rest) || u == null) {
            c.fail(404, "没有这个页面");
            return;
        }
        List<String[]> mine = orders.computeIfAbsent(u.id, k -> new ArrayList<>());
        int n = number(c.param("n"), 0);
        if (n == mine.size() + 1) {
            if (u.credits < item.credits) {
                c.html("<h3>兑换失败</h3><p>你有 " + u.credits + " 金币，金币不足</p>" + home, "兑换失败");
                return;
            }
            u.addCredits(-item.credits, "兑换 " + item.name);
            mine.add(new String[]{item.name, "DB" + (100000 + random.nextInt(900000))});
        } else if (n < 1 || n > mine.size()) {
            c.fail(404, "没有这个订单");
            return;
        }
        String[] order = mine.get(n - 1);
        c.html("<h3>兑换成功</h3><p>" + esc(order[0]) + "，券码 " + order[1] + "</p><p><a href=\"credits://copy?code=" + order[1]
                + "\">复制券码</a></p><p><a href=\"credits://refresh?credits=" + u.credits + "\">刷新金币</a></p>" + home, "兑换成功");
    }

    // ---- helpers ----

    private User quizUser(Call c) {
        User u = server.users.get(number(c.param("uid"), 0));
        return u != null ? u : c.user;
    }

    private static int number(String s, int otherwise) {
        try {
            return Integer.parseInt(s);
        } catch (NumberFormatException e) {
            return otherwise;
        }
    }

    private static String today() {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
    }
}
