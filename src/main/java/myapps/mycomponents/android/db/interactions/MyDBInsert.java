/*
 * Inserts objects of a class, or arrays of raw values, into the class's table. addRow in the base
 * class wraps its single object into a list and calls addRows, which builds a ContentValues for
 * each object by reading the declared field behind each column, passing MyDBColumn's isObject flag
 * on to addValue. addSQLRows instead pairs contentColumns with each raw array through
 * getContentValue. Both run every insert of a call in one transaction, so one failure undoes the
 * whole batch.
 */
package myapps.mycomponents.android.db.interactions;

import android.content.ContentValues;

import java.lang.reflect.Field;
import java.util.ArrayList;

import myapps.mycomponents.android.db.annotations.MyDBColumn;
import myapps.mycomponents.android.db.exception.MyDBException;
import myapps.mycomponents.android.db.helper.MyDBHelper;
import myapps.mycomponents.android.db.util.MyDBUtil;

public class MyDBInsert<T> extends MyDBOperations<T>{
	
	/**
	 * Each inner array holds one row's values, passed together with contentColumns to
	 * getContentValue.
	 */
	private Object[][] rawRows;
	
	public MyDBInsert(final Class<T> classs, final T row) {
		super(classs, MyDBUtil.DB_ADD_ROW);
		this.row = row;
	}
	
	public MyDBInsert(final Class<T> classs, final ArrayList<T> rows) {
		super(classs, MyDBUtil.DB_ADD_ROWS);
		this.rows = rows;
	}
	
	public MyDBInsert(final Class<T> classs, final String[] contentColumns, final Object[][] rawRows) {
		super(classs, MyDBUtil.DB_ADD_SQL_ROWS);
		this.contentColumns = contentColumns;
		this.rawRows = rawRows;
	}
	
	@Override
	public int addRows() throws MyDBException {
		int cantidad = 0;
		
		if(rows != null){
			rows.trimToSize();
			
			this.db = (new MyDBHelper(controller.getContext())).getWritableDatabase();
		
			if(this.db != null){
				db.beginTransaction();
		        try {
					for (final T row : rows) {
						if (row != null){
							final ContentValues values = new ContentValues();
							
					    	for (final String column : this.columns) {
					    		final String columnField = getFieldByColumn(column);
					    		
					    		Field field = null;
								// A column with no declared field of that name is left out of the
								// insert.
								try { field = this.class_.getDeclaredField(columnField);
								} catch (final NoSuchFieldException e){ }
								
								if(field != null){
									field.setAccessible(true);
									
									boolean isObject = false;
									final MyDBColumn c = field.getAnnotation(MyDBColumn.class);
									// A field without the annotation is treated as isObject false.
									if (c != null)
										isObject = c.isObject();
									
									this.addValue(values, column, field, row, isObject);
								} 
							}
					    	
							// SQLiteDatabase.insert returns the new row ID, or -1 on failure.
							final long lastId = db.insert(this.table, null, values);
							
							// Row ID 0 also counts as a failure here; the throw skips
							// setTransactionSuccessful, so every insert of this call is rolled
							// back.
							if(lastId <= 0)
								throw new MyDBException(MyDBException.DB_ADD_ROWS);
							else
								cantidad++;
						}
					}
					  
					this.db.setTransactionSuccessful();
				}
				catch(final OutOfMemoryError oome){
					// The error is wrapped with DB_OUT_OF_MEMORY; the finally block still ends the
					// transaction and closes the database.
					throw new MyDBException(MyDBException.DB_OUT_OF_MEMORY, oome);
				}
				finally {
					this.db.endTransaction();
					this.db.close();
				}
			}
		}
			
		return cantidad;
	}
	
	@Override
	public int addSQLRows() throws MyDBException {
		int cantidad = 0;
		
		// A null table or empty columns or values return 0 without opening the database.
		if(this.table != null && this.contentColumns != null && this.contentColumns.length > 0 && this.rawRows != null && this.rawRows.length > 0){
			this.db = (new MyDBHelper(controller.getContext())).getWritableDatabase();
		
			if(this.db != null){
				db.beginTransaction();
		        try {
					for (final Object[] row : this.rawRows) {
						// Null raw rows are skipped and not counted.
						if (row != null){
							final ContentValues values = this.getContentValue(this.contentColumns, row);
							
							final long lastId = db.insert(this.table, null, values);
							
							if(lastId <= 0)
								throw new MyDBException(MyDBException.DB_ADD_ROWS);
							else
								cantidad++;
						}
					}
					  
					this.db.setTransactionSuccessful();
				}
				catch(final OutOfMemoryError oome){
					throw new MyDBException(MyDBException.DB_OUT_OF_MEMORY, oome);
				}
				finally {
					this.db.endTransaction();
					this.db.close();
				}
			}
		}
			
		return cantidad;		
	}
}
