/*
 * Runtime-retained annotation for fields that describes one grid column: its index and header
 * name, flags for how the value is treated, and its alignment and text style.
 */
package myapps.mycomponents.android.grid.annotations;

import android.graphics.Typeface;
import android.view.Gravity;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface MyColumnInfo {
    /**
     * Alignments are Android Gravity constants and styles are Typeface constants, so alignment()
     * and style() hold values a view accepts as they are; ALIGN_LEFT is Gravity.START, which
     * follows layout direction.
     */
    int ALIGN_CENTER = Gravity.CENTER;
    int ALIGN_LEFT = Gravity.START;
    int ALIGN_RIGTH = Gravity.END;
    int BOLD = Typeface.BOLD;
    int REGULAR = Typeface.NORMAL;

    int columnIndex();
    String columnName();
    boolean isImage() default false;
    boolean isDecimal() default false;
    boolean hasMiles() default false;
    boolean isNumeric() default false;
    int alignment() default ALIGN_LEFT;
    int style() default REGULAR;
}
