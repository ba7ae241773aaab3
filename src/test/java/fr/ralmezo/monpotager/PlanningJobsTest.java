/*
 * Drives the planning list and detail through the drawer and checks what is stored in the
 * planification table. column reads one column, or an SQL expression, for every month row of a
 * group. row rebuilds a list row as the adapter draws it, so texts and status icons can be
 * compared as one string. Each test stores its gardens and plannings after start() and reopens the
 * list through another drawer entry so it is loaded again.
 */
package fr.ralmezo.monpotager;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.database.Cursor;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import fr.ralmezo.monpotager.data.Potager;
import fr.ralmezo.monpotager.view.MainActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 19 to 21: the planning list and detail, its comment, and its dated tags. */
public class PlanningJobsTest extends AppTest {

    /**
     * One value per stored month, ordered by month and read as text. The column is put into the
     * SQL as given, so PlanningRulesTest can pass an expression joining two columns.
     */
    static List<String> column(String column, String group) {
        List<String> values = new ArrayList<>();
        Cursor cursor = MainActivity.database.rawQuery("select " + column + " from planification where planif_group = ? order by month", new String[]{group});
        while (cursor.moveToNext()) {
            values.add(cursor.getString(0));
        }
        cursor.close();
        return values;
    }

    /**
     * Entry 2 is the planning list, which may fill after the drawer entry has opened.
     */
    void openPlanning() throws Exception {
        openDrawerEntry(2);
        waitForRows(R.id.planning_list);
    }

    String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The row as the list draws it: texts and the status icons shown. */
    String row(int position) {
        // A new view is built each time (no view to reuse), so no state is left over from an
        // earlier row.
        View row = list(R.id.planning_list).getAdapter().getView(position, null, list(R.id.planning_list));
        String icons = "";
        int[] ids = {R.id.planning_row_harvest_icon, R.id.planning_row_plant_icon, R.id.planning_row_seed_icon};
        String[] names = {"harvest", "plant", "seed"};
        for (int i = 0; i < ids.length; i++) {
            if (row.findViewById(ids[i]).getVisibility() == View.VISIBLE) {
                // Icons are appended in the order harvest, plant, seed, each as " [name]".
                icons += " [" + names[i] + "]";
            }
        }
        assertNotNull(((ImageView) row.findViewById(R.id.icon)).getDrawable());
        // For example "Tomate" + " " + "Mai" + " - Jardin : 3 / 1" + icons gives "Tomate Mai -
        // Jardin : 3 / 1".
        return ((TextView) row.findViewById(R.id.planning_row_vegetable)).getText() + " "
                + ((TextView) row.findViewById(R.id.planning_row_month)).getText()
                + ((TextView) row.findViewById(R.id.planning_row_potager)).getText() + icons;
    }

    @Test
    public void planningListShowsGroupsOfThisYearOnAndOpensTheirDetail() throws Exception {
        start();
        openDrawerEntry(2);
        // With nothing planned, the empty view shows and the list is hidden.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.planning_list_empty).getVisibility());
        assertEquals(View.GONE, list(R.id.planning_list).getVisibility());

        Potager garden = garden("Jardin", YEAR, 3, 2);
        plan(garden, 1, 3, 1, 5, 3);
        // The next year's garden is listed after this year's, and last year's garden is left out,
        // which gives 2 rows.
        plan(garden("Suivant", YEAR + 1, 2, 2), 2, 1, 1, 3, 2);
        plan(garden("Ancien", YEAR - 1, 2, 2), 3, 1, 1, 4, 1);
        // Opening another entry and then the plannings again reloads the list with the new rows.
        openDrawerEntry(1);
        openPlanning();
        assertEquals("Tomate Mai - Jardin : 3 / 1", row(0));
        assertEquals("Carotte Mars - Suivant : 1 / 1", row(1));
        assertEquals(2, rows(R.id.planning_list).size());
        assertEquals(View.GONE, activity.findViewById(R.id.planning_list_empty).getVisibility());

        tapRow(R.id.planning_list, 0);
        assertEquals("Jardin", text(R.id.planning_potager_name));
        assertEquals("3 / 1", text(R.id.planning_coordinate));
        assertEquals("Tomate", text(R.id.planning_vegetable_name));
        assertNotNull(((ImageView) activity.findViewById(R.id.planning_vegetable_image)).getDrawable());
        // Nothing has been tagged yet, so all three date texts and the comment are blank.
        assertEquals("", text(R.id.planning_seed_text) + text(R.id.planning_plant_text) + text(R.id.planning_harvest_text));
        assertEquals("", text(R.id.planning_comment_text));
        GridView grid = (GridView) activity.findViewById(R.id.planning_potager);
        // The 3 by 2 garden draws as a grid of 3 columns and 6 squares. Only the planned square
        // 3/1 has the green border: its position is (1 - 1) * 3 + (3 - 1) = 2.
        assertEquals(3, grid.getNumColumns());
        assertEquals(6, grid.getAdapter().getCount());
        for (int i = 0; i < 6; i++) {
            View square = grid.getAdapter().getView(i, null, grid);
            int border = shadowOf(square.getBackground()).getCreatedFromResId();
            assertEquals("square " + i, i == 2, border == R.drawable.calendar_border_green);
        }
    }

