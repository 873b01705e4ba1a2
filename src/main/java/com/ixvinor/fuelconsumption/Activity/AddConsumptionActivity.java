/*
 * Screen for creating or viewing a single fuel consumption record: quantity, distance, unit and
 * total price, date, and spinner choices for fuel type, units, currency and vehicle. onCreate
 * wires the views, loads the vehicle list, applies saved unit defaults and then either loads the
 * record named by the "CONSUMPTION_ID" extra or starts a new one. While the auto-calc box is
 * checked, focusing a price or quantity field picks which of the other two will be derived, and
 * each edit recomputes that field. Saving checks the inputs, re-reads every value from the text,
 * stores the chosen units as new defaults and hands the record to Utils. The menu's delete asks
 * for confirmation and reports the deleted id back to the caller.
 */
package com.ixvinor.fuelconsumption.Activity;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.ixvinor.fuelconsumption.Adapter.SpinnerBigAdapter;
import com.ixvinor.fuelconsumption.Consumption;
import com.ixvinor.fuelconsumption.R;
import com.ixvinor.fuelconsumption.Utils;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;

public class AddConsumptionActivity extends AppCompatActivity
{
    /**
     * Container for the ad; the layout listener and onConfigurationChanged hide it while a
     * keyboard is open.
     */
    LinearLayout adLayout;

    TextView txtDate;
    TextView txtQtyType;
    CheckBox autocalc;
    EditText txtDistance;
    EditText txtQty;
    EditText txtTotalPrice;
    EditText txtUnitPrice;

    Spinner spinnerQty;
    Spinner spinnerDistance;
    Spinner spinnerFueltype;
    Spinner spinnerUnitCurrency;
    Spinner spinnerTotalCurrency;
    Spinner spinnerVehicle;

    /**
     * Record being edited; it is created in InitData or replaced by LoadConsumptionData, and
     * SaveConsumption copies all values into it.
     */
    Consumption entity;

    SharedPreferences prefs;

    /**
     * Holds the chosen date; its time of day is the moment the activity was created, because the
     * date picker changes only year, month and day.
     */
    private Calendar myCalendar = Calendar.getInstance();

    SpinnerBigAdapter qtyAdapter;
    SpinnerBigAdapter currencyAdapter;
    SpinnerBigAdapter fuelTypeAdapter;
    SpinnerBigAdapter distanceTypeAdapter;
    SpinnerBigAdapter vehicleAdapter;

    /**
     * Marks which of the three amount fields Calculate overwrites; NO_FIELD means none, so typing
     * changes nothing else.
     */
    private final int NO_FIELD = -1;

    private int FillingField = NO_FIELD;
    private final int FIELD_QTY = 0;
    private final int FIELD_UNIT_PRICE = 1;
    private final int FIELD_TOTAL_PRICE = 2;

    /**
     * Vehicle names in the same order as the vehicle spinner, so a spinner position indexes
     * straight into this list.
     */
    ArrayList<String> vehicles;

    /**
     * Copies of the string arrays behind the spinners, used to turn a stored value into a spinner
     * position with indexOf and back again.
     */
    ArrayList<String> listFuelType;
    ArrayList<String> listDistanceType;
    ArrayList<String> listCurrency;
    ArrayList<String> listQty;

    /**
     * Keeps the calendar, the record's timestamp and the date label in step; used both for loaded
     * records and for picker results.
     */
    private void SetDate(long date)
    {
        myCalendar.setTime(new Date(date));
        entity.date = date;
        updateDateLabel();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_add_consumption);

        Utils.InitAd(this, R.id.adView);

        adLayout = this.findViewById(R.id.adLayout);

        // Keeps the soft keyboard closed when the screen opens, even though a text field is given
        // focus further down.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        Resources resources = getResources();

