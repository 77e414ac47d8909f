// Stand-in for Mob's SMSSDK (the real SDK is not served): makes a 4-digit code per phone, "sends" it to the log and checks it.
package cn.smssdk;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Random;

/**
 * Makes each code here, from 1000 to 9999, and only writes it to the log, where Mob's SMSSDK has
 * its service text it to the phone; the country argument is ignored.
 */
public class SMSSDK {
    public static final int EVENT_GET_SUPPORTED_COUNTRIES = 1;
    public static final int EVENT_GET_VERIFICATION_CODE = 2;
    public static final int EVENT_SUBMIT_VERIFICATION_CODE = 3;
    public static final int RESULT_COMPLETE = -1;
    public static final int RESULT_ERROR = 0;

    private static final HashMap<String, String> codes = new HashMap<String, String>();
    private static final ArrayList<EventHandler> handlers = new ArrayList<EventHandler>();
    private static final Random random = new Random();

    public static synchronized void registerEventHandler(EventHandler handler) {
        handlers.add(handler);
    }

    public static synchronized void unregisterAllEventHandler() {
        handlers.clear();
    }

    public static void getVerificationCode(String country, String phone) {
        String code = String.valueOf(1000 + random.nextInt(9000));
        synchronized (SMSSDK.class) {
            codes.put(phone, code);
        }
        Log.i("SMSSDK", "code for " + phone + ": " + code);
        report(EVENT_GET_VERIFICATION_CODE, RESULT_COMPLETE, null);
    }

    public static void submitVerificationCode(String country, String phone, String code) {
        if (checkCode(phone, code)) {
            report(EVENT_SUBMIT_VERIFICATION_CODE, RESULT_COMPLETE, null);
        } else {
            report(EVENT_SUBMIT_VERIFICATION_CODE, RESULT_ERROR, new Throwable("{\"detail\":\"验证码错误\"}"));
        }
    }

    /** Whether code is the last one made for phone (also used by the backend stand-in). */
    public static synchronized boolean checkCode(String phone, String code) {
        return code != null && code.equals(codes.get(phone));
    }

    private static void report(final int event, final int result, final Object data) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                ArrayList<EventHandler> now;
                synchronized (SMSSDK.class) {
                    now = new ArrayList<EventHandler>(handlers);
                }
                for (EventHandler h : now) {
                    h.afterEvent(event, result, data);
                }
            }
        });
    }
}
