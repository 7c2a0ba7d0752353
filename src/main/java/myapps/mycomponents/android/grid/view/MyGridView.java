/*
 * Builds a table with one row per object of type T, and takes its columns from class T through
 * MyRowGridFactory. The four-argument constructor stores the class and data, loads default colors,
 * border widths and action icons, and builds the column set. The setters then change flags, and
 * nothing appears until createGrid is called. createGrid clears the table and adds a top line, a
 * header, one shaded row per non-null item and a bottom line. When rowClick is on, a click on a
 * row is passed to the IMyGridEvents listener.
 */
package myapps.mycomponents.android.grid.view;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;
import android.widget.TableLayout;
import android.widget.TableRow;

import java.util.Collection;

import myapps.mycomponents.android.grid.R;
import myapps.mycomponents.android.grid.classes.MyGridColumn;
import myapps.mycomponents.android.grid.classes.MyRowGridFactory;
import myapps.mycomponents.android.grid.interfaces.IMyGridEvents;

public class MyGridView<T> extends TableLayout
{
    private Class<T> class_;
    private SparseArray<MyGridColumn> columns;
    /**
     * Stored by reference; createGrid iterates whatever collection is held at the moment it is
     * called.
     */
    private Collection<T> data;

    private IMyGridEvents<T> gridEvents;

    private int rowBackgroundColor;
    private int rowBackgroundAlternateColor;
    private int headerBackgroundColor;
    private int headerTextColor;

    private int borderHorizontal;
    private int borderVertical;
    private int borderColor;
    private int gridVertical;
    private int rowTextColor;

    private int editResource;
    private int deleteResource;
    private int infoResource;

    private boolean rowAlternate;
    /**
     * These three flags are passed to MyRowGridFactory.getRow for every row in createGrid.
     */
    private boolean hasMoreInfo = true;
    private boolean deletable = true;
    private boolean editable = true;
    private boolean showVLine;
    private boolean rowClick = false;

    /**
     * Basic constructor to create the grid from code
     * @param context Context
     */
    public MyGridView(Context context) {
        super(context);
    }

    /**
     * Constructor needed to set values in xml file
     * @param context   Context
     * @param attr      AttributeSet
     */
    public MyGridView(Context context, AttributeSet attr) {
        // Unlike the four-argument constructor, this leaves class_, columns and data null and
        // every color, border width and icon id at 0, because defaultValues and buildColumns are
        // not called.
        super(context, attr);
    }

    public MyGridView(Context context, Class<T> class_, Collection<T> data){
        // Defaults rowAlternate to true, so rows get the alternate background in turn.
        this(context, class_, data, true);
    }

    public MyGridView(Context context, Class<T> class_, Collection<T> data,
                      boolean rowAlternate) {
        // Chains to the one-argument constructor first, so getContext() is ready before
        // defaultValues resolves colors from it.
        this(context);

        this.class_ = class_;
        this.data = data;
        this.rowAlternate = rowAlternate;

        // buildColumns needs class_, which is set just above, and both steps must finish before
        // createGrid reads columns, colors and widths.
        defaultValues();
        buildColumns();
    }

    /**
     * This method set the default values in grid
     */
    private void defaultValues() {
        borderHorizontal = 2;
        borderVertical = 2;
        gridVertical= 1;

        hasMoreInfo = true;
        deletable = true;
        editable = true;

        rowClick = false;

        Context context = getContext();

        // Colors are resolved to color ints once here, so createGrid hands plain ints to the
        // factory.
        borderColor = ContextCompat.getColor(context, R.color.grey2);
        headerBackgroundColor = ContextCompat.getColor(context, R.color.green1);
        headerTextColor = ContextCompat.getColor(context, R.color.white1);
        rowBackgroundColor = ContextCompat.getColor(context, R.color.white1);
        rowBackgroundAlternateColor = ContextCompat.getColor(context, R.color.grey1);
        rowTextColor = ContextCompat.getColor(context, R.color.black1);

        // These are drawable resource ids, not drawables.
        editResource = R.drawable.edit;
        deleteResource = R.drawable.delete;
        infoResource = R.drawable.more_info;
    }

    /**
     * This method sets if a row is selectable
     * @param rowClick  If the row is clickable
     */
    public void setRowClick(boolean rowClick) {
        this.rowClick = rowClick;
    }

    /**
     * This method sets if will show or not the vertical line
     * @param showLine  Boolean with the value
     */
    public void setShowVLine(boolean showLine) { this.showVLine = showLine; }

    /**
     * Only replaces the reference; call createGrid again to show the new data.
     */
    public void setData(Collection<T> data) {
        this.data = data;
    }

    public IMyGridEvents<T> getGridEvents() {
        return gridEvents;
    }

    public void setGridEvents(IMyGridEvents<T> gridEvents) {
        this.gridEvents = gridEvents;
    }

    private void buildColumns() {
        columns = MyRowGridFactory.getColumns(class_);
    }

    public void createGrid() {
        Context context = getContext();
        // createGrid can run again: removing all views first keeps an earlier build from being
        // duplicated.
        removeAllViews();

        // Set the horizontal line in grid
        addView(MyRowGridFactory.getHLine(context, borderHorizontal,borderColor));

        // columns is null unless the four-argument constructor built it; then no header row is
        // added.
        if(columns != null){
            // Create the row header
            addView(MyRowGridFactory.getHeaderRow(context, columns, showVLine,
                    gridVertical,borderColor, headerBackgroundColor,
                    headerTextColor));
        }

        // Flips before each non-null row, so the first row gets false and the second true. With
        // items A, null, B, A is false, null is skipped without a flip, and B is true. If
        // rowAlternate is off, every row gets false.
        boolean alternate = true;

        if(data != null) {
            for (final T detail : data)
                if (detail != null) {
                    alternate = !alternate; // set false into true and vice versa

                    final TableRow tableRow = MyRowGridFactory.getRow(context, detail,
                            columns, alternate && rowAlternate, this,
                            editable, deletable, hasMoreInfo, showVLine, borderVertical,
                            gridVertical, borderColor, rowBackgroundColor,
                            rowBackgroundAlternateColor, rowTextColor, editResource,
                            deleteResource, infoResource, null);

                    // The listener is attached only if setRowClick(true) was called before
                    // createGrid.
                    if(rowClick)
                        tableRow.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // gridEvents is read at click time, so it can be set after the
                                // grid is built; a click with no listener does nothing.
                                if(gridEvents != null)
                                    gridEvents.simpleRowClick(MyGridView.this,
                                            tableRow, detail);
                            }
                        });

                    addView(tableRow);
                }
        }

        // Set again the horizontal line in grid
        addView(MyRowGridFactory.getHLine(context, borderHorizontal, borderColor));
    }

    /**
     * Returns the stored reference, the same collection passed in.
     */
    public Collection<T> getData() {
        return data;
    }
}
