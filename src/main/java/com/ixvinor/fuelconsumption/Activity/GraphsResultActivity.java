/*
 * Shows four bar charts of the stored consumptions: total price, average consumption, distance and
 * quantity, grouped by week, month or year. onCreate picks the starting period from the data
 * through Utils.getChartPeriod. Each period button reloads all four charts through SetChartsData
 * and highlights itself while dimming the other two.
 */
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

public class GraphsResultActivity extends AppCompatActivity {
    BarChart chartCost;
    BarChart chartAvgConsumption;
    BarChart chartDistance;
    BarChart chartQty;
    Button btnWeekly;
    Button btnMonthly;
    Button btnYearly;
    /**
     * onCreate replaces this with a reference to the shared Consts.storedConsumptions list, so the
     * charts read whatever that static holds when the screen opens.
     */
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

        consumptions = Consts.storedConsumptions;
        // If the value matches none of the three cases, no chart is loaded and the buttons keep
        // their layout backgrounds.
        int chartIdx = Utils.getChartPeriod(consumptions);
        // 0 = weekly, 1 = monthly, 2 = yearly
        switch (chartIdx) {
            case Consts.Period.WEEK:
                // The load methods never read their View argument, so null is enough to draw the
                // starting period.
                loadWeekly(null);
                break;
            case Consts.Period.MONTH:
                loadMontly(null);
                break;
            case Consts.Period.YEAR:
                loadYearly(null);
                break;
        }
    }

    /**
     * Gets a new list from CloneConsumptions before each of the four LoadChart calls instead of
     * passing one list to all of them. The period sets the grouping and the ValueType picks the
     * measure each chart plots.
     */
    private void SetChartsData(int period) {
        ArrayList<Consumption> cons = Utils.CloneConsumptions(consumptions);
        Utils.LoadChart(chartCost, cons, period, Consts.ValueType.TOTAL_PRICE);
        cons = Utils.CloneConsumptions(consumptions);
        Utils.LoadChart(chartAvgConsumption, cons, period, Consts.ValueType.AVERAGE_CONSUMPTION);
        cons = Utils.CloneConsumptions(consumptions);
        Utils.LoadChart(chartDistance, cons, period, Consts.ValueType.DISTANCE);
        cons = Utils.CloneConsumptions(consumptions);
        Utils.LoadChart(chartQty, cons, period, Consts.ValueType.QTY);
    }

    public void loadWeekly(View v) {
        SetChartsData(Consts.Period.WEEK);
        // A light background marks the active period and the other two go dark, so exactly one
        // button looks selected after any load method runs.
        btnWeekly.setBackgroundResource(R.drawable.circlebg_light);
        btnMonthly.setBackgroundResource(R.drawable.circlebg_dark);
        btnYearly.setBackgroundResource(R.drawable.circlebg_dark);
    }

    public void loadMontly(View v) {
        SetChartsData(Consts.Period.MONTH);
        btnWeekly.setBackgroundResource(R.drawable.circlebg_dark);
        btnMonthly.setBackgroundResource(R.drawable.circlebg_light);
        btnYearly.setBackgroundResource(R.drawable.circlebg_dark);
    }

    public void loadYearly(View v) {
        SetChartsData(Consts.Period.YEAR);
        btnWeekly.setBackgroundResource(R.drawable.circlebg_dark);
        btnMonthly.setBackgroundResource(R.drawable.circlebg_dark);
        btnYearly.setBackgroundResource(R.drawable.circlebg_light);
    }
}
