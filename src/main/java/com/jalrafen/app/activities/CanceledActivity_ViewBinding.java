/*
 * Connects CanceledActivity's hsvCanceled field to the view in its layout and clears that field
 * again on unbind.
 */
package com.jalrafen.app.activities;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.HorizontalScrollView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jalrafen.app.R;

public class CanceledActivity_ViewBinding implements Unbinder {
  private CanceledActivity target;

  @UiThread
  public CanceledActivity_ViewBinding(CanceledActivity target) {
    // Without an explicit root view, the lookup searches the window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CanceledActivity_ViewBinding(CanceledActivity target, View source) {
    this.target = target;

    target.hsvCanceled = Utils.findRequiredViewAsType(source, R.id.hsvCanceled, "field 'hsvCanceled'", HorizontalScrollView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CanceledActivity target = this.target;
    // A second unbind throws, because target is cleared by the first one.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.hsvCanceled = null;
  }
}
