/*
 * Exercises the consumption list and entry form under Robolectric, together with the storage in
 * Utils. It covers the list's paging and its cost-per-1000 switch; saving, validating,
 * auto-calculating, dating, editing and deleting an entry; adding vehicles; and Parse. Most tests
 * first store entries directly through Utils and start MainActivity. They then follow the screen
 * it launches with next and read the results back from storage.
 */
package com.ixvinor.fuelconsumption;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import com.ixvinor.fuelconsumption.Activity.AddConsumptionActivity;
import com.ixvinor.fuelconsumption.Activity.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.text.DateFormat;
import java.time.Duration;
import java.util.Calendar;
import java.util.GregorianCalendar;

public class ConsumptionsTest extends AppTestBase {

    /**
     * Stores one vehicle and count entries with ids 1 to count, each a day later than the one
     * before, all 20 l over 300 km for 30 €, so a higher id means a newer date.
     */
    private static void store(int count) throws Exception {
        Utils.AddVehicle(app(), "Car");
        for (int i = 1; i <= count; i++) {
            Utils.AddConsumption(app(), consumption(i, day("2026-01-01") + i * 86400000L, "Car", 20, 300, 30, "€"));
        }
    }

    private static ListView list(MainActivity main) {
        return main.findViewById(R.id.tableSavedConsumptions);
    }

    private static Consumption row(ListView list, int position) {
        return (Consumption) list.getAdapter().getItem(position);
    }

    private static AddConsumptionActivity newForm(MainActivity main) {
        click(main, R.id.btnCreate);
        return next(main, AddConsumptionActivity.class);
    }

    private static void fill(AddConsumptionActivity form, String qty, String distance, String unitPrice, String total) {
        ((EditText) form.findViewById(R.id.txtQty)).setText(qty);
        ((EditText) form.findViewById(R.id.txtDistance)).setText(distance);
        ((EditText) form.findViewById(R.id.txtUnitPrice)).setText(unitPrice);
        ((EditText) form.findViewById(R.id.txtTotalPrice)).setText(total);
    }

    @Test
    public void listShowsNewestFirstTenAtATimeAndLoadsTheNextPageAtItsEnd() throws Exception {
        store(12);
        ListView list = list(start(MainActivity.class));
        // Only the first ten of twelve rows are loaded, newest first, so row 0 is id 12.
        assertEquals(10, list.getAdapter().getCount());
        assertEquals(12, row(list, 0).id);

        // Selecting the last loaded row reaches the list's end; a second of looper time lets the
        // next page load, adding the two oldest rows.
        list.setSelection(9);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(12, list.getAdapter().getCount());
        assertEquals(1, row(list, 11).id);
    }

    @Test
    public void emptyListShowsTheHintAndHidesTheSwitch() {
        MainActivity main = start(MainActivity.class);
        assertEquals(View.VISIBLE, main.findViewById(R.id.noConsumptionLayout).getVisibility());
        assertEquals(View.INVISIBLE, main.findViewById(R.id.layoutEkm).getVisibility());
    }

    @Test
    public void switchShowsEachRowsCostPer1000() throws Exception {
        store(1);
        MainActivity main = start(MainActivity.class);
        assertEquals(View.GONE, main.findViewById(R.id.noConsumptionLayout).getVisibility());
        // The label joins the stored entry's currency and distance unit, € and km.
        assertEquals("€/1000km", ((TextView) main.findViewById(R.id.textEkm)).getText().toString());
        TextView ekm = list(main).getChildAt(0).findViewById(R.id.txtEkm);
        assertEquals(View.GONE, ekm.getVisibility());

        ((SwitchCompat) main.findViewById(R.id.switchEkm)).setChecked(true);
        idle();
        ekm = list(main).getChildAt(0).findViewById(R.id.txtEkm);
        assertEquals(View.VISIBLE, ekm.getVisibility());
        // 30 € over 300 km is 0.1 € per km, shown as 100.00 per 1000 km with two decimals.
        assertEquals("100.00€/1000km", ekm.getText().toString());
    }

