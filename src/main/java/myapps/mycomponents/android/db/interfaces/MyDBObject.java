/*
 * Declares one method that returns a reflection Type for a given column name.
 */
package myapps.mycomponents.android.db.interfaces;

import java.lang.reflect.Type;

public interface MyDBObject
{
    Type getType(String pColumnName);
}
