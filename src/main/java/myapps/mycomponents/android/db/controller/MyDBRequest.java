/*
 * A base class for database operations that run on the controller's executor. call() reads the
 * operation code, set in the constructor or through setTypeOperation, and dispatches to one of the
 * abstract read, insert, update or delete methods, wrapping the result in a MyDBResponse. The
 * constructor looks up the table name and column list that MyDBStructure derived from the class's
 * annotations, so the class must be registered before a request is built. Subclasses use the
 * protected helpers to map cursor rows onto new instances by reflection and to turn fields or
 * value arrays into ContentValues. Fields marked as objects are stored as Gson JSON text.
 */
package myapps.mycomponents.android.db.controller;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.google.gson.Gson;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.concurrent.Callable;

import myapps.mycomponents.android.db.annotations.MyDBColumn;
import myapps.mycomponents.android.db.exception.MyDBException;
import myapps.mycomponents.android.db.interactions.MyDBResponse;
import myapps.mycomponents.android.db.interfaces.MyDBObject;
import myapps.mycomponents.android.db.util.MyDBUtil;

public abstract class MyDBRequest<T> implements Callable<MyDBResponse<T>>{
    protected final Class<T> class_;
    /**
     * Matched against the MyDBUtil constants in call(); any other value yields an empty response.
     */
    private int typeOperation;
    protected final Gson gson;
    protected final MyDBController controller;
    protected final MyDBStructure structure;
    protected final String table;
    protected final String[] columns;
    /**
     * Not assigned in this class; subclasses open and set it.
     */
    protected SQLiteDatabase db;

    protected MyDBRequest(Class<T> class_, int typeOperation){
        this.class_ = class_;
        this.typeOperation = typeOperation;
        this.gson = new Gson();
        // If no controller exists yet, this creates one with no context and the current name and
        // version.
        this.controller = MyDBController.getInstance();
        structure = MyDBStructure.getInstance();
        // Both lookups return null for a class never registered through addTable, because
        // MyDBStructure keeps no entry for it.
        this.table = structure.getTableName(class_);
        this.columns = structure.getColumnsTable(class_);
    }

    public void setTypeOperation(int typeOperation){
        this.typeOperation = typeOperation;
    }

    @Override
    public MyDBResponse<T> call() throws Exception {
        MyDBResponse<T> myDbResponse = new MyDBResponse<>();

        // Each count-returning case reports success only when at least one row was affected, so 0
        // rows gives count 0 and success false.
        switch (typeOperation){
            case MyDBUtil.DB_COUNT_ROWS:
                myDbResponse.setCount(getCount());
                break;
            case MyDBUtil.DB_ROW:
                myDbResponse.setRow(getRow());
                break;
            case MyDBUtil.DB_ROWS:
                myDbResponse.setRows(getRows());
                break;
            case MyDBUtil.DB_SQL_ROWS:
                myDbResponse.setRows(getSQLRows());
                break;
            case MyDBUtil.DB_ADD_ROW:
                myDbResponse.setSuccess(addRow());
                break;
            case MyDBUtil.DB_ADD_ROWS:
                int rows = addRows();
                myDbResponse.setCount(rows);
                myDbResponse.setSuccess(rows > 0);
                break;
            case MyDBUtil.DB_ADD_SQL_ROWS:
                rows = addSQLRows();
                myDbResponse.setCount(rows);
                myDbResponse.setSuccess(rows > 0);
                break;
            case MyDBUtil.DB_MODIFY_ROW:
                myDbResponse.setSuccess(updateRow());
                break;
            case MyDBUtil.DB_MODIFY_ROWS:
                rows = updateRows();
                myDbResponse.setCount(rows);
                myDbResponse.setSuccess(rows > 0);
                break;
            case MyDBUtil.DB_MODIFY_SQL_ROWS:
                rows = updateSQLRows();
                myDbResponse.setCount(rows);
                myDbResponse.setSuccess(rows > 0);
                break;
            case MyDBUtil.DB_DEL_ROW:
                myDbResponse.setSuccess(deleteRow());
                break;
            case MyDBUtil.DB_DEL_ROWS:
                rows = deleteRows();
                myDbResponse.setCount(rows);
                myDbResponse.setSuccess(rows > 0);
                break;
            case MyDBUtil.DB_DEL_SQL_ROWS:
                rows = deleteSQLRows();
                myDbResponse.setCount(rows);
                myDbResponse.setSuccess(rows > 0);
                break;
            case MyDBUtil.DB_DEL_ALL:
                myDbResponse.setSuccess(deleteAll());
                break;
        }

        return myDbResponse;
    }

