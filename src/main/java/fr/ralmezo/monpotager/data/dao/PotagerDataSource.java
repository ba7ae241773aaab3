/*
 * Creates, updates, lists and deletes garden records in the "potagers" table. addOrUpdatePotager
 * chooses between insert and update from the id. Deleting a potager also removes its planification
 * rows, inside the same transaction.
 */
package fr.ralmezo.monpotager.data.dao;

import android.content.ContentValues;
import android.database.Cursor;

import fr.ralmezo.monpotager.data.Potager;
import fr.ralmezo.monpotager.view.MainActivity;

import java.util.ArrayList;
import java.util.List;

public class PotagerDataSource {
	
	/**
	 * The order here fixes the indexes read in cursorToPotager.
	 */
	private String[] allColumns = { "_id", "name",
	        "comment", "year", "x", "y"};
	
	/**
	 * An id above 0 means the record is already stored. An id of 0 or less is inserted, and the id
	 * is then set from the insert result.
	 */
	public Potager addOrUpdatePotager(Potager potager) {
		return potager.getId() > 0 ? updatePotager(potager) : createPotager(potager);
	}

	private Potager createPotager(Potager potager) {
		MainActivity.database.beginTransaction();
		ContentValues values = new ContentValues();
		values.put("name", potager.getName());
		values.put("comment", potager.getComment());
		values.put("year", potager.getYear());
		values.put("x", potager.getX());
		values.put("y", potager.getY());
		
		potager.setId(MainActivity.database.insert("potagers", null,
				values));
		MainActivity.database.setTransactionSuccessful();
		MainActivity.database.endTransaction();
		return potager;
	}

	/**
	 * Only name, comment and year are written, so x and y keep their stored values.
	 */
	private Potager updatePotager(Potager potager) {
		MainActivity.database.beginTransaction();
		ContentValues values = new ContentValues();
		values.put("name", potager.getName());
		values.put("comment", potager.getComment());
		values.put("year", potager.getYear());
		
		MainActivity.database.update("potagers", values, "_id=" + potager.getId(), null);
		MainActivity.database.setTransactionSuccessful();
		MainActivity.database.endTransaction();
		return potager;
	}
	
	/**
	 * The plan rows are removed first, and both deletes commit together in one transaction.
	 */
	public void deletePotager(Potager potagerToBeDeleted) {
		MainActivity.database.beginTransaction();
		long id = potagerToBeDeleted.getId();
		MainActivity.database.delete("planification", "potager_id"
				+ " = "	+ id, null);
		MainActivity.database.delete("potagers", "_id"
				+ " = "	+ id, null);
		MainActivity.database.setTransactionSuccessful();
		MainActivity.database.endTransaction();
	 }

    /**
     * Results are sorted by ascending year. An empty table gives an empty list.
     */
    public List<Potager> getAllPotagers() {
	    List<Potager> potagers = new ArrayList<Potager>();
	
	    Cursor cursor = MainActivity.database.query("potagers",
	            allColumns, null, null, null, null, "year");
	
	    cursor.moveToFirst();
	    while (!cursor.isAfterLast()) {
	        Potager potager = cursorToPotager(cursor);
	        potagers.add(potager);
	        cursor.moveToNext();
	    }
	    
	    cursor.close();
	    return potagers;
	}
    
    private Potager cursorToPotager(Cursor cursor) {
	    Potager potager = new Potager();
	    potager.setId(cursor.getLong(0));
	    potager.setName(cursor.getString(1));
	    potager.setComment(cursor.getString(2));
	    potager.setYear(cursor.getInt(3));
	    potager.setX(cursor.getInt(4));
	    potager.setY(cursor.getInt(5));
	    return potager;
	}
}
