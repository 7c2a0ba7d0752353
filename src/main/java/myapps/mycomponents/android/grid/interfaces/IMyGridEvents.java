/*
 * Callbacks a grid sends to its listener, each with the grid and the row object; only the simple
 * click also gets the view.
 */
package myapps.mycomponents.android.grid.interfaces;

import android.view.View;

import myapps.mycomponents.android.grid.view.MyGridView;

public interface IMyGridEvents<T> {
    void simpleRowClick(MyGridView<T> grid, View view, T row);
    void editRowClick(MyGridView<T> grid, T row);
    void deleteRowClick(MyGridView<T> grid, T row);
    void moreInfoRowClick(MyGridView<T> grid, T row);
}
