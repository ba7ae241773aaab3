/*
 * Renders each Planification as a list row showing the vegetable's name and an image requested at
 * size 100, the month name, the garden name with the plot coordinates, and one icon for the
 * furthest step reached. The same list is passed to ArrayAdapter and kept in values, so getView
 * reads the rows that ArrayAdapter holds.
 */
package fr.ralmezo.monpotager.view.planning;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import fr.ralmezo.monpotager.R;
import fr.ralmezo.monpotager.data.Planification;

import java.util.List;

public class PlanningArrayAdapter extends ArrayAdapter<Planification> {
	private final Context context;
	private final List<Planification> values;

	public PlanningArrayAdapter(Context context, List<Planification> values) {
		super(context, R.layout.listview_planning_row, values);
		this.context = context;
		this.values = values;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// A fresh row is inflated on every call, so no state from another planification carries
		// over, and the branches below only ever need to turn one icon on.
		View rowView = inflater.inflate(R.layout.listview_planning_row, parent, false);
		
		TextView nameView = (TextView) rowView.findViewById(R.id.planning_row_vegetable);
		TextView monthView = (TextView) rowView.findViewById(R.id.planning_row_month);
		TextView potagerName = (TextView) rowView.findViewById(R.id.planning_row_potager);
		ImageView imageView = (ImageView) rowView.findViewById(R.id.icon);

		Planification planification = values.get(position);
		nameView.setText(planification.getVegetable().getName());
		// Months are stored 1-based: month 1 reads index 0 of calendar_months, and month 12 reads
		// index 11.
		monthView.setText(context.getResources().getStringArray(R.array.calendar_months)[planification.getMonth() - 1]);
		// For example, a garden named Nord with plot 3, 2 gives " - Nord : 3 / 2".
		potagerName.setText(" - " + planification.getPotager().getName() + " : " + planification.getxCoord() + " / " + planification.getyCoord());
		imageView.setImageBitmap(planification.getVegetable().getBitmapImage(context, 100));
		// Checked from the latest step back, so a harvested plan shows only the harvest icon even
		// if it was also planted and seeded.
		if (planification.isHarvested()) {
			// Harvest
			rowView.findViewById(R.id.planning_row_harvest_icon).setVisibility(View.VISIBLE);
		} else if (planification.isPlanted()) {
			// Plant
			rowView.findViewById(R.id.planning_row_plant_icon).setVisibility(View.VISIBLE);
		} else if (planification.isSeeded()) {
			// Seed
			rowView.findViewById(R.id.planning_row_seed_icon).setVisibility(View.VISIBLE);
		}
		
		return rowView;
	}
}
