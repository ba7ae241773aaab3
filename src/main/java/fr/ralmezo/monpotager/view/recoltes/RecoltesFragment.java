package fr.ralmezo.monpotager.view.recoltes;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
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
import fr.ralmezo.monpotager.view.MainActivity;
import fr.ralmezo.monpotager.view.vegetables.VegetableArrayAdapter;

import java.util.List;

/**
 * Shows every vegetable, read directly from the data source rather than through a loader. Row taps
 * go to the host, which must implement OnVegetableSelectedListener.
 */
public class RecoltesFragment extends Fragment {

    ListView listView;
    OnVegetableSelectedListener mListener;

    public RecoltesFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setHasOptionsMenu(true);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // displayListView calls getView(), so it has to run after onCreateView has built the
        // layout.
        super.onActivityCreated(savedInstanceState);
        // Fill the tab
        this.displayListView();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        if(container == null){
            // No container to attach the view to
            return null;
        }else {
            // displayListView expects this layout to contain R.id.list.
            return inflater.inflate(R.layout.fragment_list, container, false);
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Inflate the menu ; this adds items to the action bar if it presents
        inflater.inflate(R.menu.vegetable_menu, menu);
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
            mListener = (OnVegetableSelectedListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnVegetableSelectedListener");
        }
    }

    private void displayListView() {

        // A new data source is created, and the full vegetable list is read again, each time the
        // activity is created.
        VegetableDataSource vegetableDataSource = new VegetableDataSource();

        // Find the ListView resource.
        listView = (ListView) getView().findViewById( R.id.list);

        // Load the list of all vegetables.
        List<Vegetable> allVegetables = vegetableDataSource.getAllVegetables();

        // Create ArrayAdapter using the vegetable list.
        VegetableArrayAdapter listViewArrayAdapter = new VegetableArrayAdapter(getActivity(), allVegetables);

        // Set the ArrayAdapter as the ListView's adapter.
        listView.setAdapter( listViewArrayAdapter );

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The activity title is set to the vegetable's name before the listener is
                // notified.
                Vegetable selectedVegetable = (Vegetable) listView.getItemAtPosition(position);
                // Set the title
                getActivity().setTitle(selectedVegetable.getName());
                mListener.onVegetableSelected(selectedVegetable);
            }


        });

        //Update Left Menu
        ((MainActivity) this.getActivity()).setMenuTitle(this.getResources().getStringArray(R.array.navigation_items)[0]);
    }



    ////////////////////////////////////////////////////////////////////////////////////////////////
    /// Nested Interface

    public interface OnVegetableSelectedListener {
        /** Called when a vegetable is selected in the list */
        public void onVegetableSelected(Vegetable vegetable);
    }

}
