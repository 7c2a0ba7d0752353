package myapps.mycomponents.android.db.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * La anotación MyDBColumn representa a cada uno de los atributos que forman parte de una
 * tabla en la base de datos. Cada atributo, se traduce a una columna en la BD.
 * Este contiene atributos que nos ayudan a identificar a las columnas como parte de una llave,
 * o como un nombre de columna en la base de datos.
 */
@Target(value = {ElementType.FIELD})
@Retention(value = RetentionPolicy.RUNTIME)
public @interface MyDBColumn {

    // Column name in the database. Runtime retention and the field target let the mapping read it
    // from fields by reflection.
    String value();
    // Marks the column as part of the table key. More than one field may set it.
    boolean isKey() default false;

    /**
     * Esta atributo se utiliza con el proposito de establecer las diferencias que se tiene con un
     * Objeto y los tipos sql.
     * @return Representa si la columna es parte de otra tabla.
     */
    boolean isObject() default false;

}