    public abstract int getCount();


    public abstract T getRow() throws MyDBException;

    public abstract ArrayList<T> getRows() throws MyDBException;


    public abstract ArrayList<T> getSQLRows() throws MyDBException;

    public abstract boolean addRow() throws MyDBException;

    public abstract int addRows() throws MyDBException;

    public abstract int addSQLRows() throws MyDBException;

    public abstract boolean updateRow() throws MyDBException;

    public abstract int updateRows() throws MyDBException;

    public abstract int updateSQLRows() throws MyDBException;

    public abstract boolean deleteRow() throws MyDBException;

    public abstract int deleteRows() throws MyDBException;

    public abstract int deleteSQLRows() throws MyDBException;

    public abstract boolean deleteAll();

    protected String getCreateTable(){
        return structure.getCreateTable(class_);
    }

    protected String getFieldByColumn(String column){
        return structure.getFieldByColumn(class_, column);
    }

    /**
     * Returns the key condition, such as "id = ? AND code = ?". Its placeholders follow the order
     * of getUpdateColumnsTable, so key values must be bound in that order.
     */
    protected String getWhereColumnsTable(){
        return structure.getWhereColumnsTable(class_);
    }

    protected ArrayList<String> getUpdateColumnsTable(){
        return structure.getUpdateColumnsTable(class_);
    }

    /**
     * Builds one instance per cursor row through the class's no-argument constructor and fills
     * each field mapped to a registered column. Fields are found with getDeclaredField, so only
     * fields declared on class_ itself are filled, and a column whose field is not found is
     * skipped. A null or empty cursor yields an empty list. The cursor is left open here.
     */
    protected ArrayList<T> getCursorValues(Cursor c) throws MyDBException{
       ArrayList<T> data = new ArrayList<>();
        if(c!=null) {
            c.moveToFirst();
            while (!c.isAfterLast()) {
                T obj;
                try {
                    obj = class_.newInstance();
                } catch (InstantiationException e) {
                    throw new MyDBException(MyDBException.DB_FIELD_INSTANTIATION,e);
                } catch (IllegalAccessException e) {
                    throw new MyDBException(MyDBException.DB_FIELD_ILLEGAL_ACCESS,e);
                }
                Field field;
                Method method = null;

                // Objects stored as JSON provide their Gson type through getType(fieldName)
                if(obj instanceof MyDBObject){
                    try {
                        // Without a public getType(String), method stays null and object fields
                        // fall through to the plain-string read.
                        method = class_.getMethod("getType", String.class);
                    } catch (NoSuchMethodException e) {}
                }

                MyDBStructure myDBStructure = MyDBStructure.getInstance();
                // Iterates the registered column list, and each column name is mapped back to its
                // field name through the structure's lookup.
                for(String column : columns){
                    String columnField = myDBStructure.getFieldByColumn(class_, column);
                    field = null;
                    try {
                        field = class_.getDeclaredField(columnField);
                    } catch (NoSuchFieldException e) {}
                    if(field != null){
                        field.setAccessible(true);
                        boolean isObject = false;
                        MyDBColumn col = field.getAnnotation(MyDBColumn.class);
                        if(col != null){
                            isObject = col.isObject();
                        }
                        Object fieldObjet;
                        try {
                            // method is passed only for fields annotated as objects, so only those
                            // are parsed from JSON.
                            fieldObjet = getColumnValue(field.getType(), c, c.getColumnIndex(column), obj, field.getName(), isObject?method:null);
                            field.set(obj, fieldObjet);
                        } catch (IllegalAccessException e) {
                            throw new MyDBException(MyDBException.DB_FIELD_ILLEGAL_ACCESS,e);
                        }
                    }
                }
                data.add(obj);
                c.moveToNext();
            }
        }

        return data;
    }


