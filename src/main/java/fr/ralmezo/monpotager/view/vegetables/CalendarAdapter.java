/*
 * Fills a twelve-cell month calendar for one vegetable. getView labels each cell with a month name
 * and colours its two period strips from the vegetable's seed, protected-seed, planting or harvest
 * months. The harvest flag fixed at construction decides which checks run, so seed and harvest
 * calendars each need their own adapter.
 */
package fr.ralmezo.monpotager.view.vegetables;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import fr.ralmezo.monpotager.R;
import fr.ralmezo.monpotager.data.Vegetable;

public class CalendarAdapter extends BaseAdapter {
	private Context						context;
	private Vegetable					vegetable;
	private boolean						harvestMode;
	LayoutInflater						inflater	= null;

	public CalendarAdapter(Context c, Vegetable veg, boolean harvestMode) {
		context = c;
		vegetable = veg;
		this.harvestMode = harvestMode;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

	}

	public int getCount() {
		// One cell per month; the month-name array is indexed by position, so it must hold at
		// least twelve entries.
		return 12;
	}

	public Object getItem(int position) {
		return "Janvier";
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		View vi = convertView;
		if (convertView == null) {
			// Inflated without a parent, and only when no recycled cell is offered through
			// convertView.
			vi = inflater.inflate(R.layout.month_viewgroup, null);
		}
		TextView monthTv = (TextView) vi.findViewById(R.id.calendar_month_label);
		monthTv.setText(context.getResources().getStringArray(R.array.calendar_months)[position]);
		LinearLayout period1 = (LinearLayout) vi.findViewById(R.id.calendar_period_1);
		LinearLayout period2 = (LinearLayout) vi.findViewById(R.id.calendar_period_2);
		// A recycled cell may still hold another month's colours.
		period1.setBackgroundColor(Color.TRANSPARENT);
		period2.setBackgroundColor(Color.TRANSPARENT);
		if (harvestMode) {
			// Positions are zero-based while the vegetable checks take month numbers, so position
			// 0 asks about month 1.
			if (vegetable.isHarvestPossible(position + 1)) {
				period1.setBackgroundColor(context.getResources().getColor(R.color.calendar_red));
			}
		} else {
			// Green takes priority over blue, so a month open to plain sowing never shows the
			// protected-sowing colour. Planting is checked separately on the second strip, so one
			// cell can show both.
			if (vegetable.isSeedPossible(position + 1)) {
				period1.setBackgroundColor(context.getResources().getColor(R.color.calendar_green));
			} else if (vegetable.isProtectedSeedPossible(position + 1)) {
				period1.setBackgroundColor(context.getResources().getColor(R.color.calendar_blue));
			}
			if (vegetable.isPlantPossible(position + 1)) {
				period2.setBackgroundColor(context.getResources().getColor(R.color.calendar_orange));
			}
		}
		return vi;
	}
}
