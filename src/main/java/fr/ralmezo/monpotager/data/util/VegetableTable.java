/*
 * Names the vegetables table and its columns, with French and English variants of the name and
 * description. The create hook runs no statements, so the upgrade hook only drops the table.
 * getNameColumn and getDescColumn choose a column from the device language, so callers can query
 * the localized text without checking the locale themselves.
 */
package fr.ralmezo.monpotager.data.util;

import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

public class VegetableTable {
	public static final String TABLE_VEGETABLES = "vegetables";
	public static final String COLUMN_ID = "_id";
	public static final String COLUMN_NAME = "name";
	public static final String COLUMN_NAME_EN = "name_en";
	public static final String COLUMN_DESCRIPTION = "description";
	public static final String COLUMN_DESCRIPTION_EN = "desc_en";
	public static final String COLUMN_PLANT_PERIOD = "plant_period";
	public static final String COLUMN_HARVEST_PERIOD = "harvest_period";
	public static final String COLUMN_PICTURE = "picture";
	public static final String COLUMN_CUSTOM_PICTURE = "custom_picture";
	public static final String COLUMN_SEED_PERIOD = "seed_period";
	public static final String COLUMN_PROTECTED_SEED_PERIOD = "protected_seed_period";
	public static final String COLUMN_TIP = "tip";
	public static final String COLUMN_TYPE = "type";
	public static final String COLUMN_FAMILY = "family";
	public static final String COLUMN_WIDTH = "width";
	public static final String COLUMN_HEIGHT = "height";
	public static final String COLUMN_CORNER = "need_corner";
	public static final String COLUMN_TUTOR = "need_height";
	public static final String COLUMN_WATER = "need_water";
	public static final String COLUMN_SEED_PERIOD2 = "seed_period2";
	public static final String COLUMN_EXPOSURE = "exposure";
	public static final String COLUMN_DURATION = "duration";
	public static final String COLUMN_FAVORITE = "favorite";
	public static final String COLUMN_VARIETIES = "varieties";
	public static final String COLUMN_HARVEST_INSTRUCTIONS = "harvest_instructions";
	public static final String COLUMN_SEED_INSTRUCTIONS = "seed_instructions";
	public static final String COLUMN_USER = "user_created";

	public static void onCreate(SQLiteDatabase database) {

	}

	public static void onUpgrade(SQLiteDatabase database, int oldVersion,
			int newVersion) {
		Log.w(VegetableTable.class.getName(),
				"Upgrading database from version " + oldVersion + " to "
						+ newVersion + ", which will destroy all old data");
		// IF EXISTS keeps the drop from failing when the table is already absent; every vegetable
		// row is discarded.
		database.execSQL("DROP TABLE IF EXISTS " + TABLE_VEGETABLES);
		onCreate(database);
	}
	
	/**
	 * Returns name_en when the default locale language is en, as with en_US, and name for any
	 * other language, as with fr_FR or de_DE.
	 */
	public static String getNameColumn() {
		if(AppUtils.isEnglish()) {
			return COLUMN_NAME_EN;
		} else {
			return COLUMN_NAME;
		}
	}
	
	/**
	 * Same rule as getNameColumn: desc_en for English, description for any other language.
	 */
	public static String getDescColumn() {
		if(AppUtils.isEnglish()) {
			return COLUMN_DESCRIPTION_EN;
		} else {
			return COLUMN_DESCRIPTION;
		}
	}
}
