/*
 * Uploads locally stored user entries to the server one at a time, marking each as sent with a
 * send time once the server accepts it and then asking UserEntryManager for the next pending one.
 * The run stops at the first rejected entry, copying the server's error into the SyncResult, or
 * once a minute has passed, leaving the remaining entries for a later run.
 */
package com.teltavo.kilometraz.ServerAPI;

import com.teltavo.kilometraz.SQL.BO_UserEntry;
import com.teltavo.kilometraz.SQL.UserEntryManager;
import com.teltavo.kilometraz.System.KilometrazApplication;

public class SyncManager {

    public SyncResult DoSync () {



        ServerAPI api = new ServerAPI();

        SyncResult result = new SyncResult();

        KilometrazApplication.Log("********************Synchronization start");

        //start time..
        Long startSyncTime = System.currentTimeMillis();

        // The last-sync time is stored before any upload, so it is updated even when nothing is
        // pending or the first send fails.
        KilometrazApplication.getInstance().getPreferences().setLastLocalSyncTick(System.currentTimeMillis());

        BO_UserEntry userEntry = UserEntryManager.getNextUserEntryForSync();

        // send entries one by one for at most one minute
        while (userEntry != null && (System.currentTimeMillis() - startSyncTime < 1 * 60 * 1000)) {

            // NeedSync turns true as soon as one entry is found, even if its upload then fails, so
            // failures are broadcast as well. The time limit is only checked between entries, so
            // an upload that starts near the end may finish past the minute.
            result.NeedSync = true;

            UserEntry2Data entryData = new UserEntry2Data(userEntry, KilometrazApplication.getInstance().getPreferences().getUserEditName(), KilometrazApplication.getInstance().getDevicId());
            RestApiResult apiResult = api.UserEntry(entryData);
            if (apiResult.IsResultOk) {

                userEntry.setState(BO_UserEntry.STATE_Sended);
                userEntry.setDateSended(System.currentTimeMillis());
                userEntry.Save();
                userEntry = UserEntryManager.getNextUserEntryForSync();
            } else {
                KilometrazApplication.Log("SYNC ERROR " + apiResult.IsResultOk + " " + apiResult.ErrorCode + " " + apiResult.ErrorMessage);
                // Returning here leaves this entry and all later ones unmarked, while NeedSync
                // stays true so the service reports the error.
                result.IsOk = false;
                result.ErrorCode = apiResult.ErrorCode;
                result.ErrorString = apiResult.ErrorMessage;

                return result;
            }



        }

        KilometrazApplication.Log("********************Synchronization END");

        return result;
    }
}
