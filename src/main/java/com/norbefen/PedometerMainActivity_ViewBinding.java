/*
 * Binds PedometerMainActivity's view fields to layout views by id and routes clicks on the start
 * button to the activity's onClick; unbind reverses this. Each required lookup fails when its view
 * is absent or of the wrong type. The binding keeps the target until unbind clears it, and a
 * second unbind then throws.
 */
package com.norbefen;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.alveren.self_diagnosis.R;
import com.norbefen.presentation.view.component.leafLoading.LeafLoadingView;

public class PedometerMainActivity_ViewBinding<T extends PedometerMainActivity> implements Unbinder {
  protected T target;

  private View btnStartView;

  public PedometerMainActivity_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    View view;
    // The description names both the field and the method, so an error for a missing btn_start
    // says what needed it.
    view = finder.findRequiredView(source, R.id.btn_start, "field 'btnStart' and method 'onClick'");
    target.btnStart = finder.castView(view, R.id.btn_start, "field 'btnStart'", Button.class);
    // Kept so unbind can detach the listener after the target's field has been cleared.
    btnStartView = view;
    // DebouncingOnClickListener suppresses rapid repeated clicks, then forwards the clicked view
    // to the activity's handler.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.tvSteps = finder.findRequiredViewAsType(source, R.id.tv_steps, "field 'tvSteps'", TextView.class);
    target.tvAccelerometer = finder.findRequiredViewAsType(source, R.id.tv_accelerometer, "field 'tvAccelerometer'", TextView.class);
    target.tvStepCounter = finder.findRequiredViewAsType(source, R.id.tv_step_counter, "field 'tvStepCounter'", TextView.class);
    target.tvTargetSteps = finder.findRequiredViewAsType(source, R.id.tv_target_steps, "field 'tvTargetSteps'", TextView.class);
    target.leafLoading = finder.findRequiredViewAsType(source, R.id.leaf_loading, "field 'leafLoading'", LeafLoadingView.class);
    target.fanPic = finder.findRequiredViewAsType(source, R.id.fan_pic, "field 'fanPic'", ImageView.class);
    target.leafContent = finder.findRequiredViewAsType(source, R.id.leaf_content, "field 'leafContent'", RelativeLayout.class);
    target.button = finder.findRequiredViewAsType(source, R.id.button, "field 'button'", Button.class);
    target.button2 = finder.findRequiredViewAsType(source, R.id.button2, "field 'button2'", Button.class);
    target.button3 = finder.findRequiredViewAsType(source, R.id.button3, "field 'button3'", Button.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }

    target.btnStart = null;
    target.tvSteps = null;
    target.tvAccelerometer = null;
    target.tvStepCounter = null;
    target.tvTargetSteps = null;
    target.leafLoading = null;
    target.fanPic = null;
    target.leafContent = null;
    target.button = null;
    target.button2 = null;
    target.button3 = null;

    // Removing the listener drops the view's reference to the anonymous listener, which holds the
    // target.
    btnStartView.setOnClickListener(null);
    btnStartView = null;

    this.target = null;
  }
}
