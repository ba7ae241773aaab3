/*
 * Stores and reads vegetable rows in the SQLite database shared through MainActivity.database,
 * together with the appreciate and avoid companion tables. Writes pass a Vegetable through
 * buildValuesFromVegetable, which joins month lists into comma-separated text and flags into
 * integers. Reads pass each cursor row through cursorToVegetable, which undoes this by column
 * position, and the three list queries then attach the companion lists and their id lists.
 * addOrUpdateVegetable chooses insert or update by id, and each write method begins, marks
 * successful and ends a transaction on the shared database.
 */
package fr.ralmezo.monpotager.data.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.util.Log;

import fr.ralmezo.monpotager.data.Vegetable;
import fr.ralmezo.monpotager.data.util.AppUtils;
import fr.ralmezo.monpotager.data.util.VegetableTable;
import fr.ralmezo.monpotager.view.MainActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Data Access Object for vegetables
 *
 */
public class VegetableDataSource {
    // Database fields
    private String[] allColumns = {"_id",
            VegetableTable.getNameColumn(), "family", "type",
            "picture", VegetableTable.getDescColumn(), "width", "height",
            "duration", "exposure", "harvest_instructions", "seed_instructions",
            "tip", "harvest_period", "seed_period", "seed_period2",
            "plant_period", "protected_seed_period", "varieties",
            "need_water", "need_corner", "need_height",
            "favorite", "user_created", "custom_picture"};

    /**
     * An id above zero means the row already exists and is updated; zero or below, as for a
     * Vegetable not yet inserted, adds a new row. For example, id 7 updates row 7 and id 0
     * inserts.
     */
    public Vegetable addOrUpdateVegetable(Vegetable vegetable) {
        if (vegetable.getId() > 0) {
            return updateVegetable(vegetable);
        } else {
            return addVegetable(vegetable);
        }

    }

    /**
     * Rewrites every column produced by buildValuesFromVegetable on the row whose _id equals the
     * vegetable's id, then returns the same object; the row count from update is not checked, so
     * an id with no row changes nothing.
     */
    public Vegetable updateVegetable(Vegetable vegetable) {
        MainActivity.database.beginTransaction();

        ContentValues values = buildValuesFromVegetable(vegetable);

        MainActivity.database.update("vegetables", values,
                "_id=" + vegetable.getId(), null);

        // Marking the transaction successful before ending it is what commits the update; ending
        // without this mark rolls it back.
        MainActivity.database.setTransactionSuccessful();
        MainActivity.database.endTransaction();

        return vegetable;
    }

    /**
     * Both name and name_en receive the vegetable's name, and both description and desc_en its
     * description, so the two language columns hold the same text after a save.
     */
    private ContentValues buildValuesFromVegetable(Vegetable vegetable) {
        ContentValues values = new ContentValues();
        values.put("name", vegetable.getName());
        values.put("name_en", vegetable.getName());
        values.put("family", vegetable.getFamily());
        values.put("type", vegetable.getType());
        values.put("picture", vegetable.getPicture());
        values.put("description", vegetable.getDesc());
        values.put("desc_en", vegetable.getDesc());

        values.put("width", vegetable.getWidth());
        values.put("height", vegetable.getHeight());
        values.put("exposure", vegetable.getExposure());
        values.put("duration", vegetable.getDuration());
        values.put("harvest_instructions", vegetable.getHarvestInstructions());
        values.put("seed_instructions", vegetable.getSeedInstructions());
        values.put("tip", vegetable.getTip());
        values.put("varieties", vegetable.getVarieties());


        // Flags are stored as integers, and cursorToVegetable treats only 1 as true. need_height
        // carries the tutor flag.
        values.put("need_water", AppUtils.booleanToInt(vegetable.isNeedWater()));
        values.put("need_corner", AppUtils.booleanToInt(vegetable.isNeedCorner()));
        values.put("need_height", AppUtils.booleanToInt(vegetable.isNeedTutor()));

        // Month lists become comma-separated text, so [3, 4, 5] becomes "3,4,5"; a null or empty
        // list becomes an empty string.
        values.put("harvest_period", listToString(vegetable.getHarvestPeriods()));
        values.put("seed_period", listToString(vegetable.getSeedPeriods()));
        // seed_period2 is merged into the seed months when read, so they are all in seed_period now.
        values.put("seed_period2", "");
        values.put("plant_period", listToString(vegetable.getPlantPeriods()));
        values.put("protected_seed_period", listToString(vegetable.getProtectedSeedPeriods()));
        values.put("favorite", AppUtils.booleanToInt(vegetable.isFavorite()));
        values.put("user_created", AppUtils.booleanToInt(vegetable.isUser()));
        // The custom picture is written only when present, so updating a vegetable without one
        // leaves any stored picture in place.
        if (vegetable.getCustomImage() != null) {
            values.put("custom_picture", vegetable.getCustomImage());
        }
        return values;
    }

