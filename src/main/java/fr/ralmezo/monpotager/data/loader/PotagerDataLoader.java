/*
 * Supplies the list of potagers to AbstractDataLoader: buildList returns getAllPotagers from the
 * PotagerDataSource given at construction.
 */
package fr.ralmezo.monpotager.data.loader;

import android.content.Context;

import fr.ralmezo.monpotager.data.Potager;
import fr.ralmezo.monpotager.data.dao.PotagerDataSource;

import java.util.List;

/**
 * Loader for Potagers.
 *
 */
public class PotagerDataLoader extends AbstractDataLoader<List<Potager>> {

    PotagerDataSource dataSource;

    public PotagerDataLoader(Context context, PotagerDataSource dataSource) {
        super(context);
        this.dataSource = dataSource;
    }

    /**
     * The result is passed through unchanged, with no filtering or sorting.
     */
    @Override
    protected List<Potager> buildList() {
        return dataSource.getAllPotagers();
    }
}
