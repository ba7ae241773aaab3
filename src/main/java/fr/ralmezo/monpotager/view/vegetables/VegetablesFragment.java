/*
 * Lists vegetables in a ListView fed by a loader over VegetableDataSource, filtered by text typed
 * into the options-menu search view. displayListView binds the adapter, starts loader 1 and sends
 * item clicks to the host activity, which must implement OnVegetableSelectedListener. A query
 * change or refresh restarts the same loader id. onCreateLoader then reads searchQuery as it
 * stands at that moment, and onLoadFinished replaces the adapter contents with the result.
 */
package fr.ralmezo.monpotager.view.vegetables;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SearchView;

import fr.ralmezo.monpotager.R;
import fr.ralmezo.monpotager.data.Vegetable;
import fr.ralmezo.monpotager.data.dao.VegetableDataSource;
import fr.ralmezo.monpotager.data.loader.VegetableDataLoader;
import fr.ralmezo.monpotager.view.MainActivity;
import fr.ralmezo.monpotager.view.util.ListFragment;

import java.util.ArrayList;
import java.util.List;

public class VegetablesFragment extends ListFragment
        implements LoaderManager.LoaderCallbacks<List<Vegetable>> {

    /**
     * Null means no filter. onCreateLoader turns both null and empty into "".
     */
    private String searchQuery = null;
    /**
     * Assigned from the activity in onAttach and kept across later attaches, because it is only
     * set while null.
     */
    OnVegetableSelectedListener mListener;
    VegetableArrayAdapter adapter;
    VegetableDataSource dataSource;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created here so they exist before displayListView and the loader callbacks use them. The
        // adapter stays empty until the first onLoadFinished.
        dataSource = new VegetableDataSource();
        adapter = new VegetableArrayAdapter(getActivity(), new ArrayList<Vegetable>());
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (container == null) {
            return null;
        }
        return inflater.inflate(R.layout.fragment_vegetable_list, container, false);
    }

    @Override
    public void onCreateOptionsMenu(final Menu menu, final MenuInflater inflater) {
        inflater.inflate(R.menu.vegetable_menu, menu);
        final SearchView searchView = (SearchView) menu.findItem(R.id.grid_default_search).getActionView();
        searchView.setOnQueryTextListener(queryListener);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void onAttach(final Activity activity) {
        super.onAttach(activity);
        if (mListener == null) {
            try {
                mListener = (OnVegetableSelectedListener) activity;
            } catch (final ClassCastException e) {
                // Rethrown with a message that names the interface the host activity lacks.
                throw new ClassCastException(activity.toString() + " must implement OnVegetableSelectedListener");
            }
        }
    }

    @Override
    public boolean selectFirstItem(){
        boolean selected = false;
        // Needs listView bound by displayListView, a listener and at least one loaded row;
        // otherwise it logs a warning and returns false. On success row 0 is checked and the
        // listener is told as if tapped, but unlike a click the activity title is left unchanged.
        if(listView != null && mListener != null && listView.getCount() != 0){
            final Vegetable v = (Vegetable) listView.getItemAtPosition(0);
            if(v != null) {
                listView.setSelection(0);
                listView.setItemChecked(0, true);
                mListener.onVegetableSelected(v);
                selected = true;
            }else {
                Log.w("Not Vegetable in the list", "Vegetable Fragment");
            }
        }else {
            Log.w("Not ListView of Listener", "Vegetable Fragment");
        }
        return selected;
    }

    @Override
    protected void displayListView() {
        try {
            // If the view or list is absent, the NullPointerException is caught below: only a
            // warning is logged and nothing is bound.
            listView = (ListView) getView().findViewById(R.id.vegetable_list);
            listView.setSelector(R.drawable.list_item_selector);
            listView.setAdapter(adapter);
            // initLoader reuses a loader already registered under id 1 and redelivers its last
            // result rather than querying again.
            getLoaderManager().initLoader(1, null, this);
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
                    final Vegetable v = (Vegetable) listView.getItemAtPosition(position);
                    // A click sets the activity title to the vegetable's name before notifying the
                    // listener.
                    getActivity().setTitle(v.getName());
                    mListener.onVegetableSelected(v);
                }
            });
            ((MainActivity) getActivity()).setMenuTitle(getResources().getStringArray(R.array.navigation_items)[0]);
        }catch (final NullPointerException ne){
            Log.w("No list element to display potager list", "PotagersFragment");
        }
    }

    @Override
    public void refresh() {
        // restartLoader drops the current loader and builds a new one through onCreateLoader, so
        // the current searchQuery applies.
        getLoaderManager().restartLoader(1, null, this);
    }

    @Override
    public Loader<List<Vegetable>> onCreateLoader(int id, Bundle args) {
        if(!TextUtils.isEmpty(searchQuery)){
            return new VegetableDataLoader(getActivity(), dataSource, searchQuery);
        }
            return new VegetableDataLoader(getActivity(), dataSource, "");

    }

    @Override
    public void onLoadFinished(Loader<List<Vegetable>> loader, List<Vegetable> vegetables) {
        // Clears before adding so each result replaces the list instead of appending to it.
        adapter.clear();
        adapter.addAll(vegetables);
    }

    @Override
    public void onLoaderReset(Loader<List<Vegetable>> loader) {
        // Emptied on reset so the list never shows rows from a discarded loader.
        adapter.clear();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Released here, after which dataSource is null.
        dataSource = null;
    }


    /**
     * Implemented by the host activity, which is checked in onAttach and receives both tapped
     * items and the item picked by selectFirstItem.
     */
    public interface OnVegetableSelectedListener {
        void onVegetableSelected(final Vegetable vegetable);
    }

    /**
     * Callback receives changes to search query text immediately.
     */
    private final SearchView.OnQueryTextListener queryListener = new SearchView.OnQueryTextListener() {
        @Override
        public boolean onQueryTextChange(final String newText) {
            // Clearing the text sets null, so the next load lists every vegetable. Each keystroke
            // restarts the loader with the new text.
            if (TextUtils.isEmpty(newText)) {
                searchQuery = null;
            } else {
                searchQuery = newText;
            }
            getLoaderManager().restartLoader(1, null, VegetablesFragment.this);
            // Returning false leaves the SearchView's default handling in place.
            return false;
        }

        @Override
        public boolean onQueryTextSubmit(final String query) {
            // A submit adds nothing, because filtering has already followed every text change.
            return false;
        }
    };
}
