package myapps.mycomponents.android.grid.abstracts;

import android.view.View;

import myapps.mycomponents.android.grid.interfaces.IMyGridEvents;
import myapps.mycomponents.android.grid.view.MyGridView;

/**
 * Implements every grid callback as a no-op, so a listener can extend this class and override only
 * the events it cares about. MyPendingActivity overrides only simpleRowClick and ignores the edit,
 * delete and more-info events.
 */
public class MyGridEventsAdapter<T> implements IMyGridEvents<T>
{
    /**
     * This method launches when a row is selected (Implements simple click)
     * @param grid      The grid object
     * @param view      The TableRow where clicked
     * @param row       The object Row
     */
    @Override
    public void simpleRowClick(MyGridView<T> grid, View view, T row) {
        // Empty implementation
    }

    /**
     * This method launches when a row event edit is selected
     * @param grid      The grid object
     * @param row       The object
     */
    @Override
    public void editRowClick(MyGridView<T> grid, T row) {
        // Empty implementation
    }

    /**
     * This method launches when a row event delete is selected
     * @param grid      The grid object
     * @param row       The object
     */
    @Override
    public void deleteRowClick(MyGridView<T> grid, T row) {
        // Empty implementation
    }

    /**
     * This method launches when row event view more information is selected
     * @param grid      The grid object
     * @param row       The object
     */
    @Override
    public void moreInfoRowClick(MyGridView<T> grid, T row) {
        // Empty implementation
    }
}
