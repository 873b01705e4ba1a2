/*
 * Tests the app's import/export screen under Robolectric, using a local HTTP backup server that
 * each test starts on a free port in a new temporary folder. Utils.CLOUD_URL is pointed at that
 * server. Each test stores two consumptions, a Car and a Van, and reaches the screen through the
 * main activity's navigation drawer. It then clicks buttons and checks the toast or dialog text
 * and the data that Utils reads back. Cloud answers arrive later, so the cloud helper waits for a
 * new toast or dialog before reading either. Local and Excel results are checked straight after
 * the click or dialog button.
 */
package com.ixvinor.fuelconsumption;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.widget.EditText;
import android.widget.ListView;

import com.ixvinor.fuelconsumption.Activity.ImportExportActivity;
import com.ixvinor.fuelconsumption.Activity.MainActivity;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;

import backupserver.BackupServer;
import jxl.Sheet;
import jxl.Workbook;

public class ImportExportTest extends AppTestBase {

    /**
     * The same two permissions are granted on the shadow application and passed back to
     * onRequestPermissionsResult, so the activity sees a full grant.
     */
    private static final String[] STORAGE = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
    private Path backups;
    private HttpServer server;

    @Before
    public void startBackupServer() throws Exception {
        // Each test gets its own empty folder, so user files from one test cannot make a later
        // export look like an update of an existing user.
        backups = Files.createTempDirectory("backups");
        // Port 0 lets the server take any free port, and the real port is read back on the next
        // line.
        server = BackupServer.start(0, backups);
        // CLOUD_URL is static, so it keeps its value across tests; assigning it here, before the
        // screen opens, makes every cloud call in the test reach this test's server.
        Utils.CLOUD_URL = "http://localhost:" + server.getAddress().getPort() + "/";
    }

    @After
    public void stopBackupServer() {
        server.stop(0);
    }

    /**
     * The granted flag is applied before MainActivity starts. With false, the first storage action
     * has to request the permissions itself.
     */
    private static ImportExportActivity openScreen(boolean granted) throws Exception {
        Utils.AddConsumption(app(), consumption(1, day("2026-01-10"), "Car", 20, 300, 30, "€"));
        Utils.AddConsumption(app(), consumption(2, day("2026-02-10"), "Van", 5, 100, 10, "€"));
        if (granted) shadowOf(app()).grantPermissions(STORAGE);
        MainActivity main = start(MainActivity.class);
        ListView drawer = main.findViewById(R.id.navListBench);
        // Position and id 2 select the drawer's third entry, which the next line expects to start
        // ImportExportActivity.
        drawer.performItemClick(drawer.getChildAt(2), 2, 2);
        return next(main, ImportExportActivity.class);
    }

    private static void emptyApp() {
        // Removes the files directly under the app's files directory, so a following import starts
        // with no stored consumptions. The test then checks that vehicles come back from the
        // imported data.
        for (File f : app().getFilesDir().listFiles()) f.delete();
    }

    private static String toastAfterClick(ImportExportActivity screen, int button) {
        // Resetting first makes sure the returned text comes from this click and not an earlier
        // step; null means the click showed no toast.
        ShadowToast.reset();
        click(screen, button);
        return ShadowToast.getTextOfLatestToast();
    }

