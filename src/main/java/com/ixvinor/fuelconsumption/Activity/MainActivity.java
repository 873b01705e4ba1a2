/*
 * Shows saved consumptions as a list that grows in pages of ten as the user scrolls. onResume
 * reloads and reverses the whole saved list into savedConsumptionList, then refreshes the rows.
 * LoadConsumptionsList copies the next page into consumptionFullList off the UI thread, and
 * onPostExecute pushes that list into the adapter. Tapping a row opens it for editing, and when a
 * deleted id comes back the row is dropped. A switch in the options menu toggles an extra per-row
 * figure in the adapter.
 */
package com.ixvinor.fuelconsumption.Activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.Menu;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.ixvinor.fuelconsumption.Adapter.ConsumptionAdapter;
import com.ixvinor.fuelconsumption.Consumption;
import com.ixvinor.fuelconsumption.R;
import com.ixvinor.fuelconsumption.Utils;

import java.util.ArrayList;
import java.util.Collections;

public class MainActivity extends DrawerActivity {

    ListView listConsumptions;
    ConsumptionAdapter consumptionAdapter;
    /**
     * Rows copied so far from savedConsumptionList. After onPostExecute the adapter holds these
     * same rows in the same order.
     */
    ArrayList<Consumption> consumptionFullList;
    LinearLayout noConsumptionLayout;

    private boolean isLoadingConsumptions = false;
    /**
     * Every saved consumption in the reverse of the order Utils returns it, replaced on each
     * onResume.
     */
    ArrayList<Consumption> savedConsumptionList;
    /**
     * How many entries of savedConsumptionList are already in consumptionFullList, and so the
     * index where the next page starts.
     */
    int loadedNr = 0;
    boolean wasZero = true;
    ProgressBar pbLoading;

    SwitchCompat showEkmSwitch;

