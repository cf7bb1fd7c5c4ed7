/*
 * Base for an external app that can show a map point. The constructor looks up the app's display
 * label through the application's PackageManager, and subclasses override navigate to launch their
 * own intent. The static getUniGeoIntent builds the generic geo: view intent, which
 * ShareAppManager also uses to find handlers. IsWebApp and SupportNavigation are hooks that
 * subclasses may override to change the labelling and whether the app is offered.
 */
package com.teltavo.kilometraz.ShareApp;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.teltavo.kilometraz.Data.RiverRecordInfo;
import com.teltavo.kilometraz.System.KilometrazApplication;
import com.teltavo.kilometraz.System.Utils;

public class AbstractShareApp
{
    protected String mPackageName;
    private String mTitle;

    // Package name does not have to be defined if this is web app.
    public AbstractShareApp(String packageName)
    {
        mPackageName = packageName;

        // If the package is not installed, getApplicationInfo throws NameNotFoundException, which
        // is only printed, so mTitle stays null.
        if (!IsWebApp()) {
            try {
                ApplicationInfo ai = KilometrazApplication.getInstance().getPackageManager().getApplicationInfo(mPackageName, 0);
                mTitle = KilometrazApplication.getInstance().getPackageManager().getApplicationLabel(ai).toString();
            } catch (final PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        } else {
            mTitle = "Web app";
        }
    }

    public String getPackageName()
    {
        return mPackageName;
    }

    public boolean isInstalled()
    {
        // A null or empty package name counts as not installed before Utils.isLaunchable is asked.
        return (!Utils.IsNullOrEmpty(mPackageName) && Utils.isLaunchable(mPackageName));
    }

    public boolean SupportNavigation() { return true; }

    public String getTitle()
    {
        return mTitle;
    }

    public String getMultiNavTitle()
    {
        return mTitle;
    }

    public boolean IsWebApp()
    {
        return false;
    }

    public void navigate(Activity activity, RiverRecordInfo poi)
    {
    }

    protected void StartIntentOnlyForPackage(Activity activity, Intent intent)
    {
        // setPackage limits intent resolution to this app, and setFlags replaces any flags already
        // set with NEW_TASK alone.
        intent.setPackage(this.getPackageName());
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
    }

    protected static Intent getUniGeoIntent(RiverRecordInfo destination, Context c)
    {
        // Example, assuming DoubleToString yields 49.5 and 16.2 and the title is Jez:
        // geo:49.5,16.2?q=49.5%2C16.2(Jez); Uri.encode escapes the comma and any spaces in the
        // title but keeps the parentheses.
        String coord = "geo:" +
                Utils.DoubleToString(destination.GetMapLocation().latitude) + "," +
                Utils.DoubleToString(destination.GetMapLocation().longitude) +
                "?q=" +
                Uri.encode(Utils.DoubleToString(destination.GetMapLocation().latitude) + "," +
                                   Utils.DoubleToString(destination.GetMapLocation().longitude) + "(" + destination.GetTitle(c) + ")"
                );
        Intent intent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(coord));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }
}
