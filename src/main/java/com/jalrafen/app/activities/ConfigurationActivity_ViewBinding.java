/*
 * Finds the server, port and context fields and the connect button in a ConfigurationActivity's
 * view tree and assigns them to its fields, failing when a view is missing or has the wrong type.
 * unbind sets those fields back to null and may be called only once.
 */
package com.jalrafen.app.activities;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jalrafen.app.R;

public class ConfigurationActivity_ViewBinding implements Unbinder {
  private ConfigurationActivity target;

  @UiThread
  public ConfigurationActivity_ViewBinding(ConfigurationActivity target) {
    // With no view given, lookups start from the window's decor view, so setContentView must
    // already have run.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ConfigurationActivity_ViewBinding(ConfigurationActivity target, View source) {
    this.target = target;

    target.txtServer = Utils.findRequiredViewAsType(source, R.id.txtServer, "field 'txtServer'", EditText.class);
    target.txtPort = Utils.findRequiredViewAsType(source, R.id.txtPort, "field 'txtPort'", EditText.class);
    target.txtContext = Utils.findRequiredViewAsType(source, R.id.txtContext, "field 'txtContext'", EditText.class);
    target.btnConnect = Utils.findRequiredViewAsType(source, R.id.btnConnect, "field 'btnConnect'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ConfigurationActivity target = this.target;
    // Clearing target first makes any second call fail here before it touches the activity's
    // fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.txtServer = null;
    target.txtPort = null;
    target.txtContext = null;
    target.btnConnect = null;
  }
}
