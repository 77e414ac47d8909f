package com.alveren.self_diagnosis.personal_center;

import static org.junit.Assert.assertEquals;


import android.content.Intent;

import com.alveren.self_diagnosis.AppHost;
import com.alveren.self_diagnosis.Main2Activity;
import com.alveren.self_diagnosis.login_register.Login_Activity;

import backend.User;

/** The way into the personal centre for these tests: from the home screen, logged in as a user would. */
final class Centre {
    private Centre() {
    }

    /** The home screen's personal-centre button. */
    static AppHost open() throws Exception {
        AppHost host = new AppHost();
        host.start(new Intent(host.app, Main2Activity.class));
        host.waitIdle();
        host.tap("persion_data_iv");
        host.waitIdle();
        assertEquals(personal_Center_Activity.class, host.top().getClass());
        return host;
    }

    /** Through the login screen the centre opens for a guest; back on the centre. */
    static void logIn(AppHost host, String phone, String password) throws Exception {
        host.tap("rl_touxiang");
        host.waitIdle();
        assertEquals(Login_Activity.class, host.top().getClass());
        host.logIn(phone, password);
        assertEquals(personal_Center_Activity.class, host.top().getClass());
    }

    /** A new account of its own for a test that changes it (the stand-in lives as long as the test run). */
    static User newUser() {
        for (int i = 1; ; i++) {
            String phone = String.format("1360000%04d", i);
            if (AppHost.backend.findUser(phone) == null) {
                return AppHost.backend.addUser(phone, "pass1234");
            }
        }
    }

    /** The centre, logged in as a new account. */
    static AppHost asNewUser() throws Exception {
        AppHost host = open();
        User u = newUser();
        logIn(host, u.phone, "pass1234");
        return host;
    }
}
