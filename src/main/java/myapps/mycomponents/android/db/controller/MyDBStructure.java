/*
 * Derives and caches per-class table metadata from the MyDBTable and MyDBColumn annotations in one
 * shared instance. For each class it stores the table name, a CREATE TABLE statement, the column
 * list, column-to-field and field-to-column maps, the key columns, and a WHERE clause over the
 * keys. Classes are registered through addTable or addTables. The getters return null for a class
 * that was never registered or had no usable column. The static name and version hold the database
 * settings that MyDBController writes.
 */
package myapps.mycomponents.android.db.controller;

import java.lang.reflect.Field;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;

import myapps.mycomponents.android.db.annotations.MyDBColumn;
import myapps.mycomponents.android.db.annotations.MyDBTable;

public class MyDBStructure {
    /**
     * Defaults that apply until MyDBController's constructor or setDBInfo overwrite them.
     */
    public static int dbVersion = 1;
    public static String dbName = "DBGeneric.db";

    public final String INTEGER_TYPE = " INTEGER ";
    public final String REAL_TYPE = " REAL ";
    public final String TEXT_TYPE = " TEXT ";

    private MyDBStructure(){
        this.tablesNames = new HashMap<>();
        this.createTables = new HashMap<>();
        this.columnsNames = new HashMap<>();
        this.searchFields = new HashMap<>();
        this.searchColumns = new HashMap<>();
        this.whereColumns = new HashMap<>();
        this.updateColumns = new HashMap<>();
    }

    private static MyDBStructure myDbStructure;

    /**
     * Created lazily on the first call; all registered classes share this one instance.
     */
    public static MyDBStructure getInstance(){
        if(myDbStructure == null){
            myDbStructure = new MyDBStructure();
        }

        return myDbStructure;
    }

    private HashMap<Class<?>, String> tablesNames;
    private HashMap<Class<?>, String> createTables;
    private HashMap<Class<?>, String[]> columnsNames;
    private HashMap<Class<?>, HashMap<String,String>> searchFields;
    private HashMap<Class<?>, HashMap<String,String>> searchColumns;
    private HashMap<Class<?>, String> whereColumns;
    private HashMap<Class<?>, ArrayList<String>> updateColumns;

    public void addTable(Class<?> dbClass){
        createTableStructure(dbClass);
    }

    public void addTables(ArrayList<Class<?>> dbClasses){
        if(dbClasses == null || dbClasses.isEmpty()){
           return;
        }
        for(Class<?> dbClass : dbClasses){
            addTable(dbClass);
        }
    }

