/*
 * Collects filters for a statistics search: a vehicle, a fuel type and a date range. The range
 * comes from week, month or year presets, or from two date pickers. Each preset replaces
 * myCalendarFrom and myCalendarTo with new instances, snaps them to the start and end of the day,
 * updates the labels and highlights its button. The pickers instead edit whichever calendar
 * currentCal points at. The floating button sends the choices to StatsResultActivity, with both
 * dates passed as epoch milliseconds.
 */
package com.ixvinor.fuelconsumption.Activity;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.ixvinor.fuelconsumption.Adapter.SpinnerBigAdapter;
import com.ixvinor.fuelconsumption.Consts;
import com.ixvinor.fuelconsumption.R;
import com.ixvinor.fuelconsumption.Utils;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;

public class StatsActivity extends DrawerActivity {

    Spinner spinnerFuelType;
    Spinner spinnerVehicle;
    SpinnerBigAdapter vehicleAdapter;
    SpinnerBigAdapter fuelTypeAdapter;

    Button btnWeek;
    Button btnMonth;
    Button btnYear;
    Button btnCustom;

    LinearLayout layoutChooseDates;

    TextView txtDateFrom;
    TextView txtDateTo;

    /**
     * Index 0 is the "all vehicles" entry added in onCreate, so list indices match spinner
     * positions.
     */
    ArrayList<String> vehicles;
    /**
     * Index 0 is the "all fuel types" entry, matching the spinner the same way.
     */
    ArrayList<String> listFuelType;

