/*
 * Connects ClientImageActivity's imgClient field to the view in its layout and clears that field
 * again on unbind.
 */
package com.jalrafen.app.activities;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jalrafen.app.R;

public class ClientImageActivity_ViewBinding implements Unbinder {
  private ClientImageActivity target;

  @UiThread
  public ClientImageActivity_ViewBinding(ClientImageActivity target) {
    // Without an explicit root view, the lookup searches the window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ClientImageActivity_ViewBinding(ClientImageActivity target, View source) {
    this.target = target;

    target.imgClient = Utils.findRequiredViewAsType(source, R.id.imgClient, "field 'imgClient'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ClientImageActivity target = this.target;
    // A second unbind throws, because target is cleared by the first one.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imgClient = null;
  }
}
