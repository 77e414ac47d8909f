/*
 * Runs the credits features on a new AppHost per test, each test signing in as a fresh account
 * from newUser() or as a seeded one. The credits page is reached from Main2Activity through
 * openCreditsPage(). logIn() first checks that the login screen is on top, so it must follow the
 * tap that should ask for a login. Gold is checked on screen and in the User's credits and
 * creditLog, whose newest entry is at index 0. The pedometer tests feed counter readings through
 * host.steps and rows through DBAccess.
 */
package com.alveren.self_diagnosis.point_store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.alveren.self_diagnosis.Advert_MainWebView_Activity;
import com.alveren.self_diagnosis.AppHost;
import com.alveren.self_diagnosis.Main2Activity;
import com.alveren.self_diagnosis.common.DatatimeUtil;
import com.alveren.self_diagnosis.db_access.DBAccess;
import com.alveren.self_diagnosis.login_register.Login_Activity;
import com.alveren.self_diagnosis.personal_center.Personal_GetGold_Activity;
import com.alveren.self_diagnosis.personal_center.Personal_shareAPPcode_Activity;
import com.alveren.self_diagnosis.personal_center.personal_Suggest_activity;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import backend.User;

/** Credits: the daily sign-in and its tasks, the gold records, the credits mall and the pedometer. */
@RunWith(RobolectricTestRunner.class)
public class CreditsTest {
    /**
     * Every account newUser() makes gets this password.
     */
    private static final String PASSWORD = "walk123";
    private AppHost host;
    private User user;

    @Before
    public void setUp() throws Exception {
        host = new AppHost();
        // The stand-in lives as long as the JVM: each test signs in as a new account of its own.
        user = newUser();
    }

    private static User newUser() {
        // The phone is 137 plus the last eight digits of System.nanoTime(), zero-padded: a
        // nanoTime of 123456789012 gives 13756789012.
        return AppHost.backend.addUser(String.format("137%08d", System.nanoTime() % 100000000), PASSWORD);
    }

    private void openCreditsPage() throws Exception {
        host.start(new Intent(host.app, Main2Activity.class));
        host.waitIdle();
        host.tap("tools_iv");
        host.waitIdle();
        assertEquals(PointStoreActivty.class, host.top().getClass());
    }

    private void logIn(String phone, String password) throws Exception {
        // Checked first, so a tap that should have asked for a login fails here rather than inside
        // host.logIn.
        assertEquals(Login_Activity.class, host.top().getClass());
        host.logIn(phone, password);
    }

    private String text(String id) {
        return ((TextView) host.view(id)).getText().toString();
    }

