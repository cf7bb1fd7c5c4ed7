/*
 * Covers a second package name and sends the same coordinate URI as ShareApp_Sygic, with longitude
 * before latitude and the show action.
 */
package com.teltavo.kilometraz.ShareApp;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.teltavo.kilometraz.Data.RiverRecordInfo;
import com.teltavo.kilometraz.System.Utils;

public class ShareApp_SygicVoucher extends AbstractShareApp
{
    private final static String PACKAGE = "com.sygic.aura_voucher";

    public ShareApp_SygicVoucher()
    {
        super(PACKAGE);
    }

    @Override
    public void navigate(Activity activity, RiverRecordInfo poi)
    {
        String strUri = "com.sygic.aura://coordinate" +
                "|" + Utils.DoubleToString(poi.GetMapLocation().longitude) +
                "|" + Utils.DoubleToString(poi.GetMapLocation().latitude) +
                "|show";
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(strUri));
        // Starts the intent without setPackage or NEW_TASK, so the system resolves whichever
        // installed app handles the scheme.
        activity.startActivity(intent);
    }
}