    /**
     * Lower bound of the range, kept at 00:00:00.000.
     */
    Calendar myCalendarFrom;
    /**
     * Upper bound of the range, kept at 23:59:59.999 so the whole last day is included.
     */
    Calendar myCalendarTo;
    /**
     * The calendar the open date picker will change, set by DoChooseDate.
     */
    Calendar currentCal;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_stats);
        super.onCreate(savedInstanceState);

        Utils.InitAd(this, R.id.adView);

        FloatingActionButton fab = findViewById(R.id.btnCreate);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SearchConsumptions();
            }
        });


        spinnerFuelType = findViewById(R.id.spinnerFuelType);
        spinnerVehicle = findViewById(R.id.spinnerVehicle);
        btnWeek = findViewById(R.id.btnWeek);
        btnMonth = findViewById(R.id.btnMonth);
        btnYear = findViewById(R.id.btnYear);
        btnCustom = findViewById(R.id.btnCustom);


        txtDateFrom = findViewById(R.id.txtDateFrom);
        txtDateTo = findViewById(R.id.txtDateTo);
        layoutChooseDates = findViewById(R.id.customDateLayout);
        layoutChooseDates.setVisibility(View.INVISIBLE);

        txtDateFrom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DoChooseDate(myCalendarFrom);
            }
        });

        txtDateTo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DoChooseDate(myCalendarTo);
            }
        });

        // The month preset is the starting range, so the labels and calendars are set before any
        // search can run.
        setMonth();

        vehicles = Utils.GetVehicleList(this);

        // insert all vehicles
        vehicles.add(0, getResources().getString(R.string.allVehicles));

        String[] vehiclesArray = vehicles.toArray(new String[vehicles.size()]);

        vehicleAdapter = new SpinnerBigAdapter(this, android.R.layout.simple_spinner_item, vehiclesArray);
        spinnerVehicle.setAdapter(vehicleAdapter);

        listFuelType = new ArrayList<String>(Arrays.asList(getResources().getStringArray(R.array.fuelTypesArray)));

        // insert all fuel types
        listFuelType.add(0, getResources().getString(R.string.allFuelTypes));

        String[] fuelTypesArray = listFuelType.toArray(new String[listFuelType.size()]);

        fuelTypeAdapter = new SpinnerBigAdapter(this, android.R.layout.simple_spinner_item, fuelTypesArray);
        spinnerFuelType.setAdapter(fuelTypeAdapter);

        btnWeek.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setWeek();
            }
        });

        btnMonth.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setMonth();
            }
        });

        btnYear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setYear();
            }
        });

        btnCustom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setCustom();
            }
        });

        setTitle(getResources().getString(R.string.statsActivity));
    }

    private void SearchConsumptions() {

        // search consumptions
        String vehicle = "", fuelType = "";

        // Position 0 is the "all" entry, so vehicle stays empty unless a specific vehicle is
        // chosen.
        if (spinnerVehicle.getSelectedItemPosition() > 0)
            vehicle = vehicles.get(spinnerVehicle.getSelectedItemPosition());

        if (spinnerFuelType.getSelectedItemPosition() > 0)
            fuelType = listFuelType.get(spinnerFuelType.getSelectedItemPosition());

        Intent intent = new Intent(StatsActivity.this, StatsResultActivity.class);
        intent.putExtra(Consts.VEHICLE_PARAM, vehicle);
        intent.putExtra(Consts.FUELTYPE_PARAM, fuelType);
        // Both bounds go out as milliseconds since the epoch, taken from the normalized calendars.
        intent.putExtra(Consts.DATEFROM_PARAM, myCalendarFrom.getTime().getTime());
        intent.putExtra(Consts.DATETO_PARAM, myCalendarTo.getTime().getTime());

        startActivity(intent);
    }

    /**
     * Must run after a preset creates new calendars, because Calendar.getInstance carries the
     * current time of day.
     */
    private void normalizeDates() {

        NormalizeCalendarFrom();
        NormalizeCalendarTo();

        updateDateLabel(txtDateFrom, myCalendarFrom);
        updateDateLabel(txtDateTo, myCalendarTo);
    }

    private void setWeek() {

        myCalendarFrom = Calendar.getInstance();

        myCalendarTo = Calendar.getInstance();

        // Example: on the 10th this gives the 3rd at 00:00 through the 10th at 23:59:59.999, which
        // spans eight calendar days.
        myCalendarFrom.add(Calendar.DATE, -7);

        normalizeDates();

        btnCustom.setTextColor(getResources().getColor(android.R.color.black));
        btnYear.setTextColor(getResources().getColor(android.R.color.black));
        btnMonth.setTextColor(getResources().getColor(android.R.color.black));
        btnWeek.setTextColor(getResources().getColor(android.R.color.white));

        btnCustom.setBackgroundResource(0);
        btnYear.setBackgroundResource(0);
        btnMonth.setBackgroundResource(0);
        btnWeek.setBackgroundResource(R.drawable.circlebg_light);

        layoutChooseDates.setVisibility(View.INVISIBLE);
    }

    private void setMonth() {

        myCalendarFrom = Calendar.getInstance();
        myCalendarFrom.set(Calendar.DAY_OF_MONTH, 1);

        // last day of the current month
        myCalendarTo = Calendar.getInstance();
        // Example: on 15 March, adding a month gives 15 April, day 1 gives 1 April, and one day
        // back gives 31 March. From 31 January, the month add clamps to the end of February, and
        // the result is still 31 January.
        myCalendarTo.add(Calendar.MONTH, 1);
        myCalendarTo.set(Calendar.DAY_OF_MONTH, 1);
        myCalendarTo.add(Calendar.DATE, -1);

        normalizeDates();

        btnCustom.setTextColor(getResources().getColor(android.R.color.black));
        btnYear.setTextColor(getResources().getColor(android.R.color.black));
        btnMonth.setTextColor(getResources().getColor(android.R.color.white));
        btnWeek.setTextColor(getResources().getColor(android.R.color.black));

        btnCustom.setBackgroundResource(0);
        btnYear.setBackgroundResource(0);
        btnWeek.setBackgroundResource(0);
        btnMonth.setBackgroundResource(R.drawable.circlebg_light);

        layoutChooseDates.setVisibility(View.INVISIBLE);
    }

    private void setYear() {

        myCalendarFrom = Calendar.getInstance();
        myCalendarFrom.set(Calendar.DAY_OF_MONTH, 1);
        myCalendarFrom.set(Calendar.MONTH, Calendar.JANUARY);

        // last day of the current year
        myCalendarTo = Calendar.getInstance();
        // Example: in any day of 2023 this reaches 1 January of the next year, and one day back
        // gives 31 December. The start is 1 January of the current year.
        myCalendarTo.add(Calendar.YEAR, 1);
        myCalendarTo.set(Calendar.DAY_OF_MONTH, 1);
        myCalendarTo.set(Calendar.MONTH, Calendar.JANUARY);
        myCalendarTo.add(Calendar.DATE, -1);

        normalizeDates();

        btnCustom.setTextColor(getResources().getColor(android.R.color.black));
        btnYear.setTextColor(getResources().getColor(android.R.color.white));
        btnMonth.setTextColor(getResources().getColor(android.R.color.black));
        btnWeek.setTextColor(getResources().getColor(android.R.color.black));

        btnCustom.setBackgroundResource(0);
        btnWeek.setBackgroundResource(0);
        btnMonth.setBackgroundResource(0);
        btnYear.setBackgroundResource(R.drawable.circlebg_light);

        layoutChooseDates.setVisibility(View.INVISIBLE);
    }

    /**
     * Keeps the current calendars, so the pickers open on the last preset's dates until the user
     * changes them.
     */
    private void setCustom() {

        btnCustom.setTextColor(getResources().getColor(android.R.color.white));
        btnYear.setTextColor(getResources().getColor(android.R.color.black));
        btnMonth.setTextColor(getResources().getColor(android.R.color.black));
        btnWeek.setTextColor(getResources().getColor(android.R.color.black));

        btnWeek.setBackgroundResource(0);
        btnYear.setBackgroundResource(0);
        btnMonth.setBackgroundResource(0);
        btnCustom.setBackgroundResource(R.drawable.circlebg_light);

        layoutChooseDates.setVisibility(View.VISIBLE);
    }

    private void NormalizeCalendarFrom() {
        myCalendarFrom.set(Calendar.HOUR_OF_DAY, 0);
        myCalendarFrom.set(Calendar.MINUTE, 0);
        myCalendarFrom.set(Calendar.SECOND, 0);
        myCalendarFrom.set(Calendar.MILLISECOND, 0);
    }

    private void NormalizeCalendarTo() {

        myCalendarTo.set(Calendar.HOUR_OF_DAY, 23);
        myCalendarTo.set(Calendar.MINUTE, 59);
        myCalendarTo.set(Calendar.SECOND, 59);
        myCalendarTo.set(Calendar.MILLISECOND, 999);
    }

    /**
     * Stores the target calendar in currentCal, because the shared dateListener has no other way
     * to know which bound it is editing.
     */
    private void DoChooseDate(Calendar cal) {

        this.currentCal = cal;

        // DatePickerDialog and Calendar both number months from 0, so the values pass through
        // unchanged.
        new DatePickerDialog(this, dateListener, cal.get(Calendar.YEAR),
                cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH)).show();
    }

    private DatePickerDialog.OnDateSetListener dateListener = new DatePickerDialog.OnDateSetListener() {

        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear,
                              int dayOfMonth) {

            currentCal.set(Calendar.YEAR, year);
            currentCal.set(Calendar.MONTH, monthOfYear);
            currentCal.set(Calendar.DAY_OF_MONTH, dayOfMonth);

            // Compares object identity, which holds because DoChooseDate stored this very
            // instance. Each bound gets its own time of day and label.
            if (currentCal == myCalendarFrom) {
                NormalizeCalendarFrom();
                updateDateLabel(txtDateFrom, currentCal);
            } else {
                NormalizeCalendarTo();
                updateDateLabel(txtDateTo, currentCal);
            }
        }

    };

    private void updateDateLabel(TextView txtView, Calendar cal) {
        // Uses the default locale's default date style, so the label text varies by device
        // setting.
        txtView.setText(DateFormat.getDateInstance().format(cal.getTime()));
    }
}
