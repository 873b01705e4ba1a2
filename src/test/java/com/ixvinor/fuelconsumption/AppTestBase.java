/*
 * Shared helpers for the Robolectric screen tests. They start a screen and the screen it launches,
 * drive the main looper, read and click the latest dialog, delete a row through the entry form,
 * and build dates and consumptions. AsyncTasks run inline before every test, and most helpers idle
 * the main looper after acting, so the next assertion sees the finished state.
 */
package com.ixvinor.fuelconsumption;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.ixvinor.fuelconsumption.Activity.AddConsumptionActivity;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.text.SimpleDateFormat;
import java.util.function.BooleanSupplier;

/** Helpers of the tests that run the app's screens under Robolectric. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    @Before
    public void runAsyncTasksInline() {
        // Background work started through AsyncTask runs on the caller's thread, so tests see its
        // results without waiting.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Idles the main looper until the condition holds, for work done on other threads. */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Gives up silently after 200 rounds of 25 ms, about five seconds, so callers must still
        // assert the condition afterwards.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(25);
            idle();
        }
    }

    static <T extends Activity> T start(Class<T> screen) {
        // setup runs create, start, resume and visible, then idle runs whatever the screen posted.
        T activity = Robolectric.buildActivity(screen).setup().get();
        idle();
        return activity;
    }

    /** Builds the screen that the activity started last, checking that it is of the given class. */
    static <T extends Activity> T next(Activity from, Class<T> screen) {
        // Consumes the recorded intent; when the screen started nothing, this is null and the next
        // line throws.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        idle();
        return activity;
    }

    /**
     * Taps the row, deletes its entry from the form that opens and hands the form's result back
     * to the screen, as the app does on return; returns the form.
     */
    static AddConsumptionActivity deleteRow(Activity screen, ListView rows, int position) {
        // The position serves as both the child index and the adapter position, so it must be a
        // row currently laid out.
        rows.performItemClick(rows.getChildAt(position), position, 0);
        ShadowActivity.IntentForResult request = shadowOf(screen).getNextStartedActivityForResult();
        AddConsumptionActivity form = Robolectric.buildActivity(AddConsumptionActivity.class, request.intent).setup().get();
        shadowOf(form).clickMenuItem(R.id.delete_action);
        idle();
        assertEquals(app().getString(R.string.deleteSelectedConsumption), message());
        clickDialog(DialogInterface.BUTTON_POSITIVE);
        // Robolectric doesn't deliver results on its own; this hands the form's result code and
        // intent to the screen's onActivityResult.
        shadowOf(screen).receiveResult(request.intent, shadowOf(form).getResultCode(), shadowOf(form).getResultIntent());
        return form;
    }

    static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    static String message() {
        return ((TextView) dialog().findViewById(android.R.id.message)).getText().toString();
    }

    static void clickDialog(int which) {
        Dialog d = dialog();
        // Framework and AppCompat alert dialogs have separate getButton methods; any other dialog
        // type fails the cast.
        View button = d instanceof android.app.AlertDialog ? ((android.app.AlertDialog) d).getButton(which)
                : ((androidx.appcompat.app.AlertDialog) d).getButton(which);
        button.performClick();
        idle();
    }

    static EditText editIn(View view) {
        // Depth-first: returns the first EditText found, or null when the tree has none.
        if (view instanceof EditText) return (EditText) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                EditText found = editIn(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    static long day(String date) throws Exception {
        // Midnight of that day in the default time zone, in milliseconds.
        return new SimpleDateFormat("yyyy-MM-dd").parse(date).getTime();
    }

    static Consumption consumption(long id, long date, String vehicle, double qty, double distance, double total, String currency) {
        Consumption c = new Consumption();
        c.id = id;
        c.date = date;
        c.vehicle = vehicle;
        c.fuelType = "Gasoline";
        c.qty = qty;
        c.distance = distance;
        c.totalPrice = total;
        // Derived as total over quantity: 30 for 20 gives 1.5. The num field stays 0.
        c.unitPrice = total / qty;
        c.qtyType = "l";
        c.distanceType = "km";
        c.currencyType = currency;
        return c;
    }

    static String text(int id) {
        return app().getString(id);
    }
}
