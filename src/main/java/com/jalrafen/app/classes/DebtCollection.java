/*
 * Maps rows of the "debtcollections" table. The grid shows fecha and then saldo as a number
 * flagged hasMiles, while cliente is stored but has no grid column.
 */
package com.jalrafen.app.classes;

import myapps.mycomponents.android.db.annotations.MyDBColumn;
import myapps.mycomponents.android.db.annotations.MyDBTable;
import myapps.mycomponents.android.grid.annotations.MyColumnInfo;

@MyDBTable("debtcollections")
public class DebtCollection {

    @MyDBColumn("cliente")
    private String cliente;
    @MyDBColumn("fecha")
    @MyColumnInfo(columnIndex = 0, columnName = "Fecha")
    private String fecha;
    @MyDBColumn("saldo")
    @MyColumnInfo(columnIndex = 1, columnName = "Saldo", isNumeric = true, hasMiles = true)
    private double saldo;

    public double getSaldo() {
        return saldo;
    }

    public String getCliente() {
        return cliente;
    }

    public String getFecha() {
        return fecha;
    }
}
