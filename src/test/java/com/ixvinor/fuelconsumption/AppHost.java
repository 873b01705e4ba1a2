/*
 * Runs the app outside a device. start copies the files kept from the previous run into the
 * application's files folder and launches whatever activity the manifest marks as launcher. It
 * then prints the screen's text, renders the screen to a PNG and copies the files back for the
 * next run. print walks the view tree for shown text and hands each list row to texts, which joins
 * that row's texts on one line; copy moves top-level files between the two folders.
 */
package com.ixvinor.fuelconsumption;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/**
 * The app's host here: starts the manifest's launcher activity under Robolectric on the files that
 * the app saved in target/app-files, prints the screen's title and rows, writes target/screen.png
 * and keeps the app's files for the next start. Run: mvn -q test -Dtest=AppHost
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppHost {

    @Test
    public void start() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        File saved = new File("target/app-files");
        copy(saved, app.getFilesDir());
        // AsyncTasks run at once on the calling thread, so work the screen starts in the
        // background is done before the screen is read.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);

        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        // setup drives the activity through create, start, resume and visible; idling the main
        // looper then runs any messages it posted.
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        View decor = activity.getWindow().getDecorView();
        System.out.println("== " + activity.getTitle());
        print(decor);
        // The bitmap takes the decor's laid-out size, so the PNG shows the same tree that print
        // walked.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen written to target/screen.png");
        // Files the run changed are saved back, so the next start sees them.
        copy(app.getFilesDir(), saved);
    }

    /** Prints each shown text, a list's row on one line. */
    private static void print(View view) {
        // isShown checks the ancestors too, so nothing inside a hidden container is printed.
        if (!view.isShown()) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        } else if (view instanceof AdapterView) {
            // Only rows currently laid out are children, so rows scrolled off screen are not
            // printed.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                StringBuilder row = new StringBuilder("- ");
                texts(((ViewGroup) view).getChildAt(i), row);
                System.out.println(row);
            }
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) print(((ViewGroup) view).getChildAt(i));
        }
    }

    private static void texts(View view, StringBuilder row) {
        // Checks only the view's own visibility, since print already found the list itself shown.
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView) row.append(((TextView) view).getText()).append(' ');
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) texts(((ViewGroup) view).getChildAt(i), row);
        }
    }

    private static void copy(File from, File to) throws Exception {
        File[] files = from.listFiles();
        // No saved folder, as on the first run, means nothing to copy, and the app starts with no
        // files.
        if (files == null) return;
        to.mkdirs();
        // Only the folder's top-level entries are copied; REPLACE_EXISTING lets each run overwrite
        // the files of the previous one.
        for (File f : files) Files.copy(f.toPath(), new File(to, f.getName()).toPath(), StandardCopyOption.REPLACE_EXISTING);
    }
}
