/*
 * Shows a body figure whose parts the user taps to start a symptom self-check. Each tap checks one
 * radio button in rg_symptom, and that group's listener highlights the part with a fading overlay
 * in iv_animation; once a person record exists, it opens Symptom_Position_Activity for that part
 * after 500 ms. The figure's sex comes from the person record at the index cached through SPUtils,
 * and a checkbox flips between front and back views, which changes both the overlay and which
 * buttons respond. On first launch a disclaimer dialog appears; confirming it starts a Timer whose
 * ticks reach the Handler and step through all nine parts as a demo that never navigates. onResume
 * re-reads the selected person and deletes stored symptom and question data when that person has
 * changed.
 */
package com.alveren.self_diagnosis.symptom_self;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.alveren.self_diagnosis.R;
import com.alveren.self_diagnosis.bean.Symptom_Person_InfoBean;
import com.alveren.self_diagnosis.common.SPUtils;
import com.alveren.self_diagnosis.common.THLog;
import com.alveren.self_diagnosis.db_access.DBAccess;
import com.alveren.self_diagnosis.view.THToast;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 症状自查页面
 */
public class Symptom_Check_Activity extends Activity implements View.OnClickListener {

	private ImageView iv_animation, iv_person_pic;
	private AnimationDrawable animationDrawable;  
	/**
	 * Created once per activity; it is cancelled when the demo reaches its last step or when the
	 * activity is destroyed.
	 */
	private Timer timer;
	/**
	 * True while selections come from the user, so the radio listener navigates; the demo Handler
	 * sets it false on every step and back to true when the demo ends.
	 */
	private boolean is_animation = true;
	private Handler handler;
	private PopupWindow popupWindow;
	private RadioGroup rg_symptom;
	private RadioButton rb_qs, rb_pf, rb_tb, rb_xb, rb_fb, rb_gp, rb_bb, rb_sb, rb_tuib;
	private Button bt_xgxx;
	private CheckBox cb_change_pic;
	private String sex ="";
	/**
	 * False while cb_change_pic is checked. It decides which overlay firstTuPian and tupian draw,
	 * and whether the chest and abdomen buttons select their front parts or the back part.
	 */
	private boolean is_front = true; //正面 反面
	private DBAccess db;
	private Animation animation;
	private SharedPreferences sp;
	private Symptom_Person_InfoBean symptom_person_infoBean = null;
	/**
	 * Field-by-field copy of the person chosen in SetSex, kept so onResume can tell whether a
	 * different person was selected while this screen was hidden.
	 */
	private Symptom_Person_InfoBean symptom_person_infoBean2 = null;
	/**
	 * Re-read in onResume, so adding a person in another screen lifts the block in
	 * checkPersonalSize without recreating this activity.
	 */
	private int personalSize = 0; //个人信息表的数据个数
	
