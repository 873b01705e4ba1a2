/*
 * Shows the consumptions placed in Consts.storedConsumptions as a list and lets each one be opened
 * for editing. A tap starts AddConsumptionActivity with the entry's id and request code 100. When
 * that screen returns result code 100 with a positive id, the matching entry is removed from the
 * adapter and the list is redrawn.
 */
package com.ixvinor.fuelconsumption;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.ixvinor.fuelconsumption.Activity.AddConsumptionActivity;
import com.ixvinor.fuelconsumption.Adapter.ConsumptionAdapter;

import java.util.ArrayList;

public class ConsumptionFilteredList extends AppCompatActivity {
    ListView listConsumptions;
    ArrayList<Consumption> savedConsumptionList;
    ConsumptionAdapter consumptionAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_consumption_filtered_list);
        Utils.InitAd(this, R.id.adView);
        listConsumptions = findViewById(R.id.tableSavedConsumptions);

        // Same list object as Consts.storedConsumptions, not a copy.
        savedConsumptionList = Consts.storedConsumptions;
        // On null or empty input a new empty list is used and no adapter is set, so
        // consumptionAdapter stays null.
        if (savedConsumptionList == null || savedConsumptionList.size() == 0) {
            savedConsumptionList = new ArrayList<>();
            Toast.makeText(this, getResources().getString(R.string.noConsumptionsFound), Toast.LENGTH_SHORT).show();
        } else {
            consumptionAdapter = new ConsumptionAdapter(this, savedConsumptionList);
            listConsumptions.setAdapter(consumptionAdapter);
        }
        listConsumptions.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent i = new Intent(ConsumptionFilteredList.this, AddConsumptionActivity.class);
                // position is used directly as an index into savedConsumptionList.
                i.putExtra("CONSUMPTION_ID", savedConsumptionList.get(position).id);
                startActivityForResult(i,100);
            }
        });
        setTitle(getResources().getString(R.string.consumptionList));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cleared once the screen is left, so a later opening does not show this same list again;
        // a screen recreated on rotation still finds it.
        if (isFinishing()) Consts.storedConsumptions = null;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both codes must be 100: the request code set when an entry is opened and the result code
        // returned by the edit screen.
        if (requestCode == 100 && resultCode == 100) {
            long consumptionId = data.getLongExtra("CONSUMPTION_ID",0);
            // A missing extra yields 0, which is ignored.
            if(consumptionId>0){
                int index = -1;
                for(Consumption c: savedConsumptionList){
                    if(c.id == consumptionId){
                        // The position is read before remove so that index records a real match,
                        // and break ends the loop right after the removal.
                        index = consumptionAdapter.getPosition(c);
                        consumptionAdapter.remove(c);
                        break;
                    }
                }
                // Redraws only when an entry was found; otherwise index stays -1.
                if(index>=0) consumptionAdapter.notifyDataSetChanged();
            }
        }
    }

}
