/*
 * Shows a short-lived, centered, lightly dimmed dialog with an animated gold image and an optional
 * caption. Each show call builds a fresh dialog from the gold layout rather than displaying this
 * instance, sizes it from this instance's display metrics, and returns it. The dialog closes
 * itself 2500 ms later. show either displays the dialog at once or first posts a credits-share
 * request and displays it only on a success code; show2 always displays it immediately. A failed
 * request is reported as a toast.
 */
package com.alveren.self_diagnosis.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Rect;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.alveren.self_diagnosis.R;
import com.alveren.self_diagnosis.http.HttpRequest;
import com.alveren.self_diagnosis.http.HttpResponseHandler;

import org.json.JSONObject;

public class CustomGoldAnimationDialog extends Dialog {

	/**
	 * Set only by the single-argument constructor; the themed constructor leaves it null.
	 */
	private Context context;
	/**
	 * Caption view of the most recently built dialog, kept across calls and checked before the
	 * caption animation starts.
	 */
	private TextView txt;
	/**
	 * Dialog built by show, kept so the request callback can display it once the server replies.
	 */
	private CustomGoldAnimationDialog dialog;
	/**
	 * Dialog built by show2, read later by its own delayed dismiss task.
	 */
	private CustomGoldAnimationDialog dialog2;
	public CustomGoldAnimationDialog(Context context) {
		super(context);
		this.context = context;
	}
	