    /** The rows of a pull-to-refresh list. */
    private int rows() {
        ListView list = ((PullToRefreshListView) host.view("lv_record")).getRefreshableView();
        return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    /**
     * The row view is built from the adapter at row plus the header count, and the id name is
     * resolved at run time. A name with no such id resolves to 0, and findViewById then gives
     * null.
     */
    private String text(String listId, int row, String id) {
        ListView list = ((PullToRefreshListView) host.view(listId)).getRefreshableView();
        View view = list.getAdapter().getView(row + list.getHeaderViewsCount(), null, list);
        return ((TextView) view.findViewById(host.app.getResources().getIdentifier(id, "id", host.app.getPackageName())))
                .getText().toString();
    }

    private String url() {
        return shadowOf((WebView) host.view("web_details")).getLastLoadedUrl();
    }

    /** Opens id's screen, checks it is cls, and comes back. */
    private void opens(String id, Class<?> cls) throws Exception {
        host.tap(id);
        host.waitIdle();
        assertEquals(cls, host.top().getClass());
        // finish() closes the opened screen directly instead of going back, so the credits page is
        // on top for the next tap.
        host.top().finish();
        host.waitIdle();
    }

    @Test
    public void theCreditsPageSignsInOnceADayAndEachTaskGoesWhereTheCodeSendsIt() throws Exception {
        openCreditsPage();
        assertTrue(host.view("tv_logintip").isShown());
        assertFalse(host.view("ll_layout_sign").isShown());

        host.tap("tv_logintip");
        logIn(user.phone, PASSWORD);
        // Logging in here signs in for the day: 3 gold, shown once the dialog has gone and logged
        // as the daily login.
        assertEquals("恭喜获得3金币", text("tv_gold_describe"));
        host.advance(3000);
        assertEquals("3", text("tv_gold_number"));
        assertTrue(host.view("ll_layout_sign").isShown());
        assertEquals("+100", text("tv_yaoqing_point"));
        assertEquals("每日登录", user.creditLog.get(0).type);

        opens("rl_yaoqing", Personal_shareAPPcode_Activity.class);
        // Feedback pays its task's gold; a friend's invite code marks its task done for good.
        host.tap("rl_fankui");
        assertEquals(personal_Suggest_activity.class, host.top().getClass());
        host.type("et_suggest", "计步很准");
        host.tap("bt_suggest");
        host.waitIdle();
        assertEquals("意见反馈", user.creditLog.get(0).type);
        host.tap("rl_tuijian");
        assertEquals(Personal_GetGold_Activity.class, host.top().getClass());
        // The code belongs to yet another new account, so it is neither this account's own nor
        // already used.
        host.type("tv_invit_code", newUser().inviteCode);
        host.tap("bt_suggest");
        host.waitIdle();
        host.advance(3000);
        host.waitIdle();
        assertTrue(host.view("iv_invite_compelet").isShown());
        host.tap("rl_ceshi");
        host.waitIdle();
        assertTrue(url().startsWith(AppHost.backend.url() + "credits/quiz?uid="));
        host.top().finish();
        host.waitIdle();
        // Back on the page it signs in again: no second flip, no second gold.
        assertEquals("108", text("tv_gold_number"));
        // 108 is 3 for the sign-in, 5 for feedback and 100 for the invite code; three log entries
        // show that the return made no second sign-in.
        assertEquals(3, user.creditLog.size());
        assertFalse(host.view("iv_share_compelet").isShown());

        // A share today marks the share task done.
        host.tap("rl_jibu");
        host.waitIdle();
        host.tap("tv_share");
        // The share's gold reply comes after 2.5 s: its dialog shows then and goes 2.5 s later.
        synchronized (AppHost.backend) {
            host.item("select_dialog_listview", 0, false);
            // Holding the backend object's monitor while the share is picked and 3 s pass keeps
            // any backend code synchronized on that object waiting until the block ends.
            host.advance(3000);
        }
        host.waitIdle();
        assertTrue(host.show().contains("恭喜获得3金币"));
        host.advance(3000);
        assertFalse(host.show().contains("恭喜获得3金币"));
        host.back();
        host.waitIdle();
        // 111 is the earlier 108 plus 3 for the share.
        assertEquals("111", text("tv_gold_number"));
        assertTrue(host.view("iv_share_compelet").isShown());
    }

    @Test
    public void goldRecordsShowTheLedgerTwentyRowsAPage() throws Exception {
        openCreditsPage();
        // A guest's tap asks for a login first.
        host.tap("tv_gold_record");
        host.waitIdle();
        logIn("13800000001", "abc123");
        host.advance(3000);
        User seeded = AppHost.backend.findUser("13800000001");
        host.tap("tv_gold_record");
        host.waitIdle();
        assertEquals(Gold_recordList_Activity.class, host.top().getClass());
        assertEquals(20, rows());
        // Row 0 is the newest ledger entry.
        assertEquals(seeded.creditLog.get(0).type, text("lv_record", 0, "tv_miaoshu"));
        // A page that fails is asked for again on the next pull.
        AppHost.backend.failNext("user/creditsRecord");
        host.pull("lv_record", true);
        host.waitIdle();
        host.advance(1000);
        host.pull("lv_record", true);
        host.waitIdle();
        // One successful pull after the failed one shows the whole ledger, and its last row
        // carries the oldest entry's date; a further pull finds nothing and toasts that all is
        // loaded.
        assertEquals(seeded.creditLog.size(), rows());
        assertEquals("2024-05-01 08:05:00", text("lv_record", rows() - 1, "tv_date"));
        host.advance(1000);
        host.pull("lv_record", true);
        assertEquals("数据已经全部加载完毕", ShadowToast.getTextOfLatestToast());
    }

    /**
     * The mall on top in its colours, its share sheet shown over it; a guest asks for a login on an
     * item's page and, logged in, gets that page back as its own.
     */
    private void loggingInFromTheMallReloadsThatPage() throws Exception {
        assertEquals(CreditActivity.class, host.top().getClass());
        assertEquals(Color.parseColor("#00abda"), ((ColorDrawable) host.view("rl_credit_title").getBackground()).getColor());
        assertEquals(Color.WHITE, ((TextView) host.view("title_text")).getCurrentTextColor());
        host.log();
        // The 分享商城 link opens a share sheet, and after sharing the mall stays on top.
        host.link("分享商城");
        host.item("select_dialog_listview", 0, false);
        assertTrue(host.log().contains("shared to Wechat"));
        assertEquals(CreditActivity.class, host.top().getClass());
        // A guest opening the second seeded item gets its page with uid=not_login. The login link
        // opens the login screen, and after signing in the same CreditActivity reloads that page
        // with the user's id in place of not_login.
        host.link(AppHost.backend.seed().mallItems.get(1).name);
        String page = AppHost.backend.url() + "duiba/mall/item?uid=not_login&id=2";
        assertEquals(page, url());
        host.link("credits://login");
        logIn(user.phone, PASSWORD);
        assertEquals(CreditActivity.class, host.top().getClass());
        assertEquals(page.replace("not_login", String.valueOf(user.id)), url());
    }

    @Test
    public void aLoginAskedByTheMallOpenedFromTheCreditsPageReloadsThatPage() throws Exception {
        openCreditsPage();
        host.tap("btn_gold_store");
        host.waitIdle();
        loggingInFromTheMallReloadsThatPage();
    }

    @Test
    public void aLoginAskedByTheMallOpenedFromThePedometerReloadsThatPage() throws Exception {
        openCreditsPage();
        host.tap("rl_jibu");
        host.waitIdle();
        host.tap("bt_my_jinbi");
        host.waitIdle();
        loggingInFromTheMallReloadsThatPage();
    }

    @Test
    public void thePedometerCountsTodayShowsYesterdaysGoldAndPaysItOnce() throws Exception {
        // Yesterday's 8000 steps earn 30 + 10 × 2 = 50 gold, shown as 0.5 at 100 gold to a yuan.
        host.stepsYesterday(8000);
        openCreditsPage();
        // The first counter reading, 1000, is the baseline, so 6500 counts as 5500 steps today: 30
        // + 10 × 1 = 40 gold, about 0.4.
        host.steps(1000);
        host.steps(6500);
        host.tap("tv_logintip");
        logIn(user.phone, PASSWORD);
        host.advance(3000);
        host.tap("rl_jibu");
        host.waitIdle();
        assertEquals("5500", text("text_step"));
        assertEquals("今日已赚取40金币≈0.4元", text("tv_jinqian_desc"));
        assertEquals("昨日已赚50金币", text("tv_step_yester_desc"));
        assertEquals("0.5", text("tv_gold_yesterday"));
        assertEquals("我的金币数量3个", text("tv_step_mygold_desc"));
        host.steps(7000);
        assertEquals("6000", text("text_step"));

        // Claiming pays yesterday's 50, making 53, and disables the button. After reopening, a
        // second claim is refused by toast and credits stay at 53.
        host.tap("bt_jibu_lingqu");
        host.waitIdle();
        assertEquals("恭喜获得50金币", text("tv_gold_describe"));
        host.advance(3000);
        assertFalse(host.view("bt_jibu_lingqu").isEnabled());
        assertEquals(53, user.credits);
        host.back();
        host.waitIdle();
        host.tap("rl_jibu");
        host.waitIdle();
        host.tap("bt_jibu_lingqu");
        host.waitIdle();
        assertEquals("今天已经领过计步金币了", ShadowToast.getTextOfLatestToast());
        assertEquals(53, user.credits);

        host.tap("step_tip");
        assertEquals("计步常见问题解答", text("alert_title"));
        host.tap("alert_btn_pos");
        // The pedometer's invite share puts this account's invite code into the shared link.
        host.tap("bt_jibu_yaoqing");
        host.waitIdle();
        host.log();
        host.item("select_dialog_listview", 1, false);
        assertTrue(host.log().contains("inviteCode=" + user.inviteCode));
    }

    @Test
    public void stepGoldIs30At3000StepsThen10Each2000AtMost160() throws Exception {
        openCreditsPage();
        DBAccess db = new DBAccess(host.app);
        // Each pair is yesterday's steps and their gold: 0 below 3000, 30 from 3000, then 10 more
        // per full 2000. So 28999 gives 30 + 10 × 12 = 150, 29000 reaches the 160 cap, and 30001
        // stays at it.
        int[][] stepsToGold = {{2999, 0}, {3000, 30}, {4999, 30}, {5000, 40}, {28999, 150}, {29000, 160}, {30001, 160}};
        for (int[] day : stepsToGold) {
            // A day's last row is the one read.
            db.insertPedometer(day[0], DatatimeUtil.getYesterDaySystemTime());
            host.tap("rl_jibu");
            host.waitIdle();
            assertEquals("昨日已赚" + day[1] + "金币", text("tv_step_yester_desc"));
            assertEquals(day[1] > 0, host.view("bt_jibu_lingqu").isEnabled());
            host.back();
            host.waitIdle();
        }
    }

    @Test
    public void theServiceBeginsANewDaysRowAndKeepsTheStepCounterBaseline() throws Exception {
        DBAccess db = new DBAccess(host.app);
        String today = DatatimeUtil.getSystemTime();
        host.stepsYesterday(4200);
        openCreditsPage();
        // Opening the page starts a row for today with 0 steps and keeps yesterday's 4200.
        assertEquals(today, db.queryPedometer(today).getDate());
        assertEquals(0, db.queryPedometer(today).getStepCount());
        assertEquals(4200, db.queryPedometer(DatatimeUtil.getYesterDaySystemTime()).getStepCount());

        // The counter counts since the phone started: its first reading is today's baseline.
        host.steps(1000);
        host.tap("rl_jibu");
        host.waitIdle();
        assertEquals("0", text("text_step"));
        host.steps(1600);
        assertEquals("600", text("text_step"));
        // The baseline 1000 is stored as today's system step count, and the 600 steps are written
        // when the page is left.
        assertEquals(1000, db.queryPedometer(today).getSystemStepCount());
        host.back();
        host.waitIdle();
        assertEquals(600, db.queryPedometer(today).getStepCount());

        // The page starts the service again, which takes the baseline back from today's row.
        host.tap("rl_jibu");
        host.waitIdle();
        host.steps(1700);
        assertEquals("700", text("text_step"));
        // The phone restarted: its counter begins at 0 again and today's steps go on.
        host.steps(50);
        // A reading below the stored one starts a new baseline: 50 counts nothing and 150 adds
        // 100, so 700 becomes 800.
        host.steps(150);
        assertEquals("800", text("text_step"));
    }
}
