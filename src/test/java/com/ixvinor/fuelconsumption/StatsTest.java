/*
 * Tests the statistics feature: the search form that builds the intent for StatsResultActivity,
 * and the totals and bar chart that the result screen shows for a date range, vehicle and fuel
 * type. It also covers the filtered list and graph screens reached from the results, and the Utils
 * helpers that choose a chart period and group values. Most tests store the three consumptions
 * from storeTwoVehicles and open the result screen directly with an intent, so the expected
 * figures are sums and ratios of those entries. Only the form test goes through the main screen's
 * drawer.
 */
package com.ixvinor.fuelconsumption;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.data.BarData;
import com.ixvinor.fuelconsumption.Activity.GraphsResultActivity;
import com.ixvinor.fuelconsumption.Activity.MainActivity;
import com.ixvinor.fuelconsumption.Activity.StatsActivity;
import com.ixvinor.fuelconsumption.Activity.StatsResultActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;

public class StatsTest extends AppTestBase {

    private static StatsActivity openStats() {
        MainActivity main = start(MainActivity.class);
        ListView drawer = main.findViewById(R.id.navListBench);
        drawer.performItemClick(drawer.getChildAt(1), 1, 1);
        return next(main, StatsActivity.class);
    }

    /**
     * An empty vehicle or fuel type string means no filter: with both empty, the Jan 10 to Apr 20
     * range sums all three prices, 30 + 10 + 16 = 56.
     */
    private static StatsResultActivity result(String from, String to, String vehicle, String fuelType) throws Exception {
        Intent intent = new Intent(app(), StatsResultActivity.class)
                .putExtra("DATEFROM_PARAM", day(from)).putExtra("DATETO_PARAM", day(to))
                .putExtra("VEHICLE_PARAM", vehicle).putExtra("FUELTYPE_PARAM", fuelType);
        StatsResultActivity activity = Robolectric.buildActivity(StatsResultActivity.class, intent).setup().get();
        // Runs pending main-looper work so the totals, the chart or the no-results dialog exist
        // before the test reads them.
        idle();
        return activity;
    }

    private static String shown(StatsResultActivity result, int id) {
        return ((TextView) result.findViewById(id)).getText().toString();
    }

    private static void store(Consumption... consumptions) {
        for (Consumption c : consumptions) {
            Utils.AddConsumption(app(), c);
            // The vehicle is registered as well as the consumption, so the vehicle spinner and
            // filters know the name.
            Utils.AddVehicle(app(), c.vehicle);
        }
    }

    /**
     * Stores Car on Jan 10 (qty 20, distance 300, price 30), Car on Apr 10 (5, 100, 10) and a
     * Diesel Van on Apr 20 (10, 90, 16). The Car entries keep the fuel type that consumption()
     * gives them, which the Gasoline filter below matches.
     */
    private static void storeTwoVehicles() throws Exception {
        Consumption diesel = consumption(3, day("2026-04-20"), "Van", 10, 90, 16, "€");
        diesel.fuelType = "Diesel";
        store(consumption(1, day("2026-01-10"), "Car", 20, 300, 30, "€"),
                consumption(2, day("2026-04-10"), "Car", 5, 100, 10, "€"), diesel);
    }

    @Test
    public void formSetsTheRangeAndFiltersAndSearches() {
        Utils.AddVehicle(app(), "Car");
        StatsActivity stats = openStats();
        Spinner vehicles = stats.findViewById(R.id.spinnerVehicle), fuelTypes = stats.findViewById(R.id.spinnerFuelType);
        assertEquals(Arrays.asList(text(R.string.allVehicles), "Car"), Arrays.asList(vehicles.getAdapter().getItem(0), vehicles.getAdapter().getItem(1)));
        // The fuel type spinner is expected to hold seven entries, index 2 being Diesel.
        assertEquals(7, fuelTypes.getCount());
        View custom = stats.findViewById(R.id.customDateLayout);
        // The custom date fields stay invisible until the custom button is pressed, and tapping a
        // date field opens a date picker, which is dismissed so it does not linger.
        assertEquals(View.INVISIBLE, custom.getVisibility());
        click(stats, R.id.btnCustom);
        assertEquals(View.VISIBLE, custom.getVisibility());
        click(stats, R.id.txtDateFrom);
        assertTrue(dialog() instanceof android.app.DatePickerDialog);
        dialog().dismiss();

        // The year button sets the range to the current year, checked below as day 1 at 00:00
        // through December 31 (Calendar month 11) at hour 23.
        click(stats, R.id.btnYear);
        vehicles.setSelection(1);
        fuelTypes.setSelection(2);
        click(stats, R.id.btnCreate);
        Intent search = shadowOf(stats).getNextStartedActivity();
        assertEquals(StatsResultActivity.class.getName(), search.getComponent().getClassName());
        assertEquals("Car", search.getStringExtra("VEHICLE_PARAM"));
        assertEquals("Diesel", search.getStringExtra("FUELTYPE_PARAM"));
        Calendar from = Calendar.getInstance(), to = Calendar.getInstance();
        from.setTimeInMillis(search.getLongExtra("DATEFROM_PARAM", 0));
        to.setTimeInMillis(search.getLongExtra("DATETO_PARAM", 0));
        // The expected list pairs, in order, from's day of year, hour and minute with to's day of
        // month, month and hour.
        assertEquals(Arrays.asList(1, 0, 0, 31, 11, 23), Arrays.asList(from.get(Calendar.DAY_OF_YEAR), from.get(Calendar.HOUR_OF_DAY),
                from.get(Calendar.MINUTE), to.get(Calendar.DAY_OF_MONTH), to.get(Calendar.MONTH), to.get(Calendar.HOUR_OF_DAY)));
    }

