/*
 * Robolectric tests that drive the garden screens as a user would, through the AppTest helpers and
 * the private ones below. newGarden goes from the drawer to the filled form, month switches the
 * pager and returns the page's grid, and plan fills and confirms the square dialog. plannings
 * reads the planification table directly and turns each row into a short string, which the
 * assertions compare with the expected lists. Every test calls start first, and several depend on
 * today's month through NOW.
 */
package fr.ralmezo.monpotager;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.ColorDrawable;
import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Adapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.Spinner;
import android.widget.TextView;

import com.itextpdf.text.pdf.PdfReader;
import com.itextpdf.text.pdf.parser.PdfTextExtractor;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPopupMenu;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.Callable;

import fr.ralmezo.monpotager.data.Potager;
import fr.ralmezo.monpotager.data.dao.PotagerDataSource;
import fr.ralmezo.monpotager.view.MainActivity;
import fr.ralmezo.monpotager.view.potager.PotagerDetailFragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 12 to 18: gardens, their month grids, plannings on squares, and the garden PDF. */
public class GardenJobsTest extends AppTest {

    /**
     * Calendar months are 0-based, so this is 1 to 12; in August NOW is 8, matching the month
     * numbers stored in the plannings.
     */
    private static final int NOW = Calendar.getInstance().get(Calendar.MONTH) + 1;

    private Spinner spinner(int id) {
        return (Spinner) activity.findViewById(id);
    }

    /** The gardens screen's add menu, the form filled in, then its new button. */
    private void newGarden(String name, int x, int y) {
        // Drawer entry 1 opens the gardens list, which the tests read through potager_list.
        openDrawerEntry(1);
        selectMenu(R.id.menu_potager_add);
        ((EditText) activity.findViewById(R.id.potager_form_name)).setText(name);
        // The size spinners list 1 upwards, so size n sits at position n - 1; a size of 3 selects
        // position 2.
        spinner(R.id.potager_form_x_spinner).setSelection(x - 1);
        spinner(R.id.potager_form_y_spinner).setSelection(y - 1);
        activity.findViewById(R.id.potager_form_new).performClick();
        // Runs the main looper so the fragment change started by the click has taken place before
        // the caller looks for views.
        idle();
    }

    /** Whether the action bar offers the item. */
    private boolean menuHas(int id) {
        // optionsMenu builds a new menu on each call, so the answer reflects the fragments shown
        // at that moment.
        return optionsMenu().findItem(id) != null;
    }

    private ViewPager pager() {
        return (ViewPager) activity.findViewById(R.id.pager);
    }

