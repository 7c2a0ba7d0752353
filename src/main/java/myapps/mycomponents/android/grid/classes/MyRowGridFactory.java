/*
 * Turns an annotated row class into table views by reflection. getColumns reads the class once
 * into columns ordered by index, and getHeaderRow and getRow then walk those columns in the same
 * order, so header cells, row cells and the vertical lines between them stay in step. The
 * class-level row flags are copied onto every column, which lets both builders read them from the
 * first column alone. Each row cell reads its value straight from the detail object's field named
 * by the column, and its icons call back into the grid.
 */
package myapps.mycomponents.android.grid.classes;

import android.content.Context;
import android.graphics.Typeface;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TableRow;
import android.widget.TextView;

import java.lang.reflect.Field;

import myapps.mycomponents.android.formatter.number.MyNumberFormat;
import myapps.mycomponents.android.grid.R;
import myapps.mycomponents.android.grid.annotations.MyColumnInfo;
import myapps.mycomponents.android.grid.annotations.MyRowInfo;
import myapps.mycomponents.android.grid.view.MyGridView;

/**
 * Builds the views of a MyGridView from the annotations of its row class: MyColumnInfo on each
 * field gives a column, and MyRowInfo on the class allows the edit, delete and more-info icons.
 */
public class MyRowGridFactory {

    /**
     * Padding in pixels, full on the sides and half above and below, shared by text, image and
     * icon cells so every cell of a row has the same insets.
     */
    private static final int CELL_PADDING = 12;

    /**
     * Columns keyed by columnIndex. Every column carries the row flags of MyRowInfo.
     */
    public static SparseArray<MyGridColumn> getColumns(Class<?> class_) {
        // SparseArray keeps its keys sorted, so valueAt(i) later visits columns by ascending
        // columnIndex whatever the field order; a second field with the same index replaces the
        // one put before it.
        SparseArray<MyGridColumn> columns = new SparseArray<>();
        // A null class gives no columns, so the header and rows built from them hold no cells.
        if (class_ == null) return columns;

        MyRowInfo rowInfo = class_.getAnnotation(MyRowInfo.class);
        // getDeclaredFields skips superclass fields, so annotated fields inherited by the row
        // class never become columns.
        for (Field field : class_.getDeclaredFields()) {
            MyColumnInfo info = field.getAnnotation(MyColumnInfo.class);
            if (info == null) continue;

            MyGridColumn column = new MyGridColumn(info.columnName(), field.getName());
            // Without MyRowInfo every flag stays off, and neither the header nor the rows get icon
            // cells.
            if (rowInfo != null) {
                if (rowInfo.isEditable()) column.setEditable();
                if (rowInfo.isDeletable()) column.setDeletable();
                if (rowInfo.hasMoreInfo()) column.setHasMoreInfo();
            }
            columns.put(info.columnIndex(), column);
        }
        return columns;
    }