    @Test
    public void commentIsStoredOnEveryMonthAndShown() throws Exception {
        start();
        // Vegetable 2 from May for three months, so the group has three rows.
        String group = plan(garden("Jardin", YEAR, 2, 2), 1, 1, 2, 5, 3).getGroup();
        openPlanning();
        tapRow(R.id.planning_list, 0);

        assertNotNull(optionsMenu().findItem(R.id.menu_planning_comment));
        assertTrue(selectMenu(R.id.menu_planning_comment));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(dialog).getView()).setText("Tuteurer");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("Tuteurer", text(R.id.planning_comment_text));
        // The comment written once in the detail is stored on each of the three month rows.
        assertEquals(List.of("Tuteurer", "Tuteurer", "Tuteurer"), column("comment", group));

        // Reopening the detail from the reloaded list shows the comment read from the database.
        openDrawerEntry(1);
        openPlanning();
        tapRow(R.id.planning_list, 0);
        assertEquals("Tuteurer", text(R.id.planning_comment_text));
    }

    @Test
    public void datedTagsAreStoredShownAndIconed() throws Exception {
        start();
        String group = plan(garden("Jardin", YEAR, 2, 2), 1, 1, 1, 4, 2).getGroup();
        openPlanning();
        int[] items = {R.id.menu_planning_tag_seed, R.id.menu_planning_tag_plant, R.id.menu_planning_tag_harvest};
        int[] texts = {R.id.planning_seed_text, R.id.planning_plant_text, R.id.planning_harvest_text};
        String[] columns = {"seed_timestamp", "plant_timestamp", "harvest_timestamp"};
        String[] icons = {"seed", "plant", "harvest"};
        // Expected French short dates, one for each tag.
        String[] shown = {"15 mars " + YEAR, "2 avr. " + YEAR, "30 juil. " + YEAR};
        // Pairs of day and zero-based month, as both DatePickerDialog.updateDate and Calendar take
        // them: {30, 6} is 30 July.
        int[][] days = {{15, 2}, {2, 3}, {30, 6}};
        for (int i = 0; i < 3; i++) {
            tapRow(R.id.planning_list, 0);
            assertNotNull(optionsMenu().findItem(items[i]));
            assertTrue(selectMenu(items[i]));
            DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
            picker.updateDate(YEAR, days[i][1], days[i][0]);
            picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            idle();
            assertEquals(shown[i], text(texts[i]));
            // clear() resets the time fields, so the expected value is local midnight of the
            // picked day, in milliseconds, stored on both month rows.
            Calendar day = Calendar.getInstance();
            day.clear();
            day.set(YEAR, days[i][1], days[i][0]);
            String stored = Long.toString(day.getTimeInMillis());
            assertEquals(List.of(stored, stored), column(columns[i], group));

            openDrawerEntry(1);
            openPlanning();
            // Only the latest tag's icon is expected: after seed and plant are both tagged, the
            // row shows [plant] alone.
            assertEquals("Tomate Avril - Jardin : 1 / 1 [" + icons[i] + "]", row(0));
        }
        // All three dates stay in the detail once they are set.
        tapRow(R.id.planning_list, 0);
        for (int i = 0; i < 3; i++) {
            assertEquals(shown[i], text(texts[i]));
        }
    }
}
