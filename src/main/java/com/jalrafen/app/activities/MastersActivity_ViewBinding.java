/*
 * Connects the four check box fields of MastersActivity to their views by id, and clears them
 * again on unbind. The one-argument constructor searches the window's decor view; the other
 * searches any root it is given. A lookup fails, naming the field, when the view is missing or has
 * another type.
 */
package com.jalrafen.app.activities;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.CheckBox;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jalrafen.app.R;

public class MastersActivity_ViewBinding implements Unbinder {
  private MastersActivity target;

  @UiThread
  public MastersActivity_ViewBinding(MastersActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MastersActivity_ViewBinding(MastersActivity target, View source) {
    this.target = target;

    target.chbClients = Utils.findRequiredViewAsType(source, R.id.chbClients, "field 'chbClients'", CheckBox.class);
    target.chbCollection = Utils.findRequiredViewAsType(source, R.id.chbCollections, "field 'chbCollection'", CheckBox.class);
    target.chbCanceled = Utils.findRequiredViewAsType(source, R.id.chbCanceled, "field 'chbCanceled'", CheckBox.class);
    target.chbReferences = Utils.findRequiredViewAsType(source, R.id.chbReferences, "field 'chbReferences'", CheckBox.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MastersActivity target = this.target;
    // A second unbind throws; target is cleared before the fields, so the binding cannot be
    // reused.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.chbClients = null;
    target.chbCollection = null;
    target.chbCanceled = null;
    target.chbReferences = null;
  }
}
