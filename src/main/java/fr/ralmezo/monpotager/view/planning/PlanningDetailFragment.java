/*
 * Shows one Planification in detail: the garden name, the plot coordinates, the vegetable name and
 * image, the seed, plant and harvest dates, the comment, and a grid of the whole garden with the
 * planned plot outlined in green. newInstance puts the planification in the fragment's arguments
 * and onCreateView reads it back, so the fragment is meant to be built through newInstance. The
 * inner grid adapter works on the same planification both to size the grid and to pick the
 * highlighted square.
 */
package fr.ralmezo.monpotager.view.planning;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import fr.ralmezo.monpotager.R;
import fr.ralmezo.monpotager.data.Planification;
import fr.ralmezo.monpotager.data.util.DateUtil;
import fr.ralmezo.monpotager.view.util.CoordinatesUtil;
import fr.ralmezo.monpotager.view.util.ExpandableGrid;

public class PlanningDetailFragment extends Fragment {
	
    public static PlanningDetailFragment newInstance(Planification planification) {
    	PlanningDetailFragment f = new PlanningDetailFragment();
        
        Bundle args = new Bundle();
        // Arguments are kept by the fragment manager and handed back when the fragment is
        // recreated, so the planification, stored here by serialization, survives things like
        // rotation.
        args.putSerializable("planning", planification);
        f.setArguments(args);

        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needed for onCreateOptionsMenu to be called, which adds planning_menu.
        setHasOptionsMenu(true);
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_planning_detail,
                container, false);
        // Relies on the key written by newInstance; the same "planning" string has to be used in
        // both places.
        Planification planification = (Planification) getArguments().getSerializable("planning");
        
        TextView potagerNameView = (TextView) view.findViewById(R.id.planning_potager_name);
        potagerNameView.setText(planification.getPotager().getName());
        
        TextView coordinate = (TextView) view.findViewById(R.id.planning_coordinate);
        coordinate.setText(planification.getxCoord() + " / " + planification.getyCoord());
        
        TextView vegetableNameView = (TextView) view.findViewById(R.id.planning_vegetable_name);
        vegetableNameView.setText(planification.getVegetable().getName());
        
        ImageView vegetableImageView = (ImageView) view.findViewById(R.id.planning_vegetable_image);
        // Asks for the image at size 400, larger than the 100 used for list rows.
        Bitmap bitmap = planification.getVegetable().getBitmapImage(getActivity(), 400);
        vegetableImageView.setImageBitmap(bitmap);

        ExpandableGrid gridView = (ExpandableGrid) view.findViewById(R.id.planning_potager);
        PlanningPotagerGridAdapter potagerAdapter = new PlanningPotagerGridAdapter(getActivity().getBaseContext(), planification);
        
        int potagerXCoordinate = planification.getPotager().getX();
        // The garden's X size sets the column count, and the adapter returns X*Y squares, so the
        // grid wraps into Y rows; for example, a 4 by 3 garden gives 12 squares in 3 rows of 4.
        gridView.setNumColumns(potagerXCoordinate);
        gridView.setAdapter(potagerAdapter);
        gridView.setExpanded(true);
        
        TextView seedView = (TextView) view.findViewById(R.id.planning_seed_text);
        seedView.setText(DateUtil.format(planification.getSeedDate()));
        
        TextView plantView = (TextView) view.findViewById(R.id.planning_plant_text);
        plantView.setText(DateUtil.format(planification.getPlantDate()));
        
        TextView harvestView = (TextView) view.findViewById(R.id.planning_harvest_text);
        harvestView.setText(DateUtil.format(planification.getHarvestDate()));
        
        TextView commentView = (TextView) view.findViewById(R.id.planning_comment_text);
        commentView.setText(planification.getComment());
        
        return view;
    }
    
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
    	super.onActivityCreated(savedInstanceState);
    }
    
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
    	super.onCreateOptionsMenu(menu, inflater);
    	inflater.inflate(R.menu.planning_menu, menu);
    }
    
    /**
     * Grid adapter over every square of the planification's garden; a square carries no data of
     * its own and is only styled either as the planned plot or as an ordinary one.
     */
    class PlanningPotagerGridAdapter extends BaseAdapter {
    	private Context context;
    	private Planification planning;
    	LayoutInflater inflater;

        public PlanningPotagerGridAdapter(Context c, Planification planning) {
        	context = c;
        	this.planning = planning;
        	inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
		public View getView(int position, View convertView, ViewGroup parent) {
        	View square;
            // if it's not recycled, inflate a new square
            if (convertView == null) {
            	square = inflater.inflate(R.layout.potager_square, null);
            } else {
            	square = convertView;
            }
            // Both branches set the background, since a recycled square may still carry the green
            // border from an earlier position.
            if (isCoordinate(position)) {
            	square.setBackgroundResource(R.drawable.calendar_border_green);
            } else {
            	square.setBackgroundResource(R.drawable.calendar_border);
            }
            return square;
        }
		
		@Override
		public int getCount() {
			int x = planning.getPotager().getX();
			int y = planning.getPotager().getY();
			return x * y;
		}
		
		/**
		 * Turns a linear grid position back into garden coordinates with CoordinatesUtil and
		 * matches them against the planification's plot.
		 */
		private boolean isCoordinate(int position) {
			int xCoordinate = CoordinatesUtil.getXcoord(planning.getPotager(), position);
			int yCoordinate = CoordinatesUtil.getYcoord(planning.getPotager(), position);
			return xCoordinate == planning.getxCoord()
				&& yCoordinate == planning.getyCoord();
		}
		
		@Override
		public Object getItem(int position) {
			// The item is the Boolean match flag rather than a model object.
			return isCoordinate(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}
    }
}
