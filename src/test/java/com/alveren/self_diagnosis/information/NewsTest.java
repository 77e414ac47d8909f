package com.alveren.self_diagnosis.information;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.alveren.self_diagnosis.AppHost;
import com.alveren.self_diagnosis.Main2Activity;
import com.alveren.self_diagnosis.R;
import com.alveren.self_diagnosis.common.GlobalData;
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

    /** Rows of the pull-to-refresh list on screen (a news tab's first row is its banner). */
    private static int rows(AppHost host, String id) {
        ListView list = ((PullToRefreshListView) host.view(id)).getRefreshableView();
        return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    /** On the login screen the app opened: logs in as a new user; skipped while the stand-in has no login. */
    public static void logIn(AppHost host, String phone) throws Exception {
        assertEquals(Login_Activity.class, host.top().getClass());
        AppHost.backend.addUser(phone, "123456");
        host.logIn(phone, "123456");
    }

    /** A key (e.g. a volume key) pressed on the top screen. */
    public static void press(AppHost host, int keyCode) throws Exception {
        View window = host.top().getWindow().getDecorView();
        window.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
        window.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
        host.settle();
    }

    /** A finger's tap on the view itself (the host scrolls no pager page into its window). */
    private static void touchOn(AppHost host, String id) throws Exception {
        View view = host.view(id);
        long time = SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f, y = view.getHeight() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_UP, x, y, 0));
        host.settle();
    }

    /** Back on the showing popup: its window closes it, as a device's does (Robolectric attaches no popup window). */
    private static void backOnPopup(AppHost host) throws Exception {
        shadowOf(host.app).getLatestPopupWindow().dismiss();
        host.settle();
    }

    /** Whether the collect button shows the collected star. */
    public static boolean collected(AppHost host) {
        return shadowOf(host.view("bt_collect").getBackground()).getCreatedFromResId() == R.drawable.shouc2;
    }

    @Test
    public void tabsShowTheBannerAndPageByPullAndBySubType() throws Exception {
        AppHost host = open();
        // Disease tab, 10 a page: the banner of three, seven rows; a pull adds the last two.
        String screen = host.show();
        assertTrue(screen, screen.contains("秋冬季节如何预防高血压") && screen.contains("湿疹反复发作怎么办 | 皮肤"));
        assertEquals(1 + 7, rows(host, "lv_infor"));
        host.pull("lv_infor", false);
        host.waitIdle();
        assertEquals(1 + 9, rows(host, "lv_infor"));
        host.pull("lv_infor", false);
        host.waitIdle();
        assertEquals("数据已经全部加载完毕", ShadowToast.getTextOfLatestToast());
        // The sub-type popup: 呼吸消化 has six news, three of them in the banner.
        host.tap("ib_more");
        host.item("id_flowlayout", 1, false);
        host.waitIdle();
        assertEquals(1 + 3, rows(host, "lv_infor"));
        // Life tab: 运动 has only two news, all in the banner.
        host.item("tabs", 1, false);
        host.tap("ib_more");
        host.item("id_flowlayout", 1, false);
        host.waitIdle();
        assertEquals(1, rows(host, "lv_infor"));
        assertTrue(host.show().contains("久坐族的简单拉伸"));
        // Topic tab, 15 a page: the first pull brings page 2.
        host.item("tabs", 3, false);
        assertEquals(1 + 12, rows(host, "lv_infor"));
        host.pull("lv_infor", false);
        host.waitIdle();
        assertEquals(1 + 14, rows(host, "lv_infor"));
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
        // A volume key leaves the page open.
        press(host, KeyEvent.KEYCODE_VOLUME_DOWN);
        assertEquals(information_webActivity.class, host.top().getClass());
        host.link("更多相关资讯");
        host.waitIdle();
        assertEquals(Information_fetchMore_ListActivity.class, host.top().getClass());
        assertTrue(host.show(), host.show().contains("1: 湿疹宝宝的洗澡指南"));
        host.item("lv_infor_fetch_more", 1, false);
        host.waitIdle();
        assertTrue(host.show(), host.show().contains("news/findOne/11"));
    }

    @Test
    public void searchFindsByTitleAndPagesByPullingUp() throws Exception {
        AppHost host = open();
        host.tap("tools_iv");
        host.type("etSearch", "的");
        host.ime("etSearch");
        host.waitIdle();
        assertEquals(10, rows(host, "lv_information"));
        host.pull("lv_information", true);
        host.waitIdle();
        assertEquals(14, rows(host, "lv_information"));
        host.item("lv_information", 0, false);
        host.waitIdle();
        assertTrue(host.show(), host.show().contains("news/findOne/3"));
    }

    @Test
    public void aUserCollectsANewsOnceAndSharesIt() throws Exception {
        AppHost host = open();
        host.item("lv_infor", 2, false);
        host.waitIdle();
        host.tap("bt_collect");
        host.waitIdle();
        logIn(host, "13900000071");
        assertTrue(!collected(host) && host.show().contains("收藏 5"));
        host.tap("bt_collect");
        host.waitIdle();
        assertTrue(host.show(), collected(host) && host.show().contains("收藏 6"));
        assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());
        host.tap("bt_collect");
        host.waitIdle();
        assertEquals("您已经收藏过了", ShadowToast.getTextOfLatestToast());
        host.tap("bt_share");
        host.waitIdle();
        host.item("select_dialog_listview", 0, false);
        host.waitIdle();
        assertTrue(host.show(), host.show().contains("恭喜获得3金币"));
        assertEquals(3, AppHost.backend.findUser("13900000071").credits);
        // Opened again, the page knows it is collected; the list row shows the new count.
        host.advance(3000);
        host.back();
        host.waitIdle();
        assertTrue(host.show(), host.show().contains("高血压患者运动的注意事项 | 心脑血管 | 2016-10-26 | 赞  | 27 | 收藏  | 6"));
        host.item("lv_infor", 2, false);
        host.waitIdle();
        assertTrue(collected(host));
    }

    @Test
    public void aFailedPageIsAskedForAgainOnTheNextPull() throws Exception {
        AppHost host = open();
        AppHost.backend.failNext("news/find");
        host.pull("lv_infor", false);
        host.waitIdle();
        host.advance(500); // the tab closes its pull indicator after 500 ms
        assertEquals(1 + 7, rows(host, "lv_infor"));
        host.pull("lv_infor", false);
        host.waitIdle();
        assertEquals(1 + 9, rows(host, "lv_infor"));
        // The search's pull-up indicator closes on the failure too.
        host.tap("tools_iv");
        host.type("etSearch", "的");
        host.ime("etSearch");
        host.waitIdle();
        AppHost.backend.failNext("news/find");
        host.pull("lv_information", true);
        host.waitIdle();
        assertFalse(((PullToRefreshListView) host.view("lv_information")).isRefreshing());
        host.pull("lv_information", true);
        host.waitIdle();
        assertEquals(14, rows(host, "lv_information"));
    }

    @Test
    public void theTypePopupClosedByBackOpensAgainAndOpensEmptyWithoutTheTypes() throws Exception {
        AppHost host = open();
        for (int tab = 0; tab < 2; tab++) {
            host.item("tabs", tab, false);
            touchOn(host, "ib_more");
            assertEquals(3 - tab, ((ViewGroup) host.view("id_flowlayout")).getChildCount());
            backOnPopup(host);
            assertEquals(View.VISIBLE, host.view("ib_more").getVisibility());
        }
        // Opened again while news/getTypes fails and nothing is cached: the popups hold no type.
        host.back();
        GlobalData.getInstance().setGlobalData("infor_more", "");
        AppHost.backend.failNext("news/getTypes");
        host.tap("bt_guide_platform");
        host.waitIdle();
        for (int tab = 0; tab < 2; tab++) {
            host.item("tabs", tab, false);
            touchOn(host, "ib_more");
            assertEquals(0, ((ViewGroup) host.view("id_flowlayout")).getChildCount());
            backOnPopup(host);
        }
    }
}
