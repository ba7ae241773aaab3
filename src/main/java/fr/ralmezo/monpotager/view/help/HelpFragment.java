package fr.ralmezo.monpotager.view.help;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import fr.ralmezo.monpotager.R;
import fr.ralmezo.monpotager.view.MainActivity;
import fr.ralmezo.monpotager.view.util.ListFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows a fixed list of four help topics and passes each choice to the hosting activity, which
 * must implement OnHelpSelectedListener. onAttach stores the activity as the listener,
 * displayListView fills the list and handles clicks, and selectFirstItem checks the first topic.
 * onAttach must run before any click, since the click handler calls the listener without checking
 * it.
 */
public class HelpFragment extends ListFragment {

	OnHelpSelectedListener mListener;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(false);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		if (container == null) {
			// Currently in a layout without a container, so no reason to create
			// our view.
			return null;
		}

		return inflater.inflate(R.layout.fragment_help_list, container, false);
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
	}

	public interface OnHelpSelectedListener {
		void onVegetableHelpSelected();

		void onAboutHelpSelected();

		void onPotagerHelpSelected();

		void onPlanningHelpSelected();
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			// A host that does not implement the interface fails here at attach time, with a
			// message naming it, instead of on the first click.
			mListener = (OnHelpSelectedListener) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString()
					+ " must implement OnHelpSelectedListener");
		}
	}

	@Override
	public void refresh() {

	}

	@Override
	public boolean selectFirstItem() {
		// Returns false when the list is not built yet, no listener is set or the list is empty;
		// otherwise it checks row 0 and reports the vegetable topic, which is row 0.
		if (this.listView == null || mListener == null
				|| listView.getCount() == 0) {
			Log.w("Not ListView of Listener", "Help Fragment");
			return false;
		} else {

			this.listView.setSelection(0);
			this.listView.setItemChecked(0, true);
			mListener.onVegetableHelpSelected();
			
			return true;
		}
	}

	@Override
	protected void displayListView() {
		try {
			listView = (ListView) getView().findViewById(R.id.help_list);
			listView.setSelector(R.drawable.list_item_selector);

			// Defined Array values to show in ListView
			List<String> values = new ArrayList<String>();
			// The order here sets the click positions below: 0 vegetable, 1 potager, 2 planning, 3
			// about. Reordering these lines needs the same change in onItemClick.
			values.add(getResources().getString(R.string.help_vegetable_title));
			values.add(getResources().getString(R.string.help_potager_title));
			values.add(getResources().getString(R.string.help_planning_title));
			values.add(getResources().getString(R.string.help_about_title));

			// Define a new Adapter
			HelpArrayAdapter adapter = new HelpArrayAdapter(
					getActivity(), values);

			// Assign adapter to ListView
			listView.setAdapter(adapter);
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// Each branch tells the listener and sets the activity title to that topic's
					// string; a position past 3 does nothing.
					if (position == 0) {
						mListener.onVegetableHelpSelected();
						getActivity().setTitle(getResources().getString(R.string.help_vegetable_title));
					} else if (position == 1) {
						mListener.onPotagerHelpSelected();
						getActivity().setTitle(getResources().getString(R.string.help_potager_title));
					} else if (position == 2) {
						mListener.onPlanningHelpSelected();
						getActivity().setTitle(getResources().getString(R.string.help_planning_title));
					} else if (position == 3) {
						mListener.onAboutHelpSelected();
						getActivity().setTitle(getResources().getString(R.string.help_about_title));
					}
				}
			});

			((MainActivity) getActivity())
					.setMenuTitle(getResources().getStringArray(
							R.array.navigation_items)[4]);

		} catch (NullPointerException npe) {
			// A null anywhere above, such as getView() before the view exists or a layout without
			// help_list, ends here with only a log entry, and the list keeps no adapter.
			Log.w("No list element to display help list", "HelpFragment");
		}

	}
}
