/*
 * Base dialog fragment that keeps the title, text and cancel flags read from its argument Bundle.
 * It routes button actions to an events delegate and then dismisses itself. Subclasses call this
 * setArguments first, then read their own keys, and use the protected fields in onCreateDialog to
 * build the dialog. show and dismiss use the FragmentManager passed to show to add or remove the
 * fragment with commitAllowingStateLoss, so both still run after the activity has saved its state.
 */
package myapps.mycomponents.android.dialog.classes;

import android.app.DialogFragment;
import android.app.FragmentManager;
import android.os.Bundle;
import android.view.View;

import myapps.mycomponents.android.dialog.R;
import myapps.mycomponents.android.dialog.abstracts.MyDialogEventsAdapter;
import myapps.mycomponents.android.dialog.interfaces.IMyDialogEvents;

public abstract class MyComponentDialog extends DialogFragment
{
    /**
     * Holds the optional delegate; the action methods reach it through getEvents, so with no
     * delegate they just skip the callback.
     */
    private final MyDialogEventsAdapter adapter = new MyDialogEventsAdapter();

    protected String title;
    protected String text;
    protected boolean cancelable;

    private FragmentManager manager;
    /**
     * Starts true, but setArguments overwrites it (false when the key is absent or there is no
     * Bundle), so only a dialog never given arguments keeps true.
     */
    protected boolean cancelableOnTouch = true;

    @Override
    public void setArguments(Bundle pArguments)
    {
        super.setArguments(pArguments);
        // Missing keys leave both flags false and the strings null; with no Bundle at all,
        // getString needs the fragment attached to an activity.
        if (pArguments != null)
        {
            cancelable = pArguments.getBoolean("dialog_cancelable", false);
            cancelableOnTouch = pArguments.getBoolean("dialog_cancelable_on_touch", false);
            text = pArguments.getString("dialog_text");
            title = pArguments.getString("dialog_title");
        }
        else
        {
            cancelable = false;
            cancelableOnTouch = false;
            text = getString(R.string.text_dialog_wait);
            title = "";
        }
        // The framework applies its own flag to the dialog once created, over the builder's.
        super.setCancelable(cancelable);
    }

    /**
     * Only changes the field, so it shows only in a dialog built afterwards, because
     * onCreateDialog reads text at that time.
     */
    public void setText(String pText)
    {
        text = pText;
    }

    @Override
    public void setCancelable(boolean pCancelable)
    {
        // Records the flag, which the subclasses apply when they build their dialog, and gives it to
        // the framework, which applies it again once the dialog is created.
        cancelable = pCancelable;
        super.setCancelable(pCancelable);
    }

    public void setCancelableTouch(boolean pCancelableTouch)
    {
        cancelableOnTouch = pCancelableTouch;
    }

    public void setEvents(IMyDialogEvents pEvents)
    {
        adapter.setEvents(pEvents);
    }

    /**
     * Each action method calls the matching callback, if a delegate is set, before dismissing, so
     * the callback runs while the fragment is still added.
     */
    public void neutralAction()
    {
        if (adapter.getEvents() != null) adapter.getEvents().onNeutralAction();
        dismiss();
    }

    public void neutralAction(View pView)
    {
        if (adapter.getEvents() != null) adapter.getEvents().onNeutralAction(pView);
        dismiss();
    }

    public void positiveAction()
    {
        if (adapter.getEvents() != null) adapter.getEvents().onPositiveAction();
        dismiss();
    }

    public void positiveAction(View pView)
    {
        if (adapter.getEvents() != null) adapter.getEvents().onPositiveAction(pView);
        dismiss();
    }

    public void negativeAction()
    {
        if (adapter.getEvents() != null) adapter.getEvents().onNegativeAction();
        dismiss();
    }

    public void negativeAction(View pView)
    {
        if (adapter.getEvents() != null) adapter.getEvents().onNegativeAction(pView);
        dismiss();
    }

    @Override
    public void show(FragmentManager pManager, String pTag)
    {
        // Remembered so dismiss can remove the fragment through the same manager; with a null
        // manager nothing is shown, and a later dismiss falls back to the framework's.
        manager = pManager;

        if (manager != null)
        {
            // commitAllowingStateLoss lets show succeed after onSaveInstanceState, where commit
            // would throw, but the transaction can be lost if state is restored.
            manager.beginTransaction().add(this, pTag).commitAllowingStateLoss();
        }
    }

    @Override
    public void dismiss()
    {
        // Without a prior show call there is no manager, so the framework dismiss is used instead.
        if (manager != null)
        {
            manager.beginTransaction().remove(this).commitAllowingStateLoss();
        }
        else
        {
            super.dismiss();
        }
    }
}
