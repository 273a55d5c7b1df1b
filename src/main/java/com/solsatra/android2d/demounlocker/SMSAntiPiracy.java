/*
 * Checks the device's Build.MANUFACTURER and Build.MODEL against comma-separated lists taken from
 * Start, pairing the entries by position. When no pair matches, it shows a dialog that cannot be
 * cancelled, and every way out of it closes the app through Start.instance.exitApp.
 */
package com.solsatra.android2d.demounlocker;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Build;
import android.view.KeyEvent;

import com.solsatra.android.GloftROLP.R;

public class SMSAntiPiracy
{
    static String supportedModels;
    static String supportedManufacturers;

    static {
        SMSAntiPiracy.supportedModels = "";
        SMSAntiPiracy.supportedManufacturers = "";
    }

    /**
     * Example: models "A, B" and manufacturers "X,Y" give the pairs (A,X) and (B,Y) after
     * trimming. The match is case-sensitive and needs both parts equal. An empty list splits into
     * a single "" entry.
     */
    public static boolean CheckPiracy() {
        SMSAntiPiracy.supportedModels = Start.supportedModels;
        SMSAntiPiracy.supportedManufacturers = Start.supportedManufacturers;
        final String[] models = SMSAntiPiracy.supportedModels.split(",");
        final String[] manufacturers = SMSAntiPiracy.supportedManufacturers.split(",");
        final String manufacturer = Build.MANUFACTURER;
        final String model = Build.MODEL;
        SMSUtils.log("GameInstaller", "------------- Build.MANUFACTURER: " + manufacturer + " -----------------");
        SMSUtils.log("GameInstaller", "------------- Build.MODEL: " + model + " -----------------");
        SMSUtils.log("GameInstaller", "------------- supportedManufactures: " + SMSAntiPiracy.supportedManufacturers + " -----------------");
        SMSUtils.log("GameInstaller", "------------- supportedModels: " + SMSAntiPiracy.supportedModels + " -----------------");
        // Only indices present in both lists are compared, so extra entries in the longer list are
        // ignored.
        int min = models.length;
        if (manufacturers.length < min) {
            min = manufacturers.length;
        }
        boolean found = false;
        for (int i = 0; i < min; ++i) {
            if (models[i].trim().equals(model) && manufacturers[i].trim().equals(manufacturer)) {
                found = true;
                break;
            }
        }
        if (!found) {
            PaintMessagePiracy();
        }
        return found;
    }

    public static void PaintMessagePiracy() {
        // The placeholder is replaced by the raw model list as Start supplied it.
        new AlertDialog.Builder(Start.instance).setMessage(Start.instance.getResources().getString(R.string.HEP_DEVICE_INVALID).replace("(DEVICE_NAMES)", SMSAntiPiracy.supportedModels)).setOnKeyListener(new DialogInterface.OnKeyListener() {
            public boolean onKey(final DialogInterface dialogInterface, final int n, final KeyEvent keyEvent) {
                // Key code 4 closes the app; returning false leaves all key handling to the
                // dialog's defaults.
                if (n == 4) {
                    Start.instance.exitApp();
                }
                return false;
            }
        }).setCancelable(false).setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(final DialogInterface dialogInterface) {
                // Because the dialog is built with setCancelable(false), this runs only if it is
                // cancelled some other way, and then it closes the app too.
                Start.instance.exitApp();
            }
        }).setNeutralButton(Start.instance.getResources().getString(R.string.COMMAND_OK), new DialogInterface.OnClickListener() {
            public void onClick(final DialogInterface dialogInterface, final int n) {
                Start.instance.exitApp();
            }
        }).create().show();
    }
}
