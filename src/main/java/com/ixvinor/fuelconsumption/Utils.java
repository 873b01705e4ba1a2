/*
 * Stores consumptions and vehicle names as JSON text in the app's private files and serves the
 * screens built on them. Every read goes through ReadPrivateFile and ConvertStringToConsumptions,
 * and every write rewrites the whole file through ConvertConsumptionsToString and
 * WritePrivateFile, so each call works on a fresh list read from disk. The same JSON text is
 * written to external storage for local backups and posted as a form field for cloud backups. The
 * Excel export, the chart grouping and the period choice all read that same list.
 */
package com.ixvinor.fuelconsumption;

import android.app.Activity;
import android.content.Context;
import android.os.Environment;
import android.widget.EditText;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;

import jxl.Workbook;
import jxl.write.Label;
import jxl.write.Number;
import jxl.write.WritableSheet;
import jxl.write.WritableWorkbook;
import jxl.write.WriteException;

/**
 * Keeps consumptions and vehicle names in the app's private files, in the JSON text form that the
 * local and cloud backups share, and serves the screens' exports, charts and number parsing.
 */
public class Utils {

    /**
     * Address of the cloud backup server: the system property fuelconsumption.cloud, else this
     * machine.
     */
    public static String CLOUD_URL = System.getProperty("fuelconsumption.cloud", "http://localhost:8085/");

    /**
     * Folder under the external storage root, created on demand by ExportFolder, that holds both
     * the local backup and the Excel file.
     */
    private static final String EXPORT_FOLDER = "fuelConsumptions";
    private static final String LOCAL_EXPORT_FILE = "consumptions_backup.fc";

    /**
     * The id must name an AdView in the activity's current layout, or the assignment from
     * findViewById fails with a ClassCastException.
     */
    public static void InitAd(Activity activity, int id) {
        AdView adView = activity.findViewById(id);
        adView.loadAd(new AdRequest.Builder().build());
    }

    /**
     * Reads a number with a dot or a comma as decimal mark; throws NumberFormatException otherwise.
     */
    public static double Parse(EditText editText) {
        // Trims, then swaps commas for dots: " 1,25 " gives 1.25, while "1.234,5" becomes
        // "1.234.5" and throws, as does an empty field.
        return Double.parseDouble(editText.getText().toString().trim().replace(",", "."));
    }

    public static ArrayList<Consumption> GetConsumptionList(Context context) {
        // A file never written reads as null and gives an empty list.
        ArrayList<Consumption> list = ConvertStringToConsumptions(ReadPrivateFile(context, Consts.PREF_CONSUMPTION_FILE));
        // Sorting here gives every caller the same order; the storage tests show it as oldest date
        // first.
        Collections.sort(list);
        return list;
    }

    public static String GetConsumptionListString(Context context) {
        return ConvertConsumptionsToString(GetConsumptionList(context));
    }

    /**
     * Reads and parses the whole file on each call; returns null when no entry has the id.
     */
    public static Consumption GetConsumptionById(Context context, long id) {
        for (Consumption c : GetConsumptionList(context)) {
            if (c.id == id) return c;
        }
        return null;
    }

    /**
     * Stores the entity, replacing the stored one with the same id.
     */
    public static void AddConsumption(Context context, Consumption entity) {
        // Reads, edits and rewrites the whole file; the new entry goes at the end and takes its
        // sorted place on the next read.
        ArrayList<Consumption> list = GetConsumptionList(context);
        RemoveById(list, entity.id);
        list.add(entity);
        SaveConsumptions(context, list);
    }

    public static void DeleteConsumption(Context context, Consumption entity) {
        ArrayList<Consumption> list = GetConsumptionList(context);
        RemoveById(list, entity.id);
        SaveConsumptions(context, list);
    }

    /**
     * Overwrites every stored consumption; vehicle names are only added from the new list, never
     * removed.
     */
    public static void ReplaceContumptions(Context context, ArrayList<Consumption> consumptions) {
        SaveConsumptions(context, consumptions);
        RestoreVehicles(context, consumptions);
    }

    /**
     * Adds the consumptions whose id is not stored yet and returns how many it added.
     */
    public static int MergeConsumptions(Context context, ArrayList<Consumption> consumptions) {
        ArrayList<Consumption> list = GetConsumptionList(context);
        HashSet<Long> ids = new HashSet<>();
        for (Consumption c : list) ids.add(c.id);
        int added = 0;
        for (Consumption c : consumptions) {
            // HashSet.add returns false for an id already seen, which also drops repeats inside
            // the incoming list: stored {1, 2} merged with {2, 3, 3} adds one entry and returns 1.
            if (ids.add(c.id)) {
                list.add(c);
                added++;
            }
        }
        SaveConsumptions(context, list);
        // Vehicle names come from every incoming entry, including those skipped as duplicates.
        RestoreVehicles(context, consumptions);
        return added;
    }

