/*
 * Covers the disease library reached from the home screen: the department and disease lists, the
 * detail page, the alias search, and collecting and sharing. Every test starts a new host through
 * open, but all of them share the backend. Each one logs in with its own phone number, so the
 * users they create do not clash. The last test checks that a disease page collects its own item
 * even after a second disease page was opened over it and closed.
 */
package com.alveren.self_diagnosis.disease_database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.KeyEvent;

import com.alveren.self_diagnosis.AppHost;
import com.alveren.self_diagnosis.Main2Activity;
import com.alveren.self_diagnosis.information.Information_fetchMore_ListActivity;
import com.alveren.self_diagnosis.information.NewsTest;
import com.alveren.self_diagnosis.login_register.Login_Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DiseaseLibraryTest {

    /**
     * Starts at the home screen and taps the library button, leaving the library on top.
     */
    private AppHost open() throws Exception {
        AppHost host = new AppHost();
        host.start(new Intent(host.app, Main2Activity.class));
        host.waitIdle();
        host.tap("bt_disease_database");
        host.waitIdle();
        return host;
    }

    @Test
    public void departmentsListTheirDiseasesAndTheSearchFindsAnAlias() throws Exception {
        AppHost host = open();
        // The first department's diseases are listed on opening; lv_disease row 3 switches the
        // list to 湿疹 and 荨麻疹.
        assertTrue(host.show().contains("lv_disease_detail  ListView\n    0: 感冒\n    1: 胃炎\n    2: 高血压\n"));
        host.item("lv_disease", 3, false);
        host.waitIdle();
        assertTrue(host.show().contains("lv_disease_detail  ListView\n    0: 湿疹\n    1: 荨麻疹\n"));
        host.item("lv_disease_detail", 1, false);
        host.waitIdle();
        assertEquals(Disease_WebDetails_Activity.class, host.top().getClass());
        // Row 1, 荨麻疹, opens disease id 402, whose page shows the seeded description.
        assertTrue(host.show(), host.show().contains("disease.html?id=402") && host.show().contains("荨麻疹俗称风疹块"));
        // A guest who collects or shares is asked to log in.
        for (String button : new String[]{"bt_collect", "bt_share"}) {
            host.tap(button);
            host.waitIdle();
            // Passing the button name as the message shows which button failed to open the login
            // screen.
            assertEquals(button, Login_Activity.class, host.top().getClass());
            host.back();
        }
        host.back();
        // The search matches aliases: 风团 finds only 荨麻疹, 牙痛 finds nothing and shows 没有找到相关疾病, and
        // 皮疹 finds 手足口病 then 湿疹. Row 1 of that last list is therefore 湿疹, disease 401.
        host.tap("rl_ss");
        host.type("etSearch", "风团");
        assertTrue(host.show().contains("lv_disease_search  ListView\n    0: 荨麻疹\n"));
        host.type("etSearch", "牙痛");
        assertTrue(host.show().contains("tv_tishi  TextView  \"没有找到相关疾病\""));
        host.type("etSearch", "皮疹");
        assertTrue(host.show().contains("    0: 手足口病\n    1: 湿疹\n"));
        host.item("lv_disease_search", 1, false);
        host.waitIdle();
        assertTrue(host.show().contains("disease.html?id=401"));
    }

    @Test
    public void aUserCollectsADiseaseAfterItsRelatedNewsAndSharesItsDescription() throws Exception {
        AppHost host = open();
        host.item("lv_disease", 3, false);
        host.waitIdle();
        host.item("lv_disease_detail", 1, false);
        host.waitIdle();
        // The related-news link opens the news list for this disease, whose first row is 荨麻疹的常见诱因.
        host.link("更多相关资讯");
        host.waitIdle();
        assertEquals(Information_fetchMore_ListActivity.class, host.top().getClass());
        assertTrue(host.show().contains("    0: 荨麻疹的常见诱因\n"));
        host.back();
        host.tap("bt_collect");
        host.waitIdle();
        // The first collect tap opened the login screen; after logging in, the second tap collects
        // and the count reads 23.
        NewsTest.logIn(host, "13900000072");
        host.tap("bt_collect");
        host.waitIdle();
        assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());
        assertTrue(host.show().contains("收藏 23"));
        host.log();
        host.tap("bt_share");
        host.waitIdle();
        // Picks the third entry of the share chooser's list.
        host.item("select_dialog_listview", 2, false);
        host.waitIdle();
        String log = host.log();
        // The shared text joins the title, --疾病简介：, the description cut off with ..., and then a
        // link.
        assertTrue(log, log.contains("text=荨麻疹 --疾病简介： 荨麻疹俗称风疹块，表现为突然出现的风团和瘙痒，多在一天内消退。...http"));
        // Opened again, the disease is known as collected.
        host.advance(3000);
        host.back();
        host.item("lv_disease_detail", 1, false);
        host.waitIdle();
        assertTrue(NewsTest.collected(host));
    }

    @Test
    public void aDiseasePageKeepsItsOwnItemWhileAnotherOpensOverItAndIgnoresVolumeKeys() throws Exception {
        AppHost host = open();
        host.item("lv_disease", 3, false);
        host.waitIdle();
        host.item("lv_disease_detail", 0, false);
        host.waitIdle();
        // A volume key leaves the disease page open.
        NewsTest.press(host, KeyEvent.KEYCODE_VOLUME_DOWN);
        assertEquals(Disease_WebDetails_Activity.class, host.top().getClass());
        // Another disease page is started over it (as from outside the library) and closed.
        host.start(new Intent(host.app, Disease_WebDetails_Activity.class).putExtra("Condition_id", "402")
                .putExtra("title_name", "荨麻疹"));
        host.waitIdle();
        // Back closes the second page, so the collect tap below lands on the first page, 湿疹.
        host.back();
        host.tap("bt_collect");
        host.waitIdle();
        NewsTest.logIn(host, "13900000074");
        host.tap("bt_collect");
        host.waitIdle();
        assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());
        // 湿疹 is collected, 荨麻疹 is not.
        host.back();
        host.item("lv_disease_detail", 1, false);
        host.waitIdle();
        // 荨麻疹, the page opened over the first one, was not collected, so the collect went to the
        // page's own item.
        assertFalse(NewsTest.collected(host));
        host.back();
        host.item("lv_disease_detail", 0, false);
        host.waitIdle();
        assertTrue(NewsTest.collected(host));
    }
}
