/*
 * Shows one month page of a potager as a GridView with x columns, backed by PotagerGridAdapter.
 * Tapping an occupied square opens a popup menu whose actions go to the OnPlanifUpdateListener.
 * Tapping an empty square opens a dialog that picks a vegetable and a duration in months, builds a
 * Planification for that square and month, and passes it to onPlanifAdded. The listener must be
 * set through setListener before a click. The planification map is shared with the grid adapter
 * and is also used to check whether the chosen duration reaches a month where the square is taken.
 */
package fr.ralmezo.monpotager.view.potager;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.PopupMenu;
import android.widget.Spinner;
import android.widget.TextView;

import fr.ralmezo.monpotager.R;
import fr.ralmezo.monpotager.data.Planification;
import fr.ralmezo.monpotager.data.Potager;
import fr.ralmezo.monpotager.data.Vegetable;
import fr.ralmezo.monpotager.data.dao.VegetableDataSource;
import fr.ralmezo.monpotager.view.util.CoordinatesUtil;
import fr.ralmezo.monpotager.view.util.NumberArrayAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Fragment showing the potager grid for one month
 *
 */
public class PotagerMonthDetail extends Fragment {


	/**
	 * The one-based month from the "month" argument.
	 */
	private int month;
	private OnPlanifUpdateListener listener;
	private Potager potager;
	private GridView potagerGrid;
	/**
	 * Kept so afterDurationChange can reach the error text and OK button of the open dialog.
	 */
	private AlertDialog planificationDialog;
	private HashMap<String, Planification> planifications;
	
	PotagerGridAdapter gridAdapter;
	
	public void setListener(OnPlanifUpdateListener listener) {
		this.listener = listener;
	}

	/**
	 * Needs onCreateView to have run, because gridAdapter and potagerGrid are set there.
	 */
	public void refresh(HashMap<String, Planification> planifications){
		this.planifications = planifications;
		gridAdapter.setPlanifications(planifications);
		gridAdapter.notifyDataSetChanged();
		potagerGrid.invalidate();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflate the layout for this fragment
		View view = inflater.inflate(R.layout.fragment_potager_detail, container, false);
		
		potager = (Potager)getArguments().getSerializable("potager");
    	planifications = (HashMap<String, Planification>)getArguments().getSerializable("planif");
    	month = getArguments().getInt("month");
		
		gridAdapter = new PotagerGridAdapter(getActivity().getBaseContext(), potager, planifications, month);
		potagerGrid = (GridView) view.findViewById(R.id.potager_grid);
		// One column per x unit, so each row of the grid is one row of the potager.
		// CoordinatesUtil turns positions back into x and y.
		potagerGrid.setNumColumns(potager.getX());
		
		potagerGrid.setAdapter(gridAdapter);
		potagerGrid.setOnItemClickListener(new PotagerSquareClickHandler());
	
		return view;
	}
	
	/**
	 * Implemented by the host activity. This fragment only reports the user's choices, and new
	 * data comes back through refresh.
	 */
	public interface OnPlanifUpdateListener{
		void onPlanifAdded(Planification planification, int duration);
		void onPlanificationTagPlanted(Planification planif);
		void onPlanificationTagSowed(Planification planif);
		void onPlanificationTagHarvested(Planification planif);
		void onPlanificationRemove(Planification planif);
	}

	private class PotagerSquareClickHandler implements AdapterView.OnItemClickListener {

    	@Override
    	public void onItemClick(AdapterView<?> parent, View v, int position, long id){
    		// null means the square is empty this month.
    		final Planification currentPlanification = (Planification)gridAdapter.getItem(position);
    		
    		if(currentPlanification != null){
    			PopupMenu popup = new PopupMenu(getActivity(), v);
    			MenuInflater inflater = popup.getMenuInflater();
    			inflater.inflate(R.menu.potager_planif_menu, popup.getMenu());

    			popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
    				public boolean onMenuItemClick(MenuItem item) {
    					// Each action passes the tapped planification. An unknown item returns
    					// false so it is not consumed.
    					switch (item.getItemId()) {
                    
    					case R.id.menu_potager_planif_tag_plant:
    						listener.onPlanificationTagPlanted(currentPlanification);
    						return true;
    					case R.id.menu_potager_planif_tag_seed:
    						listener.onPlanificationTagSowed(currentPlanification);
    						return true;
    					case  R.id.menu_potager_planif_tag_harvest:
    						listener.onPlanificationTagHarvested(currentPlanification);
    						return true;
    					case R.id.menu_potager_planif_remove:
    						listener.onPlanificationRemove(currentPlanification);
    						return true;

    					default:
    						return false;
    					}
    				}
    			});

