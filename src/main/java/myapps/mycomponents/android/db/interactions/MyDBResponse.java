package myapps.mycomponents.android.db.interactions;

import java.util.ArrayList;

/**
 * Result of one database request. MyDBRequest fills only the members that its operation yields:
 * the count, one row, the rows or the success flag.
 */
public class MyDBResponse<T> {

    private int count;
    private T row;
    private ArrayList<T> rows;
    private boolean success;

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public T getRow() {
        return row;
    }

    public void setRow(T row) {
        this.row = row;
    }

    public ArrayList<T> getRows() {
        return rows;
    }

    public void setRows(ArrayList<T> rows) {
        this.rows = rows;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }
}