    @Test
    public void addSavesTheEntryShowsItFirstAndKeepsItsUnitsAsDefaults() throws Exception {
        store(1);
        // Built with a controller so the list screen can later be paused and resumed.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        AddConsumptionActivity form = newForm(main);
        // A unit price with a comma decimal mark, which the assertion below finds stored as 1.5.
        fill(form, "40", "500", "1,5", "60");
        ((Spinner) form.findViewById(R.id.spinnerCurrencyType)).setSelection(1);
        ((Spinner) form.findViewById(R.id.spinnerDistanceType)).setSelection(1);
        idle();
        click(form, R.id.btnSave);

        assertEquals(text(R.string.consumptionSaved), ShadowToast.getTextOfLatestToast());
        assertTrue(form.isFinishing());
        // Index 1 because the new entry sorts after the stored one in storage order.
        Consumption saved = Utils.GetConsumptionList(app()).get(1);
        assertEquals(1.5, saved.unitPrice, 0);
        assertEquals("$", saved.currencyType);
        assertEquals("mi", saved.distanceType);
        assertEquals("Car", saved.vehicle);

        // Pause and resume reload the list, which then shows the new entry first.
        controller.pause().resume();
        idle();
        assertEquals(saved.id, row(list(main), 0).id);
        AddConsumptionActivity second = newForm(main);
        // The next form defaults to $ and mi, the units saved last.
        assertEquals("$", ((Spinner) second.findViewById(R.id.spinnerCurrencyTypeSingle)).getSelectedItem());
        assertEquals("mi", ((Spinner) second.findViewById(R.id.spinnerDistanceType)).getSelectedItem());
    }

    @Test
    public void saveNamesTheFirstMissingFieldAndStoresNothing() {
        MainActivity main = start(MainActivity.class);
        AddConsumptionActivity form = newForm(main);
        fill(form, "40", "500", "1.5", "60");
        click(form, R.id.btnSave);
        // With no vehicle stored, the vehicle check fails first, even though every number is
        // filled.
        assertEquals(text(R.string.insertVehicle), ShadowToast.getTextOfLatestToast());

        Utils.AddVehicle(app(), "Car");
        // Each row holds qty, distance, unit price, total and the assertion message. A "."
        // quantity can't be parsed and gets the same message as an empty one, and a unit price or
        // a total alone is refused.
        String[][] cases = {{"", "", "", "", "insertQty"}, {"40", "", "", "", "insertDistance"},
                {"40", "500", "1.5", "", "insertUnitPriceOrTotal"}, {"40", "500", "", "60", "insertUnitPriceOrTotal"}, {".", "500", "1.5", "60", "unreadable insertQty"}};
        int[] messages = {R.string.insertQty, R.string.insertDistance, R.string.insertUnitPriceOrTotal, R.string.insertUnitPriceOrTotal, R.string.insertQty};
        for (int i = 0; i < cases.length; i++) {
            form = newForm(main);
            fill(form, cases[i][0], cases[i][1], cases[i][2], cases[i][3]);
            click(form, R.id.btnSave);
            assertEquals(cases[i][4], text(messages[i]), ShadowToast.getTextOfLatestToast());
            assertFalse(form.isFinishing());
        }
        // None of the refused saves reached storage.
        assertTrue(Utils.GetConsumptionList(app()).isEmpty());
    }

    @Test
    public void autoCalcComputesTheThirdPriceField() {
        AddConsumptionActivity form = start(AddConsumptionActivity.class);
        ((CheckBox) form.findViewById(R.id.autoComplete)).setChecked(true);
        EditText qty = form.findViewById(R.id.txtQty), unit = form.findViewById(R.id.txtUnitPrice), total = form.findViewById(R.id.txtTotalPrice);
        qty.setText("40");
        total.requestFocus();
        // Editing the total with a quantity set computes the unit price: 50 / 40 = 1.250, shown
        // with three decimals.
        total.setText("50");
        assertEquals("1.250", unit.getText().toString());

        form = start(AddConsumptionActivity.class);
        ((CheckBox) form.findViewById(R.id.autoComplete)).setChecked(true);
        qty = form.findViewById(R.id.txtQty);
        total = form.findViewById(R.id.txtTotalPrice);
        ((EditText) form.findViewById(R.id.txtUnitPrice)).setText("1.6");
        qty.requestFocus();
        // Editing the quantity with a unit price set computes the total: 1.6 × 40 = 64.00, shown
        // with two decimals.
        qty.setText("40");
        assertEquals("64.00", total.getText().toString());
    }

    @Test
    public void dateFieldOpensAPickerThatSetsTheDate() {
        AddConsumptionActivity form = start(AddConsumptionActivity.class);
        click(form, R.id.txtDate);
        DatePickerDialog picker = (DatePickerDialog) dialog();
        picker.updateDate(2025, Calendar.MARCH, 15);
        clickDialog(DialogInterface.BUTTON_POSITIVE);
        // The expected text uses the default locale's date format, as the form does.
        String expected = DateFormat.getDateInstance().format(new GregorianCalendar(2025, Calendar.MARCH, 15).getTime());
        assertEquals(expected, ((TextView) form.findViewById(R.id.txtDate)).getText().toString());
    }

