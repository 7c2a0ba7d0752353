/*
 * Holds one column's header name and the name of the field it reads, plus edit, delete and
 * more-info flags.
 */
package myapps.mycomponents.android.grid.classes;

public class MyGridColumn {
    private boolean editable;
    private boolean deletable;
    private boolean hasMoreInfo;
    private String columnName;
    private String fieldName;

    /**
     * The no-argument constructor and the flag methods are package-private, so only classes in
     * this package can build flagged columns.
     */
    MyGridColumn(){}

    public MyGridColumn(String columnName, String fieldName) {
        this.columnName = columnName;
        this.fieldName = fieldName;
    }

    boolean isEditable() {
        return editable;
    }

    /**
     * Each flag setter can only turn its flag on; nothing here turns it off again.
     */
    void setEditable() {
        this.editable = true;
    }

    boolean isDeletable() {
        return deletable;
    }

    void setDeletable() {
        this.deletable = true;
    }

    boolean hasMoreInfo() {
        return hasMoreInfo;
    }

    void setHasMoreInfo() {
        this.hasMoreInfo = true;
    }

    public String getColumnName() {
        return columnName;
    }

    public String getFieldName() {
        return fieldName;
    }
}
