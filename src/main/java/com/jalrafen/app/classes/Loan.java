/*
 * Describes one loan whose annotated fields are tagged with column names of the "loans" table. The
 * full constructor stores each argument unchanged and derives only id and hash. The offset field
 * is left outside the column set and is the only field with a setter, so every other value is
 * fixed once built.
 */
package com.jalrafen.app.classes;

import myapps.mycomponents.android.db.annotations.MyDBColumn;
import myapps.mycomponents.android.db.annotations.MyDBTable;

@MyDBTable("loans")
public class Loan {

    /**
     * This field carries no MyDBColumn tag, so it is not one of the listed columns. In this class
     * only setOffset writes it.
     */
    private long offset;

    /**
     * This is the only field marked isKey. The full constructor sets it from the current time in
     * milliseconds, while the no-arg constructor leaves it at 0.
     */
    @MyDBColumn(value = "id", isKey = true)
    private long id;

    @MyDBColumn("posicion")
    private int posicion;

    @MyDBColumn("identificacion")
    private String identificacion;

    @MyDBColumn("nombre")
    private String nombre;

    @MyDBColumn("direccion")
    private String direccion;

    @MyDBColumn("alias")
    private String alias;

    @MyDBColumn("telefono")
    private String telefono;

    @MyDBColumn("prestamo")
    private int prestamo;

    @MyDBColumn("plazo")
    private int plazo;

    @MyDBColumn("boleta")
    private String boleta;

    @MyDBColumn("boletaValor")
    private int boletaValor;

    @MyDBColumn("abono")
    private int abono;

    @MyDBColumn("referencia")
    private String referencia;

    @MyDBColumn("ruta")
    private String ruta;

    @MyDBColumn("formapago")
    private String formapago;

    @MyDBColumn("photo")
    private String photo;

    @MyDBColumn("signature")
    private String signature;

    @MyDBColumn("hash")
    private String hash;

    /**
     * Leaves every field at its default: id, offset and the int amounts are 0, and every String,
     * hash included, is null.
     */
    public Loan() {
    }

    /**
     * Each argument goes into the field of the same name. prestamo, plazo, boletaValor and abono
     * are int, so amounts outside the int range cannot be passed in.
     */
    public Loan(int posicion, String identificacion, String nombre, String direccion,
                String alias, String telefono, int prestamo, int plazo, String boleta,
                int boletaValor, int abono, String referencia, String ruta, String formapago,
                String photo, String signature) {

        // The key comes from the clock when the loan is built, not from any argument.
        id = System.currentTimeMillis();

        this.posicion = posicion;
        this.identificacion = identificacion;
        this.nombre = nombre;
        this.direccion = direccion;
        this.alias = alias;
        this.telefono = telefono;
        this.prestamo = prestamo;
        this.plazo = plazo;
        this.boleta = boleta;
        this.boletaValor = boletaValor;
        this.abono = abono;
        this.referencia = referencia;
        this.ruta = ruta;
        this.formapago = formapago;
        this.photo = photo;
        this.signature = signature;
        // hash is the decimal text of id, so an id of 1234 gives the hash "1234". It is assigned
        // after id so the two always match.
        this.hash = String.valueOf(id);
    }

    public int getPosicion() {
        return posicion;
    }

    public int getPlazo() {
        return plazo;
    }

    public int getPrestamo() {
        return prestamo;
    }

    public int getAbono() {
        return abono;
    }

    public int getBoletaValor() {
        return boletaValor;
    }

    public long getId() {
        return id;
    }

    public long getOffset() {
        return offset;
    }

    public void setOffset(long offset) {
        this.offset = offset;
    }

    public String getReferencia() {
        return referencia;
    }

    public String getIdentificacion() {
        return identificacion;
    }

    public String getNombre() {
        return nombre;
    }

    public String getDireccion() {
        return direccion;
    }

    public String getAlias() {
        return alias;
    }

    public String getTelefono() {
        return telefono;
    }

    public String getRuta() {
        return ruta;
    }

    public String getPhoto() {
        return photo;
    }

    public String getSignature() {
        return signature;
    }

    public String getBoleta() {
        return boleta;
    }

    public String getFormapago() {
        return formapago;
    }

    public String getHash() {
        return hash;
    }
}
