/*
 * Reads rows from the table mapped to a class. The constructors store the selection, its arguments
 * and an order, defaulting the order to "_id ASC"; the SQL constructor stores a whole query in
 * selection and sets the type to DB_SQL_ROWS. getCount runs COUNT(*) with the same selection,
 * getRows queries the mapped columns and turns the cursor into objects with getCursorValues, and
 * getSQLRows runs the raw query and converts it with getSQLCursorValues. Each call opens its own
 * readable database and closes it.
 */
package myapps.mycomponents.android.db.interactions;

import android.database.Cursor;

import java.util.ArrayList;

import myapps.mycomponents.android.db.exception.MyDBException;
import myapps.mycomponents.android.db.helper.MyDBHelper;
import myapps.mycomponents.android.db.util.MyDBUtil;

public class MyDBSelect<T> extends MyDBOperations<T>{
		
	/**
	 * Null only in the raw SQL form, whose query carries its own order.
	 */
	private final String orderBy;
	
	/**
	 * Constructor para la operacion de llegar todas las filas de una tabla.
	 * @param classs Equivale al Objeto
	 */
	public MyDBSelect(final Class<T> classs, final int type) {
		super(classs, type);
		this.selection = null;
		this.selectionArgs = null;
		this.orderBy = "_id ASC";		
	}
	
	public MyDBSelect(final Class<T> classs, final int type, final String selection, final String[] selectionArgs) {
		super(classs, type);
		this.selection = selection;
		this.selectionArgs = selectionArgs;
		this.orderBy = "_id ASC";		
	}
	
	public MyDBSelect(final Class<T> classs, final int type, final String selection, final String[] selectionArgs, final String orderBy) {
		super(classs, type);
		this.selection = selection;
		this.selectionArgs = selectionArgs;
		// Only null falls back to the default; an empty string is kept as given.
		if(orderBy == null)
			this.orderBy = "_id ASC";
		else
			this.orderBy = orderBy;
	}	
	
	public MyDBSelect(final Class<T> classs, final String sql, final String[] selectionArgs) {
		super(classs, MyDBUtil.DB_SQL_ROWS);
		this.selection = sql;
		this.selectionArgs = selectionArgs;
		this.orderBy = null;
	}
	
	@Override
	public int getCount() {
		int cantidad = 0;
		// The alias lets the count be read by column name below.
		final String[] columnCount = { "COUNT(*) AS cnt" };
		this.db = null;
		
		try {
			this.db = (new MyDBHelper(controller.getContext())).getReadableDatabase();
			final Cursor c = db.query(this.table, columnCount, this.selection, this.selectionArgs, null, null, null);
				
			if(c != null){
				// COUNT(*) always returns exactly one row, so with no matching rows the count read
				// is 0.
				c.moveToFirst();
				cantidad = c.getInt(c.getColumnIndex("cnt"));
					
				c.close();
			}
		}
		finally {
			// Closed even when the query throws; the cursor is not closed in that case.
			if(db != null)
				db.close();
		}
			
		return cantidad;
	}
	
	@Override
	public ArrayList<T> getRows() throws MyDBException {
		ArrayList<T> rows = null;
		
		this.db = (new MyDBHelper(controller.getContext())).getReadableDatabase();
		
		if(this.db != null){
			Cursor c = null;
			
			// No grouping or having clause; selection and arguments as given by the constructor.
			c = db.query(this.table, this.columns, this.selection, this.selectionArgs, null, null, this.orderBy);
			
			if (c != null) {
				try {
					rows = this.getCursorValues(c);							
				}
				finally {
					if(c != null)
						c.close();
					
					this.db.close();
				}
			}
			else {
				if(c != null)
					c.close();
				
				this.db.close();
			}
		}
		
		// Null when no database was obtained.
		return rows;
	}
	
	@Override
	public ArrayList<T> getSQLRows() throws MyDBException {
		this.db = (new MyDBHelper(controller.getContext())).getReadableDatabase();
		
		if(this.db != null){
			Cursor c = null;
				
			// selection holds the complete SQL statement here, and selectionArgs bind its ?
			// placeholders in order.
			c = db.rawQuery(this.selection, this.selectionArgs);
			
			if (c != null) {
				try {
					// The finally block runs after the conversion returns, so the cursor is closed
					// only once all values are read.
					return this.getSQLCursorValues(c);
				}
				finally {
					if(c != null)
						c.close();
					
					this.db.close();
				}
			}
			else {
				if(c != null)
					c.close();
				
				this.db.close();
			}
		}
		
		return null;
	}	
}
