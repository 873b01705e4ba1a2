package com.ixvinor.fuelconsumption.Activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;

import com.github.mikephil.charting.charts.BarChart;
import com.ixvinor.fuelconsumption.Consts;
import com.ixvinor.fuelconsumption.Consumption;
import com.ixvinor.fuelconsumption.R;
import com.ixvinor.fuelconsumption.Utils;

import java.util.ArrayList;

/**
 * Shows the stored consumptions as four bar charts (cost, average consumption, distance,
 * quantity), grouped by week, month or year; the three buttons switch the period.
 */
public class GraphsResultActivity extends AppCompatActivity {
    BarChart chartCost;
    BarChart chartAvgConsumption;
    BarChart chartDistance;
    BarChart chartQty;
    Button btnWeekly;
    Button btnMonthly;
    Button btnYearly;
    ArrayList<Consumption> consumptions = new ArrayList<>();
    int idx = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_graphs_result);
        Utils.InitAd(this, R.id.adView);

        setTitle(getResources().getString(R.string.graphsResultTitle));

        chartCost = findViewById(R.id.chartCost);
        chartAvgConsumption = findViewById(R.id.chartAvgConsumption);
        chartDistance = findViewById(R.id.chartDistance);
        chartQty = findViewById(R.id.chartQty);
        btnWeekly = findViewById(R.id.btnWeekly);
        btnMonthly = findViewById(R.id.btnMonthly);
        btnYearly = findViewById(R.id.btnYearly);

        // This holds the same list object as Consts.storedConsumptions, not a copy, so the empty
        // list created in the field initialiser is discarded.
        consumptions = Consts.storedConsumptions;
        int chartIdx = Utils.getChartPeriod(consumptions);
        // 0 = weekly, 1 = monthly, 2 = yearly
        switch (chartIdx) {
            case 0:
                loadWeekly(null);
                break;
            case 1:
                loadMontly(null);
                break;
            case 2:
                loadYearly(null);
                break;
        }
    }

    private void SetChartsData(int period) {
        // Each LoadChart call is given its own list from CloneConsumptions rather than one shared
        // list. Going by the chart each is paired with, the last argument picks the value: 0 cost,
        // 1 distance, 2 average consumption, 3 quantity.
        ArrayList<Consumption> cons = Utils.CloneConsumptions(consumptions);
        Utils.LoadChart(chartCost, cons, period, 0);
        cons = Utils.CloneConsumptions(consumptions);
        Utils.LoadChart(chartAvgConsumption, cons, period, 2);
        cons = Utils.CloneConsumptions(consumptions);
        Utils.LoadChart(chartDistance, cons, period, 1);
        cons = Utils.CloneConsumptions(consumptions);
        Utils.LoadChart(chartQty, cons, period, 3);
    }

    /**
     * Button click handler. The View is not used, so onCreate can pass null. The chosen period's
     * button gets the light background and the other two get the dark one.
     */
    public void loadWeekly(View v) {
        SetChartsData(0);
        btnWeekly.setBackgroundResource(R.drawable.circlebg_light);
        btnMonthly.setBackgroundResource(R.drawable.circlebg_dark);
        btnYearly.setBackgroundResource(R.drawable.circlebg_dark);
    }

    public void loadMontly(View v) {
        SetChartsData(1);
        btnWeekly.setBackgroundResource(R.drawable.circlebg_dark);
        btnMonthly.setBackgroundResource(R.drawable.circlebg_light);
        btnYearly.setBackgroundResource(R.drawable.circlebg_dark);
    }

    public void loadYearly(View v) {
        SetChartsData(2);
        btnWeekly.setBackgroundResource(R.drawable.circlebg_dark);
        btnMonthly.setBackgroundResource(R.drawable.circlebg_dark);
        btnYearly.setBackgroundResource(R.drawable.circlebg_light);
    }
}
