/*
 * Starts four activities by class-name string, as a launcher could, and checks that each one ends
 * up on top. The last one started, the health centre, stays on top for the rest of the test. Its
 * three buttons must each open their own screen, with back returning to the centre. Its tab strip
 * must hold three tabs, and picking the third one must bring the booking text into the pager.
 */
package com.alveren.self_diagnosis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alveren.self_diagnosis.health_center.Health_suggest_activity;
import com.alveren.self_diagnosis.health_center.Health_trend_Acticity;
import com.alveren.self_diagnosis.health_center.Health_xcg_details_Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Screens of other versions that nothing in the app starts: each opens when started by name, as a launcher could. */
@RunWith(RobolectricTestRunner.class)
public class UnstartedScreensTest {

    /**
     * Walks the view tree depth first for a TextView whose text starts with text. The loop
     * condition fails at once for a view that is not a group, so leaves are never cast.
     */
    private static boolean holds(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().startsWith(text)) {
            return true;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (holds(((ViewGroup) view).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void eachOpensByNameAndTheHealthCentresTabsOpenTheirScreens() throws Exception {
        AppHost host = new AppHost();
        for (String name : new String[]{"Ad_Welcome_webView_Activity", "medication_assistant.Medication_Assistant_Acticity",
                "symptom_self.Symtem_Check_search_Activity", "health_center.Health_Center_Activity"}) {
            // The class is named by package plus relative name, so an activity that is renamed or
            // moved fails here at run time rather than at compile time.
            host.start(new Intent().setClassName(host.app, host.app.getPackageName() + "." + name));
            host.waitIdle();
            assertEquals(host.app.getPackageName() + "." + name, host.top().getClass().getName());
        }
        // Each button opens its screen, and back returns to the health centre before the next
        // button.
        Object[][] buttons = {{"bt_trend", Health_trend_Acticity.class}, {"bt_jkjy", Health_suggest_activity.class},
                {"ib_xgg", Health_xcg_details_Activity.class}};
        for (Object[] button : buttons) {
            host.tap((String) button[0]);
            assertEquals(button[1], host.top().getClass());
            host.back();
        }
        // The third tab, picked on the tab strip, shows the booking page.
        ViewGroup tabs = (ViewGroup) ((ViewGroup) host.view("tabs")).getChildAt(0);
        assertEquals(3, tabs.getChildCount());
        // Before the click, none of the pager's current views starts with the booking text.
        assertFalse(holds(host.view("pager"), "专业护士上门采血"));
        tabs.getChildAt(2).performClick();
        host.settle();
        assertEquals(2, ((ViewPager) host.view("pager")).getCurrentItem());
        assertTrue(holds(host.view("pager"), "专业护士上门采血"));
    }
}
