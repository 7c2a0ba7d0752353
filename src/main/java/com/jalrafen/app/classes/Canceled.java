/*
 * Maps the single text column "cancelada" of table "canceleds" and shows it as grid column 0,
 * titled "Canceladas de ayer".
 */
package com.jalrafen.app.classes;

import myapps.mycomponents.android.db.annotations.MyDBColumn;
import myapps.mycomponents.android.db.annotations.MyDBTable;
import myapps.mycomponents.android.grid.annotations.MyColumnInfo;

@MyDBTable("canceleds")
public class Canceled {

    @MyDBColumn("cancelada")
    @MyColumnInfo(columnIndex = 0, columnName = "Canceladas de ayer")
    private String cancelada;

    public String getCancelada() {
        return cancelada;
    }
}
