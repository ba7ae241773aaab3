package fr.ralmezo.monpotager.data.util;

import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

/**
 * Names the recolte table and its columns as constants, with create and upgrade hooks; the create
 * hook runs no statements.
 */
public class RecolteTable {
	public static final String TABLE_RECOLTE = "recolte";
	public static final String COLUMN_ID = "_id";
	public static final String COLUMN_PLANIFICATION = "planification";
	public static final String COLUMN_DATE = "date";
	public static final String COLUMN_QUANTITY = "quantity";
	public static final String COLUMN_UNIT = "unit";
	public static final String COLUMN_COMMENT = "comment";
	public static final String COLUMN_X = "x";
	public static final String COLUMN_Y = "y";
	public static final String COLUMN_PICTURE = "picture";
	
	public static void onCreate(SQLiteDatabase database) {
		
	}
	
	public static void onUpgrade(SQLiteDatabase database, int oldVersion,
			int newVersion) {
		Log.w(RecolteTable.class.getName(),
				"Upgrading database from version " + oldVersion + " to "
						+ newVersion + ", which will destroy all old data");
		// Logs a warning, then drops the table if present, discarding all rows; the following
		// onCreate adds nothing back.
		database.execSQL("DROP TABLE IF EXISTS " + TABLE_RECOLTE);
		onCreate(database);
	}
}
