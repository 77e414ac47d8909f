/*
 * Drives the symptom self-check end to end through AppHost against AppHost.backend. Each test
 * starts at SplashActivity, reaches the check, adds or picks a person, chooses regions, parts and
 * symptoms, answers questions and diagnoses. The helpers chain in order: openCheck creates the
 * host, firstPerson closes the disclaimer and adds the first person, and pick chooses a symptom.
 * diagnoseOneSymptom runs all three up to the results. Assertions read the top activity, toasts,
 * views and the text that host.show() returns, and one test reads the stored answers through
 * DBAccess.
 */
package com.alveren.self_diagnosis.symptom_self;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RadioGroup;

import com.alveren.self_diagnosis.AppHost;
import com.alveren.self_diagnosis.R;
import com.alveren.self_diagnosis.SplashActivity;
import com.alveren.self_diagnosis.bean.SymptomCheck_postbean;
import com.alveren.self_diagnosis.db_access.DBAccess;
import com.alveren.self_diagnosis.disease_database.Disease_WebDetails_Activity;
import com.alveren.self_diagnosis.login_register.Login_Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** The symptom self-check as a user goes through it, with the backend stand-in as server. */
@RunWith(RobolectricTestRunner.class)
public class SymptomCheckTest {

    /**
     * openCheck makes this anew, so every test calls it before any other helper.
     */
    private AppHost host;

    /** Launcher, home, then the self-check; the first-launch disclaimer is left open. */
    private void openCheck() throws Exception {
        host = new AppHost();
        host.start(new Intent(host.app, SplashActivity.class));
        host.waitIdle();
        // The host's clock moves 6000 ms and waitIdle runs what that released, before the
        // self-check button is tapped.
        host.advance(6000);
        host.waitIdle();
        host.tap("bt_symptom_selft");
    }

    private void addPerson(String name, String age, boolean woman) throws Exception {
        host.tap("bt_xgxx");
        host.tap("bt_add_person");
        host.type("et_name", name);
        host.type("et_age", age);
        host.tap(woman ? "rb_woman" : "rb_man");
        host.tap("bt_xgxx_ok");
    }

    /** Past the disclaimer, a region asks for the first person: 张三, of this age. */
    private void firstPerson(String age) throws Exception {
        // back closes the disclaimer. A region tap with no person yet opens the add dialog, and
        // since no gender is tapped the figure shows the man.
        host.back();
        host.tap("bt_tb");
        host.type("et_name", "张三");
        host.type("et_age", age);
        host.tap("bt_xgxx_ok");
    }

    private int figure() {
        // This is the resource id the figure's drawable was made from, compared with
        // R.drawable.man or R.drawable.woman to tell whose gender is shown.
        return shadowOf(((ImageView) host.view("iv_person_pic")).getDrawable()).getCreatedFromResId();
    }

    /** A region button of the figure, then a body part and one of its symptoms. */
    private void pick(String region, int part, int symptom) throws Exception {
        host.tap(region);
        // 600 ms pass after the region tap, and each waitIdle lets the list a tap leads to settle
        // before its rows are tapped.
        host.advance(600);
        host.waitIdle();
        // part and symptom are row positions: in the checks below, bt_tb part 0, symptom 0 is 头部
        // and 头痛, and part 3 is 鼻.
        host.item("lv_disease", part, false);
        host.waitIdle();
        host.item("lv_disease_detail", symptom, false);
        host.waitIdle();
    }

    /** A guest's check of one symptom, up to its results. */
    private void diagnoseOneSymptom() throws Exception {
        openCheck();
        firstPerson("30");
        pick("bt_tb", 3, 1);
        host.tap("bt_diagnose");
        host.waitIdle();
    }

