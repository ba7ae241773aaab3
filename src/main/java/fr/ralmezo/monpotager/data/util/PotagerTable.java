/*
 * Holds the potagers table name, its column names and the SQL that builds it. onCreate runs that
 * SQL, and onUpgrade drops the table and rebuilds it empty.
 */
package fr.ralmezo.monpotager.data.util;

import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

public class PotagerTable {
	public static final String TABLE_POTAGER = "potagers";
	public static final String COLUMN_ID = "_id";
	public static final String COLUMN_NAME = "name";
	public static final String COLUMN_YEAR = "year";
	public static final String COLUMN_COMMENT = "comment";
	public static final String COLUMN_x = "x";
	public static final String COLUMN_Y = "y";
	// Database creation SQL statement
	private static final String DATABASE_CREATE = "create table " + TABLE_POTAGER
			+ "(" 
			+ COLUMN_ID + " integer primary key autoincrement, "
			+ COLUMN_NAME + " text not null, "
			+ COLUMN_COMMENT + " text," 
			+ COLUMN_YEAR + " integer not null," 
			+ COLUMN_x + " integer not null," 
			+ COLUMN_Y + " integer not null"
			+ ");";

	public static void onCreate(SQLiteDatabase database) {
		database.execSQL(DATABASE_CREATE);
	}
	
	public static void onUpgrade(SQLiteDatabase database, int oldVersion,
			int newVersion) {
		Log.w(PotagerTable.class.getName(),
				"Upgrading database from version " + oldVersion + " to "
						+ newVersion + ", which will destroy all old data");
		// The drop must come first because the create statement has no IF NOT EXISTS and would
		// fail on an existing table; all rows are lost.
		database.execSQL("DROP TABLE IF EXISTS " + TABLE_POTAGER);
		onCreate(database);
	}
}
