/*
 * Tests the vegetable model and its data access against a fixed catalogue. A bare Vegetable's
 * month checks are tried first. Then the season loader is compared, month by month, with an
 * expected map built from CATALOGUE. Catalogue rows are used for the neighbour and clone checks,
 * the DAO's column mapping and name filter are checked, and a user vegetable is saved twice. Every
 * test that reads data calls the inherited start() first, while catalogue() and names() fetch rows
 * by name and reduce lists to names for comparison.
 */
package fr.ralmezo.monpotager;


import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import fr.ralmezo.monpotager.data.Vegetable;
import fr.ralmezo.monpotager.data.dao.VegetableDataSource;
import fr.ralmezo.monpotager.data.loader.SeasonDataLoader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The rules the vegetable jobs rest on: month checks, neighbour checks, the DAO's lists and columns. */
public class VegetableRulesTest extends AppTest {

    /** The catalogue's months, from potager.sql: name, seed (with seed 2) or protected seed, plant, harvest. */
    private static final String[][] CATALOGUE = {
            {"Carotte", "3,4,5,6,7", "", "6,7,8,9,10,11"},
            {"Chou", "3,4,5,6", "5,6,7", "10,11,12"},
            {"Courgette", "4,5,6", "5,6", "7,8,9,10"},
            {"Haricot", "5,6,7", "", "7,8,9,10"},
            {"Laitue", "1,2,3,4,5,6,7,8", "4,5,6,7,8,9", "5,6,7,8,9,10"},
            {"Poireau", "2,3,4,5", "6,7", "1,2,3,9,10,11,12"},
            {"Radis", "3,4,5,8,9", "", "4,5,6,9,10"},
            {"Tomate", "2,3,4", "5,6", "7,8,9,10"}};

    /** The catalogue vegetables of a month, by name, each with 1 (seed), 2 (plant) or 3 (harvest): the first that fits. */
    static Map<String, Integer> season(int month) {
        // A LinkedHashMap keeps CATALOGUE order, which matters because the loader test compares
        // the key set as an ordered list.
        Map<String, Integer> season = new LinkedHashMap<>();
        for (String[] vegetable : CATALOGUE) {
            // The loop stops once the name is in the map, so a vegetable found in several periods
            // keeps the lowest index: Laitue in month 5 is in all three columns and gets 1. Tokens
            // are compared whole, so month 1 matches "1" but not "10".
            for (int i = 1; i <= 3 && !season.containsKey(vegetable[0]); i++) {
                if (Arrays.asList(vegetable[i].split(",")).contains(Integer.toString(month))) {
                    season.put(vegetable[0], i);
                }
            }
        }
        return season;
    }

    /**
     * Each call reloads the whole list through a new DAO and returns the first exact,
     * case-sensitive name match, or null; callers use the result without checking.
     */
    private Vegetable catalogue(String name) {
        for (Vegetable vegetable : new VegetableDataSource().getAllVegetables()) {
            if (vegetable.getName().equals(name)) {
                return vegetable;
            }
        }
        return null;
    }

    /**
     * Keeps the input order, so assertions on the result also check ordering.
     */
    private List<String> names(List<Vegetable> vegetables) {
        List<String> names = new ArrayList<>();
        for (Vegetable vegetable : vegetables) {
            names.add(vegetable.getName());
        }
        return names;
    }

    @Test
    public void monthChecksTakeOnlyTheirPeriodsMonthsOneToTwelve() {
        Vegetable v = new Vegetable();
        // A new Vegetable with no periods set answers false to all four checks.
        assertFalse(v.isSeedPossible(3) || v.isProtectedSeedPossible(3) || v.isPlantPossible(3) || v.isHarvestPossible(3));
        v.setSeedPeriods(Arrays.asList(0, 3, 13));
        v.setProtectedSeedPeriods(Arrays.asList(0, 2, 13));
        v.setPlantPeriods(Arrays.asList(0, 5, 13));
        v.setHarvestPeriods(Arrays.asList(0, 12, 13));
        // Months 0 and 13 are in every list yet must answer false, so the checks only accept 1 to
        // 12; the loop runs from 0 to 13 to cover both bounds.
        for (int month = 0; month <= 13; month++) {
            assertEquals(month == 3, v.isSeedPossible(month));
            assertEquals(month == 2, v.isProtectedSeedPossible(month));
            assertEquals(month == 5, v.isPlantPossible(month));
            assertEquals(month == 12, v.isHarvestPossible(month));
        }
        // Month 3 counts through the seed list and month 5 through the plant list, while 2
        // (protected seed only) and 12 (harvest only) do not.
        assertTrue(v.isMonthInSeedOrPlantPeriod(3) && v.isMonthInSeedOrPlantPeriod(5));
        assertFalse(v.isMonthInSeedOrPlantPeriod(2) || v.isMonthInSeedOrPlantPeriod(12));
    }

