/*
 * Base for the insert, select, update and delete operations. It holds the inputs those subclasses
 * fill (one object, a list of objects, a selection with arguments, raw column names) and gives
 * each operation method a default that throws IllegalStateException, so a subclass overrides only
 * what its kind supports. addRow, updateRow and deleteRow wrap row into a fresh one-item list,
 * replacing rows, and report whether the list form counted at least one object. getRow returns the
 * first result of getRows, or null.
 */
package myapps.mycomponents.android.db.interactions;

import java.util.ArrayList;

import myapps.mycomponents.android.db.controller.MyDBRequest;
import myapps.mycomponents.android.db.exception.MyDBException;

public abstract class MyDBOperations<T> extends MyDBRequest<T> {
	
	/**
	 * Message of every IllegalStateException thrown for an operation the subclass does not
	 * support.
	 */
	private static final String detailMessage = "Metodo no implementado...";
	protected T row;
	protected ArrayList<T> rows;
	protected String selection;
	protected String[] selectionArgs;
	protected String[] contentColumns;
	
	public MyDBOperations(final Class<T> classs, final int type) {
		super(classs, type);
	}
	
	@Override
	public int getCount() {
		throw new IllegalStateException(MyDBOperations.detailMessage);
	}	
	
	@Override
	public T getRow() throws MyDBException {
		// Runs the full query of getRows and keeps only the first object; an empty or null result
		// gives null.
		final ArrayList<T> rows = this.getRows(); 
		
		return (rows != null && !rows.isEmpty()) ? rows.get(0) : null;
	}

	@Override
	public ArrayList<T> getRows() throws MyDBException {
		throw new IllegalStateException(MyDBOperations.detailMessage);
	}	
	
	@Override
	public ArrayList<T> getSQLRows() throws MyDBException {
		throw new IllegalStateException(MyDBOperations.detailMessage);
	}
	
	@Override
	public boolean addRow() throws MyDBException {
		// Replaces any list set earlier; a null row is still added, the subclass loop skips it,
		// and the count of 0 gives false.
		this.rows = new ArrayList<T>();
		this.rows.add(this.row);
		
		return (this.addRows() > 0);
	}
	
	@Override
	public int addRows() throws MyDBException {
		throw new IllegalStateException(MyDBOperations.detailMessage);
	}
		
	@Override
	public int addSQLRows() throws MyDBException {
		throw new IllegalStateException(MyDBOperations.detailMessage);
	}

	@Override
	public boolean updateRow() throws MyDBException {
		this.rows = new ArrayList<T>();
		this.rows.add(this.row);
		
		return (this.updateRows() > 0);
	}
	
	@Override
	public int updateRows() throws MyDBException {
		throw new IllegalStateException(MyDBOperations.detailMessage);
	}
	
	@Override
	public int updateSQLRows() throws MyDBException {
		throw new IllegalStateException(MyDBOperations.detailMessage);
	}	
	
	@Override
	public boolean deleteRow() throws MyDBException {
		this.rows = new ArrayList<T>();
		this.rows.add(this.row);
		
		return (this.deleteRows() > 0);
	}
	
	@Override
	public int deleteRows() throws MyDBException {
		throw new IllegalStateException(MyDBOperations.detailMessage);
	}
	
	@Override
	public int deleteSQLRows() throws MyDBException {
		throw new IllegalStateException(MyDBOperations.detailMessage);
	}
	
	@Override
	public boolean deleteAll() {
		throw new IllegalStateException(MyDBOperations.detailMessage);
	}
}
