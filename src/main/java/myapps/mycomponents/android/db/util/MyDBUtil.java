/*
 * Holds fourteen distinct int constants, numbered 1 to 14, whose names pair a database action
 * (count, read, add, modify or delete) with a scope such as one row, many rows, SQL rows or all
 * rows.
 */
package myapps.mycomponents.android.db.util;

public class MyDBUtil
{
    public static final int DB_COUNT_ROWS = 1;
    public static final int DB_ROW = 2;
    public static final int DB_ROWS = 3;
    public static final int DB_SQL_ROWS = 4;
    public static final int DB_ADD_ROW = 5;
    public static final int DB_ADD_ROWS = 6;
    public static final int DB_ADD_SQL_ROWS = 7;
    public static final int DB_MODIFY_ROW = 8;
    public static final int DB_MODIFY_ROWS = 9;
    public static final int DB_MODIFY_SQL_ROWS = 10;
    public static final int DB_DEL_ROW = 11;
    public static final int DB_DEL_ROWS = 12;
    public static final int DB_DEL_SQL_ROWS = 13;
    public static final int DB_DEL_ALL = 14;
}
