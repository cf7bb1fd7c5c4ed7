/*
 * Runs one background sync pass in doWakefulWork: it returns early when the device is not online
 * for long operations, flags the application as syncing around a SyncManager run, and then
 * broadcasts the outcome under NOTIFICATION with a syncok flag and a message text.
 */
package com.teltavo.kilometraz.ServerAPI;

import android.content.Intent;

import com.teltavo.kilometraz.System.KilometrazApplication;
import com.teltavo.kilometraz.System.NetworkUtils;

public class KilomentrazService extends WakefulIntentService {

    // notification
    public static final String NOTIFICATION = "com.teltavo.kilometraz.syncbroadcast";

    public KilomentrazService() {
        super("poipocketService");
    }

    @Override
    protected void doWakefulWork(Intent intent) {

        KilometrazApplication.Log("SyncService - START");

        if (!NetworkUtils.IsOnlineForLongOperations(this)) {
            KilometrazApplication.Log("SyncService - ERROR - not online");
            return;
        }

        // The syncing flag is set only after the network check, so the offline return above leaves
        // it untouched.
        KilometrazApplication.getInstance().setIsSyncing(true);


        SyncManager manager = new SyncManager();

        SyncResult result = manager.DoSync();

        KilometrazApplication.getInstance().setIsSyncing(false);

        // NeedSync stays false when no entry was pending, so an empty queue sends no broadcast at
        // all.
        if (result.NeedSync) {
            Intent sendBroadcast = new Intent(NOTIFICATION);
            sendBroadcast.putExtra("syncok", result.IsOk);

            String message = "";
            if (result.IsOk) {
                message = "Úspěšné odeslání dat";
            } else {
                message = "Chyba synchronizace";
            }

            sendBroadcast.putExtra("message", message);
            sendBroadcast(sendBroadcast);
        }

        KilometrazApplication.Log("SyncService - END");
    }

}
