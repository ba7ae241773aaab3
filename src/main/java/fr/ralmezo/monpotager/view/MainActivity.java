/*
 * Runs the app's single screen: a navigation drawer with five entries swaps list fragments into
 * frame_container, and picking an item from a list opens a detail, form or help fragment. On
 * phones that fragment goes into the same container; on tablets it goes into
 * item_detail_container. onCreate opens the SQLite database into a static field that other classes
 * can reach. The activity keeps the vegetable, potager and planification selected last, so menu
 * actions, form saves and planification callbacks all act on the item last shown. Detail and help
 * fragments are added with the tag "mainFragment", which lets showFragment clear the side pane and
 * lets updatePlanificationView find the potager detail again after recreation. The form save
 * methods take the clicked View, branch on its id and read the form widgets by id from the
 * activity's own view tree.
 */
package fr.ralmezo.monpotager.view;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.content.res.TypedArray;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.text.Editable;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import fr.ralmezo.monpotager.R;
import fr.ralmezo.monpotager.data.Planification;
import fr.ralmezo.monpotager.data.Potager;
import fr.ralmezo.monpotager.data.Vegetable;
import fr.ralmezo.monpotager.data.dao.PlanificationDataSource;
import fr.ralmezo.monpotager.data.dao.PotagerDataSource;
import fr.ralmezo.monpotager.data.dao.VegetableDataSource;
import fr.ralmezo.monpotager.data.util.AppUtils;
import fr.ralmezo.monpotager.data.util.DatabaseHelper;
import fr.ralmezo.monpotager.data.util.DateUtil;
import fr.ralmezo.monpotager.view.help.AboutHelpFragment;
import fr.ralmezo.monpotager.view.help.HelpFragment;
import fr.ralmezo.monpotager.view.help.PlanningHelpFragment;
import fr.ralmezo.monpotager.view.help.PotagerHelpFragment;
import fr.ralmezo.monpotager.view.help.VegetableHelpFragment;
import fr.ralmezo.monpotager.view.menu.NavMenuItem;
import fr.ralmezo.monpotager.view.menu.NavMenuListAdapter;
import fr.ralmezo.monpotager.view.planning.PlanningDetailFragment;
import fr.ralmezo.monpotager.view.planning.PlanningFragment;
import fr.ralmezo.monpotager.view.potager.PotagerDetailFragment;
import fr.ralmezo.monpotager.view.potager.PotagerMonthDetail;
import fr.ralmezo.monpotager.view.potager.PotagersFormFragment;
import fr.ralmezo.monpotager.view.potager.PotagersFragment;
import fr.ralmezo.monpotager.view.recoltes.RecoltesFragment;
import fr.ralmezo.monpotager.view.season.SeasonFragment;
import fr.ralmezo.monpotager.view.util.ListFragment;
import fr.ralmezo.monpotager.view.util.PdfBuilder;
import fr.ralmezo.monpotager.view.util.VegetablePdfBuilder;
import fr.ralmezo.monpotager.view.vegetables.VegetableDetailFragment;
import fr.ralmezo.monpotager.view.vegetables.VegetableFormFragment;
import fr.ralmezo.monpotager.view.vegetables.VegetablesFragment;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

