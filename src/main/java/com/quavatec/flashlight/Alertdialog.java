package com.quavatec.flashlight;

import android.app.Activity;
import android.app.AlertDialog;

/**
 * Shows a message in a dialog with an OK button, e.g. when the device lacks a flash.
 */
public class Alertdialog {
    private Activity activity;

    public Alertdialog(Activity activity) {
        this.activity = activity;
    }

    /**
     * The OK button gets no listener, so a tap only dismisses the dialog.
     */
    public void showAlertdialog(String message) {
        new AlertDialog.Builder(activity)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }
}
