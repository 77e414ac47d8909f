package com.alveren.self_diagnosis.symptom_self;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.alveren.self_diagnosis.R;
import com.alveren.self_diagnosis.bean.Symptom_Person_InfoBean;
import com.alveren.self_diagnosis.common.SPUtils;
import com.alveren.self_diagnosis.common.THLog;
import com.alveren.self_diagnosis.db_access.DBAccess;
import com.alveren.self_diagnosis.login_register.PullPersonInfo_HttpRequest;
import com.alveren.self_diagnosis.view.THToast;

public class Symptom_Add_dialog_Activity extends Activity implements
		View.OnClickListener {

	private EditText et_age;
	private EditText et_name;
	private RadioGroup rg_sex;
	private RadioButton rb_man;
	private RadioButton rb_woman;
	private String age, sex, name;
	private DBAccess db;
	private Symptom_Person_InfoBean person_infoBean;
	private int personId;
	private String from;
	private static final String TAG = "Symptom_Add_dialog_Activity";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_symptom_add_dialog_activity);
		initView();
		db = new DBAccess(this);

		from = getIntent().getStringExtra("from");
		personId = getIntent().getIntExtra("personId", 0);
		if ("备注".equals(from) && personId > 0) {

			person_infoBean = db.queryPerson(personId);
			age = person_infoBean.getAge();
			sex = person_infoBean.getGender();
			name = person_infoBean.getName();
			et_age.setText(age);
			et_name.setText(name);
			if ("女".equals(sex)) {
				rb_woman.setChecked(true);
			} else {
				rb_man.setChecked(true);
			}
		}
	}

	/**
	 * 初始化控件
	 */
	private void initView() {
		et_age = (EditText) findViewById(R.id.et_age);
		et_name = (EditText) findViewById(R.id.et_name);
		rg_sex = (RadioGroup) findViewById(R.id.rg_sex);
		rb_man = (RadioButton) findViewById(R.id.rb_man);
		rb_woman = (RadioButton) findViewById(R.id.rb_woman);

		LinearLayout ll_dialog = (LinearLayout) findViewById(R.id.ll_dialog);
		ll_dialog.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {// 消耗点击事件
			}
		});
		Button bt_xgxx_canle = (Button) findViewById(R.id.bt_xgxx_canle);// 取消
		Button bt_xgxx_ok = (Button) findViewById(R.id.bt_xgxx_ok);// 确定

		bt_xgxx_canle.setOnClickListener(this);
		bt_xgxx_ok.setOnClickListener(this);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		overridePendingTransition(-1, -1);
		return super.onTouchEvent(event);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		overridePendingTransition(-1, -1);
		return super.onKeyDown(keyCode, event);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_xgxx_canle:
			finish();
			overridePendingTransition(-1, -1);
			break;
		case R.id.bt_xgxx_ok:
			if (TextUtils.isEmpty(et_age.getText())) {
				THToast.showText(this, "请输入年龄");
				return;
			}
			if (TextUtils.isEmpty(et_name.getText())) {
				THToast.showText(this, "请输入称呼");
				return;
			}
			age = et_age.getText().toString().trim();
			if (Integer.valueOf(age) > 130) {
				THToast.showText(this, "年龄在0-130岁之间");
				return;
			}
			name = et_name.getText().toString().trim();
			RadioButton rb = (RadioButton) findViewById(rg_sex
					.getCheckedRadioButtonId());
			sex = rb.getText().toString();
			name = name.replaceAll("[^\\u0000-\\uFFFF]", "");
			THLog.e(TAG, age + "---" + name + "----" + sex);
			if ("备注".equals(from)) {

				db.updatePersonInfo(name, sex, age, "" + personId);// 更新人的基本信息
			} else {

				db.insertPerson(name, age, sex);// 插入到数据库
				SPUtils.put(Symptom_Add_dialog_Activity.this, "index", db
						.queryShowPerson().size() - 1);// 让最后一个人是选中人

			}
			if ((boolean) SPUtils.get(this, "login_state", false)) {
				String infor = PullPersonInfo_HttpRequest
						.initJsonPersonInfoData(Symptom_Add_dialog_Activity.this);
				PullPersonInfo_HttpRequest.pull_InfoRequset(this, infor);
			}
			finish();
			overridePendingTransition(-1, -1);
			break;

		default:
			break;
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
	}


}
