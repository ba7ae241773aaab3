/*
 * Binds a list of Potager objects to list rows, showing each one's name, grid size and year. A row
 * view is inflated only when none is recycled, and a view holder kept in the row's tag saves the
 * TextView lookups and the layout's original text colours. Potagers whose year differs from the
 * current calendar year are greyed out, and the saved colours restore the other rows.
 */
package fr.ralmezo.monpotager.view.potager;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import fr.ralmezo.monpotager.R;
import fr.ralmezo.monpotager.data.Potager;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class PotagerArrayAdapter extends ArrayAdapter<Potager>{
	
    private final Context context;
     
    private final List<Potager> values;

    /**
     * Starts with a new empty list that is shared by the superclass and the values field.
     */
    public PotagerArrayAdapter(Context context) {
    	this(context, new ArrayList<Potager>());
    }
    
    public PotagerArrayAdapter(Context context, List<Potager> values) {
      super(context, R.layout.listview_potager_row, values);
      this.context = context;
      // values is the same list given to the superclass, and getView reads items from it directly.
      this.values = values;
    }
    
    /**
     * Holds one row's views so findViewById runs once per inflated row. nameColors and
     * detailColors keep the layout's own colours so a row can be restored after it was greyed.
     */
    static class PotagerViewHolder {
    	private TextView name;
    	private TextView year;
    	private TextView size;
    	private ColorStateList nameColors;
    	private ColorStateList detailColors;
	}
 
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
    	PotagerViewHolder viewHolder;
    	View rowView = null;

    	if(convertView == null){
			viewHolder = new PotagerViewHolder();
			
			LayoutInflater inflater = (LayoutInflater) context
	          .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			rowView = inflater.inflate(R.layout.listview_potager_row, parent, false);

			viewHolder.name = (TextView) rowView.findViewById(R.id.potager_list_name);
			viewHolder.size = (TextView) rowView.findViewById(R.id.potager_list_size);
			viewHolder.year = (TextView) rowView.findViewById(R.id.potager_list_year);
			// Read right after inflation, before this method can set grey, so these are the
			// layout's colours. The size field reuses the year's colours.
			viewHolder.nameColors = viewHolder.name.getTextColors();
			viewHolder.detailColors = viewHolder.year.getTextColors();
			
			// Storing the holder on the row lets a recycled convertView return the same holder in
			// the else branch.
			rowView.setTag(viewHolder);
		}else{
			viewHolder = (PotagerViewHolder) convertView.getTag();
			rowView = convertView;
		}
       

        Potager p = values.get(position);
        viewHolder.name.setText(p.getName());
        // For example, x 4 and y 3 give "(4 X 3)".
        viewHolder.size.setText("("+p.getX()+ " X " + p.getY()+")");
        viewHolder.year.setText(Integer.toString(p.getYear()));
        
        // Both branches set colours because a recycled row may still be grey from a previous
        // potager. For example, a potager of last year is grey, and one of this year gets the
        // saved colours back.
        if(p.getYear() != Calendar.getInstance().get(Calendar.YEAR)){
        	viewHolder.name.setTextColor(Color.GRAY);
        	viewHolder.size.setTextColor(Color.GRAY);
        	viewHolder.year.setTextColor(Color.GRAY);
        }else{
        	viewHolder.name.setTextColor(viewHolder.nameColors);
        	viewHolder.size.setTextColor(viewHolder.detailColors);
        	viewHolder.year.setTextColor(viewHolder.detailColors);
        }

        return rowView;
      }

    
}
