/*
 * Message dialog with a single OK button and an icon chosen by the "dialog_type" argument, which
 * defaults to WARNING. OK calls neutralAction, which notifies the delegate and dismisses.
 */
package myapps.mycomponents.android.dialog.classes;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import myapps.mycomponents.android.dialog.R;

public class MyMessageDialog extends MyComponentDialog
{
    /**
     * Values 1 to 5 select the icon in onCreateDialog; any other value falls to the default branch
     * and gets the exclamation icon, the same as WARNING.
     */
    public static final int INFORMATION = 1;
    public static final int QUESTION = 2;
    public static final int WARNING = 3;
    public static final int ERROR = 4;
    public static final int DATABASE = 5;
    private int dialogType;

    @Override
    public void setArguments(Bundle pArguments)
    {
        super.setArguments(pArguments);
        // With no Bundle, or no "dialog_type" key, the type is WARNING.
        dialogType = pArguments != null ? pArguments.getInt("dialog_type", WARNING) : WARNING;
    }

    @Override
    public Dialog onCreateDialog(Bundle pSavedInstanceState)
    {
        super.onCreateDialog(pSavedInstanceState);
        AlertDialog.Builder builderDialog = new AlertDialog.Builder(getActivity());
        builderDialog.setCancelable(cancelable);
        builderDialog.setTitle(title);
        builderDialog.setMessage(text);
        switch (dialogType)
        {
            case INFORMATION:
            {
                builderDialog.setIcon(R.drawable.information);
                break;
            }
            case QUESTION:
            {
                builderDialog.setIcon(R.drawable.question);
                // QUESTION turns the builder's cancel flag off even when cancelable is true.
                builderDialog.setCancelable(false);
                break;
            }
            case ERROR:
            {
                builderDialog.setIcon(R.drawable.error);
                break;
            }
            case DATABASE:
            {
                builderDialog.setIcon(R.drawable.database);
                break;
            }
            default:
            {
                builderDialog.setIcon(R.drawable.exclamation);
                break;
            }
        }
        builderDialog.setNeutralButton(R.string.text_dialog_ok, new Dialog.OnClickListener()
        {
            public void onClick(DialogInterface pDialog, int pWhich)
            {
                neutralAction();
            }
        });
        Dialog dialog = builderDialog.create();
        // No key listener is set, so unlike the confirm dialog, Back can close this dialog
        // whenever it is cancelable.
        dialog.setCanceledOnTouchOutside(cancelableOnTouch);
        return dialog;
    }
}