    @Test
    public void vehiclesAreOfferedWhenNoneAndAddedOnceByName() {
        AddConsumptionActivity form = start(AddConsumptionActivity.class);
        Spinner spinner = form.findViewById(R.id.spinnerVehicle);
        long now = SystemClock.uptimeMillis();
        // A touch down on the spinner with no vehicles stored opens the addFirstVehicle prompt.
        spinner.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        idle();
        assertEquals(text(R.string.addFirstVehicle), ((TextView) dialog().findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString());
        // Confirming the prompt opens a second dialog whose EditText takes the name; confirming
        // that one stores and selects the name.
        clickDialog(DialogInterface.BUTTON_POSITIVE);
        editIn(dialog().getWindow().getDecorView()).setText("Car");
        clickDialog(DialogInterface.BUTTON_POSITIVE);
        assertEquals("Car", spinner.getSelectedItem());

        // Opens the name dialog directly, without the first-vehicle prompt, passing a null view.
        form.AddNewVehicle(null);
        idle();
        editIn(dialog().getWindow().getDecorView()).setText("Van");
        clickDialog(DialogInterface.BUTTON_POSITIVE);
        assertEquals("Van", spinner.getSelectedItem());
        // Two names in the spinner, so each was added once.
        assertEquals(2, spinner.getCount());
    }

    @Test
    public void tappingARowOpensItAndSavingReplacesIt() throws Exception {
        store(2);
        MainActivity main = start(MainActivity.class);
        ListView list = list(main);
        // Rows run newest first, so position 1 is id 1.
        list.performItemClick(list.getChildAt(1), 1, 0);
        AddConsumptionActivity form = next(main, AddConsumptionActivity.class);
        assertEquals(text(R.string.viewConsumptionActivity), form.getTitle().toString());
        EditText qty = form.findViewById(R.id.txtQty);
        // The stored double 20 shows as "20.0".
        assertEquals("20.0", qty.getText().toString());
        qty.setText("25");
        click(form, R.id.btnSave);

        // Saving an opened entry replaces it by id rather than adding a third.
        assertEquals(2, Utils.GetConsumptionList(app()).size());
        assertEquals(25, Utils.GetConsumptionById(app(), 1).qty, 0);
    }

    @Test
    public void deleteAsksThenRemovesTheEntryAndItsRow() throws Exception {
        store(2);
        MainActivity main = start(MainActivity.class);
        ListView list = list(main);
        // Row 0 is id 2, the newest.
        AddConsumptionActivity form = deleteRow(main, list, 0);
        // The form hands back result code 100 with the deleted id in CONSUMPTION_ID, after which
        // the list holds only the remaining row.
        assertEquals(100, shadowOf(form).getResultCode());
        assertEquals(2, shadowOf(form).getResultIntent().getLongExtra("CONSUMPTION_ID", 0));
        assertNull(Utils.GetConsumptionById(app(), 2));
        assertEquals(1, list.getAdapter().getCount());
        assertEquals(1, row(list, 0).id);
    }

    @Test
    public void storageAddsOrReplacesByIdDeletesAndRefusesDuplicateVehicles() throws Exception {
        Utils.AddConsumption(app(), consumption(1, day("2026-02-01"), "Car", 20, 300, 30, "€"));
        Utils.AddConsumption(app(), consumption(2, day("2026-01-01"), "Car", 20, 300, 30, "€"));
        // Id 1 again: AddConsumption replaces the first entry rather than adding a third.
        Utils.AddConsumption(app(), consumption(1, day("2026-03-01"), "Van", 10, 150, 15, "€"));
        assertEquals(2, Utils.GetConsumptionList(app()).size());
        // Id 2 now has the earlier date and sorts first.
        assertEquals(2, Utils.GetConsumptionList(app()).get(0).id);
        assertEquals("Van", Utils.GetConsumptionById(app(), 1).vehicle);
        // Deletion matches on id alone; this entry's other fields differ from the stored one.
        Utils.DeleteConsumption(app(), consumption(1, 0, null, 1, 1, 1, "€"));
        assertEquals(1, Utils.GetConsumptionList(app()).size());

        assertTrue(Utils.AddVehicle(app(), "Car"));
        assertFalse(Utils.AddVehicle(app(), "Car"));
        assertEquals(1, Utils.GetVehicleList(app()).size());
        // Each call parses the file into a new list, so changing a returned list doesn't change
        // the stored names.
        assertNotSame(Utils.GetVehicleList(app()), Utils.GetVehicleList(app()));
    }

    @Test
    public void parseTakesADotOrACommaAndThrowsOnText() {
        EditText field = new EditText(app());
        field.setText("1,25");
        assertEquals(1.25, Utils.Parse(field), 0);
        field.setText("1.5");
        assertEquals(1.5, Utils.Parse(field), 0);
        // Text throws NumberFormatException rather than giving a default value.
        field.setText("abc");
        try {
            Utils.Parse(field);
            fail();
        } catch (NumberFormatException expected) {
        }
    }
}
