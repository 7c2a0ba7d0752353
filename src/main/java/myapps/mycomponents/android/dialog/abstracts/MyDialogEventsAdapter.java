/*
 * Forwards each dialog event callback to an optional IMyDialogEvents delegate and ignores the call
 * when no delegate is set. A holder can therefore invoke any callback without its own null checks.
 */
package myapps.mycomponents.android.dialog.abstracts;

import android.view.View;

import myapps.mycomponents.android.dialog.interfaces.IMyDialogEvents;

public class MyDialogEventsAdapter implements IMyDialogEvents
{
    /**
     * Null until setEvents is called, and it may be replaced or reset to null at any time; each
     * callback reads it anew.
     */
    private IMyDialogEvents events;

    public IMyDialogEvents getEvents()
    {
        return events;
    }

    public void setEvents(IMyDialogEvents pEvents)
    {
        events = pEvents;
    }

    @Override
    public void onNeutralAction()
    {
        if (events != null)
        {
            events.onNeutralAction();
        }
    }

    /**
     * The View overloads are forwarded separately, so the delegate receives exactly the overload
     * the caller used.
     */
    @Override
    public void onNeutralAction(View pView)
    {
        if (events != null)
        {
            events.onNeutralAction(pView);
        }
    }

    @Override
    public void onPositiveAction()
    {
        if (events != null)
        {
            events.onPositiveAction();
        }
    }

    @Override
    public void onPositiveAction(View pView)
    {
        if (events != null)
        {
            events.onPositiveAction(pView);
        }
    }

    @Override
    public void onNegativeAction()
    {
        if (events != null)
        {
            events.onNegativeAction();
        }
    }

    @Override
    public void onNegativeAction(View pView)
    {
        if (events != null)
        {
            events.onNegativeAction(pView);
        }
    }
}
