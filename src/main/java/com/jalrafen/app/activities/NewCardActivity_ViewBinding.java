/*
 * Binds the activity's annotated view fields. Each view is looked up by id under a root view and
 * checked against its field type; unbind later sets the same fields back to null.
 */
package com.jalrafen.app.activities;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jalrafen.app.R;

public class NewCardActivity_ViewBinding implements Unbinder {
  private NewCardActivity target;

  @UiThread
  public NewCardActivity_ViewBinding(NewCardActivity target) {
    // With no explicit root, the window's decor view is searched, so the layout must already be
    // set, as onCreate does before binding.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public NewCardActivity_ViewBinding(NewCardActivity target, View source) {
    this.target = target;

    // A missing view, or one of the wrong class, makes the lookup fail with an exception naming
    // the field, so every id listed here must exist in the layout.
    target.txtIdentification = Utils.findRequiredViewAsType(source, R.id.txtIdentification, "field 'txtIdentification'", EditText.class);
    target.txtName = Utils.findRequiredViewAsType(source, R.id.txtName, "field 'txtName'", EditText.class);
    target.txtAddress = Utils.findRequiredViewAsType(source, R.id.txtAddress, "field 'txtAddress'", EditText.class);
    target.txtPhone = Utils.findRequiredViewAsType(source, R.id.txtPhone, "field 'txtPhone'", EditText.class);
    target.txtLoan = Utils.findRequiredViewAsType(source, R.id.txtLoan, "field 'txtLoan'", EditText.class);
    target.txtTerm = Utils.findRequiredViewAsType(source, R.id.txtTerm, "field 'txtTerm'", EditText.class);
    target.txtAlias = Utils.findRequiredViewAsType(source, R.id.txtAlias, "field 'txtAlias'", EditText.class);
    target.txtTicket = Utils.findRequiredViewAsType(source, R.id.txtTicket, "field 'txtTicket'", EditText.class);
    target.txtTicketValue = Utils.findRequiredViewAsType(source, R.id.txtTicketValue, "field 'txtTicketValue'", EditText.class);
    target.txtPayment = Utils.findRequiredViewAsType(source, R.id.txtPayment, "field 'txtPayment'", EditText.class);
    target.txtPhoto = Utils.findRequiredViewAsType(source, R.id.txtPhoto, "field 'txtPhoto'", EditText.class);
    target.txtSignature = Utils.findRequiredViewAsType(source, R.id.txtSignature, "field 'txtSignature'", EditText.class);
    target.cmbPayForm = Utils.findRequiredViewAsType(source, R.id.cmbPayForm, "field 'cmbPayForm'", Spinner.class);
    target.btnPhoto = Utils.findRequiredViewAsType(source, R.id.btnPhoto, "field 'btnPhoto'", Button.class);
    target.btnSignature = Utils.findRequiredViewAsType(source, R.id.btnSignature, "field 'btnSignature'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    NewCardActivity target = this.target;
    // Unbinding twice fails, because target is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this, the activity's view fields are null, and any code that touches them would fail
    // with a NullPointerException.
    target.txtIdentification = null;
    target.txtName = null;
    target.txtAddress = null;
    target.txtPhone = null;
    target.txtLoan = null;
    target.txtTerm = null;
    target.txtAlias = null;
    target.txtTicket = null;
    target.txtTicketValue = null;
    target.txtPayment = null;
    target.txtPhoto = null;
    target.txtSignature = null;
    target.cmbPayForm = null;
    target.btnPhoto = null;
    target.btnSignature = null;
  }
}
