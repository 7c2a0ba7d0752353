/*
 * Deletes rows from the table mapped to a class, in a mode fixed by the constructor: the whole
 * table, one object, a list of objects, or a caller's selection. deleteRow in the base class wraps
 * the single object into a list and calls deleteRows. deleteRows matches each object by the values
 * of its key columns, read by reflection; deleteSQLRows passes the selection straight to SQLite;
 * deleteAll drops and recreates the table. Each call opens its own writable database, works inside
 * one transaction and closes the database in a finally block.
 */
package myapps.mycomponents.android.db.interactions;

import java.lang.reflect.Field;
import java.util.ArrayList;

import myapps.mycomponents.android.db.exception.MyDBException;
import myapps.mycomponents.android.db.helper.MyDBHelper;
import myapps.mycomponents.android.db.util.MyDBUtil;

public class MyDBDelete<T> extends MyDBOperations<T>{

	public MyDBDelete(final Class<T> classs) {
		super(classs, MyDBUtil.DB_DEL_ALL);
	}
	
	public MyDBDelete(final Class<T> classs, final T row) {
		super(classs, MyDBUtil.DB_DEL_ROW);
		this.row = row;
	}

	public MyDBDelete(final Class<T> classs, final ArrayList<T> rows) {
		super(classs, MyDBUtil.DB_DEL_ROWS);
		this.rows = rows;
	}
	
	public MyDBDelete(final Class<T> classs, final String selection, final String[] selectionArgs) {
		super(classs, MyDBUtil.DB_DEL_SQL_ROWS);
		this.selection = selection;
		this.selectionArgs = selectionArgs;
	}
	
	@Override
	public int deleteRows() throws MyDBException {
		int cantidad = 0;
		
		if(rows != null){
			rows.trimToSize();
			
			this.db = (new MyDBHelper(controller.getContext())).getWritableDatabase();
		
			if(this.db != null){
				db.beginTransaction();
		        try {
		        	// Built once per call, before the loop, and shared by every object in the
		        	// list.
		        	final String whereClause = this.getWhereColumnsTable();	        	
		        	final ArrayList<String> updateColumns = this.getUpdateColumnsTable();
		        	
					for (final T row : rows) {
						if (row != null){
							final ArrayList<String> whereArgs = new ArrayList<String>();
							
					    	// Follows the order of this.columns, so the key columns give their
					    	// arguments in that order.
					    	for (final String column : this.columns) {
					    		final String columnField = getFieldByColumn(column);
					    		
					    		Field field = null;
								// A column with no declared field of that name is skipped without
								// error.
								try { field = this.class_.getDeclaredField(columnField);
								} catch (final NoSuchFieldException e) { }

								// Only key columns feed the where arguments; all other fields are
								// ignored for a delete.
								if (field != null && updateColumns.contains(column)){
									field.setAccessible(true);
									
									Object obj = null;
									
									try {
										obj = field.get(row);
									} 
									catch (final IllegalAccessException e) { throw new MyDBException(MyDBException.DB_FIELD_ILLEGAL_ACCESS, e); }
									catch (final IllegalArgumentException e){ throw new MyDBException(MyDBException.DB_ILLEGAL_ARGUMENT, e); }
									
									// Every key column gives its argument, so the arguments keep the
									// placeholder order. A null field value gives the text "null", as in
									// MyDBUpdate, which matches no NULL column.
									whereArgs.add(String.valueOf(obj));
								}
							}
					    	
					    	final String[] wArgs = whereArgs.toArray(new String[whereArgs.size()]);
					    	final long obDelete = db.delete(this.table, whereClause, wArgs);
							
							// One object that deletes nothing aborts the call:
							// setTransactionSuccessful is skipped, so endTransaction rolls back
							// earlier deletions too. With three objects where the second no longer
							// exists, the first deletion is undone and no count is returned.
							if(obDelete <= 0)
								throw new MyDBException(MyDBException.DB_DELETE_ROWS);
							else
								cantidad++;
						}
					}
					  
					this.db.setTransactionSuccessful();
				}
				finally {
					this.db.endTransaction();
					this.db.close();
				}
			}
		}
			
		// Counts objects deleted, not table rows, so an object whose key matches two rows adds 1.
		return cantidad;
	}
	
	@Override
	public int deleteSQLRows() throws MyDBException {		
		int cantidad = 0;
		
		if(this.table != null){
			this.db = (new MyDBHelper(controller.getContext())).getWritableDatabase();
		
			if(this.db != null){
				db.beginTransaction();
		        try {
		        	// SQLite returns the number of rows removed; a null selection removes all
		        	// rows.
		        	final long obDelete = db.delete(this.table, selection, selectionArgs);
					
					// A selection that matches nothing is treated as an error, not as a count of
					// 0.
					if(obDelete <= 0)
						throw new MyDBException(MyDBException.DB_DELETE_ROWS);
					else{
						this.db.setTransactionSuccessful();
						cantidad = (int) obDelete;
					}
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
	
	@Override
	public boolean deleteAll() {
		boolean isDrop = false;
		this.db = (new MyDBHelper(this.controller.getContext())).getWritableDatabase();
		
		if (this.db != null){
			this.db.beginTransaction();
				
			try {
				// Dropping and recreating gives an empty table built from the current CREATE
				// statement.
				this.db.execSQL("DROP TABLE IF EXISTS " + this.table);
				this.db.execSQL(this.getCreateTable());
				this.db.setTransactionSuccessful();
				isDrop = true;
			}
			finally {
				this.db.endTransaction();
				this.db.close();
			}
		}
		
		// False only when no writable database was obtained; a failing statement throws instead.
		return isDrop;
	}	
}