        // The fuel type list uses a different item layout from the other spinners; both currency
        // spinners share one adapter.
        qtyAdapter = new SpinnerBigAdapter(this, R.layout.spinner_item, resources.getStringArray(R.array.qtyMeasureUnitArray));
        currencyAdapter = new SpinnerBigAdapter(this, R.layout.spinner_item, resources.getStringArray(R.array.currencyArray));
        fuelTypeAdapter = new SpinnerBigAdapter(this, R.layout.spinner_list, resources.getStringArray(R.array.fuelTypesArray));
        distanceTypeAdapter = new SpinnerBigAdapter(this, R.layout.spinner_item, resources.getStringArray(R.array.distanceTypesArray));

        spinnerFueltype = this.findViewById(R.id.spinnerFuelType);
        spinnerQty = this.findViewById(R.id.spinnerQtyType);
        spinnerDistance = this.findViewById(R.id.spinnerDistanceType);
        spinnerUnitCurrency = this.findViewById(R.id.spinnerCurrencyTypeSingle);
        spinnerTotalCurrency = this.findViewById(R.id.spinnerCurrencyType);
        spinnerVehicle = this.findViewById(R.id.spinnerVehicle);
        txtQtyType = this.findViewById(R.id.txtQtyType);
        autocalc = this.findViewById(R.id.autoComplete);

        spinnerFueltype.setAdapter(fuelTypeAdapter);
        spinnerQty.setAdapter(qtyAdapter);
        spinnerDistance.setAdapter(distanceTypeAdapter);
        spinnerUnitCurrency.setAdapter(currencyAdapter);
        spinnerTotalCurrency.setAdapter(currencyAdapter);
        spinnerVehicle.setAdapter(vehicleAdapter);

        // With no vehicles saved, a touch is consumed (returning true keeps the empty dropdown
        // from opening) and the user is offered the add-vehicle dialog instead; otherwise the
        // spinner handles the touch as usual.
        spinnerVehicle.setOnTouchListener(new View.OnTouchListener()
        {
            @Override
            public boolean onTouch(View v, MotionEvent event)
            {
                if (event.getAction() == MotionEvent.ACTION_DOWN)
                {
                    if(vehicles.size() == 0)
                    {
                        requestAddFirstVehicle();
                        return true;
                    }
                }
                return false;
            }
        });

        // Fills the vehicles list and puts the real adapter on the spinner; the touch listener
        // above reads vehicles, so this must run before the user can touch the spinner.
        LoadVehicleAdapter();

