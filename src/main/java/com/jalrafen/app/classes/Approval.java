/*
 * Holds six values of one approval entry, set together by the full constructor and read through
 * getters. There are no setters, so an instance built with the empty constructor keeps zero and
 * null values unless filled by reflection.
 */
package com.jalrafen.app.classes;

public class Approval {

    private long cobrador;
    private double valor;
    private String identificacion;
    private String nombre;
    private String ruta;
    private long pendiente;

    public Approval() {

    }

    public Approval(long cobrador, double valor, String identificacion, String nombre, String ruta, long pendiente) {
        this.cobrador = cobrador;
        this.valor = valor;
        this.identificacion = identificacion;
        this.nombre = nombre;
        this.ruta = ruta;
        this.pendiente = pendiente;
    }

    public long getCobrador() {
        return cobrador;
    }

    public double getValor() {
        return valor;
    }

    public String getIdentificacion() {
        return identificacion;
    }

    public String getNombre() {
        return nombre;
    }

    public String getRuta() {
        return ruta;
    }

    public long getPendiente() {
        return pendiente;
    }
}
