/*
 * Runs a per-interval countdown on a Button or a TextView, writing the remaining whole seconds
 * followed by "秒" and a caller-supplied suffix. When time runs out it puts the suffix back,
 * enables the view and notifies an optional listener. Each constructor builds its own
 * CountDownTimer bound to one view, and start and stop act on whichever view was set. The listener
 * is read only when the timer finishes.
 */
package com.alveren.self_diagnosis.untils;

import android.os.CountDownTimer;
import android.util.Log;
import android.util.TypedValue;
import android.widget.Button;
import android.widget.TextView;

import com.alveren.self_diagnosis.R;

public class CountDownButtonHelper {
	private CountDownTimer countDownTimer;
	private OnFinishListener listener;
	private Button button;
	private TextView textView;
	
	public CountDownButtonHelper(final Button button,final String defaultString,int max,int interval){
		this.button = button;
		// Durations are given in seconds: with max 60 and interval 1 the timer runs for 60000 ms
		// and ticks every 990 ms. Adding 15 before dividing turns a first tick near 59990 ms into
		// 60 rather than 59.
		countDownTimer = new CountDownTimer(max * 1000, interval*1000-10) {
			@Override
			public void onTick(long time) {
				button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
				button.setBackgroundResource(R.drawable.rect_yanzhengma);
				button.setText(((time+15)/1000) + "秒"+defaultString);
				Log.e("CountDownButtonHelper", "time = " + time + " text = " + ((time+15)/1000));
			}
			@Override
			public void onFinish()
			{
				button.setEnabled(true);
				button.setText(defaultString);
				if(listener != null){
					listener.finish();
				}
			}
		};
	}

	public CountDownButtonHelper(final TextView textView,final String defaultString,int max,int interval){
		this.textView = textView;
		countDownTimer = new CountDownTimer(max * 1000, interval*1000-10) {
			@Override
			public void onTick(long time) {
				textView.setText(((time+15)/1000) + "秒"+defaultString);
				Log.e("CountDownButtonHelper", "time = " + time + " text = " + ((15+time)/1000));
			}
			@Override
			public void onFinish()
			{
				textView.setEnabled(true);
				textView.setText(defaultString);
				if(listener != null){
					listener.finish();
				}
			}
		};
	}
	
	public void start(){
		if(button != null){
			button.setEnabled(false);
			countDownTimer.start();
		}
		if(textView != null){
			textView.setEnabled(true);
			countDownTimer.start();
		}
	}
	
	/**
	 * Cancelling stops the timer without running onFinish, so the view stays disabled with its
	 * last countdown text, and the listener is not called.
	 */
	public void stop(){
		if(button != null){
			button.setEnabled(false);
			countDownTimer.cancel();
		}
		if(textView != null){
			textView.setEnabled(false);
			countDownTimer.cancel();
		}
	}
	
	public void setOnFinishListener(OnFinishListener listener){
		this.listener = listener;
	}
	
	public interface OnFinishListener{
		public void finish();
	}
}
