/*
 * Base activity that shows and closes this package's dialog fragments through the framework
 * FragmentManager. Each show method creates a fresh dialog and fills its argument Bundle with
 * "dialog_title", "dialog_text" and, for messages, "dialog_type". It then calls setArguments,
 * which the dialog classes override to copy those values into fields, and shows the dialog under a
 * fixed tag. closeDialog finds a dialog by that tag and dismisses it. hideKeyboard and
 * getMyDrawable are helpers, and showProgress hides the keyboard before its dialog appears.
 */
package myapps.mycomponents.android.dialog.activities;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import myapps.mycomponents.android.dialog.classes.MyComponentDialog;
import myapps.mycomponents.android.dialog.classes.MyConfirmDialog;
import myapps.mycomponents.android.dialog.classes.MyCustomDialog;
import myapps.mycomponents.android.dialog.classes.MyMessageDialog;
import myapps.mycomponents.android.dialog.classes.MyProgressDialog;
import myapps.mycomponents.android.dialog.interfaces.IMyDialogEvents;

public class MyDialogActivity extends Activity
{
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
    }

    /**
     * Does nothing when no view has focus, because the window token is taken from the focused
     * view.
     */
    protected void hideKeyboard()
    {
        View focused = getCurrentFocus();
        if (focused != null)
        {
            final InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(focused.getWindowToken(), 0);
        }
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    protected Drawable getMyDrawable(int pID)
    {
        Drawable drawable;
        // Context.getDrawable exists only from API 21, so older devices use the Resources method;
        // the TargetApi annotation lets the newer call pass lint.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
        {
            drawable = getDrawable(pID);
        }
        else
        {
            drawable = getResources().getDrawable(pID);
        }
        return drawable;
    }

    /**
     * Defaults to the WARNING type, which MyMessageDialog shows with the exclamation icon.
     */
    protected void showMessage(String pTitle, String pMessage)
    {
        showMessage(pTitle, pMessage, MyMessageDialog.WARNING);
    }

    protected void showMessage(String pTitle, String pMessage, final int pDialogType)
    {
        MyMessageDialog messageDialog = new MyMessageDialog();
        Bundle arguments = messageDialog.getArguments();
        // A new fragment has no arguments yet, so a Bundle is created when getArguments returns
        // null.
        if (arguments == null) arguments = new Bundle();
        arguments.putString("dialog_title", pTitle);
        arguments.putString("dialog_text", pMessage);
        arguments.putInt("dialog_type", pDialogType);
        // setArguments must come after the puts, because the dialog classes copy the keys into
        // fields inside setArguments and would not see values added later.
        messageDialog.setArguments(arguments);
        // closeDialog must be given "message_dialog" to dismiss this dialog; each call adds a new
        // fragment, so repeated calls can stack dialogs under the same tag.
        messageDialog.show(getFragmentManager(), "message_dialog");
    }

    protected void showConfirm(String pTitle, String pMessage, IMyDialogEvents pEvents)
    {
        MyConfirmDialog confirmDialog = new MyConfirmDialog();
        // Events are set before show, but MyConfirmDialog replaces them in onAttach when the
        // activity itself implements IMyDialogEvents.
        confirmDialog.setEvents(pEvents);
        Bundle arguments = confirmDialog.getArguments();
        if (arguments == null) arguments = new Bundle();
        arguments.putString("dialog_title", pTitle);
        arguments.putString("dialog_text", pMessage);
        confirmDialog.setArguments(arguments);
        confirmDialog.show(getFragmentManager(), "confirm_dialog");
    }

    protected void showProgress(String pMessage)
    {
        hideKeyboard();
        MyProgressDialog progressDialog = new MyProgressDialog();
        Bundle arguments = progressDialog.getArguments();
        if (arguments == null) arguments = new Bundle();
        arguments.putString("dialog_text", pMessage);
        progressDialog.setArguments(arguments);
        progressDialog.show(getFragmentManager(), "progress_dialog");
    }

    protected void showCustomDialog(String pTitle, View pCustomView, String pPositiveAction, String pNegativeAction, IMyDialogEvents pEvents)
    {
        MyCustomDialog customDialog = new MyCustomDialog();
        customDialog.setEvents(pEvents);
        customDialog.setCustomView(pCustomView);
        // Only non-null labels are passed on to the custom dialog.
        if (pPositiveAction != null) customDialog.addPositiveAction(pPositiveAction);
        if (pNegativeAction != null) customDialog.addNegativeAction(pNegativeAction);
        Bundle arguments = customDialog.getArguments();
        if (arguments == null) arguments = new Bundle();
        arguments.putString("dialog_title", pTitle);
        customDialog.setArguments(arguments);
        customDialog.show(getFragmentManager(), "custom_dialog");
    }

    protected void closeDialog(String pTag)
    {
        // Casts whatever fragment carries the tag, so the tag must belong to a MyComponentDialog;
        // an unknown tag yields null and nothing happens.
        MyComponentDialog dialog = (MyComponentDialog) getFragmentManager().findFragmentByTag(pTag);
        if (dialog != null) dialog.dismiss();
    }
}