    @Test
    public void seasonLoaderKeepsExactlyTheVegetablesOfEachMonth() throws Exception {
        start();
        for (int month = 1; month <= 12; month++) {
            // Only names and their order are compared, not the period index. For month 1 the
            // loader must give Laitue (seed) then Poireau (harvest).
            List<Vegetable> loaded = new SeasonDataLoader(activity, new VegetableDataSource(), month).loadInBackground();
            assertEquals("month " + month, new ArrayList<>(season(month).keySet()), names(loaded));
        }
    }

    @Test
    public void neighbourChecksFollowTheAppreciateAndAvoidTables() throws Exception {
        start();
        Vegetable tomate = catalogue("Tomate");
        Vegetable carotte = catalogue("Carotte");
        Vegetable laitue = catalogue("Laitue");
        Vegetable chou = catalogue("Chou");
        // Tomate avoids Chou, so any list holding Chou is incompatible even when Carotte is also
        // present.
        assertTrue(tomate.isNeghbourNotCompatible(Arrays.asList(carotte, chou)));
        assertFalse(tomate.isNeghbourNotCompatible(Arrays.asList(carotte, laitue)));
        assertFalse(tomate.isNeghbourNotCompatible(Collections.<Vegetable>emptyList()));
        assertTrue(tomate.isNeghbourFriend(Arrays.asList(carotte, laitue)));
        assertFalse(tomate.isNeghbourFriend(Arrays.asList(carotte, chou)));
        assertFalse(tomate.isNeghbourFriend(Collections.<Vegetable>emptyList()));
        // The clone must keep the neighbour data: its friend check and its avoid list as a string
        // match the source.
        Vegetable copy = (Vegetable) tomate.clone();
        assertTrue(copy.isNeghbourFriend(Arrays.asList(carotte, laitue)));
        assertEquals("Chou", copy.getNotAppreciateListAsString());
    }

    @Test
    public void daoMapsTheCatalogueColumnsInNameOrder() throws Exception {
        start();
        List<Vegetable> all = new VegetableDataSource().getAllVegetables();
        assertEquals(Arrays.asList("Carotte", "Chou", "Courgette", "Haricot", "Laitue", "Poireau", "Radis", "Tomate"), names(all));
        // Index 7 is Tomate because rows come back sorted by name. Its id is 1, so id order
        // differs from name order.
        Vegetable tomate = all.get(7);
        assertEquals(Arrays.asList(1L, "Solanacées", "Légume-fruit", "tomate.png", "Cœur de bœuf, Marmande, Cerise"),
                Arrays.asList(tomate.getId(), tomate.getFamily(), tomate.getType(), tomate.getPicture(), tomate.getVarieties()));
        assertTrue(tomate.getHarvestInstructions().startsWith("Cueillir") && tomate.getSeedInstructions().startsWith("Semer au chaud"));
        // Tomate's "2,3,4" column comes back as protected seed periods, with the seed list empty.
        assertEquals(Arrays.asList(Arrays.asList(7, 8, 9, 10), Arrays.<Integer>asList(), Arrays.asList(5, 6), Arrays.asList(2, 3, 4)),
                Arrays.asList(tomate.getHarvestPeriods(), tomate.getSeedPeriods(), tomate.getPlantPeriods(), tomate.getProtectedSeedPeriods()));
        assertTrue(all.get(2).isNeedCorner());
        assertFalse(tomate.isFavorite() || tomate.isUser() || tomate.getCustomImage() != null);
        assertEquals(Arrays.asList(2L, 3L, 5L), tomate.getAppreciateIds());
        assertEquals(Arrays.asList(7L), tomate.getNotAppreciateIds());
        assertEquals(Arrays.asList(3, 4, 5, 8, 9), all.get(6).getSeedPeriods());
        // The filter ignores case and matches anywhere in the name: Haricot matches through "co",
        // while Carotte and Chou hold no "co".
        assertEquals(Arrays.asList("Courgette", "Haricot"), names(new VegetableDataSource().getAllVegetablesWithNameFilter("CO")));
    }

    @Test
    public void daoKeepsAStoredPictureWhenSavedWithoutOne() throws Exception {
        start();
        VegetableDataSource dao = new VegetableDataSource();
        Vegetable navet = new Vegetable();
        navet.setName("Navet");
        navet.setCustomImage(new byte[]{1, 2, 3});
        // The second save of the same object with a null image must update the row and leave the
        // stored bytes in place.
        dao.addOrUpdateVegetable(navet);
        navet.setCustomImage((byte[]) null);
        dao.addOrUpdateVegetable(navet);
        assertTrue(Arrays.equals(new byte[]{1, 2, 3}, dao.getAllVegetablesWithNameFilter("Navet").get(0).getCustomImage()));
        // Nine rows, eight from the catalogue plus Navet, show that the second save added no row.
        assertEquals(9, dao.getAllVegetables().size());

        // Each call works on a fresh copy from the DAO. Reloading afterwards checks that the
        // favourite writes leave Radis's seed periods unchanged.
        dao.setAsFavorite(catalogue("Radis"));
        dao.setAsNotFavorite(catalogue("Radis"));
        assertEquals(Arrays.asList(3, 4, 5, 8, 9), catalogue("Radis").getSeedPeriods());
    }
}
