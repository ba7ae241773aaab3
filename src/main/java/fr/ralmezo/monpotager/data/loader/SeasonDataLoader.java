/*
 * Builds the list of vegetables in season for one month, fixed at construction. buildList asks
 * VegetableDataSource.getSeasonVegetable for candidates, whose text match on month numbers can
 * return extra rows, and keeps only those that isSeason accepts.
 */
package fr.ralmezo.monpotager.data.loader;

import android.content.Context;

import fr.ralmezo.monpotager.data.Vegetable;
import fr.ralmezo.monpotager.data.dao.VegetableDataSource;

import java.util.ArrayList;
import java.util.List;

/**
 * Loader to get the vegetables that can be seeded, planted or harvested in the current month.
 *
 */
public class SeasonDataLoader extends AbstractDataLoader<List<Vegetable>> {

    VegetableDataSource dataSource;
    int currentMonth;

    public SeasonDataLoader(Context context, VegetableDataSource dataSource, int currentMonth) {
        super(context);
        this.dataSource = dataSource;
        this.currentMonth = currentMonth;
    }

    /**
     * True when any one of the Vegetable's four checks accepts the month: seeding, protected
     * seeding, planting or harvest.
     */
    private boolean isSeason(Vegetable vegetable, int month) {
        return vegetable.isSeedPossible(month)
                || vegetable.isProtectedSeedPossible(month)
                || vegetable.isPlantPossible(month)
                || vegetable.isHarvestPossible(month);
    }

    @Override
    protected List<Vegetable> buildList() {
        // Candidates come in name order, and the filter below keeps that order.
        List<Vegetable> potentialVegetables = dataSource.getSeasonVegetable(currentMonth);
        List<Vegetable> vegetables = new ArrayList<>();
        for (Vegetable vegetable : potentialVegetables) {
            if (isSeason(vegetable, currentMonth)) {
                vegetables.add(vegetable);
            }
        }
        return vegetables;
    }
}
