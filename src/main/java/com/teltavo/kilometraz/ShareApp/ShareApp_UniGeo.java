/*
 * Wraps one activity found by the geo intent query and reopens the point in exactly that activity.
 */
package com.teltavo.kilometraz.ShareApp;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;

import com.teltavo.kilometraz.Data.RiverRecordInfo;

public class ShareApp_UniGeo extends AbstractShareApp
{
    private String mActivityName;

    public ShareApp_UniGeo(String packageName, String activityName)
    {
        super(packageName);
        mActivityName = activityName;
    }

    @Override
    public void navigate(Activity activity, RiverRecordInfo poi)
    {
        Intent intent = getUniGeoIntent(poi, activity);
        // Setting an explicit component skips resolution, so the chosen activity opens without
        // another system chooser.
        intent.setComponent(new ComponentName(mPackageName, mActivityName));
        activity.startActivity(intent);
    }
}
