package fr.ralmezo.monpotager.view.util;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.widget.ListView;

/**
 * An abstract subclass for fragments with listview
 */
public abstract class ListFragment extends Fragment {

	protected ListView listView;


    @Override
    public void onActivityCreated(final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        displayListView();
    }

    /**
     * Build the list view
     */
    protected abstract void displayListView();
	
	/**
	 * Select first element if needed in list made is tab layout
	 * @return true if a new item has been selected
	 */
	public abstract boolean selectFirstItem();

    /**
     * Refresh list and fragment
     */
    public abstract void refresh();

}