    public static ArrayList<String> GetVehicleList(Context context) {
        ArrayList<String> vehicles = new ArrayList<>();
        String text = ReadPrivateFile(context, Consts.PREF_VEHICLE_FILE);
        try {
            // No file yet means no vehicles; text that does not parse as a JSON array also gives
            // an empty list.
            JSONArray array = new JSONArray(text == null ? "[]" : text);
            for (int i = 0; i < array.length(); i++) vehicles.add(array.getString(i));
        } catch (JSONException e) {
            return vehicles;
        }
        return vehicles;
    }

    /**
     * Stores a new vehicle name; returns false for a name already stored.
     */
    public static boolean AddVehicle(Context context, String name) {
        ArrayList<String> vehicles = GetVehicleList(context);
        // contains compares with String.equals, so names that differ only in case are both stored.
        if (vehicles.contains(name)) return false;
        vehicles.add(name);
        WritePrivateFile(context, Consts.PREF_VEHICLE_FILE, new JSONArray(vehicles).toString());
        return true;
    }

    public static ArrayList<Consumption> ConvertStringToConsumptions(String text) {
        ArrayList<Consumption> list = new ArrayList<>();
        // Null text, as from a missing file, gives an empty list.
        if (text == null) return list;
        try {
            JSONArray array = new JSONArray(text);
            for (int i = 0; i < array.length(); i++) {
                JSONObject o = array.getJSONObject(i);
                Consumption c = new Consumption();
                // Each numeric key is required: one missing or non-numeric value throws, and the
                // catch below discards the whole list, not just that entry.
                c.id = o.getLong("id");
                c.date = o.getLong("date");
                // GetString turns a missing key or a JSON null into null, which matches the writer
                // leaving null strings out.
                c.fuelType = GetString(o, "fuelType");
                c.qty = o.getDouble("qty");
                c.distance = o.getDouble("distance");
                c.unitPrice = o.getDouble("unitPrice");
                c.totalPrice = o.getDouble("totalPrice");
                c.qtyType = GetString(o, "qtyType");
                c.currencyType = GetString(o, "currencyType");
                c.distanceType = GetString(o, "distanceType");
                c.num = o.getInt("num");
                c.vehicle = GetString(o, "vehicle");
                list.add(c);
            }
        } catch (JSONException e) {
            return new ArrayList<>();
        }
        return list;
    }

    static String ConvertConsumptionsToString(ArrayList<Consumption> consumptions) {
        JSONArray array = new JSONArray();
        try {
            for (Consumption c : consumptions) {
                // org.json drops a key whose value is null, so null strings are omitted here and
                // read back as null by GetString.
                array.put(new JSONObject()
                        .put("id", c.id)
                        .put("date", c.date)
                        .put("fuelType", c.fuelType)
                        .put("qty", c.qty)
                        .put("distance", c.distance)
                        .put("unitPrice", c.unitPrice)
                        .put("totalPrice", c.totalPrice)
                        .put("qtyType", c.qtyType)
                        .put("currencyType", c.currencyType)
                        .put("distanceType", c.distanceType)
                        .put("num", c.num)
                        .put("vehicle", c.vehicle));
            }
        } catch (JSONException e) {
            // put throws JSONException for NaN or infinite numbers; it is rethrown unchecked, so
            // callers need no try.
            throw new IllegalArgumentException(e);
        }
        return array.toString();
    }

