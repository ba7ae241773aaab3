/*
 * Shows one vegetable across five swipeable tabs: details, culture, seed calendar, harvest
 * calendar and tip. The vegetable arrives as a serializable argument under the key "vegetable",
 * set by newInstance or setVegetable. onCreateView reads it into a field, then the options menu is
 * rebuilt. SectionsPagerAdapter hands that field to each page fragment under the different key
 * "veg", and each page reads only its own arguments. The menu that is shown depends on the
 * vegetable's isUser and isFavorite flags.
 */
package fr.ralmezo.monpotager.view.vegetables;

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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import fr.ralmezo.monpotager.R;
import fr.ralmezo.monpotager.data.Vegetable;
import fr.ralmezo.monpotager.view.util.ExpandableGrid;

public class VegetableDetailFragment extends Fragment {

	/**
	 * The {@link android.support.v4.view.PagerAdapter} that will provide fragments for each of the sections. We
	 * use a {@link FragmentPagerAdapter} derivative, which will keep every loaded fragment in memory.
	 */
	SectionsPagerAdapter	mSectionsPagerAdapter;

	/**
	 * The {@link ViewPager} that will host the section contents.
	 */
	ViewPager				mViewPager;

	/**
	 * Set by setVegetable or read from the arguments in onCreateView; while it is null,
	 * onCreateOptionsMenu adds no items.
	 */
	private Vegetable		vegetable;

	/**
	 * Stores the vegetable as an argument so it is still available when the framework recreates
	 * the fragment through the empty constructor.
	 */
	public static VegetableDetailFragment newInstance(Vegetable veg) {
		VegetableDetailFragment fragment = new VegetableDetailFragment();
		Bundle args = new Bundle();
		args.putSerializable("vegetable", veg);
		fragment.setArguments(args);
		return fragment;
	}

	public VegetableDetailFragment() {
	}

	/**
	 * Replaces the arguments as well as the field, so a later onCreateView reads this vegetable
	 * rather than an earlier one.
	 */
	public void setVegetable(Vegetable veg) {
		Bundle args = new Bundle();
		args.putSerializable("vegetable", veg);
		setArguments(args);
		vegetable = veg;
	}

	/**
	 * Section showing the general details of a vegetable.
	 */
	public static class VegetableDetail extends Fragment {

		public VegetableDetail() {
		}

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

			View rootView = inflater.inflate(R.layout.fragment_vegetable_detail, container, false);
			// Page fragments use the key "veg" set by SectionsPagerAdapter, not the outer
			// fragment's "vegetable".
			Vegetable vegetable = (Vegetable) getArguments().getSerializable("veg");
			TextView vegName = (TextView) rootView.findViewById(R.id.vegetable_detail_name);
			vegName.setText(vegetable.getName());
			TextView vegFamily = (TextView) rootView.findViewById(R.id.vegetable_detail_family);
			vegFamily.setText(vegetable.getFamily());
			TextView vegDesc = (TextView) rootView.findViewById(R.id.vegetable_detail_description);
			vegDesc.setText(vegetable.getDesc());

			TextView vegWidth = (TextView) rootView.findViewById(R.id.vegetable_detail_width);
			// getQuantityString picks the plural form from the count and also formats the count
			// into the text; for example, a width of 1 selects the singular centimetre form.
			vegWidth.setText(getResources().getQuantityString(R.plurals.vegetable_size_unit_cm, vegetable.getWidth(),
					vegetable.getWidth()));
			TextView vegHeight = (TextView) rootView.findViewById(R.id.vegetable_detail_height);
			vegHeight.setText(getResources().getQuantityString(R.plurals.vegetable_size_unit_cm, vegetable.getHeight(),
					vegetable.getHeight()));
			TextView vegDuration = (TextView) rootView.findViewById(R.id.vegDuration);
			vegDuration.setText(getResources().getQuantityString(R.plurals.vegetable_duration_month,
					vegetable.getDuration(), vegetable.getDuration()));