    @Test
    public void resultShowsTotalsWeightedAverageAndCostChart() throws Exception {
        storeTwoVehicles();
        StatsResultActivity result = result("2026-01-01", "2026-12-31", "Car", "");
        // Car only: qty 20 + 5 = 25, distance 300 + 100 = 400, price 30 + 10 = 40.
        assertEquals("25.00", shown(result, R.id.qty));
        assertEquals("400.00", shown(result, R.id.distance));
        // The average is total distance over total qty, 400 / 25 = 16, not the mean of the
        // per-fill values 15 and 20, which would be 17.5.
        assertEquals("16.00 km/l", shown(result, R.id.average));
        // Unit price is 40 / 25 = 1.6, shown with three decimals, while the other figures use two.
        assertEquals("1.600", shown(result, R.id.unitPrice));
        assertEquals("40.00", shown(result, R.id.totPrice));
        assertEquals("€/l", shown(result, R.id.costPerDistanceType));
        BarData chart = ((BarChart) result.findViewById(R.id.chart)).getData();
        assertEquals(Arrays.asList("01/2026", "04/2026"), chart.getXVals());
        // Bars are grouped by month, and the second bar, April, holds that month's Car cost of 10.
        assertEquals(10, chart.getDataSet().getYVals().get(1).getVal(), 0);
    }

    @Test
    public void resultMatchesTheRangeBoundsVehicleAndFuelType() throws Exception {
        storeTwoVehicles();
        assertEquals("56.00", shown(result("2026-01-10", "2026-04-20", "", ""), R.id.totPrice));
        // Both bounds are inclusive. Narrowing the range by one day at each end drops the Jan 10
        // and Apr 20 entries and leaves only April's Car at 10.
        assertEquals("10.00", shown(result("2026-01-11", "2026-04-19", "", ""), R.id.totPrice));
        assertEquals("16.00", shown(result("2026-01-01", "2026-12-31", "Van", ""), R.id.totPrice));
        assertEquals("40.00", shown(result("2026-01-01", "2026-12-31", "", "Gasoline"), R.id.totPrice));
        result("2026-01-01", "2026-12-31", "", "Methane");
        // A filter that matches nothing shows a dialog instead of totals.
        assertEquals(text(R.string.noConsumptionsFoundForFilters), message());
    }

    @Test
    public void resultWarnsOfMixedCurrenciesAndUnits() throws Exception {
        Consumption other = consumption(2, day("2026-01-11"), "Car", 10, 100, 20, "$");
        other.qtyType = "gal";
        store(consumption(1, day("2026-01-10"), "Car", 20, 300, 30, "€"), other);
        StatsResultActivity result = result("2026-01-01", "2026-12-31", "", "");
        // The warning names the mismatched fields, currency then quantity unit, and the screen
        // keeps the first entry's currency, €.
        assertEquals(text(R.string.foundConsumptionsIncongruences) + text(R.string.currencyType) + ", " + text(R.string.qtyType)
                + ".\n" + text(R.string.valuesWillBeShownAsTheFirstTypeFound), message());
        assertEquals("€", shown(result, R.id.txtTotalPrice));
    }

    @Test
    public void resultListShowsTheMatchesAndDropsADeletedOne() throws Exception {
        storeTwoVehicles();
        StatsResultActivity result = result("2026-01-01", "2026-12-31", "Car", "");
        // Passing null as the view works because viewResultList here only needs to start the next
        // activity.
        result.viewResultList(null);
        ActivityController<ConsumptionFilteredList> screen = Robolectric.buildActivity(ConsumptionFilteredList.class, shadowOf(result).getNextStartedActivity()).setup();
        ConsumptionFilteredList list = screen.get();
        ListView rows = list.findViewById(R.id.tableSavedConsumptions);
        assertEquals(2, rows.getAdapter().getCount());

        deleteRow(list, rows, 0);
        assertEquals(1, rows.getAdapter().getCount());
        // Deleting row 0 removes id 1, the January Car, and leaves the April Car with id 2.
        assertEquals(2, ((Consumption) rows.getAdapter().getItem(0)).id);

        // After recreation the list still has one row, so the deletion was stored rather than only
        // dropped from the adapter.
        list = screen.recreate().get();
        idle();
        assertEquals(1, ((ListView) list.findViewById(R.id.tableSavedConsumptions)).getAdapter().getCount());
    }

