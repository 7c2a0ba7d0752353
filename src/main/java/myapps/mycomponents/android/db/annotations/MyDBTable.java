package myapps.mycomponents.android.db.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Las clases que sean anotadas con MyDBTable, seran las que la base de datos reconocera
 * como una tabla.
 *
 */
@Target( value = {ElementType.TYPE} )
@Retention (value=RetentionPolicy.RUNTIME)
public @interface MyDBTable {
    // Table name for the annotated class. It is retained at runtime so it can be read by
    // reflection.
    String value();
}
