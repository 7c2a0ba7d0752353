/*
 * Maps one row of the "clients" table onto fields, keyed by identificacion. Day counts are stored
 * as text, so code that compares them, such as ClientsAdapter, must trim, parse and handle blank
 * or bad values. estado, saldo and casilla are the only fields with setters.
 */
package com.jalrafen.app.classes;

import myapps.mycomponents.android.db.annotations.MyDBColumn;
import myapps.mycomponents.android.db.annotations.MyDBTable;

@MyDBTable("clients")
public class Client {

    /**
     * Key column; equals and hashCode rely on it alone.
     */
    @MyDBColumn(value = "identificacion", isKey = true)
    private String identificacion;
    @MyDBColumn("nombre")
    private String nombre;
    @MyDBColumn("direccion")
    private String direccion;
    /**
     * Text, not a number; ClientsAdapter parses it to pick the state label color and shows it
     * unchanged.
     */
    @MyDBColumn("diasatrasados")
    private String diasatrasados;
    /**
     * Text; ClientsAdapter picks the client_defeated icon only for a trimmed whole value above
     * zero.
     */
    @MyDBColumn("diasvencidos")
    private String diasvencidos;
    @MyDBColumn("telefono")
    private String telefono;
    @MyDBColumn("valor")
    private double valor;
    @MyDBColumn("diapago")
    private String diapago;
    @MyDBColumn("casilla")
    private String casilla;
    @MyDBColumn("tiempo")
    private String tiempo;
    @MyDBColumn("fechacredito")
    private String fechacredito;
    @MyDBColumn("nprestamo")
    private String nprestamo;
    @MyDBColumn("saldo")
    private double saldo;
    @MyDBColumn("cuota")
    private double cuota;
    @MyDBColumn("comentario")
    private String comentario;
    @MyDBColumn("alias")
    private String alias;
    @MyDBColumn("otro")
    private String otro;
    /**
     * ClientsAdapter compares it to "clavo", ignoring case.
     */
    @MyDBColumn("tipo")
    private String tipo;
    /**
     * Matched against the Utils client constants to choose the row icon; settable after loading.
     */
    @MyDBColumn("estado")
    private int estado;
    @MyDBColumn("tarjeta")
    private String tarjeta;
    /**
     * A value of 1 gives the magenta icon in ClientsAdapter when estado matches none of the three
     * constants.
     */
    @MyDBColumn("abonado")
    private int abonado;

    public int getEstado() {
        return estado;
    }

    public void setEstado(int estado) {
        this.estado = estado;
    }

    public String getCasilla() {
        return casilla;
    }

    public void setCasilla(String casilla) {
        this.casilla = casilla;
    }

    public String getComentario() {
        return comentario;
    }

    public double getCuota() {
        return cuota;
    }

    public double getSaldo() {
        return saldo;
    }

    public void setSaldo(double saldo) {
        this.saldo = saldo;
    }

    public String getDiapago() {
        return diapago;
    }

    public String getDiasatrasados() {
        return diasatrasados;
    }

    public String getDiasvencidos() {
        return diasvencidos;
    }

    public String getDireccion() {
        return direccion;
    }

    public String getFechacredito() {
        return fechacredito;
    }

    public String getIdentificacion() {
        return identificacion;
    }

    public String getNombre() {
        return nombre;
    }

    public String getOtro() {
        return otro;
    }

    public String getTarjeta() {
        return tarjeta;
    }

    public String getTelefono() {
        return telefono;
    }

    public String getTiempo() {
        return tiempo;
    }

    public String getTipo() {
        return tipo;
    }

    public double getValor() {
        return valor;
    }

    public String getNprestamo() {
        return nprestamo;
    }

    public String getAlias() {
        return alias;
    }

    public int getAbonado() {
        return abonado;
    }

    /**
     * Two clients are equal when their identificacion strings match, whatever their other fields
     * hold. identificacion must not be null, or this throws.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof Client)) return false;

        Client client = (Client) o;

        return identificacion.equals(client.identificacion);
    }

    /**
     * Consistent with equals, so clients with the same identificacion collapse to one entry in a
     * HashSet or as a HashMap key.
     */
    @Override
    public int hashCode() {
        return identificacion.hashCode();
    }
}