    /**
     * A null class, or one without MyDBTable, is skipped without error. A blank table value falls
     * back to the simple class name, so an empty value on class Person gives table Person.
     */
    private void createTableStructure(Class<?> dbClass) {

        if(dbClass==null)
            return;

        MyDBTable myDbTable = dbClass.getAnnotation(MyDBTable.class);
        if(myDbTable==null)
            return;

        String tableName = myDbTable.value();
        if(tableName==null || tableName.trim().length()==0){
            tableName = dbClass.getSimpleName();
        }

        // Only fields declared on the class itself are considered, in the order getDeclaredFields
        // returns them, which also sets the column order.
        Field[] fields = dbClass.getDeclaredFields();
        if(fields == null || fields.length <= 0)
            return;


        HashMap<String, String> colsFields = new HashMap<String, String>();
        HashMap<String, String> fieldsCols = new HashMap<String, String>();
        ArrayList<String> columns = new ArrayList<>();
        ArrayList<String> mainKeys = new ArrayList<>();

        StringBuilder sbCreate = new StringBuilder();
        sbCreate.append("CREATE TABLE ").append(tableName).append("(");
        // Every table gets an _id INTEGER PRIMARY KEY column ahead of the annotated ones.
        sbCreate.append("_id").append(INTEGER_TYPE).append(" PRIMARY KEY");

        StringBuilder sbWhere = new StringBuilder();
        boolean multipleKeis = false;
        // For a String field name and an int key field age on Person, this builds "CREATE TABLE
        // Person(_id INTEGER  PRIMARY KEY,name TEXT ,age INTEGER )" and the where clause "age =
        // ?". A second key column code would append " AND code = ?".
        for(Field field : fields){
            if(field == null){continue;}
            field.setAccessible(true);

            MyDBColumn columnAnnotation = field.getAnnotation(MyDBColumn.class);
            if(columnAnnotation == null){continue;}

            // Fields without MyDBColumn, or whose column name is blank after trimming, are
            // ignored.
            String columnName = columnAnnotation.value();
            if(columnName == null){continue;}

            columnName = columnName.trim();
            if(!(columnName.length()>0))
                continue;

            columns.add(columnName);
            sbCreate.append(",");
            sbCreate.append(columnName);
            sbCreate.append(getTypeField(field.getType()));
            if(columnAnnotation.isKey()){
                mainKeys.add(columnName);
                if(multipleKeis){
                    sbWhere.append(" AND ");
                }else {
                    multipleKeis = true;
                }
                sbWhere.append(columnName).append(" = ?");
            }
            String fieldName = field.getName();
            colsFields.put(columnName, fieldName);
            fieldsCols.put(fieldName, columnName);

        }

        sbCreate.append(")");

        // Metadata is stored only when at least one column was found. Registering the same class
        // again replaces its earlier entries.
        if(!columns.isEmpty()) {
            String[] cols = new String[columns.size()];
            cols = columns.toArray(cols);
            this.tablesNames.put(dbClass, tableName);
            this.createTables.put(dbClass, sbCreate.toString());
            this.whereColumns.put(dbClass, sbWhere.toString());
            this.columnsNames.put(dbClass, cols);
            this.searchFields.put(dbClass, colsFields);
            this.searchColumns.put(dbClass, fieldsCols);
            this.updateColumns.put(dbClass, mainKeys);
        }
    }

    /**
     * Returns the map's live key set, so it reflects later registrations.
     */
    public Set<Class<?>> getClasses(){
        return tablesNames.keySet();
    }

    public String getFieldByColumn(Class<?> class_, String column){
        HashMap<String,String> cols = searchFields.get(class_);
        return cols == null ? null : cols.get(column);
    }

    public String getColumnByField(Class<?> class_, String field){
        HashMap<String,String> cols = searchColumns.get(class_);
        return cols == null ? null : cols.get(field);
    }


    public String[] getColumnsTable(Class<?> class_){
        return columnsNames.get(class_);
    }

    public String getCreateTable(Class<?> class_){
        return createTables.get(class_);
    }

    public String getTableName(Class<?> class_){
        return tablesNames.get(class_);
    }

    public ArrayList<String> getUpdateColumnsTable(Class<?> class_){
        return updateColumns.get(class_);
    }

    public String getWhereColumnsTable(Class<?> class_){
        return whereColumns.get(class_);
    }

    /**
     * Maps short, int, long and BigInteger to INTEGER, and float, double and BigDecimal to REAL.
     * Everything else, including boolean, String and JSON object fields, maps to TEXT. Each
     * constant carries surrounding spaces for concatenation.
     */
    private String getTypeField(Class<?> type) {
        if (type != null)
        {
            if (((type == Short.TYPE) || (type == Short.class) ||
                    (type == Integer.TYPE) || (type == Integer.class) ||
                    (type == Long.TYPE) || (type == Long.class) ||
                    (type == BigInteger.class))) {
                return INTEGER_TYPE;
            }
            else if (((type == Float.TYPE) || (type == Float.class) ||
                    (type == Double.TYPE) || (type == Double.class) ||
                    (type == BigDecimal.class))) {
                return REAL_TYPE;
            }
        }

        return TEXT_TYPE;
    }
}