    /**
     * Unlike getCursorValues, this matches every declared field by its Java field name, not by its
     * annotated column name. Columns from raw SQL must therefore be named or aliased after the
     * fields. A field with no such column, a static one included, keeps the value set by the
     * constructor.
     */
    protected ArrayList<T> getSQLCursorValues(Cursor c) throws MyDBException{
        ArrayList<T> data = new ArrayList<>();
        if(c!=null) {
            c.moveToFirst();
            while (!c.isAfterLast()) {
                T obj;
                try {
                    obj = class_.newInstance();
                } catch (InstantiationException e) {
                    throw new MyDBException(MyDBException.DB_FIELD_INSTANTIATION,e);
                } catch (IllegalAccessException e) {
                    throw new MyDBException(MyDBException.DB_FIELD_ILLEGAL_ACCESS,e);
                }
                Method method = null;

                if(obj instanceof MyDBObject){
                    try {
                        method = class_.getMethod("getType", String.class);
                    } catch (NoSuchMethodException e) {}
                }

                Field fields[] = class_.getDeclaredFields();

                for(Field field : fields){
                    field.setAccessible(true);
                    // Only fields whose own name is a cursor column are read, because
                    // getColumnIndex returns -1 for the rest.
                    if(field != null && c.getColumnIndex(field.getName()) >= 0){
                        field.setAccessible(true);
                        boolean isObject = false;
                        MyDBColumn col = field.getAnnotation(MyDBColumn.class);
                        if(col != null){
                            isObject = col.isObject();
                        }
                        Object fieldObjet;
                        try {
                            String fielName = field.getName();
                            fieldObjet = getColumnValue(field.getType(), c, c.getColumnIndex(fielName), obj, fielName, isObject?method:null);
                            field.set(obj, fieldObjet);
                        } catch (IllegalAccessException e) {
                            throw new MyDBException(MyDBException.DB_FIELD_ILLEGAL_ACCESS,e);
                        }
                    }
                }
                data.add(obj);
                c.moveToNext();
            }
        }

        return data;
    }

    /**
     * Picks a Cursor getter from the field's type, testing in this order: boolean, int, long,
     * float, double, BigDecimal, then JSON through getType when method is given, else string. A
     * boolean is true only for a stored integer 1, so both 0 and 2 read as false.
     */
    protected Object getColumnValue(Class<?> valueClass_, Cursor cursor_, int index_, T obj, String fieldName, Method method) throws MyDBException{
        Object value;
        if(valueClass_ ==  Boolean.class || valueClass_ ==  boolean.class) {
            value = cursor_.getInt(index_) == 1;
        }else if(valueClass_ ==  Integer.class || valueClass_ ==  int.class) {
            value = cursor_.getInt(index_);
        }else if(valueClass_ ==  Long.class || valueClass_ ==  long.class) {
            value = cursor_.getLong(index_);
        }else if(valueClass_ ==  Float.class || valueClass_ ==  float.class) {
            value = cursor_.getFloat(index_);
        }else if(valueClass_ ==  Double.class || valueClass_ ==  double.class) {
            value = cursor_.getDouble(index_);
        }else if(valueClass_ ==  BigDecimal.class) {
            // Built from the stored double, so it carries that double's exact binary value: a
            // stored 0.1 becomes 0.1000000000000000055511151231257827021181583404541015625.
            value = new BigDecimal(cursor_.getDouble(index_));
        }else if(method != null){
            Type type;
            try {
                // getType is called on the new instance with the field name, and its result is the
                // Gson Type used to parse the column's JSON text.
                type = (Type) method.invoke(obj, fieldName);
            } catch (IllegalArgumentException e) {
                throw new MyDBException(4,e);
            } catch (InvocationTargetException e) {
                throw new MyDBException(MyDBException.DB_METHOD_INVOCATION_TARGET,e);
            } catch (IllegalAccessException e) {
                throw new MyDBException(MyDBException.DB_METHOD_ILLEGAL_ACCESS,e);
            }
            value = gson.fromJson(cursor_.getString(index_), type);
        } else {
            value = cursor_.getString(index_);
        }
        return value;
    }

