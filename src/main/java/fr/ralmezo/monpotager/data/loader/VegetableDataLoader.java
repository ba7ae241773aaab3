/*
 * Loads vegetables for AbstractDataLoader, either all of them or those whose name contains the
 * filter given at construction.
 */
package fr.ralmezo.monpotager.data.loader;

import android.content.Context;

import fr.ralmezo.monpotager.data.Vegetable;
import fr.ralmezo.monpotager.data.dao.VegetableDataSource;

import java.util.List;

/**
 * Loader for vegetables
 *
 */
public class VegetableDataLoader extends AbstractDataLoader<List<Vegetable>> {

    VegetableDataSource dataSource;
    String filter;

    public VegetableDataLoader(Context context, VegetableDataSource dataSource, String filter) {
        super(context);
        this.dataSource = dataSource;
        this.filter = filter;
    }

    @Override
    protected List<Vegetable> buildList() {
      // A null or empty filter loads everything. Any other text, even blanks, goes through the
      // name LIKE query, so a filter of spaces matches only names that contain spaces.
      if(filter != null && !filter.equalsIgnoreCase("")) {
          return dataSource.getAllVegetablesWithNameFilter(filter);
      } else {
          return dataSource.getAllVegetables();
      }
    }
}
