/*
 * Sends two requests through HttpRequest.post with a handler that records what it receives. The
 * app/getVersion reply reaches handlerSuccess as JSON, with meta.code 200 and the seeded
 * versionCode. The reply to diagnosis/setp_4 reaches neither callback; instead it brings the login
 * screen to the top.
 */
package com.alveren.self_diagnosis.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.alveren.self_diagnosis.AppHost;
import com.alveren.self_diagnosis.login_register.Login_Activity;
import com.alveren.self_diagnosis.symptom_self.Symptom_ResultsNo_Activity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HttpResponseHandlerTest {

    @Test
    public void aReplyWith200ReachesTheHandlerDecryptedAnd407OpensLoginInstead() throws Exception {
        AppHost host = new AppHost();
        // A started activity is needed as the context passed to each post.
        host.start(new Intent(host.app, Symptom_ResultsNo_Activity.class));
        final List<String> received = new ArrayList<>();
        HttpResponseHandler handler = new HttpResponseHandler() {
            @Override
            public void handlerSuccess(String msg) {
                received.add(msg);
            }

            @Override
            public void handlerFailure(String msg) {
                received.add("failure " + msg);
            }
        };
        HttpRequest.post("app/getVersion", null, host.top(), handler, false);
        host.waitIdle();
        assertEquals(1, received.size());
        JSONObject reply = new JSONObject(received.get(0));
        assertEquals(200, reply.getJSONObject("meta").getInt("code"));
        assertEquals(AppHost.backend.seed().version.versionCode, reply.getJSONObject("data").getString("versionCode"));

        HttpRequest.post("diagnosis/setp_4", null, host.top(), handler, false);
        host.waitIdle();
        // Still one entry: neither callback ran for the second reply.
        assertEquals(1, received.size());
        assertTrue(host.top() instanceof Login_Activity);
    }
}
