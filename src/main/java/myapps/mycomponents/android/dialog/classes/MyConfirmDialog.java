/*
 * Yes/no confirmation dialog built with AlertDialog.Builder from the base class title, text and
 * cancel flags, with a Cancel button added when the "dialog_cancel" argument is true. Yes, No and
 * Cancel call positiveAction, negativeAction and neutralAction, each of which notifies the
 * delegate and dismisses. When the host activity implements IMyDialogEvents, onAttach makes it the
 * delegate and replaces any delegate set before show.
 */
package myapps.mycomponents.android.dialog.classes;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;

import myapps.mycomponents.android.dialog.R;
import myapps.mycomponents.android.dialog.interfaces.IMyDialogEvents;

public class MyConfirmDialog extends MyComponentDialog
{
    private boolean cancelButton;

    @Override
    public void setArguments(Bundle pArguments)
    {
        super.setArguments(pArguments);
        // A null Bundle or an absent key leaves the Cancel button off.
        cancelButton = pArguments != null && pArguments.getBoolean("dialog_cancel", false);
    }

    @Override
    public Dialog onCreateDialog(Bundle pSavedInstanceState)
    {
        super.onCreateDialog(pSavedInstanceState);
        AlertDialog.Builder builderConfirmation = new AlertDialog.Builder(getActivity());
        builderConfirmation.setCancelable(cancelable);
        builderConfirmation.setTitle(title);
        builderConfirmation.setMessage(text);
        builderConfirmation.setPositiveButton(R.string.text_dialog_yes, new Dialog.OnClickListener()
        {
            public void onClick(DialogInterface pDialog, int pWhich)
            {
                positiveAction();
            }
        });
        builderConfirmation.setNegativeButton(R.string.text_dialog_no, new Dialog.OnClickListener()
        {
            public void onClick(DialogInterface pDialog, int pWhich)
            {
                negativeAction();
            }
        });
        if (cancelButton)
        {
            builderConfirmation.setNeutralButton(R.string.text_dialog_cancel, new Dialog.OnClickListener()
            {
                public void onClick(DialogInterface pDialog, int pWhich)
                {
                    neutralAction();
                }
            });
        }
        Dialog dialog = builderConfirmation.create();
        dialog.setCanceledOnTouchOutside(cancelableOnTouch);
        // When the dialog is not cancelable, the listener consumes every Back key event, both down
        // and up, so Back cannot close it; other keys go on to normal handling.
        if (!cancelable)
        {
            dialog.setOnKeyListener(new Dialog.OnKeyListener()
            {
                @Override
                public boolean onKey(DialogInterface pDialog, int pKeyCode, KeyEvent pEvent)
                {
                    return pKeyCode == KeyEvent.KEYCODE_BACK;
                }
            });
        }
        return dialog;
    }

    @Override
    public void onAttach(Activity pActivity)
    {
        // Runs when the fragment attaches after show, so an activity implementing IMyDialogEvents
        // overrides events passed to setEvents earlier.
        super.onAttach(pActivity);
        if (pActivity instanceof IMyDialogEvents) setEvents((IMyDialogEvents) pActivity);
    }
}
