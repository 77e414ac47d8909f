/*
 * Fills a fresh account's backend lists directly through the User fields, then opens the
 * collection and diagnosis-history screens and checks what they show page by page. rows() gives
 * the data rows of a pull-to-refresh list, which the paging checks compare with the list sizes:
 * collections come 15 to a page and history 20 to a page. A pull loads the next page, and a long
 * press followed by the dialog's positive button deletes a row. failNext makes one page request
 * fail to check that the next pull asks for it again.
 */
package com.alveren.self_diagnosis.personal_center;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.alveren.self_diagnosis.AppHost;
import com.alveren.self_diagnosis.disease_database.Disease_WebDetails_Activity;
import com.alveren.self_diagnosis.first_aid.First_aid_content_activity;
import com.alveren.self_diagnosis.information.information_webActivity;
import com.alveren.self_diagnosis.medication_assistant.Medication_Webdetails_Activity;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import backend.User;

/** My collections and my diagnosis history: paged lists, delete, rename, the detail screens, the report. */
@RunWith(RobolectricTestRunner.class)
public class PersonalListsTest {

    private static String text(AppHost host, String id) {
        return ((TextView) host.view(id)).getText().toString();
    }

    /** Rows a list shows (without the pull-to-refresh header and footer). */
    private static int rows(AppHost host, String id) {
        // The adapter also counts the refresh header and footer views: a list with one of each and
        // 15 items reports 17, and subtracting both gives 15.
        ListView list = ((com.handmark.pulltorefresh.library.PullToRefreshListView) host.view(id)).getRefreshableView();
        return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    private static String extra(AppHost host, String name) {
        return host.top().getIntent().getStringExtra(name);
    }

    private static void collected(User u, String type, String id, String name) {
        User.Collect k = new User.Collect();
        // Ids run t1, t2, … from the list's current size; type "1" rows get a disease name and the
        // others an empty one.
        k.id = "t" + (u.collections.size() + 1);
        k.type = type;
        k.collect_id = id;
        k.name = name;
        k.disease = type.equals("1") ? "感冒" : "";
        k.time = "2016-10-20 10:00:00";
        u.collections.add(k);
    }

    @Test
    public void myCollectionsArePagedRenamedDeletedAndOpenTheirScreens() throws Exception {
        AppHost host = Centre.asNewUser();
        User u = AppHost.backend.findUser(text(host, "tv_phone_number"));
        // Sixteen type-1 items with collect ids 101–116 fill more than one 15-row page, and one
        // item each of types 2, 3 and 4 gives each other tab one row.
        for (int i = 1; i <= 16; i++) {
            collected(u, "1", String.valueOf(100 + i), "药品" + i);
        }
        collected(u, "2", "101", "感冒");
        collected(u, "3", "1", "烧烫伤");
        collected(u, "4", "2", "感冒了到底要不要吃抗生素");
        host.tap("rl_shouchang");
        host.waitIdle();
        assertEquals(15, rows(host, "lv_collect"));
        host.tap("ib_delete");
        assertEquals("编辑备注", text(host, "tv_title"));
        // Ten characters are refused by the over-10 rule and six are saved. The renamed row is the
        // list's row 0 and the backend's index 15, so the list shows newest first.
        host.type("et_content", "一二三四五六七八九十");
        host.tap("bt_xgxx_ok");
        assertEquals("备注名字不能超过10个", ShadowToast.getTextOfLatestToast());
        host.type("et_content", "家里的感冒药");
        host.tap("bt_xgxx_ok");
        host.waitIdle();
        assertTrue(host.show().contains("0: 家里的感冒药"));
        assertEquals("家里的感冒药", u.collections.get(15).name);

        // The second page brings the 16th row; a pull after it loads nothing more and toasts that
        // all data is loaded.
        host.pull("lv_collect", true);
        host.waitIdle();
        assertEquals(16, rows(host, "lv_collect"));
        host.advance(500);
        host.pull("lv_collect", true);
        assertEquals("数据已经全部加载完毕", ShadowToast.getTextOfLatestToast());

        // A long press on row 1 and the positive button delete it, leaving 15 rows on screen and
        // 18 of the 19 items in the backend.
        host.item("lv_collect", 1, true);
        host.tap("alert_btn_pos");
        host.waitIdle();
        assertEquals(15, rows(host, "lv_collect"));
        assertEquals(18, u.collections.size());

        host.item("lv_collect", 0, false);
        assertEquals(Medication_Webdetails_Activity.class, host.top().getClass());
        assertEquals("116", extra(host, "medication_id"));
        host.back();
        // Each entry holds the tab index, the screen its single row opens, the extra that screen
        // receives, and that extra's value; the first-aid row passes its name rather than an id.
        Object[][] tabs = {{1, Disease_WebDetails_Activity.class, "Condition_id", "101"},
                {2, First_aid_content_activity.class, "first_aid_tile", "烧烫伤"},
                {3, information_webActivity.class, "infor_id", "2"}};
        for (Object[] tab : tabs) {
            host.item("tabs", (Integer) tab[0], false);
            host.waitIdle();
            assertEquals(1, rows(host, "lv_collect"));
            host.item("lv_collect", 0, false);
            assertEquals(tab[1], host.top().getClass());
            assertEquals(tab[3], extra(host, (String) tab[2]));
            host.waitIdle();
            host.back();
        }
    }

    /** Each list, pulled on after a page that failed and after a delete, shows every row once. */
    @Test
    public void aFailedPageOrADeleteSkipsNoRow() throws Exception {
        AppHost host = Centre.asNewUser();
        User u = AppHost.backend.findUser(text(host, "tv_phone_number"));
        for (String type : new String[]{"1", "2", "3", "4"}) {
            for (int i = 1; i <= 31; i++) {
                collected(u, type, String.valueOf(200 + i), "收藏" + type + "-" + i);
            }
        }
        for (int n = 1; n <= 41; n++) {
            diagnosed(u, n);
        }
        host.tap("rl_shouchang");
        host.waitIdle();
        for (int tab = 0; tab < 4; tab++) {
            host.item("tabs", tab, false);
            host.waitIdle();
            // The first page shows 15. With the second page's request failed, the next pull asks
            // for it again and 30 rows show.
            assertEquals(15, rows(host, "lv_collect"));
            AppHost.backend.failNext("user/collectionFind");
            host.pull("lv_collect", true);
            host.waitIdle();
            host.advance(500);
            host.pull("lv_collect", true);
            host.waitIdle();
            host.advance(500);
            assertEquals(30, rows(host, "lv_collect"));
            // After one row is deleted, 29 remain of 30, and the next pull must bring exactly the
            // last one: 30 rows show, with none skipped or doubled.
            host.item("lv_collect", 0, true);
            host.tap("alert_btn_pos");
            host.waitIdle();
            host.pull("lv_collect", true);
            host.waitIdle();
            host.advance(500);
            assertEquals(30, rows(host, "lv_collect"));
        }
        host.back();

        host.tap("rl_wodezizhenjilu");
        host.waitIdle();
        AppHost.backend.failNext("diagnosis/record");
        host.pull("lv_symptom_history", true);
        host.waitIdle();
        assertFalse(((PullToRefreshListView) host.view("lv_symptom_history")).isRefreshing());
        host.pull("lv_symptom_history", true);
        host.waitIdle();
        // Pages 1 and 2 hold 40 of the 41 records. After a delete the backend has 40, and the next
        // pull shows all 40.
        assertEquals(40, rows(host, "lv_symptom_history"));
        host.item("lv_symptom_history", 0, true);
        host.tap("alert_btn_pos");
        host.waitIdle();
        host.pull("lv_symptom_history", true);
        host.waitIdle();
        assertEquals(40, rows(host, "lv_symptom_history"));
    }

    private static void diagnosed(User u, int n) {
        User.Diagnosis d = new User.Diagnosis();
        // The id joins the account's phone and n, so records of different accounts don't share an
        // id; an even n gives gender "0".
        d.id = "d" + u.phone + "-" + n;
        d.name = "病人" + n;
        d.age = String.valueOf(20 + n);
        d.gender = n % 2 == 0 ? "0" : "1";
        d.question = "头部：头痛";
        d.time = "2016-10-" + (10 + n) + " 09:00:00";
        d.result.add(java.util.Map.of("id", "101", "name", "感冒", "weight", "0.62"));
        u.diagnoses.add(d);
    }

    @Test
    public void theDiagnosisHistoryIsPagedAndItsReportsAreRatedAndShared() throws Exception {
        AppHost host = Centre.asNewUser();
        User u = AppHost.backend.findUser(text(host, "tv_phone_number"));
        for (int n = 1; n <= 21; n++) {
            diagnosed(u, n);
        }
        host.tap("rl_wodezizhenjilu");
        host.waitIdle();
        assertEquals(20, rows(host, "lv_symptom_history"));
        host.pull("lv_symptom_history", true);
        host.waitIdle();
        assertEquals(21, rows(host, "lv_symptom_history"));

        // Row 0 is the newest record, index 20 in the backend list, and its report page loads
        // diagnosis.html with that id.
        host.item("lv_symptom_history", 0, false);
        assertEquals(Personal_MySymtomHistory_WebActivity.class, host.top().getClass());
        host.waitIdle();
        assertTrue(shadowOf((WebView) host.view("web_historyMysymptom")).getLastLoadedUrl().endsWith("diagnosis.html?id=" + u.diagnoses.get(20).id));
        assertEquals("评价", text(host, "tv_diagnose"));
        host.tap("rl_bt_save");
        host.waitIdle();
        // Setting four stars fills in the comment text for that rating; saving stores "4.0" and
        // relabels the button to modify.
        host.type("ratingBar", "4");
        assertEquals("比较准，还是很有帮助的", text(host, "ed_pingyu"));
        host.tap("bt_xgxx_ok");
        host.waitIdle();
        assertEquals("修改评价", text(host, "tv_diagnose"));
        assertEquals("4.0", u.diagnoses.get(20).grade);
        host.tap("rl_bt_save");
        host.waitIdle();
        assertEquals(4.0f, ((RatingBar) host.view("ratingBar")).getRating(), 0);
        host.type("ratingBar", "2");
        host.tap("bt_xgxx_ok");
        host.waitIdle();
        assertEquals("2.0", u.diagnoses.get(20).grade);

        host.log();
        host.tap("bt_share");
        host.item("select_dialog_listview", 0, false);
        host.waitIdle();
        assertTrue(host.log().contains("diagnosisShare.html?id=" + u.diagnoses.get(20).id));
        host.advance(2500);
        // A disease link in the report opens Disease_WebDetails_Activity with the result's disease
        // id, 101.
        host.link("disease.html?id=" + u.diagnoses.get(20).result.get(0).get("id"));
        assertEquals(Disease_WebDetails_Activity.class, host.top().getClass());
        assertEquals("101", extra(host, "Condition_id"));
        host.waitIdle();
        host.back();
        host.back();

        // Back on the list: page 1 again, which replaces what was there.
        host.waitIdle();
        // 20 rows, not 21, show because reloading page 1 replaced the list; one delete then leaves
        // 19 shown and 20 in the backend.
        assertEquals(20, rows(host, "lv_symptom_history"));
        host.item("lv_symptom_history", 0, true);
        host.tap("alert_btn_pos");
        host.waitIdle();
        assertEquals(19, rows(host, "lv_symptom_history"));
        assertEquals(20, u.diagnoses.size());
    }
}
