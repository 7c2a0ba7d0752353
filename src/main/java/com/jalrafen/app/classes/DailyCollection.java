/*
 * Maps one row of the "dailycollections" table and describes its grid columns: an image for
 * enviado first, then code, name, paid value aligned to the end, and concepto. Both building
 * constructors take id from the current time in milliseconds, so two created in the same
 * millisecond share a key. ReportActivity turns these rows into Report entries, dropping the
 * fraction of valorPagado.
 */
package com.jalrafen.app.classes;

import android.view.Gravity;

import myapps.mycomponents.android.db.annotations.MyDBColumn;
import myapps.mycomponents.android.db.annotations.MyDBTable;
import myapps.mycomponents.android.grid.annotations.MyColumnInfo;

@MyDBTable("dailycollections")
public class DailyCollection {

    @MyDBColumn(value = "id", isKey = true)
    private long id;
    @MyDBColumn("codigoCliente")
    @MyColumnInfo(columnIndex = 1, columnName = "Código")
    private String codigoCliente;
    @MyDBColumn("nombreCliente")
    @MyColumnInfo(columnIndex = 2, columnName = "Nombre")
    private String nombreCliente;
    @MyDBColumn("valorPagado")
    @MyColumnInfo(columnIndex = 3, columnName = "Valor", alignment = Gravity.END)
    private double valorPagado;
    @MyDBColumn("concepto")
    @MyColumnInfo(columnIndex = 4, columnName = "Concepto")
    private String concepto;
    /**
     * Shown as an image in grid column 0; setEnviado changes it after creation.
     */
    @MyDBColumn("enviado")
    @MyColumnInfo(columnIndex = 0, columnName = "", isImage = true)
    private boolean enviado;

    public DailyCollection() {
    }

    /**
     * Fixes concepto to "COBRO" and leaves enviado false.
     */
    public DailyCollection(String codigoCliente, String nombreCliente, double valorPagado) {
        this.id = System.currentTimeMillis();
        this.codigoCliente = codigoCliente;
        this.nombreCliente = nombreCliente;
        this.valorPagado = valorPagado;
        this.concepto = "COBRO";
    }

    /**
     * Same as above, but concepto and enviado are given by the caller.
     */
    public DailyCollection(String codigoCliente, String nombreCliente, double valorPagado, String concepto, boolean enviado) {
        this.id = System.currentTimeMillis();
        this.codigoCliente = codigoCliente;
        this.nombreCliente = nombreCliente;
        this.valorPagado = valorPagado;
        this.concepto = concepto;
        this.enviado = enviado;
    }

    public String getCodigoCliente() {
        return codigoCliente;
    }

    public long getId() {
        return id;
    }

    public String getNombreCliente() {
        return nombreCliente;
    }

    public double getValorPagado() {
        return valorPagado;
    }

    public String getConcepto() {
        return concepto;
    }

    public boolean isEnviado() {
        return enviado;
    }

    public void setEnviado(boolean enviado) {
        this.enviado = enviado;
    }
}
