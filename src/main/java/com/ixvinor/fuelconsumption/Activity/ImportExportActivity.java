/*
 * Moves the stored consumption records to and from three places: a local file, a cloud account
 * named by the username and password fields, and an Excel file on external storage. The local and
 * Excel actions need both storage permissions first. When either is missing, the action requests
 * both with its own request code, and onRequestPermissionsResult calls the same entry method again
 * so the check is repeated. Cloud calls run on a background thread and pass the server's response
 * string back to the UI thread. There a known code becomes a toast or, for export, a prompt to
 * overwrite that resends with force set. Imported records, from the local file or the cloud, end
 * in a dialog that replaces or merges the stored list.
 */
package com.ixvinor.fuelconsumption.Activity;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.ixvinor.fuelconsumption.Consts;
import com.ixvinor.fuelconsumption.Consumption;
import com.ixvinor.fuelconsumption.R;
import com.ixvinor.fuelconsumption.Utils;

import java.io.File;
import java.util.ArrayList;

public class ImportExportActivity extends DrawerActivity {

    private EditText txtUsername;
    private EditText txtPassword;

    /**
     * Request codes passed to requestPermissions. onRequestPermissionsResult compares against them
     * to choose which of the four storage actions to run again once access is granted.
     */
    private final int LOCAL_EXPORT = 10;
    private final int LOCAL_IMPORT = 20;
    private final int EXCEL_EXPORT = 30;
    private final int EXCEL_OPEN = 40;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_import_export);

        super.onCreate(savedInstanceState);
        Utils.InitAd(this, R.id.adView);

        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        setTitle(getResources().getString(R.string.importExport));

        txtUsername = findViewById(R.id.txtUsername);
        txtPassword = findViewById(R.id.txtPassword);
    }

    /**
     * With both permissions held, this asks for confirmation before writing. Otherwise it only
     * requests them, and the permission callback calls this method again, which now reaches the
     * dialog.
     */
    public void localExport(View view) {
        if(ContextCompat.checkSelfPermission(
                this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(
                        this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            new AlertDialog.Builder(this)
                    .setTitle(getResources().getString(R.string.localExport))
                    .setMessage(getResources().getString(R.string.localExport_ask))
                    .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            localExportConfirm();
                        }
                    })
                    .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    })
                    .setIcon(android.R.drawable.ic_dialog_alert)
                    .show();
        } else {
            ActivityCompat.requestPermissions(
                    this,
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE},
                    LOCAL_EXPORT);
        }
    }

    private void localExportConfirm() {
        // On success the count in the message is read back through GetConsumptionList and put in
        // place of the "{0}" placeholder. For example, 12 stored records give a message containing
        // 12.
        boolean result = Utils.ExportConsumptionsLocal(ImportExportActivity.this);
        if (result) {
            ArrayList<Consumption> cons = Utils.GetConsumptionList(ImportExportActivity.this);

            Toast.makeText(
                    ImportExportActivity.this,
                    getResources().getString(R.string.exportComplete).replace("{0}", "" + cons.size()),
                    Toast.LENGTH_SHORT
            ).show();
        } else {
            Toast.makeText(
                    ImportExportActivity.this,
                    getResources().getString(R.string.exportError),
                    Toast.LENGTH_SHORT
            ).show();
        }
    }

    /**
     * Unlike localExport, there is no confirmation here. The user's choice comes later, in the
     * replace-or-merge dialog.
     */
    public void localImport(View view) {
        if(ContextCompat.checkSelfPermission(
                this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(
                        this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {

            localImportConfirm();
        } else {
            ActivityCompat.requestPermissions(
                    this,
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE},
                    LOCAL_IMPORT);
        }
    }

    private void localImportConfirm() {
        ArrayList<Consumption> cons = Utils.ImportConsumptionsLocal(this);
        // An empty result is reported as an import error, and the dialog is not shown.
        if (cons.size() > 0) {
            mergeOrReplaceConsumptions(cons);
        } else {
            Toast.makeText(
                    this,
                    getResources().getString(R.string.importLocalError),
                    Toast.LENGTH_SHORT
            ).show();
        }
    }

    /**
     * Click entry point. It always sends with force false; only the overwrite prompt resends with
     * force true.
     */
    public void cloudExport(View view) {
        cloudExport(false);
    }

    public void cloudExport(final boolean force) {
        // Both fields are read again on every call, including the forced resend, so edits made
        // while the prompt is open are the ones sent.
        final String username = txtUsername.getText().toString();
        String password = txtPassword.getText().toString();

        // Username needs at least 3 characters and password at least 6. For example, "ab" with any
        // password stops here with a toast, and nothing is sent.
        if (username == null || username.length() < 3) {
            Toast.makeText(
                    this,
                    getResources().getString(R.string.usernameMin3Char),
                    Toast.LENGTH_SHORT
            ).show();
            return;
        }

        if (password == null || password.length() < 6) {
            Toast.makeText(
                    this,
                    getResources().getString(R.string.passwordMin6Char),
                    Toast.LENGTH_SHORT
            ).show();
            return;
        }

        // Send to cloud
        new Thread(new Runnable() {
            public void run() {
                // The full consumption list is sent as one string built by
                // GetConsumptionListString, along with the force flag.
                String response = Utils.CloudExport(username, password, Utils.GetConsumptionListString(getApplicationContext()), force);
                Log.i("CloudImport", "response: " + response);
                showResponseExport(response);
            }
        }).start();
    }

    private void showResponseExport(String response) {
        runOnUiThread(new Runnable() {
            public void run() {
                // response must not be null, because a switch on a null String throws
                // NullPointerException.
                switch (response) {
                    case Consts.Reponses.NOT_VALID_PASSWORD: {
                        Toast.makeText(
                                getApplicationContext(),
                                getResources().getString(R.string.invalidPassword),
                                Toast.LENGTH_SHORT
                        ).show();
                        break;
                    }
                    case Consts.Reponses.NOT_VALID_USERNAME: {
                        Toast.makeText(
                                getApplicationContext(),
                                getResources().getString(R.string.invalidUsername),
                                Toast.LENGTH_SHORT
                        ).show();
                        break;
                    }
                    case Consts.Reponses.SAVE_ERROR: {
                        Toast.makeText(
                                getApplicationContext(),
                                getResources().getString(R.string.exportError),
                                Toast.LENGTH_SHORT
                        ).show();
                        break;
                    }
                    case Consts.Reponses.UPDATE_ERROR: {
                        Toast.makeText(
                                getApplicationContext(),
                                getResources().getString(R.string.updateExportError),
                                Toast.LENGTH_SHORT
                        ).show();
                        break;
                    }
                    // The server needs consent before replacing existing data. The prompt's Yes
                    // button calls cloudExport(true), which validates the fields again and starts
                    // a new request.
                    case Consts.Reponses.UPDATE_REQUEST_NEEDED: {
                        requestOverwriteConsumption();
                        break;
                    }
                    case Consts.Reponses.USER_ALREADY_EXISTS: {
                        Toast.makeText(
                                getApplicationContext(),
                                getResources().getString(R.string.userAlreadyExists),
                                Toast.LENGTH_SHORT
                        ).show();
                        break;
                    }
                    case Consts.Reponses.SAVE_OK: {
                        Toast.makeText(
                                getApplicationContext(),
                                getResources().getString(R.string.consumptionExported).replace("0",
                                        ""+Utils.GetConsumptionList(ImportExportActivity.this).size()),
                                Toast.LENGTH_SHORT
                        ).show();
                        break;
                    }
                    case Consts.Reponses.UPDATE_OK: {
                        Toast.makeText(
                                getApplicationContext(),
                                getResources().getString(R.string.consumptionExportUpdated),
                                Toast.LENGTH_SHORT
                        ).show();
                        break;
                    }
                    // An unmatched code is shown as raw text so the reply is still visible to the
                    // user.
                    default:
                        Toast.makeText(
                                getApplicationContext(),
                                "Unknown response: " + response,
                                Toast.LENGTH_SHORT
                        ).show();
                }
            }
        });
    }

    /**
     * Like showResponseExport, this runs on the UI thread because the response comes from a
     * background thread, and toasts and dialogs are created here.
     */
    private void showResponseImport(String response) {
        runOnUiThread(new Runnable() {
            public void run() {
                // Any response other than a known error code is the exported consumption data
                switch(response) {
                    case Consts.Reponses.NOT_VALID_USERNAME: {
                        Toast.makeText(
                                getApplicationContext(),
                                getResources().getString(R.string.invalidUsername),
                                Toast.LENGTH_SHORT).show();
                        break;
                    }
                    case Consts.Reponses.NOT_VALID_PASSWORD: {
                        Toast.makeText(
                                getApplicationContext(),
                                getResources().getString(R.string.invalidPassword),
                                Toast.LENGTH_SHORT).show();
                        break;
                    }
                    case Consts.Reponses.USER_OR_PASSWORD_WRONG: {
                        Toast.makeText(
                                getApplicationContext(),
                                getResources().getString(R.string.wrongUserOrPassword),
                                Toast.LENGTH_SHORT).show();
                        break;
                    }
                    case Consts.Reponses.READ_ERROR: {
                        Toast.makeText(
                                getApplicationContext(),
                                getResources().getString(R.string.importError),
                                Toast.LENGTH_SHORT).show();
                        break;
                    }
                    // Unlike localImportConfirm, there is no size check here, so the
                    // replace-or-merge dialog appears with whatever count
                    // ConvertStringToConsumptions produced.
                    default: {
                        final ArrayList<Consumption> cons = Utils.ConvertStringToConsumptions(response);
                        mergeOrReplaceConsumptions(cons);
                    }
                }
            }
        });
    }

    /**
     * Yes resends the export with force true. No only dismisses the dialog, so the cloud copy is
     * left as it was.
     */
    private void requestOverwriteConsumption() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getResources().getString(R.string.cloudExport));
        builder.setMessage(getResources().getString(R.string.updateConsumptionRequest));

        builder.setPositiveButton(getResources().getString(R.string.yes), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                cloudExport(true);
                dialog.dismiss();
            }
        });

        builder.setNegativeButton(getResources().getString(R.string.no), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });


        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Same field rules as cloudExport, checked before any thread starts. A failed check shows a
     * toast and sends nothing.
     */
    public void cloudImport(View view) {
        final String username = txtUsername.getText().toString();
        final String password = txtPassword.getText().toString();

        if (username == null || username.length() < 3) {
            Toast.makeText(
                    ImportExportActivity.this,
                    getResources().getString(R.string.usernameMin3Char),
                    Toast.LENGTH_SHORT
            ).show();
            return;
        }

        if (password == null || password.length() < 6) {
            Toast.makeText(
                    ImportExportActivity.this,
                    getResources().getString(R.string.passwordMin6Char),
                    Toast.LENGTH_SHORT
            ).show();
            return;
        }

        // Retrieve consumptions from cloud
        new Thread(new Runnable() {
            public void run() {
                // The returned string is either one of the error codes handled in
                // showResponseImport or the stored consumption data itself.
                String response = Utils.CloudImport(username, password);
                Log.i("CloudExport", "response: " + response);
                showResponseImport(response);
            }
        }).start();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
        // If any permission in the batch is denied, the method returns silently and no action is
        // retried. An empty grantResults array passes this loop, so the action runs again, finds
        // permissions still missing and requests them again.
        for(int res : grantResults) {
            if (res != PackageManager.PERMISSION_GRANTED) return;
        }

        // Each branch calls the public entry method, not the Confirm step, so the permission check
        // is repeated before any file work.
        if(requestCode == LOCAL_EXPORT) {
            localExport(null);
        } else if(requestCode == LOCAL_IMPORT) {
            localImport(null);
        } else if(requestCode == EXCEL_EXPORT) {
            exportExcel(null);
        } else if(requestCode == EXCEL_OPEN) {
            openExcel(null);
        }
    }

    /**
     * The positive button replaces and the negative button merges. The message shows how many
     * records were imported in place of "{0}".
     */
    private void mergeOrReplaceConsumptions(final ArrayList<Consumption> cons) {
        new AlertDialog.Builder(ImportExportActivity.this)
            .setTitle(getResources().getString(R.string.importedConsumptions))
            .setMessage(getResources().getString(R.string.mergeReplaceAsk).replace("{0}", ""+cons.size()))
            .setPositiveButton(R.string.replace, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    // Replace reports the full imported count, because every imported record
                    // becomes the stored list.
                    Utils.ReplaceContumptions(getApplicationContext(), cons);
                    Toast.makeText(ImportExportActivity.this,
                            getResources().getString(R.string.importedConsumptionsNr).replace("{0}", ""+cons.size()),
                            Toast.LENGTH_SHORT).show();
                }
            }).setNegativeButton(R.string.merge, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    // Merge reports the number that MergeConsumptions returns. Zero or less gives
                    // the nothing-to-add message, and a positive value is put in place of "{0}".
                    int nr = Utils.MergeConsumptions(getApplicationContext(), cons);
                    if(nr > 0) {
                        Toast.makeText(
                                ImportExportActivity.this,
                                getResources().getString(R.string.mergeCompletedNr).replace("{0}", "" + nr),
                                Toast.LENGTH_SHORT
                        ).show();
                    } else {
                        Toast.makeText(
                                ImportExportActivity.this,
                                getResources().getString(R.string.noConsumptionToAddMerge),
                                Toast.LENGTH_SHORT
                        ).show();
                    }
                }
            })
            .setIcon(android.R.drawable.ic_dialog_alert)
            .show();
    }

    public void openExcel(View view) {
        if(ContextCompat.checkSelfPermission(
                this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(
                        this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            openExcelConfirm();
        } else {
            ActivityCompat.requestPermissions(
                    this,
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE},
                    EXCEL_OPEN);
        }
    }

    /**
     * Does no permission check of its own; openExcel calls it only after both storage permissions
     * are held. The path is the same one exportExcelConfirm reports, so it opens the file that
     * export writes.
     */
    public void openExcelConfirm() {
        File file = new File(Environment.getExternalStorageDirectory().getAbsolutePath()+ "/fuelConsumptions/"+ Consts.PREF_EXCEL_FILE);
        // When no export exists yet, this stops with a toast before building the intent, so the
        // viewer is never started on a missing file.
        if (!file.exists()) {
            Toast.makeText(
                    this,
                    getResources().getString(R.string.noExcelExportFound),
                    Toast.LENGTH_SHORT
            ).show();
            return;
        }

        Intent openFile = new Intent(Intent.ACTION_VIEW);
        // The viewer is started in a new task and opens the file through the app's FileProvider
        // content: URI, with read access granted, and the Excel MIME type.
        openFile.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // FileProvider.getUriForFile only maps files under the paths configured for this
        // authority, and it throws IllegalArgumentException for a file outside them.
        Uri uri = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", file);
        openFile.setDataAndType(uri, "application/vnd.ms-excel");
        startActivity(openFile);
    }

    /**
     * Same permission pattern as localExport, with EXCEL_EXPORT as the request code.
     */
    public void exportExcel(View view) {
        if(ContextCompat.checkSelfPermission(
                this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(
                        this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {

            exportExcelConfirm();
        } else {
            ActivityCompat.requestPermissions(
                    this,
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE},
                    EXCEL_EXPORT);
        }
    }

    /**
     * Does no permission check of its own; exportExcel calls it only once both storage permissions
     * are held.
     */
    public void exportExcelConfirm() {
        boolean result = Utils.exportToExcel(this);
        if (result) {
            // The success message shows the same external-storage path that openExcelConfirm later
            // reads.
            Toast.makeText(
                    ImportExportActivity.this,
                    getResources().getString(R.string.excelCreated).replace(
                            "{0}",
                            Environment.getExternalStorageDirectory().getAbsolutePath()
                                    + "/fuelConsumptions/" + Consts.PREF_EXCEL_FILE),
                    Toast.LENGTH_SHORT
            ).show();
        } else {
            Toast.makeText(
                    ImportExportActivity.this,
                    "An error occurred creating excel file",
                    Toast.LENGTH_SHORT
            ).show();
        }
    }
}
