/*
 * Shows fuel statistics for one date range, optionally narrowed to one vehicle and one fuel type,
 * all read from intent extras. onCreate filters the list from Utils.GetConsumptionList, sums
 * quantity, distance and total price, shows derived averages with their unit labels, warns when
 * records mix units or types, and loads a total-price chart. The filtered list is kept in a field
 * so the two button handlers can hand it to the list and graph screens through the static
 * Consts.storedConsumptions.
 */
package com.ixvinor.fuelconsumption.Activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.github.mikephil.charting.charts.BarChart;
import com.ixvinor.fuelconsumption.Consts;
import com.ixvinor.fuelconsumption.Consumption;
import com.ixvinor.fuelconsumption.ConsumptionFilteredList;
import com.ixvinor.fuelconsumption.R;
import com.ixvinor.fuelconsumption.Utils;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;

public class StatsResultActivity extends AppCompatActivity {

    /**
     * Starts empty from the constructor and is replaced in onCreate; the button handlers pass this
     * exact list object on, so it stays empty when no record matches.
     */
    ArrayList<Consumption> consumptionsFiltered;

    public StatsResultActivity(){
        consumptionsFiltered = new ArrayList<>();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_stats_result);
        Utils.InitAd(this, R.id.adView);

        TextView txtDateFrom = findViewById(R.id.txtDateFrom);
        TextView txtDateTo = findViewById(R.id.txtDateTo);

        TextView txtVehicleFilter = findViewById(R.id.txtVehicleFilter);
        TextView txtFuelTypeFilter = findViewById(R.id.txtFuelTypeFilter);

        BarChart chart = findViewById(R.id.chart);

        // A missing extra falls back to 0L, the epoch start; both bounds are inclusive in the
        // filter below.
        long dateFrom = getIntent().getLongExtra(Consts.DATEFROM_PARAM, 0L);
        long dateTo = getIntent().getLongExtra(Consts.DATETO_PARAM, 0L);

        String sDateFrom = DateFormat.getDateInstance().format(new Date(dateFrom));
        String sDateTo = DateFormat.getDateInstance().format(new Date(dateTo));

        txtDateFrom.setText(sDateFrom);
        txtDateTo.setText(sDateTo);

        //filters
        String vehicleFilterValue = getIntent().getStringExtra(Consts.VEHICLE_PARAM);
        String fuelTypeFilterValue = getIntent().getStringExtra(Consts.FUELTYPE_PARAM);

        // A null or empty filter means no filtering, so the label shows the "all" text instead of
        // a value.
        if(vehicleFilterValue == null || vehicleFilterValue.equals("")){
            txtVehicleFilter.setText(getResources().getString(R.string.allVehicles));
        }
        else{
            txtVehicleFilter.setText(vehicleFilterValue);
        }

        if(fuelTypeFilterValue == null || fuelTypeFilterValue.equals("")){
            txtFuelTypeFilter.setText(getResources().getString(R.string.allFuelTypes));
        }
        else{
            txtFuelTypeFilter.setText(fuelTypeFilterValue);
        }
        //end filter

        TextView average = findViewById(R.id.average);
        TextView qty = findViewById(R.id.qty);
        TextView distance = findViewById(R.id.distance);
        TextView unitPrice = findViewById(R.id.unitPrice);
        TextView totPrice = findViewById(R.id.totPrice);

        TextView qtyType = findViewById(R.id.qtyType);
        TextView distanceType = findViewById(R.id.txtDistanceType);
        TextView costPerDistanceType = findViewById(R.id.costPerDistanceType);
        TextView totalPriceType = findViewById(R.id.txtTotalPrice);

        //statistica globale "pura"
        ArrayList<Consumption> consumptions = Utils.GetConsumptionList(this);

        consumptionsFiltered = new ArrayList<>();
        for (Consumption consumption : consumptions) {
            // A record dated exactly dateFrom or dateTo is kept; the vehicle and fuel type checks
            // apply only when their filter is non-empty.
            if(consumption.date >= dateFrom && consumption.date <= dateTo) {
                if (vehicleFilterValue == null || vehicleFilterValue.equals("") || vehicleFilterValue.equals(consumption.vehicle)) {
                    if (fuelTypeFilterValue == null || fuelTypeFilterValue.equals("") || fuelTypeFilterValue.equals(consumption.fuelType)) {
                        consumptionsFiltered.add(consumption);
                    }
                }
            }
        }

        // Returning here skips the value fields, the title and the chart, leaving the layout
        // defaults behind the dialog.
        if(consumptionsFiltered.size() == 0){
            showWarning(getResources().getString(R.string.noConsumptionsFoundForFilters));
            return;
        }