    /**
     * Sets the user-created flag before the values are built so user_created is stored as 1, then
     * copies the row id returned by insert onto the object so that later saves update that row.
     */
    public Vegetable addVegetable(Vegetable vegetable) {
        MainActivity.database.beginTransaction();
        vegetable.setUser(true);
        ContentValues values = buildValuesFromVegetable(vegetable);

        long insertId = MainActivity.database.insert("vegetables", null,
                values);
        vegetable.setId(insertId);
        MainActivity.database.setTransactionSuccessful();
        MainActivity.database.endTransaction();
        return vegetable;
    }

    /**
     * Changes only the flag on the object but rewrites its whole row, so any other unsaved edits
     * on the same object are saved too.
     */
    public void setAsFavorite(Vegetable vegetable) {
        vegetable.setFavorite(true);
        this.updateVegetable(vegetable);
    }

    /**
     * Does the same full-row rewrite as setAsFavorite, with the flag cleared.
     */
    public void setAsNotFavorite(Vegetable vegetable) {
        vegetable.setFavorite(false);
        this.updateVegetable(vegetable);
    }

    /**
     * Planning rows that point at the vegetable through legume_id are deleted first, then the
     * vegetable row; both deletes share one transaction and commit together.
     */
    public void deleteVegetable(Vegetable vegetable) {
        MainActivity.database.beginTransaction();
        long id = vegetable.getId();
        MainActivity.database.delete("planification",
                "legume_id = " + id, null);
        MainActivity.database.delete("vegetables",
                "_id = " + id, null);
        MainActivity.database.setTransactionSuccessful();
        MainActivity.database.endTransaction();
    }

    /**
     * Returns stubs carrying only a name and an id for the vegetables listed in the other column
     * of tableName, for rows whose vegetable column equals id, sorted by name. Callers pass
     * "appreciate" or "avoid".
     */
    private List<Vegetable> getCompanionListOfVegetable(long id,String tableName) {
        List<Vegetable> companions = new ArrayList<>();
        Cursor cursor = MainActivity.database.query("vegetables",
                new String[] { VegetableTable.getNameColumn(), "_id" }, "_id"
                        + " in (select " + "other" + " from " + tableName + " where "
                        + "vegetable" + " = ?)",
                new String[]{Long.toString(id)}, null, null, VegetableTable.getNameColumn());

        // On an empty result the cursor is already after the last row, so the loop is skipped and
        // an empty list is returned.
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {

            Vegetable appreciate = new Vegetable();
            appreciate.setName(cursor.getString(0));
            appreciate.setId(cursor.getLong(1));

            companions.add(appreciate);
            cursor.moveToNext();
        }
        cursor.close();
        return companions;
    }

