/*
 * Stores and lists harvest records in the "recolte" table. Each record is linked to a plan through
 * the plan's group string, not its row id. When records are read, every harvest triggers its own
 * plan lookup through PlanificationDataSource. Pictures are converted to bytes on write and back
 * to images on read through ImageUtil.
 */
package fr.ralmezo.monpotager.data.dao;

import android.content.ContentValues;
import android.database.Cursor;

import fr.ralmezo.monpotager.data.Recolte;
import fr.ralmezo.monpotager.data.util.DateUtil;
import fr.ralmezo.monpotager.data.util.ImageUtil;
import fr.ralmezo.monpotager.view.MainActivity;

import java.util.ArrayList;
import java.util.List;

public class RecolteDataSource {

	/**
	 * The order here fixes the indexes read in cursorToRecolte.
	 */
	private String[] allColumns = { "_id", "date",
	        "quantity", "unit", "picture",
	        "comment", "planification"};
	

	/**
	 * The picture column is only filled when a picture exists. The id returned by the insert is
	 * stored on the object.
	 */
	public Recolte addRecolte(Recolte recolte) {
		MainActivity.database.beginTransaction();
		ContentValues values = new ContentValues();
		values.put("date", DateUtil.getTimeFromDate(recolte.getDate()));
		values.put("comment", recolte.getComment());
		if ( recolte.getPicture() != null ) {
			values.put("picture", ImageUtil.getBytes(recolte.getPicture()));
		}
		values.put("quantity", recolte.getQuantity());
		values.put("unit", recolte.getUnit());
        // Storing the group links the harvest to the whole multi-month plan, not to one month row.
        values.put("planification", recolte.getPlanification().getGroup());
		recolte.setId(MainActivity.database.insert("recolte", null, values));
		
		MainActivity.database.setTransactionSuccessful();
		MainActivity.database.endTransaction();
		
		return recolte;
	}

    /**
     * Records are ordered by the stored date value.
     */
    public List<Recolte> getRecolteList() {
	    List<Recolte> recoltes = new ArrayList<Recolte>();
	
	    Cursor cursor = MainActivity.database.query("recolte",
	            allColumns, null, null, null, null, "date");
	
	    cursor.moveToFirst();
	    while (!cursor.isAfterLast()) {
	        recoltes.add(cursorToRecolte(cursor));
	        cursor.moveToNext();
	    }
	    cursor.close();
	    return recoltes;
	}

	public void deleteRecolte(Recolte recolte) {
		MainActivity.database.beginTransaction();
		MainActivity.database.delete("recolte", "_id"
				+ " = "	+ recolte.getId(), null);
		MainActivity.database.setTransactionSuccessful();
		MainActivity.database.endTransaction();
	}

    /**
     * Writes only the comment and the picture. A null picture leaves the stored one in place.
     */
    private void updateRecolte(Recolte recolte) {
        MainActivity.database.beginTransaction();
        ContentValues values = new ContentValues();
        values.put("comment", recolte.getComment());
        if ( recolte.getPicture() != null ) {
            values.put("picture", ImageUtil.getBytes(recolte.getPicture()));
        }
        MainActivity.database.update("recolte", values, "_id" + " = " + recolte.getId(), null);
        MainActivity.database.setTransactionSuccessful();
        MainActivity.database.endTransaction();
    }

    private Recolte cursorToRecolte(Cursor cursor) {
	    Recolte recolte = new Recolte();

	    recolte.setId(cursor.getLong(0));
	    recolte.setDate(DateUtil.buildDate(cursor.getLong(1)));
	    recolte.setQuantity(cursor.getInt(2));
	    recolte.setUnit(cursor.getString(3));
	    // The blob is passed on as read, even when the column is empty.
	    recolte.setPicture(ImageUtil.getImage(cursor.getBlob(4)));
	    recolte.setComment(cursor.getString(5));
        // Runs one extra query for each harvest to rebuild its plan from the stored group.
        recolte.setPlanification(new PlanificationDataSource().getPlanificationFromGroup(cursor.getString(6)));
	    return recolte;
	}
}
