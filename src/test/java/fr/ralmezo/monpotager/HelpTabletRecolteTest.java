/*
 * Drives the help screens, the two-pane tablet layout and harvest records through the started
 * activity and RecolteDataSource. The shown helper keeps only fragments that are currently added,
 * and detailVegetable builds on it to read the vegetable that a detail pane holds. Harvest tests
 * store Recolte objects linked to plannings made with plan(garden, vegetable, x, y, month,
 * months), read the whole list back and delete through the same data source.
 */
package fr.ralmezo.monpotager;

import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.support.v4.app.Fragment;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Arrays;
import java.util.List;

import fr.ralmezo.monpotager.data.Planification;
import fr.ralmezo.monpotager.data.Potager;
import fr.ralmezo.monpotager.data.Recolte;
import fr.ralmezo.monpotager.data.Vegetable;
import fr.ralmezo.monpotager.data.dao.RecolteDataSource;
import fr.ralmezo.monpotager.data.util.DateUtil;
import fr.ralmezo.monpotager.view.help.AboutHelpFragment;
import fr.ralmezo.monpotager.view.help.PlanningHelpFragment;
import fr.ralmezo.monpotager.view.help.PotagerHelpFragment;
import fr.ralmezo.monpotager.view.help.VegetableHelpFragment;
import fr.ralmezo.monpotager.view.planning.PlanningDetailFragment;
import fr.ralmezo.monpotager.view.potager.PotagerDetailFragment;
import fr.ralmezo.monpotager.view.recoltes.RecoltesFragment;
import fr.ralmezo.monpotager.view.vegetables.VegetableDetailFragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Jobs 23 to 26: help, tablet layout, harvest records and the harvest vegetable list. */
public class HelpTabletRecolteTest extends AppTest {

    /** The fragment added to that container, or null (the manager also finds removed ones kept for the back stack). */
    private Fragment shown(int containerId) {
        Fragment fragment = activity.getSupportFragmentManager().findFragmentById(containerId);
        return fragment != null && fragment.isAdded() ? fragment : null;
    }

    /**
     * The assertion message prints the fragment that was found, so a failure shows what occupies
     * the pane instead. The name comes from the "vegetable" argument the fragment was given.
     */
    private String detailVegetable(int containerId) {
        Fragment detail = shown(containerId);
        assertTrue(String.valueOf(detail), detail instanceof VegetableDetailFragment);
        return ((Vegetable) detail.getArguments().getSerializable("vegetable")).getName();
    }

    @Test
    public void helpTopicsOpenTheirPages() throws Exception {
        start();
        // Drawer entry 4 is the help list. Its four rows are expected in the same order as the
        // pages array below.
        openDrawerEntry(4);
        List<String> topics = Arrays.asList(activity.getString(R.string.help_vegetable_title), activity.getString(R.string.help_potager_title),
                activity.getString(R.string.help_planning_title), activity.getString(R.string.help_about_title));
        assertEquals(topics, rowNames(R.id.help_list));
        Class<?>[] pages = {VegetableHelpFragment.class, PotagerHelpFragment.class, PlanningHelpFragment.class, AboutHelpFragment.class};
        // Going back after each page returns to the help list, so the next tap hits a row of the
        // list again.
        for (int i = 0; i < 4; i++) {
            tapRow(R.id.help_list, i);
            assertEquals(topics.get(i), title());
            assertEquals(pages[i], shown(R.id.frame_container).getClass());
            assertNotNull(shown(R.id.frame_container).getView());
            activity.onBackPressed();
            idle();
        }
    }

    /**
     * French resources with a smallest width of 600dp in landscape select the tablet layout, where
     * details open in item_detail_container beside the list.
     */
    @Test
    @Config(qualifiers = "fr-rFR-sw600dp-land")
    public void tabletShowsDetailsBesideTheListAndReopensThem() throws Exception {
        start();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
        // Stores one planning so the planning list has a row to tap later.
        plan(garden("Jardin", YEAR, 2, 2), 3, 1, 1, 5, 2);

        // Row 7 of the alphabetical catalogue is Tomate. The list keeps its 8 rows while the
        // detail shows beside it.
        tapRow(R.id.vegetable_list, 7);
        assertEquals("Tomate", detailVegetable(R.id.item_detail_container));
        assertEquals(8, rows(R.id.vegetable_list).size());

        openDrawerEntry(1);
        waitForRows(R.id.potager_list);
        tapRow(R.id.potager_list, 0);
        assertTrue(shown(R.id.item_detail_container) instanceof PotagerDetailFragment);
        assertNotNull(list(R.id.potager_list));

        openDrawerEntry(2);
        waitForRows(R.id.planning_list);
        tapRow(R.id.planning_list, 0);
        assertTrue(shown(R.id.item_detail_container) instanceof PlanningDetailFragment);
        assertNotNull(list(R.id.planning_list));

        // Returning to an entry brings back the detail last opened there: Tomate for vegetables,
        // the Jardin garden for gardens, and a planning detail for plannings.
        openDrawerEntry(0);
        waitForRows(R.id.vegetable_list);
        assertEquals("Tomate", detailVegetable(R.id.item_detail_container));
        openDrawerEntry(1);
        assertEquals("Jardin", ((Potager) shown(R.id.item_detail_container).getArguments().getSerializable("potager")).getName());
        openDrawerEntry(2);
        assertTrue(shown(R.id.item_detail_container) instanceof PlanningDetailFragment);
    }