	public CustomGoldAnimationDialog(Context context, int theme) {
		super(context, theme);
		// The cast throws ClassCastException unless context is an Activity, which then becomes the
		// owner.
		setOwnerActivity((Activity) context);
	}
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
	}
	
	/**
	 * 扩展Mark Module 后，当需要重新设置Dialog 显示 文字时用这个方法
	 */
	public void setMessage(CharSequence message) {
		// Acts on this dialog's own layout; a null or empty message leaves the current caption
		// untouched.
		if (message != null && message.length() > 0) {
			findViewById(R.id.tv_gold_describe).setVisibility(View.VISIBLE);
			TextView txt = (TextView) findViewById(R.id.tv_gold_describe);
			txt.setText(message);
			txt.invalidate();
		}
	}
	
	/**
	 * @param message 动画上的文字
	 * @param marks_Module   ture Open Mark点击后的处理；false 不是自己的Mark  
	 * @param cancelable   点击 返回键 
	 * @param cancel_listener  点击  返回键 的处理
	 */
	public CustomGoldAnimationDialog show(Context context,
			CharSequence message, boolean marks_Module , 
			boolean cancelable, DialogInterface.OnCancelListener cancel_listener ) {
		dialog = new CustomGoldAnimationDialog(context,R.style.GoldDialog);
		dialog.setTitle("");
		dialog.setContentView(R.layout.pointstore_gold_dialog_item);
		getWindow().setWindowAnimations(R.style.ActionSheetDialogAnimation);
		// A null or empty message hides the caption view entirely instead of showing blank text.
		if (message == null || message.length() == 0) {
			dialog.findViewById(R.id.tv_gold_describe).setVisibility(View.GONE);
		} else {
			txt = (TextView) dialog.findViewById(R.id.tv_gold_describe);
			txt.setText(message);
		}
		ImageView iv_gold = (ImageView) dialog.findViewById(R.id.iv_gold_backgroud);
		Animation gold_scale = AnimationUtils.loadAnimation(context,
				R.anim.guide_scale2);//布局动画
		Animation text_gold_scale = AnimationUtils.loadAnimation(context,
				R.anim.guide_scale1);//金币窗体动画
		iv_gold.startAnimation(gold_scale);
		if (txt != null) {
			txt.startAnimation(text_gold_scale);
		}

		dialog.setCancelable(cancelable);
		dialog.setOnCancelListener(cancel_listener);

		// Gravity is written straight into the window attributes. A dimAmount of 0.2 darkens what
		// lies behind only lightly, and setAttributes pushes both changes to the window.
		dialog.getWindow().getAttributes().gravity = Gravity.CENTER;
		WindowManager.LayoutParams lp = dialog.getWindow()
				.getAttributes();
		lp.dimAmount = 0.2f;
		dialog.getWindow().setAttributes(lp);
		WindowManager.LayoutParams lay = dialog.getWindow()
				.getAttributes();
		setParams(lay);
		dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_BLUR_BEHIND);

		// The 2500 ms count starts when the dialog appears, and it dismisses the dialog it was set on.
		dialog.setOnShowListener(new DialogInterface.OnShowListener() {
			@Override
			public void onShow(final DialogInterface shown) {
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						shown.dismiss();
					}
				}, 2500);
			}
		});
		// When marks_Module is false the dialog is not shown here: the returned dialog appears
		// only if the share request later succeeds, so a caller may hold a dialog that never
		// shows.
		if (marks_Module) {
			dialog.show();
		} else {// 当Click the M &⑧ 的时候执行金币动画
			getGlodShare_Request(context);
		}
		return dialog;
	}
	
	public CustomGoldAnimationDialog show2(Context context,
			CharSequence message, boolean  
			cancelable, DialogInterface.OnCancelListener cancel_listener ) {
		dialog2 = new CustomGoldAnimationDialog(context,R.style.GoldDialog);
		dialog2.setTitle("");
		dialog2.setContentView(R.layout.pointstore_gold_dialog_item);
		getWindow().setWindowAnimations(R.style.ActionSheetDialogAnimation);
		if (message == null || message.length() == 0) {
			dialog2.findViewById(R.id.tv_gold_describe).setVisibility(View.GONE);
		} else {
			txt = (TextView) dialog2.findViewById(R.id.tv_gold_describe);
			txt.setText(message);
		}
		ImageView iv_gold = (ImageView) dialog2.findViewById(R.id.iv_gold_backgroud);
		Animation gold_scale = AnimationUtils.loadAnimation(context,
				R.anim.guide_scale2);//布局动画
		Animation text_gold_scale = AnimationUtils.loadAnimation(context,
				R.anim.guide_scale1);//金币窗体动画
		iv_gold.startAnimation(gold_scale);
		if (txt != null) {
			txt.startAnimation(text_gold_scale);
		}
		
		dialog2.setCancelable(cancelable);
		dialog2.setOnCancelListener(cancel_listener);
		
		dialog2.getWindow().getAttributes().gravity = Gravity.CENTER;
		WindowManager.LayoutParams lp = dialog2.getWindow()
				.getAttributes();
		lp.dimAmount = 0.2f;
		dialog2.getWindow().setAttributes(lp);
		WindowManager.LayoutParams lay = dialog2.getWindow()
				.getAttributes();
		setParams(lay);
		dialog2.getWindow().addFlags(WindowManager.LayoutParams.FLAG_BLUR_BEHIND);

		dialog2.show();

		// This 2500 ms count starts from the show2 call itself rather than from an OnShowListener.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				if (dialog2.isShowing()) {
					dialog2.dismiss();
				}
				dialog2.dismiss();
			}
		}, 2500);
		return dialog2;
	}
	
	/**
	 * Sizes the window to the full screen width and to the screen height minus the top of this
	 * instance's visible frame. With heightPixels 1920 and a frame top of 72, the height becomes
	 * 1848.
	 */
	private void setParams(WindowManager.LayoutParams lay) {
		// ---设置窗口高为满屏
		DisplayMetrics dm = new DisplayMetrics();
		WindowManager windowManager = (WindowManager) getContext()
				.getSystemService(Context.WINDOW_SERVICE);
		windowManager.getDefaultDisplay().getMetrics(dm);
		Rect rect = new Rect();
		View view = getWindow().getDecorView();
		// 此处可以获取窗口的显示范围
		view.getWindowVisibleDisplayFrame(rect);
		// 设置窗口高为可显示的高度
		lay.height = dm.heightPixels - rect.top;
		lay.width = dm.widthPixels;
		// ---设置窗口结束---//
	}
	
	/**
	 * Posts to user/credits/share with no parameters. The dialog field is shown only when the
	 * response's meta.code is 200; any other code or an unparsable body is only logged.
	 */
	private void getGlodShare_Request(final Context context) {
		HttpResponseHandler response_handler = new HttpResponseHandler() {
			@Override
			public void handlerSuccess(String response_str) {
				try {
					JSONObject all = new JSONObject(response_str);
					JSONObject meta = all.getJSONObject("meta");
					int code = meta.getInt("code");
					if (code == 200) {
						dialog.show();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			@Override
			public void handlerFailure(String response_str) {
				try {
					JSONObject all = new JSONObject(
							response_str);
					JSONObject meta = all.getJSONObject("meta");
					String message = meta.getString("message");
					THToast.showText(context, message);
				} catch (Exception e) {
					THToast.showText(context, "获取不到数据");
					e.printStackTrace();
				}
			}

		};
		HttpRequest.post(
				"user/credits/share", null, context,
				response_handler, true);
	}
}
