/*
 * Attaches the main screen's listMain field to the ListView with that id and detaches it on
 * unbind, so the activity holds no view after teardown.
 */
package com.jalrafen.app.activities;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jalrafen.app.R;

public class MainActivity_ViewBinding implements Unbinder {
  private MainActivity target;

  @UiThread
  public MainActivity_ViewBinding(MainActivity target) {
    // The decor view is the search root, so this must run after the activity's content is set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MainActivity_ViewBinding(MainActivity target, View source) {
    this.target = target;

    target.listMain = Utils.findRequiredViewAsType(source, R.id.listMain, "field 'listMain'", ListView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MainActivity target = this.target;
    // A repeated unbind throws, since only the first call finds target set.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.listMain = null;
  }
}
