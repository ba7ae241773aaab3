/*
 * Checks what start() leaves behind on a first start, on a later start and over an older stored
 * database, and that each drawer entry opens its screen. Each test runs start() and then reads the
 * lists, the title or the database directly.
 */
package fr.ralmezo.monpotager;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.Arrays;

import fr.ralmezo.monpotager.data.dao.PotagerDataSource;
import fr.ralmezo.monpotager.view.MainActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** Jobs 1 and 2: the first start, later starts, and the drawer. */
public class StartTest extends AppTest {

    /**
     * The expected rows in name order.
     */
    private static final String[] CATALOGUE = {"Carotte", "Chou", "Courgette", "Haricot", "Laitue", "Poireau", "Radis", "Tomate"};

    @Test
    public void firstStartCopiesTheCatalogueAndListsIt() throws Exception {
        start();
        // The first start creates potager.db and lists the full catalogue under the title Légumes.
        assertTrue(new File(activity.getDatabasePath("potager.db").getPath()).exists());
        assertEquals(Arrays.asList(CATALOGUE), rowNames(R.id.vegetable_list));
        assertEquals("Légumes", title());
    }

    @Test
    public void laterStartKeepsStoredRows() throws Exception {
        start();
        // The garden is stored, the activity finished and started again. The stored garden
        // remains, and the catalogue still has 8 rows rather than being copied again.
        garden("Jardin", YEAR, 2, 3);
        activity.finish();

        start();
        assertEquals("Jardin", new PotagerDataSource().getAllPotagers().get(0).getName());
        assertEquals(CATALOGUE.length, rows(R.id.vegetable_list).size());
    }

    @Test
    public void storedDatabaseOfAnOlderVersionIsReplaced() throws Exception {
        // Creates a version 3 potager.db with one garden before the app starts, in the path the
        // app will open.
        File file = new File(RuntimeEnvironment.getApplication().getDatabasePath("potager.db").getPath());
        file.getParentFile().mkdirs();
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(file, null);
        old.execSQL("create table potagers (_id integer primary key autoincrement, name text not null, comment text, year integer not null, x integer not null, y integer not null)");
        ContentValues values = new ContentValues();
        values.put("name", "Ancien");
        values.put("year", 2020);
        values.put("x", 1);
        values.put("y", 1);
        old.insert("potagers", null, values);
        old.setVersion(3);
        old.close();

        start();
        // After start the database is at version 11, the old garden is gone and the catalogue is
        // present.
        assertEquals(11, MainActivity.database.getVersion());
        assertTrue(new PotagerDataSource().getAllPotagers().isEmpty());
        assertEquals(Arrays.asList(CATALOGUE), rowNames(R.id.vegetable_list));
    }

    @Test
    public void drawerEntriesOpenTheirScreens() throws Exception {
        start();
        String[] titles = activity.getResources().getStringArray(R.array.navigation_items);
        int[] lists = {R.id.vegetable_list, R.id.potager_list, R.id.planning_list, R.id.vegetable_list, R.id.help_list};
        // Going from the last entry down to the first means each entry is opened from a different
        // screen. Entries 0 and 3 both show vegetable_list.
        for (int position = 4; position >= 0; position--) {
            openDrawerEntry(position);
            assertEquals(titles[position], title());
            assertNotNull(list(lists[position]));
        }
        assertFalse(rows(R.id.vegetable_list).isEmpty());
    }
}
