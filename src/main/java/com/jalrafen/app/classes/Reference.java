/*
 * Holds one client reference tagged with column names of the "clients_references" table, and keeps
 * every column as a String. Equality and hashing depend on identificacion alone, so two instances
 * with the same identificacion count as one entry in sets and maps.
 */
package com.jalrafen.app.classes;

import myapps.mycomponents.android.db.annotations.MyDBColumn;
import myapps.mycomponents.android.db.annotations.MyDBTable;

@MyDBTable("clients_references")
public class Reference {

    @MyDBColumn("atraso")
    private String atraso;

    @MyDBColumn("calificacion")
    private String calificacion;

    @MyDBColumn("direccion")
    private String direccion;

    @MyDBColumn("identificacion")
    private String identificacion;

    @MyDBColumn("multa")
    private String multa;

    @MyDBColumn("nombre")
    private String nombre;

    @MyDBColumn("telefono")
    private String telefono;

    public Reference() {
    }

    public String getDireccion() {
        return direccion;
    }

    public String getIdentificacion() {
        return identificacion;
    }

    public String getNombre() {
        return nombre;
    }

    public String getTelefono() {
        return telefono;
    }

    public String getAtraso() {
        return atraso;
    }

    public String getMulta() {
        return multa;
    }

    public String getCalificacion() {
        return calificacion;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // instanceof also accepts subclasses and rejects null, so the method returns false before
        // any field is read.
        if (!(o instanceof Reference)) return false;

        Reference reference = (Reference) o;

        // All other fields are ignored here. This object's identificacion must be non-null, or the
        // call throws NullPointerException.
        return identificacion.equals(reference.identificacion);
    }

    @Override
    public int hashCode() {
        // Hashes the same single field that equals compares, so equal references always produce
        // equal hash codes.
        return identificacion.hashCode();
    }
}