        // Keeps the unit label next to the quantity field matching the selected quantity unit.
        spinnerQty.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
        {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
            {
                setTxtQtyType();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent)
            {
                setTxtQtyType();
            }
        });

        // The total and unit currency spinners mirror each other's position, so the one currency
        // that SaveConsumption reads (the total spinner) always matches what the unit spinner
        // shows.
        spinnerTotalCurrency.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
        {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
            {
                setUnitAsTotalCurrency();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent)
            {
                setUnitAsTotalCurrency();
            }
        });

        spinnerUnitCurrency.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
        {
            @Override public void onItemSelected(AdapterView<?> parent, View view, final int id, long idLong)
            {
                setTotalAsUnitCurrency();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView)
            {
                setTotalAsUnitCurrency();
            }
        });

        FloatingActionButton btnSave = findViewById(R.id.btnSave);
        btnSave.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                SaveConsumption();
            }
        });

        txtDate = this.findViewById(R.id.txtDate);

        txtQty = this.findViewById(R.id.txtQty);
        txtDistance = this.findViewById(R.id.txtDistance);
        txtUnitPrice = this.findViewById(R.id.txtUnitPrice);
        txtTotalPrice = this.findViewById(R.id.txtTotalPrice);

        txtDate.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                DoChooseDate();
            }
        });

        // One watcher shared by quantity, unit price and total price; distance is not watched
        // because it takes no part in the price arithmetic.
        TextWatcher watcher = new TextWatcher()
        {
            @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            @Override public void onTextChanged(CharSequence s, int start, int before, int count) {}
            @Override public void afterTextChanged(Editable s)
            {
                Calculate();
            }
        };

        txtQty.addTextChangedListener(watcher);
        txtUnitPrice.addTextChangedListener(watcher);
        txtTotalPrice.addTextChangedListener(watcher);

        // Each time one of the three amount fields gains focus, the choice of which field to
        // derive is made again from the current values.
        txtUnitPrice.setOnFocusChangeListener(new View.OnFocusChangeListener()
        {
            public void onFocusChange(View v, boolean hasFocus)
            {
                if (hasFocus) {
                    setFillingField(v);
                }
            }
        });

        txtTotalPrice.setOnFocusChangeListener(new View.OnFocusChangeListener()
        {
            public void onFocusChange(View v, boolean hasFocus)
            {
                if (hasFocus) {
                    setFillingField(v);
                }
            }
        });

        txtQty.setOnFocusChangeListener(new View.OnFocusChangeListener()
        {
            public void onFocusChange(View v, boolean hasFocus)
            {
                if (hasFocus) {
                    setFillingField(v);
                }
            }
        });

        // Must be assigned before InitData, which reads the default units from these preferences.
        prefs = getSharedPreferences("com.ixvinor.fuelconsumption", MODE_PRIVATE);

        InitData();

        // An id of 0 (also the value when the extra is missing) means a new record; any positive
        // id is looked up. If no record is found, the blank entity from InitData stays in place
        // under the view title.
        long cid = getIntent().getLongExtra("CONSUMPTION_ID", 0);

        if  (cid > 0)
        {
            Consumption e = Utils.GetConsumptionById(this, cid);
            if (e != null)
            {
                LoadConsumptionData(e);
            }
            setTitle(getResources().getString(R.string.viewConsumptionActivity));
        } else {
            entity = new Consumption();
            // A new record takes the current time in milliseconds as its id, so each record made
            // at a different millisecond gets a different id.
            entity.date = myCalendar.getTime().getTime();
            entity.id = Calendar.getInstance().getTime().getTime();
            txtDistance.requestFocus();
            setTitle(getResources().getString(R.string.addConsumptionActivity));
        }

        //manages showing or hiding Ads
        final LinearLayout rootLayout = this.findViewById(R.id.activity_add_consumption);
        // Estimates the soft keyboard's height as the root view's height minus the bottom of the
        // visible frame. With a 2000 px screen, a visible bottom of 1200 gives 800 px, above the
        // 300 px (15%) threshold, so the ad is hidden; a bottom of 1950 gives 50 px and the ad is
        // shown.
        adLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener()
        {

            @Override
            public void onGlobalLayout(){
                Rect r = new Rect();
                rootLayout.getWindowVisibleDisplayFrame(r);
                int screenHeight = rootLayout.getRootView().getHeight();
                int keypadHeight = screenHeight - r.bottom;
                if (keypadHeight > screenHeight * 0.15)
                {
                    adLayout.setVisibility(View.GONE);
                } else {
                    adLayout.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * Asks whether to add a first vehicle; Yes opens the same dialog as AddNewVehicle, No only
     * closes.
     */
    private void requestAddFirstVehicle()
    {
        AlertDialog.Builder builderSingle = new AlertDialog.Builder(this);
        builderSingle.setTitle(getResources().getString(R.string.addFirstVehicle));
        builderSingle.setPositiveButton(getResources().getString(R.string.yes), new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                AddNewVehicle(spinnerVehicle);
            }
        });
        builderSingle.setNegativeButton(getResources().getString(R.string.no), new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                dialog.cancel();
            }
        });
        builderSingle.show();
    }

    /**
     * Decides which other field Calculate will fill while the focused one is edited: of the two
     * remaining fields, the one that is 0 gets derived when the other is above 0; if both are 0 or
     * both are set, nothing is derived. Text that cannot be parsed counts as 0. For example,
     * focusing quantity with unit price 1.5 and total 0 selects total, which then becomes quantity
     * × 1.5 as the user types.
     */
    private void setFillingField(View field)
    {
        double qty =0;
        try {
            qty = Utils.Parse(txtQty);
        } catch (Exception e)
        {
            qty = 0;
        }

        double unitPrice;
        try {
            unitPrice = Utils.Parse(txtUnitPrice);
        } catch (Exception e)
        {
            unitPrice = 0;
        }

        double totalPrice;
        try {
            totalPrice = Utils.Parse(txtTotalPrice);
        } catch (Exception e)
        {
            totalPrice = 0;
        }

        if(field == txtQty)
        {
            //if can be filled by unit price and total price
            if (unitPrice > 0 && totalPrice == 0)
            {
                FillingField = FIELD_TOTAL_PRICE;
            } else if (totalPrice > 0 & unitPrice == 0)
            {
                FillingField = FIELD_UNIT_PRICE;
            } else {
                FillingField = NO_FIELD;
            }
        } else if(field == txtUnitPrice) {
            //can be filled with qty and total price
            if (totalPrice == 0 & qty > 0)
            {
                FillingField = FIELD_TOTAL_PRICE;
            } else if (totalPrice > 0 & qty == 0)
            {
                FillingField = FIELD_QTY;
            } else
            {
                FillingField = NO_FIELD;
            }
        } else if(field == txtTotalPrice) {
            //can be filled with qty and unit price
            if (unitPrice == 0 & qty > 0)
            {
                FillingField = FIELD_UNIT_PRICE;
            } else if (unitPrice > 0 & qty == 0)
            {
                FillingField = FIELD_QTY;
            } else
            {
                FillingField = NO_FIELD;
            }
        } else {
            FillingField = NO_FIELD;
        }
    }

    /**
     * Re-entry guard: Calculate's own setText calls fire the text watcher again, and this flag
     * makes those nested calls return at once instead of recomputing in a loop.
     */
    private boolean setting = false;

    /**
     * Derives the field chosen in FillingField from the other two and writes the values into
     * entity; with NO_FIELD no case matches and nothing is written. The whole step is skipped
     * while the auto-calc box is unchecked.
     */
    private void Calculate()
    {
        if(setting == true || !autocalc.isChecked())
        {
            return;
        }

        double qty;
        try {
            qty = Utils.Parse(txtQty);
        } catch (Exception e)
        {
            qty = 0;
        }

        double unitPrice;
        try {
            unitPrice = Utils.Parse(txtUnitPrice);
        } catch (Exception e)
        {
            unitPrice = 0;
        }

        double totalPrice;
        try {
            totalPrice = Utils.Parse(txtTotalPrice);
        } catch (Exception e)
        {
            totalPrice = 0;
        }

        setting = true;

        switch (FillingField)
        {
            case FIELD_QTY:
            {
                // A zero divisor gives 0 rather than infinity or NaN. Example: total 50 and unit
                // price 1.6 give 31.25, shown as "31.25".
                if (unitPrice == 0) {
                    entity.qty = 0;
                } else {
                    entity.qty = totalPrice / unitPrice;
                }

                entity.unitPrice = unitPrice;
                entity.totalPrice = totalPrice;
                // String.format uses the default locale, which may print a comma as the decimal
                // separator; the replace makes the field always show a dot.
                txtQty.setText(String.format("%.2f", entity.qty).replace(",", "."));
                break;
            }
            case FIELD_UNIT_PRICE:
            {
                // Example: total 50 and quantity 30 give 1.6666…, which the three-decimal format
                // shows as "1.667".
                if (qty == 0) {
                    entity.unitPrice = 0;
                } else {
                    entity.unitPrice = totalPrice / qty;
                }

                entity.qty = qty;
                entity.totalPrice = totalPrice;
                txtUnitPrice.setText(String.format("%.3f", entity.unitPrice).replace(",", "."));
                break;
            }
            case FIELD_TOTAL_PRICE:
            {
                entity.qty = qty;
                entity.unitPrice = unitPrice;
                // Example: quantity 30 at unit price 1.659 gives 49.77, shown as "49.77".
                entity.totalPrice = qty * unitPrice;
                txtTotalPrice.setText(String.format("%.2f", entity.totalPrice).replace(",", "."));
                break;
            }
        }

        setting = false;
    }

    /**
     * Prompts for a vehicle name in a plain text box; the View argument is not used.
     */
    public void AddNewVehicle(View view) {
        AlertDialog.Builder alert = new AlertDialog.Builder(this);
        alert.setTitle(getResources().getString(R.string.addNewVehicleDialogTitle));

        final EditText input = new EditText(this);
        alert.setView(input);

        alert.setPositiveButton(getResources().getString(R.string.add), new DialogInterface.OnClickListener()
        {
            public void onClick(DialogInterface dialog, int id)
            {
                // Kept in a field so the dialog's click listener can read the typed name.
                inputVehicle = input.getText().toString();

                // Empty or whitespace-only names are dropped silently and the dialog just closes.
                if(inputVehicle.trim().length() == 0)
                {
                    return;
                }

                // Only when Utils reports success is the spinner rebuilt and moved to the new
                // name; otherwise the list stays as it was.
                if (Utils.AddVehicle(getApplicationContext(), inputVehicle))
                {
                    AddConsumptionActivity.this.LoadVehicleAdapter();
                    AddConsumptionActivity.this.spinnerVehicle.setSelection(vehicles.indexOf(inputVehicle));
                }
            }
        });

        alert.setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener()
        {
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.cancel();
            }
        });
        alert.show();
    }

    String inputVehicle;

    /**
     * Reloads the names from Utils and rebuilds the adapter, replacing vehicles too, so that
     * spinner positions and list indexes keep matching for SaveConsumption.
     */
    private void LoadVehicleAdapter()
    {
        vehicles = Utils.GetVehicleList(this);

        String[] vehiclesArray = vehicles.toArray(new String[vehicles.size()]);
        vehicleAdapter = new SpinnerBigAdapter(this, R.layout.spinner_item, vehiclesArray);
        spinnerVehicle.setAdapter(vehicleAdapter);
    }

    /**
     * Puts a stored record into the form. Doubles are shown with Java's default formatting, so
     * 30.0 appears as "30.0". Both currency spinners are set to the record's single currency.
     */
    private void LoadConsumptionData(Consumption e)
    {
        entity = e;

        // Each setText fires the text watcher, so Calculate runs here as well under whatever
        // FillingField is current.
        txtQty.setText("" + e.qty);
        txtDistance.setText("" + e.distance);
        txtUnitPrice.setText("" + e.unitPrice);
        txtTotalPrice.setText("" + e.totalPrice);
        SetDate(e.date);

        spinnerFueltype.setSelection(listFuelType.indexOf(entity.fuelType));
        spinnerQty.setSelection(listQty.indexOf(entity.qtyType));
        spinnerTotalCurrency.setSelection(listCurrency.indexOf(entity.currencyType));
        spinnerUnitCurrency.setSelection(listCurrency.indexOf(entity.currencyType));
        spinnerDistance.setSelection(listDistanceType.indexOf(entity.distanceType));
        spinnerVehicle.setSelection(vehicles.indexOf(entity.vehicle));
    }

    /**
     * Copies the total currency's position to the unit currency spinner; it is called from the
     * total spinner's listener.
     */
    private void setUnitAsTotalCurrency()
    {
        spinnerUnitCurrency.setSelection(spinnerTotalCurrency.getSelectedItemPosition());
    }

    /**
     * The reverse of setUnitAsTotalCurrency, called from the unit spinner's listener.
     */
    private void setTotalAsUnitCurrency()
    {
        spinnerTotalCurrency.setSelection(spinnerUnitCurrency.getSelectedItemPosition());
    }

    /**
     * Opens the date picker preset to the currently chosen date.
     */
    private void DoChooseDate()
    {
        new DatePickerDialog(this, dateListener, myCalendar
                .get(Calendar.YEAR), myCalendar.get(Calendar.MONTH), myCalendar.get(Calendar.DAY_OF_MONTH)).show();
    }

    private DatePickerDialog.OnDateSetListener dateListener = new DatePickerDialog.OnDateSetListener()
    {
        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth)
        {
            // The picker's month is zero-based, the same as Calendar.MONTH, so it is stored
            // without adjustment.
            myCalendar.set(Calendar.YEAR, year);
            myCalendar.set(Calendar.MONTH, monthOfYear);
            myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
            SetDate(myCalendar.getTime().getTime());
        }
    };

    private void updateDateLabel()
    {
        // Formats with the default locale's standard date style.
        String today = DateFormat.getDateInstance().format(myCalendar.getTime());
        txtDate.setText(today);
    }

    /**
     * Creates a blank entity if none exists yet, then selects the last saved units, currency and
     * fuel type, falling back to the literal defaults when nothing has been saved. It needs the
     * spinners and prefs to be set, and it fills the lists that setTxtQtyType and later lookups
     * read.
     */
    private void InitData()
    {
        if (entity == null)
        {
            entity = new Consumption();
        }

        String default_qty = prefs.getString("qty_type", "l");
        String default_currency = prefs.getString("currency_type", "€");
        String default_fueltype = prefs.getString("fuel_type", "Gasoline");
        String default_distance  = prefs.getString("distance_type", "km");

        listQty = new ArrayList<>(Arrays.asList(this.getResources().getStringArray(R.array.qtyMeasureUnitArray)));
        listCurrency = new ArrayList<>(Arrays.asList(this.getResources().getStringArray(R.array.currencyArray)));
        listFuelType = new ArrayList<>(Arrays.asList(this.getResources().getStringArray(R.array.fuelTypesArray)));
        listDistanceType = new ArrayList<>(Arrays.asList(this.getResources().getStringArray(R.array.distanceTypesArray)));

        spinnerFueltype.setSelection(listFuelType.indexOf(default_fueltype));
        spinnerQty.setSelection(listQty.indexOf(default_qty));
        spinnerDistance.setSelection(listDistanceType.indexOf(default_distance));
        spinnerUnitCurrency.setSelection(listCurrency.indexOf(default_currency));
        spinnerTotalCurrency.setSelection(listCurrency.indexOf(default_currency));

        updateDateLabel();
        // Stamps the record with the calendar's current value; for an existing record
        // LoadConsumptionData then overwrites this with the stored date.
        entity.date = myCalendar.getTime().getTime();

        setTxtQtyType();
    }

    /**
     * Shows the unit string at the quantity spinner's selected position.
     */
    private void setTxtQtyType()
    {
        txtQtyType.setText(listQty.get(spinnerQty.getSelectedItemPosition()));
    }

    private void SaveConsumption()
    {
        // Checks run in order and only the first failure is reported. Both price fields must hold
        // text, not just one of them.
        if (spinnerVehicle.getSelectedItem() == null)
        {
            Toast.makeText(this, getResources().getString(R.string.insertVehicle), Toast.LENGTH_SHORT).show();
            return;
        } else if (txtQty.getText().length() == 0)
        {
            Toast.makeText(this, getResources().getString(R.string.insertQty), Toast.LENGTH_SHORT).show();
            return;
        } else if (txtDistance.getText().length() == 0)
        {
            Toast.makeText(this, getResources().getString(R.string.insertDistance), Toast.LENGTH_SHORT).show();
            return;
        } else if (txtUnitPrice.getText().length() == 0 || txtTotalPrice.getText().length() == 0)
        {
            Toast.makeText(this, getResources().getString(R.string.insertUnitPriceOrTotal), Toast.LENGTH_SHORT).show();
            return;
        }

        entity.fuelType = listFuelType.get(spinnerFueltype.getSelectedItemPosition());
        // Values are re-parsed from the text, so what the fields show wins over anything Calculate
        // stored in entity. Unreadable text gets the same message as an empty field.
        try {
            entity.qty = Utils.Parse(txtQty);
        } catch (Exception e)
        {
            Toast.makeText(this, getResources().getString(R.string.insertQty), Toast.LENGTH_SHORT).show();
            return;
        }
        try {
            entity.distance = Utils.Parse(txtDistance);
        } catch (Exception e)
        {
            Toast.makeText(this, getResources().getString(R.string.insertDistance), Toast.LENGTH_SHORT).show();
            return;
        }
        try {
            entity.unitPrice = Utils.Parse(txtUnitPrice);
            entity.totalPrice = Utils.Parse(txtTotalPrice);
        } catch (Exception e)
        {
            Toast.makeText(this, getResources().getString(R.string.insertUnitPriceOrTotal), Toast.LENGTH_SHORT).show();
            return;
        }
        // All spinner values are read by position, so each list must stay in the same order as its
        // adapter.
        entity.qtyType = listQty.get(spinnerQty.getSelectedItemPosition());
        entity.currencyType = listCurrency.get(spinnerTotalCurrency.getSelectedItemPosition());
        entity.distanceType = listDistanceType.get(spinnerDistance.getSelectedItemPosition());
        entity.vehicle = vehicles.get(spinnerVehicle.getSelectedItemPosition());

        // The chosen units, currency and fuel type become the defaults InitData applies to the
        // next new record; commit writes them synchronously.
        prefs.edit().putString("qty_type", entity.qtyType).commit();
        prefs.edit().putString("currency_type", entity.currencyType).commit();
        prefs.edit().putString("fuel_type", entity.fuelType).commit();
        prefs.edit().putString("distance_type", entity.distanceType).commit();

        // The record goes to Utils with the id it was given at creation or load, then the screen
        // closes.
        Utils.AddConsumption(getApplicationContext(), entity);
        Toast.makeText(this, getResources().getString(R.string.consumptionSaved), Toast.LENGTH_SHORT).show();
        finish();
    }

    /**
     * The delete action is added and enabled for new and existing records alike.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        //adds menu items to actionbar
        getMenuInflater().inflate(R.menu.menu_delete, menu);
        MenuItem item = menu.findItem(R.id.delete_action);
        item.setEnabled(true);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // After DoDelete opens its dialog, the event is still passed to the parent, and the
        // parent's result is returned.
        if(item.getItemId() == R.id.delete_action)
        {
            DoDelete();
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Deletion happens only after the user confirms; No just dismisses the dialog.
     */
    private void DoDelete()
    {
        DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                switch (which) {
                    case DialogInterface.BUTTON_POSITIVE:
                        //Yes button clicked
                        DeleteConsumption();
                        break;

                    case DialogInterface.BUTTON_NEGATIVE:
                        //No button clicked
                        dialog.dismiss();
                        break;
                }
            }
        };

        AlertDialog.Builder builder = new AlertDialog.Builder(AddConsumptionActivity.this);
        builder.setMessage(getResources().getString(R.string.deleteSelectedConsumption))
                .setPositiveButton(getResources().getString(R.string.yes), dialogClickListener)
                .setNegativeButton(getResources().getString(R.string.no), dialogClickListener).show();
    }

    /**
     * Removes the record through Utils and returns result code 100 with the deleted flag and the
     * record's id so the caller can update its list.
     */
    private void DeleteConsumption()
    {
        Intent output = new Intent();
        Utils.DeleteConsumption(getApplicationContext(), entity);
        output.putExtra("CONSUMPTION_DELETED", true);
        output.putExtra("CONSUMPTION_ID", entity.id);
        setResult(100, output);
        finish();
        // finish only schedules the close, so this toast is still shown after the screen goes
        // away.
        Toast.makeText(this, getResources().getString(R.string.deleteConfirmed), Toast.LENGTH_SHORT).show();
    }

    /**
     * Hides the ad while a hardware keyboard is exposed and shows it again once the keyboard is
     * hidden; any other keyboard state leaves the ad as it is.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);

        if (newConfig.hardKeyboardHidden == Configuration.HARDKEYBOARDHIDDEN_NO)
        {
            adLayout.setVisibility(View.GONE);
        } else if (newConfig.hardKeyboardHidden == Configuration.HARDKEYBOARDHIDDEN_YES)
        {
            adLayout.setVisibility(View.VISIBLE);
        }
    }
}
