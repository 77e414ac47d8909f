/*
 * Drives the personal centre through AppHost taps, typing, pulls and clock moves, then checks both
 * the screens and the backend User records they change. Each test starts from Centre.open() as a
 * guest or from Centre.asNewUser() as a fresh signed-in account. failNext makes one named request
 * fail so the retry or fallback can be checked, and setVersion changes what the update check sees
 * until a finally block puts it back. Steps that start requests are followed by waitIdle before
 * results are read.
 */
package com.alveren.self_diagnosis.personal_center;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;
import android.widget.TextView;

import com.alveren.self_diagnosis.AppHost;
import com.alveren.self_diagnosis.login_register.Login_Activity;
import com.alveren.self_diagnosis.login_register.Regiseter_WebAgreement_Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import backend.User;

/** The centre itself, the level page, invites, about us and feedback. */
@RunWith(RobolectricTestRunner.class)
public class PersonalCentreTest {

    /**
     * Casts the view with this id to TextView and returns its text, so a view of another type
     * fails the test with a ClassCastException.
     */
    private static String text(AppHost host, String id) {
        return ((TextView) host.view(id)).getText().toString();
    }

    @Test
    public void theCentreShowsTheAccountAndSendsAGuestToLogIn() throws Exception {
        AppHost host = Centre.open();
        assertTrue(host.view("tv_login").isShown());
        assertFalse(host.view("bt_logout").isShown());
        host.tap("rl_shouchang");
        assertEquals(Login_Activity.class, host.top().getClass());
        host.back();
        // The disclaimer row opens a statement that must say it is for reference only; its OK
        // button closes it and leaves the centre rows showing.
        host.tap("rl_mianze");
        assertTrue(text(host, "tv_mzss").contains("仅供参考"));
        host.tap("bt_statement_ok");
        assertTrue(host.view("rl_mianze").isShown());
        // The log is read once before the share, so the check below looks only at what the share
        // writes.
        host.log();
        host.tap("rl_fenxiang");
        host.item("select_dialog_listview", 0, false);
        assertTrue(host.log().contains("shared to Wechat"));
        // After logging in with a seeded account, the centre shows its nickname and phone and a
        // logout button, and collections now opens the collection list.
        Centre.logIn(host, "13800000002", "qwe456");
        assertEquals("李四", text(host, "tv_nicheng"));
        assertEquals("13800000002", text(host, "tv_phone_number"));
        assertTrue(host.view("bt_logout").isShown());
        host.tap("rl_shouchang");
        assertEquals(Personal_MyCollect_Activity.class, host.top().getClass());
    }

    @Test
    public void feedbackUpToItsLimitIsSavedAndEarnsExperienceShownOnTheLevelPage() throws Exception {
        AppHost host = Centre.asNewUser();
        User u = AppHost.backend.findUser(text(host, "tv_phone_number"));
        host.tap("rl_yijianfankui");
        host.tap("bt_suggest");
        assertEquals("意见不能为空", ShadowToast.getTextOfLatestToast());
        // 900 characters are typed but the counter reads 800/800, so the field holds at most 800.
        host.type("et_suggest", "很".repeat(900));
        assertEquals("800/800", text(host, "tv_countText"));
        host.tap("bt_suggest");
        host.waitIdle();
        assertEquals("感谢您宝贵的意见", ShadowToast.getTextOfLatestToast());
        assertEquals(personal_Center_Activity.class, host.top().getClass());
        // The newest experience entry is at index 0. Ten upload entries are then appended straight
        // to the backend ledger, after the feedback.
        assertEquals("意见反馈", u.expLog.get(0).type);
        for (int i = 0; i < 10; i++) {
            User.Exp e = new User.Exp();
            e.type = "上传头像";
            e.time = "2016-10-20 10:00:00";
            u.expLog.add(e);
        }

        host.tap("rl_touxiang");
        host.waitIdle();
        assertEquals("LV1", text(host, "tv_dengji"));
        host.tap("ll_dengji");
        host.waitIdle();
        assertEquals("Lv 1", text(host, "yhdj"));
        assertEquals("5/20", text(host, "jy"));
        // host.show() lists rows as lines that start with four spaces and the row index. Splitting
        // on row 0's marker and cutting at the next newline leaves that row, formatted as type |
        // time | points.
        assertEquals("意见反馈 | " + u.expLog.get(0).time + " | +5", host.show().split("\n    0: ")[1].split("\n")[0]);
        // A page that fails is asked for again on the next pull.
        AppHost.backend.failNext("user/expRecord");
        host.pull("lv_dengji", true);
        host.waitIdle();
        host.advance(1000);
        host.pull("lv_dengji", true);
        host.waitIdle();
        // Row 10, an appended upload entry, shows only after the retried pull, which asks again
        // for the page that failed.
        assertTrue(host.show().contains("\n    10: 上传头像"));
    }

