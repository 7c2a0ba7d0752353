/*
 * Pairs a codigo string with a valor string, exposed only through getters.
 */
package com.jalrafen.app.classes;

public class Parameter {

    private String codigo;
    private String valor;

    public Parameter() {
    }

    public String getCodigo() {
        return codigo;
    }

    public String getValor() {
        return valor;
    }
}
