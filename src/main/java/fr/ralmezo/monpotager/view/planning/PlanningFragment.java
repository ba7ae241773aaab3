/*
 * Lists the planifications loaded by PlanningDataLoader and forwards the one the user picks to the
 * hosting activity. onCreate builds an empty adapter, displayListView binds it to the list and
 * starts loader 1, and the loader callbacks then replace or clear the adapter's contents; refresh
 * restarts that loader to reload. The host has to implement OnPlanningSelectedListener, which
 * receives both tapped items and the item chosen by selectFirstItem.
 */
package fr.ralmezo.monpotager.view.planning;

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
import fr.ralmezo.monpotager.data.Planification;
import fr.ralmezo.monpotager.data.dao.PlanificationDataSource;
import fr.ralmezo.monpotager.data.loader.PlanningDataLoader;
import fr.ralmezo.monpotager.view.MainActivity;
import fr.ralmezo.monpotager.view.util.ListFragment;

import java.util.ArrayList;
import java.util.List;

public class PlanningFragment extends ListFragment implements LoaderManager.LoaderCallbacks<List<Planification>> {
	OnPlanningSelectedListener mListener;
	PlanificationDataSource dataSource;
	PlanningArrayAdapter adapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		dataSource = new PlanificationDataSource();
		// Starts empty so the list can be bound before any data arrives; onLoadFinished fills it
		// later.
		adapter = new PlanningArrayAdapter(getActivity(), new ArrayList<Planification>());
		setHasOptionsMenu(false);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// With no container the fragment has nowhere to show its view, so none is inflated.
		if (container == null) {
            return null;
        }
		return inflater.inflate(R.layout.fragment_planning_list, container, false);
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			mListener = (OnPlanningSelectedListener) activity;
		} catch (ClassCastException e) {
			// Fails at attach time with a message naming the activity, instead of later when an
			// item is picked.
			throw new ClassCastException(activity.toString() + " must implement OnPlanningSelectedListener");
		}
	}

	@Override
	public boolean selectFirstItem() {
		// The item lookup is only done when a list, a listener and at least one row exist;
		// otherwise a warning is logged, and false tells the caller that nothing was selected.
		if (listView != null && mListener != null && listView.getCount() != 0) {
			Planification planification = (Planification) listView.getItemAtPosition(0);
			if (planification == null) {
				return false;
			}
			listView.setSelection(0);
			// Checks row 0 so the list shows it as the chosen one before the listener is told.
			listView.setItemChecked(0, true);
			mListener.onPlanificationSelected(planification);
			return true;
		} else {
			Log.w("Not ListView of Listener", "Planning Fragment");
			return false;
		}
	}
	
	@Override
	protected void displayListView() {
		// A missing view or list ends up in the catch below, which logs a warning and leaves the
		// list unbound.
		try {
			listView = (ListView) getView().findViewById(R.id.planning_list);
			listView.setSelector(R.drawable.list_item_selector);
			listView.setEmptyView(getView().findViewById(R.id.planning_list_empty));
			listView.setAdapter(adapter);
			// Uses id 1; if that loader already exists, its data is delivered again instead of
			// being reloaded.
			getLoaderManager().initLoader(1, null, this);
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					Planification planification = (Planification) listView.getItemAtPosition(position);
					// The title shows the garden name and plot, for example "Nord : 3/2".
					getActivity().setTitle(planification.getPotager().getName()
							                + " : " + planification.getxCoord() + "/" + planification.getyCoord());
					mListener.onPlanificationSelected(planification);
				}
			});
			((MainActivity) getActivity()).setMenuTitle(getResources().getStringArray(R.array.navigation_items)[2]);
		} catch (NullPointerException e) {
			Log.w("No list element to display planing list", "PlanningFragment");
		}
	}
  
	@Override
	public void refresh() {
  		getLoaderManager().restartLoader(1, null, this);
  	}
  
	public interface OnPlanningSelectedListener {
		public void onPlanificationSelected(Planification planification);
	}

	@Override
	public Loader<List<Planification>> onCreateLoader(int id, Bundle args) {
		return new PlanningDataLoader(getActivity(), dataSource);
	}

	@Override
	public void onLoadFinished(Loader<List<Planification>> loader, List<Planification> data) {
		// Clearing first makes each load replace the rows rather than append to them.
		adapter.clear();
		adapter.addAll(data);
	}

	@Override
	public void onLoaderReset(Loader<List<Planification>> loader) {
		adapter.clear();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		dataSource = null;
	}
}
