/*
 * Stores and reads garden plans in the "planification" table, where a plan covering several months
 * is written as one row per month, all sharing one planif_group value. Deletes and updates match
 * on that group, so they act on every month row of a plan at once. The tagging and comment methods
 * first change the Planification object and then call updatePlanification to persist it. The read
 * queries join plans with vegetables, and sometimes with potagers, and are decoded by position
 * through cursorToPlanification and cursorToFullPlanification, so the SELECT column order must
 * match those indexes.
 */
package fr.ralmezo.monpotager.data.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.util.Log;

import fr.ralmezo.monpotager.data.Planification;
import fr.ralmezo.monpotager.data.Potager;
import fr.ralmezo.monpotager.data.Vegetable;
import fr.ralmezo.monpotager.data.util.AppUtils;
import fr.ralmezo.monpotager.data.util.DateUtil;
import fr.ralmezo.monpotager.data.util.VegetableTable;
import fr.ralmezo.monpotager.view.MainActivity;
import fr.ralmezo.monpotager.view.util.CoordinatesUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class PlanificationDataSource {

    /**
     * Inserts rows for months startingMonth to startingMonth + nbMonths - 1: a start of 3 with
     * nbMonths 2 writes months 3 and 4. If nbMonths is 0 or less, no row is written. Returns the
     * same object with its new group, while its month and id stay as they were.
     */
    public Planification addPlanification(Planification planification, int nbMonths) {
        int startingMonth = planification.getMonth();
        // The group is generated once per call, before any copy is made, and later deletes and
        // updates find all rows of this plan by this value.
        planification.setGroup(planification.generateGroup());

        MainActivity.database.beginTransaction();
        // One row per month, all sharing the same group
        for (int month = startingMonth; month < startingMonth + nbMonths; month++) {
            Planification newPlanification = new Planification(planification);

            ContentValues values = new ContentValues();
            values.put("potager_id", newPlanification.getPotagerId());
            values.put("legume_id", newPlanification.getVegetable().getId());
            values.put("x", newPlanification.getxCoord());
            values.put("y", newPlanification.getyCoord());
            values.put("tag_seed", AppUtils.booleanToInt(newPlanification.isSeeded()));
            values.put("tag_plant", AppUtils.booleanToInt(newPlanification.isPlanted()));
            values.put("tag_harvest", AppUtils.booleanToInt(newPlanification.isHarvested()));
            // The stored month comes from the loop counter with no wrap-around, so a start of 11
            // with 3 months writes 11, 12 and 13.
            values.put("month", month);
            values.put("comment", newPlanification.getComment());
            values.put("creation_timestamp", DateUtil.getTimeFromDate(newPlanification.getCreationDate()));
            values.put("planif_group", newPlanification.getGroup());

            MainActivity.database.insert("planification", null, values);
        }
        // All inserts must succeed before this is reached, so endTransaction commits every month
        // row together.
        MainActivity.database.setTransactionSuccessful();
        MainActivity.database.endTransaction();
        return planification;
    }

    /**
     * Deletes every month row of the plan that shares its group, not only the row matching its id.
     */
    public void deletePlanification(Planification planification) {
        MainActivity.database.beginTransaction();
        MainActivity.database.delete("planification",
                "planif_group=?", new String[]{String.valueOf(planification.getGroup())});
        MainActivity.database.setTransactionSuccessful();
        MainActivity.database.endTransaction();
    }

    /**
     * Writes the comment, tags and dates to every row of the group, so all months of a plan keep
     * the same state. Coordinates, month and vegetable are not written here.
     */
    private void updatePlanification(Planification planification) {
        MainActivity.database.beginTransaction();
        ContentValues values = new ContentValues();
        values.put("comment", planification.getComment());
        values.put("tag_seed", AppUtils.booleanToInt(planification.isSeeded()));
        values.put("tag_plant", AppUtils.booleanToInt(planification.isPlanted()));
        values.put("tag_harvest", AppUtils.booleanToInt(planification.isHarvested()));
        values.put("harvest_timestamp", DateUtil.getTimeFromDate(planification.getHarvestDate()));
        values.put("seed_timestamp", DateUtil.getTimeFromDate(planification.getSeedDate()));
        values.put("plant_timestamp", DateUtil.getTimeFromDate(planification.getPlantDate()));
        MainActivity.database.update("planification", values,
                "planif_group=?", new String[]{String.valueOf(planification.getGroup())});
        MainActivity.database.setTransactionSuccessful();
        MainActivity.database.endTransaction();
    }

    /**
     * A null date means the current time is used. The object is changed, persisted and then
     * returned.
     */
    public Planification tagPlanificationSowed(Planification planification, Date date) {
        planification.setSeeded(true);
        if ( date == null) {
            planification.setSeedDate(Calendar.getInstance().getTime());
        } else {
            planification.setSeedDate(date);
        }
        // Logs the argument rather than the stored date, so it shows null when the current time
        // was used.
        Log.d("Seed Date Set to " + date , "DAO");
        updatePlanification(planification);
        return planification;
    }

    /**
     * Follows the same pattern as tagPlanificationSowed, for the plant flag and date.
     */
    public Planification tagPlanificationPlanted(Planification planification, Date date) {
        planification.setPlanted(true);
        if ( date == null) {
            planification.setPlantDate(Calendar.getInstance().getTime());
        } else {
            planification.setPlantDate(date);
        }
        updatePlanification(planification);
        return planification;
    }

    /**
     * Follows the same pattern, for the harvest flag and date.
     */
    public Planification tagPlanificationHarvested(Planification planification, Date date) {
        planification.setHarvested(true);
        if ( date == null) {
            planification.setHarvestDate(Calendar.getInstance().getTime());
        } else {
            planification.setHarvestDate(date);
        }

        updatePlanification(planification);
        return planification;
    }

    /**
     * Persisting the comment goes through updatePlanification, which also rewrites the tags and
     * dates of the whole group.
     */
    public Planification setPlanificationComment(Planification planification, String content) {
        planification.setComment(content);
        updatePlanification(planification);
        return planification;
    }

    /**
     * Get the list of all plannings from the current year on, one per group.
     * @return The list of planning
     */
    public List<Planification> getPlanning() {
        // The year filter applies to the potager's year, not to the plan's month.
        int currentYear = Calendar.getInstance().get(Calendar.YEAR);
        List<Planification> planifications = new ArrayList<Planification>();

        // Grouping by planif_group with min(p.month) gives one row per plan, holding its earliest
        // month. In SQLite, bare columns next to a single min() take their values from the row
        // that holds the minimum. Columns 17 to 20 carry the potager data read by
        // cursorToFullPlanification.
        Cursor cursor = MainActivity.database.rawQuery("Select p._id, p.potager_id, p.x, p.y, min(p.month), p.comment,"
                + " p.tag_seed, p.tag_plant, p.tag_harvest,  p.seed_timestamp, p.plant_timestamp, p.harvest_timestamp,"
                + " p.planif_group, v._id, v." + VegetableTable.getNameColumn()
                + ", v.picture, v.custom_picture, po.year, po.name, po.x, po.y"
                + " from planification p, vegetables v, potagers po where p.legume_id = v._id"
                + " and potager_id = po._id and po.year >= ?"
                + " group by p.planif_group order by po.year, p.month",
                new String[]{Integer.toString(currentYear)});

        // On an empty result moveToFirst fails and isAfterLast is true, so an empty list is
        // returned.
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            Planification planification = cursorToFullPlanification(cursor);
            planifications.add(planification);
            cursor.moveToNext();
        }

        cursor.close();
        return planifications;
    }

    /**
     * Uses the same grouped query, filtered to one group, so the result carries the plan's
     * earliest month. RecolteDataSource uses this to rebuild the plan linked to a harvest.
     */
    public Planification getPlanificationFromGroup(String planifGroup) {
        Cursor cursor = MainActivity.database.rawQuery("Select p._id, p.potager_id, p.x, p.y, min(p.month), p.comment,"
                + " p.tag_seed, p.tag_plant, p.tag_harvest,  p.seed_timestamp, p.plant_timestamp, p.harvest_timestamp,"
                + " p.planif_group, v._id, v." + VegetableTable.getNameColumn()
                + ", v.picture, v.custom_picture, po.year, po.name, po.x, po.y"
                + " from planification p, vegetables v, potagers po where p.legume_id = v._id"
                + " and potager_id = po._id and p.planif_group = ?"
                + " group by p.planif_group order by po.year, p.month",
                new String[]{planifGroup});

        cursor.moveToFirst();
        Planification planification = cursorToFullPlanification(cursor);
        cursor.close();

        return planification;
    }

    /**
     * Each month row becomes its own entry, keyed by a coordinate string built from x, y and
     * month. A second row with the same x, y and month replaces the first one in the map. Potager
     * columns are not selected, so the potager is left unset.
     */
    public HashMap<String, Planification> getAllPlanificationFromPotager(long potagerId) {
        HashMap<String, Planification> planifications = new HashMap<String, Planification>();

        Cursor cursor = MainActivity.database.rawQuery("Select p._id, p.potager_id, p.x, p.y, p.month, p.comment,"
                + " p.tag_seed, p.tag_plant, p.tag_harvest, p.seed_timestamp, p.plant_timestamp, p.harvest_timestamp,"
                + "  p.planif_group, v._id, v." + VegetableTable.getNameColumn()
                + ", v.picture, v.custom_picture from planification p, vegetables v"
                + " where p.legume_id = v._id and potager_id = ?", new String[]{Long.toString(potagerId)});

        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            Planification planification = cursorToPlanification(cursor);
            planifications.put(CoordinatesUtil.buildCoordinate(planification.getxCoord(), planification.getyCoord(), planification.getMonth()),
                    planification);
            cursor.moveToNext();
        }
        cursor.close();
        return planifications;
    }

    /**
     * Indexes 17 to 20 exist only in the two queries that join potagers.
     */
    private Planification cursorToFullPlanification(Cursor cursor) {
        Planification planification = cursorToPlanification(cursor);
        Potager potager = new Potager();
        potager.setYear(cursor.getInt(17));
        potager.setName(cursor.getString(18));
        potager.setX(cursor.getInt(19));
        potager.setY(cursor.getInt(20));
        planification.setPotager(potager);

        return planification;
    }

    /**
     * Column 4 is min(month) in the grouped queries and the raw month in
     * getAllPlanificationFromPotager. Tags are true only when stored as 1.
     */
    private Planification cursorToPlanification(Cursor cursor) {
        Planification planification = new Planification();
        planification.setId(cursor.getLong(0));
        planification.setPotagerId(cursor.getLong(1));
        planification.setxCoord(cursor.getInt(2));
        planification.setyCoord(cursor.getInt(3));
        planification.setMonth(cursor.getInt(4));
        planification.setComment(cursor.getString(5));
        planification.setSeeded(cursor.getInt(6) == 1);
        planification.setPlanted(cursor.getInt(7) == 1);
        planification.setHarvested(cursor.getInt(8) == 1);
        planification.setSeedDate(DateUtil.buildDate(cursor.getLong(9)));
        planification.setPlantDate(DateUtil.buildDate(cursor.getLong(10)));
        planification.setHarvestDate(DateUtil.buildDate(cursor.getLong(11)));
        planification.setGroup(cursor.getString(12));

        //Construction of the vegetable component
        Vegetable vegetable = new Vegetable();
        vegetable.setId(cursor.getLong(13));
        vegetable.setName(cursor.getString(14));
        vegetable.setPicture(cursor.getString(15));
        byte[] blobCustomImage = cursor.getBlob(16);
        // An empty or null blob leaves the vegetable without a custom image.
        if ( blobCustomImage != null && blobCustomImage.length > 0) {
            vegetable.setCustomImage(blobCustomImage);
        }
        planification.setVegetable(vegetable);

        return planification;
    }
}
