/*
 * Drives the app from its launcher screen to the home screen, then taps each of the home screen's
 * seven buttons in turn and checks which screen opens. Every step runs on one AppHost, so each tap
 * starts from whatever state the previous pass left behind. That is why each opened screen is
 * finished and the home screen is checked to be back on top before the next tap.
 */
package com.alveren.self_diagnosis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;

import com.alveren.self_diagnosis.disease_database.Disease_Library_Acticity;
import com.alveren.self_diagnosis.first_aid.First_aid_Activity;
import com.alveren.self_diagnosis.information.Information_activity;
import com.alveren.self_diagnosis.medication_assistant.Medication_Assistant_Activity;
import com.alveren.self_diagnosis.personal_center.personal_Center_Activity;
import com.alveren.self_diagnosis.point_store.PointStoreActivty;
import com.alveren.self_diagnosis.symptom_self.Symptom_Check_Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class Main2ActivityTest {

    @Test
    public void eachButtonOfTheHomeScreenOpensItsScreen() throws Exception {
        AppHost host = new AppHost();
        host.start(new Intent(host.app, SplashActivity.class));
        host.waitIdle();
        // Six seconds of clock outlast the open-screen ad's five-second countdown, so the home
        // screen comes up without tapping skip.
        host.advance(6000);
        host.waitIdle();
        assertEquals(Main2Activity.class, host.top().getClass());
        // The share logo is copied into the app's own folder, made on first start.
        assertTrue(new File(Environment.getExternalStorageDirectory(), "Android/data/com.alveren.self_diagnosis/logo.png").exists());
        // Each pair is a view id, looked up by name when tapped, and the screen class that tap
        // must open.
        Object[][] buttons = {
                {"bt_symptom_selft", Symptom_Check_Activity.class},
                {"bt_medication_assistant", Medication_Assistant_Activity.class},
                {"bt_disease_database", Disease_Library_Acticity.class},
                {"bt_yyzs", First_aid_Activity.class},
                {"bt_guide_platform", Information_activity.class},
                {"persion_data_iv", personal_Center_Activity.class},
                {"tools_iv", PointStoreActivty.class}};
        for (Object[] button : buttons) {
            host.tap((String) button[0]);
            host.waitIdle();
            Activity opened = host.top();
            assertEquals(button[1], opened.getClass());
            opened.finish();
            // Lets the finish take effect, so the next assertion and the next tap both see the
            // home screen.
            host.settle();
            assertEquals(Main2Activity.class, host.top().getClass());
        }
    }
}
