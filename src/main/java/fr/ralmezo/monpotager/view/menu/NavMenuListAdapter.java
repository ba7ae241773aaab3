/*
 * Binds a list of NavMenuItem entries to drawer rows: each row is inflated from drawer_list_item
 * or reused, then filled with the item's icon, its title and, when the item asks for it, a
 * counter. Positions index straight into the list given to the constructor, which the adapter
 * keeps as it is.
 */
package fr.ralmezo.monpotager.view.menu;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import fr.ralmezo.monpotager.R;

import java.util.ArrayList;

public class NavMenuListAdapter extends BaseAdapter {
     
    private Context context;
    private ArrayList<NavMenuItem> navDrawerItems;
     
    public NavMenuListAdapter(Context context, ArrayList<NavMenuItem> navDrawerItems){
        this.context = context;
        this.navDrawerItems = navDrawerItems;
    }
 
    @Override
    public int getCount() {
        return navDrawerItems.size();
    }
 
    @Override
    public Object getItem(int position) {       
        return navDrawerItems.get(position);
    }
 
    @Override
    public long getItemId(int position) {
        // The position doubles as the row id, so ids follow list order.
        return position;
    }
 
    @SuppressLint("InflateParams") @Override
    public View getView(int position, View convertView, ViewGroup mainParent) {
        // Rows handed back by the list are reused, so inflation only happens the first time a slot
        // is drawn; the null parent is why the InflateParams lint warning is suppressed.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.drawer_list_item, null);
        }

        ImageView imgIcon = (ImageView) convertView.findViewById(R.id.icon);
        TextView txtTitle = (TextView) convertView.findViewById(R.id.title);
        TextView txtCount = (TextView) convertView.findViewById(R.id.counter);

        imgIcon.setImageResource(navDrawerItems.get(position).getIcon());
        txtTitle.setText(navDrawerItems.get(position).getTitle());
         
        // displaying count 
        // check whether it set visible or not
        if(navDrawerItems.get(position).getCounterVisibility()){
            txtCount.setText(navDrawerItems.get(position).getCount());
            // Both branches set visibility because a reused row may still carry the other state;
            // GONE, unlike INVISIBLE, also frees the counter's space.
            txtCount.setVisibility(View.VISIBLE);
        }else{
            // hide the counter view
            txtCount.setVisibility(View.GONE);
        }
         
        return convertView;
    }
}
