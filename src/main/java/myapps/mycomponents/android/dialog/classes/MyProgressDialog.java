/*
 * Progress dialog built on the platform ProgressDialog that shows the base class text with an
 * indeterminate bar by default. Back never closes it.
 */
package myapps.mycomponents.android.dialog.classes;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;

public class MyProgressDialog extends MyComponentDialog
{
    private boolean indeterminate;

    @Override
    public void setArguments(Bundle pArguments)
    {
        super.setArguments(pArguments);
        // True when there is no Bundle or the key is absent; only an explicit false makes the bar
        // determinate.
        indeterminate = pArguments == null || pArguments.getBoolean("dialog_indeterminate", true);
    }

    /**
     * Has the same effect as setCancelableTouch in the base class.
     */
    public void setCancelableOnTouchOutside(boolean pCancelableOnTouch)
    {
        cancelableOnTouch = pCancelableOnTouch;
    }

    public void setIndeterminate(boolean pIndeterminate)
    {
        indeterminate = pIndeterminate;
    }

    @Override
    public Dialog onCreateDialog(Bundle pSavedInstanceState)
    {
        super.onCreateDialog(pSavedInstanceState);
        ProgressDialog progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage(text);
        progressDialog.setIndeterminate(indeterminate);
        progressDialog.setCancelable(cancelable);
        progressDialog.setCanceledOnTouchOutside(cancelableOnTouch);
        // Back is consumed whatever cancelable says, so the dialog closes through dismiss or, when
        // allowed, a touch outside.
        progressDialog.setOnKeyListener(new Dialog.OnKeyListener()
        {
            @Override
            public boolean onKey(DialogInterface pDialog, int pKeyCode, KeyEvent pEvent)
            {
                return pKeyCode == KeyEvent.KEYCODE_BACK;
            }
        });
        return progressDialog;
    }
}
