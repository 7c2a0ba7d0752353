/*
 * Looks up ReportActivity's two total labels and its grid host in a layout and assigns them to its
 * fields, then clears them again on unbind. A binding unbinds only once; a second call throws.
 */
package com.jalrafen.app.activities;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jalrafen.app.R;

public class ReportActivity_ViewBinding implements Unbinder {
  private ReportActivity target;

  @UiThread
  public ReportActivity_ViewBinding(ReportActivity target) {
    // Searches the window's decor view, so the activity's content view must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ReportActivity_ViewBinding(ReportActivity target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing or the view has another type, naming the field in
    // the message.
    target.lblTotal = Utils.findRequiredViewAsType(source, R.id.lblTotal, "field 'lblTotal'", TextView.class);
    target.lblTotal2 = Utils.findRequiredViewAsType(source, R.id.lblTotal2, "field 'lblTotal2'", TextView.class);
    target.hsvCollections = Utils.findRequiredViewAsType(source, R.id.hsvCollections, "field 'hsvCollections'", HorizontalScrollView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ReportActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes a repeated unbind fail at the check above.
    this.target = null;

    target.lblTotal = null;
    target.lblTotal2 = null;
    target.hsvCollections = null;
  }
}
