/*
 * Maps one row of the "collectors" table, keyed by id, including a parametros list stored as one
 * object column. The list's element type cannot be read from the field at run time, so getType
 * supplies it by field name. Only password has a setter.
 */
package com.jalrafen.app.classes;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

import myapps.mycomponents.android.db.annotations.MyDBColumn;
import myapps.mycomponents.android.db.annotations.MyDBTable;
import myapps.mycomponents.android.db.interfaces.MyDBObject;

@MyDBTable("collectors")
public class DebtCollector implements MyDBObject {

    @MyDBColumn(value = "id", isKey = true)
    private String id;
    @MyDBColumn("password")
    private String password;
    @MyDBColumn("nombre")
    private String nombre;
    @MyDBColumn("ruta")
    private String ruta;
    @MyDBColumn("vehiculo")
    private int vehiculo;
    @MyDBColumn("fecha")
    private String fecha;
    /**
     * isObject marks this list as one stored object; its element type comes from getType.
     */
    @MyDBColumn(value = "parametros", isObject = true)
    private ArrayList<Parameter> parametros;

    public DebtCollector() {
    }

    public DebtCollector(String id, String password, String nombre, String ruta, int vehiculo, String fecha, ArrayList<Parameter> parametros) {
        this.id = id;
        this.password = password;
        this.nombre = nombre;
        this.ruta = ruta;
        this.vehiculo = vehiculo;
        this.fecha = fecha;
        this.parametros = parametros;
    }

    public String getId() {
        return id;
    }

    public String getNombre() {
        return nombre;
    }

    public String getRuta() {
        return ruta;
    }

    public int getVehiculo() {
        return vehiculo;
    }

    public String getFecha() {
        return fecha;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public ArrayList<Parameter> getParametros() {
        return parametros;
    }

    /**
     * Returns ArrayList<Parameter> for "parametros" and null for any other name or for null. The
     * anonymous TypeToken subclass keeps the generic argument that erasure would drop.
     */
    @Override
    public Type getType(String fieldName) {
        return fieldName != null && fieldName.equals("parametros") ? new TypeToken<ArrayList<Parameter>>() {
        }.getType() : null;
    }
}