			// An exposure of 0 leaves the label and icon as inflated. Otherwise the value is
			// 1-based: exposure 2 reads index 1 of the exposure array and loads the drawable named
			// ic_exposure_2 through a lookup by name.
			if (vegetable.getExposure() > 0) {
				TextView vegExposure = (TextView) rootView.findViewById(R.id.vegetable_detail_exposure);
				vegExposure.setText(getResources().getStringArray(R.array.vegetable_exposures)[vegetable
						.getExposure() - 1]);
				ImageView vegExposureIcon = (ImageView) rootView.findViewById(R.id.vegetable_detail_exposure_icon);
				vegExposureIcon.setImageResource(getActivity().getResources().getIdentifier("ic_exposure_"
						+ vegetable
						.getExposure(), "drawable", getActivity().getPackageName()));
			}

			if (vegetable.isFavorite()) {
				rootView.findViewById(R.id.vegetable_detail_favorite).setVisibility(View.VISIBLE);
			} else {
				rootView.findViewById(R.id.vegetable_detail_favorite).setVisibility(View.GONE);
			}

			ImageView vegImage = (ImageView) rootView.findViewById(R.id.vegetable_detail_image);
			// The detail page passes 500 to getBitmapImage, where list rows pass 100.
			vegImage.setImageBitmap(vegetable.getBitmapImage(getActivity(), 500));
			return rootView;
		}
	}

	/**
	 * Section showing the varieties, companions and culture needs of a vegetable.
	 */
	public static class VegetableCulture extends Fragment {

		public VegetableCulture() {
		}

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

			View rootView = inflater.inflate(R.layout.fragment_vegetable_culture, container, false);
			Vegetable vegetable = (Vegetable) getArguments().getSerializable("veg");
			TextView varieties = (TextView) rootView.findViewById(R.id.vegetable_detail_varieties);
			varieties.setText(vegetable.getVarieties());

			TextView greatComp = (TextView) rootView.findViewById(R.id.vegetable_detail_good_companion);
			greatComp.setText(vegetable.getAppreciateListAsString());

			TextView notGreatComp = (TextView) rootView.findViewById(R.id.vegetable_detail_bad_companion);
			notGreatComp.setText(vegetable.getNotAppreciateListAsString());

			// Each need row is hidden when the vegetable does not have that need; otherwise it is
			// left as inflated.
			if (!vegetable.isNeedWater()) {
				LinearLayout waterLayout = (LinearLayout) rootView.findViewById(R.id.vegetable_detail_water_view);
				waterLayout.setVisibility(View.GONE);
			}
			if (!vegetable.isNeedCorner()) {
				LinearLayout cornerLayout = (LinearLayout) rootView.findViewById(R.id.vegetable_detail_corner_view);
				cornerLayout.setVisibility(View.GONE);
			}
			if (!vegetable.isNeedTutor()) {
				LinearLayout tutorLayout = (LinearLayout) rootView.findViewById(R.id.vegetable_detail_tutor_view);
				tutorLayout.setVisibility(View.GONE);
			}

			return rootView;
		}
	}

	/**
	 * Section showing the seed or harvest calendar of a vegetable.
	 */
	public static class VegetableCalendar extends Fragment {

		public VegetableCalendar() {
		}

		/**
		 * Copied from the "harvestMode" argument in each onCreateView; a missing key reads as
		 * false, which gives the seed calendar.
		 */
		private boolean	harvestMode	= false;

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

			View rootView = inflater.inflate(R.layout.fragment_vegetable_calendar, container, false);
			Vegetable vegetable = (Vegetable) getArguments().getSerializable("veg");
			harvestMode = getArguments().getBoolean("harvestMode");
			ExpandableGrid grid = (ExpandableGrid) rootView.findViewById(R.id.calendar_grid);
			// The adapter takes the vegetable and the mode at construction, so each page shows one
			// fixed calendar.
			grid.setAdapter(new CalendarAdapter(getActivity().getBaseContext(), vegetable, harvestMode));
			grid.setExpanded(true);

			// Only the legend for the active calendar stays visible, and the description shows the
			// matching instructions.
			if (harvestMode) {
				LinearLayout seedLegend = (LinearLayout) rootView.findViewById(R.id.calendar_legend_seed);
				seedLegend.setVisibility(View.GONE);
				TextView description = (TextView) rootView.findViewById(R.id.calendar_description);
				description.setText(vegetable.getHarvestInstructions());
			} else {
				LinearLayout harvestLegend = (LinearLayout) rootView.findViewById(R.id.calendar_legend_harvest);
				harvestLegend.setVisibility(View.GONE);
				TextView description = (TextView) rootView.findViewById(R.id.calendar_description);
				description.setText(vegetable.getSeedInstructions());
			}

			return rootView;
		}
	}

	public static class VegetableTip extends Fragment {

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

			Vegetable vegetable = (Vegetable) getArguments().getSerializable("veg");
			View rootView = inflater.inflate(R.layout.fragment_vegetable_tip, container, false);
			TextView tip = (TextView) rootView.findViewById(R.id.vegetable_detail_tip);
			tip.setText(vegetable.getTip());
			return rootView;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Required for the framework to call onCreateOptionsMenu on this fragment.
		setHasOptionsMenu(true);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_tabbed, container, false);

		// Uses the child fragment manager because the pages live inside this fragment rather than
		// directly in the activity.
		mSectionsPagerAdapter = new SectionsPagerAdapter(getChildFragmentManager());

		// Set up the ViewPager with the sections adapter.
		mViewPager = (ViewPager) rootView.findViewById(R.id.pager);
		mViewPager.setAdapter(mSectionsPagerAdapter);

		// Must run before the menu is rebuilt below, because onCreateOptionsMenu chooses the menu
		// from this field.
		vegetable = (Vegetable) getArguments().getSerializable("vegetable");

		PagerTabStrip pagerTabStrip = (PagerTabStrip) rootView.findViewById(R.id.vegetable_detail_tabs);
		pagerTabStrip.setTabIndicatorColorResource(R.color.green);

		// Rebuilds the activity's menu so that it matches this vegetable's isUser and isFavorite
		// state.
		getActivity().invalidateOptionsMenu();
		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		// Four menus cover the combinations of isUser and isFavorite; with no vegetable, nothing
		// is added here.
		if (vegetable != null) {
			if (vegetable.isUser()) {
				if (vegetable.isFavorite()) {
					inflater.inflate(R.menu.vegetable_edit_fav_menu, menu);
				} else {
					inflater.inflate(R.menu.vegetable_edit_menu, menu);
				}
			} else {
				if (vegetable.isFavorite()) {
					inflater.inflate(R.menu.vegetable_no_edit_fav_menu, menu);
				} else {
					inflater.inflate(R.menu.vegetable_no_edit_menu, menu);
				}
			}
		}
	}

	/**
	 * Maps pager positions to new page fragments, each given the current vegetable under "veg".
	 */
	public class SectionsPagerAdapter extends FragmentPagerAdapter {

		public SectionsPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			// Position 0 and any position not matched below get the details page. Positions 2 and
			// 3 differ only in the harvestMode flag, which gives the seed calendar and the harvest
			// calendar.
			Fragment fragment;

			if (position == 1) {
				fragment = new VegetableCulture();
				Bundle args = new Bundle();
				args.putSerializable("veg", vegetable);
				fragment.setArguments(args);
				return fragment;
			} else if (position == 2) {
				fragment = new VegetableCalendar();
				Bundle args = new Bundle();
				args.putSerializable("veg", vegetable);
				args.putBoolean("harvestMode", false);
				fragment.setArguments(args);
				return fragment;

			} else if (position == 3) {
				fragment = new VegetableCalendar();
				Bundle args = new Bundle();
				args.putSerializable("veg", vegetable);
				args.putBoolean("harvestMode", true);
				fragment.setArguments(args);
				return fragment;
			} else if (position == 4) {
				fragment = new VegetableTip();
				Bundle args = new Bundle();
				args.putSerializable("veg", vegetable);
				fragment.setArguments(args);
				return fragment;
			} else {
				fragment = new VegetableDetail();
				Bundle args = new Bundle();
				args.putSerializable("veg", vegetable);
				fragment.setArguments(args);
				return fragment;
			}
		}

		/**
		 * Must match the positions that getItem and getPageTitle handle, which are 0 to 4.
		 */
		@Override
		public int getCount() {
			// Show 5 total pages.
			return 5;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			// Titles follow the same order as getItem; any other position yields no title.
			switch (position) {
				case 0:
					return getString(R.string.vegetable_tab_detail);
				case 1:
					return getString(R.string.vegetable_tab_culture);
				case 2:
					return getString(R.string.vegetable_tab_seeds);
				case 3:
					return getString(R.string.vegetable_tab_harvest);
				case 4:
					return getString(R.string.vegetable_tab_tip);
			}
			return null;
		}
	}
}