    @Test
    public void aFriendsInviteCodeGivesGoldOnce() throws Exception {
        AppHost host = Centre.asNewUser();
        User u = AppHost.backend.findUser(text(host, "tv_phone_number"));
        // Without the code (its request failed) the button shares no link.
        AppHost.backend.failNext("user/basicInfo");
        host.tap("rl_yaoqing");
        host.waitIdle();
        // Without the code, the share button leaves Personal_shareAPPcode_Activity on top. The
        // second visit requests the code again and loads the page with it as inviteCode.
        host.tap("bt_invite");
        assertEquals(Personal_shareAPPcode_Activity.class, host.top().getClass());
        host.back();
        host.waitIdle();
        host.tap("rl_yaoqing");
        host.waitIdle();
        assertTrue(shadowOf((WebView) host.view("web_details")).getLastLoadedUrl().endsWith("invite.html?inviteCode=" + u.inviteCode));
        host.tap("bt_invite");
        host.item("select_dialog_listview", 1, false);
        host.waitIdle();
        assertEquals("恭喜获得3金币", text(host, "tv_gold_describe"));
        host.advance(2500);
        host.back();
        host.tap("rl_getglod");
        for (String[] refused : new String[][]{{"XX0000", "邀请码不存在"}, {u.inviteCode, "不能填写自己的邀请码"}}) {
            host.type("tv_invit_code", refused[0]);
            host.tap("bt_suggest");
            host.waitIdle();
            assertEquals(refused[1], ShadowToast.getTextOfLatestToast());
        }
        int credits = u.credits;
        host.type("tv_invit_code", AppHost.backend.findUser("13800000002").inviteCode);
        host.tap("bt_suggest");
        host.waitIdle();
        assertEquals("恭喜获得100金币", text(host, "tv_gold_describe"));
        assertEquals(credits + 100, u.credits);
        host.advance(3000);
        assertEquals(personal_Center_Activity.class, host.top().getClass());
        host.tap("rl_getglod");
        // A second valid code, from another account, is refused because one was already entered,
        // so the 100 gold is paid once.
        host.type("tv_invit_code", AppHost.backend.findUser("13800000001").inviteCode);
        host.tap("bt_suggest");
        host.waitIdle();
        assertEquals("您已经填写过邀请码了", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aboutUsChecksForUpdatesAndOpensTheCompanyAndAgreementPages() throws Exception {
        AppHost host = Centre.open();
        host.tap("rl_guanyuwomen");
        host.waitIdle();
        assertEquals("安和医生 V 1.5.5", text(host, "tv_version"));
        assertFalse(host.view("tv_new").isShown());
        host.tap("rl_banbengengxin");
        host.waitIdle();
        assertEquals("已经是最新版本", ShadowToast.getTextOfLatestToast());
        host.tap("rl_gswz");
        host.waitIdle();
        assertEquals("http://www.anhe-doctor.example/", shadowOf((WebView) host.view("web_details")).getLastLoadedUrl());
        host.back();
        host.tap("rl_yhxy");
        host.waitIdle();
        assertEquals(Regiseter_WebAgreement_Activity.class, host.top().getClass());
        host.waitIdle();
        host.back();
        host.back();

        // With the backend reporting "7", "0", the about page shows the new-version label and
        // marker, and the update row opens an update dialog instead of a toast.
        AppHost.backend.setVersion("7", "0");
        try {
            host.tap("rl_guanyuwomen");
            host.waitIdle();
            assertEquals("发现新版本", text(host, "tv_newVersion"));
            assertTrue(host.view("tv_new").isShown());
            host.tap("rl_banbengengxin");
            host.waitIdle();
            assertEquals("版本更新", text(host, "alert_title"));
        } finally {
            AppHost.backend.setVersion("6", "0");
        }
    }
}
