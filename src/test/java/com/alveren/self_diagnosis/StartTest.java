/*
 * Checks the start path from the launcher onward: the ad screen and its skip countdown, the home
 * banner, the once-a-day version check, exit by double back, and the advert page's links. Each
 * test builds its own AppHost, but the backend is reached through the static AppHost.backend and
 * is shared. For that reason setUp and tearDown both reset the server version, and the test that
 * removes a seeded advert puts it back in a finally block. A new test that changes shared backend
 * state has to undo it the same way.
 */
package com.alveren.self_diagnosis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.widget.TextView;

import com.alveren.self_diagnosis.common.SPUtils;
import com.alveren.self_diagnosis.login_register.Login_Activity;
import com.alveren.self_diagnosis.personal_center.Personal_GetGold_Activity;
import com.alveren.self_diagnosis.personal_center.Personal_shareAPPcode_Activity;
import com.alveren.self_diagnosis.point_store.CreditActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.security.Permission;

import backend.Seed;

/** The start: launcher, open-screen ad, home screen, daily version check and the advert page. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    private AppHost host;

    @Before
    public void setUp() throws Exception {
        host = new AppHost();
        // Version "6", "0" is the baseline under which the first start shows no update dialog;
        // tearDown sets it again so a raised version never leaks into the next test.
        AppHost.backend.setVersion("6", "0");
    }

    @After
    public void tearDown() {
        AppHost.backend.setVersion("6", "0");
    }

    /**
     * Advances no clock, so the app stays on the ad screen with its countdown running.
     */
    private void launch() throws Exception {
        host.start(new Intent(host.app, SplashActivity.class));
        host.waitIdle();
    }

    /**
     * Asserts that the home screen is on top, so every caller can rely on it.
     */
    private void launchToHome() throws Exception {
        launch();
        host.advance(6000);
        host.waitIdle();
        assertEquals(Main2Activity.class, host.top().getClass());
    }

    /**
     * Reads the URL that Robolectric's WebView shadow recorded as last loaded into the named view.
     */
    private String url(String view) {
        return shadowOf((WebView) host.view(view)).getLastLoadedUrl();
    }

    @Test
    public void theOpenScreenAdShowsSkipOnceItsImageHasLoadedAndSkipOpensHome() throws Exception {
        launch();
        assertEquals(Ad_WelcomeActivity.class, host.top().getClass());
        assertTrue(host.view("bt_skip").isShown());
        // The skip label counts the five seconds down, one a second (the load above moved the clock on
        // by as many frames as the machine's pace took, so the count may have begun).
        TextView skip = (TextView) host.view("bt_skip");
        String shown = skip.getText().toString();
        assertTrue(shown, shown.matches("[2-5]秒跳过"));
        // Steps in 16 ms frames, at most 100 of them (1.6 s), until the label changes, so a slow
        // start cannot make the count skip a step unseen.
        for (int frames = 0; frames < 100 && skip.getText().toString().equals(shown); frames++) {
            host.advance(16);
        }
        // The next label is one lower: for "4秒跳过", '4' - '1' gives 3, so "3秒跳过" is expected.
        assertEquals((shown.charAt(0) - '1') + "秒跳过", skip.getText().toString());
        host.tap("bt_skip");
        assertEquals(Main2Activity.class, host.top().getClass());
    }

    @Test
    public void tappingTheAdOpensItsPageOverTheHomeScreen() throws Exception {
        launch();
        host.tap("iv_ad");
        host.waitIdle();
        assertEquals(Advert_MainWebView_Activity.class, host.top().getClass());
        // The tapped ad opens the first seeded advert's page under the backend's base URL.
        assertEquals(AppHost.backend.url() + "advert/page/1", url("web_details"));
        // A key other than back (volume) leaves the page open.
        host.top().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN));
        host.settle();
        assertEquals(Advert_MainWebView_Activity.class, host.top().getClass());
        host.back();
        assertEquals(Main2Activity.class, host.top().getClass());
    }

    @Test
    public void theBannerTurnsThroughTheAdvertsAndOpensTheOneTapped() throws Exception {
        launchToHome();
        // show dumps the screen as text; the two-advert banner starts on page 0 with dots, and
        // 5000 ms later it shows page 1.
        assertTrue(host.show().contains("pages: 2, dots shown, showing page 0"));
        host.advance(5000);
        assertTrue(host.show().contains("pages: 2, dots shown, showing page 1"));
        // Item 1 is the second advert, so its page, advert/page/2, is the one that opens.
        host.item("convenientBanner", 1, false);
        host.waitIdle();
        assertEquals(Advert_MainWebView_Activity.class, host.top().getClass());
        assertEquals(AppHost.backend.url() + "advert/page/2", url("web_details"));
    }

    @Test
    public void aSingleAdvertStandsStillWithoutDots() throws Exception {
        // Leaves one seeded advert; finally appends it back, so later tests again see two.
        Seed.Advert second = AppHost.backend.seed().adverts.remove(1);
        try {
            launchToHome();
            // Ten seconds is twice the interval that turned the two-page banner, yet the single
            // page never moves.
            host.advance(10000);
            assertTrue(host.show().contains("pages: 1, dots hidden, showing page 0"));
        } finally {
            AppHost.backend.seed().adverts.add(second);
        }
    }

    @Test
    public void theDailyVersionCheckOffersAnUpdateOnlyWhenTheServerHasANewerOne() throws Exception {
        launchToHome();
        // At the baseline version, no dialog is showing after the first start.
        assertFalse(ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());

        host.top().finish();
        host.settle();
        // The stored dataTime is set to an old day, so the next start runs the version check
        // again.
        SPUtils.put(host.app, "dataTime", "2016-01-01");
        // With the server now at 7, the restart shows the 版本更新 dialog.
        AppHost.backend.setVersion("7", "0");
        launchToHome();
        assertTrue(host.show().contains("\"版本更新\""));
        host.tap("alert_btn_pos");
        DownloadManager downloads = (DownloadManager) host.app.getSystemService(Context.DOWNLOAD_SERVICE);
        // Confirming queues exactly one download. Its id is read back from the downloadplato
        // preferences under plato (-1 if absent), and the request with that id must point at
        // app/downFile/originals.
        assertEquals(1, shadowOf(downloads).getRequestCount());
        assertEquals(AppHost.backend.url() + "app/downFile/originals",
                shadowOf(shadowOf(downloads).getRequest(
                        host.app.getSharedPreferences("downloadplato", 0).getLong("plato", -1))).getUri().toString());
    }

    @Test
    public void backTwiceWithinTwoSecondsExits() throws Exception {
        launchToHome();
        SecurityManager previous = System.getSecurityManager();
        int[] exits = {0};
        // The manager counts System.exit calls and throws, so an exit ends the call instead of the
        // test JVM; the empty checkPermission lets every other check pass.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                exits[0]++;
                throw new SecurityException("exit " + status);
            }
        });
        try {
            host.back();
            assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
            // Sleeping 2100 ms of real time puts the next press past the two-second window, so it
            // counts as a first press again and does not exit.
            Thread.sleep(2100);
            host.back();
            assertEquals(0, exits[0]);
            // This press comes within two seconds of the last one, so the app exits; the manager's
            // SecurityException is caught here, and exactly one exit must be counted.
            try {
                host.back();
            } catch (SecurityException expected) {
            }
            assertEquals(1, exits[0]);
        } finally {
            // The previous manager is restored even when an assertion fails, so later tests in the
            // JVM can exit normally.
            System.setSecurityManager(previous);
        }
    }

    @Test
    public void theAdPageLinksAskForLoginFirstThenOpenTheirScreens() throws Exception {
        launch();
        host.tap("iv_ad");
        host.waitIdle();
        // A guest following the invite link is sent to log in first; after logging in, the ad page
        // is on top again.
        host.link("web_yaoqing");
        assertEquals(Login_Activity.class, host.top().getClass());
        host.logIn("13800000001", "abc123");
        assertEquals(Advert_MainWebView_Activity.class, host.top().getClass());
        Object[][] links = {{"web_yaoqing", Personal_shareAPPcode_Activity.class},
                {"web_shuruyaoqingma", Personal_GetGold_Activity.class}};
        // Each linked screen is closed before the next link, so the ad page is on top when the
        // link is followed.
        for (Object[] link : links) {
            host.link((String) link[0]);
            assertEquals(link[1], host.top().getClass());
            host.top().finish();
            host.waitIdle();
        }
        // Closing the ad page goes back to home. Banner item 1 then opens the second advert, whose
        // web_duhuan link reaches CreditActivity directly because the user is already logged in.
        host.top().finish();
        host.waitIdle();
        host.item("convenientBanner", 1, false);
        host.waitIdle();
        host.link("web_duhuan");
        host.waitIdle();
        assertEquals(CreditActivity.class, host.top().getClass());
    }
}
