/*
 * Holds one collected payment whose annotated fields are tagged with column names of the
 * "payments" table. The full constructor stores the given values and stamps hash with the current
 * time. offset stays outside the column set.
 */
package com.jalrafen.app.classes;

import myapps.mycomponents.android.db.annotations.MyDBColumn;
import myapps.mycomponents.android.db.annotations.MyDBTable;

@MyDBTable("payments")
public class Payment {

    /**
     * This field is not tagged as a column, and setOffset is its only writer.
     */
    private long offset;

    @MyDBColumn("cliente")
    private String cliente;

    @MyDBColumn("nombre")
    private String nombre;

    @MyDBColumn("tarjeta")
    private String tarjeta;

    @MyDBColumn("valor")
    private long valor;

    @MyDBColumn("ruta")
    private String ruta;

    @MyDBColumn("hash")
    private String hash;

    public Payment() {
    }

    public Payment(String cliente, String nombre, String tarjeta, long valor, String ruta) {
        this.cliente = cliente;
        this.nombre = nombre;
        this.tarjeta = tarjeta;
        this.valor = valor;
        this.ruta = ruta;
        // hash is the construction time in milliseconds as text, so 1234 gives "1234". No field
        // here is marked isKey.
        this.hash = String.valueOf(System.currentTimeMillis());
    }

    public long getOffset() {
        return offset;
    }

    public void setOffset(long offset) {
        this.offset = offset;
    }

    public long getValor() {
        return valor;
    }

    public String getCliente() {
        return cliente;
    }

    public String getNombre() {
        return nombre;
    }

    public String getTarjeta() {
        return tarjeta;
    }

    public String getRuta() {
        return ruta;
    }

    public String getHash() {
        return hash;
    }
}
