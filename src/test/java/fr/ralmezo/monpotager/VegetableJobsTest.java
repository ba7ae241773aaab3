/*
 * Drives the vegetable screens from MainActivity: search, the detail tabs, favourites, the add,
 * edit and duplicate form, deletion, pictures, the PDF and the season list. The helpers read views
 * by id, find a tab's page fragment in the ViewPager, and wait for the list to reach an expected
 * content, since several actions update it later. Stored state is checked through
 * VegetableDataSource or raw queries on MainActivity.database. The tests that restart the app call
 * start() twice, with finish() between.
 */
package fr.ralmezo.monpotager;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.Menu;
import android.view.View;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.SearchView;
import android.widget.Spinner;
import android.widget.TextView;

import com.itextpdf.text.pdf.PdfReader;
import com.itextpdf.text.pdf.parser.PdfTextExtractor;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import fr.ralmezo.monpotager.data.Vegetable;
import fr.ralmezo.monpotager.data.dao.VegetableDataSource;
import fr.ralmezo.monpotager.view.MainActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 3 to 11 and 22: the vegetable screens, driven from MainActivity. */
public class VegetableJobsTest extends AppTest {

    /**
     * Catalogue names in French alphabetical order, as the list shows them.
     */
    private static final String[] CATALOGUE = {"Carotte", "Chou", "Courgette", "Haricot", "Laitue", "Poireau", "Radis", "Tomate"};

    /** Lets the platform's own MediaStore.Images.Media.getBitmap read the content resolver. */
    @Implements(MediaStore.Images.Media.class)
    public static class PlatformMedia {
    }

