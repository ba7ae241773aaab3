/*
 * Supplies the planning list to AbstractDataLoader: buildList returns whatever getPlanning yields
 * from the PlanificationDataSource passed at construction.
 */
package fr.ralmezo.monpotager.data.loader;

import android.content.Context;

import fr.ralmezo.monpotager.data.Planification;
import fr.ralmezo.monpotager.data.dao.PlanificationDataSource;

import java.util.List;

/**
 * Loader for Planning
 *
 */
public class PlanningDataLoader extends AbstractDataLoader<List<Planification>> {

    PlanificationDataSource dataSource;

    public PlanningDataLoader(Context context, PlanificationDataSource dataSource) {
        super(context);
        this.dataSource = dataSource;
    }

    /**
     * The data source must be ready when this runs, since the list comes straight from it.
     */
    @Override
    protected List<Planification> buildList() {
        return dataSource.getPlanning();
    }
}
