/*
 * Builds season rows showing a vegetable's name, family, picture and an icon for what can be done
 * in the month given at construction. getView recycles rows through a view holder kept in the row
 * tag. The icon is picked by a fixed priority: sowing first, then planting, then harvesting.
 */
package fr.ralmezo.monpotager.view.season;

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

public class SeasonArrayAdapter extends ArrayAdapter<Vegetable> {

    /**
     * Caches the row's child views so a recycled row skips the findViewById lookups.
     */
    static class SeasonViewHolder {
        private TextView name;
        private TextView family;
        private ImageView icon;
        private ImageView picture;
    }

    ////////////////////////////////////////////////////////////////////////////////////////////////
    /// Attributes

    private final Context context;

    private final List<Vegetable> values;

    /**
     * Month number used for every row's icon choice; it is fixed for the adapter's lifetime.
     */
    private int currentMonth;

    ////////////////////////////////////////////////////////////////////////////////////////////////
    /// Methods

    public SeasonArrayAdapter(Context context, List<Vegetable> values, int currentMonth) {
        super(context, R.layout.listview_planning_row, values);
        this.currentMonth = currentMonth;
        this.context = context;
        this.values = values;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        SeasonViewHolder holder;

        View rowView = convertView;

        if (rowView == null) {

            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            holder = new SeasonViewHolder();

            rowView = inflater.inflate(R.layout.listview_season_row, parent, false);

            holder.name = (TextView) rowView.findViewById(R.id.season_row_name);
            holder.family = (TextView) rowView.findViewById(R.id.season_row_family);
            holder.picture = (ImageView) rowView.findViewById(R.id.season_row_picture);
            holder.icon = (ImageView) rowView.findViewById(R.id.season_row_icon);
            //Save the view holder on the tag
            rowView.setTag(holder);

        }else{
            holder = (SeasonViewHolder) rowView.getTag();
        }

        // values is the list handed to the superclass, so the adapter's clear and addAll change it
        // too and positions line up.
        Vegetable vegetable = values.get(position);
        holder.name.setText(vegetable.getName());
        holder.family.setText(vegetable.getFamily());
        holder.picture.setImageBitmap(vegetable.getBitmapImage(this.context, 100));
        // Sowing, open or protected, wins over planting, and planting wins over harvesting: a
        // vegetable that can be both planted and harvested this month gets the plant icon.
        if(vegetable.isSeedPossible(this.currentMonth) || vegetable.isProtectedSeedPossible(this.currentMonth)){
            holder.icon.setImageResource(R.drawable.ic_seed);
        }else{
            if(vegetable.isPlantPossible(this.currentMonth)){
                holder.icon.setImageResource(R.drawable.ic_plant);
            }else{
                if(vegetable.isHarvestPossible(this.currentMonth)){
                    holder.icon.setImageResource(R.drawable.ic_harvest);
                }
            }
        }

        return rowView;
    }
}