    /** Shows the tab of a month (1 to 12) of the garden shown and returns its grid. */
    private GridView month(int month) {
        // Pager positions are 0-based, so month 1 (January) is position 0.
        pager().setCurrentItem(month - 1);
        idle();
        // The detail fragment carries the tag "mainFragment", and its month pages are child
        // fragments tagged "android:switcher:<pager id>:<position>", which is how the support
        // FragmentPagerAdapter names them. The page's root view is the grid, and a page is found
        // only once setCurrentItem and idle have created it.
        Fragment detail = activity.getSupportFragmentManager().findFragmentByTag("mainFragment");
        return (GridView) detail.getChildFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.pager + ":" + (month - 1)).getView();
    }

    private void tap(GridView grid, int square) {
        // The square index is passed as both the position and the id. getChildAt assumes every
        // square is laid out as a child, which holds for the small grids used here.
        grid.performItemClick(grid.getChildAt(square), square, square);
        idle();
    }

    private String label(GridView grid, int square) {
        return ((TextView) grid.getChildAt(square).findViewById(R.id.potager_square_label)).getText().toString();
    }

    private int border(GridView grid, int square) {
        // The drawable's source resource id, compared with calendar_border and its coloured
        // variants to read a square's tag state.
        return shadowOf(grid.getChildAt(square).getBackground()).getCreatedFromResId();
    }

    /** Taps an empty square and picks a vegetable in the dialog; returns the dialog. */
    private AlertDialog planDialog(GridView grid, int square, String vegetable) {
        tap(grid, square);
        // Tapping an empty square opens the planning dialog, which is then the latest alert
        // dialog.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        Spinner vegetables = (Spinner) dialog.findViewById(R.id.potager_planif_vegetable);
        // The loop does not stop at a match, so with duplicate names the last one is selected; an
        // unknown name leaves the selection unchanged.
        for (int i = 0; i < vegetables.getCount(); i++) {
            if (vegetables.getItemAtPosition(i).toString().equals(vegetable)) {
                vegetables.setSelection(i);
            }
        }
        idle();
        return dialog;
    }

    private void duration(AlertDialog dialog, int months) {
        ((Spinner) dialog.findViewById(R.id.potager_planif_duration)).setSelection(months - 1);
        idle();
    }

    private void plan(GridView grid, int square, String vegetable, int months) {
        AlertDialog dialog = planDialog(grid, square, vegetable);
        duration(dialog, months);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
    }

    /** The stored plannings as "month xy seed/plant/harvest group" rows, groups numbered as they come. */
    private List<String> plannings() {
        List<String> rows = new ArrayList<>();
        List<String> groups = new ArrayList<>();
        // Ordering by garden, month and _id makes the group numbering repeatable: each distinct
        // planif_group value gets the index of its first appearance, so the stored group values
        // never reach the assertions.
        Cursor c = MainActivity.database.rawQuery("select month, x, y, tag_seed, tag_plant, tag_harvest, planif_group"
                + " from planification order by potager_id, month, _id", null);
        while (c.moveToNext()) {
            if (!groups.contains(c.getString(6))) {
                groups.add(c.getString(6));
            }
            // Coordinates are 1-based and joined with no separator. Square i of a grid with c
            // columns gives x = i % c + 1 and y = i / c + 1, so square 3 of a 2 by 2 garden gives
            // "22". The three tag digits are seed, plant and harvest, so an untagged one-month
            // Chou on square 0 in March reads "3 11 000 0".
            rows.add(c.getInt(0) + " " + c.getInt(1) + c.getInt(2) + " " + c.getInt(3) + c.getInt(4) + c.getInt(5)
                    + " " + groups.indexOf(c.getString(6)));
        }
        c.close();
        return rows;
    }

    private PopupMenu popup(GridView grid, int square) {
        tap(grid, square);
        // Tapping a planned square opens the popup menu instead of the dialog.
        return ShadowPopupMenu.getLatestPopupMenu();
    }

    private void choose(PopupMenu popup, int item) {
        // Calls the popup's listener directly with the item found by id, which is what a click on
        // that item would reach.
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(item));
        idle();
    }

    @Test
    public void newGardenIsStoredListedAndOpened() throws Exception {
        start();
        openDrawerEntry(1);
        assertTrue(menuHas(R.id.menu_potager_add));
        selectMenu(R.id.menu_potager_add);
        assertEquals("Nouveau potager", title());
        Spinner years = spinner(R.id.potager_form_year_spinner);
        // The year spinner runs from YEAR - 2 to YEAR + 5 (eight entries) and starts on the
        // current year.
        assertEquals(8, years.getCount());
        assertEquals(Integer.toString(YEAR - 2), years.getItemAtPosition(0));
        assertEquals(Integer.toString(YEAR + 5), years.getItemAtPosition(7));
        assertEquals(Integer.toString(YEAR), years.getSelectedItem());
        assertEquals(9, spinner(R.id.potager_form_x_spinner).getCount());
        assertEquals("9", spinner(R.id.potager_form_y_spinner).getItemAtPosition(8));
        assertEquals(View.GONE, activity.findViewById(R.id.potager_form_update).getVisibility());

        ((EditText) activity.findViewById(R.id.potager_form_name)).setText("Jardin");
        // Position 3 is YEAR - 2 + 3, which gives the YEAR + 1 asserted below; positions 2 and 1
        // of the size spinners give 3 by 2.
        years.setSelection(3);
        spinner(R.id.potager_form_x_spinner).setSelection(2);
        spinner(R.id.potager_form_y_spinner).setSelection(1);
        activity.findViewById(R.id.potager_form_new).performClick();
        idle();

        Potager stored = new PotagerDataSource().getAllPotagers().get(0);
        assertEquals(Arrays.asList("Jardin", YEAR + 1, 3, 2),
                Arrays.<Object>asList(stored.getName(), stored.getYear(), stored.getX(), stored.getY()));
        // Saving a new garden opens its detail screen straight away, with the garden's name as the
        // title.
        assertTrue(activity.getSupportFragmentManager().findFragmentByTag("mainFragment") instanceof PotagerDetailFragment);
        assertEquals("Jardin", title());

        // Stored directly, a past-year garden and a current-year one join Jardin, which was stored
        // first but is listed last.
        garden("Ancien", YEAR - 1, 1, 1);
        garden("Courant", YEAR, 1, 1);
        openDrawerEntry(1);
        waitFor(() -> rows(R.id.potager_list).size() == 3);
        assertEquals("Jardin", ((Potager) rows(R.id.potager_list).get(2)).getName());
        Adapter adapter = list(R.id.potager_list).getAdapter();
        // The row view built for position 0 is passed back as convertView for position 1, so the
        // assertion checks that a recycled row does not keep a grey text colour.
        View reused = adapter.getView(1, adapter.getView(0, null, list(R.id.potager_list)), list(R.id.potager_list));
        assertNotEquals(Color.GRAY, ((TextView) reused.findViewById(R.id.potager_list_name)).getCurrentTextColor());
    }

    @Test
    public void editStoresNameAndYearAndKeepsTheSize() throws Exception {
        start();
        newGarden("Jardin", 3, 2);
        assertTrue(menuHas(R.id.menu_potager_edit));
        selectMenu(R.id.menu_potager_edit);
        assertEquals("Jardin", ((EditText) activity.findViewById(R.id.potager_form_name)).getText().toString());
        assertEquals("3", spinner(R.id.potager_form_x_spinner).getSelectedItem());
        assertEquals("2", spinner(R.id.potager_form_y_spinner).getSelectedItem());
        // The size spinners are disabled when editing, so the size cannot change once the garden
        // exists.
        assertFalse(spinner(R.id.potager_form_x_spinner).isEnabled());
        assertFalse(spinner(R.id.potager_form_y_spinner).isEnabled());
        assertEquals(View.GONE, activity.findViewById(R.id.potager_form_new).getVisibility());

        ((EditText) activity.findViewById(R.id.potager_form_name)).setText("Verger");
        // Position 5 is YEAR + 3.
        spinner(R.id.potager_form_year_spinner).setSelection(5);
        activity.findViewById(R.id.potager_form_update).performClick();
        idle();

        List<Potager> stored = new PotagerDataSource().getAllPotagers();
        // Update rewrites the same garden instead of adding a second one.
        assertEquals(1, stored.size());
        assertEquals(Arrays.asList("Verger", YEAR + 3, 3, 2), Arrays.<Object>asList(stored.get(0).getName(),
                stored.get(0).getYear(), stored.get(0).getX(), stored.get(0).getY()));
        assertEquals("Verger", title());
    }

    @Test
    public void deleteAfterConfirmTakesTheGardenAndItsPlannings() throws Exception {
        start();
        newGarden("Jardin", 2, 1);
        // In a 2 by 1 garden square 0 is "11" and square 1 is "21"; each garden gets one planning.
        plan(month(NOW), 0, "Radis", 1);
        newGarden("Verger", 2, 1);
        plan(month(NOW), 1, "Laitue", 1);
        openDrawerEntry(1);
        waitForRows(R.id.potager_list);
        tapRow(R.id.potager_list, 0);
        assertEquals("Jardin", title());
        assertTrue(menuHas(R.id.menu_potager_remove));

        selectMenu(R.id.menu_potager_remove);
        // The negative button cancels, so both gardens and both plannings are still stored.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
        assertEquals(2, new PotagerDataSource().getAllPotagers().size());
        assertEquals(2, plannings().size());

        selectMenu(R.id.menu_potager_remove);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitForRows(R.id.potager_list);
        assertEquals(1, rows(R.id.potager_list).size());
        assertEquals("Verger", ((Potager) rows(R.id.potager_list).get(0)).getName());
        assertEquals(1, new PotagerDataSource().getAllPotagers().size());
        // Only Verger's planning on square 1 is left, and its group becomes index 0 since it is
        // the only one.
        assertEquals(Arrays.asList(NOW + " 21 000 0"), plannings());
    }

    @Test
    public void monthTabsShowTheGridOfSquares() throws Exception {
        start();
        newGarden("Jardin", 4, 3);
        // The pager opens on the current month's tab.
        assertEquals(NOW - 1, pager().getCurrentItem());
        assertEquals(12, pager().getAdapter().getCount());
        String[] months = activity.getResources().getStringArray(R.array.calendar_months);
        for (int i = 0; i < 12; i++) {
            assertEquals(months[i], pager().getAdapter().getPageTitle(i));
        }

        GridView grid = month(NOW);
        // A 4 by 3 garden gives 12 squares in 4 columns.
        assertEquals(12, grid.getChildCount());
        assertEquals(4, grid.getNumColumns());
        plan(grid, 6, "Radis", 1);
        assertEquals("Radis", label(grid, 6));
        assertNotNull(((ImageView) grid.getChildAt(6).findViewById(R.id.potager_square_image)).getDrawable());
        // An untagged planning shows the plain border; an empty square has neither a label nor an
        // image.
        assertEquals(R.drawable.calendar_border, border(grid, 6));
        assertEquals("", label(grid, 5));
        assertNull(((ImageView) grid.getChildAt(5).findViewById(R.id.potager_square_image)).getDrawable());
    }

    @Test
    public void planningASquareColoursTheVegetablesAndChecksTheMonthsAhead() throws Exception {
        start();
        newGarden("Jardin", 3, 2);
        plan(month(5), 1, "Haricot", 1);
        GridView march = month(3);
        plan(march, 0, "Chou", 1);

        AlertDialog dialog = planDialog(march, 1, "Tomate");
        Spinner vegetables = (Spinner) dialog.findViewById(R.id.potager_planif_vegetable);
        Adapter rows = vegetables.getAdapter();
        int[] colours = new int[rows.getCount()];
        for (int i = 0; i < colours.length; i++) {
            colours[i] = ((ColorDrawable) rows.getView(i, null, vegetables).getBackground()).getColor();
        }
        // Carotte, Chou, Courgette, Haricot, Laitue, Poireau, Radis, Tomate next to a Chou in March.
        int green = activity.getResources().getColor(R.color.lightGreen);
        int white = activity.getResources().getColor(android.R.color.white);
        assertEquals(Arrays.toString(new int[]{green, green, white, white,
                activity.getResources().getColor(R.color.lightBlue), green, green,
                activity.getResources().getColor(R.color.lightOrange)}), Arrays.toString(colours));

        TextView warning = (TextView) dialog.findViewById(R.id.potager_planif_duration_error);
        // Tomate's preset 6 months from March reach August, which includes May, where Haricot
        // already sits on square 1; the warning names that month and the positive button stays
        // disabled.
        assertEquals("6", ((Spinner) dialog.findViewById(R.id.potager_planif_duration)).getSelectedItem().toString());
        assertEquals(View.VISIBLE, warning.getVisibility());
        assertEquals("Cette case est déjà occupée en Mai.", warning.getText().toString());
        assertFalse(dialog.getButton(AlertDialog.BUTTON_POSITIVE).isEnabled());
        // Two months cover only March and April, so the conflict goes away.
        duration(dialog, 2);
        assertEquals(View.GONE, warning.getVisibility());
        assertTrue(dialog.getButton(AlertDialog.BUTTON_POSITIVE).isEnabled());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();

        // Chou is group 0 on square 11 in March, Tomate fills March and April on square 21 as
        // group 1, and Haricot is group 2 because its May row comes after them in the month order,
        // although it was stored first.
        assertEquals(Arrays.asList("3 11 000 0", "3 21 000 1", "4 21 000 1", "5 21 000 2"), plannings());
        assertEquals("Tomate", label(march, 1));
        assertEquals("Tomate", label(month(4), 1));
        assertEquals("Haricot", label(month(5), 1));
    }

    @Test
    public void chosenVegetableSetsItsDurationUpToDecember() throws Exception {
        start();
        newGarden("Jardin", 1, 1);
        AlertDialog dialog = planDialog(month(8), 0, "Carotte");
        Spinner duration = (Spinner) dialog.findViewById(R.id.potager_planif_duration);
        // In August the spinner offers August to December, five entries, and Carotte's preset is 4
        // months.
        assertEquals(5, duration.getCount());
        assertEquals("4", duration.getSelectedItem().toString());
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();

        dialog = planDialog(month(10), 0, "Tomate");
        duration = (Spinner) dialog.findViewById(R.id.potager_planif_duration);
        // In October only three months remain, so Tomate's preset of 6 seen above is cut to 3.
        assertEquals(3, duration.getCount());
        assertEquals("3", duration.getSelectedItem().toString());
    }

    @Test
    public void monthPagesShownAgainOrRestoredStillPlanAndRefresh() throws Exception {
        start();
        newGarden("Jardin", 2, 1);
        month(6);
        // Going to the edit form and back shows the month pages again; planning must still work on
        // those pages.
        selectMenu(R.id.menu_potager_edit);
        activity.onBackPressed();
        idle();
        plan(month(6), 0, "Radis", 1);
        assertEquals("Radis", label(month(6), 0));

        // Recreating rebuilds the activity with its fragments restored, so activity must point at
        // the new instance before the helpers look up views.
        controller.recreate();
        activity = controller.get();
        idle();
        plan(month(6), 1, "Laitue", 1);
        assertEquals("Laitue", label(month(6), 1));
    }

    @Test
    public void squarePopupTagsAndRemovesTheWholePlanning() throws Exception {
        start();
        newGarden("Jardin", 2, 2);
        GridView june = month(6);
        // A two-month Courgette on square 3 fills June and July as one group.
        plan(june, 3, "Courgette", 2);
        plan(june, 0, "Laitue", 1);

        PopupMenu popup = popup(june, 3);
        assertEquals(Arrays.asList(R.id.menu_potager_planif_tag_seed, R.id.menu_potager_planif_tag_plant,
                        R.id.menu_potager_planif_tag_harvest, R.id.menu_potager_planif_remove),
                Arrays.asList(popup.getMenu().getItem(0).getItemId(), popup.getMenu().getItem(1).getItemId(),
                        popup.getMenu().getItem(2).getItemId(), popup.getMenu().getItem(3).getItemId()));
        choose(popup, R.id.menu_potager_planif_tag_seed);
        // Tagging from June sets the seed flag on both months of the planning, and the Laitue row
        // keeps 000.
        assertEquals(Arrays.asList("6 22 100 0", "6 11 000 1", "7 22 100 0"), plannings());
        assertEquals(R.drawable.calendar_border_green, border(june, 3));
        choose(popup(june, 3), R.id.menu_potager_planif_tag_plant);
        assertEquals(R.drawable.calendar_border_blue, border(june, 3));
        choose(popup(june, 3), R.id.menu_potager_planif_tag_harvest);
        // The flags add up to 111, and the border then shows red in both months.
        assertEquals(Arrays.asList("6 22 111 0", "6 11 000 1", "7 22 111 0"), plannings());
        assertEquals(R.drawable.calendar_border_red, border(june, 3));
        assertEquals(R.drawable.calendar_border_red, border(month(7), 3));

        // Removing from the July square deletes the June row too, so the whole group goes; the
        // Laitue group is then numbered 0.
        choose(popup(month(7), 3), R.id.menu_potager_planif_remove);
        assertEquals(Arrays.asList("6 11 000 0"), plannings());
        assertEquals("", label(month(7), 3));
        assertEquals("", label(month(6), 3));
        assertEquals(R.drawable.calendar_border, border(month(6), 3));
    }

    @Test
    public void pdfHoldsTheTwelveMonthsAndIsOffered() throws Exception {
        start();
        // A target of API 24 or more refuses a world-readable file.
        activity.getApplicationInfo().targetSdkVersion = 24;
        newGarden("Jardin", 2, 2);
        plan(month(NOW), 2, "Poireau", 1);
        assertTrue(menuHas(R.id.menu_potager_share_pdf));
        selectMenu(R.id.menu_potager_share_pdf);
        // The PDF is built off the main thread, so the test waits until the activity has started
        // the chooser.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return shadowOf(activity).peekNextStartedActivity() != null;
            }
        });

        // The file is written to the app's files folder and named after the garden and its year.
        File pdf = new File(activity.getFilesDir(), "Jardin-" + YEAR + ".pdf");
        // ISO-8859-1 maps each byte to one character, so the first four characters are the file's
        // header bytes.
        assertEquals("%PDF", new String(Files.readAllBytes(pdf.toPath()), "ISO-8859-1").substring(0, 4));
        PdfReader reader = new PdfReader(pdf.getPath());
        StringBuilder text = new StringBuilder();
        // PdfReader numbers pages from 1.
        for (int page = 1; page <= reader.getNumberOfPages(); page++) {
            text.append(PdfTextExtractor.getTextFromPage(reader, page));
        }
        for (String month : activity.getResources().getStringArray(R.array.calendar_months)) {
            assertTrue(month, text.toString().contains(month));
        }
        assertTrue(text.toString().contains("Poireau"));

        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent view = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        // The bytes a viewer reads through the granted URI must equal the file on disk.
        assertTrue(Arrays.equals(Files.readAllBytes(pdf.toPath()), readGranted(activity, view)));
        assertEquals("application/pdf", view.getType());
    }

    /** The file that a viewer reads through the intent's content URI and read grant. */
    static byte[] readGranted(Activity activity, Intent view) throws Exception {
        assertEquals("content", view.getData().getScheme());
        // Without this flag a viewer app could not open the content URI.
        assertTrue((view.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        try (InputStream in = activity.getContentResolver().openInputStream(view.getData())) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            // read returns -1 at end of stream, which ends the loop; since the buffer is never
            // empty, a 0 count cannot come before the end.
            for (int n; (n = in.read(buffer)) > 0; ) {
                bytes.write(buffer, 0, n);
            }
            return bytes.toByteArray();
        }
    }
}
