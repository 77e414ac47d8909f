/*
 * Copies the bundled databases into place, starts the shared image loader with default settings,
 * then posts one request and moves on when the reply arrives. The success handler opens the ad
 * screen only when meta.code is 200 and data is an object with image and url. Every other outcome,
 * including the failure callback, opens Main2Activity through open, which also finishes this
 * activity.
 */
package com.alveren.self_diagnosis;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.alveren.self_diagnosis.common.BaseActivity2;
import com.alveren.self_diagnosis.common.THLog;
import com.alveren.self_diagnosis.db_access.DiseasequeryUtils;
import com.alveren.self_diagnosis.http.HttpRequest;
import com.alveren.self_diagnosis.http.HttpResponseHandler;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 欢迎页: copies the prebuilt databases to the paths DiseasequeryUtils opens, starts the image
 * loader and asks for the open-screen ad. With an ad it opens Ad_WelcomeActivity, otherwise the
 * home screen.
 */
public class SplashActivity extends BaseActivity2 {
    /**
     * Log tag shared by the bad-reply path and the failed-copy path.
     */
    private static final String TAG = "SplashActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Called before the request is posted, so all copies are done before either next screen
        // can be started.
        copyDatabases(this);
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
        HttpRequest.post("popupadvert/find", null, this, new HttpResponseHandler() {
            @Override
            public void handlerSuccess(String msg) {
                try {
                    JSONObject json = new JSONObject(msg);
                    JSONObject data = json.optJSONObject("data");
                    // Example: {"meta":{"code":200},"data":{"image":"a","url":"b"}} opens the ad
                    // screen. Code 200 with no data object falls through to Main2Activity, and a
                    // missing meta throws into the catch below.
                    if (json.getJSONObject("meta").getInt("code") == 200 && data != null) {
                        Intent intent = new Intent(SplashActivity.this, Ad_WelcomeActivity.class);
                        intent.putExtra("ad_ImageUrl", data.getString("image"));
                        intent.putExtra("ad_url", data.getString("url"));
                        open(intent);
                        return;
                    }
                } catch (JSONException e) {
                    THLog.e(TAG, e.getMessage());
                }
                open(new Intent(SplashActivity.this, Main2Activity.class));
            }

            @Override
            public void handlerFailure(String msg) {
                open(new Intent(SplashActivity.this, Main2Activity.class));
            }
        }, false);
    }

    private void open(Intent intent) {
        startActivity(intent);
        // Called right after startActivity so the custom animation applies to this switch; finish
        // then removes the splash from the back stack.
        overridePendingTransition(R.anim.tran_in, R.anim.tran_out);
        finish();
    }

    static void copyDatabases(Context context) {
        String[] paths = {DiseasequeryUtils.diseasePath, DiseasequeryUtils.bodypartPath,
                DiseasequeryUtils.diseaseLibPath, DiseasequeryUtils.firstAidPath, DiseasequeryUtils.areaPath};
        for (String path : paths) {
            File file = new File(path);
            file.getParentFile().mkdirs();
            // The asset is found by the target's file name alone, and an existing target file is
            // truncated and rewritten each time this runs.
            try (InputStream is = context.getAssets().open(file.getName());
                 OutputStream os = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                // For a non-empty buffer, read returns -1 at the end and never 0, so > 0 stops
                // exactly there.
                for (int count; (count = is.read(buffer)) > 0; ) {
                    os.write(buffer, 0, count);
                }
            } catch (IOException e) {
                // Errors are logged per path and the loop goes on, so one bad asset does not stop
                // the rest.
                THLog.e(TAG, "copy " + path + ": " + e.getMessage());
            }
        }
    }
}
