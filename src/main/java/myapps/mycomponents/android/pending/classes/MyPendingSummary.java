/*
 * Holds one row of the pending summary grid: a record type with its icon, description and the
 * counts of sent, not-sent and new records for that type. The MyColumnInfo annotations give each
 * shown field its header, column position and layout, with the icon as an image column and the
 * three counts as centred numbers.
 */
package myapps.mycomponents.android.pending.classes;

import android.view.Gravity;

import myapps.mycomponents.android.grid.annotations.MyColumnInfo;

public class MyPendingSummary {
    /**
     * Identifies the record type the counts belong to; it carries no column annotation.
     */
    private int type;
    @MyColumnInfo(columnName = "", columnIndex = 0, isImage = true)
    private int icon;
    @MyColumnInfo(columnName = "Pendiente", columnIndex = 1)
    private String description;
    @MyColumnInfo(columnName = "Enviados", columnIndex = 2, isNumeric = true, alignment = Gravity.CENTER)
    private int sents;
    @MyColumnInfo(columnName = "No enviados", columnIndex = 3, isNumeric = true, alignment = Gravity.CENTER)
    private int errors;
    @MyColumnInfo(columnName = "Nuevos", columnIndex = 4, isNumeric = true, alignment = Gravity.CENTER)
    private int news;

    public MyPendingSummary(){}

    /**
     * Argument order matches the one MyPendingOperations.getPendingSummary passes, with the three
     * counts last.
     */
    public MyPendingSummary(int type, int icon, String description, int sents, int errors, int news) {
        this.type = type;
        this.icon = icon;
        this.description = description;
        this.sents = sents;
        this.errors = errors;
        this.news = news;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getIcon() {return icon;}

    public void setIcon(int icon) {this.icon = icon;}

    public int getErrorPendings() {
        return errors;
    }

    public void setErrorPendings(int errorPendings) {
        this.errors = errorPendings;
    }

    public int getNewPendings() {
        return news;
    }

    public void setNewPendings(int newPendings) {
        this.news = newPendings;
    }

    public int getSentPendings() {
        return sents;
    }

    public void setSentPendings(int sentPendings) {
        this.sents = sentPendings;
    }

    public String getDescription() {return description;}

    public void setDescription(String description) {this.description = description;}
}
