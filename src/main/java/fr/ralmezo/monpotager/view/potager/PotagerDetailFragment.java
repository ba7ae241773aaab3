/*
 * Shows one potager as twelve month pages in a ViewPager with a tab strip, and each page is a
 * PotagerMonthDetail. The potager, the starting page and the planification map come from the
 * arguments "potager", "month" and "planif". The hosting activity must implement
 * OnPlanifUpdateListener, which onAttach checks and each page receives. The inner adapter keeps
 * its pages by position, so refreshView can push a new planification map into every page it has
 * handed out, both into the page's arguments and into its live grid.
 */
package fr.ralmezo.monpotager.view.potager;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.PagerTabStrip;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;

import fr.ralmezo.monpotager.R;
import fr.ralmezo.monpotager.data.Planification;
import fr.ralmezo.monpotager.data.Potager;

import java.util.HashMap;
import java.util.Iterator;

public class PotagerDetailFragment extends Fragment {
	
	private ViewPager pager;
	private PotagerMonthPagerAdapter pagerAdapter;
	private Potager potager;
	/**
	 * Passed as the same map object to every page through getItem and refresh.
	 */
	private HashMap<String, Planification> planifications;
	private PotagerMonthDetail.OnPlanifUpdateListener mListener;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Needed for onCreateOptionsMenu to be called and add the edit menu.
		setHasOptionsMenu(true);
	}
	
	/**
	 * Call this only after onCreateView, because pagerAdapter and pager are created there.
	 */
	public void refreshView(HashMap<String, Planification> planifications) {
		this.planifications = planifications;
		pagerAdapter.refresh();
		pager.invalidate();
	}
	
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    	// Uses the child fragment manager so the month pages belong to this fragment.
    	pagerAdapter = new PotagerMonthPagerAdapter(getChildFragmentManager());
    	
    	View rootView = inflater.inflate(R.layout.fragment_potager_tab, container, false);
    	potager = (Potager)getArguments().getSerializable("potager");
    	int currentMonth = getArguments().getInt("month");
    	planifications = (HashMap<String, Planification>)getArguments().getSerializable("planif");
    	
		pager = (ViewPager) rootView.findViewById(R.id.pager);
		pager.setAdapter(pagerAdapter);
		// "month" is used as the zero-based page index, while the pages get position + 1. For
		// example, month 3 opens the page at position 3, whose fragment receives month 4.
		pager.setCurrentItem(currentMonth);
		
		PagerTabStrip tabStrip = (PagerTabStrip) rootView.findViewById(R.id.potager_tabs);
		tabStrip.setTabIndicatorColorResource(R.color.green);
          
    	return rootView;
    }
	
	@Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);

		inflater.inflate(R.menu.potager_edit_menu, menu);
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		
		try {
			// A failed cast is thrown again with a message that names the interface the activity
			// lacks.
			mListener = (PotagerMonthDetail.OnPlanifUpdateListener) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString() + " must implement OnPlanifUpdateListener");
		}
	}

	public class PotagerMonthPagerAdapter extends FragmentPagerAdapter {
        
		/**
		 * Maps page position to page fragment. getItem and instantiateItem fill it, and refresh
		 * walks it.
		 */
		private HashMap<Integer, PotagerMonthDetail> fragments = new HashMap<Integer, PotagerMonthDetail>();
		
		public PotagerMonthPagerAdapter(FragmentManager fm) {
            super(fm);
        }
		
		public void refresh(){
			Iterator<PotagerMonthDetail> it = fragments.values().iterator();
			while(it.hasNext()){
				PotagerMonthDetail current = it.next();
				// The arguments are updated too, so a page whose view is built again later reads
				// the new map in onCreateView.
				current.getArguments().putSerializable("planif", planifications);
				current.refresh(planifications);
			}
		}
 
        @Override
        public Fragment getItem(int position) {
        	// Reuses the page kept for this position rather than creating a second one.
        	PotagerMonthDetail fragment = fragments.get(position);
        	if(fragment == null){
        		fragment = new PotagerMonthDetail();
            	fragment.setListener(mListener);
            	
            	Bundle bundle = new Bundle();
            	bundle.putSerializable("potager", potager);
            	// Pages get a one-based month: position 0 gives 1 and position 11 gives 12.
            	bundle.putInt("month", (position + 1));
            	fragment.setArguments(bundle);
        	}
        	
        	// Set on every call, for new and reused pages, so the page reads the current map.
        	fragment.getArguments().putSerializable("planif", planifications);
        	
        	fragments.put(position, fragment);
        	
            return fragment;
        }

        /**
         * A page that the fragment manager kept or restored is not built again by getItem, so it
         * gets the listener and its place in the map here.
         */
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
        	PotagerMonthDetail fragment = (PotagerMonthDetail) super.instantiateItem(container, position);
        	fragment.setListener(mListener);
        	fragments.put(position, fragment);
        	return fragment;
        }

        @Override
        public CharSequence getPageTitle(int position) {
        	// The position indexes the month-name array, which needs at least 12 entries.
        	return getResources().getStringArray(R.array.calendar_months)[position];
        }
 
        @Override
        public int getCount() {
            // One page per month.
            return 12;
        }
    }
	
}
