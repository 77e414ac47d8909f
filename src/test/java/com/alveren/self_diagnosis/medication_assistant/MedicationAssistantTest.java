/*
 * Walks the medication assistant screens through a Robolectric-run AppHost: the disease tree, a
 * disease's drug list, paging by pull-up, name filtering, advanced search, the three-mode search
 * screen, label filters on a drug's products, and collecting a drug page. Lists are checked by row
 * counts that leave out the pull-to-refresh header and footer, and by the numbered lines that
 * host.show() dumps. AppHost.backend.failNext makes the next request on a named route fail, which
 * lets the tests check that a failed page or mode leaves the list usable and that the next pull
 * retries. Collecting needs a session, so that test logs in partway through and then opens the
 * collection from the personal centre.
 */
package com.alveren.self_diagnosis.medication_assistant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.webkit.WebView;

import com.alveren.self_diagnosis.AppHost;
import com.alveren.self_diagnosis.login_register.Login_Activity;
import com.alveren.self_diagnosis.personal_center.Personal_MyCollect_Activity;
import com.alveren.self_diagnosis.personal_center.personal_Center_Activity;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;


import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MedicationAssistantTest {

    /**
     * Tapping bt_statement_ok dismisses the disclaimer that shows on the first start, so later
     * taps reach the assistant itself.
     */
    private AppHost openAssistant() throws Exception {
        AppHost host = new AppHost();
        host.start(new Intent(host.app, Medication_Assistant_Activity.class));
        host.tap("bt_statement_ok");
        return host;
    }

    /** The products of the first disease's second drug (对乙酰氨基酚片), through the assistant's lists. */
    private AppHost openDrugProducts() throws Exception {
        // Item 0 of the disease list, then item 1 of that disease's drug list, which opens the
        // drug's product list.
        AppHost host = openAssistant();
        host.item("lv_disease_detail", 0, false);
        host.waitIdle();
        host.item("lv_medication_details", 1, false);
        host.waitIdle();
        return host;
    }

    /** Rows of the list with this id, without the pull-to-refresh header and footer. */
    private static int rows(AppHost host, String id) {
        ListView list = (ListView) host.view(id);
        // The adapter counts header and footer views too; e.g. 20 drugs plus one header and one
        // footer gives 22, and this returns 20.
        return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    private static String text(AppHost host, String id) {
        return ((TextView) host.view(id)).getText().toString();
    }

    /** A pull-up whose page fails: its indicator stops, and the next pull brings that page. */
    private static void pullFailing(AppHost host, String route) throws Exception {
        // Only the next request on this route fails; later ones answer normally.
        AppHost.backend.failNext(route);
        host.pull("lv_medication_details", true);
        host.waitIdle();
        // Advances the clock 500 ms before checking that the toast appeared and the refresh
        // indicator stopped.
        host.advance(500);
        assertEquals("服务器错误", ShadowToast.getTextOfLatestToast());
        assertFalse(route, ((PullToRefreshBase<?>) host.view("lv_medication_details")).isRefreshing());
        // The failed page adds nothing: the first page of 20 is still there.
        assertEquals(20, rows(host, "list"));
        host.pull("lv_medication_details", true);
        host.waitIdle();
        // Index 20 is the first row of page two, so its presence proves the retry fetched the page
        // that failed.
        assertTrue(route, host.show().contains("20: 复方盐酸伪麻黄碱缓释胶囊 | "));
    }

    @Test
    public void aPageThatFailsIsLoadedByTheNextPull() throws Exception {
        AppHost host = openAssistant();
        host.item("lv_disease_detail", 0, false);
        host.waitIdle();
        // A disease list of 22 drugs: after the retried pull, 20 plus the 2 on the last page.
        pullFailing(host, "medicine/disease");
        assertEquals(22, rows(host, "list"));
        host.back();
        // Advanced search with every field left empty opens the result list for all drugs.
        host.tap("ib_jjss");
        host.tap("bt_seacher");
        host.waitIdle();
        pullFailing(host, "medicine/search");
        // The search route has at least two full pages, so after the retry 40 rows show.
        assertEquals(40, rows(host, "list"));
        // An empty search_name opens the name search for all drugs, which also fills two pages
        // after the retry.
        host.start(new Intent(host.app, Medication_seachResultMedication_Activity.class).putExtra("search_name", ""));
        host.waitIdle();
        pullFailing(host, "medicine/findByName");
        assertEquals(40, rows(host, "list"));
    }

    /** A filter or search mode whose request fails leaves an empty list that the list view knows is empty. */
    @Test
    public void aFailedFilterOrSearchModeEmptiesItsList() throws Exception {
        AppHost host = openDrugProducts();
        AppHost.backend.failNext("medicine/searchNext");
        host.tap("bt_if_otc");
        host.tap("checkBox2");
        host.touch("tv_pop_ok");
        host.waitIdle();
        assertEquals("服务器错误", ShadowToast.getTextOfLatestToast());
        ListView list = (ListView) host.view("list");
        // With the failed filter the list holds only its header and footer, so getCount() equals
        // their sum.
        assertEquals(list.getHeaderViewsCount() + list.getFooterViewsCount(), list.getCount());
        // The next pull asks for the filter's first page again.
        host.pull("lv_medication_details", true);
        host.waitIdle();
        assertTrue(rows(host, "list") > 0);

        host.back();
        host.back();
        host.tap("rl_ss");
        host.type("etSearch", "颗粒");
        host.ime("etSearch");
        host.waitIdle();
        // The failure is armed after the first search succeeded, so only the switch to rb_yp
        // fails.
        AppHost.backend.failNext("medicine/findByName");
        host.tap("tv_serach_saixuan");
        host.tap("rb_yp");
        host.waitIdle();
        assertEquals("服务器错误", ShadowToast.getTextOfLatestToast());
        assertEquals("only the two headers", 2, ((ListView) host.view("expandablelist")).getAdapter().getCount());
    }

    @Test
    public void diseaseTreeOpensADrugListThatFiltersByNameAndPages() throws Exception {
        AppHost host = new AppHost();
        host.start(new Intent(host.app, Medication_Assistant_Activity.class));
        // The disclaimer shows on the first start only; the second start below must not show it.
        assertTrue(host.show().contains("免责声明"));
        host.tap("bt_statement_ok");
        String screen = host.show();
        // Lists the groups (0 and 1) and the children of the first group, which starts with 0 at
        // 感冒.
        assertTrue(screen.contains("0: 呼吸系统") && screen.contains("1: 消化系统") && screen.contains("0: 感冒\n"));
        host.item("lv_disease", 1, false);
        assertTrue(host.show().contains("0: 胃炎\n    1: 腹泻"));
        host.back();
        host.start(new Intent(host.app, Medication_Assistant_Activity.class));
        assertFalse("the disclaimer shows once", host.show().contains("免责声明"));

        host.item("lv_disease_detail", 0, false);
        host.waitIdle();
        // Pages hold 20 rows; the second pull adds the last 2, and a third pull only shows the
        // all-loaded toast and adds nothing.
        assertEquals(20, rows(host, "list"));
        assertTrue(host.show().contains("0: 复方氨酚烷胺片 | 3"));
        host.pull("lv_medication_details", true);
        host.waitIdle();
        assertEquals(22, rows(host, "list"));
        host.pull("lv_medication_details", true);
        host.waitIdle();
        assertEquals("数据已经全部加载完毕", ShadowToast.getTextOfLatestToast());
        assertEquals(22, rows(host, "list"));

        // Typing and sending the IME action filters the loaded drug list by name down to 5 rows.
        host.type("etSearch", "颗粒");
        host.ime("etSearch");
        host.waitIdle();
        assertEquals(5, rows(host, "list"));
        assertTrue(host.show().contains("0: 感冒灵颗粒 | 3\n    1: 板蓝根颗粒 | 2"));
    }

    @Test
    public void advancedSearchFromTheAssistantAndFromADrugList() throws Exception {
        AppHost host = openAssistant();
        host.tap("ib_jjss");
        assertEquals("进阶搜索", text(host, "title_text"));
        host.type("in_ed_search_bmbc/etSearch", "片");
        // The price range 12.5 to 30 and the cb_pj and cb_jn boxes all narrow the search together
        // with the name 片, giving 6 results.
        host.type("et_minjiage", "12.5");
        host.type("et_maxjiage", "30");
        host.tap("cb_pj");
        host.tap("cb_jn");
        host.tap("bt_seacher");
        host.waitIdle();
        assertEquals(Medication_ResultList_Activity.class, host.top().getClass());
        assertEquals(6, rows(host, "list"));
        assertTrue(host.show().contains("0: 复方氨酚烷胺片 | 2\n    1: 酚麻美敏片 | 1"));
        host.item("lv_medication_details", 0, false);
        host.waitIdle();
        // The two checked boxes reach the next screen as one extra, with their codes joined.
        assertEquals("dosage codes joined with -", "1-2", host.top().getIntent().getStringExtra("list_dosage"));
        assertEquals(2, rows(host, "list"));

        host.back();
        host.back();
        // Three backs close the product list, the result list and the search form, returning to
        // the assistant.
        host.back();
        assertEquals(Medication_Assistant_Activity.class, host.top().getClass());
        host.item("lv_disease_detail", 0, false);
        host.waitIdle();
        host.tap("ib_jjss");
        // Opened from a disease list, the same search form takes that disease's name in its title
        // and searches within it.
        assertEquals("感冒药品搜索", text(host, "title_text"));
        host.type("in_ed_search_zycj/etSearch", "白云山");
        host.tap("bt_seacher");
        host.waitIdle();
        String screen = host.show();
        // The manufacturer filter leaves 4 of the disease's drugs.
        assertEquals(4, rows(host, "list"));
        assertTrue(screen.contains("0: 感冒灵颗粒 | 1") && !screen.contains("头孢克肟分散片"));
        host.back();
        String[][] narrowing = {{"in_ed_search_syfw/etSearch", "咽喉", "板蓝根颗粒"}, {"in_ed_search_ypcf/etSearch", "柴胡", "小柴胡颗粒"},
                {"in_ed_search_yzz/etSearch", "Z44020678", "复方感冒灵片"}};
        // Each field is tried alone and cleared afterwards, so the next pass narrows by one field
        // only; each gives a single drug.
        for (String[] field : narrowing) {
            host.type(field[0], field[1]);
            host.tap("bt_seacher");
            host.waitIdle();
            assertEquals(field[0], 1, rows(host, "list"));
            assertTrue(host.show().contains("0: " + field[2] + " | 1"));
            host.back();
            host.type(field[0], "");
        }
    }

    @Test
    public void thePriceRangeIsCheckedOnItsWholeValues() throws Exception {
        AppHost host = new AppHost();
        // The form is opened directly with an empty symptom_name, not through the assistant.
        host.start(new Intent(host.app, Medication_MoreFind_Activity.class).putExtra("symptom_name", ""));
        host.type("et_minjiage", "12.5");
        // 12 is below 12.5, so the search is refused, the max field is cleared and the screen
        // stays.
        host.type("et_maxjiage", "12");
        host.tap("bt_seacher");
        assertEquals("请输入比12.5大的值", ShadowToast.getTextOfLatestToast());
        assertEquals("", text(host, "et_maxjiage"));
        assertEquals(Medication_MoreFind_Activity.class, host.top().getClass());
        // 12.9 is accepted: the fraction counts, so it is above 12.5 even though both have the
        // whole part 12.
        host.type("et_maxjiage", "12.9");
        host.tap("bt_seacher");
        host.waitIdle();
        assertEquals(Medication_ResultList_Activity.class, host.top().getClass());
        // The price passes to the result list as the text typed.
        assertEquals("12.9", host.top().getIntent().getStringExtra("price_max"));
        host.back();
        // 1000 is outside 0 to 999.99 and is refused while typing, with no tap needed.
        host.type("et_minjiage", "1000");
        assertEquals("请输入0-999.99的价格区间", ShadowToast.getTextOfLatestToast());
        assertEquals("", text(host, "et_minjiage"));
    }

    @Test
    public void theSearchScreenInItsThreeModes() throws Exception {
        AppHost host = openAssistant();
        host.tap("rl_ss");
        // The search screen opens in the all mode.
        assertEquals("全部", text(host, "tv_serach_saixuan"));
        host.type("etSearch", "炎");
        host.ime("etSearch");
        host.waitIdle();
        String screen = host.show();
        // The symptom group header counts 7, but the screen lists only five of them (indices 1 to
        // 5) before the drug header at 6.
        assertTrue(screen.contains("0: 相关症状(7)\n    1: 支气管炎") && screen.contains("5: 胃炎\n    6: 相关药品(0)"));
        host.item("expandablelist", 0, false);
        assertEquals(Medication_seachResultDisease_Activty.class, host.top().getClass());
        // Opening the group shows all 7, and row 6 is the symptom whose 3 drugs open next.
        assertEquals(7, rows(host, "lv_disease"));
        host.item("lv_disease", 6, false);
        host.waitIdle();
        assertEquals("皮炎", host.top().getIntent().getStringExtra("symptom_name"));
        assertEquals(3, rows(host, "list"));
        host.back();
        host.back();

        host.type("etSearch", "颗粒");
        host.tap("tv_serach_saixuan");
        host.tap("rb_yp");
        host.waitIdle();
        assertEquals("药品", text(host, "tv_serach_saixuan"));
        // In drug mode the symptom group is empty and only five of the 6 drugs show, so the
        // adapter holds 2 headers plus 5 rows, 7 in all.
        assertTrue(host.show().contains("0: 相关症状(0)\n    1: 相关药品(6)\n    2: 感冒灵颗粒 | 3\n    3: 板蓝根颗粒 | 2"));
        assertEquals(7, ((ListView) host.view("expandablelist")).getAdapter().getCount());
        host.item("expandablelist", 1, false);
        host.waitIdle();
        assertEquals(Medication_seachResultMedication_Activity.class, host.top().getClass());
        // The full drug list from the group shows all 6, the last at index 5.
        assertEquals(6, rows(host, "list"));
        assertTrue(host.show().contains("5: 胃苏颗粒 | 1"));
        host.back();

        host.tap("tv_serach_saixuan");
        host.tap("rb_zz");
        host.type("etSearch", "感冒");
        host.ime("etSearch");
        host.waitIdle();
        // In symptom mode the drug group counts 0; switching to all below reruns the same search
        // and shows 2 drugs.
        assertTrue(host.show().contains("0: 相关症状(1)\n    1: 感冒\n    2: 相关药品(0)"));
        host.tap("tv_serach_saixuan");
        host.tap("rb_all");
        host.waitIdle();
        assertTrue(host.show().contains("2: 相关药品(2)\n    3: 感冒灵颗粒 | 3\n    4: 复方感冒灵片 | 1"));
    }

    @Test
    public void aDrugsProductsFilterByLabelsAndItsPageIsCollected() throws Exception {
        AppHost host = openDrugProducts();
        assertEquals("对乙酰氨基酚片", text(host, "title_text"));
        // The product list shows 3 rows before any filter.
        assertEquals(3, rows(host, "list"));
        host.tap("bt_if_otc");
        host.tap("checkBox2");
        host.tap("checkBox4");
        host.touch("tv_pop_ok");
        host.waitIdle();
        // Checking two boxes keeps the products matching either label.
        assertEquals("OTC甲 and 未知", 2, rows(host, "list"));
        assertTrue(host.show().contains("0: 上海强生制药有限公司\n    1: 石药集团欧意药业有限公司"));
        host.tap("bt_yblx");
        // A second filter on bt_yblx narrows the 2 rows to 1.
        host.tap("checkBox1");
        host.touch("tv_pop_ok");
        host.waitIdle();
        assertEquals(1, rows(host, "list"));

        host.item("lv_medication_details", 0, false);
        host.waitIdle();
        // The detail page is built from the backend's base URL and the product id.
        String page = AppHost.backend.url() + "drugs.html?id=104";
        assertEquals(page, shadowOf((WebView) host.view("web_details")).getLastLoadedUrl());
        // Fetches the same page over HTTP from the backend and checks its title and manufacturer.
        try (InputStream in = new URL(page).openStream()) {
            String html = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            assertTrue(html.contains("<title>对乙酰氨基酚片</title>") && html.contains("上海强生制药有限公司"));
        }
        // As a guest, collecting opens login; after login the detail screen is back on top for the
        // next tap.
        host.tap("bt_collect");
        host.waitIdle();
        assertEquals("collecting needs a session", Login_Activity.class, host.top().getClass());
        host.logIn("13800000002", "qwe456");
        host.tap("bt_collect");
        host.waitIdle();
        assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());
        // A second collect of the same page is refused with its own message.
        host.tap("bt_collect");
        host.waitIdle();
        assertEquals("您已经收藏过了", ShadowToast.getTextOfLatestToast());

        // The collection in the personal centre lists the drug; opening it loads the same page
        // with bt_collect hidden.
        host.start(new Intent(host.app, personal_Center_Activity.class));
        host.waitIdle();
        host.tap("rl_shouchang");
        host.waitIdle();
        assertEquals(Personal_MyCollect_Activity.class, host.top().getClass());
        assertTrue(host.show().contains("0: 对乙酰氨基酚片 | "));
        host.item("lv_collect", 0, false);
        host.waitIdle();
        assertEquals(Medication_Webdetails_Activity.class, host.top().getClass());
        assertEquals(page, shadowOf((WebView) host.view("web_details")).getLastLoadedUrl());
        assertEquals(View.GONE, host.view("bt_collect").getVisibility());
    }
}
