/*
 * Checks PlanificationDataSource without the screens. getPlanning returns one Planification per
 * group with its vegetable and garden filled in, and the stored timestamps are read back through
 * column.
 */
package fr.ralmezo.monpotager;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import fr.ralmezo.monpotager.data.Planification;
import fr.ralmezo.monpotager.data.Potager;
import fr.ralmezo.monpotager.data.dao.PlanificationDataSource;
import fr.ralmezo.monpotager.data.util.DateUtil;

import static fr.ralmezo.monpotager.PlanningJobsTest.column;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/** The rules under jobs 19 to 21: the grouped planning query and the stored dates. */
public class PlanningRulesTest extends AppTest {

    @Test
    public void groupedQueryGivesEachPlanningOnceFromItsFirstMonthInYearAndMonthOrder() throws Exception {
        start();
        PlanificationDataSource dataSource = new PlanificationDataSource();
        // Gardens of next year and last year are added around this year's 4 by 3 garden to test
        // the year filter and the year order.
        Potager garden = garden("Jardin", YEAR, 4, 3);
        plan(garden("Futur", YEAR + 1, 2, 5), 3, 1, 2, 1, 2);
        plan(garden, 1, 1, 1, 7, 2);
        Planification carrot = plan(garden, 2, 2, 1, 3, 3);
        // Two separate Radis plannings on square 1/2: September for one month and April for two.
        // Each is listed once.
        plan(garden, 8, 1, 2, 9, 1);
        plan(garden, 8, 1, 2, 4, 2);
        plan(garden("Ancien", YEAR - 1, 1, 1), 7, 1, 1, 5, 1);
        // Only the carrot planning gets a comment, so the other rows read it as null.
        dataSource.setPlanificationComment(carrot, "Éclaircir");

        List<String> rows = new ArrayList<>();
        for (Planification p : dataSource.getPlanning()) {
            rows.add(p.getVegetable().getName() + " " + p.getMonth() + " " + p.getPotager().getName() + " " + p.getPotager().getYear()
                    + " " + p.getPotager().getX() + "x" + p.getPotager().getY() + " " + p.getxCoord() + "/" + p.getyCoord() + " " + p.getComment());
        }
        // Expected order: this year's plannings by first month (3, 4, 7, 9), then next year's. The
        // two-month Radis shows only its first month, 4, and last year's garden is absent.
        assertEquals(List.of("Carotte 3 Jardin " + YEAR + " 4x3 2/1 Éclaircir", "Radis 4 Jardin " + YEAR + " 4x3 1/2 null",
                "Tomate 7 Jardin " + YEAR + " 4x3 1/1 null", "Radis 9 Jardin " + YEAR + " 4x3 1/2 null",
                "Laitue 1 Futur " + (YEAR + 1) + " 2x5 1/2 null"), rows);
    }

    @Test
    public void unsetDatesBesideASetOneAreStoredAsZeroAndReadAndShowBlank() throws Exception {
        start();
        PlanificationDataSource dataSource = new PlanificationDataSource();
        Planification planification = plan(garden("Jardin", YEAR, 2, 2), 5, 1, 1, 11, 2);
        // Only the harvest date is set: 31 December, with a zero-based month of 11.
        dataSource.tagPlanificationHarvested(planification, DateUtil.buildDate(31, 11, YEAR));

        Planification read = dataSource.getPlanning().get(0);
        assertEquals(DateUtil.buildDate(31, 11, YEAR), read.getHarvestDate());
        // The seed and plant dates, never set, are stored as 0 on both rows. Reading them gives
        // null, and formatting null gives an empty text.
        assertEquals(List.of("0,0", "0,0"), column("seed_timestamp || ',' || plant_timestamp", read.getGroup()));
        assertNull(read.getSeedDate());
        assertNull(read.getPlantDate());
        assertEquals("", DateUtil.format(read.getPlantDate()));
    }
}
