/*
 * Looks up the search box and client list in a ClientsActivity's view tree and assigns them to its
 * fields, failing if either view is missing or has the wrong type; unbind later sets those fields
 * back to null.
 */
package com.jalrafen.app.activities;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jalrafen.app.R;

public class ClientsActivity_ViewBinding implements Unbinder {
  private ClientsActivity target;

  @UiThread
  public ClientsActivity_ViewBinding(ClientsActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ClientsActivity_ViewBinding(ClientsActivity target, View source) {
    this.target = target;

    target.txtSearch = Utils.findRequiredViewAsType(source, R.id.txtSearch, "field 'txtSearch'", EditText.class);
    target.listClients = Utils.findRequiredViewAsType(source, R.id.listClients, "field 'listClients'", ListView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ClientsActivity target = this.target;
    // A second unbind call finds target already null and throws, so each binding can be released
    // only once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.txtSearch = null;
    target.listClients = null;
  }
}
