/*
 * Builds an AlertDialog from values set beforehand: setCustomView, addPositiveAction and
 * addNegativeAction only store their arguments, and onCreateDialog reads them, together with the
 * base class's cancelable, title and cancelableOnTouch, when the dialog is created, so they must
 * be called before it is shown.
 */
package myapps.mycomponents.android.dialog.classes;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;

/**
 * Shows the title and a custom view, with the positive and negative buttons that were added. Each
 * button hands the custom view to the listener, so it can read the fields inside.
 */
public class MyCustomDialog extends MyComponentDialog
{
    private View customView;
    private String positiveAction;
    private String negativeAction;

    public void setCustomView(View pCustomView)
    {
        customView = pCustomView;
    }

    public void addPositiveAction(String pText)
    {
        // Stores the button text; while it stays null the dialog gets no positive button.
        positiveAction = pText;
    }

    public void addNegativeAction(String pText)
    {
        negativeAction = pText;
    }

    @Override
    public Dialog onCreateDialog(Bundle pSavedInstanceState)
    {
        super.onCreateDialog(pSavedInstanceState);
        AlertDialog.Builder builderCustom = new AlertDialog.Builder(getActivity());
        builderCustom.setCancelable(cancelable);
        builderCustom.setTitle(title);
        builderCustom.setView(customView);
        // A button is added only when its text was set, so a dialog with neither text has no
        // buttons.
        if (positiveAction != null)
        {
            builderCustom.setPositiveButton(positiveAction, new Dialog.OnClickListener()
            {
                public void onClick(DialogInterface pDialog, int pWhich)
                {
                    positiveAction(customView);
                }
            });
        }
        if (negativeAction != null)
        {
            builderCustom.setNegativeButton(negativeAction, new Dialog.OnClickListener()
            {
                public void onClick(DialogInterface pDialog, int pWhich)
                {
                    negativeAction(customView);
                }
            });
        }
        Dialog dialog = builderCustom.create();
        // Touch-outside cancelling is set on the built dialog, separately from setCancelable,
        // which the builder applies to back-key cancelling.
        dialog.setCanceledOnTouchOutside(cancelableOnTouch);
        return dialog;
    }
}