    /** Clicks a cloud button with these credentials and waits for the answer's toast or dialog. */
    private static String cloud(ImportExportActivity screen, int button, String username, String password) throws Exception {
        ((EditText) screen.findViewById(R.id.txtUsername)).setText(username);
        ((EditText) screen.findViewById(R.id.txtPassword)).setText(password);
        // The dialog showing before the click is kept so that a dialog opened by the server's
        // answer can be told apart from it.
        Dialog before = dialog();
        ShadowToast.reset();
        click(screen, button);
        // Stops waiting as soon as either a toast appears or the current dialog object changes,
        // whichever kind of answer the button gives.
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null || dialog() != before);
        // A toast wins when both exist; otherwise the new dialog's message text is returned.
        return ShadowToast.getTextOfLatestToast() != null ? ShadowToast.getTextOfLatestToast() : message();
    }

    @Test
    public void localExportAsksForStorageThenWritesEveryConsumption() throws Exception {
        ImportExportActivity screen = openScreen(false);
        click(screen, R.id.btnlocalExport);
        // Without the grant, the export click is expected to request storage with request code 10
        // instead of writing.
        assertEquals(10, shadowOf(screen).getLastRequestedPermission().requestCode);
        shadowOf(app()).grantPermissions(STORAGE);
        // The test delivers the permission result itself, with code 10 and both permissions
        // granted, as the system would after the user accepts.
        screen.onRequestPermissionsResult(10, STORAGE, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        idle();
        assertEquals(text(R.string.localExport_ask), message());
        clickDialog(DialogInterface.BUTTON_POSITIVE);
        assertEquals("2 consumptions exported", ShadowToast.getTextOfLatestToast());
        // Reading the export file back gives both stored consumptions, matching the "2" in the
        // toast.
        assertEquals(2, Utils.ImportConsumptionsLocal(app()).size());
    }

    @Test
    public void localImportMergesOrReplacesAndRestoresVehicles() throws Exception {
        ImportExportActivity screen = openScreen(true);
        // With no local export written yet, importing shows the local import error toast.
        assertEquals(text(R.string.importLocalError), toastAfterClick(screen, R.id.btnlocalImport));
        Utils.ExportConsumptionsLocal(app());
        // Clearing the local data after exporting means that the first merge finds both exported
        // ids new.
        emptyApp();

        click(screen, R.id.btnlocalImport);
        assertEquals(text(R.string.mergeReplaceAsk).replace("{0}", "2"), message());
        // The negative button merges: both ids are missing, so 2 are added, and the Car and Van
        // vehicle names come back with them.
        clickDialog(DialogInterface.BUTTON_NEGATIVE);
        assertEquals("2 consumptions added", ShadowToast.getTextOfLatestToast());
        assertEquals(Arrays.asList("Car", "Van"), Utils.GetVehicleList(app()));
        click(screen, R.id.btnlocalImport);
        clickDialog(DialogInterface.BUTTON_NEGATIVE);
        // A second merge finds ids 1 and 2 already stored, so nothing is added and the
        // no-consumption-to-add message is shown.
        assertEquals(text(R.string.noConsumptionToAddMerge), ShadowToast.getTextOfLatestToast());

        Utils.AddConsumption(app(), consumption(3, day("2026-03-10"), "Car", 5, 100, 10, "€"));
        click(screen, R.id.btnlocalImport);
        // The positive button replaces the data. The local id 3 added just before disappears,
        // leaving exactly the two exported consumptions.
        clickDialog(DialogInterface.BUTTON_POSITIVE);
        assertEquals("2 consumptions imported", ShadowToast.getTextOfLatestToast());
        assertEquals(2, Utils.GetConsumptionList(app()).size());
    }

    @Test
    public void mergeCountsOnlyIdsNotStoredYet() throws Exception {
        Utils.AddConsumption(app(), consumption(1, day("2026-01-10"), "Car", 20, 300, 30, "€"));
        // Stored id 1 is skipped and id 2 appears twice in the input but is counted once, so the
        // result is 1 and two consumptions end up stored.
        assertEquals(1, Utils.MergeConsumptions(app(), new java.util.ArrayList<>(Arrays.asList(
                consumption(1, day("2026-01-10"), "Car", 1, 1, 1, "€"), consumption(2, day("2026-01-11"), "Car", 1, 1, 1, "€"),
                consumption(2, day("2026-01-11"), "Car", 1, 1, 1, "€")))));
        assertEquals(2, Utils.GetConsumptionList(app()).size());
        // The stored id 1 keeps its qty of 20 rather than the incoming 1, so merging never
        // overwrites an existing id.
        assertEquals(20, Utils.GetConsumptionById(app(), 1).qty, 0);
    }

    @Test
    public void cloudExportSavesAsksBeforeOverwritingAndImportsBack() throws Exception {
        ImportExportActivity screen = openScreen(false);
        // A two-character username and a five-character password are rejected with the length
        // messages.
        assertEquals(text(R.string.usernameMin3Char), cloud(screen, R.id.btnCloudExport, "ab", "secret1"));
        assertEquals(text(R.string.passwordMin6Char), cloud(screen, R.id.btnCloudImport, "anna", "short"));
        assertEquals("Exported 2 consumptions to the cloud", cloud(screen, R.id.btnCloudExport, "anna", "secret1"));
        // A second export with the same credentials finds the user known. BackupServer asks for an
        // update unless force is true, and the screen shows that request as a dialog.
        assertEquals(text(R.string.updateConsumptionRequest), cloud(screen, R.id.btnCloudExport, "anna", "secret1"));
        ShadowToast.reset();
        // Confirming sends the export again with force set, and the server's update answer gives
        // the updated toast.
        clickDialog(DialogInterface.BUTTON_POSITIVE);
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(text(R.string.consumptionExportUpdated), ShadowToast.getTextOfLatestToast());
        // Exporting under the same username with another password is refused as an existing user,
        // and importing with that password is refused as a wrong user or password.
        assertEquals(text(R.string.userAlreadyExists), cloud(screen, R.id.btnCloudExport, "anna", "other12"));
        assertEquals(text(R.string.wrongUserOrPassword), cloud(screen, R.id.btnCloudImport, "anna", "other12"));

        emptyApp();
        // After local data is cleared, the cloud import asks merge or replace with the count 2;
        // the positive button replaces the data, leaving 2 stored.
        assertEquals(text(R.string.mergeReplaceAsk).replace("{0}", "2"), cloud(screen, R.id.btnCloudImport, "anna", "secret1"));
        clickDialog(DialogInterface.BUTTON_POSITIVE);
        assertEquals(2, Utils.GetConsumptionList(app()).size());
    }

    @Test
    public void cloudAnswersOfErrorsGiveTheirMessages() throws Exception {
        ImportExportActivity screen = openScreen(false);
        // Names and passwords containing a space pass the length checks but fail the server's
        // patterns, which give the invalid username or password messages.
        assertEquals(text(R.string.invalidUsername), cloud(screen, R.id.btnCloudExport, "an na", "secret1"));
        assertEquals(text(R.string.invalidPassword), cloud(screen, R.id.btnCloudExport, "anna", "sec ret1"));
        assertEquals(text(R.string.invalidUsername), cloud(screen, R.id.btnCloudImport, "an na", "secret1"));
        cloud(screen, R.id.btnCloudExport, "anna", "secret1");
        Files.delete(backups.resolve("anna.data"));
        // Swapping the data file for a directory of the same name makes the server's read fail on
        // import. The server also fails to write on a forced export, which gives the update error
        // because the user already exists.
        Files.createDirectory(backups.resolve("anna.data"));
        assertEquals(text(R.string.importError), cloud(screen, R.id.btnCloudImport, "anna", "secret1"));
        ShadowToast.reset();
        // Called directly with true, using the credentials still typed in the fields, so no update
        // dialog comes first.
        screen.cloudExport(true);
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(text(R.string.updateExportError), ShadowToast.getTextOfLatestToast());

        server.stop(0);
        // With the server stopped, no connection can be made, and export and import show their
        // general error toasts.
        assertEquals(text(R.string.exportError), cloud(screen, R.id.btnCloudExport, "anna", "secret1"));
        assertEquals(text(R.string.importError), cloud(screen, R.id.btnCloudImport, "anna", "secret1"));
    }

    @Test
    public void excelExportWritesARowPerConsumptionAndOpensIt() throws Exception {
        ImportExportActivity screen = openScreen(true);
        // Before any Excel export, opening one reports that none exists.
        assertEquals(text(R.string.noExcelExportFound), toastAfterClick(screen, R.id.btnOpenExcel));
        File file = new File(Environment.getExternalStorageDirectory(), "fuelConsumptions/" + Consts.PREF_EXCEL_FILE);
        assertEquals(text(R.string.excelCreated).replace("{0}", file.getAbsolutePath()), toastAfterClick(screen, R.id.btnExcelExport));

        Sheet sheet = Workbook.getWorkbook(file).getSheet(0);
        // Three rows are one header row plus one row per stored consumption.
        assertEquals(3, sheet.getRows());
        assertEquals(text(R.string.date), sheet.getCell(0, 0).getContents());
        // jxl's getCell takes the column first, then the row. The Van is the second consumption,
        // so it lands in row 2, and column 5 of row 1 holds the Car's 300.
        assertEquals("Van", sheet.getCell(1, 2).getContents());
        assertEquals("300", sheet.getCell(5, 1).getContents());

        click(screen, R.id.btnOpenExcel);
        Intent open = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("application/vnd.ms-excel", open.getType());
        assertEquals("content", open.getData().getScheme());
        // The viewer gets a content URI for the exported file rather than a file path, with the
        // Excel MIME type.
        assertTrue(open.getData().getPath().endsWith(Consts.PREF_EXCEL_FILE));
    }
}
