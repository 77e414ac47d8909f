/*
 * Covers the first-aid screens reached from the home screen: the topic list with its like counts,
 * a topic's steps, liking, the search with its hot words, collecting and sharing. Each test builds
 * its own host, but the backend seed is shared. Any test that trims the seed restores it in a
 * finally block, and each login uses a distinct phone number. The test names say the like counts
 * and the hot words come from the server, while the topics remain listed even where the server
 * lacks a count.
 */
package com.alveren.self_diagnosis.first_aid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import java.util.List;

import com.alveren.self_diagnosis.AppHost;
import com.alveren.self_diagnosis.Main2Activity;
import com.alveren.self_diagnosis.information.NewsTest;
import com.alveren.self_diagnosis.login_register.Login_Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import backend.Seed;

@RunWith(RobolectricTestRunner.class)
public class FirstAidTest {

    /**
     * Starts at the home screen and taps the first-aid button, leaving the topic list on top.
     */
    private AppHost open() throws Exception {
        AppHost host = new AppHost();
        host.start(new Intent(host.app, Main2Activity.class));
        host.waitIdle();
        host.tap("bt_yyzs");
        host.waitIdle();
        return host;
    }

    @Test
    public void aTopicShowsItsStepsAndCountsOneLikePerDevice() throws Exception {
        AppHost host = open();
        // Each row reads title | 赞 | like count, in seed order.
        assertTrue(host.show().contains("    0: 烧烫伤 | 赞  | 12\n    1: 鼻出血 | 赞  | 7\n    2: 气道异物 | 赞  | 20\n    3: 中暑 | 赞  | 5\n"));
        host.item("lv_first_aid", 1, false);
        String screen = host.show();
        // 鼻出血 fills steps up to 4 and hides step 5, and it shows its see-a-doctor and call texts.
        assertTrue(screen, screen.contains("tv_cname  TextView  \"鼻出血\"") && screen.contains("tv_do_step4  TextView  \"可在鼻梁处冷敷。\"")
                && screen.contains("tv_do_step5  TextView  (hidden)") && screen.contains("tv_go_doctor  TextView  \"经常反复出血或出血量大时应去医院。\"")
                && screen.contains("tv_makecall  TextView  \"压迫20分钟仍出血不止或伴有头部外伤时拨打120。\""));
        host.tap("bt_call");
        // The call button leaves the topic screen on top; no app screen replaces it.
        assertEquals(First_aid_content_activity.class, host.top().getClass());
        // The first like is accepted and the second refused; back on the list, 鼻出血 goes from 7 to
        // 8 while 气道异物 stays at 20.
        host.tap("rl_diagnose");
        host.waitIdle();
        assertEquals("点赞成功", ShadowToast.getTextOfLatestToast());
        host.tap("rl_diagnose");
        host.waitIdle();
        assertEquals("您已经赞过了", ShadowToast.getTextOfLatestToast());
        host.back();
        host.waitIdle();
        assertTrue(host.show().contains("    1: 鼻出血 | 赞  | 8\n    2: 气道异物 | 赞  | 20\n"));
        // A guest who collects is asked to log in.
        host.item("lv_first_aid", 2, false);
        host.tap("bt_collect");
        host.waitIdle();
        assertEquals(Login_Activity.class, host.top().getClass());
    }

    @Test
    public void theSearchReportsTermsOfTwoToFourCharactersAsHotWords() throws Exception {
        AppHost host = open();
        host.tap("rl_ss");
        host.waitIdle();
        assertEquals(SearchAidList_Activity.class, host.top().getClass());
        // 鼻梁 matches a step of 鼻出血, 用流动的凉水 matches 烧烫伤, and 骨头 finds nothing and shows the
        // no-result text.
        host.type("etSearch", "鼻梁");
        host.item("lv_seacher", 0, false);
        host.waitIdle();
        assertTrue(host.show().contains("tv_cname  TextView  \"鼻出血\""));
        host.back();
        host.type("etSearch", "用流动的凉水");
        host.item("lv_seacher", 0, false);
        host.waitIdle();
        assertTrue(host.show().contains("tv_cname  TextView  \"烧烫伤\""));
        host.back();
        host.type("etSearch", "骨头");
        assertTrue(host.show().contains("tv_wujieguo  TextView  \"没有找到相关的急救常识\""));
        host.back();
        host.back();
        // The hot words, asked for again, hold the reported term only.
        host.tap("rl_ss");
        host.waitIdle();
        host.back();
        String screen = host.show();
        // Asked for again, the hot words start with 烧伤 and include 鼻梁, but not the six-character
        // 用流动的凉水.
        assertTrue(screen, screen.contains("id_flowlayout  FlowLayout\n    0: 烧伤\n") && screen.contains(": 鼻梁\n"));
        assertFalse(screen.contains("用流动的凉水"));
        // Hot word 1 is 出血: tapping it fills the search box and lists 鼻出血.
        host.item("id_flowlayout", 1, false);
        assertTrue(host.show().contains("etSearch  EditText  \"出血\"") && host.show().contains("    0: 鼻出血\n"));
    }

    @Test
    public void aUserCollectsATopicAndSharesIt() throws Exception {
        AppHost host = open();
        host.item("lv_first_aid", 3, false);
        host.waitIdle();
        host.tap("bt_collect");
        host.waitIdle();
        NewsTest.logIn(host, "13900000073");
        host.tap("bt_collect");
        host.waitIdle();
        assertTrue(NewsTest.collected(host));
        host.tap("bt_share");
        host.waitIdle();
        // The first share choice earns 3 gold coins, shown on the page.
        host.item("select_dialog_listview", 0, false);
        host.waitIdle();
        assertTrue(host.show(), host.show().contains("恭喜获得3金币"));
        host.advance(3000);
        host.back();
        host.item("lv_first_aid", 3, false);
        host.waitIdle();
        assertTrue(NewsTest.collected(host));
    }

    @Test
    public void aTopicPastTheServersCountsShowsNoCount() throws Exception {
        List<Seed.Aid> aids = AppHost.backend.seed().aids;
        // Dropping the last seeded aid leaves the server with counts for three topics.
        Seed.Aid last = aids.remove(aids.size() - 1);
        try {
            AppHost host = open();
            // Four topics are still listed, so row 3, 中暑, shows 赞 with no count after it.
            assertTrue(host.show(), host.show().contains("    2: 气道异物 | 赞  | 20\n    3: 中暑 | 赞 \n"));
        } finally {
            aids.add(last);
        }
    }
}
