/*
 * Holds one row of a grid report. MyColumnInfo places sent, identification, name, value and
 * concepto at column indexes 0 through 4. The class has no table annotation and no setters, so
 * only its constructors fill it.
 */
package com.jalrafen.app.classes;

import android.view.Gravity;

import myapps.mycomponents.android.grid.annotations.MyColumnInfo;

public class Report {

    /**
     * Column 0 has an empty column name and is flagged isImage, and it carries this boolean.
     */
    @MyColumnInfo(columnIndex = 0, columnName = "", isImage = true)
    private boolean sent;

    @MyColumnInfo(columnIndex = 1, columnName = "Identificación")
    private String identification;

    @MyColumnInfo(columnIndex = 2, columnName = "Nombre")
    private String name;

    /**
     * This column is flagged isNumeric and hasMiles and is aligned with Gravity.END.
     */
    @MyColumnInfo(columnIndex = 3, columnName = "Valor", isNumeric = true, hasMiles = true,
            alignment = Gravity.END)
    private long value;

    @MyColumnInfo(columnIndex = 4, columnName = "Concepto")
    private String concepto;

    public Report() {
    }

    /**
     * Delegates to the five-argument constructor with a null concepto, so rows built this way
     * carry no concept.
     */
    public Report(boolean sent, String identification, String name, long value) {
        this(sent, identification, name, value, null);
    }

    public Report(boolean sent, String identification, String name, long value, String concepto) {
        this.sent = sent;
        this.identification = identification;
        this.name = name;
        this.value = value;
        this.concepto = concepto;
    }

    public boolean isSent() {
        return sent;
    }

    public long getValue() {
        return value;
    }

    public String getIdentification() {
        return identification;
    }

    public String getName() {
        return name;
    }

    public String getConcepto() {
        return concepto;
    }
}
