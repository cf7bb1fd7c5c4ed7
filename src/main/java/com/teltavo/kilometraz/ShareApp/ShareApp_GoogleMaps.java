/*
 * Opens a point in the maps app by handing it a maps web URL with the point's coordinates, its
 * title in parentheses as the label and zoom level 15, restricted to that package so that no
 * browser takes it.
 */
package com.teltavo.kilometraz.ShareApp;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.teltavo.kilometraz.Data.RiverRecordInfo;
import com.teltavo.kilometraz.System.Utils;

public class ShareApp_GoogleMaps extends AbstractShareApp
{
    public ShareApp_GoogleMaps()
    {
        super("com.google.android.apps.maps");
    }

    @Override
    public void navigate(Activity activity, RiverRecordInfo poi)
    {
        Intent intent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(
                "http://maps.google.com/maps" +
                        "?q=" + Utils.DoubleToString(poi.GetMapLocation().latitude) + "," + Utils.DoubleToString(poi.GetMapLocation().longitude) + "(" + poi.GetTitle(activity) + ")" +
                        "&z=15"
        ));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        StartIntentOnlyForPackage(activity, intent);
    }

    @Override
    public String getMultiNavTitle()
    {
        // Label for multi-point navigation lists, with a note appended on the two-point limit.
        return super.getTitle() + " (max. 2 POI)";
    }
}
