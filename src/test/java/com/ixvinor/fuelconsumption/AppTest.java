/*
 * Checks the drawer that DrawerActivity gives each screen. It covers the launcher's title and its
 * home button opening the drawer, each drawer row's label and the activity it starts, and the
 * About screen's layout and row count.
 */
package com.ixvinor.fuelconsumption;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.MenuItem;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.ixvinor.fuelconsumption.Activity.AboutActivity;
import com.ixvinor.fuelconsumption.Activity.ImportExportActivity;
import com.ixvinor.fuelconsumption.Activity.MainActivity;
import com.ixvinor.fuelconsumption.Activity.StatsActivity;

import org.junit.Test;
import org.robolectric.fakes.RoboMenuItem;

import java.time.Duration;

public class AppTest extends AppTestBase {

    @Test
    public void launcherIsTheListAndItsToggleOpensTheDrawer() {
        MainActivity main = start(MainActivity.class);
        assertEquals(text(R.string.consumptionList), main.getTitle().toString());
        DrawerLayout drawer = main.findViewById(R.id.drawer_layout);
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
        MenuItem home = new RoboMenuItem(android.R.id.home);
        // Goes through DrawerActivity.onOptionsItemSelected to the toggle, which starts the
        // drawer's open animation.
        main.onOptionsItemSelected(home);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The second of looper time lets the animation run, and computeScroll applies the drawer's
        // final position before the check.
        drawer.computeScroll();
        idle();
        assertTrue(drawer.isDrawerOpen(GravityCompat.START));
    }

    @Test
    public void drawerOpensEachScreen() {
        Class<?>[] screens = {MainActivity.class, StatsActivity.class, ImportExportActivity.class, AboutActivity.class};
        int[] titles = {R.string.consumptions, R.string.stats, R.string.importExport, R.string.about};
        StatsActivity stats = start(StatsActivity.class);
        ListView drawer = stats.findViewById(R.id.navListBench);
        for (int i = 0; i < screens.length; i++) {
            assertEquals(text(titles[i]), ((TextView) drawer.getChildAt(i).findViewById(R.id.text)).getText().toString());
            // Clicking the current screen's row starts nothing, so getNextStartedActivity would
            // give null.
            if (screens[i] == StatsActivity.class) continue;
            drawer.performItemClick(drawer.getChildAt(i), i, i);
            // getNextStartedActivity removes the intent it returns, so each pass sees only its own
            // click.
            assertEquals(screens[i].getName(), shadowOf(stats).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void aboutShowsTheAboutPage() {
        AboutActivity about = start(AboutActivity.class);
        assertEquals(text(R.string.about), about.getTitle().toString());
        assertEquals(null, about.findViewById(R.id.spinnerVehicle));
        ListView drawer = about.findViewById(R.id.navListBench);
        // Four rows, one for each entry of SCREENS in DrawerActivity.
        assertEquals(4, drawer.getAdapter().getCount());
    }
}