	private static final String TAG = "Symptom_Check_Activity";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_symptom__check);
		sp = getSharedPreferences("config", Context.MODE_PRIVATE);
		db = new DBAccess(Symptom_Check_Activity.this);
		timer = new Timer();
		// Counted before any listener exists, so checkPersonalSize has a value from the first tap.
		personalSize = db.queryShowPerson().size();
		// Picks the man or woman drawings and takes the person snapshot; the listeners set up in
		// initView read sex only when they fire.
		SetSex();
		initView();
		// initView leaves the checkbox disabled; it is enabled again right here, and the demo's
		// default branch enables it once more when the demo ends.
		cb_change_pic.setEnabled(true);
		
		// Runs on the main thread and receives the timer's step numbers. Values 1 to 9 check
		// rb_qs, rb_pf, rb_tb, rb_xb, rb_fb, rb_gp, rb_bb, rb_sb and rb_tuib in that order.
		// is_animation is cleared first, so the radio listener only shows the part through
		// firstTuPian instead of opening a new screen.
		handler = new Handler(){
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				is_animation = false;
				switch(msg.what){
				case 1:
					rb_qs.setChecked(true);
					break;
				case 2:
					rb_pf.setChecked(true);
					break;
				case 3:
					rb_tb.setChecked(true);
					break;
				case 4:
					rb_xb.setChecked(true);
					break;
				case 5:
					rb_fb.setChecked(true);
					break;
				case 6:
					rb_gp.setChecked(true);
					break;
				case 7:
					rb_bb.setChecked(true);
					break;
				case 8:
					rb_sb.setChecked(true);
					break;
				case 9:
					rb_tuib.setChecked(true);
					break;
				// Step 10 ends the demo. clearCheck still fires the radio listener, but with
				// nothing checked no branch runs. is_animation is then restored so later taps
				// navigate, and the timer is cancelled so no further steps arrive.
				default:
					rg_symptom.clearCheck();
					is_animation = true;
					iv_animation.setImageResource(R.color.transparent);
					timer.cancel();
					cb_change_pic.setEnabled(true);
					break;
				}
			}
		};
		
		// The flag is written false before the dialog is shown, so the disclaimer and the demo it
		// starts appear only once unless the "config" preferences are cleared.
		if(sp.getBoolean("isFirst", true)){
			SharedPreferences.Editor editor = sp.edit();
			editor.putBoolean("isFirst", false);
			editor.apply();
			statementDialog();
		}
	}
	
	private void SetSex() {
		iv_person_pic = (ImageView) findViewById(R.id.iv_person_pic);
		List<Symptom_Person_InfoBean> list_person = db.queryShowPerson(); //个人信息
		// With no stored person the snapshot stays null, which makes onResume skip its
		// person-change check.
		if (list_person.size() > 0) {
			// 获取缓存的编号
			int index = (Integer) SPUtils.get(Symptom_Check_Activity.this, "index", 0);
			symptom_person_infoBean = list_person.get(index);
			//clone对象
			symptom_person_infoBean2 = new Symptom_Person_InfoBean ( symptom_person_infoBean.getId(), 
					symptom_person_infoBean.getName(), symptom_person_infoBean.getAge(), 
					symptom_person_infoBean.getGender(), symptom_person_infoBean.getChoose(), 
					symptom_person_infoBean.getDelete_flag(), symptom_person_infoBean.getUser_id(), 
					symptom_person_infoBean.getP_id() );
			sex = symptom_person_infoBean.getGender();
		}else{
			sex ="男";
		}
		
		// Any gender value other than "男", null included, shows the woman figure.
		if (!"男".equals(sex)) {
			iv_person_pic.setImageResource(R.drawable.woman);
		} else {
			iv_person_pic.setImageResource(R.drawable.man);
		}
	}
	
	private void initView() {
		bt_xgxx = (Button) findViewById(R.id.bt_xgxx);
		iv_animation = (ImageView) findViewById(R.id.iv_animation);
		findViewById(R.id.back_iv).setOnClickListener(this);
		rg_symptom = (RadioGroup) findViewById(R.id.rg_symptom);
		rb_qs = (RadioButton) findViewById(R.id.rb_qs);
		rb_pf = (RadioButton) findViewById(R.id.rb_pf);
		rb_tb = (RadioButton) findViewById(R.id.rb_tb);
		rb_xb = (RadioButton) findViewById(R.id.rb_xb);
		rb_fb = (RadioButton) findViewById(R.id.rb_fb);
		rb_gp = (RadioButton) findViewById(R.id.rb_gp);
		rb_bb = (RadioButton) findViewById(R.id.rb_bb);
		rb_sb = (RadioButton) findViewById(R.id.rb_sb);
		rb_tuib = (RadioButton) findViewById(R.id.rb_tuib);
		
		Button bt_tb = (Button) findViewById(R.id.bt_tb);
		Button bt_xb = (Button) findViewById(R.id.bt_xb);
		Button bt_fb = (Button) findViewById(R.id.bt_fb);
		Button bt_gp = (Button) findViewById(R.id.bt_gp);
		Button bt_tuib = (Button) findViewById(R.id.bt_tuib);
		Button bt_sb_left = (Button) findViewById(R.id.bt_sb_left);
		Button bt_sb_right = (Button) findViewById(R.id.bt_sb_right);
		bt_tb.setOnClickListener(this);
		bt_xb.setOnClickListener(this);
		bt_fb.setOnClickListener(this);
		bt_gp.setOnClickListener(this);
		bt_tuib.setOnClickListener(this);
		bt_sb_left.setOnClickListener(this);
		bt_sb_right.setOnClickListener(this);
		bt_xgxx.setOnClickListener(this);
		
		cb_change_pic= (CheckBox) findViewById(R.id.cb_change_pic);
		cb_change_pic.setEnabled(false);
		// Checking switches to the back view. The overlay is cleared, is_front becomes false and
		// the back drawing is shown. The head, leg and both arm buttons also stop responding,
		// which leaves chest, abdomen and pelvis active. Unchecking restores the front drawing and
		// those four buttons.
		cb_change_pic.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				iv_animation.setImageResource(R.color.transparent);
				is_front = !isChecked;
				THLog.e(TAG, " cb_change_pic===is_front.."+is_front);
				if (!"男".equals(sex)) {
					if(isChecked){
						iv_person_pic.setImageResource(R.drawable.woman_beim);
						bt_tb.setClickable(false);
						bt_tuib.setClickable(false);
						bt_sb_left.setClickable(false);
						bt_sb_right.setClickable(false);
					}else{
						iv_person_pic.setImageResource(R.drawable.woman);
						bt_tb.setClickable(true);
						bt_tuib.setClickable(true);
						bt_sb_left.setClickable(true);
						bt_sb_right.setClickable(true);
					}
				} else {
					if(isChecked){
						iv_person_pic.setImageResource(R.drawable.man_beim);
						bt_tb.setClickable(false);
						bt_tuib.setClickable(false);
						bt_sb_left.setClickable(false);
						bt_sb_right.setClickable(false);
					}else{
						iv_person_pic.setImageResource(R.drawable.man);
						bt_tb.setClickable(true);
						bt_tuib.setClickable(true);
						bt_sb_left.setClickable(true);
						bt_sb_right.setClickable(true);
					}
				}
			}
		});
		
		// Fires on every change of the checked button, clearCheck included. The first isChecked
		// match picks the drawing for the current sex, and the part label becomes the next
		// screen's title.
		rg_symptom.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// User mode: each part first passes checkPersonalSize, which opens the add-person
				// dialog activity instead of tupian when no person is stored.
				if(is_animation){
					if ("男".equals(sex)) {
						if (rb_qs.isChecked()) {
							if(!checkPersonalSize()){
								tupian(R.drawable.man_qs, "全身");
							}
						}else if (rb_pf.isChecked()) {
							if(!checkPersonalSize()){
								tupian(R.drawable.man_pf, "皮肤");
							}
						}else if (rb_tb.isChecked()) {
							if(!checkPersonalSize()){
								tupian(R.drawable.man_tb, "头部");
							}
						}else if (rb_xb.isChecked()) {
							if(!checkPersonalSize()){
								tupian(R.drawable.man_xb, "胸部");
							}
						}else if (rb_fb.isChecked()) {
							if(!checkPersonalSize()){
								tupian(R.drawable.man_fb, "腹部");
							}
						}else if (rb_gp.isChecked()) {
							if(!checkPersonalSize()){
								tupian(R.drawable.man_gp, "骨盆");
							}
						}else if (rb_bb.isChecked()) {
							if(!checkPersonalSize()){
								tupian(R.drawable.man_bb, "背部");
							}
						}else if (rb_sb.isChecked()) {
							if(!checkPersonalSize()){
								tupian(R.drawable.man_sb, "手臂");
							}
						}else if (rb_tuib.isChecked()) {
							if(!checkPersonalSize()){
								tupian(R.drawable.man_tuib, "腿部");
							}
						}
					} else {
						if (rb_qs.isChecked()) {
							if(!checkPersonalSize()){
								tupian(R.drawable.woman_qs, "全身");
							}
						}else if (rb_pf.isChecked()) {
							if(!checkPersonalSize()){
								tupian(R.drawable.woman_pf, "皮肤");
							}
						}else if (rb_tb.isChecked()) {
							if(!checkPersonalSize()){
								tupian(R.drawable.woman_tb, "头部");
							}
						}else if (rb_xb.isChecked()) {
							if(!checkPersonalSize()){
								tupian(R.drawable.woman_xb, "胸部");
							}
						}else if (rb_fb.isChecked()) {
							if(!checkPersonalSize()){
								tupian(R.drawable.woman_fb, "腹部");
							}
						}else if (rb_gp.isChecked()) {
							if(!checkPersonalSize()){
								tupian(R.drawable.woman_gp, "骨盆");
							}
						}else if (rb_bb.isChecked()) {
							if(!checkPersonalSize()){
								tupian(R.drawable.woman_bb, "背部");
							}
						}else if (rb_sb.isChecked()) {
							if(!checkPersonalSize()){
								tupian(R.drawable.woman_sb, "手臂");
							}
						}else if (rb_tuib.isChecked()) {
							if(!checkPersonalSize()){
								tupian(R.drawable.woman_tuib, "腿部");
							}
						}
					}
				}else{
					if ("男".equals(sex)) {
						if (rb_qs.isChecked()) {
							firstTuPian(R.drawable.man_qs, "全身");
						}else if (rb_pf.isChecked()) {
							firstTuPian(R.drawable.man_pf, "皮肤");
						}else if (rb_tb.isChecked()) {
							firstTuPian(R.drawable.man_tb, "头部");
						}else if (rb_xb.isChecked()) {
							firstTuPian(R.drawable.man_xb, "胸部");
						}else if (rb_fb.isChecked()) {
							firstTuPian(R.drawable.man_fb, "腹部");
						}else if (rb_gp.isChecked()) {
							firstTuPian(R.drawable.man_gp, "骨盆");
						}else if (rb_bb.isChecked()) {
							firstTuPian(R.drawable.man_bb, "背部");
						}else if (rb_sb.isChecked()) {
							firstTuPian(R.drawable.man_sb, "手臂");
						}else if (rb_tuib.isChecked()) {
							firstTuPian(R.drawable.man_tuib, "腿部");
						}
					} else {
						if (rb_qs.isChecked()) {
							firstTuPian(R.drawable.woman_qs, "全身");
						}else if (rb_pf.isChecked()) {
							firstTuPian(R.drawable.woman_pf, "皮肤");
						}else if (rb_tb.isChecked()) {
							firstTuPian(R.drawable.woman_tb, "头部");
						}else if (rb_xb.isChecked()) {
							firstTuPian(R.drawable.woman_xb, "胸部");
						}else if (rb_fb.isChecked()) {
							firstTuPian(R.drawable.woman_fb, "腹部");
						}else if (rb_gp.isChecked()) {
							firstTuPian(R.drawable.woman_gp, "骨盆");
						}else if (rb_bb.isChecked()) {
							firstTuPian(R.drawable.woman_bb, "背部");
						}else if (rb_sb.isChecked()) {
							firstTuPian(R.drawable.woman_sb, "手臂");
						}else if (rb_tuib.isChecked()) {
							firstTuPian(R.drawable.woman_tuib, "腿部");
						}
					}
				}
			}
		});
	}
	
	/**
	 * 第一次进入时的动画
	 */
	private void firstTuPian(int imageRes,String part) {
		// 骨盆 背面
		if("骨盆".equals(part)){
			// In the front view the pelvis drawing fades in through R.anim.body_alpha. In the back
			// view the back-pelvis drawing for the current sex is shown at once, without
			// animation.
			if(is_front){
				iv_animation.setImageResource(imageRes);
				animation = AnimationUtils.loadAnimation(Symptom_Check_Activity.this, R.anim.body_alpha);
				iv_animation.startAnimation(animation);
			}else{
				if("男".equals(sex)){
					iv_animation.setImageResource(R.drawable.man_bb_gp);
				}else{
					iv_animation.setImageResource(R.drawable.woman_bb_gp);
				}
			}
		}else if("背部".equals(part)){
			// The back drawing appears only in the back view; in the front view the overlay is
			// cleared and the animation runs on an empty image.
			if (is_front) {
				iv_animation.setImageResource(R.color.transparent);
				animation = AnimationUtils.loadAnimation(Symptom_Check_Activity.this, R.anim.body_alpha);
				iv_animation.startAnimation(animation);
			} else {
				iv_animation.setImageResource(imageRes);
			}
		}else{
			// All other parts have only front drawings, so in the back view the overlay is simply
			// cleared.
			if (is_front) {
				iv_animation.setImageResource(imageRes);
				animation = AnimationUtils.loadAnimation(Symptom_Check_Activity.this, R.anim.body_alpha);
				iv_animation.startAnimation(animation);
			} else {
				iv_animation.setImageResource(R.color.transparent);
			}
		}
	}

	/**
	 * Draws the same overlay as firstTuPian, then opens the detail screen for the part.
	 */
	private void tupian(int imageRes,final String part) {
		final Intent intent = new Intent(Symptom_Check_Activity.this, Symptom_Position_Activity.class);
		//骨盆 背面
		if("骨盆".equals(part)){
			if(is_front){
				iv_animation.setImageResource(imageRes);
				animation = AnimationUtils.loadAnimation(Symptom_Check_Activity.this, R.anim.body_alpha);
				iv_animation.startAnimation(animation);
			}else{
				if("男".equals(sex)){
					iv_animation.setImageResource(R.drawable.man_bb_gp);
				}else{
					iv_animation.setImageResource(R.drawable.woman_bb_gp);
				}
			}
		}else if("背部".equals(part)){
			if (is_front) {
				iv_animation.setImageResource(R.color.transparent);
				animation = AnimationUtils.loadAnimation(Symptom_Check_Activity.this, R.anim.body_alpha);
				iv_animation.startAnimation(animation);
			} else {
				iv_animation.setImageResource(imageRes);
			}
		}else{
			if (is_front) {
				iv_animation.setImageResource(imageRes);
				animation = AnimationUtils.loadAnimation(Symptom_Check_Activity.this, R.anim.body_alpha);
				iv_animation.startAnimation(animation);
			} else {
				iv_animation.setImageResource(R.color.transparent);
			}
		}
		// The 500 ms delay lets the highlight show before the next screen covers it. part goes out
		// as the "title" extra, and onPause then clears the selection and overlay behind it.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				intent.putExtra("title", part);
				startActivity(intent);
			}
		}, 500);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			//相关信息
		case R.id.bt_xgxx:
			Intent intent1 = new Intent(Symptom_Check_Activity.this, Symptom_Add_Info_Activity.class);
			startActivity(intent1);
			overridePendingTransition(-1,-1);
			break;
			//返回
		case R.id.back_iv:
			finish();
			break;
		case R.id.bt_tb:
			rb_tb.setChecked(true);
			break;
		case R.id.bt_xb:
			// In the back view, both the chest and the abdomen buttons select the back part
			// instead of their front parts.
			if(is_front){
				rb_xb.setChecked(true);
			}else{
				rb_bb.setChecked(true);
			}
			break;
		case R.id.bt_fb:
			if(is_front){
				rb_fb.setChecked(true);
			}else{
				rb_bb.setChecked(true);
			} break;
		case R.id.bt_gp:
			rb_gp.setChecked(true);
			break;
		case R.id.bt_tuib:
			rb_tuib.setChecked(true);
			break;
		// Both arm buttons select the same arm part.
		case R.id.bt_sb_left:
			rb_sb.setChecked(true);
			break;
		case R.id.bt_sb_right:
			rb_sb.setChecked(true);
			break;
		}
	}
	
	/**
	 * 1、判断是否有添加人物信息
	 * 2、没有就弹添加人物信息对话框
	 */
	private  boolean checkPersonalSize(){
		// Returns true when no person is stored, after showing a toast and opening the add-person
		// dialog activity, so the caller skips navigation; false lets the caller continue.
		if(personalSize < 1){
			THToast.showText(Symptom_Check_Activity.this, "请先添加人物信息");
			Intent intent = new Intent(Symptom_Check_Activity.this, Symptom_Add_dialog_Activity.class);
			startActivity(intent);
			return true;
		}else{
			return false;
		}
	}
	
	/**
	 * 免责声明dialog
	 */
	private void statementDialog() {
		final Dialog dialog = new Dialog(Symptom_Check_Activity.this,R.style.MyDialogTheme);
		dialog.setContentView(R.layout.symptom_dialog_statement);
		TextView tv_tile_mzsm = (TextView) dialog.findViewById(R.id.tv_tile_mzsm);
		TextView tv_mzss = (TextView) dialog.findViewById(R.id.tv_mzss);
		tv_tile_mzsm.setText("免责声明");
		tv_mzss.setText("该自诊模块基于权威医学数据库研发，无法代替正常医学诊断，仅供用户参考。安和健康对用户后续的病情发展不承担任何法律责任。");
		dialog.findViewById(R.id.bt_statement_ok).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// First tick after 500 ms, then one every 700 ms. Step 1 arrives at 500 ms, step 9
				// at 500 + 8 × 700 = 6100 ms, and step 10 at 6800 ms ends the demo in the
				// Handler's default branch.
				timer.schedule(new TimerTask() {
					// Counter owned by this one task, so each run sends the next step number.
					int i = 1;
					@Override
					public void run() {
						THLog.e(TAG, is_animation+"--动画");
						// run executes on the Timer's background thread, so views are changed only
						// by handing the step to the Handler.
						Message msg = new Message();
						msg.what = i++;
						handler.sendMessage(msg);
					}
				}, 500, 700);
				dialog.dismiss();
			}
		});
		dialog.show();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		THLog.e(TAG, "onResume....");
		// Re-counted here because a person may have been added in Symptom_Add_Info_Activity or
		// Symptom_Add_dialog_Activity.
		personalSize = db.queryShowPerson().size();
		if(symptom_person_infoBean2 != null){
			List<Symptom_Person_InfoBean> list_person = db.queryShowPerson(); // 个人信息
			if (list_person.size() > 0) {
				// 获取缓存的编号
				int index = (Integer) SPUtils.get(Symptom_Check_Activity.this,"index", 0);
				symptom_person_infoBean = list_person.get(index);
				// Compared with the bean's equals. When the person at the cached index differs
				// from the snapshot, the stored symptom and question data are deleted.
				if(!symptom_person_infoBean.equals(symptom_person_infoBean2)){
					db.deleteAllMySymptomsDate();
					db.deleteAllQuestion();
					THLog.e(TAG, "换了一个人");
				}
			}
		}
		// SetSex re-reads the person and takes a new snapshot, so the next comparison is against
		// the person now selected.
		SetSex();
		// SetSex always sets the front drawing, so when the back view is still active its drawing
		// is put back here.
		if (cb_change_pic.isChecked()) {
			if ("男".equals(sex)) {
				iv_person_pic.setImageResource(R.drawable.man_beim);
			} else {
				iv_person_pic.setImageResource(R.drawable.woman_beim);
			}
		}
	}

	@Override
	protected void onRestart() {
		THLog.e(TAG, "onRestart..");
		super.onRestart();
		THLog.e(TAG, "is_front.."+is_front);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops any remaining demo ticks so no messages reach the Handler after the activity is
		// gone.
		timer.cancel();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// A button that is already checked fires no change when checked again, so clearing it lets
		// the same part be tapped again after returning. The listener fires here with nothing
		// checked and does nothing.
		rg_symptom.clearCheck();
		iv_animation.setImageResource(R.color.transparent);
	}
}