    @Test
    public void personsAreAddedEditedDeletedAndChosen() throws Exception {
        openCheck();
        host.back();
        host.tap("bt_tb");
        // The checks come in order: no person gives the prompt and the dialog. A missing age, an
        // age of 131 (over 130) and an emptied name are each refused before the save goes through.
        assertEquals("请先添加人物信息", ShadowToast.getTextOfLatestToast());
        assertEquals(Symptom_Add_dialog_Activity.class, host.top().getClass());
        host.type("et_name", "张三");
        host.tap("bt_xgxx_ok");
        assertEquals("请输入年龄", ShadowToast.getTextOfLatestToast());
        host.type("et_age", "131");
        host.tap("bt_xgxx_ok");
        assertEquals("年龄在0-130岁之间", ShadowToast.getTextOfLatestToast());
        host.type("et_name", "");
        host.type("et_age", "30");
        host.tap("bt_xgxx_ok");
        assertEquals("请输入称呼", ShadowToast.getTextOfLatestToast());
        host.type("et_name", "张三");
        host.tap("bt_xgxx_ok");
        assertEquals(R.drawable.man, figure());

        addPerson("李四", "28", true);
        assertEquals("the new person is chosen", R.drawable.woman, figure());
        host.tap("bt_xgxx");
        // A short tap chooses a person. A long tap (true) brings up the row's edit and delete
        // buttons, used below on row 1 (李四), then row 0 (张三).
        host.item("lv_add_info", 0, false);
        host.back();
        assertEquals(R.drawable.man, figure());

        host.tap("bt_xgxx");
        host.item("lv_add_info", 1, true);
        host.tap("ib_beizhu");
        assertTrue(host.show().contains("et_name  EditText  \"李四\""));
        host.type("et_name", "李阿姨");
        host.type("et_age", "55");
        host.tap("bt_xgxx_ok");
        host.tap("bt_xgxx");
        host.item("lv_add_info", 0, true);
        host.tap("ib_delete");
        String list = host.show();
        // Deleting 张三, the chosen person, leaves 李阿姨 alone, and back makes her the chosen one.
        assertTrue(list, list.contains("0: 李阿姨 | (女/55岁)") && !list.contains("张三"));
        host.back();
        assertEquals("the one left is chosen", R.drawable.woman, figure());
    }

    @Test
    public void aCheckTakesSymptomsAndAnswersThenDiagnoses() throws Exception {
        openCheck();
        assertTrue(host.show().contains("免责声明"));
        host.tap("bt_statement_ok");
        RadioGroup regions = (RadioGroup) host.view("rg_symptom");
        boolean shown = false;
        // Polls up to 150 times with 100 ms of real sleep, about 15 s, settling the host each
        // round. It stops once a region has been seen checked and none is checked any more.
        for (int i = 0; i < 150 && !(shown && regions.getCheckedRadioButtonId() == -1); i++) {
            Thread.sleep(100);
            host.settle();
            shown |= regions.getCheckedRadioButtonId() != -1;
        }
        assertTrue("the demo highlights the regions one by one, then clears", shown && regions.getCheckedRadioButtonId() == -1);

        host.tap("bt_tb");
        host.type("et_name", "张三");
        host.type("et_age", "30");
        host.tap("bt_xgxx_ok");
        pick("bt_tb", 0, 0);
        assertEquals(Symptom_Question_Activity.class, host.top().getClass());
        // Rows 1 and 3 fall in the first question, so 3 replaces 1 and only 后脑 is stored. The
        // second question keeps both 5 and 6, giving two answers, as the DBAccess check below
        // confirms.
        for (int row : new int[]{1, 3, 5, 6}) {
            host.item("expandablelist", row, false);
        }
        host.tap("bt_commit");

        host.tap("ib_add_symptom");
        host.tap("bt_tb");
        host.advance(600);
        host.waitIdle();
        host.item("lv_disease", 3, false);
        host.waitIdle();
        host.tap("rl_ss");
        // The symptom is found through the search box instead of a row; 鼻涕 must match exactly one
        // entry.
        host.type("etSearch", "鼻涕");
        assertEquals(1, ((ListView) host.view("lv_disease_search")).getCount());
        host.item("lv_disease_search", 0, false);
        host.waitIdle();
        host.tap("bt_commit");
        String mine = host.show();
        assertTrue(mine, mine.contains("0: 头部\n    1: 头痛\n    2: 鼻\n    3: 流鼻涕"));

        // Stored answers are read straight from the app's database rather than from the screen.
        List<SymptomCheck_postbean> answers = new DBAccess(host.app).querySelectQuestion();
        SymptomCheck_postbean.SymptomsEntity headache = answers.get(0).getSymptoms().get(0);
        assertEquals("后脑", headache.getQuestions().get(0).getAnswers().get(0).getQ_value());
        assertEquals(1, headache.getQuestions().get(0).getAnswers().size());
        assertEquals(2, headache.getQuestions().get(1).getAnswers().size());

        // A long tap on row 1, the headache, then delete leaves only the nose symptom, which
        // diagnoses with 感冒 first.
        host.item("expandablelist", 1, true);
        host.tap("iv_delete");
        mine = host.show();
        assertTrue(mine, mine.contains("0: 鼻\n    1: 流鼻涕") && !mine.contains("头痛"));
        host.tap("bt_diagnose");
        host.waitIdle();
        assertEquals(Symptom_Results_Activity.class, host.top().getClass());
        assertTrue(host.show().contains("0: 感冒"));
    }

