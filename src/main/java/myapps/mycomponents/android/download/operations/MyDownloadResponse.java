/*
 * Gson fills count, message and data from the server's JSON: count answers the count request, and
 * data holds one page.
 */
package myapps.mycomponents.android.download.operations;

import java.util.ArrayList;

public class MyDownloadResponse<T> {

    private int count;
    private String message;
    private ArrayList<T> data;

    public int getCount() {
        return count;
    }

    public String getMessage() {
        return message;
    }

    public ArrayList<T> getData() {
        return data;
    }
}
