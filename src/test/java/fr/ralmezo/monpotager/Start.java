package fr.ralmezo.monpotager;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import fr.ralmezo.monpotager.view.MainActivity;

/**
 * Starts the app: launches the manifest's launcher activity, lets the first screen load and prints
 * its title and rows. Run with the README's start command; the test run leaves it out.
 */
public class Start extends AppTest {

    @Test
    public void launch() throws Exception {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(launcher, 0);
        Class<?> launcherClass = Class.forName(info.activityInfo.name);
        activity = (MainActivity) Robolectric.buildActivity(launcherClass.asSubclass(MainActivity.class), launcher).setup().get();
        waitForRows(R.id.vegetable_list);
        System.out.println("Title: " + title());
        ListView rows = list(R.id.vegetable_list);
        for (int i = 0; i < rows.getAdapter().getCount(); i++) {
            System.out.println("  " + rows.getAdapter().getItem(i));
        }
    }
}