    public static boolean ExportConsumptionsLocal(Context context) {
        // Writes the same JSON text as the private file, so ImportConsumptionsLocal can parse it
        // back. Any IO failure, including a folder that could not be created, returns false.
        try (OutputStream out = new FileOutputStream(new File(ExportFolder(), LOCAL_EXPORT_FILE))) {
            out.write(GetConsumptionListString(context).getBytes(StandardCharsets.UTF_8));
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Reads the local export back; an empty list when there is none.
     */
    public static ArrayList<Consumption> ImportConsumptionsLocal(Context context) {
        try (InputStream in = new FileInputStream(new File(ExportFolder(), LOCAL_EXPORT_FILE))) {
            // A missing file throws FileNotFoundException, an IOException, and so gives an empty
            // list, as does text that doesn't parse.
            return ConvertStringToConsumptions(ReadStream(in));
        } catch (IOException e) {
            return new ArrayList<>();
        }
    }

    /**
     * Writes every consumption, under a header row, to fuelConsumptions/PREF_EXCEL_FILE.
     */
    public static boolean exportToExcel(Context context) {
        int[] header = {R.string.date, R.string.vehicle, R.string.FuelType, R.string.qty, R.string.qtyType,
                R.string.distance, R.string.measureUnit, R.string.unitPrice, R.string.totalPrice, R.string.currencyType};
        try {
            WritableWorkbook workbook = Workbook.createWorkbook(new File(ExportFolder(), Consts.PREF_EXCEL_FILE));
            WritableSheet sheet = workbook.createSheet(context.getString(R.string.consumptions), 0);
            // Row 0 holds the header; data starts at row 1 in the same column order, with the
            // distance unit under measureUnit.
            for (int i = 0; i < header.length; i++) {
                sheet.addCell(new Label(i, 0, context.getString(header[i])));
            }
            int row = 1;
            for (Consumption c : GetConsumptionList(context)) {
                // Date in the default locale's date format, the same form the add screen's date
                // field shows in the tests.
                sheet.addCell(new Label(0, row, DateFormat.getDateInstance().format(new Date(c.date))));
                sheet.addCell(new Label(1, row, c.vehicle));
                sheet.addCell(new Label(2, row, c.fuelType));
                // Number cells keep quantities and prices numeric in the sheet, with their units
                // in Label cells beside them.
                sheet.addCell(new Number(3, row, c.qty));
                sheet.addCell(new Label(4, row, c.qtyType));
                sheet.addCell(new Number(5, row, c.distance));
                sheet.addCell(new Label(6, row, c.distanceType));
                sheet.addCell(new Number(7, row, c.unitPrice));
                sheet.addCell(new Number(8, row, c.totalPrice));
                sheet.addCell(new Label(9, row, c.currencyType));
                row++;
            }
            // Reached only once every cell was added; write puts the cells into the file and close
            // finishes it.
            workbook.write();
            workbook.close();
            return true;
        } catch (IOException | WriteException e) {
            return false;
        }
    }

    /**
     * Sends the data to the backup server; returns its answer, SAVE_ERROR when it can't be reached.
     */
    public static String CloudExport(String username, String password, String data, boolean force) {
        // force travels as the text "true" or "false".
        return PostToCloud("export", Consts.Reponses.SAVE_ERROR, "username", username, "password", password,
                "force", "" + force, "data", data);
    }

    /**
     * Returns the data stored on the backup server or its answer, READ_ERROR when it can't be
     * reached.
     */
    public static String CloudImport(String username, String password) {
        return PostToCloud("import", Consts.Reponses.READ_ERROR, "username", username, "password", password);
    }

    public static ArrayList<Consumption> CloneConsumptions(ArrayList<Consumption> consumptions) {
        ArrayList<Consumption> clones = new ArrayList<>();
        try {
            for (Consumption c : consumptions) clones.add((Consumption) c.clone());
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
        return clones;
    }

    /**
     * Weeks for a span of up to twelve weeks, months for up to two years, else years.
     */
    public static int getChartPeriod(ArrayList<Consumption> consumptions) {
        // An empty list has no span and falls back to weeks.
        if (consumptions.isEmpty()) return Consts.Period.WEEK;
        long min = Long.MAX_VALUE, max = Long.MIN_VALUE;
        for (Consumption c : consumptions) {
            min = Math.min(min, c.date);
            max = Math.max(max, c.date);
        }
        // Integer division drops partial days: a span of 84 days and 23 hours counts as 84 and
        // stays in weeks, 85 days switches to months, and 733 days to years.
        long days = (max - min) / (24L * 60 * 60 * 1000);
        if (days <= 12 * 7) return Consts.Period.WEEK;
        if (days <= 2 * 366) return Consts.Period.MONTH;
        return Consts.Period.YEAR;
    }

    /**
     * One bar for each week, month or year that holds consumptions, in date order, valued by the
     * Consts.ValueType code.
     */
    public static void LoadChart(BarChart chart, ArrayList<Consumption> consumptions, int period, int valueType) {
        // YYYY is the week-based year, so days around the new year that share a week get the same
        // label.
        String pattern = period == Consts.Period.WEEK ? "YYYY-'W'ww" : period == Consts.Period.MONTH ? "MM/yyyy" : "yyyy";
        SimpleDateFormat format = new SimpleDateFormat(pattern);
        // Sorts the caller's list in place. The grouping below only merges adjacent entries with
        // the same label, so it depends on this date order.
        Collections.sort(consumptions);
        ArrayList<String> labels = new ArrayList<>();
        ArrayList<BarEntry> entries = new ArrayList<>();
        int i = 0;
        while (i < consumptions.size()) {
            String label = format.format(new Date(consumptions.get(i).date));
            double price = 0, distance = 0, qty = 0;
            // Adds up every consecutive consumption whose date formats to the same label, leaving
            // i on the first entry of the next label.
            do {
                price += consumptions.get(i).totalPrice;
                distance += consumptions.get(i).distance;
                qty += consumptions.get(i).qty;
                i++;
            } while (i < consumptions.size() && label.equals(format.format(new Date(consumptions.get(i).date))));
            // Indexed by valueType from 0 to 3. Two entries in one month, each 20 quantity, 300
            // distance and 30 price, give 60, 600, 600 / 40 = 15 and 40. A group with zero
            // quantity gets 0 as its average instead of dividing by zero.
            double[] values = {price, distance, qty > 0 ? distance / qty : 0, qty};
            // The bar's x is its position in labels, read before the add, so each entry lines up
            // with its label.
            entries.add(new BarEntry((float) values[valueType], labels.size()));
            labels.add(label);
        }
        // Same order as values, so valueType also picks the data set's legend text.
        int[] names = {R.string.totalCost, R.string.totalDistance, R.string.averageConsumption, R.string.totalQty};
        chart.setData(new BarData(labels, new BarDataSet(entries, chart.getContext().getString(names[valueType]))));
    }

    private static String PostToCloud(String action, String failure, String... params) {
        try {
            StringBuilder body = new StringBuilder();
            // params alternate name and value; only values are URL-encoded: ("username", "a b",
            // "force", "true") gives username=a+b&force=true.
            for (int i = 0; i < params.length; i += 2) {
                if (i > 0) body.append('&');
                body.append(params[i]).append('=').append(URLEncoder.encode(params[i + 1], "UTF-8"));
            }
            // Blocking network call: Android refuses it on the main thread, so callers must run it
            // on another thread.
            HttpURLConnection connection = (HttpURLConnection) new URL(CLOUD_URL + action).openConnection();
            // A connect or read timeout raises an IOException and so returns the failure text, as
            // an unreachable server does.
            connection.setConnectTimeout(5000);
            connection.setReadTimeout(15000);
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body.toString().getBytes(StandardCharsets.UTF_8));
            }
            // Any status but 200 also returns the caller's failure text, so callers see a server
            // error and no connection alike.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) return failure;
            try (InputStream in = connection.getInputStream()) {
                return ReadStream(in);
            }
        } catch (IOException e) {
            return failure;
        }
    }

    /**
     * The result of mkdirs is not checked: when the folder can't be made, the later file open
     * throws and the export reports false.
     */
    private static File ExportFolder() {
        File folder = new File(Environment.getExternalStorageDirectory(), EXPORT_FOLDER);
        folder.mkdirs();
        return folder;
    }

    /**
     * Stores the consumptions' vehicle names that are not stored yet, reading and writing the
     * vehicle file once.
     */
    private static void RestoreVehicles(Context context, ArrayList<Consumption> consumptions) {
        ArrayList<String> vehicles = GetVehicleList(context);
        for (Consumption c : consumptions) {
            // Blank and null names are skipped; the file is rewritten even when nothing was added.
            if (c.vehicle != null && c.vehicle.length() > 0 && !vehicles.contains(c.vehicle)) vehicles.add(c.vehicle);
        }
        WritePrivateFile(context, Consts.PREF_VEHICLE_FILE, new JSONArray(vehicles).toString());
    }

    private static void RemoveById(ArrayList<Consumption> list, long id) {
        // Walks backwards so a removal doesn't shift an unchecked element under the index, and
        // removes every entry with the id, not just the first.
        for (int i = list.size() - 1; i >= 0; i--) {
            if (list.get(i).id == id) list.remove(i);
        }
    }

    private static void SaveConsumptions(Context context, ArrayList<Consumption> consumptions) {
        WritePrivateFile(context, Consts.PREF_CONSUMPTION_FILE, ConvertConsumptionsToString(consumptions));
    }

    private static String GetString(JSONObject o, String name) throws JSONException {
        return o.isNull(name) ? null : o.getString(name);
    }

    private static String ReadPrivateFile(Context context, String name) {
        // Returns null for a file never written, so callers can tell a first run from an empty
        // list; other read errors become unchecked.
        try (InputStream in = context.openFileInput(name)) {
            return ReadStream(in);
        } catch (FileNotFoundException e) {
            return null;
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void WritePrivateFile(Context context, String name, String text) {
        // MODE_PRIVATE truncates, so each write replaces the whole file.
        try (OutputStream out = context.openFileOutput(name, Context.MODE_PRIVATE)) {
            out.write(text.getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String ReadStream(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        // Bytes are gathered first and decoded once, so a multi-byte UTF-8 character split across
        // two 8 KB reads stays intact.
        for (int n; (n = in.read(buffer)) > 0; ) bytes.write(buffer, 0, n);
        return bytes.toString("UTF-8");
    }
}