    @Test
    public void graphsShowFourChartsAndRegroupByPeriod() throws Exception {
        storeTwoVehicles();
        StatsResultActivity result = result("2026-01-01", "2026-12-31", "", "");
        result.viewGraphs(null);
        GraphsResultActivity graphs = next(result, GraphsResultActivity.class);
        BarData avg = ((BarChart) graphs.findViewById(R.id.chartAvgConsumption)).getData();
        assertEquals(Arrays.asList("01/2026", "04/2026"), avg.getXVals());
        // April holds Car (qty 5, distance 100) and Van (10, 90), so its average is (100 + 90) /
        // (5 + 10) = 190 / 15 ≈ 12.67.
        assertEquals(190 / 15f, avg.getDataSet().getYVals().get(1).getVal(), 0.001);

        click(graphs, R.id.btnYearly);
        int[] charts = {R.id.chartCost, R.id.chartDistance, R.id.chartQty};
        // Yearly sums over all three entries: cost 30 + 10 + 16 = 56, distance 300 + 100 + 90 =
        // 490, qty 20 + 5 + 10 = 35, in one bar labelled 2026.
        float[] sums = {56, 490, 35};
        for (int i = 0; i < charts.length; i++) {
            BarData data = ((BarChart) graphs.findViewById(charts[i])).getData();
            assertEquals(Arrays.asList("2026"), data.getXVals());
            assertEquals(sums[i], data.getDataSet().getYVals().get(0).getVal(), 0.001);
        }
    }

    @Test
    public void chartPeriodSuitsTheSpanOfTheDates() throws Exception {
        assertEquals(Consts.Period.WEEK, Utils.getChartPeriod(new ArrayList<>()));
        // From Jan 1, Mar 25 is 83 days on and Mar 27 is 85 days on, which brackets the change
        // from week to month. Spans of 729 and 1095 days bracket the change from month to year.
        String[][] spans = {{"2026-01-01", "2026-03-25"}, {"2026-01-01", "2026-03-27"}, {"2025-01-01", "2026-12-31"}, {"2024-01-01", "2026-12-31"}};
        int[] periods = {Consts.Period.WEEK, Consts.Period.MONTH, Consts.Period.MONTH, Consts.Period.YEAR};
        for (int i = 0; i < spans.length; i++) {
            // The later date is listed first, so the span is expected to come from the dates
            // themselves, not from their order in the list.
            ArrayList<Consumption> list = new ArrayList<>(Arrays.asList(consumption(1, day(spans[i][1]), "Car", 1, 1, 1, "€"),
                    consumption(2, day(spans[i][0]), "Car", 1, 1, 1, "€")));
            // The end date is the failure message, naming which span gave the wrong period.
            assertEquals(spans[i][1], periods[i], Utils.getChartPeriod(list));
        }
    }

    @Test
    public void chartGroupsByWeekInDateOrderAndWorksOnCopies() throws Exception {
        ArrayList<Consumption> list = new ArrayList<>(Arrays.asList(consumption(1, day("2026-01-14"), "Car", 10, 100, 20, "€"),
                consumption(2, day("2026-01-05"), "Car", 10, 200, 20, "€"), consumption(3, day("2026-01-07"), "Car", 30, 200, 40, "€")));
        // The copies are distinct objects with the same values, so LoadChart can be handed them
        // and the originals checked afterwards.
        ArrayList<Consumption> copies = Utils.CloneConsumptions(list);
        assertNotSame(list.get(0), copies.get(0));
        assertEquals(list.get(0).distance, copies.get(0).distance, 0);
        BarChart chart = new BarChart(app(), null);
        Utils.LoadChart(chart, copies, Consts.Period.WEEK, Consts.ValueType.AVERAGE_CONSUMPTION);
        // 2026 starts on a Thursday, so under ISO weeks Jan 5 and Jan 7 fall in W02 and Jan 14 in
        // W03. The labels come out in date order even though the list begins with Jan 14.
        assertEquals(Arrays.asList("2026-W02", "2026-W03"), chart.getData().getXVals());
        // W02 averages (200 + 200) / (10 + 30) = 10, weighted by qty like the result screen.
        assertEquals(10, chart.getData().getDataSet().getYVals().get(0).getVal(), 0);
        // The original list still begins with id 1, so whatever reordering LoadChart does stays
        // within the copies.
        assertEquals(1, list.get(0).id);

        Utils.LoadChart(chart, new ArrayList<>(), Consts.Period.MONTH, Consts.ValueType.QTY);
        // An empty list leaves the chart with data that has no x values, rather than failing.
        assertTrue(chart.getData().getXVals().isEmpty());
    }
}