    /**
     * A horizontal line of the given height.
     */
    public static View getHLine(Context context, int height, int color) {
        View line = new View(context);
        line.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, height));
        line.setBackgroundColor(color);
        return line;
    }

    public static TableRow getHeaderRow(Context context, SparseArray<MyGridColumn> columns, boolean showVLine,
                                        int gridVertical, int borderColor, int headerBackgroundColor,
                                        int headerTextColor) {
        TableRow row = new TableRow(context);
        row.setBackgroundColor(headerBackgroundColor);
        for (int i = 0; i < columns.size(); i++) {
            // A line goes before every column but the first, so three columns get two lines;
            // getRow uses the same test, keeping header and row cells aligned.
            if (showVLine && i > 0) row.addView(getVLine(context, gridVertical, borderColor));
            TextView cell = getTextCell(context, columns.valueAt(i).getColumnName(), headerTextColor);
            cell.setTypeface(null, Typeface.BOLD);
            cell.setGravity(Gravity.CENTER);
            row.addView(cell);
        }
        // Empty cells over the icon columns keep the header aligned with the rows.
        if (columns.size() > 0) {
            // Blank views stand over the icon columns; their count comes from the first column's
            // flags, e.g. editable and deletable without more info gives two.
            MyGridColumn first = columns.valueAt(0);
            int icons = (first.isEditable() ? 1 : 0) + (first.isDeletable() ? 1 : 0) + (first.hasMoreInfo() ? 1 : 0);
            for (int i = 0; i < icons; i++) row.addView(new View(context));
        }
        return row;
    }

    /**
     * One row for detail. Image columns show an int drawable, or the sent / not sent icon for a
     * boolean; numeric columns are formatted with thousands and decimals as annotated. The icons
     * appear only where both the grid and the row class allow them, and call the grid's events.
     */
    public static <T> TableRow getRow(Context context, final T detail, SparseArray<MyGridColumn> columns,
                                      boolean alternate, final MyGridView<T> grid, boolean editable,
                                      boolean deletable, boolean hasMoreInfo, boolean showVLine,
                                      int borderVertical, int gridVertical, int borderColor,
                                      int rowBackgroundColor, int rowBackgroundAlternateColor,
                                      int rowTextColor, int editResource, int deleteResource,
                                      int infoResource, Typeface typeface) {
        TableRow row = new TableRow(context);
        row.setBackgroundColor(alternate ? rowBackgroundAlternateColor : rowBackgroundColor);
        row.setPadding(0, borderVertical, 0, borderVertical);
        // Null columns still yield a row with its background and padding, but no cells.
        if (columns == null) return row;

        for (int i = 0; i < columns.size(); i++) {
            if (showVLine && i > 0) row.addView(getVLine(context, gridVertical, borderColor));
            Field field;
            Object value;
            try {
                // The field is looked up by name on the detail's own class, so it must be declared
                // there rather than inherited.
                field = detail.getClass().getDeclaredField(columns.valueAt(i).getFieldName());
                field.setAccessible(true);
                value = field.get(detail);
            } catch (NoSuchFieldException | IllegalAccessException e) {
                // A missing or unreadable field still takes an empty cell, so the columns after it
                // keep their positions.
                row.addView(getTextCell(context, "", rowTextColor));
                continue;
            }
            // Alignment, style and number format are read from the annotation on the detail's
            // field itself.
            MyColumnInfo info = field.getAnnotation(MyColumnInfo.class);

            if (info.isImage()) {
                ImageView image = new ImageView(context);
                image.setPadding(CELL_PADDING, CELL_PADDING / 2, CELL_PADDING, CELL_PADDING / 2);
                // A Boolean picks the sent or not-sent drawable and a non-zero Integer is used as
                // a drawable id; zero, null or any other type leaves the image empty but still
                // takes its cell.
                if (value instanceof Boolean) {
                    image.setImageResource((Boolean) value ? R.drawable.sent : R.drawable.no_sent);
                } else if (value instanceof Integer && (Integer) value != 0) {
                    image.setImageResource((Integer) value);
                }
                row.addView(image);
            } else {
                String text;
                if (value == null) {
                    text = "";
                } else if (info.isNumeric() && value instanceof Number) {
                    // Only a Number in a column marked numeric is formatted; a numeric column
                    // holding a String is shown as is through String.valueOf.
                    text = MyNumberFormat.format(((Number) value).doubleValue(), info.hasMiles(), info.isDecimal());
                } else {
                    text = String.valueOf(value);
                }
                TextView cell = getTextCell(context, text, rowTextColor);
                cell.setGravity(info.alignment());
                // The given typeface is combined with the style from the annotation.
                cell.setTypeface(typeface, info.style());
                row.addView(cell);
            }
        }

        // Row flags are read from the first column because getColumns copies the same flags onto
        // every column; with no columns no icon is added.
        MyGridColumn first = columns.size() > 0 ? columns.valueAt(0) : null;
        if (first != null && editable && first.isEditable()) {
            row.addView(getIcon(context, editResource, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The listener is looked up at click time, so one set on the grid after the
                    // rows are built still gets the click, and with none the click does nothing.
                    if (grid.getGridEvents() != null) grid.getGridEvents().editRowClick(grid, detail);
                }
            }));
        }
        if (first != null && deletable && first.isDeletable()) {
            row.addView(getIcon(context, deleteResource, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (grid.getGridEvents() != null) grid.getGridEvents().deleteRowClick(grid, detail);
                }
            }));
        }
        if (first != null && hasMoreInfo && first.hasMoreInfo()) {
            row.addView(getIcon(context, infoResource, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (grid.getGridEvents() != null) grid.getGridEvents().moreInfoRowClick(grid, detail);
                }
            }));
        }
        return row;
    }

    /**
     * Fixed width, stretched to the row's height; used only between cells.
     */
    private static View getVLine(Context context, int width, int color) {
        View line = new View(context);
        line.setLayoutParams(new TableRow.LayoutParams(width, TableRow.LayoutParams.MATCH_PARENT));
        line.setBackgroundColor(color);
        return line;
    }

    private static TextView getTextCell(Context context, String text, int color) {
        TextView cell = new TextView(context);
        cell.setPadding(CELL_PADDING, CELL_PADDING / 2, CELL_PADDING, CELL_PADDING / 2);
        cell.setText(text);
        cell.setTextColor(color);
        return cell;
    }

    private static ImageView getIcon(Context context, int resource, View.OnClickListener listener) {
        ImageView icon = new ImageView(context);
        icon.setPadding(CELL_PADDING, CELL_PADDING / 2, CELL_PADDING, CELL_PADDING / 2);
        icon.setImageResource(resource);
        icon.setOnClickListener(listener);
        return icon;
    }
}