public class MainActivity extends FragmentActivity implements VegetablesFragment.OnVegetableSelectedListener, PotagersFragment.OnPotagerSelectedListener,
        PotagerMonthDetail.OnPlanifUpdateListener, PlanningFragment.OnPlanningSelectedListener, HelpFragment.OnHelpSelectedListener,
        RecoltesFragment.OnVegetableSelectedListener {

    /**
     * Shared connection held in a static field. onCreate reassigns it on every creation of the
     * activity and onDestroy closes it, so any reader outside that window sees a closed or
     * replaced connection.
     */
    public static SQLiteDatabase database;

    /**
     * mTitle is the label of the screen currently shown and is put back when the drawer closes.
     * mDrawerTitle is the activity's initial title, shown while the drawer is open.
     */
    private CharSequence mTitle, mDrawerTitle;
    /**
     * Drawer labels, indexed by the same positions as the switch in displayView, so the resource
     * array needs at least five entries.
     */
    private String[] navMenuTitles;
    private DrawerLayout mDrawerLayout;
    private ListView mDrawerList;
    private ActionBarDrawerToggle mDrawerToggle;
    /**
     * The five list fragments are created once per activity instance and reused. That lets
     * showFragment use isAdded to tell whether the requested list is already on screen.
     */
    private VegetablesFragment vegetablesFragment;
    private PotagersFragment potagersFragment;
    private PlanningFragment planningFragment;
    private SeasonFragment seasonFragment;
    private HelpFragment helpFragment;
    private PotagerDataSource potagerDataSource;
    private VegetableDataSource vegetableDataSource;
    private PlanificationDataSource planifDataSource;
    /**
     * Selection state. The on...Selected callbacks and the save methods set it, and the menu
     * actions read it. Deleting an item sets its field back to null, so a tablet shows the first
     * list item instead of the deleted one.
     */
    private Vegetable currentVegetable;
    private Potager currentPotager;
    /**
     * Picture for the vegetable form that is open. onVegetableEdit resets it to null, setVegImage
     * sets it, and saveVegetable copies it into the vegetable.
     */
    private Bitmap currentVegetableBitmap;
    private Planification currentPlanning;

    /**
     * Last detail fragments created. updatePlanificationView refreshes potagerDetailFragment.
     * After recreation that field starts null until updatePlanificationView looks it up by tag.
     */
    private PotagerDetailFragment potagerDetailFragment;
    private VegetableDetailFragment vegetableDetailFragment;
    private PlanningDetailFragment planningDetailFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // The database is opened before the data sources are built and before displayView can
        // trigger any list loading.
        DatabaseHelper dbOpenHelper = new DatabaseHelper(this);
        database = dbOpenHelper.getWritableDatabase();

        potagerDataSource = new PotagerDataSource();
        vegetableDataSource = new VegetableDataSource();
        planifDataSource = new PlanificationDataSource();

        // On a restore the fragment manager puts back its own saved instances, which are different
        // objects from these new ones. That is why displayView runs only when savedInstanceState
        // is null.
        potagersFragment = new PotagersFragment();
        vegetablesFragment = new VegetablesFragment();
        planningFragment = new PlanningFragment();
        seasonFragment = new SeasonFragment();
        helpFragment = new HelpFragment();

        mTitle = mDrawerTitle = getTitle();

        navMenuTitles = getResources().getStringArray(R.array.navigation_items);

        // The TypedArray must be recycled once the icon ids are read; that happens right after the
        // five items are built.
        TypedArray navMenuIcons = getResources().obtainTypedArray(R.array.navigation_icons);

        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        mDrawerList = (ListView) findViewById(R.id.list_slidermenu);

        ArrayList<NavMenuItem> navDrawerItems = new ArrayList<>();

        // Item i pairs title i with icon i. getResourceId returns -1 when the icon entry holds no
        // resource.
        navDrawerItems.add(new NavMenuItem(navMenuTitles[0], navMenuIcons.getResourceId(0, -1)));
        navDrawerItems.add(new NavMenuItem(navMenuTitles[1], navMenuIcons.getResourceId(1, -1)));
        navDrawerItems.add(new NavMenuItem(navMenuTitles[2], navMenuIcons.getResourceId(2, -1)));
        navDrawerItems.add(new NavMenuItem(navMenuTitles[3], navMenuIcons.getResourceId(3, -1)));
        navDrawerItems.add(new NavMenuItem(navMenuTitles[4], navMenuIcons.getResourceId(4, -1)));

        navMenuIcons.recycle();

        // A click on a drawer row passes its position to displayView, so row order must match the
        // switch there.
        mDrawerList.setOnItemClickListener(new SlideMenuClickListener());

        NavMenuListAdapter adapter = new NavMenuListAdapter(getApplicationContext(), navDrawerItems);
        mDrawerList.setAdapter(adapter);

        // getActionBar returns null when the theme has no action bar, so the setup is skipped in
        // that case.
        if (getActionBar() != null) {
            getActionBar().setDisplayHomeAsUpEnabled(true);
            getActionBar().setHomeButtonEnabled(true);
            getActionBar().setIcon(R.drawable.emtpy);
        }

        // The toggle makes the action bar home button open and close the drawer. Its two string
        // ids are the accessibility descriptions for the open and close actions.
        mDrawerToggle = new ActionBarDrawerToggle(
                this,
                mDrawerLayout,
                R.string.app_name,
                R.string.app_name
        ) {
            // On close the current screen's title is put back, and invalidateOptionsMenu asks for
            // the options menu to be rebuilt so its items can follow the drawer state.
            @Override
            public void onDrawerClosed(View view) {
                getActionBar().setTitle(mTitle);
                invalidateOptionsMenu();
            }

            @Override
            public void onDrawerOpened(View drawerView) {
                getActionBar().setTitle(mDrawerTitle);
                invalidateOptionsMenu();
            }
        };

        // Registering the toggle as the drawer listener is what routes the drawer's open and close
        // events to the two callbacks above.
        mDrawerLayout.setDrawerListener(mDrawerToggle);

        // Only a fresh start picks the vegetables list. After recreation the fragment manager has
        // already restored the fragments it held.
        if (savedInstanceState == null) {
            displayView(0);
        }

        // Locks orientation by device class. When the requested orientation differs from the
        // current one, this can recreate the activity; the new instance then takes the restored
        // path.
        if (AppUtils.isTablet(MainActivity.this)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    /**
     * Stores the picture that saveVegetable attaches to the vegetable. Because onVegetableEdit
     * clears it, it only counts if set after the form was opened.
     */
    public void setVegImage(Bitmap bitmap) {
        this.currentVegetableBitmap = bitmap;
    }

    /**
     * Tablet layouts have a second pane for details. On phones the detail replaces the list in
     * frame_container, and its back-stack entry brings the list back.
     */
    private int getDetailContainerId() {
        if (AppUtils.isTablet(MainActivity.this)) {
            return R.id.item_detail_container;
        } else {
            return R.id.frame_container;
        }
    }


    /**
     * Maps a drawer position to one of the five list fragments, shows it, then syncs the drawer's
     * checked row, the title and the closed state. A position outside 0 to 4 leaves the fragment
     * null and only logs an error.
     */
    private void displayView(int position) {

        ListFragment fragment = null;

        switch (position) {
            case 0:
                fragment = vegetablesFragment;
                break;
            case 1:
                fragment = potagersFragment;
                break;
            case 2:
                fragment = planningFragment;
                break;
            case 3:
                fragment = seasonFragment;
                break;
            case 4:
                fragment = helpFragment;
                break;
        }

        if (fragment != null) {
            this.showFragment(fragment);

            // setItemChecked highlights the row and setSelection scrolls it into view.
            mDrawerList.setItemChecked(position, true);
            mDrawerList.setSelection(position);
            // Goes through the overridden setTitle, which records mTitle, so closing the drawer
            // shows this label again.
            setTitle(navMenuTitles[position]);
            mDrawerLayout.closeDrawer(mDrawerList);
        } else {
            Log.e("MainActivity", "Error in creating fragment");
        }
    }

    /**
     * Lets callers set the bar title through setTitle, which keeps mTitle in step for the drawer
     * callbacks.
     */
    public void setMenuTitle(String title) {
        setTitle(title);
    }

    /**
     * On a tablet the shown detail leaves the side pane first. Beyond that, nothing happens when
     * the fragment is already added: no back-stack clearing and no reselection.
     * Otherwise it empties the whole back stack first, so detail and form entries pushed on top of
     * the previous list cannot be popped back over the new one.
     */
    private void showFragment(ListFragment fragment) {
        // The removal is committed before the back-stack pop and replace below. Transactions run
        // in commit order, so it is applied first.
        if (AppUtils.isTablet(MainActivity.this) && getSupportFragmentManager().findFragmentByTag("mainFragment") != null) {
            getSupportFragmentManager()
                    .beginTransaction()
                    .remove(getSupportFragmentManager().findFragmentByTag("mainFragment")).commit();
        }

        if (!fragment.isAdded()) {

            FragmentManager fm = getSupportFragmentManager();
            // A null name with POP_BACK_STACK_INCLUSIVE pops every entry. Like commit, this is
            // asynchronous and is processed when pending transactions run.
            fm.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);

            FragmentTransaction fragmentTransaction = fm.beginTransaction();

            // The list itself is not added to the back stack, so pressing back on a bare list has
            // no fragment entry to pop.
            fragmentTransaction.replace(R.id.frame_container, fragment);
            fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
            fragmentTransaction.commit();

            // On tablets the side pane is filled at once: the item of that kind that was last
            // selected is shown again, or, if there is none, the list is asked to select its first
            // item. The season and help lists get nothing here, so the pane stays empty after the
            // removal above.
            if (AppUtils.isTablet(MainActivity.this)) {
                if (fragment instanceof VegetablesFragment) {
                    if (currentVegetable == null) {
                        fragment.selectFirstItem();
                    } else {
                        // This detail transaction is committed after the list replace and is
                        // pushed on the back stack, so pressing back right after switching lists
                        // empties the side pane.
                        onVegetableSelected(currentVegetable);
                    }
                } else if (fragment instanceof PotagersFragment) {
                    if (currentPotager == null) {
                        fragment.selectFirstItem();
                    } else {
                        onPotagerSelected(currentPotager);
                    }
                } else if (fragment instanceof PlanningFragment) {
                    if (currentPlanning == null) {
                        fragment.selectFirstItem();
                    } else {
                        onPlanificationSelected(currentPlanning);
                    }
                }
            }
        }
    }

    /**
     * Records mTitle even when there is no action bar; super.setTitle is never called, so only the
     * action bar shows the title.
     */
    @Override
    public void setTitle(CharSequence title) {
        mTitle = title;
        if (this.getActionBar() != null) {
            getActionBar().setTitle(mTitle);
        }
    }

    /**
     * syncState is called in onPostCreate because by then the drawer has restored its open or
     * closed state, which the toggle indicator must match.
     */
    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        mDrawerToggle.syncState();
    }

    /**
     * Inner, non-static class, so it can call displayView on the enclosing activity.
     */
    private class SlideMenuClickListener implements ListView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            displayView(position);
        }
    }

    /**
     * The toggle sees the item first, so the home button opens and closes the drawer. Every other
     * id acts on the current field of its kind, which the shown detail has set.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (mDrawerToggle.onOptionsItemSelected(item)) {
            return true;
        }

        // c is today's date, used as the start date of the three date pickers. The dialog builder
        // is shared by the two delete cases; only one of them runs per call.
        final Calendar c = Calendar.getInstance();
        AlertDialog.Builder deleteDialogBuilder = new AlertDialog.Builder(this);

        switch (item.getItemId()) {
            // Opens a six-line text box filled with the current planification's comment. On OK the
            // data source's returned planification replaces currentPlanning before the detail
            // texts are redrawn.
            case R.id.menu_planning_comment:
                final EditText input = new EditText(this);
                input.setText(currentPlanning.getComment());
                input.setLines(6);
                new AlertDialog.Builder(this)
                        .setTitle("Update Status")
                        .setView(input)
                        .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                Editable value = input.getText();
                                currentPlanning = planifDataSource.setPlanificationComment(currentPlanning, value.toString());
                                refreshPlanningScreenWithData(currentPlanning);
                            }
                        })
                        .setNegativeButton(R.string.cancel_button, new DialogInterface.OnClickListener() {
                            // Cancel leaves both currentPlanning and the stored comment as they
                            // were.
                            public void onClick(DialogInterface dialog, int whichButton) {
                                // Do nothing.
                            }
                        }).show();
                return true;

            case R.id.menu_potager_share_pdf:
                // The PDF is built from every planification of the current potager together with
                // the potager itself.
                new PdfBuilder(this, planifDataSource.getAllPlanificationFromPotager(currentPotager.getId()), currentPotager).buildPdf(false);
                return true;

            // Passing null opens an empty form, and onPotagerEdit then sets potager_new_title as
            // the title.
            case R.id.menu_potager_add:
                onPotagerEdit(null);
                return true;

            case R.id.menu_potager_edit:
                onPotagerEdit(currentPotager);
                return true;

            case R.id.menu_potager_remove:
                deleteDialogBuilder.setTitle(R.string.delete_confirmation_title);
                deleteDialogBuilder
                        .setMessage(R.string.potager_delete_confirmation_message);
                deleteDialogBuilder.setIcon(android.R.drawable.ic_dialog_alert);

                deleteDialogBuilder.setCancelable(true);
                deleteDialogBuilder.setPositiveButton(R.string.delete_button, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog,
                                        int id) {
                        // Trace after deleting. On a tablet, showFragment removes the tagged
                        // detail; the list is still added, so nothing else happens and the side
                        // pane stays empty. On a phone, the list is not added, so the back stack
                        // is cleared and the refreshed list replaces the detail.
                        potagerDataSource.deletePotager(currentPotager);
                        currentPotager = null;
                        // The list is refreshed before being shown so the deleted row is gone.
                        potagersFragment.refresh();
                        showFragment(potagersFragment);
                    }
                });
                deleteDialogBuilder.setNegativeButton(R.string.cancel_button, null);

                deleteDialogBuilder.create().show();
                return true;

            // The picker opens on today. monthOfYear is zero-based like Calendar.MONTH and is
            // passed to DateUtil.buildDate unchanged, after the day and before the year. Unlike
            // the comment case, the tag call's return value is not used, and currentPlanning
            // itself is redrawn.
            case R.id.menu_planning_tag_harvest:
                DatePickerDialog dialog = new DatePickerDialog(MainActivity.this,
                        new DatePickerDialog.OnDateSetListener() {
                            @Override
                            public void onDateSet(DatePicker datePicker, int year, int monthOfYear, int dayOfMonth) {
                                planifDataSource.tagPlanificationHarvested(currentPlanning, DateUtil.buildDate(dayOfMonth, monthOfYear, year));
                                refreshPlanningScreenWithData(currentPlanning);
                            }
                        },
                        c.get(Calendar.YEAR),
                        c.get(Calendar.MONTH),
                        c.get(Calendar.DAY_OF_MONTH)
                );
                dialog.setTitle(R.string.planning_label_harvest_date_select);

                dialog.show();
                return true;

            case R.id.menu_planning_tag_plant:
                DatePickerDialog datePlantPickerDialog = new DatePickerDialog(MainActivity.this,
                        new DatePickerDialog.OnDateSetListener() {
                            @Override
                            public void onDateSet(DatePicker datePicker, int year, int monthOfYear, int dayOfMonth) {
                                planifDataSource.tagPlanificationPlanted(currentPlanning, DateUtil.buildDate(dayOfMonth, monthOfYear, year));
                                refreshPlanningScreenWithData(currentPlanning);
                            }
                        },
                        c.get(Calendar.YEAR),
                        c.get(Calendar.MONTH),
                        c.get(Calendar.DAY_OF_MONTH)
                );
                datePlantPickerDialog.setTitle(R.string.planning_label_plant_date_select);

                datePlantPickerDialog.show();
                return true;

            case R.id.menu_planning_tag_seed:
                DatePickerDialog dateSeedPickerDialog = new DatePickerDialog(MainActivity.this,
                        new DatePickerDialog.OnDateSetListener() {
                            @Override
                            public void onDateSet(DatePicker datePicker, int year, int monthOfYear, int dayOfMonth) {
                                planifDataSource.tagPlanificationSowed(currentPlanning, DateUtil.buildDate(dayOfMonth, monthOfYear, year));
                                refreshPlanningScreenWithData(currentPlanning);
                            }
                        },
                        c.get(Calendar.YEAR),
                        c.get(Calendar.MONTH),
                        c.get(Calendar.DAY_OF_MONTH)
                );
                dateSeedPickerDialog.setTitle(R.string.planning_label_seed_date_select);

                dateSeedPickerDialog.show();
                return true;

            // Saves the favorite flag, shows the star in the detail when that view exists,
            // rebuilds the options menu and refreshes the list.
            case R.id.menu_vegetable_favorite:
                vegetableDataSource.setAsFavorite(currentVegetable);
                setVegetableFavoriteDisplay(View.VISIBLE);
                return true;

            case R.id.menu_vegetable_favorite_off:
                vegetableDataSource.setAsNotFavorite(currentVegetable);
                setVegetableFavoriteDisplay(View.GONE);
                return true;

            case R.id.menu_vegetable_add:
                onVegetableEdit(null);
                return true;

            case R.id.menu_vegetable_share_pdf:
                new VegetablePdfBuilder(this, currentVegetable).buildPdf(false);
                return true;

            // Opens the form on a clone of the current vegetable, or on an empty form when none is
            // selected. This case ends with break, so the item also reaches
            // super.onOptionsItemSelected, whose result is returned.
            case R.id.menu_vegetable_share_duplicate:
                if (currentVegetable != null) {
                    onVegetableEdit((Vegetable) currentVegetable.clone());
                } else {
                    onVegetableEdit(null);
                }
                break;

            case R.id.menu_vegetable_edit:
                onVegetableEdit(currentVegetable);
                return true;

            case R.id.menu_vegetable_remove:
                deleteDialogBuilder.setTitle(R.string.delete_confirmation_title);
                deleteDialogBuilder
                        .setMessage(R.string.vegetable_delete_confirmation_message);
                deleteDialogBuilder.setIcon(android.R.drawable.ic_dialog_alert);

                deleteDialogBuilder.setCancelable(true);
                deleteDialogBuilder.setPositiveButton(R.string.delete_button, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog,
                                        int id) {
                        // Same sequence as the potager delete: the current field becomes null and
                        // the refreshed list is shown, which empties the tablet side pane or
                        // replaces the phone detail.
                        vegetableDataSource.deleteVegetable(currentVegetable);
                        currentVegetable = null;
                        vegetablesFragment.refresh();
                        showFragment(vegetablesFragment);
                    }
                });
                deleteDialogBuilder.setNegativeButton(R.string.cancel_button, null);

                deleteDialogBuilder.create().show();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * The form replaces whatever is in frame_container, which on a tablet is the list rather than
     * the detail pane. It is pushed on the back stack so back returns to the previous screen.
     * Passing null means a new potager.
     */
    public void onPotagerEdit(Potager potager) {

        PotagersFormFragment potagerFormFragment = PotagersFormFragment.newInstance(potager);

        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.frame_container, potagerFormFragment)
                .addToBackStack(null)
                .commit();

        if (potager == null) {
            this.setTitle(getResources().getString(R.string.potager_new_title));
        } else {
            this.setTitle(potager.getName());
        }
    }

    /**
     * Reads the form widgets by id, so it only works while PotagersFormFragment's view is
     * attached. The X and Y spinners are zero-based, so position 2 gives a size of 3.
     */
    public void savePotager(View v) {

        String name = ((EditText) findViewById(R.id.potager_form_name)).getText().toString();

        // parseInt needs the year spinner's labels to be plain integers; any other label throws
        // NumberFormatException.
        int year = Integer.parseInt(((Spinner) findViewById(R.id.potager_form_year_spinner)).getSelectedItem().toString());
        int x = ((Spinner) findViewById(R.id.potager_form_x_spinner)).getSelectedItemPosition() + 1; // 1 indexed
        int y = ((Spinner) findViewById(R.id.potager_form_y_spinner)).getSelectedItemPosition() + 1;

        // Only the "new" button creates a Potager and sets its grid size. Any other button updates
        // the existing currentPotager in place, keeping its size and ignoring x and y, so
        // currentPotager must be non-null.
        if (v.getId() == R.id.potager_form_new) {
            currentPotager = new Potager();
            currentPotager.setY(y);
            currentPotager.setX(x);
        }
        currentPotager.setYear(year);
        currentPotager.setName(name);

        // The object returned by the data source replaces currentPotager, so later edits and the
        // detail both use it.
        currentPotager = potagerDataSource.addOrUpdatePotager(currentPotager);
        potagersFragment.refresh();
        // On a tablet the form sits where the list was, so the list is put back and the back stack
        // is cleared. showFragment already opens currentPotager's detail, and the call below
        // replaces it with a new instance. On a phone the detail replaces the form, which stays on
        // the back stack.
        if (AppUtils.isTablet(MainActivity.this)) {
            showFragment(potagersFragment);
        }
        onPotagerSelected(currentPotager);
    }

    /**
     * Each selection adds a back-stack entry, so back steps through details shown earlier before
     * leaving the list. On a phone the detail covers the list in frame_container.
     */
    @Override
    public void onVegetableSelected(Vegetable vegetable) {
        currentVegetable = vegetable;

        vegetableDetailFragment = VegetableDetailFragment.newInstance(vegetable);

        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.replace(getDetailContainerId(), vegetableDetailFragment, "mainFragment");
        ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        ft.addToBackStack(null);
        ft.commit();
        setTitle(vegetable.getName());
    }

    /**
     * display is a View visibility constant. The star view exists only while the vegetable detail
     * is laid out, which is why the lookup is checked before use.
     */
    public void setVegetableFavoriteDisplay(int display) {
        if (findViewById(R.id.vegetable_detail_favorite) != null) {
            findViewById(R.id.vegetable_detail_favorite).setVisibility(display);
        }
        invalidateOptionsMenu();
        vegetablesFragment.refresh();
    }

    /**
     * Passing null opens an empty form titled vegetable_new_title; a clone from the duplicate
     * action opens a prefilled form titled with its name. Like the potager form, it replaces
     * frame_container and goes on the back stack.
     */
    public void onVegetableEdit(Vegetable vegetable) {

        // A picture picked in an earlier form does not carry over to this one.
        currentVegetableBitmap = null;
        VegetableFormFragment vegetableFormFragment = VegetableFormFragment.newInstance(vegetable);

        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.frame_container, vegetableFormFragment)
                .addToBackStack(null)
                .commit();

        if (vegetable == null) {
            this.setTitle(getResources().getString(R.string.vegetable_new_title));
        } else {
            this.setTitle(vegetable.getName());
        }

    }

    /**
     * Reads every field of the vegetable form by id, so the form's view must be attached. It fills
     * currentVegetable, saves it, then shows the saved detail.
     */
    public void saveVegetable(View v) {
        String name = ((EditText) findViewById(R.id.new_vegetable_name)).getText().toString();
        String varieties = ((EditText) findViewById(R.id.new_vegetable_varieties)).getText().toString();

        EditText widthText = (EditText) findViewById(R.id.new_vegetable_width);
        // Width and height fall back to 0 when the text is empty or not an integer; for example
        // "12a" gives 0.
        int width = 0;
        try {
            width = Integer.parseInt(widthText.getText().toString());
        } catch (NumberFormatException nfe) {
        }

        EditText heightText = (EditText) findViewById(R.id.new_vegetable_height);
        int height = 0;

        try {
            height = Integer.parseInt(heightText.getText().toString());
        } catch (NumberFormatException nfe) {
        }

        String type = ((Spinner) findViewById(R.id.new_vegetable_type)).getSelectedItem().toString();
        String family = ((Spinner) findViewById(R.id.new_vegetable_family)).getSelectedItem().toString();
        // Spinner positions are zero-based while exposure and duration are stored from 1, so the
        // third entry gives 3.
        int exposure = ((Spinner) findViewById(R.id.new_vegetable_exposure)).getSelectedItemPosition() + 1;// 1 indexed
        int duration = ((Spinner) findViewById(R.id.new_vegetable_duration)).getSelectedItemPosition() + 1; //1 indexed

        String description = ((EditText) findViewById(R.id.new_vegetable_description)).getText().toString();
        String tip = ((EditText) findViewById(R.id.new_vegetable_tip)).getText().toString();

        String seed = ((EditText) findViewById(R.id.new_vegetable_seed_instruction)).getText().toString();
        String harvest = ((EditText) findViewById(R.id.new_vegetable_harvest_instruction)).getText().toString();

        // The clicked button picks the target. "New" starts a blank Vegetable. "Copy" starts a new
        // one that takes the appreciate lists and, when the picture string is not blank, the
        // picture of the previous currentVegetable. Any other button updates currentVegetable in
        // place, so it must be non-null.
        if (v.getId() == R.id.vegetable_form_new) {
            currentVegetable = new Vegetable();
        }
        if (v.getId() == R.id.vegetable_form_copy) {
            Vegetable oldVegetable = currentVegetable;
            currentVegetable = new Vegetable();

            if (oldVegetable != null) {
                currentVegetable.setAppreciate(oldVegetable.getAppreciate());
                currentVegetable.setNotAppreciate(oldVegetable.getNotAppreciate());
                if (oldVegetable.getPicture() != null && !oldVegetable.getPicture().trim().equals("")) {
                    currentVegetable.setCustomImage(oldVegetable.getBitmapImage(this, 200));
                }
            }
        }
        currentVegetable.setName(name);
        currentVegetable.setType(type);
        currentVegetable.setDesc(description);
        currentVegetable.setFamily(family);
        currentVegetable.setExposure(exposure);
        currentVegetable.setDuration(duration);
        currentVegetable.setHeight(height);
        currentVegetable.setWidth(width);
        currentVegetable.setVarieties(varieties);
        currentVegetable.setTip(tip);

        currentVegetable.setSeedInstructions(seed);
        currentVegetable.setHarvestInstructions(harvest);

        // Takes the bitmap picked in this form through setVegImage, which may be null.
        currentVegetable.setCustomImage(currentVegetableBitmap);


        CheckBox chkSeedJan = (CheckBox) findViewById(R.id.new_vegetable_seed_january);
        CheckBox chkSeedFeb = (CheckBox) findViewById(R.id.new_vegetable_seed_february);
        CheckBox chkSeedMar = (CheckBox) findViewById(R.id.new_vegetable_seed_march);
        CheckBox chkSeedApr = (CheckBox) findViewById(R.id.new_vegetable_seed_april);
        CheckBox chkSeedMai = (CheckBox) findViewById(R.id.new_vegetable_seed_mai);
        CheckBox chkSeedJun = (CheckBox) findViewById(R.id.new_vegetable_seed_june);
        CheckBox chkSeedJul = (CheckBox) findViewById(R.id.new_vegetable_seed_july);
        CheckBox chkSeedAug = (CheckBox) findViewById(R.id.new_vegetable_seed_august);
        CheckBox chkSeedSep = (CheckBox) findViewById(R.id.new_vegetable_seed_september);
        CheckBox chkSeedOct = (CheckBox) findViewById(R.id.new_vegetable_seed_october);
        CheckBox chkSeedNov = (CheckBox) findViewById(R.id.new_vegetable_seed_november);
        CheckBox chkSeedDec = (CheckBox) findViewById(R.id.new_vegetable_seed_december);

        // Months are numbered 1 to 12 in checkbox order. For example, checking March and October
        // gives [3, 10]. With nothing checked an empty list is still passed on.
        List<Integer> seedPeriod = new ArrayList<>();

        if (chkSeedJan.isChecked()) {
            seedPeriod.add(1);
        }
        if (chkSeedFeb.isChecked()) {
            seedPeriod.add(2);
        }
        if (chkSeedMar.isChecked()) {
            seedPeriod.add(3);
        }
        if (chkSeedApr.isChecked()) {
            seedPeriod.add(4);
        }
        if (chkSeedMai.isChecked()) {
            seedPeriod.add(5);
        }
        if (chkSeedJun.isChecked()) {
            seedPeriod.add(6);
        }
        if (chkSeedJul.isChecked()) {
            seedPeriod.add(7);
        }
        if (chkSeedAug.isChecked()) {
            seedPeriod.add(8);
        }
        if (chkSeedSep.isChecked()) {
            seedPeriod.add(9);
        }
        if (chkSeedOct.isChecked()) {
            seedPeriod.add(10);
        }
        if (chkSeedNov.isChecked()) {
            seedPeriod.add(11);
        }
        if (chkSeedDec.isChecked()) {
            seedPeriod.add(12);
        }
        currentVegetable.setSeedPeriods(seedPeriod);

        CheckBox chkPlantJan = (CheckBox) findViewById(R.id.new_vegetable_plant_january);
        CheckBox chkPlantFeb = (CheckBox) findViewById(R.id.new_vegetable_plant_february);
        CheckBox chkPlantMar = (CheckBox) findViewById(R.id.new_vegetable_plant_march);
        CheckBox chkPlantApr = (CheckBox) findViewById(R.id.new_vegetable_plant_april);
        CheckBox chkPlantMai = (CheckBox) findViewById(R.id.new_vegetable_plant_mai);
        CheckBox chkPlantJun = (CheckBox) findViewById(R.id.new_vegetable_plant_june);
        CheckBox chkPlantJul = (CheckBox) findViewById(R.id.new_vegetable_plant_july);
        CheckBox chkPlantAug = (CheckBox) findViewById(R.id.new_vegetable_plant_august);
        CheckBox chkPlantSep = (CheckBox) findViewById(R.id.new_vegetable_plant_september);
        CheckBox chkPlantOct = (CheckBox) findViewById(R.id.new_vegetable_plant_october);
        CheckBox chkPlantNov = (CheckBox) findViewById(R.id.new_vegetable_plant_november);
        CheckBox chkPlantDec = (CheckBox) findViewById(R.id.new_vegetable_plant_december);

        // Same numbering as the seed months, built from the plant checkboxes.
        List<Integer> plantPeriod = new ArrayList<>();

        if (chkPlantJan.isChecked()) {
            plantPeriod.add(1);
        }
        if (chkPlantFeb.isChecked()) {
            plantPeriod.add(2);
        }
        if (chkPlantMar.isChecked()) {
            plantPeriod.add(3);
        }
        if (chkPlantApr.isChecked()) {
            plantPeriod.add(4);
        }
        if (chkPlantMai.isChecked()) {
            plantPeriod.add(5);
        }
        if (chkPlantJun.isChecked()) {
            plantPeriod.add(6);
        }
        if (chkPlantJul.isChecked()) {
            plantPeriod.add(7);
        }
        if (chkPlantAug.isChecked()) {
            plantPeriod.add(8);
        }
        if (chkPlantSep.isChecked()) {
            plantPeriod.add(9);
        }
        if (chkPlantOct.isChecked()) {
            plantPeriod.add(10);
        }
        if (chkPlantNov.isChecked()) {
            plantPeriod.add(11);
        }
        if (chkPlantDec.isChecked()) {
            plantPeriod.add(12);
        }
        currentVegetable.setPlantPeriods(plantPeriod);

        CheckBox chkHarvestJan = (CheckBox) findViewById(R.id.new_vegetable_harvest_january);
        CheckBox chkHarvestFeb = (CheckBox) findViewById(R.id.new_vegetable_harvest_february);
        CheckBox chkHarvestMar = (CheckBox) findViewById(R.id.new_vegetable_harvest_march);
        CheckBox chkHarvestApr = (CheckBox) findViewById(R.id.new_vegetable_harvest_april);
        CheckBox chkHarvestMai = (CheckBox) findViewById(R.id.new_vegetable_harvest_mai);
        CheckBox chkHarvestJun = (CheckBox) findViewById(R.id.new_vegetable_harvest_june);
        CheckBox chkHarvestJul = (CheckBox) findViewById(R.id.new_vegetable_harvest_july);
        CheckBox chkHarvestAug = (CheckBox) findViewById(R.id.new_vegetable_harvest_august);
        CheckBox chkHarvestSep = (CheckBox) findViewById(R.id.new_vegetable_harvest_september);
        CheckBox chkHarvestOct = (CheckBox) findViewById(R.id.new_vegetable_harvest_october);
        CheckBox chkHarvestNov = (CheckBox) findViewById(R.id.new_vegetable_harvest_november);
        CheckBox chkHarvestDec = (CheckBox) findViewById(R.id.new_vegetable_harvest_december);

        // Same numbering as the seed months, built from the harvest checkboxes.
        List<Integer> harvestPeriod = new ArrayList<>();

        if (chkHarvestJan.isChecked()) {
            harvestPeriod.add(1);
        }
        if (chkHarvestFeb.isChecked()) {
            harvestPeriod.add(2);
        }
        if (chkHarvestMar.isChecked()) {
            harvestPeriod.add(3);
        }
        if (chkHarvestApr.isChecked()) {
            harvestPeriod.add(4);
        }
        if (chkHarvestMai.isChecked()) {
            harvestPeriod.add(5);
        }
        if (chkHarvestJun.isChecked()) {
            harvestPeriod.add(6);
        }
        if (chkHarvestJul.isChecked()) {
            harvestPeriod.add(7);
        }
        if (chkHarvestAug.isChecked()) {
            harvestPeriod.add(8);
        }
        if (chkHarvestSep.isChecked()) {
            harvestPeriod.add(9);
        }
        if (chkHarvestOct.isChecked()) {
            harvestPeriod.add(10);
        }
        if (chkHarvestNov.isChecked()) {
            harvestPeriod.add(11);
        }
        if (chkHarvestDec.isChecked()) {
            harvestPeriod.add(12);
        }
        currentVegetable.setHarvestPeriods(harvestPeriod);

        // The returned vegetable replaces currentVegetable, so the detail shown next and any
        // further edits use it.
        currentVegetable = vegetableDataSource.addOrUpdateVegetable(currentVegetable);
        vegetablesFragment.refresh();

        // On a tablet the list is put back in frame_container in place of the form before the
        // saved vegetable opens in the side pane. On a phone the detail replaces the form and the
        // form stays on the back stack.
        if (AppUtils.isTablet(MainActivity.this)) {
            showFragment(vegetablesFragment);
        }
        onVegetableSelected(currentVegetable);
    }

    /**
     * Unlike the vegetable and potager selections, this one leaves the title unchanged, so the
     * planning screen's label stays.
     */
    @Override
    public void onPlanificationSelected(Planification planification) {
        currentPlanning = planification;

        planningDetailFragment = PlanningDetailFragment.newInstance(planification);

        getSupportFragmentManager()
                .beginTransaction()
                .replace(getDetailContainerId(), planningDetailFragment, "mainFragment")
                .addToBackStack(null)
                .commit();
    }

    /**
     * Refreshes the planning list, then writes four detail TextViews found by id. It therefore
     * needs the planning detail view to be on screen, or findViewById returns null.
     */
    private void refreshPlanningScreenWithData(Planification planification) {
        planningFragment.refresh();

        ((TextView) findViewById(R.id.planning_seed_text)).setText(DateUtil.format(planification.getSeedDate()));
        ((TextView) findViewById(R.id.planning_plant_text)).setText(DateUtil.format(planification.getPlantDate()));
        ((TextView) findViewById(R.id.planning_harvest_text)).setText(DateUtil.format(planification.getHarvestDate()));
        ((TextView) findViewById(R.id.planning_comment_text)).setText(planification.getComment());
    }

    /**
     * Gives the detail a snapshot: the potager, all of its planifications keyed by string, and the
     * current month. Later changes reach the fragment through updatePlanificationView, which
     * reloads the map.
     */
    @Override
    public void onPotagerSelected(Potager potager) {
        currentPotager = potager;

        potagerDetailFragment = new PotagerDetailFragment();
        HashMap<String, Planification> allPlanifs = planifDataSource.getAllPlanificationFromPotager(potager.getId());
        Bundle b = new Bundle();
        b.putSerializable("potager", potager);
        b.putSerializable("planif", allPlanifs);
        // Calendar.MONTH is zero-based, so a date in June stores 5.
        b.putInt("month", Calendar.getInstance().get(Calendar.MONTH));
        potagerDetailFragment.setArguments(b);

        getSupportFragmentManager()
                .beginTransaction()
                .replace(getDetailContainerId(), potagerDetailFragment, "mainFragment")
                .addToBackStack(null)
                .commit();
        setTitle(potager.getName());
    }

    @Override
    protected void onResume() {
        // No extra work on resume; the database stays open from onCreate until onDestroy.
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // onCreate opens a new connection each time the activity is created.
        database.close();
    }

    /**
     * Callbacks from PotagerMonthDetail. Each writes through planifDataSource and then reloads the
     * whole map for the current potager.
     */
    @Override
    public void onPlanificationRemove(Planification p) {
        planifDataSource.deletePlanification(p);
        updatePlanificationView();
    }


    @Override
    public void onPlanifAdded(Planification p, int month) {
        // month is passed through as the callback received it, together with the planification.
        planifDataSource.addPlanification(p, month);
        updatePlanificationView();
    }

    /**
     * The tag callbacks stamp the current time directly; only the menu actions ask for a date.
     */
    @Override
    public void onPlanificationTagPlanted(Planification p) {
        planifDataSource.tagPlanificationPlanted(p, Calendar.getInstance().getTime());
        updatePlanificationView();
    }

    @Override
    public void onPlanificationTagSowed(Planification p) {
        planifDataSource.tagPlanificationSowed(p, Calendar.getInstance().getTime());
        updatePlanificationView();
    }

    @Override
    public void onPlanificationTagHarvested(Planification p) {
        planifDataSource.tagPlanificationHarvested(p, Calendar.getInstance().getTime());
        updatePlanificationView();
    }

    /**
     * Uses currentPotager and potagerDetailFragment as set by onPotagerSelected; after the activity
     * is recreated, the detail that the fragment manager restored gives them back.
     * The fresh map is also written back into the fragment's arguments, so a recreated fragment
     * shows current data instead of the map it was first given.
     */
    private void updatePlanificationView() {
        // A null field means this activity instance has not opened a potager detail itself. The
        // fragment tagged "mainFragment" is cast to PotagerDetailFragment, so it must be one, or
        // the cast throws ClassCastException.
        if (potagerDetailFragment == null) {
            potagerDetailFragment = (PotagerDetailFragment) getSupportFragmentManager().findFragmentByTag("mainFragment");
            currentPotager = (Potager) potagerDetailFragment.getArguments().getSerializable("potager");
        }
        HashMap<String, Planification> allPlanifs = planifDataSource.getAllPlanificationFromPotager(currentPotager.getId());
        potagerDetailFragment.getArguments().putSerializable("planif", allPlanifs);
        potagerDetailFragment.refreshView(allPlanifs);
    }

    /**
     * Each help page goes into the detail container with the "mainFragment" tag, so switching
     * lists on a tablet removes it. It is pushed on the back stack so back returns to the previous
     * detail.
     */
    @Override
    public void onVegetableHelpSelected() {
        VegetableHelpFragment p = new VegetableHelpFragment();
        getSupportFragmentManager()
                .beginTransaction()
                .replace(getDetailContainerId(), p, "mainFragment")
                .addToBackStack(null)
                .commit();
    }

    /**
     * Same pattern as the vegetable help page: detail container, "mainFragment" tag, back-stack
     * entry.
     */
    @Override
    public void onPotagerHelpSelected() {
        PotagerHelpFragment p = new PotagerHelpFragment();
        getSupportFragmentManager()
                .beginTransaction()
                .replace(getDetailContainerId(), p, "mainFragment")
                .addToBackStack(null)
                .commit();

    }

    /**
     * Same pattern for the planning help page.
     */
    @Override
    public void onPlanningHelpSelected() {
        PlanningHelpFragment p = new PlanningHelpFragment();
        getSupportFragmentManager()
                .beginTransaction()
                .replace(getDetailContainerId(), p, "mainFragment")
                .addToBackStack(null)
                .commit();
    }

    /**
     * Same pattern for the about page, which is also replaced in the detail container and pushed
     * on the back stack.
     */
    @Override
    public void onAboutHelpSelected() {
        AboutHelpFragment p = new AboutHelpFragment();
        getSupportFragmentManager()
                .beginTransaction()
                .replace(getDetailContainerId(), p, "mainFragment")
                .addToBackStack(null)
                .commit();
    }
}
