/*
 * Base activity that gives each drawer screen its navigation. onCreate finds the subclass's drawer
 * and list, fills the list with four labels and ties the action bar's home button to the drawer
 * through an ActionBarDrawerToggle. A clicked row's position picks the activity to start from
 * SCREENS, so the labels and SCREENS must stay in the same order. onOptionsItemSelected then
 * routes the home button to the toggle.
 */
package com.ixvinor.fuelconsumption.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.drawerlayout.widget.DrawerLayout;

import com.ixvinor.fuelconsumption.Adapter.ListViewBigAdapter;
import com.ixvinor.fuelconsumption.R;

/**
 * Base of the screens reached from the drawer. Subclasses set a layout holding drawer_layout and
 * navListBench before calling onCreate; the drawer's rows open the screens in SCREENS' order.
 */
public class DrawerActivity extends AppCompatActivity {

    /**
     * Indexed by the clicked row's position, in the same order as the labels built in onCreate; a
     * row with no entry here would throw ArrayIndexOutOfBoundsException.
     */
    private static final Class<?>[] SCREENS = {MainActivity.class, StatsActivity.class, ImportExportActivity.class, AboutActivity.class};

    DrawerLayout drawerLayout;
    ActionBarDrawerToggle drawerToggle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        drawerLayout = findViewById(R.id.drawer_layout);
        ListView navList = findViewById(R.id.navListBench);
        navList.setAdapter(new ListViewBigAdapter(this, R.layout.list_big_adapter, new String[]{
                getResources().getString(R.string.consumptions),
                getResources().getString(R.string.stats),
                getResources().getString(R.string.importExport),
                getResources().getString(R.string.about)}));
        navList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                drawerLayout.closeDrawers();
                // Tapping the row of the screen already shown only closes the drawer, instead of
                // stacking a second copy of that screen.
                if (SCREENS[position] != DrawerActivity.this.getClass()) {
                    startActivity(new Intent(DrawerActivity.this, SCREENS[position]));
                }
            }
        });

        drawerToggle = new ActionBarDrawerToggle(this, drawerLayout, R.string.open, R.string.close);
        drawerLayout.addDrawerListener(drawerToggle);
        // Needs an action bar from the theme; the home arrow shown here is what the toggle turns
        // into the drawer button.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Called after the listener is added, so the indicator matches the drawer's current open
        // or closed state.
        drawerToggle.syncState();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return drawerToggle.onOptionsItemSelected(item) || super.onOptionsItemSelected(item);
    }
}