    /**
     * Loads every vegetable sorted by name, ignoring case. Each row then runs two companion
     * queries, so n vegetables cost 1 + 2n queries, and the id lists are built from the companion
     * lists just loaded.
     */
    public List<Vegetable> getAllVegetables() {
        List<Vegetable> vegetables = new ArrayList<>();

        Cursor cursor = MainActivity.database.query("vegetables",
                allColumns, null, null, null, null, VegetableTable.getNameColumn()+" COLLATE NOCASE");

        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            Vegetable vegetable = cursorToVegetable(cursor);
            vegetable.setAppreciate(getCompanionListOfVegetable(vegetable.getId(),"appreciate"));
            vegetable.setNotAppreciate(getCompanionListOfVegetable(vegetable.getId(),"avoid"));
            vegetable.setNotAppreciateIds(vegetableListToIdList(vegetable.getNotAppreciate()));
            vegetable.setAppreciateIds(vegetableListToIdList(vegetable.getAppreciate()));
            vegetables.add(vegetable);
            cursor.moveToNext();
        }
        cursor.close();
        return vegetables;
    }

    public List<Vegetable> getAllVegetablesWithNameFilter(String filter) {
        List<Vegetable> vegetables = new ArrayList<>();

        // The filter is wrapped in % for a substring match, so "tom" finds any name that contains
        // it; SQLite's LIKE ignores case for ASCII letters.
        Cursor cursor = MainActivity.database.query("vegetables",
                allColumns, VegetableTable.getNameColumn() + " LIKE ?", new String[]{"%" + filter + "%"}, null, null, VegetableTable.getNameColumn()+" COLLATE NOCASE");

        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            Vegetable vegetable = cursorToVegetable(cursor);
            vegetable.setAppreciate(getCompanionListOfVegetable(vegetable.getId(),"appreciate"));
            vegetable.setNotAppreciate(getCompanionListOfVegetable(vegetable.getId(),"avoid"));
            vegetable.setNotAppreciateIds(vegetableListToIdList(vegetable.getNotAppreciate()));
            vegetable.setAppreciateIds(vegetableListToIdList(vegetable.getAppreciate()));
            vegetables.add(vegetable);
            cursor.moveToNext();
        }
        cursor.close();
        return vegetables;
    }

    public List<Vegetable> getSeasonVegetable(int month) {
        List<Vegetable> vegetables = new ArrayList<>();

        // Matching month numbers as text also hits longer numbers: month 1 matches "10", "11" or
        // "12". The result can therefore include vegetables outside that month, which is why
        // SeasonDataLoader rechecks each one.
        Cursor cursor = MainActivity.database.query("vegetables",
                allColumns, "seed_period" + " LIKE '%" + month
                        + "%' OR " + "plant_period" + " LIKE '%" + month
                        + "%' OR " + "protected_seed_period" + " LIKE '%" + month
                        + "%' OR " + "harvest_period" + " LIKE '%" + month+"%' OR seed_period2 LIKE ?", new String[]{"%" + month + "%"}, null, null, VegetableTable.getNameColumn()+" COLLATE NOCASE");

        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            Vegetable vegetable = cursorToVegetable(cursor);
            vegetable.setAppreciate(getCompanionListOfVegetable(vegetable.getId(),"appreciate"));
            vegetable.setNotAppreciate(getCompanionListOfVegetable(vegetable.getId(),"avoid"));
            vegetable.setNotAppreciateIds(vegetableListToIdList(vegetable.getNotAppreciate()));
            vegetable.setAppreciateIds(vegetableListToIdList(vegetable.getAppreciate()));
            vegetables.add(vegetable);
            cursor.moveToNext();
        }
        cursor.close();
        return vegetables;
    }


    /**
     * Reads fields by position, so indexes 0 to 24 must stay in step with the order of allColumns.
     * Harvest instructions, seed instructions and tip are set only when AppUtils.isEnglish() is
     * false; otherwise they keep the Vegetable defaults.
     */
    private Vegetable cursorToVegetable(Cursor cursor) {
        Vegetable vegetable = new Vegetable();
        vegetable.setId(cursor.getLong(0));
        vegetable.setName(cursor.getString(1));
        vegetable.setFamily(cursor.getString(2));
        vegetable.setType(cursor.getString(3));
        vegetable.setPicture(cursor.getString(4));
        vegetable.setDesc(cursor.getString(5));

        vegetable.setWidth(cursor.getInt(6));
        vegetable.setHeight(cursor.getInt(7));
        vegetable.setDuration(cursor.getInt(8));
        vegetable.setExposure(cursor.getInt(9));
        if (!AppUtils.isEnglish()) {
            vegetable.setHarvestInstructions(cursor.getString(10));
            vegetable.setSeedInstructions(cursor.getString(11));
            vegetable.setTip(cursor.getString(12));
        }

        vegetable.setHarvestPeriods(stringToList(cursor.getString(13)));
        List<Integer> seedPeriods = stringToList(cursor.getString(14));
        // seed_period2 is merged into the seed months. Saving writes the merged list to
        // seed_period and empties seed_period2.
        seedPeriods.addAll(stringToList(cursor.getString(15)));
        vegetable.setSeedPeriods(seedPeriods);

        vegetable.setPlantPeriods(stringToList(cursor.getString(16)));
        vegetable.setProtectedSeedPeriods(stringToList(cursor.getString(17)));

        vegetable.setVarieties(cursor.getString(18));
        vegetable.setNeedWater(1 == (cursor.getInt(19)));
        vegetable.setNeedCorner(1 == (cursor.getInt(20)));
        vegetable.setNeedTutor(1 == (cursor.getInt(21)));
        vegetable.setFavorite(1 == cursor.getInt(22));
        vegetable.setUser(1 == cursor.getInt(23));
        // A null or zero-length blob leaves the custom image unset.
        byte[] image = cursor.getBlob(24);
        if (image != null && image.length > 0) {
            vegetable.setCustomImage(image);
        }
        return vegetable;
    }

    private String listToString(List<Integer> list) {
        StringBuilder builder = new StringBuilder();
        if (list != null && !list.isEmpty()) {
            for (Integer i : list) {
                builder.append(i.toString()).append(",");
            }
            // Each number is followed by a comma, so the last character is dropped: [4, 5] builds
            // "4,5," and returns "4,5".
            return builder.substring(0, builder.length() - 1);
        } else {
            return "";
        }
    }

    /**
     * Always returns a list in the same order as the vegetables, and an empty one for null or
     * empty input.
     */
    private List<Long> vegetableListToIdList(List<Vegetable> vegetables) {
        List<Long> ids = new ArrayList<>();
        if (vegetables != null && vegetables.size() > 0) {
            for (Vegetable vegetable : vegetables) {
                ids.add(vegetable.getId());
            }
        }
        return ids;
    }

    /**
     * Parses comma-separated month numbers and skips, with a warning, any item that is not an
     * integer, so "3,4,x" gives [3, 4]. Null or empty input gives an empty ArrayList, which must
     * stay mutable because cursorToVegetable adds the seed_period2 months to it.
     */
    private List<Integer> stringToList(String value) {
        List<Integer> list = new ArrayList<>();
        if (value != null && !value.equalsIgnoreCase("")) {
            for (String item : value.split(",")) {
                try {
                    list.add(Integer.valueOf(item));
                } catch (NumberFormatException e) {
                    Log.w("Wrong month " + item + "(" + value + ")", "Vegetable DAO");
                }
            }
        }
        return list;
    }
}