    			popup.show();
    		}else{
    			// CoordinatesUtil derives the square's x and y from the grid position.
    			showPlanifPopup(CoordinatesUtil.getXcoord(potager, position), CoordinatesUtil.getYcoord(potager, position), month);
    		}

    	}
    	
    	public void showPlanifPopup(final int x, final int y, final int month){

    		LayoutInflater layoutInflater = LayoutInflater.from(getActivity());  
    		View promptView = layoutInflater.inflate(R.layout.potager_planif_detail_popup, null);

    		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());  
    		alertDialogBuilder.setView(promptView);

    		ArrayList<Integer> durations = new ArrayList<Integer>();
    		// Offers durations 1 to 13 - month so a planification cannot run past month 12. Month
    		// 10 gives 1, 2 and 3, and month 12 gives only 1.
    		for(int i = 1; i<=13 - month; i++){
    			durations.add(i);
    		}
    		NumberArrayAdapter durationAdapter = new NumberArrayAdapter(getActivity(), durations);
    		final Spinner spinDuration = (Spinner)promptView.findViewById(R.id.potager_planif_duration);
    		spinDuration.setAdapter(durationAdapter);
    		// Position 3 is a duration of 4 months, or the last one when fewer months are left.
    		spinDuration.setSelection(Math.min(3, durations.size() - 1));
    		
    		// Stays hidden until afterDurationChange finds a conflict.
    		promptView.findViewById(R.id.potager_planif_duration_error).setVisibility(View.GONE);
    		// The selected spinner position, named duration here, is passed on to
    		// afterDurationChange.
    		spinDuration.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
    			@Override
    			public void onItemSelected(AdapterView<?> parent, View view, int duration,long id) {
    				afterDurationChange(x, y, duration);
    			}

    			@Override
    			public void onNothingSelected(AdapterView<?> parent) {
    			}
    		});
    		
    		VegetableDataSource vegetableDS = new VegetableDataSource();
    		List<Vegetable> vegetables = vegetableDS.getAllVegetables();
    		
    		final Spinner spinVegetable = (Spinner)promptView.findViewById(R.id.potager_planif_vegetable);
    		// The adapter also gets the vegetables planned around this square in the same month.
    		final VegetableLightArrayAdapter vegetableAdapter = new VegetableLightArrayAdapter(getActivity(), vegetables, month, getNeighbours(x, y, month));
    		spinVegetable.setAdapter(vegetableAdapter);
    		spinVegetable.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
    			@Override
    			public void onItemSelected(AdapterView<?> parent, View view, int position,long id) {
    				Vegetable v = vegetableAdapter.getItem(position);
    				if(v != null){
    					// Moves the duration spinner to the vegetable's own duration, or to the
    					// last position when that runs past month 12. In month 10, a duration of 2
    					// gives 12 < 13 and selects position 1. A duration of 5 gives 15 and
    					// selects position 2, which is 3 months.
    					if(v.getDuration() + month < 13)
    						spinDuration.setSelection(v.getDuration() - 1);
    					else
    						spinDuration.setSelection(12 - month);
    				}
    			}

    			@Override
    			public void onNothingSelected(AdapterView<?> parent) {
    			}
    		});


    		// Not cancelable, so the dialog closes only through OK or Cancel.
    		alertDialogBuilder
    		.setCancelable(false)
    		.setPositiveButton("OK",  new DialogInterface.OnClickListener(){
    			public void onClick(DialogInterface dialog, int id) {
    				Planification planification = new Planification();
    				planification.setPotagerId(potager.getId());
    				planification.setxCoord(x);
    				planification.setyCoord(y);
    				planification.setMonth(month);
    				planification.setVegetable((Vegetable)spinVegetable.getSelectedItem());
    				// Turns the zero-based position back into months: position 3 is 4 months.
    				int duration = spinDuration.getSelectedItemPosition() +1 ;
    				listener.onPlanifAdded(planification, duration);
    			}
    		})
    		.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
    			public void onClick(DialogInterface dialog,int id) {
    				dialog.cancel();
    			}
    		});

    		planificationDialog = alertDialogBuilder.create();
    		planificationDialog.show();
    	}
    	
    	
    	public void afterDurationChange(int x, int y, int newDuration){
    		// A result of zero or less means no conflict. A positive result is the one-based month
    		// where the square is already taken.
    		int interruption = CoordinatesUtil.monthWherePotagerIsOccupied(x, y, month, newDuration, planifications);
    		TextView error = (TextView)planificationDialog.findViewById(R.id.potager_planif_duration_error);
    		
    		if(interruption <= 0){
    			error.setVisibility(View.GONE);
    			planificationDialog.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(true);
    		}else{
	    		String[] months = getResources().getStringArray(R.array.calendar_months);
	    		// The month is one-based, so minus one indexes the names array.
	    		String monthName = months[interruption - 1];
	    		error.setText(String.format(getResources().getString(R.string.potager_planif_duration_warning), monthName));
	    		error.setVisibility(View.VISIBLE);
	    		// OK stays disabled while the duration overlaps a taken month.
	    		planificationDialog.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(false);
    		}
    	}
    	
    	/**
    	 * Collects the vegetables in up to eight squares around (x, y) in the same month. Negative
    	 * coordinates are skipped, and squares without a planification add nothing.
    	 */
    	private List<Vegetable> getNeighbours(int x, int y, int month){
    		List<Vegetable> neighbours = new ArrayList<Vegetable>();
    		for(int xi = x-1; xi <= x+1; xi++){
    			for(int yi = y-1; yi <= y+1; yi++){
    				if(xi >= 0 && yi >= 0 && !(xi == x && yi == y)){
    					Planification planif = planifications.get(CoordinatesUtil.buildCoordinate(xi, yi, month));
    					if(planif != null){
    						neighbours.add(planif.getVegetable());
    					}
    				}
    			}

    		}
    		return neighbours;
    	}
    }
}
