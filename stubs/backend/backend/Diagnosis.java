package backend;

import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * The symptom self-check: the symptoms of a body part (by gender and age), a symptom's questions,
 * the diseases ranked from the symptoms and answers sent, saving and rating a result, the user's
 * status before a share, and the disease and shared-result pages. Saved results live in memory.
 */
class Diagnosis {

    /** One body part of the answers tree the app sends (DBAccess.querySelectQuestion), or a symptom with no questions. */
    static class Body {
        String body_id, body_name;
        List<Symptom> symptoms;
    }

    static class Symptom {
        String symptom_id, symptom_name, body_name;
        List<Question> questions;
    }

    static class Question {
        String question;
        List<Answer> answers;
    }

    static class Answer {
        String q_id, q_value;
    }

    final BackendServer server;

    Diagnosis(BackendServer server) {
        this.server = server;
        server.route("diagnosis/setp_1", this::symptoms);
        server.route("diagnosis/setp_2", this::questions);
        server.route("diagnosis/setp_3", this::diagnose);
        server.route("diagnosis/setp_4", this::save);
        server.route("diagnosisShare.html", this::sharePage);
    }

    /** gender "1" man, "0" woman; age absent when the app has no person. */
    void symptoms(BackendServer.Call c) {
        int age = c.param("age").matches("\\d+") ? Integer.parseInt(c.param("age")) : -1;
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Seed.BodySymptom s : server.seed.bodySymptoms) {
            if (String.valueOf(s.part).equals(c.param("body_id")) && (s.gender == null || s.gender.equals(c.param("gender")))
                    && (age < 0 || (s.minAge == null || age >= s.minAge) && (s.maxAge == null || age <= s.maxAge))) {
                Map<String, Object> row = new LinkedHashMap<>();
                row.put("id", s.id);
                row.put("name", s.name);
                rows.add(row);
            }
        }
        c.reply(200, "成功", Map.of("rows", rows));
    }

    /** The rows echo the body_id and symptom_id sent: the app stores the answers under them. */
    void questions(BackendServer.Call c) {
        Seed.BodySymptom s = symptom(c.param("symptom_id"));
        if (s == null || !String.valueOf(s.part).equals(c.param("body_id"))) {
            c.fail(404, "没有这个症状");
            return;
        }
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Seed.Question q : s.questions) {
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("body_id", c.param("body_id"));
            row.put("symptom_id", c.param("symptom_id"));
            row.put("question", q.question);
            row.put("question_type", q.type);
            row.put("quals", q.options);
            rows.add(row);
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("total", rows.size());
        data.put("rows", rows);
        c.reply(200, "成功", data);
    }

    /**
     * Each disease scores the weights of its symptoms that were sent plus those of the chosen
     * answers; its weight is that score over the most it could score. Diseases scoring nothing
     * are left out, the others ranked highest first.
     */
    void diagnose(BackendServer.Call c) {
        Body[] bodies;
        Symptom[] without;
        try {
            bodies = server.gson.fromJson(c.param("questions"), Body[].class);
            without = server.gson.fromJson(c.param("not_questions"), Symptom[].class);
        } catch (JsonParseException e) {
            c.fail(400, "症状数据有误");
            return;
        }
        Map<String, Set<String>> chosen = new LinkedHashMap<>();
        List<String> told = new ArrayList<>();
        for (Body b : bodies == null ? new Body[0] : bodies) {
            for (Symptom s : b.symptoms) {
                Set<String> answers = chosen.computeIfAbsent(s.symptom_id, k -> new HashSet<>());
                List<String> said = new ArrayList<>();
                for (Question q : s.questions) {
                    List<String> values = new ArrayList<>();
                    for (Answer a : q.answers) {
                        answers.add(a.q_id);
                        values.add(a.q_value);
                    }
                    if (!values.isEmpty()) {
                        said.add(q.question + String.join("、", values));
                    }
                }
                told.add(b.body_name + "：" + s.symptom_name + (said.isEmpty() ? "" : "（" + String.join("；", said) + "）"));
            }
        }
        for (Symptom s : without == null ? new Symptom[0] : without) {
            chosen.putIfAbsent(s.symptom_id, new HashSet<>());
            told.add(s.body_name + "：" + s.symptom_name);
        }
        List<Map<String, String>> result = new ArrayList<>();
        List<Double> fractions = new ArrayList<>();
        for (Seed.DiagnosisDisease d : server.seed.diagnosisDiseases) {
            int score = 0, most = 0;
            for (Seed.Weight w : d.symptoms) {
                Map<String, Integer> answers = w.answers == null ? Map.of() : w.answers;
                most += w.weight + answers.values().stream().mapToInt(Integer::intValue).sum();
                Set<String> got = chosen.get(w.symptom);
                if (got != null) {
                    score += w.weight;
                    for (Map.Entry<String, Integer> e : answers.entrySet()) {
                        score += got.contains(e.getKey()) ? e.getValue() : 0;
                    }
                }
            }
            if (score > 0) {
                double fraction = (double) score / most;
                int at = 0;
                while (at < fractions.size() && fractions.get(at) >= fraction) {
                    at++;
                }
                Map<String, String> row = new LinkedHashMap<>();
                row.put("id", d.id);
                row.put("name", d.name);
                row.put("weight", String.format(Locale.ROOT, "%.2f", fraction));
                result.add(at, row);
                fractions.add(at, fraction);
            }
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("name", c.param("name"));
        data.put("age", c.param("age"));
        data.put("gender", c.param("gender"));
        data.put("question", String.join("，", told));
        data.put("result", result);
        c.reply(200, "成功", data);
    }

    void save(BackendServer.Call c) {
        if (Personal.anonymous(c)) {
            return;
        }
        User.Diagnosis s = new User.Diagnosis();
        try {
            s.result = server.gson.fromJson(c.param("result"), new TypeToken<List<Map<String, String>>>() { }.getType());
        } catch (JsonParseException e) {
            s.result = null;
        }
        if (s.result == null) {
            c.fail(400, "诊断结果有误");
            return;
        }
        s.id = User.nextId();
        s.name = c.param("name");
        s.age = c.param("age");
        s.gender = c.param("gender");
        s.question = c.param("question");
        s.time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
        c.user.diagnoses.add(s);
        c.reply(200, "保存成功", Map.of("id", s.id));
    }

    void sharePage(BackendServer.Call c) {
        User.Diagnosis s = find(c.param("id"));
        if (s == null) {
            c.fail(404, "没有这条自诊记录");
            return;
        }
        StringBuilder rows = new StringBuilder();
        for (Map<String, String> r : s.result) {
            rows.append("<li>").append(BackendServer.esc(r.get("name"))).append(" ")
                    .append(Math.round(Float.parseFloat(r.get("weight")) * 100)).append("%</li>");
        }
        c.html("<h3>" + BackendServer.esc(s.name) + " 的自诊结果</h3><p>" + ("0".equals(s.gender) ? "女" : "男") + "，"
                + BackendServer.esc(s.age) + "岁，" + s.time + "</p><p>症状：" + BackendServer.esc(s.question) + "</p><ol>" + rows
                + "</ol>" + (s.grade.isEmpty() ? "" : "<p>评分：" + BackendServer.esc(s.grade) + " " + BackendServer.esc(s.estimated) + "</p>"),
                s.name + " 自诊结果");
    }

    private Seed.BodySymptom symptom(String id) {
        for (Seed.BodySymptom s : server.seed.bodySymptoms) {
            if (s.id.equals(id)) {
                return s;
            }
        }
        return null;
    }

    private User.Diagnosis find(String id) {
        for (User u : server.users.values()) {
            for (User.Diagnosis d : u.diagnoses) {
                if (d.id.equals(id)) {
                    return d;
                }
            }
        }
        return null;
    }
}
