/*
 * Sends requests to the backend through the loopj async client and hands the results to an
 * HttpResponseHandler. Each method turns a relative path into a full URL, may show a progress
 * dialog that the handler dismisses when the call ends, and then starts the request. post does the
 * most work: it derives a device UUID that it sends as mac_id, skips the call when offline and a
 * dialog was requested, sets the context, client and url on the handler, and attaches a persistent
 * cookie store. Every call uses one shared client.
 */
package com.alveren.self_diagnosis.http;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.alveren.self_diagnosis.common.NetworkConnected;
import com.alveren.self_diagnosis.common.THLog;
import com.alveren.self_diagnosis.view.ProgressHUD;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.PersistentCookieStore;
import com.loopj.android.http.RequestParams;

import java.util.UUID;

import org.apache.http.HttpEntity;

public class HttpRequest {

	/**
	 * Read once at class load from the backend.url system property. The value must end in a slash,
	 * because paths are appended with no separator.
	 */
	private static final String BASE_URL = System.getProperty("backend.url", "https://backend.example/");
		
	/**
	 * Shared by all requests, so the timeout, cookie store and headers set in post and postJson
	 * stay on it for later calls, get calls included.
	 */
	private static AsyncHttpClient client = new AsyncHttpClient();

	public static void get(String url, RequestParams params,
			Context context, HttpResponseHandler responseHandler,
			boolean isShowProgress) {

		THLog.e("url---", getAbsoluteUrl(url));

		// The dialog goes to the handler so that its onSuccess or onFailure can dismiss it. The
		// cancel listener is empty, so cancelling the dialog leaves the request running.
		if (isShowProgress) {
			Dialog dialog = ProgressHUD.show(context, "", true, true, new DialogInterface.OnCancelListener() {
				
				@Override
				public void onCancel(DialogInterface dialog) {
				}
			});  
			responseHandler.setDialog(dialog);
		}

		client.get(getAbsoluteUrl(url), params, responseHandler);
	}

	public static void post(String url, RequestParams params,
			Context context, HttpResponseHandler responseHandler,
			boolean isShowProgress) {

		THLog.e("url---", getAbsoluteUrl(url));
	
		TelephonyManager tm = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);

		String tmDevice, tmSerial, androidId;
		tmDevice = "" + tm.getDeviceId();
		tmSerial = "" + tm.getSimSerialNumber();
		androidId = ""
				+ Settings.Secure.getString(
						context.getContentResolver(),
						Settings.Secure.ANDROID_ID);
        // "" + null yields "null", so a missing identifier still hashes to a stable value. The
        // android id hash fills the high 64 bits. The device id hash sits in the upper half of the
        // low 64 bits and the SIM serial hash, unsigned, is OR'd below it.
        UUID deviceUuid = new UUID(androidId.hashCode(), ((long)tmDevice.hashCode() << 32) | (tmSerial.hashCode() & 0xffffffffL));
        // The UUID prints in its usual 36-character hyphenated form, and that text is what the
        // server receives as mac_id.
        String uuid = deviceUuid.toString();
        										
		RequestParams postParams = new RequestParams();
		
		// When params is given, mac_id is added to the caller's own object and the fresh one built
		// above is dropped. Either way the request carries mac_id.
		if(params != null){
			postParams=params;
			postParams.add("mac_id", uuid);
		}else{
			postParams.add("mac_id", uuid);
		}
		
		if (isShowProgress) {
			// The offline check only runs when a dialog is requested. On this early return no
			// request is made, and neither handler callback ever runs.
			if (!NetworkConnected.isNetworkConnected(context)) {
				return;
			}
			Dialog dialog = ProgressHUD.show(context, "\u6b63\u5728\u52a0\u8f7d", true, true, new DialogInterface.OnCancelListener() {
				
				@Override
				public void onCancel(DialogInterface dialog) {
				}
			});  
			responseHandler.setDialog(dialog);
		}
		// The handler needs these three values: the context for its toasts and screen starts, the
		// client for clearing cookies, and the url for the logout check.
		responseHandler.setContext(context);
		responseHandler.setClent(client);
		responseHandler.setUrl(url);
		client.setTimeout(30000);
		// The cookie store is built from the context on each post and kept across app restarts.
		// Cookies the server sets are therefore sent again on later calls through the shared
		// client.
		PersistentCookieStore myCookieStore = new PersistentCookieStore(context);
		client.setCookieStore(myCookieStore);
		  //收取由服务器发送的Cookie
		client.post(getAbsoluteUrl(url), postParams,
							responseHandler);
	}

	public static void postJson(Context context, String url, HttpEntity entity,
			HttpResponseHandler responseHandler, boolean isShowProgress) {
		THLog.e("url---", getAbsoluteUrl(url));
		
		if (isShowProgress) {
			Dialog dialog = ProgressHUD.show(context, "", true, true, new DialogInterface.OnCancelListener() {
				
				@Override
				public void onCancel(DialogInterface dialog) {
				}
			});  
			responseHandler.setDialog(dialog);
		}
		
		// Headers added to the client stay on it, so they also go out with every later request,
		// not just this JSON post.
		client.addHeader("Content-Type", "charset=utf-8");
		client.addHeader("Content-Type", "application/json");
		client.post(context, getAbsoluteUrl(url), entity, "", responseHandler);

	}

	/**
	 * Plain concatenation: for example, "news/find" becomes the base URL followed by news/find.
	 */
	public static String getAbsoluteUrl(String relativeUrl) {
		return BASE_URL + relativeUrl;
	}

	public static String getUrl() {
		return BASE_URL;
	}

}
