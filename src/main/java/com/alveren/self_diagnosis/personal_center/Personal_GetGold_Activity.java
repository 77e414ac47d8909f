/*
 * Lets the user type an invite code and submit it to user/credits/invited. On success it shows a
 * gold animation dialog and closes itself three seconds later; otherwise it toasts the server's
 * message. A text watcher hides the clear button beside the field while the field is empty. The
 * dialog field is shared: the response handler creates it, and onStop dismisses it if it is still
 * showing.
 */
package com.alveren.self_diagnosis.personal_center;

import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;

import com.alveren.self_diagnosis.R;
import com.alveren.self_diagnosis.common.BaseActivity;
import com.alveren.self_diagnosis.common.THLog;
import com.alveren.self_diagnosis.http.HttpRequest;
import com.alveren.self_diagnosis.http.HttpResponseHandler;
import com.alveren.self_diagnosis.view.CustomGoldAnimationDialog;
import com.alveren.self_diagnosis.view.THToast;
import com.loopj.android.http.RequestParams;
import com.zhy.autolayout.AutoLayout;

import org.json.JSONObject;

public class Personal_GetGold_Activity extends BaseActivity implements
		View.OnClickListener {
	private static final String TAG = "Personal_GetGold_Activity";
	private EditText tvInvitCode;
	private ImageButton ibDelete1;
	/**
	 * Created only on a successful redemption, so it stays null until then.
	 */
	private CustomGoldAnimationDialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_personal_get_gold_);
		AutoLayout.getInstance().auto(this);
		setTitle(Personal_GetGold_Activity.this, "输入邀请码");
		initView();
	}

	private void initView() {
		tvInvitCode = (EditText) findViewById(R.id.tv_invit_code);
		ibDelete1 = (ImageButton) findViewById(R.id.ib_delete1);
		Button btSuggest = (Button) findViewById(R.id.bt_suggest);
		ibDelete1.setOnClickListener(this);
		btSuggest.setOnClickListener(this);

		tvInvitCode.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
									  int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
										  int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Runs after every edit, including the one the clear button makes, so clearing the
				// field also hides that button.
				if (s.length() == 0) {
					ibDelete1.setVisibility(View.GONE);
				} else {
					ibDelete1.setVisibility(View.VISIBLE);
				}
			}
		});
	}

	/**
	 * 获取金币
	 * */
	public void getGoldRequset(String invited_code) {
		RequestParams params = new RequestParams();
		params.add("inviteCode", invited_code);

		HttpResponseHandler handerHandler = new HttpResponseHandler() {
			@Override
			public void handlerSuccess(String responseString) {

				try {
					JSONObject json = new JSONObject(responseString);
					JSONObject meta = json.getJSONObject("meta");
					String message = meta.getString("message");
					// A 200 code in meta counts as success even inside the success callback; any
					// other code shows meta.message instead.
					int code = meta.getInt("code");

					if (code == 200) {
						dialog = new CustomGoldAnimationDialog(Personal_GetGold_Activity.this);
						dialog.show2(Personal_GetGold_Activity.this, "恭喜获得100金币", true, null);
						// The Handler is bound to the current thread's looper; finish runs 3000 ms
						// later, so the animation stays on screen until then.
						new Handler().postDelayed(new Runnable() {
							@Override
							public void run() {
								finish();
							}
						}, 3000);
					} else {
						THToast.showText(Personal_GetGold_Activity.this, message);
					}

				} catch (Exception e) {
					// A malformed body or a missing key is only logged, and the user sees nothing.
					THLog.e(TAG, "获取金币出现异常");
				}
			}

			@Override
			public void handlerFailure(String responseString) {
				try {
					JSONObject json = new JSONObject(responseString);
					JSONObject meta = json.getJSONObject("meta");
					String message = meta.getString("message");

					THToast.showText(Personal_GetGold_Activity.this, message);
				} catch (Exception e) {
					THLog.e(TAG, "获取金币出现异常");
				}
			}
		};

		HttpRequest.post("user/credits/invited", params, this, handerHandler,
				false);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

			case R.id.ib_delete1:
				tvInvitCode.setText("");
				break;
			case R.id.bt_suggest:
				// Input made only of whitespace counts as empty and shows the prompt toast instead
				// of sending a request.
				if (tvInvitCode.getText().toString().trim().length() > 0) {
					getGoldRequset(tvInvitCode.getText().toString());
				} else {
					THToast.showText(Personal_GetGold_Activity.this, "请输入邀请码");
				}
				break;

			default:
				break;
		}

	}

	@Override
	protected void onStop() {
		super.onStop();
		// Dismissing here keeps a dialog that is still showing from outliving the activity's
		// window, for example when the delayed finish runs or the user leaves before the dialog
		// closes.
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}
}
