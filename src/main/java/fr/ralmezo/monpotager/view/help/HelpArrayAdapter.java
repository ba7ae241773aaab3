package fr.ralmezo.monpotager.view.help;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import fr.ralmezo.monpotager.R;

import java.util.List;

/**
 * Shows each help topic string as one listview_help_row row, reusing recycled rows when the list
 * passes them in.
 */
public class HelpArrayAdapter extends ArrayAdapter<String> {
	private final Context context;
	private final List<String> values;

	public HelpArrayAdapter(Context context,
			List<String> values) {
		super(context, R.layout.listview_help_row, values);
		this.context = context;
		this.values = values;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row is reused as it is and only its help_topic text is replaced; a new row is
		// inflated only when none is passed, with attachToRoot false so that the ListView adds it
		// itself.
		View rowView = convertView;
		if (rowView == null) {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			rowView = inflater.inflate(R.layout.listview_help_row, parent, false);
		}

		TextView label = (TextView) rowView.findViewById(R.id.help_topic);
		label.setText(values.get(position));

		return rowView;
	}
}
