/*
 * Opens a point in a navigation app through that app's own URI scheme, restricted to its package
 * by StartIntentOnlyForPackage.
 */
package com.teltavo.kilometraz.ShareApp;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.teltavo.kilometraz.Data.RiverRecordInfo;
import com.teltavo.kilometraz.System.Utils;

public class ShareApp_Sygic extends AbstractShareApp
{
    private final static String PACKAGE = "com.sygic.aura";

    public ShareApp_Sygic()
    {
        super(PACKAGE);
    }

    @Override
    public void navigate(Activity activity, RiverRecordInfo poi)
    {
        // Longitude comes before latitude: lon 16.2 and lat 49.5 give coordinate|16.2|49.5|show
        // after the scheme prefix.
        String strUri = "com.sygic.aura://coordinate" +
                "|" + Utils.DoubleToString(poi.GetMapLocation().longitude) +
                "|" + Utils.DoubleToString(poi.GetMapLocation().latitude) +
            "|show";
        Intent intent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(strUri));
        StartIntentOnlyForPackage(activity, intent);
    }
}