        double avg;
        double unPrice;
        double qt = 0;
        double dist = 0;
        double totPriceSum = 0;
        String fuelTypeLocal = "";
        // Each flag pairs with a *Local value that holds the first non-empty type found. The flag
        // turns true once a later record differs.
        boolean mixedFuelTypes = false; //se true significa che ho trovato differenze nelle tipologie di carburante
        String qtyTypeLocal = "";
        boolean mixedQtyTypes = false;
        String distanceTypeLocal = "";
        boolean mixedDistanceTypes = false;
        String currencyTypeLocal = "";
        boolean mixedCurrencyTypes = false;
        for (Consumption consumption : consumptionsFiltered) {
            qt += consumption.qty;
            dist += consumption.distance;
            totPriceSum += consumption.totalPrice;

            // An empty type never replaces a found one, so the first non-empty type wins; if the
            // first record has "" and the second "km", local becomes "km" with no mix, but "km"
            // then "" sets the flag.
            if(distanceTypeLocal.equals("")){
                distanceTypeLocal = consumption.distanceType;
            }
            if(!consumption.distanceType.equals(distanceTypeLocal)){
                mixedDistanceTypes = true;
            }

            if(currencyTypeLocal.equals("")){
                currencyTypeLocal = consumption.currencyType;
            }
            if(!consumption.currencyType.equals(currencyTypeLocal)){
                mixedCurrencyTypes = true;
            }

            if(fuelTypeLocal.equals("")){
                fuelTypeLocal = consumption.fuelType;
            }
            if(!consumption.fuelType.equals(fuelTypeLocal)){
                mixedFuelTypes = true;
            }

            if(qtyTypeLocal.equals("")){
                qtyTypeLocal = consumption.qtyType;
            }
            if(!consumption.qtyType.equals(qtyTypeLocal)){
                mixedQtyTypes = true;
            }
        }

        // Average is distance per quantity unit and unit price is total price per quantity unit:
        // 600 km, 40 L and 68 spent give 15.00 km/L and 1.700. A zero quantity sum shows 0 for
        // both instead of dividing.
        if(qt > 0) {
            avg = dist / qt;
            unPrice = totPriceSum / qt;
        }
        else{
            avg = 0;
            unPrice = 0;
        }
        String measureUnit = distanceTypeLocal + "/" + qtyTypeLocal;
        // String.format follows the default locale, so a comma decimal separator is swapped for a
        // dot to keep every figure in the same form, e.g. "15,00" becomes "15.00".
        average.setText(String.format("%.2f", avg).replace(",",".") + " " + measureUnit);
        qty.setText(String.format("%.2f", qt).replace(",","."));
        distance.setText(String.format("%.2f", dist).replace(",","."));
        unitPrice.setText(String.format("%.3f", unPrice).replace(",","."));
        totPrice.setText(String.format("%.2f", totPriceSum).replace(",","."));

        // The unit price label is currency per quantity unit, built from the first types found,
        // like the average's unit.
        String currencyPerQtyType = currencyTypeLocal + "/" + qtyTypeLocal;
        qtyType.setText(qtyTypeLocal);
        distanceType.setText(distanceTypeLocal);
        costPerDistanceType.setText(currencyPerQtyType);
        totalPriceType.setText(currencyTypeLocal);

        if(mixedFuelTypes || mixedQtyTypes || mixedDistanceTypes || mixedCurrencyTypes){
            // Each mixed category appends its name plus ", ", and the trim below drops the last
            // separator: currency and fuel mixed give "A, B, " then "A, B". The outer check
            // guarantees at least one entry, so the trim always has two characters to remove.
            String warning = "";
            if(mixedCurrencyTypes){
                warning += getResources().getString(R.string.currencyType) + ", ";
            }
            if(mixedFuelTypes){
                warning += getResources().getString(R.string.fuelType)+ ", ";
            }
            if(mixedDistanceTypes){
                warning += getResources().getString(R.string.measureUnit) + ", ";
            }
            if(mixedQtyTypes){
                warning += getResources().getString(R.string.qtyType) + ", ";
            }
            warning = warning.substring(0, warning.length() - 2);
            warning = getResources().getString(R.string.foundConsumptionsIncongruences) + warning + ".\n" + getResources().getString(R.string.valuesWillBeShownAsTheFirstTypeFound);
            showWarning(warning);
        }

        setTitle(getResources().getString(R.string.statsResultActivity));

        // The chart gets the result of Utils.CloneConsumptions rather than the field itself, with
        // a period chosen from the filtered records and total price as the plotted value.
        Utils.LoadChart(chart, Utils.CloneConsumptions(consumptionsFiltered), Utils.getChartPeriod(consumptionsFiltered), Consts.ValueType.TOTAL_PRICE);
    }

    /**
     * One dialog serves both the no-results case and the mixed-types case; its only button just
     * dismisses it and leaves the activity open.
     */
    private void showWarning(String message) {
        new AlertDialog.Builder(this)
                .setTitle("Info")
                .setMessage(message)
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .setIcon(android.R.drawable.ic_dialog_alert)
                .show();
    }

    /**
     * Sets the static field to this activity's list object, so the list screen reads the same
     * records computed in onCreate.
     */
    public void viewResultList(View view){
        //la lista viene passata tramite un campo statico e non nell'intent
        Consts.storedConsumptions = consumptionsFiltered;

        Intent intent = new Intent(this, ConsumptionFilteredList.class);
        startActivity(intent);
    }

    /**
     * Same hand-off as viewResultList, but opens the graph screen.
     */
    public void viewGraphs(View view){
        Consts.storedConsumptions = consumptionsFiltered;
        Intent intent = new Intent(this, GraphsResultActivity.class);
        startActivity(intent);
    }
}
