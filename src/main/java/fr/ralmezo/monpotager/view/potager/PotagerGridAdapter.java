/*
 * Feeds a GridView one square for each cell of a potager in a given month, x times y squares in
 * all. The planification of each square is looked up in the map by a code that CoordinatesUtil
 * builds from the potager, the position and the month. A square that has one shows the vegetable's
 * image and name with a border chosen by state, and an empty square is cleared. setPlanifications
 * only swaps the map, and the caller must notify the change.
 */
package fr.ralmezo.monpotager.view.potager;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import fr.ralmezo.monpotager.R;
import fr.ralmezo.monpotager.data.Planification;
import fr.ralmezo.monpotager.data.Potager;
import fr.ralmezo.monpotager.data.Vegetable;
import fr.ralmezo.monpotager.view.util.BlockingImageView;
import fr.ralmezo.monpotager.view.util.CoordinatesUtil;

import java.util.HashMap;

public class PotagerGridAdapter extends BaseAdapter {

    private Context context;
    private Potager potager;
    private HashMap<String, Planification> planifications;
    private int month;
    /**
     * Created once in the constructor and reused for every inflated square.
     */
    LayoutInflater inflater;
    
    public PotagerGridAdapter(Context context, Potager p, HashMap<String, Planification> planifications, int month) {
    	this.context = context;
    	this.potager = p;
        this.planifications = planifications;
		this.month = month;
        this.inflater = (LayoutInflater) this.context
         .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
    
	/**
	 * PotagerMonthDetail.refresh calls notifyDataSetChanged after this so the grid redraws.
	 */
	public void setPlanifications(HashMap<String, Planification> planifications) {
		this.planifications = planifications;
	}


	@Override
    public View getView(int position, View convertView, ViewGroup parent) { 
       if (convertView == null) {  
           // Views are inflated only when the grid has none to recycle.
           convertView = inflater.inflate(R.layout.potager_square, null);  
       }  

       Planification planif = (Planification)getItem(position);
       BlockingImageView image = (BlockingImageView)convertView.findViewById(R.id.potager_square_image);
       TextView labelView = (TextView)convertView.findViewById(R.id.potager_square_label);

	   if(planif != null){
		   Vegetable v = planif.getVegetable();
		   image.setImageBitmap(v.getBitmapImage(context, 200));
		   labelView.setText(v.getName());
		   // The order sets priority: harvested over planted over seeded. A planification that is
		   // both planted and harvested gets the red border.
		   if(planif.isHarvested()){
			   convertView.setBackgroundResource(R.drawable.calendar_border_red);
		   }else if(planif.isPlanted()){
			   convertView.setBackgroundResource(R.drawable.calendar_border_blue);
		   }else if(planif.isSeeded()){
			   convertView.setBackgroundResource(R.drawable.calendar_border_green);
		   }else{
			   convertView.setBackgroundResource(R.drawable.calendar_border);
		   }
	   }else{
		   // Clears the image and label because a recycled square may still show an earlier
		   // vegetable.
		   image.setImageDrawable(null);
		   labelView.setText("");
		   convertView.setBackgroundResource(R.drawable.calendar_border);
	   }

       return convertView;  
	}
   
    @Override
    public int getCount() {
		// For example, a 4 by 3 potager gives 12 squares.
		return potager.getX() * potager.getY();
    }
 
    @Override
    public Object getItem(int position) {
    	
        // Returns null when no planification has that code. getView and the click handler treat
        // null as an empty square.
        return 	planifications.get(CoordinatesUtil.buildSquareCode(potager, position, month));

    }
 
    @Override
    public long getItemId(int position) {
        // The position itself serves as the id.
        return position;
    }

}
