/*
 * Opens the SQLite database whose name and version come from MyDBStructure's static fields, and
 * builds its schema from the classes MyDBStructure registers. onCreate runs each registered
 * class's non-blank CREATE statement; onUpgrade drops every registered table and then runs
 * onCreate again, so an upgrade discards all stored rows.
 */
package myapps.mycomponents.android.db.helper;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.Set;

import myapps.mycomponents.android.db.controller.MyDBStructure;

public class MyDBHelper extends SQLiteOpenHelper{
	
	public MyDBHelper(Context context) {
		// A null cursor factory makes SQLite use its default cursors.
		super(context, MyDBStructure.dbName, null, MyDBStructure.dbVersion);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		if (db == null){
			throw new RuntimeException("ERROR: SQLITEDATABASE IS NULL ON CREATE");
		}
		else {
			final MyDBStructure myDbStructure = MyDBStructure.getInstance();
			final Set<Class<?>> keys = myDbStructure.getClasses(); 
			
			if (keys != null){
				for(Class<?> key : keys) {
					final String create = myDbStructure.getCreateTable(key);
					
					// A class with a null or blank statement gets no table.
					if(create != null && create.trim().length() > 0 )
						db.execSQL(create);
				}
			}
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, final int oldVersion, final int newVersion) {
		if (db == null){
			throw new RuntimeException("ERROR: SQLITEDATABASE IS NULL ON UPGRADE");
		}
		else{
			final MyDBStructure myDbStructure = MyDBStructure.getInstance();
			final Set<Class<?>> keys = myDbStructure.getClasses(); 
			
			if (keys != null){
				for(Class<?> key : keys) {
					final String tableName = myDbStructure.getTableName(key);
					
					if(tableName != null && tableName.trim().length() > 0)
						db.execSQL("DROP TABLE IF EXISTS "+ tableName);
				}
			}
			
			// Recreates the tables just dropped, with the current structure.
			this.onCreate(db);
		}
	}
}
