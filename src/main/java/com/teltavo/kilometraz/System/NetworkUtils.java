/*
 * Answers whether network work may start: there must be an active network, and when the Wi-Fi-only
 * preference is on, the Wi-Fi network must be connected, checked separately from the active one.
 */
package com.teltavo.kilometraz.System;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkUtils {
    public static boolean  IsOnlineForLongOperations(Context context) {
        ConnectivityManager conMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo anet = conMgr.getActiveNetworkInfo();

        if (anet == null) return false;

        Preferences pp = KilometrazApplication.getInstance().getPreferences();
        if (pp.getDataOnlyOnWifi()) {
            // wymaga wi-fi

            NetworkInfo anet2 = conMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            if (anet2 == null) return false; // wymaga wifi, a nie ma w zestawie ustrojstwa
            return anet2.isConnected();
        }

        // Without the Wi-Fi rule, any connected active network, Wi-Fi or mobile, is enough.
        return anet.isConnected();
    }
}
