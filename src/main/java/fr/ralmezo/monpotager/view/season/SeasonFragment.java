/*
 * Lists vegetables for the current month using a SeasonDataLoader and reports the chosen one to
 * the host activity through the listener interface declared in VegetablesFragment. onCreate fixes
 * the month and creates an empty SeasonArrayAdapter bound to it. displayListView attaches that
 * adapter, starts loader 1 and wires row clicks. onLoadFinished replaces the adapter content, and
 * refresh restarts loader 1, still for the month taken in onCreate.
 */
package fr.ralmezo.monpotager.view.season;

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
import fr.ralmezo.monpotager.data.Vegetable;
import fr.ralmezo.monpotager.data.dao.VegetableDataSource;
import fr.ralmezo.monpotager.data.loader.SeasonDataLoader;
import fr.ralmezo.monpotager.view.MainActivity;
import fr.ralmezo.monpotager.view.util.ListFragment;
import fr.ralmezo.monpotager.view.vegetables.VegetablesFragment;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class SeasonFragment extends ListFragment implements LoaderManager.LoaderCallbacks<List<Vegetable>>{


    ////////////////////////////////////////////////////////////////////////////////////////////////
    /// Attributes

    VegetableDataSource dataSource;

    SeasonArrayAdapter adapter;

    /**
     * Month number from 1 to 12, shared by the adapter and every loader this fragment creates.
     */
    int currentMonth;



    VegetablesFragment.OnVegetableSelectedListener mListener;

    ////////////////////////////////////////////////////////////////////////////////////////////////
    /// Constructor

    public SeasonFragment() {
        // Required empty public constructor
    }

    ////////////////////////////////////////////////////////////////////////////////////////////////
    /// Fragment OverWrite

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.dataSource = new VegetableDataSource();
        // Calendar.MONTH counts from zero, so March gives 2 and the stored value becomes 3.
        this.currentMonth = Calendar.getInstance().get(Calendar.MONTH) + 1;
        this.adapter = new SeasonArrayAdapter(this.getActivity(), new ArrayList<Vegetable>(), currentMonth);
        // This fragment adds no menu items, so onCreateOptionsMenu only defers to the superclass.
        this.setHasOptionsMenu(false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        if(container == null){
            // No container to attach the view to
            return null;
        }else {
            return inflater.inflate(R.layout.fragment_vegetable_list, container, false);
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Do this once
        if (mListener != null)
            return;

        // This makes sure that the host activity has implemented the callback interface
        // If not, it throws an exception
        try {
            // A host that does not implement the listener fails here with a message naming the
            // activity.
            mListener = (VegetablesFragment.OnVegetableSelectedListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnVegetableSelectedListener");
        }
    }

    @Override
    public boolean selectFirstItem(){
        if (this.listView == null || this.mListener == null) {
            Log.w("Not ListView of Listener", "Season Fragment");
            return false;
        }
        // Checking the count first avoids reading row 0 from an empty list; an empty list then
        // returns false through the null check.
        Vegetable selectedVegetable = this.listView.getCount() == 0 ? null : (Vegetable)this.listView.getItemAtPosition(0);
        if (selectedVegetable == null){
            Log.w("Not Vegetable in the list", "Season Fragment");
            return false;
        }
        // This only scrolls to row 0 and reports it; unlike a click, it does not change the title.
        this.listView.setSelection(0);
        this.mListener.onVegetableSelected(selectedVegetable);
        return true;
    }

    @Override
    protected void displayListView() {
        // Instantiate the view fields

        try {
            // A missing root view or list id raises NullPointerException, which the catch below
            // logs.
            this.listView = (ListView) this.getView().findViewById(R.id.vegetable_list);
            this.listView.setSelector(R.drawable.list_item_selector);

            this.listView.setAdapter(this.adapter);
            // initLoader reuses an existing loader with id 1 and its last result if there is one;
            // otherwise it calls onCreateLoader.
            this.getLoaderManager().initLoader(1,null, this);
            this.listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    Vegetable selectedVegetable = (Vegetable) listView.getItemAtPosition(position);
                    // Set the title
                    getActivity().setTitle(selectedVegetable.getName());
                    // The title is set before the listener runs, so the host sees the vegetable's
                    // name as the title when it handles the selection.
                    mListener.onVegetableSelected(selectedVegetable);
                }
            });

            //Update Left Menu
            ((MainActivity) this.getActivity()).setMenuTitle(this.getResources().getStringArray(R.array.navigation_items)[3]);

        }catch (NullPointerException e){
            Log.w("No list element to display planing list", "SeasonFragment");
        }
    }

    @Override
    public void refresh(){
        // restartLoader drops the current loader 1 and builds a new one, so the list is read
        // again.
        getLoaderManager().restartLoader(1,null, this);
    }

    @Override
    public Loader<List<Vegetable>> onCreateLoader(int id, Bundle args) {
        // Each loader gets the month fixed in onCreate, the same one the adapter uses for its
        // icons.
        return new SeasonDataLoader(getActivity(), dataSource, this.currentMonth);
    }


    @Override
    public void onLoadFinished(Loader<List<Vegetable>> loader, List<Vegetable> vegetables) {
        this.adapter.clear();
        // ArrayAdapter notifies the ListView after each change by default, so the list redraws
        // with the new result.
        this.adapter.addAll(vegetables);
    }

    @Override
    public void onLoaderReset(Loader<List<Vegetable>> loader) {
        // Clearing makes sure no rows from a discarded loader result stay on screen.
        this.adapter.clear();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // A later onCreate creates a new data source for later loaders.
        this.dataSource = null;
    }

}
