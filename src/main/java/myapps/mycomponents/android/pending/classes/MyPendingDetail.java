package myapps.mycomponents.android.pending.classes;

import myapps.mycomponents.android.grid.annotations.MyColumnInfo;

/**
 * Row model for the pending details grid: the state icon, then the code, the description and the
 * last answer of the server.
 */
public class MyPendingDetail {
    @MyColumnInfo(columnName = "", columnIndex = 0, isImage = true)
    private int icon;
    @MyColumnInfo(columnName = "C\u00f3digo", columnIndex = 1)
    private String code;
    @MyColumnInfo(columnName = "Descripci\u00f3n", columnIndex = 2)
    private String description;
    @MyColumnInfo(columnName = "Respuesta", columnIndex = 3)
    private String response;

    public MyPendingDetail(int icon, String code, String description, String response) {
        this.icon = icon;
        this.code = code;
        this.description = description;
        this.response = response;
    }
}
