package backend;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The medication assistant's routes over the seed's medicines (products, several per generic drug):
 * the generic drugs of a disease, the advanced search, the products of one generic drug with the
 * label filters, the search by name, the drug page, and collecting (kept per user in memory).
 * Codes joined with "-" (dosage, labels) are sets; texts match as "contains"; empty means any.
 */
class Medicines {

    /** Names of the label codes 1..11 (ingredient 1-3, prescription 4-7, insurance 8-11). */
    static final String[] LABELS = {"", "西药", "中成药", "其他", "处方药", "OTC甲", "OTC乙", "未知", "医保甲", "医保乙", "非医保", "未知"};
    /** Names of the dosage codes 1..8, as the advanced search's boxes send them. */
    static final String[] DOSAGES = {"", "片剂", "胶囊", "丸剂", "针剂", "冲剂", "口服液", "外用药", "其他类"};
    final BackendServer server;

    Medicines(BackendServer server) {
        this.server = server;
        server.route("medicine/disease", this::byDisease);
        server.route("medicine/search", this::search);
        server.route("medicine/searchNext", this::products);
        server.route("medicine/findByName", this::byName);
        server.route("drugs.html", this::drugPage);
    }

    /** The generic drugs of a level-2 disease, filtered by name (general_name). */
    void byDisease(BackendServer.Call c) {
        List<Seed.Medicine> found = new ArrayList<>();
        for (Seed.Medicine m : server.seed.medicines) {
            if (m.diseases.contains(c.param("disease")) && m.general_name.contains(c.param("general_name"))) {
                found.add(m);
            }
        }
        c.reply(200, "成功", generics(c, found));
    }

    /** The advanced search: every field, the price range and the dosage forms. */
    void search(BackendServer.Call c) {
        c.reply(200, "成功", generics(c, matching(c)));
    }

    void byName(BackendServer.Call c) {
        List<Seed.Medicine> found = new ArrayList<>();
        for (Seed.Medicine m : server.seed.medicines) {
            if (m.general_name.contains(c.param("name"))) {
                found.add(m);
            }
        }
        c.reply(200, "成功", generics(c, found));
    }

    /** The products of one generic drug (name), within the search it came from and the three label sets. */
    void products(BackendServer.Call c) {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Seed.Medicine m : matching(c)) {
            if (m.general_name.equals(c.param("name")) && in(c.param("ingredient_label"), m.ingredient_label)
                    && in(c.param("prescription_label"), m.prescription) && in(c.param("insurance_label"), m.insurance)) {
                Map<String, Object> row = new LinkedHashMap<>();
                row.put("id", String.valueOf(m.id));
                row.put("general_name", m.general_name);
                row.put("ingredient", m.ingredient_label);
                row.put("prescription", m.prescription);
                row.put("insurance", m.insurance);
                row.put("production_enterprises", m.enterprise);
                row.put("disease", String.join("、", m.diseases));
                rows.add(row);
            }
        }
        c.reply(200, "成功", page(c, rows, 20));
    }

    void drugPage(BackendServer.Call c) {
        Seed.Medicine m = medicine(c.param("id"));
        if (m == null) {
            c.fail(404, "没有这个药品");
            return;
        }
        String[][] fields = {{"生产企业", m.enterprise}, {"批准文号", m.number}, {"主要成分", m.ingredient},
                {"适应症", m.indication}, {"适用疾病", String.join("、", m.diseases)}, {"剂型", DOSAGES[Integer.parseInt(m.dosage)]},
                {"参考价格", String.format("%.2f元", m.price)},
                {"类别", LABELS[Integer.parseInt(m.ingredient_label)] + " · " + LABELS[Integer.parseInt(m.prescription)]
                        + " · " + LABELS[Integer.parseInt(m.insurance)]}};
        StringBuilder body = new StringBuilder("<h3>" + BackendServer.esc(m.general_name) + "</h3>");
        for (String[] f : fields) {
            body.append("<p><b>").append(f[0]).append("：</b>").append(BackendServer.esc(f[1])).append("</p>");
        }
        c.html(body.toString(), m.general_name);
    }




    // ---- helpers ----

    /** The products passing the advanced search's fields (absent ones match all). */
    List<Seed.Medicine> matching(BackendServer.Call c) {
        List<Seed.Medicine> found = new ArrayList<>();
        for (Seed.Medicine m : server.seed.medicines) {
            if (m.general_name.contains(c.param("search_name")) && m.number.contains(c.param("number"))
                    && m.ingredient.contains(c.param("ingredient")) && m.enterprise.contains(c.param("enterprises"))
                    && m.indication.contains(c.param("symptom"))
                    && (c.param("disease").isEmpty() || m.diseases.contains(c.param("disease")))
                    && in(c.param("dosage"), m.dosage)
                    && m.price >= price(c.param("price_min"), 0) && m.price <= price(c.param("price_max"), Double.MAX_VALUE)) {
                found.add(m);
            }
        }
        return found;
    }

    /** Generic drugs of these products, each with its number of products, one page of them. */
    Map<String, Object> generics(BackendServer.Call c, List<Seed.Medicine> products) {
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (Seed.Medicine m : products) {
            counts.merge(m.general_name, 1, Integer::sum);
        }
        List<Map<String, Object>> rows = new ArrayList<>();
        counts.forEach((name, n) -> rows.add(new LinkedHashMap<>(Map.of("general_name", name, "count", String.valueOf(n)))));
        return page(c, rows, 20);
    }

    /** {total, rows} of page `page` (from 1) with `rows` a page; rows null when there is none. */
    static Map<String, Object> page(BackendServer.Call c, List<Map<String, Object>> all, int defaultRows) {
        int rows = number(c.param("rows"), defaultRows);
        int from = Math.min(all.size(), (number(c.param("page"), 1) - 1) * rows);
        List<Map<String, Object>> part = all.subList(from, Math.min(all.size(), from + rows));
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("total", all.size());
        data.put("rows", part.isEmpty() ? null : new ArrayList<>(part));
        return data;
    }

    /** True when the "-"-joined code set is empty or holds the code. */
    static boolean in(String codes, String code) {
        return codes.isEmpty() || Arrays.asList(codes.split("-")).contains(code);
    }

    static double price(String text, double absent) {
        try {
            return text.isEmpty() ? absent : Double.parseDouble(text);
        } catch (NumberFormatException e) {
            return absent;
        }
    }

    static int number(String text, int absent) {
        try {
            return Math.max(1, Integer.parseInt(text));
        } catch (NumberFormatException e) {
            return absent;
        }
    }

    Seed.Medicine medicine(String id) {
        for (Seed.Medicine m : server.seed.medicines) {
            if (String.valueOf(m.id).equals(id)) {
                return m;
            }
        }
        return null;
    }

}