    @Test
    public void harvestsAreStoredListedAndDeleted() throws Exception {
        start();
        // A three-month Tomate planning from June. The harvest is attached to the planning object
        // returned for its first month.
        Planification planification = plan(garden("Jardin", YEAR, 2, 2), 1, 1, 1, 6, 3);
        Recolte recolte = new Recolte();
        recolte.setDate(DateUtil.buildDate(20, 7, YEAR));
        recolte.setQuantity(3);
        recolte.setUnit("kg");
        recolte.setComment("Belle récolte");
        recolte.setPicture(Bitmap.createBitmap(5, 4, Bitmap.Config.ARGB_8888));
        recolte.setPlanification(planification);
        RecolteDataSource dataSource = new RecolteDataSource();
        dataSource.addRecolte(recolte);

        List<Recolte> recoltes = dataSource.getRecolteList();
        assertEquals(1, recoltes.size());
        Recolte stored = recoltes.get(0);
        assertEquals(DateUtil.buildDate(20, 7, YEAR), stored.getDate());
        assertEquals(3, stored.getQuantity());
        assertEquals("kg", stored.getUnit());
        assertEquals("Belle récolte", stored.getComment());
        assertEquals(5, stored.getPicture().getWidth());
        assertEquals(4, stored.getPicture().getHeight());
        // The harvest finds its planning again through the group. The planning is then read back
        // with its vegetable, its garden and its first month, 6.
        assertEquals(planification.getGroup(), stored.getPlanification().getGroup());
        assertEquals("Tomate", stored.getPlanification().getVegetable().getName());
        assertEquals("Jardin", stored.getPlanification().getPotager().getName());
        assertEquals(6, stored.getPlanification().getMonth());

        dataSource.deleteRecolte(stored);
        assertTrue(dataSource.getRecolteList().isEmpty());
    }

    @Test
    public void recoltesFragmentListsVegetablesAndOpensTheTappedOne() throws Exception {
        start();
        // No drawer entry is used here, so the fragment is put straight into the main container.
        activity.getSupportFragmentManager().beginTransaction().replace(R.id.frame_container, new RecoltesFragment()).commit();
        idle();
        // Harvests are chosen per vegetable, and the catalogue is listed in name order. Row 4 is
        // Laitue, whose detail replaces the list in the same container.
        assertEquals(Arrays.asList("Carotte", "Chou", "Courgette", "Haricot", "Laitue", "Poireau", "Radis", "Tomate"), rowNames(R.id.list));
        tapRow(R.id.list, 4);
        assertEquals("Laitue", title());
        assertEquals("Laitue", detailVegetable(R.id.frame_container));
    }

    @Test
    @Config(qualifiers = "fr-rFR-sw600dp-land")
    public void tabletDeleteTakesTheDetailOutOfThePaneAndForgetsIt() throws Exception {
        start();
        garden("Jardin", YEAR, 2, 2);
        openDrawerEntry(1);
        waitForRows(R.id.potager_list);
        tapRow(R.id.potager_list, 0);
        selectMenu(R.id.menu_potager_remove);
        // Confirms the deletion with the dialog's positive button.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The test waits until the list is empty rather than reading it at once, and only then
        // expects the detail pane to be empty too.
        waitFor(() -> rows(R.id.potager_list).isEmpty());
        assertNull(shown(R.id.item_detail_container));

        // Leaving the garden entry and coming back must not bring back the deleted garden's
        // detail.
        openDrawerEntry(0);
        openDrawerEntry(1);
        idle();
        assertNull(shown(R.id.item_detail_container));
    }

    @Test
    public void harvestsKeepUnsetFieldsOrderByDateAndPointToTheirOwnPlanning() throws Exception {
        start();
        Potager potager = garden("Jardin", YEAR, 2, 2);
        Planification tomate = plan(potager, 1, 1, 1, 6, 3);
        // Laitue on square 2/1 in April for one month, next to the three-month Tomate from June.
        Planification laitue = plan(potager, 3, 2, 1, 4, 1);
        RecolteDataSource dataSource = new RecolteDataSource();
        Recolte august = new Recolte();
        august.setDate(DateUtil.buildDate(2, 7, YEAR));
        august.setPlanification(tomate);
        dataSource.addRecolte(august);
        Recolte undated = new Recolte();
        undated.setQuantity(2);
        undated.setPlanification(laitue);
        dataSource.addRecolte(undated);
        Recolte june = new Recolte();
        june.setDate(DateUtil.buildDate(9, 5, YEAR));
        june.setPlanification(laitue);
        dataSource.addRecolte(june);

        List<Recolte> recoltes = dataSource.getRecolteList();
        // The harvest with no date is listed first, then the rest by date: June (month index 5)
        // before August (index 7), whatever the order they were added.
        assertEquals(Arrays.asList(null, DateUtil.buildDate(9, 5, YEAR), DateUtil.buildDate(2, 7, YEAR)),
                Arrays.asList(recoltes.get(0).getDate(), recoltes.get(1).getDate(), recoltes.get(2).getDate()));
        // Fields never set come back as null.
        assertNull(recoltes.get(0).getPicture());
        assertNull(recoltes.get(0).getComment());
        assertEquals("Laitue", recoltes.get(0).getPlanification().getVegetable().getName());
        // The June harvest points to the Laitue planning, whose only month is 4.
        assertEquals(4, recoltes.get(1).getPlanification().getMonth());
        assertEquals("Tomate", recoltes.get(2).getPlanification().getVegetable().getName());

        dataSource.deleteRecolte(recoltes.get(1));
        List<Recolte> left = dataSource.getRecolteList();
        assertEquals(2, left.size());
        // Deleting the middle harvest keeps the other two in their order, found by their ids.
        assertEquals(recoltes.get(0).getId(), left.get(0).getId());
        assertEquals(recoltes.get(2).getId(), left.get(1).getId());
    }
}
