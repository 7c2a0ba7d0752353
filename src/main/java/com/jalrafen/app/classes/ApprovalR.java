/*
 * Read-only holder of an approval answer. With no constructor or setters, its private fields stay
 * at their defaults unless set by reflection or deserialization.
 */
package com.jalrafen.app.classes;

public class ApprovalR {

    private long id;
    private String nombre;
    private double valor;
    private boolean respuesta;
    private long pendiente;

    public boolean isRespuesta() {
        return respuesta;
    }

    public long getId() {
        return id;
    }

    public long getPendiente() {
        return pendiente;
    }

    public double getValor() {
        return valor;
    }

    public String getNombre() {
        return nombre;
    }
}
