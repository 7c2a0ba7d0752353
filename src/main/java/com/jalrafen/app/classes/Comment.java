/*
 * Maps one row of the "comments" table. The three-argument constructor stamps id with the current
 * time in milliseconds and copies it into hash as text.
 */
package com.jalrafen.app.classes;

import myapps.mycomponents.android.db.annotations.MyDBColumn;
import myapps.mycomponents.android.db.annotations.MyDBTable;

@MyDBTable("comments")
public class Comment {

    @MyDBColumn(value = "id", isKey = true)
    private long id;
    @MyDBColumn("cliente")
    private String cliente;
    @MyDBColumn("tarjeta")
    private String tarjeta;
    @MyDBColumn("comentario")
    private String comentario;
    @MyDBColumn("hash")
    private String hash;

    public Comment() {

    }

    public Comment(String cliente, String tarjeta, String comentario) {
        // Two comments created in the same millisecond get the same id and hash; a time of 1000
        // gives id 1000 and hash "1000".
        this.id = System.currentTimeMillis();
        this.cliente = cliente;
        this.tarjeta = tarjeta;
        this.comentario = comentario;
        this.hash = String.valueOf(id);
    }

    public long getId() {
        return id;
    }

    public String getCliente() {
        return cliente;
    }

    public String getTarjeta() {
        return tarjeta;
    }

    public String getComentario() {
        return comentario;
    }

    public String getHash() {
        return hash;
    }
}
