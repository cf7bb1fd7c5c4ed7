/*
 * Checks how a user report is sent. saveReport fills the editor, optionally hands it a photo,
 * saves it and returns the service intent that the save started. Each test then runs
 * KilomentrazService, either through startCommand with that intent or through doWakefulWork. It
 * checks the toast, the state of the single stored entry and what the inherited server field
 * received. Failures are covered by restarting the server with another key or by removing the
 * active network.
 */
package com.teltavo.kilometraz.ServerAPI;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v7.widget.Toolbar;
import android.widget.CheckBox;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.teltavo.kilometraz.Activity.RiverRecordListActivity;
import com.teltavo.kilometraz.Activity.UserEntryActivity;
import com.teltavo.kilometraz.AppTest;
import com.teltavo.kilometraz.R;
import com.teltavo.kilometraz.SQL.BO_UserEntry;
import com.teltavo.kilometraz.SQL.UserEntryManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 15: a saved report is sent to the server. */
public class SyncTest extends AppTest {

    private RiverRecordListActivity list;

    /** Saves a report through the editor, as the user does; returns the sync it asks for. */
    private Intent saveReport(String description, File photo) throws Exception {
        list = startList();
        dismissDialogs();
        shadowOf(list).clickMenuItem(R.id.action_NewUserEntry);
        // The editor must be started by the list's new-entry menu item so it can be fetched as the
        // list's next started activity.
        UserEntryActivity editor = started(list, UserEntryActivity.class);
        ((EditText) editor.findViewById(R.id.editDescription)).setText(description);
        ((EditText) editor.findViewById(R.id.editUser)).setText("Petr Novák");
        ((CheckBox) editor.findViewById(R.id.checkUser)).setChecked(true);
        // The photo arrives as if a picker returned it for request code 3 with RESULT_OK, with the
        // file URI as the result data.
        if (photo != null)
            editor.onActivityResult(3, android.app.Activity.RESULT_OK, new Intent().setData(android.net.Uri.fromFile(photo)));
        ((Toolbar) editor.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.menu_save, 0);
        // Saving must close the editor; getNextStartedService gives the service intent it started,
        // or null if it started none.
        assertTrue(editor.isFinishing());
        return shadowOf(app()).getNextStartedService();
    }

    /**
     * Asserts there is exactly one stored entry, so each test's report must be the only one saved.
     */
    private static BO_UserEntry stored() {
        List<BO_UserEntry> entries = UserEntryManager.GetUserEntryList();
        assertEquals(1, entries.size());
        return entries.get(0);
    }

    @Test
    public void savedReportIsSentMarkedAndAnnounced() throws Exception {
        // A 40 by 30 JPEG is written to the cache so the report has a real photo file to send.
        File photo = new File(app().getCacheDir(), "jez.jpg");
        FileOutputStream out = new FileOutputStream(photo);
        android.graphics.Bitmap.createBitmap(40, 30, android.graphics.Bitmap.Config.ARGB_8888).compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, out);
        out.close();
        Intent sync = saveReport("Nový jez u mlýna", photo);
        // The send finishes off the test thread, so the test polls until some toast appears before
        // it checks the text.
        Robolectric.buildService(KilomentrazService.class, sync).create().startCommand(0, 1);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return ShadowToast.getTextOfLatestToast() != null;
            }
        });
        assertEquals("Úspěšné odeslání dat", ShadowToast.getTextOfLatestToast());
        BO_UserEntry entry = stored();
        assertEquals(BO_UserEntry.STATE_Sended, entry.getState());
        assertTrue(entry.getDateSended() > 0);

        JsonObject received = server.getEntries().get(0);
        // Text fields reach the server form-URL-encoded: spaces become plus signs and non-ASCII
        // letters become percent-escaped UTF-8 bytes.
        assertEquals("Nov%C3%BD+jez+u+ml%C3%BDna", received.get("Description").getAsString());
        assertEquals("Petr+Nov%C3%A1k", received.get("UserName").getAsString());
        assertEquals(app().getDevicId(), received.get("DeviceId").getAsString());
        assertEquals(4, received.get("RiverId").getAsInt());
        assertEquals(1, received.get("Type").getAsInt());
        // DateOfCreation is the stored creation value times 10000 plus a fixed offset; a stored
        // value of 1 would be sent as 621355968000010000.
        assertEquals(entry.getDateCreated() * 10000 + 621355968000000000L, received.get("DateOfCreation").getAsLong());
        // The photo travels base64-encoded in dataBase64, more than 100 characters even for this
        // small image.
        assertTrue(received.get("AddPhoto").getAsBoolean());
        assertTrue(received.get("dataBase64").getAsString().length() > 100);
    }

    @Test
    public void refusedReportStaysPreparedAndTheBroadcastTellsTheError() throws Exception {
        saveReport("Lávka je stržená", null);
        // The server is restarted with a different key so it refuses the report; the entry stays
        // Prepared and the server records nothing.
        server.stop();
        server = startServer("another-key");
        // The work runs on an empty intent, so it does not depend on the intent the save sent.
        Robolectric.buildService(KilomentrazService.class).create().get().doWakefulWork(new Intent());
        idle();
        assertEquals("Chyba synchronizace", ShadowToast.getTextOfLatestToast());
        assertEquals(BO_UserEntry.STATE_Prepared, stored().getState());
        assertTrue(server.getEntries().isEmpty());
    }

    @Test
    public void withoutNetworkNothingIsSentNorAnnounced() throws Exception {
        saveReport("Lávka je stržená", null);
        ConnectivityManager connectivity = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, the service sends nothing, shows no toast and leaves the entry
        // Prepared.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        Robolectric.buildService(KilomentrazService.class).create().get().doWakefulWork(new Intent());
        idle();
        assertNull(ShadowToast.getTextOfLatestToast());
        assertEquals(BO_UserEntry.STATE_Prepared, stored().getState());
        assertTrue(server.getEntries().isEmpty());
    }
}