    @Test
    public void resultsRankDiseasesOpenThemOrSayNothingMatched() throws Exception {
        openCheck();
        firstPerson("60");
        pick("bt_tb", 0, 0);
        host.item("expandablelist", 3, false);
        host.item("expandablelist", 5, false);
        host.tap("bt_commit");
        host.tap("bt_diagnose");
        host.waitIdle();
        String results = host.show();
        // At age 60, with rows 3 and 5 answered, 高血压 ranks above 感冒.
        assertTrue(results, results.contains("0: 高血压\n    1: 感冒\n"));
        ListView list = (ListView) host.view("lv_symptom_results");
        ProgressBar bar = (ProgressBar) list.getChildAt(0).findViewById(R.id.pb_symptom_name);
        // The first row's bar is read after 1000 ms on the clock: 5 of 12 is 41.7 percent, and the
        // bar shows 42.
        host.advance(1000);
        assertEquals("5 of 12 weighs for it", 42, bar.getProgress());

        host.item("lv_symptom_results", 0, false);
        assertEquals(Disease_WebDetails_Activity.class, host.top().getClass());
        WebView page = (WebView) host.top().findViewById(R.id.web_details);
        // Opening a result loads the backend's disease page, with the disease id, 103 here, as the
        // query.
        assertEquals(AppHost.backend.url() + "disease.html?id=103", shadowOf(page).getLastLoadedUrl());
        host.back();
        host.tap("back_iv");
        // Leaving the results asks for confirmation, and the negative button lands on
        // MySymptom_Activity.
        host.tap("alert_btn_neg");
        assertEquals(MySymptom_Activity.class, host.top().getClass());

        // With the headache deleted, the rb_pf part 1, symptom 0 matches no disease, so
        // Symptom_ResultsNo_Activity opens and bt_again returns to the check.
        host.item("expandablelist", 1, true);
        host.tap("iv_delete");
        host.tap("ib_add_symptom");
        host.tap("rb_pf");
        host.advance(600);
        host.waitIdle();
        host.item("lv_disease", 1, false);
        host.waitIdle();
        host.item("lv_disease_detail", 0, false);
        host.waitIdle();
        host.tap("bt_diagnose");
        host.waitIdle();
        assertEquals(Symptom_ResultsNo_Activity.class, host.top().getClass());
        host.tap("bt_again");
        assertEquals(Symptom_Check_Activity.class, host.top().getClass());
    }

    /** Save, rating and share want an account: anonymous, the app sends the user to log in first. */
    @Test
    public void saveRateAndShareAfterLoggingIn() throws Exception {
        diagnoseOneSymptom();
        // As a guest, share, the abandon prompt's positive button and save each lead to
        // Login_Activity, and save shows no rating bar.
        host.tap("bt_share");
        host.waitIdle();
        assertEquals("share asks for an account first", Login_Activity.class, host.top().getClass());
        host.back();
        host.tap("back_iv");
        assertTrue(host.show().contains("您还未保存，是否放弃此次自诊结果"));
        host.tap("alert_btn_pos");
        host.waitIdle();
        assertEquals(Login_Activity.class, host.top().getClass());
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
        host.back();
        host.tap("rl_bt_save");
        host.waitIdle();
        assertEquals(Login_Activity.class, host.top().getClass());
        assertFalse(host.show().contains("ratingBar"));

        // AppHost.backend is static and shared across tests, so each test adds its own phone
        // number before logging in.
        AppHost.backend.addUser("13800000091", "abc123");
        host.logIn("13800000091", "abc123");
        host.tap("rl_bt_save");
        host.waitIdle();
        // The rating is set by typing into the bar. Confirming it thanks the user and reports the
        // save, after which another save only says it is already saved.
        host.type("ratingBar", "4");
        host.tap("bt_xgxx_ok");
        host.waitIdle();
        assertEquals("感谢您宝贵意见", ShadowToast.getTextOfLatestToast());
        assertTrue(host.show().contains("\"保存成功\""));
        host.tap("alert_btn_pos");
        host.tap("rl_bt_save");
        host.waitIdle();
        assertEquals("已经保存", ShadowToast.getTextOfLatestToast());
        host.tap("bt_share");
        host.waitIdle();
        // Row 1 of the share chooser leads to the 3-gold reward message.
        host.item("select_dialog_listview", 1, false);
        host.waitIdle();
        assertTrue(host.show().contains("恭喜获得3金币"));
    }

    /** A saved result whose rating is put off is not saved again by another tap on save. */
    @Test
    public void aResultIsSavedOnceThoughItsRatingIsPutOff() throws Exception {
        diagnoseOneSymptom();
        host.tap("rl_bt_save");
        host.waitIdle();
        AppHost.backend.addUser("13800000092", "abc123");
        host.logIn("13800000092", "abc123");
        host.tap("rl_bt_save");
        host.waitIdle();
        // Cancelling the rating dialog still leaves the result saved: the next save says so and
        // opens no rating bar.
        host.tap("bt_xgxx_canle");
        host.tap("alert_btn_pos");
        host.tap("rl_bt_save");
        host.waitIdle();
        assertEquals("已经保存", ShadowToast.getTextOfLatestToast());
        assertFalse(host.show().contains("ratingBar"));
    }
}
