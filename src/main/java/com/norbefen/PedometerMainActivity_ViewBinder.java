/*
 * ButterKnife entry point that binds a PedometerMainActivity by creating its view binding from the
 * given finder and source.
 */
package com.norbefen;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class PedometerMainActivity_ViewBinder implements ViewBinder<PedometerMainActivity> {
  @Override public Unbinder bind(Finder finder, PedometerMainActivity target, Object source) {
    return new PedometerMainActivity_ViewBinding<>(target, finder, source);
  }
}
