/*
 * Form to create or edit a potager, with a name field, a year spinner and x and y size spinners.
 * The spinners are filled in onActivityCreated, after onCreateView has inflated the layout,
 * because they are found through getView. With no potager set it hides the update section. With
 * one set through newInstance it hides the new section, selects and locks that potager's size, and
 * fills in its name. The fragment saves nothing itself: onOptionsItemSelected only marks the add
 * item as handled.
 */
package fr.ralmezo.monpotager.view.potager;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import fr.ralmezo.monpotager.R;
import fr.ralmezo.monpotager.data.Potager;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * Update potager form
 * 
 */
public class PotagersFormFragment extends Fragment{
	
	/**
	 * Largest size offered for each side, so the spinners list 1 to 9.
	 */
	private static final int MAX_POTAGER_SIZE = 9;

	private Potager potager;

	/**
	 * A null potager gives the create form, and a non-null one gives the update form.
	 */
	public static PotagersFormFragment newInstance(Potager p) {
		PotagersFormFragment f = new PotagersFormFragment();
		f.setPotager(p);

		return f;
	}

	public void setPotager(Potager p) {
		this.potager = p;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This form adds no menu items of its own.
		setHasOptionsMenu(false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		ArrayList<String> years = new ArrayList<String>();
		int currentYear = Calendar.getInstance().get(Calendar.YEAR);
		// Eight years, from two before to five after the current year, so position 2 is the
		// current year.
		for(int i = currentYear -2; i <= currentYear +5; i++){
			years.add(Integer.toString(i));
		}

		ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>( getActivity().getBaseContext(),  
				android.R.layout.simple_spinner_item, years);  

		Spinner potagerYearSpinner = (Spinner)getView().findViewById(R.id.potager_form_year_spinner);

		dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		potagerYearSpinner.setAdapter(dataAdapter);
		// Selects the current year.
		potagerYearSpinner.setSelection(2);

		ArrayList<String> sizes = new ArrayList<String>();
		for(int i=1; i<=MAX_POTAGER_SIZE; i++){
			sizes.add(Integer.toString(i));
		}

		ArrayAdapter<String> sizeAdapter = new ArrayAdapter<String>( getActivity().getBaseContext(),  
				android.R.layout.simple_spinner_item, sizes);  

		sizeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		Spinner xSpinner = ((Spinner)getView().findViewById(R.id.potager_form_x_spinner));
		xSpinner.setAdapter(sizeAdapter);
		// Position 3 is a size of 4, the default for a new potager.
		xSpinner.setSelection(3);
		Spinner ySpinner = ((Spinner)getView().findViewById(R.id.potager_form_y_spinner));
		// Both size spinners share one adapter over the same list.
		ySpinner.setAdapter(sizeAdapter);
		ySpinner.setSelection(3);
		
		EditText nameText = ((EditText)getView().findViewById(R.id.potager_form_name));

		if(potager == null){
			getView().findViewById(R.id.potager_form_update).setVisibility(View.GONE);
		}else{
			getView().findViewById(R.id.potager_form_new).setVisibility(View.GONE);

			// A size n is at position n - 1. The spinners are disabled so an existing potager
			// keeps its size.
			xSpinner.setSelection(potager.getX() - 1);
			xSpinner.setEnabled(false);
			ySpinner.setSelection(potager.getY() - 1);
			ySpinner.setEnabled(false);

			nameText.setText(potager.getName());
		}
		
		nameText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
	        @Override
	        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
	            // Only an Enter key event hides the keyboard and is consumed. Other actions,
	            // including those with a null event, return false so the default handling runs.
	            if (event != null&& (event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
	                ((InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(getView().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
	                return true;
	            }
	            return false;
	        }
	    });
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Gives no view when there is no container to inflate into.
		if (container == null) {
			return null;
		}

		return inflater.inflate(R.layout.fragment_potager_new_form, container, false);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		// Other items go to the superclass. The add item is consumed with no further action here.
		if (id != R.id.menu_potager_add) {
			return super.onOptionsItemSelected(item);
		}

		return true;
	}
}
