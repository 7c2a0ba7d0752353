/*
 * Runtime-retained annotation for a type, with three flags that are false unless set: whether its
 * rows offer more info, delete and edit actions.
 */
package myapps.mycomponents.android.grid.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface MyRowInfo{
    boolean hasMoreInfo() default false;
    boolean isDeletable() default false;
    boolean isEditable() default false;
}
