/*
 * Unit checks on the square helpers and the planning data source. The garden and planning helpers
 * build objects in memory only. The first two tests call static CoordinatesUtil methods and need
 * no database. The third calls start() first, then stores a garden and its plannings. It reads
 * them back keyed by square code and checks that the rows of one planning share a group, which
 * tags and deletes them together.
 */
package fr.ralmezo.monpotager;

import org.junit.Test;

import java.util.Arrays;
import java.util.HashMap;
import java.util.TreeSet;

import fr.ralmezo.monpotager.data.Planification;
import fr.ralmezo.monpotager.data.Potager;
import fr.ralmezo.monpotager.data.Vegetable;
import fr.ralmezo.monpotager.data.dao.PlanificationDataSource;
import fr.ralmezo.monpotager.data.dao.PotagerDataSource;
import fr.ralmezo.monpotager.view.util.CoordinatesUtil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The rules under the garden jobs: square coordinates and codes, the occupation check, planning groups. */
public class GardenRulesTest extends AppTest {

    /**
     * The garden is x squares wide and y rows high: with garden(3, 2), position 3 is the first
     * square of row 2.
     */
    private static Potager garden(int x, int y) {
        Potager potager = new Potager();
        potager.setName("Jardin");
        potager.setYear(2026);
        potager.setX(x);
        potager.setY(y);
        return potager;
    }

    /**
     * The potager id is read when this is called, so the garden must already be stored if the
     * planning will be saved. Only the vegetable's id is set.
     */
    private static Planification planning(Potager potager, int x, int y, long vegetable, int month) {
        Planification planning = new Planification();
        planning.setPotagerId(potager.getId());
        planning.setxCoord(x);
        planning.setyCoord(y);
        planning.setMonth(month);
        planning.setVegetable(new Vegetable());
        planning.getVegetable().setId(vegetable);
        return planning;
    }

    @Test
    public void gridPositionsGiveOneBasedCoordinatesAndCodes() {
        Potager potager = garden(3, 2);
        // Positions run row by row from 0, and coordinates start at 1. With 3 columns, position 5
        // gives x = 5 % 3 + 1 = 3 and y = 5 / 3 + 1 = 2.
        int[] positions = {0, 2, 3, 5};
        int[][] squares = {{1, 1}, {3, 1}, {1, 2}, {3, 2}};
        for (int i = 0; i < positions.length; i++) {
            assertEquals(squares[i][0], CoordinatesUtil.getXcoord(potager, positions[i]));
            assertEquals(squares[i][1], CoordinatesUtil.getYcoord(potager, positions[i]));
        }
        // Each part is two digits: position 5 is square 3/2, which gives "0302", then month 11
        // gives "11". buildCoordinate takes x, y and month directly.
        assertEquals("030211", CoordinatesUtil.buildSquareCode(potager, 5, 11));
        assertEquals("010203", CoordinatesUtil.buildCoordinate(1, 2, 3));
    }

    @Test
    public void occupationCheckGivesTheFirstPlannedMonthUpToTheLastOne() {
        HashMap<String, Planification> planned = new HashMap<>();
        planned.put(CoordinatesUtil.buildCoordinate(2, 1, 5), new Planification());
        planned.put(CoordinatesUtil.buildCoordinate(2, 1, 7), new Planification());
        // The duration counts the months after the first one: 3 and 1 are March and April.
        assertEquals(0, CoordinatesUtil.monthWherePotagerIsOccupied(2, 1, 3, 1, planned));
        // From March, a duration of 2 reaches May, the first planned month. A duration of 9 also
        // reaches July, but the earlier month 5 is returned. Starting in June finds only July.
        // Square 1/1 has nothing planned and gives 0.
        assertEquals(5, CoordinatesUtil.monthWherePotagerIsOccupied(2, 1, 3, 2, planned));
        assertEquals(5, CoordinatesUtil.monthWherePotagerIsOccupied(2, 1, 3, 9, planned));
        assertEquals(7, CoordinatesUtil.monthWherePotagerIsOccupied(2, 1, 6, 1, planned));
        assertEquals(0, CoordinatesUtil.monthWherePotagerIsOccupied(1, 1, 3, 9, planned));
    }

    @Test
    public void planningRowsShareOneGroupThatUpdatesAndDeletesTogether() throws Exception {
        // The data sources below work on the database that start() sets up.
        start();
        Potager potager = new PotagerDataSource().addOrUpdatePotager(garden(2, 2));
        PlanificationDataSource planifications = new PlanificationDataSource();
        // The last argument is the number of months: carrots from November for 2 months become
        // rows 020111 and 020112.
        Planification carrots = planifications.addPlanification(planning(potager, 2, 1, 2, 11), 2);
        planifications.addPlanification(planning(potager, 1, 1, 8, 11), 1);

        HashMap<String, Planification> stored = planifications.getAllPlanificationFromPotager(potager.getId());
        // Keys are the two-digit x, y and month of each stored row, so the two-month planning
        // gives two keys.
        assertEquals(new TreeSet<>(Arrays.asList("010111", "020111", "020112")), new TreeSet<>(stored.keySet()));
        assertEquals(carrots.getGroup(), stored.get("020112").getGroup());
        assertEquals(carrots.getGroup(), stored.get("020111").getGroup());
        assertFalse(carrots.getGroup().equals(stored.get("010111").getGroup()));
        // Tomate from December and vegetable 11 from February on one square are two plannings.
        assertFalse(planning(potager, 1, 1, 1, 12).generateGroup().equals(planning(potager, 1, 1, 11, 2).generateGroup()));

        planifications.tagPlanificationPlanted(stored.get("020112"), null);
        stored = planifications.getAllPlanificationFromPotager(potager.getId());
        assertTrue(stored.get("020111").isPlanted());
        assertFalse(stored.get("010111").isPlanted());

        // Deleting one month's row removes the whole group and leaves only the other planning's
        // row.
        planifications.deletePlanification(stored.get("020111"));
        assertEquals(Arrays.asList("010111"),
                Arrays.asList(planifications.getAllPlanificationFromPotager(potager.getId()).keySet().toArray()));
    }
}
