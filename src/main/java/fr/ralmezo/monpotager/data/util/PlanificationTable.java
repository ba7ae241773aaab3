/*
 * Names the planification table and its columns as constants for use in queries, and offers create
 * and upgrade hooks. The create hook runs no statements, so the upgrade hook only drops the table.
 */
package fr.ralmezo.monpotager.data.util;

import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

public class PlanificationTable {
	public static final String TABLE_PLANIFICATION = "planification";
	public static final String COLUMN_ID = "_id";
	public static final String COLUMN_POTAGER = "potager_id";
	public static final String COLUMN_VEGETABLE = "legume_id";
	public static final String COLUMN_X = "x";
	public static final String COLUMN_Y = "y";
	public static final String COLUMN_GROUP = "planif_group";
	/**
	 * Seed, plant and harvest each pair a tag column with its own timestamp column, so every stage
	 * has a flag and a time of its own.
	 */
	public static final String COLUMN_SEED = "tag_seed";
	public static final String COLUMN_SEED_TIMESTAMP = "seed_timestamp";
	public static final String COLUMN_PLANT = "tag_plant";
	public static final String COLUMN_PLANT_TIMESTAMP = "plant_timestamp";
	public static final String COLUMN_HARVEST = "tag_harvest";
	public static final String COLUMN_HARVEST_TIMESTAMP = "harvest_timestamp";
	public static final String COLUMN_COMMENT = "comment";
	public static final String COLUMN_CREATION_TIMESTAMP = "creation_timestamp";
	public static final String COLUMN_MONTH = "month";
	
	public static void onCreate(SQLiteDatabase database) {
		
	}
	
	/**
	 * The warning is logged before the drop, and IF EXISTS keeps the statement from failing when
	 * the table is already absent; every row in it is discarded.
	 */
	public static void onUpgrade(SQLiteDatabase database, int oldVersion,
			int newVersion) {
		Log.w(PlanificationTable.class.getName(),
				"Upgrading database from version " + oldVersion + " to "
						+ newVersion + ", which will destroy all old data");
		database.execSQL("DROP TABLE IF EXISTS " + TABLE_PLANIFICATION);
		onCreate(database);
	}
}