    LinearLayout layoutEkm;
    TextView textEkm;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_main);
        super.onCreate(savedInstanceState);

        FloatingActionButton fab = findViewById(R.id.btnCreate);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AddConsumption();
            }
        });

        noConsumptionLayout = findViewById(R.id.noConsumptionLayout);

        listConsumptions = findViewById(R.id.tableSavedConsumptions);
        listConsumptions.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(MainActivity.this, AddConsumptionActivity.class);
                // The position indexes the adapter's rows, which a background reload of
                // consumptionFullList does not touch until onPostExecute refills them.
                intent.putExtra("CONSUMPTION_ID", consumptionAdapter.getItem(position).id);
                startActivityForResult(intent, 100);
            }
        });

        // Scrolled to the last row with more saved: load the next page.
        listConsumptions.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Fires when the last row is on screen, no load is running and unloaded entries
                // remain. Example: rows 5 to 9 visible of 10 gives 5 + 5 >= 10, so with 25 saved
                // the next page is requested.
                if (!isLoadingConsumptions && totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount
                        && loadedNr < savedConsumptionList.size()) {
                    LoadConsumptionsList(false);
                }
            }
        });

        pbLoading = findViewById(R.id.progressBarLoadingBottomTable);

        // init
        consumptionFullList = new ArrayList<>();
        consumptionAdapter = new ConsumptionAdapter(this, consumptionFullList);
        listConsumptions.setAdapter(consumptionAdapter);

        setTitle(getResources().getString(R.string.consumptionList));
    }

    @Override
    protected void onResume() {

        super.onResume();

        // load consumption list
        savedConsumptionList = Utils.GetConsumptionList(this);

        // reverse list
        Collections.reverse(savedConsumptionList);

        // Called here and again in onCreateOptionsMenu because the menu views may not exist yet at
        // this point.
        ShowHideSwitch();

        if (savedConsumptionList.size() > 0) {
            noConsumptionLayout.setVisibility(View.GONE);
        } else {
            noConsumptionLayout.setVisibility(View.VISIBLE);
        }

        LoadConsumptionsList(true);
    }

    /**
     * Shows the menu label only when something is saved, taking its units from the first entry in
     * the reversed list. The null checks cover the time before onCreateOptionsMenu has found these
     * views.
     */
    private void ShowHideSwitch() {

        if (savedConsumptionList.size() > 0) {

            if (layoutEkm != null)
                layoutEkm.setVisibility(View.VISIBLE);
            if (textEkm != null)
                textEkm.setText(savedConsumptionList.get(0).currencyType + "/1000" + savedConsumptionList.get(0).distanceType);
        } else {
            if (layoutEkm != null)
                layoutEkm.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * With toRefresh the rows are rebuilt from the start. Without it, one more page is appended
     * after loadedNr.
     */
    private void LoadConsumptionsList(boolean toRefresh) {

        new AsyncTask<String, Void, String>() {

            Dialog progress;

            @Override
            protected void onPreExecute() {
                super.onPreExecute();

                if (loadedNr == 0) {
                    wasZero = true;
                } else {
                    wasZero = false;

                    int dpValue = 35; // margin in dips
                    int margin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpValue, getResources().getDisplayMetrics());

                    LinearLayout.LayoutParams ps = new LinearLayout.LayoutParams(margin, margin);
                    ps.gravity = Gravity.CENTER;
                }
            }

            @Override
            protected String doInBackground(String... params) {

                if (isLoadingConsumptions)
                    return "";

                isLoadingConsumptions = true;

                // A fresh list on refresh, so onPostExecute replaces the adapter rows and does not
                // append to stale ones.
                if (loadedNr == 0 || toRefresh) {
                    consumptionFullList = new ArrayList<>();
                }

                int loadMax = 10;
                // Example: with 20 loaded and a refresh, toLoad is 30 and the loop then copies
                // entries 0 to 29. If only 25 are saved, the clamp below stops it at 25.
                int toLoad = loadedNr + loadMax;

                // on refresh reload from the start, up to the previous count plus one page
                if (toRefresh) {
                    loadedNr = 0;
                }

                if(toLoad > savedConsumptionList.size())
                    toLoad = savedConsumptionList.size();

                for (int i = loadedNr; i < toLoad; i++) {
                    Consumption c = savedConsumptionList.get(i);
                    consumptionFullList.add(c);
                }

                loadedNr = toLoad;

                isLoadingConsumptions = false;
                return "ok";
            }

            @Override
            protected void onPostExecute(String content) {
                super.onPostExecute(content);

                // Runs on the UI thread, so the adapter is only touched here. It swaps in the
                // whole list, not just the new page.
                consumptionAdapter.clear();
                consumptionAdapter.addAll(consumptionFullList);
                consumptionAdapter.notifyDataSetChanged();
            }

        }.execute();
    }

    private void AddConsumption() {

        Intent intent = new Intent(this, AddConsumptionActivity.class);
        startActivity(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request code 100 marks a return from a row tap. Result code 100 with a positive id means
        // that consumption should leave the list; a missing extra reads as 0 and is ignored.
        if (requestCode == 100 && resultCode == 100) {

            long idCons = data.getLongExtra("CONSUMPTION_ID", 0);

            if (idCons > 0) {

                // remove consumption from listview
                int position = -1;
                for (Consumption cons : consumptionFullList) {
                    if (cons.id == idCons) {
                        // The adapter position is read before removal and is then used as the
                        // index into consumptionFullList. This depends on both holding the same
                        // rows in the same order.
                        position = consumptionAdapter.getPosition(cons);
                        consumptionAdapter.remove(cons);
                        break;
                    }
                }

                if (position >= 0) {
                    consumptionFullList.remove(position);

                    consumptionAdapter.notifyDataSetChanged();
                }
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // create menu
        getMenuInflater().inflate(R.menu.menu_kml_ekm, menu);

        // All three views come from the menu item's action view, and they only exist from this
        // point on.
        showEkmSwitch = menu.findItem(R.id.menuOnOff).getActionView().findViewById(R.id.switchEkm);
        layoutEkm = menu.findItem(R.id.menuOnOff).getActionView().findViewById(R.id.layoutEkm);
        textEkm = menu.findItem(R.id.menuOnOff).getActionView().findViewById(R.id.textEkm);

        // Syncs the adapter with the switch's starting state before the listener is attached.
        consumptionAdapter.ShowEkm(showEkmSwitch.isChecked());

        ShowHideSwitch();

        showEkmSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                consumptionAdapter.ShowEkm(isChecked);
                consumptionAdapter.notifyDataSetChanged();
            }
        });

        return true;
    }
}
