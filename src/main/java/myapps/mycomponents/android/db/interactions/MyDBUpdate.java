/*
 * Writes changes to rows of the table mapped to a class. updateRows, also reached through
 * updateRow, builds for each object a ContentValues of every mapped column plus where arguments
 * from the key columns, then updates the rows those keys match. updateSQLRows sets given columns
 * to given values on rows matched by a caller's selection. All changes of one call run in a single
 * transaction and are undone together on failure.
 */
package myapps.mycomponents.android.db.interactions;

import android.content.ContentValues;

import java.lang.reflect.Field;
import java.util.ArrayList;

import myapps.mycomponents.android.db.annotations.MyDBColumn;
import myapps.mycomponents.android.db.exception.MyDBException;
import myapps.mycomponents.android.db.helper.MyDBHelper;
import myapps.mycomponents.android.db.util.MyDBUtil;

public class MyDBUpdate<T> extends MyDBOperations<T>{
	
	/**
	 * Values matched by position to contentColumns through getContentValue.
	 */
	private Object[] contentValues;
	
	public MyDBUpdate(final Class<T> classs, final T row) {
		super(classs, MyDBUtil.DB_MODIFY_ROW);
		this.row = row;
	}
	
	public MyDBUpdate(final Class<T> classs, final ArrayList<T> rows) {
		super(classs, MyDBUtil.DB_MODIFY_ROWS);
		this.rows = rows;
	}
	
	public MyDBUpdate(final Class<T> classs, final String[] contentColumns, final Object[] contentValues, final String selection, final String[] selectionArgs) {
		super(classs, MyDBUtil.DB_MODIFY_SQL_ROWS);
		this.contentColumns = contentColumns;
		this.contentValues = contentValues;
		this.selection = selection;
		this.selectionArgs = selectionArgs;
	}
	
	@Override
	public int updateRows() throws MyDBException {
		int cantidad = 0;
		
		if(rows != null){
			rows.trimToSize();
			
			this.db = (new MyDBHelper(controller.getContext())).getWritableDatabase();
		
			if(this.db != null){
				db.beginTransaction();
		        try {
		        	// Built once per call and shared by every object in the list.
		        	final String whereClause = this.getWhereColumnsTable();	        	
		        	final ArrayList<String> updateColumns = this.getUpdateColumnsTable();
		        	
					for (final T row : rows) {
						if (row != null){
							final ArrayList<String> whereArgs = new ArrayList<String>();
							final ContentValues values = new ContentValues();
							
					    	for (final String column : this.columns) {
					    		final String columnField = getFieldByColumn(column);
					    		
					    		Field field = null;
								try { field = this.class_.getDeclaredField(columnField);
								} catch (final NoSuchFieldException e) { }

								if (field != null){
									field.setAccessible(true);
									
									boolean isObject = false;
									final MyDBColumn c = field.getAnnotation(MyDBColumn.class);
									
									if (c != null)
										isObject = c.isObject();
									
									// addValue puts the field's value into values and returns it,
									// so a key column is both written and used to find the row.
									final Object obj = this.addValue(values, column, field, row, isObject);
									
									if (updateColumns.contains(column))
										whereArgs.add(String.valueOf(obj));
								}
							}
					    	
							// Arguments follow the order of this.columns among the key columns,
							// matching the placeholders of whereClause.
							final String[] wArgs = whereArgs.toArray(new String[whereArgs.size()]);
					    	final long obUpdate = db.update(this.table, values, whereClause, wArgs);
							
							// An object that matches no row throws and rolls back the call:
							// updating two objects where the second no longer exists undoes the
							// first update as well.
							if(obUpdate <= 0)
								throw new MyDBException(MyDBException.DB_UPDATE_ROWS);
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
			
		// Counts objects updated, not table rows changed.
		return cantidad;
	}
	
	@Override
	public int updateSQLRows() throws MyDBException {
		int cantidad = 0;
		
		// A null table returns 0 without opening the database.
		if(this.table != null){
			this.db = (new MyDBHelper(controller.getContext())).getWritableDatabase();
		
			if(this.db != null){
				db.beginTransaction();
		        try {
					// Null values commit an empty transaction and return 0 without an exception.
					if(this.contentValues != null){
			        	final ContentValues values = this.getContentValue(this.contentColumns, this.contentValues);
						final long obUpdate = db.update(this.table, values, this.selection, this.selectionArgs);
						
						// A selection that matches no row is treated as an error rather than a
						// count of 0.
						if(obUpdate <= 0)
							throw new MyDBException(MyDBException.DB_UPDATE_ROWS);
						else
							cantidad = (int) obUpdate;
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
