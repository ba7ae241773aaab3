/*
 * Shows each Integer of the given list as decimal text in the listview_simple_row layout, both in
 * the main view and in drop-down rows.
 */
package fr.ralmezo.monpotager.view.util;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import fr.ralmezo.monpotager.R;

import java.util.List;

/**
 * Adapter to display integers as text
 */
public class NumberArrayAdapter extends ArrayAdapter<Integer> {

	private final Context context;
	private final List<Integer> values;

	public NumberArrayAdapter(Context context, List<Integer> objects) {
		super(context, R.layout.listview_simple_row, objects);
		this.context = context;
		this.values = objects;
	}

    @Override
    public View getDropDownView(final int position, final View convertView, final ViewGroup parent) {
        // Drop-down rows go through getView, so they look the same as the main view.
        return getView(position, convertView, parent);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        // A row is inflated only when no recycled view is passed in; otherwise the old row is
        // refilled.
        if (view == null) {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.listview_simple_row, parent, false);
        }
        TextView textView = (TextView) view.findViewById(R.id.txtTitle);
        // A position past the end of the list leaves the row's previous text in place.
        if (position < values.size()) {
            textView.setText(Integer.toString(values.get(position)));
        }

        return view;
    }

}
