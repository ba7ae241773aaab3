package fr.ralmezo.monpotager;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.view.Window;
import android.widget.Adapter;
import android.widget.ListView;

import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.fakes.RoboMenuItem;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import fr.ralmezo.monpotager.data.Planification;
import fr.ralmezo.monpotager.data.Potager;
import fr.ralmezo.monpotager.data.Vegetable;
import fr.ralmezo.monpotager.data.dao.PlanificationDataSource;
import fr.ralmezo.monpotager.data.dao.PotagerDataSource;
import fr.ralmezo.monpotager.view.MainActivity;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Drives MainActivity as a user would: drawer, list rows, action-bar menu items.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    protected MainActivity activity;

    protected ActivityController<MainActivity> controller;

    protected static final int YEAR = Calendar.getInstance().get(Calendar.YEAR);

    /** Stores a garden as the garden form does. */
    protected static Potager garden(String name, int year, int x, int y) {
        Potager potager = new Potager();
        potager.setName(name);
        potager.setYear(year);
        potager.setX(x);
        potager.setY(y);
        return new PotagerDataSource().addOrUpdatePotager(potager);
    }

    /** Plans a catalogue vegetable on a square from a month, as the garden screen stores it. */
    protected static Planification plan(Potager potager, long vegetableId, int x, int y, int month, int months) {
        Planification planification = new Planification();
        Vegetable vegetable = new Vegetable();
        vegetable.setId(vegetableId);
        planification.setVegetable(vegetable);
        planification.setPotagerId(potager.getId());
        planification.setxCoord(x);
        planification.setyCoord(y);
        planification.setMonth(month);
        return new PlanificationDataSource().addPlanification(planification, months);
    }

    /** Starts the app as the launcher does and waits for the first screen's rows. */
    protected MainActivity start() throws Exception {
        // FileProvider keeps each authority's folders in a static cache, and every test has its own files folder.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
        controller = Robolectric.buildActivity(MainActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup();
        activity = controller.get();
        waitForRows(R.id.vegetable_list);
        return activity;
    }

    protected void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Loaders and PDF builders work on real threads: idles the main looper until the condition holds. */
    protected void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            idle();
            if (condition.call()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("condition not met in time");
            }
            Thread.sleep(10);
        }
    }

    protected ListView list(int id) {
        return (ListView) activity.findViewById(id);
    }

    protected void waitForRows(final int listId) throws Exception {
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return list(listId) != null && list(listId).getAdapter().getCount() > 0;
            }
        });
    }

    protected List<Object> rows(int listId) {
        Adapter adapter = list(listId).getAdapter();
        List<Object> rows = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            rows.add(adapter.getItem(i));
        }
        return rows;
    }

    protected List<String> rowNames(int listId) {
        List<String> names = new ArrayList<>();
        for (Object row : rows(listId)) {
            names.add(row.toString());
        }
        return names;
    }

    /** Taps a row of a list, its view built as the list shows it. */
    protected View tapRow(int listId, int position) {
        ListView listView = list(listId);
        View row = listView.getAdapter().getView(position, null, listView);
        listView.performItemClick(row, position, listView.getAdapter().getItemId(position));
        idle();
        return row;
    }

    protected void openDrawerEntry(int position) {
        tapRow(R.id.list_slidermenu, position);
    }

    /** The action bar's menu, with the items the shown fragments add. */
    protected RoboMenu optionsMenu() {
        RoboMenu menu = new RoboMenu(activity);
        activity.onCreatePanelMenu(Window.FEATURE_OPTIONS_PANEL, menu);
        return menu;
    }

    protected boolean selectMenu(int id) {
        boolean handled = activity.onOptionsItemSelected(new RoboMenuItem(id));
        idle();
        return handled;
    }

    protected String title() {
        return activity.getActionBar().getTitle().toString();
    }
}
