/*
 * Decides when to ask the user to rate the app and shows that dialog. Its state lives in default
 * SharedPreferences: a launch count, the first-launch time, and a flag that stops all further
 * prompts. app_launched is meant to run once per launch; it updates the counters and calls
 * showRateDialogEx once both thresholds are met. The dialog buttons write back through the same
 * editor.
 */
package com.teltavo.kilometraz.System;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;

import com.teltavo.kilometraz.R;

public class AppRater {
    private final static int DAYS_UNTIL_PROMPT = 1;
    private final static int LAUNCHES_UNTIL_PROMPT = 2;

    public static void app_launched(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        // Once Rate or No thanks has been chosen, nothing is counted or shown again.
        if (prefs.getBoolean("dontshowagain", false))  { return ; }

        SharedPreferences.Editor editor = prefs.edit();

        // Increment launch counter
        long launch_count = prefs.getLong("launch_count", 0) + 1;
        editor.putLong("launch_count", launch_count);

        // Get date of first launch
        Long date_firstLaunch = prefs.getLong("date_firstlaunch", 0);
        // Zero means not yet stored, so the first launch records the current time and later
        // launches keep it.
        if (date_firstLaunch == 0) {
            date_firstLaunch = System.currentTimeMillis();
            editor.putLong("date_firstlaunch", date_firstLaunch);
        }

        // The counters are committed before the dialog, so they persist even if the dialog is
        // never answered.
        editor.commit();

        // Wait at least n days before opening
        if (launch_count >= LAUNCHES_UNTIL_PROMPT) {
            // One day is 86,400,000 ms, which fits in int range. Example: after a first launch at
            // time T, a second launch at T plus 25 hours has count 2 and is past T plus 24 hours,
            // so the dialog shows. A second launch one hour after T does not show it, but the next
            // launch after a full day will.
            if (System.currentTimeMillis() >= date_firstLaunch +
                    (DAYS_UNTIL_PROMPT * 24 * 60 * 60 * 1000)) {
                showRateDialogEx(context, editor);
            }
        }
    }

    public static void showRateDialogEx(final Context context, final SharedPreferences.Editor editor) {
        View view = LayoutInflater.from(context).inflate(R.layout.rate, null);

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setView(view)
                .setTitle(context.getResources().getString(R.string.dialog_rate_title))
                .setPositiveButton(context.getResources().getString(R.string.dialog_rate),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if (editor != null) {
                                    editor.putBoolean("dontshowagain", true);
                                    editor.commit();
                                }

                                try {
                                    final String appPackageName = context.getPackageName();
                                    // The market: URI opens the store listing for this package; if
                                    // no app handles it, the exception is swallowed and the dialog
                                    // still closes.
                                    Uri uri = Uri.parse("market://details?id=" + appPackageName);
                                    Intent goToMarket = new Intent(Intent.ACTION_VIEW).setData(uri);
                                    context.startActivity(goToMarket);
                                } catch (Exception e) {
                                }

                                dialog.dismiss();
                            }
                        });
        builder.setNegativeButton(context.getResources().getString(R.string.dialog_norate),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (editor != null) {
                            editor.putBoolean("dontshowagain", true);
                            editor.commit();
                        }

                        dialog.dismiss();
                    }
                });
        builder.setNeutralButton(context.getResources().getString(R.string.dialog_later),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                        if (editor != null) {
                            // Later resets only the count and keeps the first-launch time; since
                            // the day has already passed, the dialog returns after two more
                            // launches.
                            editor.putLong("launch_count", 0);
                            editor.commit();
                        }

                        dialog.dismiss();
                    }
                });
        builder.setInverseBackgroundForced(true);
        builder.create().show();
    }
}
