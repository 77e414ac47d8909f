/*
 * Base callback for backend requests that unwraps and routes each response. A success body is JSON
 * whose msg field holds AES-encrypted text. That text is decrypted with APP_SECURE_KEY and parsed
 * for meta.code and meta.message, then either passed on to handlerSuccess or, for codes 407 and
 * 408, answered by sending the user to the login screen. HttpRequest sets the context, client,
 * dialog and url before the call, and the dialog is dismissed first on both success and failure.
 */
package com.alveren.self_diagnosis.http;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;

import com.alveren.self_diagnosis.Main2Activity;
import com.alveren.self_diagnosis.common.AES;
import com.alveren.self_diagnosis.common.THLog;
import com.alveren.self_diagnosis.login_register.Login_Activity;
import com.alveren.self_diagnosis.view.THToast;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.TextHttpResponseHandler;

import java.util.List;

import org.apache.http.Header;
import org.apache.http.client.CookieStore;
import org.apache.http.client.protocol.ClientContext;
import org.apache.http.cookie.Cookie;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class HttpResponseHandler extends TextHttpResponseHandler {

	/*
	 * 用于解密服务器返回的json字符串
	 */
	public static final String APP_SECURE_KEY="YOUR_AES_KEY_16B";
	
	private Context context;

	private AsyncHttpClient client;

	private Dialog dialog;

	private String url;

	public void setContext(Context context) {
		this.context = context;
	}
/*
 * setUrl() 判断是哪一条请求
 * */
	public void setUrl(String url) {
		this.url = url;
	}

	public void setDialog(Dialog dialog) {
		this.dialog = dialog;
	}

	public void setClent(AsyncHttpClient client) {
		this.client = client;
	}

	@Override
	public void onFailure(int statusCode, Header[] headers,
			String responseString, Throwable throwable) {

		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}

		// The raw response body is passed on undecrypted, unlike on the success path.
		handlerFailure(responseString);

		THLog.e("responseFailure---", responseString + "---throwable---"
				+ throwable.getLocalizedMessage());
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers, String responseString) {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}

		try {
			JSONObject jsonObject = new JSONObject(responseString);
			// A missing msg or meta field throws JSONException, which is caught below, and then no
			// subclass callback runs.
			String msg = jsonObject.getString("msg");
			// AES 解密
			msg = AES.decrypt(msg, APP_SECURE_KEY);

			THLog.e("responseSuccess---", msg);
			jsonObject = new JSONObject(msg);
			JSONObject meta = jsonObject.getJSONObject("meta");
			int code = meta.getInt("code");
			String message = meta.getString("message");
			// Codes 200, 201 and 400, and any code other than 407 and 408, all reach
			// handlerSuccess with the decrypted text. Subclasses must therefore check meta.code
			// themselves.
			switch (code) {
			case 200:
				// The toast appears only when the message equals this one fixed text. Other 200
				// replies go straight to handlerSuccess without it.
				if ("\u767b\u5f55\u6210\u529f".equals(message)) {
					THToast.showText(context, message);
				} 
				
				handlerSuccess(msg);
				break;

			case 201:
				handlerSuccess(msg);
				break;
			case 400:
				handlerSuccess(msg);
				break;
			case 407:
				THToast.showText(context, "\u8bf7\u5148\u767b\u5f55");
				Intent loginIntent = new Intent(context, Login_Activity.class);
				context.startActivity(loginIntent);
				break;
			// Starts the main screen and then the login screen, so login opens above the main
			// screen.
			case 408:
				THToast.showText(context, "\u8bf7\u5148\u767b\u5f55");
				Intent homeIntent = new Intent(context, Main2Activity.class);
				context.startActivity(homeIntent);
				Intent intent = new Intent(context, Login_Activity.class);
				context.startActivity(intent);
				break;
			default:
				handlerSuccess(msg);
				break;
			}
			// url is the relative path stored by post, so this matches a logout sent there with
			// HttpConstans.LOGOUT. Codes 407 and 408 also clear the cookies.
			if(HttpConstans.LOGOUT.equalsIgnoreCase(url) 
					|| code==408 || code==407){
				
				// 退出登录或登录失效时清除Cookie
				CookieStore myCookieStore =(CookieStore) client.getHttpContext().getAttribute(  
	                    ClientContext.COOKIE_STORE);  
	            if (myCookieStore != null) {  
	              // The cookie names are logged before the store is emptied.
	              List<Cookie> cookies = myCookieStore.getCookies();
	              for (Cookie cookie : cookies) {
	            	  THLog.e("myCookieStore",  cookie.getName());
				  }
	              myCookieStore.clear();  
	            }
			}
		} catch (JSONException e) {

			// When parsing fails, the dialog has already been dismissed and neither abstract
			// callback is called.
			e.printStackTrace();
		}
	}

	public abstract void handlerSuccess(String msg);

	public abstract void handlerFailure(String msg);

}
