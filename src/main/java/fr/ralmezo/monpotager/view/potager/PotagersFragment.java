/*
 * Shows the stored potagers in a ListView filled by a background loader and reports the chosen one
 * to the host activity. onCreate creates the data source and an empty adapter. displayListView
 * binds that adapter to the inflated list, starts loader 1 and wires row clicks. onCreateLoader
 * hands the data source to a PotagerDataLoader, and onLoadFinished swaps its result into the
 * adapter; refresh restarts loader 1 to reread the data. The host must implement
 * OnPotagerSelectedListener, which onAttach enforces, and must be a MainActivity for the menu
 * title update.
 */
package fr.ralmezo.monpotager.view.potager;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import fr.ralmezo.monpotager.R;
import fr.ralmezo.monpotager.data.Potager;
import fr.ralmezo.monpotager.data.dao.PotagerDataSource;
import fr.ralmezo.monpotager.data.loader.PotagerDataLoader;
import fr.ralmezo.monpotager.view.MainActivity;
import fr.ralmezo.monpotager.view.util.ListFragment;

import java.util.ArrayList;
import java.util.List;

public class PotagersFragment  extends ListFragment implements LoaderManager.LoaderCallbacks<List<Potager>>  {

    ////////////////////////////////////////////////////////////////////////////////////////////////
    /// Attributes

    OnPotagerSelectedListener mListener;

    /**
     * Created in onCreate and handed to every loader built by onCreateLoader; set to null in
     * onDestroy.
     */
    PotagerDataSource dataSource;

    /**
     * Holds whatever the latest load returned; it starts empty and is cleared and refilled on each
     * result.
     */
    PotagerArrayAdapter adapter;


    ////////////////////////////////////////////////////////////////////////////////////////////////
    /// Constructor

    public PotagersFragment() {
    }

    ////////////////////////////////////////////////////////////////////////////////////////////////
    /// Fragment  OverWrite
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.dataSource = new PotagerDataSource();
        // The list starts empty because rows only arrive when the loader delivers them in
        // onLoadFinished.
        this.adapter = new PotagerArrayAdapter(this.getActivity(), new ArrayList<Potager>());
        // Without this flag onCreateOptionsMenu is never called and the potager menu would not
        // appear.
        this.setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        if(container == null){
            // No container to attach the view to
            return null;
        }else {
            // attachToRoot is false because the fragment manager adds the returned view to the
            // container itself.
            return inflater.inflate(R.layout.fragment_potager_list, container, false);
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Inflate the menu; this adds items to the action bar if it is present.
        inflater.inflate(R.menu.potager_menu, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }


    ////////////////////////////////////////////////////////////////////////////////////////////////
    /// new Methods

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // This makes sure that the host activity has implemented the callback interface
        // If not, it throws an exception
        try {
            // A host that does not implement the listener fails here with a message naming the
            // activity, rather than failing later on the first selection.
            this.mListener = (OnPotagerSelectedListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnPotagerSelectedListener");
        }
    }


    @Override
    public boolean selectFirstItem(){
        // Returns false when the list is not bound yet, no listener is set or no rows are loaded,
        // so the caller can tell that nothing was selected.
        if (this.listView == null || this.mListener == null || this.listView.getCount() == 0 ){
            Log.w("Not ListView of Listener", "Potager Fragment");
            return false;
        }else{
            Potager selectedPotager = (Potager)this.listView.getItemAtPosition(0);
            if (selectedPotager == null){
                return false;
            }
            // Scrolls to, checks and reports row 0 as a click would, but leaves the activity title
            // unchanged.
            this.listView.setSelection(0);
            this.listView.setItemChecked(0, true);
            this.mListener.onPotagerSelected(selectedPotager);
            return true;
        }
    }

    @Override
    protected void displayListView() {
        // Instantiate the view fields
        try {
            // A missing root view or list id raises NullPointerException, which the catch below
            // turns into a log line and an unbound list.
            this.listView = (ListView) this.getView().findViewById(R.id.potager_list);
            this.listView.setSelector(R.drawable.list_item_selector);
            // The empty view shows while the adapter has no rows, for example before the first
            // load finishes.
            this.listView.setEmptyView(this.getView().findViewById(R.id.potager_list_empty));

            this.listView.setAdapter(this.adapter);
            // initLoader reuses an existing loader with id 1 and its last result if there is one;
            // otherwise it calls onCreateLoader.
            this.getLoaderManager().initLoader(1,null, this);
            this.listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    Potager selectedPotager = (Potager) listView.getItemAtPosition(position);
                    getActivity().setTitle(selectedPotager.getName());
                    mListener.onPotagerSelected(selectedPotager);
                }
            });

            //Update Left Menu
            ((MainActivity) this.getActivity()).setMenuTitle(this.getResources().getStringArray(R.array.navigation_items)[1]);

        }catch (NullPointerException e){
            Log.w("No list element to display potager list", "PotagersFragment");
        }
    }

    @Override
    public void refresh(){
        // restartLoader drops the current loader 1 and builds a new one through onCreateLoader, so
        // the data is read again.
        getLoaderManager().restartLoader(1,null, this);
    }

    @Override
    public Loader<List<Potager>> onCreateLoader(int id, Bundle args) {
        return new PotagerDataLoader(getActivity(), dataSource);
    }


    @Override
    public void onLoadFinished(Loader<List<Potager>> loader, List<Potager> potagers) {
        this.adapter.clear();
        // ArrayAdapter notifies the ListView after each change by default, so clear followed by
        // addAll redraws the list with the new result.
        this.adapter.addAll(potagers);
    }

    @Override
    public void onLoaderReset(Loader<List<Potager>> loader) {
        // Clearing makes sure no rows from a discarded loader result stay on screen.
        this.adapter.clear();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // A later onCreate creates a new data source.
        this.dataSource = null;
    }

    ////////////////////////////////////////////////////////////////////////////////////////////////
    /// Nested Interface

    public interface OnPotagerSelectedListener {
        /** Called when a potager is selected in the list */
        public void onPotagerSelected(Potager potager);
    }
}