    /**
     * Reads the field from row and writes it to c under column, replacing null with a default:
     * false for booleans, zero of the matching type for numbers and BigDecimal, and an empty
     * string for anything else. As a result, this method never writes SQL NULL. It returns the raw
     * field value, which is still null where a default was written. Primitive fields are boxed by
     * field.get and so are never null.
     */
    protected Object addValue(ContentValues c, String column, Field field, T row, boolean isObject) throws MyDBException {
        Object fieldObject;
        try {
            fieldObject = field.get(row);
        } catch (IllegalAccessException e) {
            throw new MyDBException(MyDBException.DB_FIELD_ILLEGAL_ACCESS,e);
        } catch (IllegalArgumentException e) {
            throw new MyDBException(MyDBException.DB_ILLEGAL_ARGUMENT,e);
        }

        Class<?> valueClass_ = field.getType();
        if(valueClass_ ==  Boolean.class || valueClass_ ==  boolean.class) {
            if(fieldObject == null){
                c.put(column, false);
            }else {
                c.put(column, (Boolean) fieldObject);
            }
        }else if(valueClass_ ==  Integer.class || valueClass_ ==  int.class) {
            if(fieldObject == null){
                c.put(column, 0);
            }else {
                c.put(column, (Integer) fieldObject);
            }
        }else if(valueClass_ ==  Long.class || valueClass_ ==  long.class) {
            if(fieldObject == null){
                c.put(column, 0L);
            }else {
                c.put(column, (Long) fieldObject);
            }
        }else if(valueClass_ ==  Float.class || valueClass_ ==  float.class) {
            if(fieldObject == null){
                c.put(column, 0f);
            }else {
                c.put(column, (Float) fieldObject);
            }
        }else if(valueClass_ ==  Double.class || valueClass_ ==  double.class) {
            if(fieldObject == null){
                c.put(column, 0d);
            }else {
                c.put(column, (Double) fieldObject);
            }
        }else if(valueClass_ ==  BigDecimal.class) {
            if(fieldObject == null){
                c.put(column, 0d);
            }else {
                // Written as its double value, so 1.10 is stored as 1.1.
                c.put(column, ((BigDecimal) fieldObject).doubleValue());
            }
        }else {
            if(fieldObject != null){
                // Fields marked as objects are serialized by Gson to JSON text. Other fields take
                // the String cast, so a non-object field of any other type must hold a String.
                if(isObject){
                    c.put(column, gson.toJson(fieldObject));
                }else {
                    c.put(column, (String) fieldObject);
                }
            } else {
                c.put(column, "");
            }
        }
        return fieldObject;
    }

    /**
     * Pairs contentColumns and row by position and stops at the shorter array, so 3 columns with 2
     * values write only the first 2. Unlike addValue, it does not replace nulls with defaults.
     */
    protected ContentValues getContentValue(String[] contentColumns, Object[] row){
        ContentValues values = new ContentValues();
        for(int i = 0; i < contentColumns.length && i < row.length; i++){
            String column = contentColumns[i];
            Object object = row[i];
            // A null value goes to the last branch, which writes a null into the column.
            Class<?> valueClass_ = object == null ? null : object.getClass();
             // The branch is chosen from the value's runtime class, so an Integer goes through the
             // Integer put even if the column was declared REAL.
             if(valueClass_ ==  Boolean.class || valueClass_ ==  boolean.class) {
                values.put(column, (Boolean) object);
            }else if(valueClass_ ==  Integer.class || valueClass_ ==  int.class) {
                values.put(column, (Integer) object);
            }else if(valueClass_ ==  Long.class || valueClass_ ==  long.class) {
                values.put(column, (Long) object);
            }else if(valueClass_ ==  Float.class || valueClass_ ==  float.class) {
                values.put(column, (Float) object);
            }else if(valueClass_ ==  Double.class || valueClass_ ==  double.class) {
                values.put(column, (Double) object);
            }else if(valueClass_ ==  BigDecimal.class) {
                values.put(column, ((BigDecimal) object).doubleValue());
            }else {
                // Any type not matched above must be a String or null for this cast.
                values.put(column, (String) object);
            }
        }
        return values;
    }
}