    /** Waits for the list to show these names, with the extra ones in name order. */
    private void waitForNames(String[] names, String... extra) throws Exception {
        // The whole list must equal the sorted union, so a leftover extra row also fails the wait.
        final List<String> expected = new ArrayList<>(Arrays.asList(names));
        expected.addAll(Arrays.asList(extra));
        Collections.sort(expected);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // The list view may not exist yet while the screen changes.
                return list(R.id.vegetable_list) != null && rowNames(R.id.vegetable_list).equals(expected);
            }
        });
    }

    /**
     * Taps the row with this exact name. The name must be listed, since indexOf gives -1
     * otherwise.
     */
    private void open(String name) {
        tapRow(R.id.vegetable_list, rowNames(R.id.vegetable_list).indexOf(name));
    }

    /** A tab of the shown vegetable detail, selected as the user swipes to it. */
    private View tab(int position) {
        // The detail is added under the tag "mainFragment". Its pages use the FragmentPagerAdapter
        // tag form "android:switcher:<pager id>:<position>".
        Fragment detail = activity.getSupportFragmentManager().findFragmentByTag("mainFragment");
        ((ViewPager) detail.getView().findViewById(R.id.pager)).setCurrentItem(position, false);
        // Idling lets the pager create the page fragment before it is looked up.
        idle();
        return detail.getChildFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":" + position).getView();
    }

    /** A row of the list, built as the list shows it. */
    private View rowView(int position) {
        return list(R.id.vegetable_list).getAdapter().getView(position, null, list(R.id.vegetable_list));
    }

    private List<String> texts(View root, int... ids) {
        List<String> texts = new ArrayList<>();
        for (int id : ids) {
            texts.add(((TextView) root.findViewById(id)).getText().toString());
        }
        return texts;
    }

    private String text(int id) {
        // Looks in the whole window, so it also finds views of dialogs or forms set as content.
        return texts(activity.getWindow().getDecorView(), id).get(0);
    }

    private int visibility(View root, int id) {
        return root.findViewById(id).getVisibility();
    }

    private int resId(View root, int id) {
        // The resource id the image was inflated from, as recorded by Robolectric.
        return shadowOf(((ImageView) root.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    private Bitmap bitmap(View root, int id) {
        return ((BitmapDrawable) ((ImageView) root.findViewById(id)).getDrawable()).getBitmap();
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    private CheckBox box(int id) {
        return (CheckBox) activity.findViewById(id);
    }

    private void type(int id, String value) {
        ((TextView) activity.findViewById(id)).setText(value);
    }

    private Vegetable stored(String name) {
        List<Vegetable> found = new VegetableDataSource().getAllVegetablesWithNameFilter(name);
        // Null when no stored vegetable matches the filter.
        return found.isEmpty() ? null : found.get(0);
    }

    /** A user vegetable stored by an earlier session, the app started again and its detail opened. */
    private Vegetable startWithUserVegetable() throws Exception {
        // The vegetable is stored directly, then the app is restarted so the list and the detail
        // are read from the database.
        start();
        Vegetable v = new Vegetable();
        v.setName("Navet");
        v.setFamily("Brassicacées");
        v.setExposure(2);
        v.setDuration(3);
        v.setSeedPeriods(Arrays.asList(3, 4));
        v.setHarvestPeriods(Arrays.asList(6));
        new VegetableDataSource().addVegetable(v);
        activity.finish();
        start();
        open("Navet");
        return v;
    }

    private int color(GridView calendar, int month, int period) {
        // Months are 1-based and grid positions 0-based, so month 5 is position 4. A view with no
        // background counts as colour 0.
        ColorDrawable background = (ColorDrawable) calendar.getAdapter().getView(month - 1, null, calendar).findViewById(period).getBackground();
        return background == null ? 0 : background.getColor();
    }

    /** Near the left and right edges green: the middle of the picture, not the whole picture squeezed. */
    private void assertOnlyGreen(Bitmap bitmap) {
        // Samples at 10% and 90% of the width, halfway down. A squeezed 600 by 200 picture would
        // show red on the left and blue on the right.
        for (int x : new int[]{bitmap.getWidth() / 10, bitmap.getWidth() * 9 / 10}) {
            int pixel = bitmap.getPixel(x, bitmap.getHeight() / 2);
            assertTrue(Integer.toHexString(pixel), Color.green(pixel) > 200 && Color.red(pixel) < 50 && Color.blue(pixel) < 50);
        }
    }

    @Test
    public void searchNarrowsTheListAndEmptyShowsAll() throws Exception {
        start();
        SearchView search = (SearchView) optionsMenu().findItem(R.id.grid_default_search).getActionView();
        // "ou" matches only Chou and Courgette. Clearing the query brings back all eight.
        search.setQuery("ou", false);
        waitForNames(new String[]{"Chou", "Courgette"});
        search.setQuery("", false);
        waitForNames(CATALOGUE);
    }

    @Test
    public void detailTabsShowTheFrenchColumns() throws Exception {
        start();
        open("Tomate");
        assertEquals("Tomate", title());
        View detail = tab(0);
        assertEquals(Arrays.asList("Tomate", "Solanacées", "60 cm", "150 cm", "6 mois", "Soleil"), texts(detail, R.id.vegetable_detail_name,
                R.id.vegetable_detail_family, R.id.vegetable_detail_width, R.id.vegetable_detail_height, R.id.vegDuration, R.id.vegetable_detail_exposure));
        assertTrue(texts(detail, R.id.vegetable_detail_description).get(0).startsWith("Plante du soleil"));
        assertEquals(R.drawable.ic_exposure_1, resId(detail, R.id.vegetable_detail_exposure_icon));

        View culture = tab(1);
        assertEquals(Arrays.asList("Carotte, Laitue, Poireau", "Chou"), texts(culture, R.id.vegetable_detail_good_companion, R.id.vegetable_detail_bad_companion));
        assertEquals(Arrays.asList(View.VISIBLE, View.GONE, View.VISIBLE), Arrays.asList(visibility(culture, R.id.vegetable_detail_water_view),
                visibility(culture, R.id.vegetable_detail_corner_view), visibility(culture, R.id.vegetable_detail_tutor_view)));

        // Seeds tab: month 2 is blue in the first period. Month 5 has nothing in the first period
        // and orange in the second.
        GridView seeds = (GridView) tab(2).findViewById(R.id.calendar_grid);
        assertEquals(activity.getResources().getColor(R.color.calendar_blue), color(seeds, 2, R.id.calendar_period_1));
        assertEquals(0, color(seeds, 5, R.id.calendar_period_1));
        assertEquals(activity.getResources().getColor(R.color.calendar_orange), color(seeds, 5, R.id.calendar_period_2));
        assertEquals(0, color(seeds, 7, R.id.calendar_period_2));
        // A view drawn for month 2 and reused for month 5 must have its blue cleared to a colour
        // of 0, not keep it.
        View reused = seeds.getAdapter().getView(5, seeds.getAdapter().getView(2, null, seeds), seeds);
        assertEquals(0, ((ColorDrawable) reused.findViewById(R.id.calendar_period_1).getBackground()).getColor());
        // Harvest tab: red in month 7 only, not in month 6.
        GridView harvest = (GridView) tab(3).findViewById(R.id.calendar_grid);
        assertEquals(activity.getResources().getColor(R.color.calendar_red), color(harvest, 7, R.id.calendar_period_1));
        assertEquals(0, color(harvest, 6, R.id.calendar_period_1));
        assertTrue(texts(tab(4), R.id.vegetable_detail_tip).get(0).startsWith("Supprimer les gourmands"));
    }

    @Test
    @Config(qualifiers = "en")
    public void detailShowsTheEnglishColumnsUnderAnEnglishLocale() throws Exception {
        start();
        // Under English the same catalogue is listed by the English names in their own
        // alphabetical order.
        assertEquals(Arrays.asList("Bean", "Cabbage", "Carrot", "Courgette", "Leek", "Lettuce", "Radish", "Tomato"), rowNames(R.id.vegetable_list));
        open("Tomato");
        assertEquals("Tomato", texts(tab(0), R.id.vegetable_detail_name).get(0));
        assertTrue(texts(tab(0), R.id.vegetable_detail_description).get(0).startsWith("Sun-loving plant"));
        assertEquals(Arrays.asList("Carrot, Leek, Lettuce", "Cabbage"), texts(tab(1), R.id.vegetable_detail_good_companion, R.id.vegetable_detail_bad_companion));
    }

    @Test
    public void favouriteIsMarkedAndUnmarkedFromTheDetailMenu() throws Exception {
        start();
        open("Carotte");
        // Before marking, only the "mark" item is in the menu. After marking, it is swapped for
        // the "unmark" item.
        assertNull(optionsMenu().findItem(R.id.menu_vegetable_favorite_off));
        selectMenu(R.id.menu_vegetable_favorite);
        assertEquals(View.VISIBLE, visibility(tab(0), R.id.vegetable_detail_favorite));
        assertNull(optionsMenu().findItem(R.id.menu_vegetable_favorite));
        assertTrue(stored("Carotte").isFavorite());

        activity.onBackPressed();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // The wait ends when the list is back with 8 rows and Carotte, row 0, shows the
                // favourite icon.
                return list(R.id.vegetable_list) != null && rows(R.id.vegetable_list).size() == 8
                        && visibility(rowView(0), R.id.veg_favorite_icon) == View.VISIBLE;
            }
        });
        assertEquals(View.GONE, visibility(rowView(1), R.id.veg_favorite_icon));

        open("Carotte");
        selectMenu(R.id.menu_vegetable_favorite_off);
        assertEquals(View.GONE, visibility(tab(0), R.id.vegetable_detail_favorite));
        assertNotNull(optionsMenu().findItem(R.id.menu_vegetable_favorite));
        assertFalse(stored("Carotte").isFavorite());
    }

    @Test
    public void newVegetableIsStoredListedAndOpened() throws Exception {
        start();
        selectMenu(R.id.menu_vegetable_add);
        assertEquals("Nouveau légume", title());
        assertEquals(View.GONE, activity.findViewById(R.id.vegetable_form_update).getVisibility());
        type(R.id.new_vegetable_name, "Navet");
        // A width of "large" is not a number and is stored as 0, while "20" is stored as 20.
        type(R.id.new_vegetable_width, "large");
        type(R.id.new_vegetable_height, "20");
        box(R.id.new_vegetable_seed_march).setChecked(true);
        box(R.id.new_vegetable_plant_mai).setChecked(true);
        box(R.id.new_vegetable_harvest_june).setChecked(true);
        click(R.id.vegetable_form_new);

        assertEquals("Navet", title());
        assertEquals("Navet", texts(tab(0), R.id.vegetable_detail_name).get(0));
        Vegetable navet = stored("Navet");
        assertTrue(navet.isUser());
        assertEquals(Arrays.asList(0, 20), Arrays.asList(navet.getWidth(), navet.getHeight()));
        // Checked months are stored as 1-based numbers: March 3, May 5, June 6.
        assertEquals(Arrays.asList(Arrays.asList(3), Arrays.asList(5), Arrays.asList(6)),
                Arrays.asList(navet.getSeedPeriods(), navet.getPlantPeriods(), navet.getHarvestPeriods()));
        openDrawerEntry(0);
        waitForNames(CATALOGUE, "Navet");
    }

    @Test
    public void userVegetableIsEditedThroughTheFilledForm() throws Exception {
        Vegetable navet = startWithUserVegetable();
        selectMenu(R.id.menu_vegetable_edit);
        assertEquals(View.GONE, activity.findViewById(R.id.vegetable_form_new).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.vegetable_form_copy).getVisibility());
        assertEquals("Navet", text(R.id.new_vegetable_name));
        assertTrue(box(R.id.new_vegetable_seed_march).isChecked() && box(R.id.new_vegetable_seed_april).isChecked());
        assertTrue(box(R.id.new_vegetable_harvest_june).isChecked() && !box(R.id.new_vegetable_seed_mai).isChecked());
        // Exposure 2 selects spinner position 1, and duration 3 selects the item "3".
        assertEquals(1, ((Spinner) activity.findViewById(R.id.new_vegetable_exposure)).getSelectedItemPosition());
        assertEquals("3", ((Spinner) activity.findViewById(R.id.new_vegetable_duration)).getSelectedItem());
        assertEquals("Brassicacées", ((Spinner) activity.findViewById(R.id.new_vegetable_family)).getSelectedItem());

        type(R.id.new_vegetable_name, "Navet long");
        box(R.id.new_vegetable_plant_mai).setChecked(true);
        click(R.id.vegetable_form_update);
        Vegetable updated = stored("Navet long");
        // The edit keeps the id, adds May to the planting months and leaves the exposure and the
        // duration as they were.
        assertEquals(navet.getId(), updated.getId());
        assertEquals(Arrays.asList(Arrays.asList(3, 4), Arrays.asList(5)), Arrays.asList(updated.getSeedPeriods(), updated.getPlantPeriods()));
        assertEquals(Arrays.asList(2, 3), Arrays.asList(updated.getExposure(), updated.getDuration()));
        // The 8 catalogue vegetables plus Navet: the update did not add a row.
        assertEquals(9, new VegetableDataSource().getAllVegetables().size());

        openDrawerEntry(0);
        waitForRows(R.id.vegetable_list);
        // A catalogue vegetable such as Tomate can be shared as a PDF but has no edit or remove
        // item.
        open("Tomate");
        Menu catalogueMenu = optionsMenu();
        assertNotNull(catalogueMenu.findItem(R.id.menu_vegetable_share_pdf));
        assertNull(catalogueMenu.findItem(R.id.menu_vegetable_edit));
        assertNull(catalogueMenu.findItem(R.id.menu_vegetable_remove));
    }

    @Test
    public void duplicateStoresACopyAndKeepsTheOriginal() throws Exception {
        start();
        open("Laitue");
        selectMenu(R.id.menu_vegetable_share_duplicate);
        // The duplicate form is prefilled with the name plus " Copy" and the original's months.
        assertEquals("Laitue Copy", text(R.id.new_vegetable_name));
        assertEquals(View.GONE, activity.findViewById(R.id.vegetable_form_update).getVisibility());
        assertTrue(box(R.id.new_vegetable_plant_april).isChecked());
        click(R.id.vegetable_form_copy);

        assertEquals("Laitue Copy", title());
        Vegetable copy = stored("Laitue Copy");
        assertTrue(copy.isUser());
        // The copy is stored as a user vegetable with Laitue's planting months. Laitue itself
        // keeps id 3, stays a catalogue vegetable and keeps its seed months 1 and 2.
        assertEquals(Arrays.asList(4, 5, 6, 7, 8, 9), copy.getPlantPeriods());
        Vegetable original = stored("Laitue");
        assertEquals(3, original.getId());
        assertFalse(original.isUser());
        assertEquals(Arrays.asList(1, 2), original.getProtectedSeedPeriods());
    }

    @Test
    public void deleteAfterConfirmRemovesTheVegetableAndItsPlannings() throws Exception {
        Vegetable navet = startWithUserVegetable();
        // Two planning rows for Navet and one for vegetable 1, so a count of 1 afterwards shows
        // that only Navet's were removed.
        for (long vegetable : new long[]{navet.getId(), navet.getId(), 1}) {
            ContentValues planning = new ContentValues();
            planning.put("legume_id", vegetable);
            MainActivity.database.insert("planification", null, planning);
        }
        selectMenu(R.id.menu_vegetable_remove);
        // The negative button keeps the vegetable.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertNotNull(stored("Navet"));

        selectMenu(R.id.menu_vegetable_remove);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.vegetable_delete_confirmation_message), shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertNull(stored("Navet"));
        assertEquals(1, DatabaseUtils.queryNumEntries(MainActivity.database, "planification"));
        waitForNames(CATALOGUE);
    }

    @Test
    @Config(shadows = PlatformMedia.class)
    public void pickedPictureIsCroppedAndSaved() throws Exception {
        start();
        selectMenu(R.id.menu_vegetable_add);
        click(R.id.new_vegetable_image);
        Intent chooser = shadowOf(activity).getNextStartedActivityForResult().intent;
        Intent pick = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Arrays.asList(Intent.ACTION_CHOOSER, Intent.ACTION_GET_CONTENT, "image/*"), Arrays.asList(chooser.getAction(), pick.getAction(), pick.getType()));
        // A cancelled pick leaves the placeholder image.
        shadowOf(activity).receiveResult(chooser, Activity.RESULT_CANCELED, null);
        assertEquals(R.drawable.no_image, resId(activity.getWindow().getDecorView(), R.id.new_vegetable_image));

        // Red, green and blue thirds: a centre crop to a square keeps only the green one.
        int[] pixels = new int[600 * 200];
        for (int i = 0; i < pixels.length; i++) {
            pixels[i] = i % 600 < 200 ? Color.RED : i % 600 < 400 ? Color.GREEN : Color.BLUE;
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(pixels, 600, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        Uri uri = Uri.parse("content://media/external/images/media/7");
        shadowOf(activity.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(png.toByteArray()));
        click(R.id.new_vegetable_image);
        chooser = shadowOf(activity).getNextStartedActivityForResult().intent;
        // The chooser is answered with the registered URI, whose stream holds the 600 by 200 PNG.
        shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(uri));
        assertOnlyGreen(bitmap(activity.getWindow().getDecorView(), R.id.new_vegetable_image));

        type(R.id.new_vegetable_name, "Navet");
        click(R.id.vegetable_form_new);
        byte[] image = stored("Navet").getCustomImage();
        Bitmap saved = BitmapFactory.decodeByteArray(image, 0, image.length);
        // The saved picture is 400 by 400 and green at both sample points, so the centre was
        // cropped and not squeezed.
        assertEquals(Arrays.asList(400, 400), Arrays.asList(saved.getWidth(), saved.getHeight()));
        assertOnlyGreen(saved);
        openDrawerEntry(0);
        waitForNames(CATALOGUE, "Navet");
        // In name order Navet comes after Laitue, at row 5, and its row shows the cropped picture.
        assertOnlyGreen(bitmap(rowView(5), R.id.icon));

        // The next form starts without the picture.
        selectMenu(R.id.menu_vegetable_add);
        type(R.id.new_vegetable_name, "Panais");
        click(R.id.vegetable_form_new);
        // Panais is saved with no picture, so the earlier one was not carried over to the new
        // form.
        assertNull(stored("Panais").getCustomImage());
    }

    @Test
    public void pdfIsWrittenWithTheVegetableAndOffered() throws Exception {
        start();
        // Sets the target SDK before sharing. The offered file is then expected as a content URI.
        activity.getApplicationInfo().targetSdkVersion = 24;
        open("Tomate");
        selectMenu(R.id.menu_vegetable_share_pdf);
        // Waits until the chooser activity has been started, since the PDF is offered only after
        // it has been written.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return shadowOf(activity).peekNextStartedActivity() != null;
            }
        });
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        Intent view = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        File file = new File(activity.getFilesDir(), "Tomate.pdf");
        assertEquals(Arrays.asList(Intent.ACTION_CHOOSER, Intent.ACTION_VIEW, "content", "application/pdf"),
                Arrays.asList(chooser.getAction(), view.getAction(), view.getData().getScheme(), view.getType()));

        byte[] bytes = GardenJobsTest.readGranted(activity, view);
        // The PDF was read back from the offered URI. It starts with the "%PDF" header, names
        // iText as producer and holds the vegetable's name, family, calendar headings and months.
        assertEquals("%PDF", new String(bytes, 0, 4, "ISO-8859-1"));
        PdfReader reader = new PdfReader(bytes);
        assertTrue(reader.getInfo().get("Producer").contains("iText"));
        String text = PdfTextExtractor.getTextFromPage(reader, 1);
        for (String expected : new String[]{"Tomate", "Solanacées", "Semis", "Récolte", "Jan", "Déc"}) {
            assertTrue(expected, text.contains(expected));
        }
    }

    @Test
    public void seasonListsWhatCanBeDoneThisMonth() throws Exception {
        start();
        openDrawerEntry(3);
        // Calendar months are zero-based, so 1 is added. Each value picks an icon from the array
        // below, and index 0 means no icon.
        Map<String, Integer> season = VegetableRulesTest.season(Calendar.getInstance().get(Calendar.MONTH) + 1);
        String[] expected = season.keySet().toArray(new String[0]);
        waitForNames(expected);
        int[] icons = {0, R.drawable.ic_seed, R.drawable.ic_plant, R.drawable.ic_harvest};
        for (int i = 0; i < expected.length; i++) {
            assertEquals(expected[i], texts(rowView(i), R.id.season_row_name).get(0));
            assertEquals(icons[season.get(expected[i])], resId(rowView(i), R.id.season_row_icon));
        }
        // Tapping the first season row opens that vegetable's detail.
        tapRow(R.id.vegetable_list, 0);
        assertEquals(expected[0], title());
        assertEquals(expected[0], texts(tab(0), R.id.vegetable_detail_name).get(0));
    }
}
