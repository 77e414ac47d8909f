package com.alveren.self_diagnosis.information;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;

import com.alveren.self_diagnosis.AppHost;
import com.alveren.self_diagnosis.Main2Activity;
import com.alveren.self_diagnosis.login_register.Login_Activity;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class NewsTest {

    private AppHost open() throws Exception {
        AppHost host = new AppHost();
        host.start(new Intent(host.app, Main2Activity.class));
        host.waitIdle();
        host.tap("bt_guide_platform");
        host.waitIdle();
        return host;
    }

    /** Article rows of the list on screen (the banner row left out). */
    private static int rows(AppHost host, String id) {
        ListView list = ((PullToRefreshListView) host.view(id)).getRefreshableView();
        return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() - 1;
    }

    @Test
    public void tabsShowTheBannerAndPageByPullAndBySubType() throws Exception {
        AppHost host = open();
        // Disease tab, 10 a page: three in the banner, seven rows; a pull adds the last two.
        String screen = host.show();
        assertTrue(screen, screen.contains("秋冬季节如何预防高血压") && screen.contains("湿疹反复发作怎么办 | 皮肤"));
        assertEquals(7, rows(host, "lv_infor"));
        host.pull("lv_infor", false);
        host.waitIdle();
        assertEquals(9, rows(host, "lv_infor"));
        host.pull("lv_infor", false);
        host.waitIdle();
        assertEquals("数据已经全部加载完毕", ShadowToast.getTextOfLatestToast());
        // The sub-type popup: 呼吸消化 has six news, three of them in the banner.
        host.tap("ib_more");
        host.item("id_flowlayout", 1, false);
        host.waitIdle();
        assertEquals(3, rows(host, "lv_infor"));
        // Life tab: 运动 has only two news, all in the banner.
        host.item("tabs", 1, false);
        host.tap("ib_more");
        host.item("id_flowlayout", 1, false);
        host.waitIdle();
        assertEquals(0, rows(host, "lv_infor"));
        assertTrue(host.show().contains("久坐族的简单拉伸"));
        // Topic tab, 15 a page: the first pull brings page 2.
        host.item("tabs", 3, false);
        assertEquals(12, rows(host, "lv_infor"));
        host.pull("lv_infor", false);
        host.waitIdle();
        assertEquals(14, rows(host, "lv_infor"));
    }

    @Test
    public void aNewsPageLinksToItsDiseaseAndTheRelatedNewsAndAsksAGuestToLogIn() throws Exception {
        AppHost host = open();
        host.item("lv_infor", 1, false);
        host.waitIdle();
        assertEquals(information_webActivity.class, host.top().getClass());
        assertTrue(host.show(), host.show().contains("news/findOne/4"));
        host.tap("bt_collect");
        host.waitIdle();
        assertEquals(Login_Activity.class, host.top().getClass());
        host.back();
        host.link("相关疾病");
        host.waitIdle();
        assertTrue(host.show(), host.show().contains("disease.html?id=401"));
        host.link("更多相关资讯");
        host.waitIdle();
        assertEquals(Information_fetchMore_ListActivity.class, host.top().getClass());
        assertTrue(host.show(), host.show().contains("1: 湿疹宝宝的洗澡指南"));
        host.item("lv_infor_fetch_more", 1, false);
        host.waitIdle();
        assertTrue(host.show(), host.show().contains("news/findOne/11"));
    }
}
