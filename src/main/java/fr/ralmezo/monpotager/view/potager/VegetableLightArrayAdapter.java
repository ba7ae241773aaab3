/*
 * Builds compact rows that show each vegetable's name and picture, with a background colour judged
 * against a given month and a list of neighbouring vegetables. getView recycles rows through a
 * view holder stored in the row tag. getDropDownView reuses getView, so a drop-down shows the same
 * rows.
 */
package fr.ralmezo.monpotager.view.potager;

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

public class VegetableLightArrayAdapter extends ArrayAdapter<Vegetable> {

    /**
     * Caches the row's child views so a recycled row skips the findViewById lookups.
     */
    static class VegetableViewHolder {
        private TextView name;
        private ImageView picture;
    }

    ////////////////////////////////////////////////////////////////////////////////////////////////
    /// Attributes

    private final Context context;

    private final List<Vegetable> values;

    private int month;

    /**
     * The vegetables each row is checked against for compatible and friendly neighbours.
     */
    private List<Vegetable> neighbours;

    ////////////////////////////////////////////////////////////////////////////////////////////////
    /// Methods

    public VegetableLightArrayAdapter(Context context, List<Vegetable> values, int month, List<Vegetable> neighbours) {
        super(context, R.layout.listview_vegetable_row_light, values);
        this.context = context;
        this.values = values;
        this.month = month;
        this.neighbours = neighbours;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return this.getView(position, convertView, parent);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        VegetableViewHolder holder;

        View rowView = convertView;

        if (rowView == null) {

            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            holder = new VegetableViewHolder();

            rowView = inflater.inflate(R.layout.listview_vegetable_row_light, parent, false);

            holder.name = (TextView) rowView.findViewById(R.id.txtTitle);
            holder.picture = (ImageView) rowView.findViewById(R.id.icon);
            //Save the view holder on the tag
            rowView.setTag(holder);

        }else{
            // A recycled row still carries the holder set when it was first inflated.
            holder = (VegetableViewHolder) rowView.getTag();
        }

        Vegetable vegetable = values.get(position);
        holder.name.setText(vegetable.getName());
        holder.picture.setImageBitmap(vegetable.getBitmapImage(this.context, 60));
        // Incompatibility takes precedence over timing: a vegetable in its seeding period next to
        // an incompatible neighbour is still orange. Otherwise a vegetable in its seed, plant or
        // protected-seed window is blue with a friendly neighbour and green without one.
        if (vegetable.isNeghbourNotCompatible(this.neighbours)) {
            rowView.setBackgroundResource(R.color.lightOrange);
        }else if (vegetable.isMonthInSeedOrPlantPeriod(this.month) || vegetable.isProtectedSeedPossible(this.month)){
            if (vegetable.isNeghbourFriend(this.neighbours)){
                rowView.setBackgroundResource(R.color.lightBlue);
            }else{
                rowView.setBackgroundResource(R.color.lightGreen);
            }
        }else{
            // White is set explicitly because a recycled row may still carry the colour of the row
            // it showed before.
            rowView.setBackgroundResource(android.R.color.white);
        }

        return rowView;
    }
}
