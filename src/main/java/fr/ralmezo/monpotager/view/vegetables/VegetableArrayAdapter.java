/*
 * Binds a list of vegetables to list rows showing name, family, thumbnail and a favourite marker.
 * getView inflates a row only when no recycled view is given, caching its child views in a
 * VegetableViewHolder stored as the row's tag. It then refreshes every field from the vegetable at
 * that position.
 */
package fr.ralmezo.monpotager.view.vegetables;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import fr.ralmezo.monpotager.R;
import fr.ralmezo.monpotager.data.Vegetable;

import java.util.List;

public class VegetableArrayAdapter extends ArrayAdapter<Vegetable> {
	private final Context			context;
	private final List<Vegetable>	values;

	/**
	 * Holds a row's looked-up child views so that recycled rows skip the findViewById calls.
	 */
	static class VegetableViewHolder {
		private TextView	name;
		private TextView	family;
		private ImageView	picture;
		private ImageView	favIcon;
	}

	public VegetableArrayAdapter(Context context, List<Vegetable> values) {
		super(context, R.layout.listview_vegetable_row, values);
		this.context = context;
		this.values = values;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final VegetableViewHolder viewHolder;
		View rowView = convertView;

		// reuse views
		if (rowView == null) {
			viewHolder = new VegetableViewHolder();
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			rowView = inflater.inflate(R.layout.listview_vegetable_row, parent, false);
			viewHolder.name = (TextView) rowView.findViewById(R.id.txtTitle);
			viewHolder.family = (TextView) rowView.findViewById(R.id.txtSubTitle);
			viewHolder.picture = (ImageView) rowView.findViewById(R.id.icon);
			viewHolder.favIcon = (ImageView) rowView.findViewById(R.id.veg_favorite_icon);
			rowView.setTag(viewHolder);
		} else {
			// A recycled row carries the holder that was attached when it was first inflated.
			viewHolder = (VegetableViewHolder) convertView.getTag();
		}
		if (!values.isEmpty() && position <= values.size()) {
			Vegetable currentObj = values.get(position);
			viewHolder.name.setText(currentObj.getName());
			viewHolder.family.setText(currentObj.getFamily());
			// Visibility is set in both branches because a recycled row may still show the
			// previous vegetable's marker.
			if (currentObj.isFavorite()) {
				viewHolder.favIcon.setVisibility(View.VISIBLE);
			} else {
				viewHolder.favIcon.setVisibility(View.GONE);
			}
			// List rows pass 100 to getBitmapImage, where the detail page passes 500.
			viewHolder.picture.setImageBitmap(currentObj.getBitmapImage(context, 100));
		}

		return rowView;
	}
}
