/*
 * Static helpers that build and show AlertDialogs at once. They return before the user answers, so
 * any follow-up must run from the listener passed in.
 */
package com.teltavo.kilometraz.System;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

import com.teltavo.kilometraz.R;

/**
 * The app's message boxes.
 */
public class Dialogs {

    public static void MessageBox(Context context, String message) {
        MessageBox(context, message, null);
    }

    public static void MessageBox(Context context, String message, String title) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        // A null title leaves the dialog without a title; the OK button has no listener and only
        // dismisses.
        if (title != null)
            builder.setTitle(title);
        builder.setMessage(message);
        builder.setPositiveButton(android.R.string.ok, null);
        builder.show();
    }

    /**
     * Only the OK button runs onOk; cancel just closes the box.
     */
    public static void OkCancelMessageBox(Context context, String message, String title, String okText, String cancelText, DialogInterface.OnClickListener onOk) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        // The title and both button texts go to the builder as given.
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setPositiveButton(okText, onOk);
        builder.setNegativeButton(cancelText, null);
        builder.show();
    }

    /**
     * Welcomes the user; with saveFirstStart the time of the first start is stored, so the dialog
     * is not shown again.
     */
    public static void showFirstRunDialog(Activity activity, boolean saveFirstStart) {
        // The first-start time is stored before the dialog is shown, so it is saved even if the
        // box is never dismissed.
        if (saveFirstStart)
            KilometrazApplication.getInstance().getPreferences().SetFirstStart(System.currentTimeMillis());
        MessageBox(activity, activity.getString(R.string.dialog_firstrun), activity.getString(R.string.dialog_title_firstrun));
    }

    public static void showVersionInfoDialog(Activity activity) {
        // Shows the version info text under its own title, with only an OK button.
        MessageBox(activity, activity.getString(R.string.dialog_versioninfo), activity.getString(R.string.dialog_title_versioninfo));
    }
}
