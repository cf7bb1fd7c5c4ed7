package com.teltavo.kilometraz;

import android.content.Intent;
import android.graphics.Bitmap;
import android.location.Address;
import android.location.Geocoder;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.widget.CheckBox;
import android.widget.EditText;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.teltavo.kilometraz.Activity.GetLocationActivity;
import com.teltavo.kilometraz.Activity.RiverRecordDetailActivity;
import com.teltavo.kilometraz.Activity.RiverRecordListActivity;
import com.teltavo.kilometraz.Activity.UserEntryActivity;
import com.teltavo.kilometraz.Activity.UserEntryListActivity;
import com.teltavo.kilometraz.Data.LocationData;
import com.teltavo.kilometraz.SQL.BO_UserEntry;
import com.teltavo.kilometraz.SQL.UserEntryManager;
import com.teltavo.kilometraz.ServerAPI.KilomentrazService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 14: user reports. */
@Config(shadows = UserEntryTest.SearchableGeocoder.class)
public class UserEntryTest extends AppTest {

    /** Geocoding, which the host's service does, answers from what the test sets. */
    @Implements(Geocoder.class)
    public static class SearchableGeocoder {
        /**
         * The addresses that the shadow can return. The field is static so that a test can set it
         * without reaching the Geocoder instance that the picker creates.
         */
        static List<Address> places = new ArrayList<Address>();
        /**
         * When true, every lookup throws IOException, so the picker's error-dialog branch can run
         * without a network.
         */
        static boolean offline;

        /**
         * Replaces Geocoder.getFromLocationName. It keeps the places whose feature name equals the
         * search text, ignoring case, in list order, and stops at maxResults. For example, with
         * places [Kácov], "kácov" gives one address and "Nikde" gives an empty list. A maxResults
         * of 0 always gives an empty list.
         */
        @Implementation
        protected List<Address> getFromLocationName(String name, int maxResults) throws IOException {
            if (offline)
                throw new IOException("no connection");
            List<Address> found = new ArrayList<Address>();
            for (Address place : places)
                if (place.getFeatureName().equalsIgnoreCase(name) && found.size() < maxResults)
                    found.add(place);
            return found;
        }
    }

    /**
     * Clicks the list's new-report menu item and returns the UserEntryActivity it launched, so
     * each call gives a fresh editor.
     */
    private static UserEntryActivity newReport(RiverRecordListActivity list) {
        shadowOf(list).clickMenuItem(R.id.action_NewUserEntry);
        return started(list, UserEntryActivity.class);
    }

    /**
     * Fires the save item of the editor's toolbar menu, then calls idle() before the caller checks
     * dialogs, storage or finishing.
     */
    private static void save(UserEntryActivity editor) {
        ((Toolbar) editor.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.menu_save, 0);
        idle();
    }

    /**
     * Returns the map behind the activity's map fragment. The stub fragment creates one GoogleMap
     * lazily and keeps it, so repeated calls see the same markers and camera.
     */
    private static GoogleMap map(android.support.v4.app.FragmentActivity activity) {
        return ((SupportMapFragment) activity.getSupportFragmentManager().findFragmentById(R.id.map)).getMap();
    }

    /**
     * Writes a real 40×30 JPEG at quality 90, creating the parent folders first, so the activity
     * can load an actual image from that path. Returns the same file.
     */
    static File jpeg(File file) throws IOException {
        file.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(file);
        Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        out.close();
        return file;
    }

    @Test
    public void newReportIsCheckedSavedRememberedAndSynced() throws Exception {
        RiverRecordListActivity list = startList();
        dismissDialogs();
        UserEntryActivity editor = newReport(list);
        // A report opened from the list's menu shows the new-report caption and hides the edit
        // caption.
        assertTrue(shown(editor.findViewById(R.id.txtNewCaption)));
        assertFalse(shown(editor.findViewById(R.id.txtEditCaption)));
        assertEquals("Řeka: Sázava", text(editor, R.id.txtRiver));
        assertEquals("Stav: Připraven k odeslání", text(editor, R.id.txtState));

        // The save checks run in a fixed order, and each failure shows its own dialog. First comes
        // the missing name, then the unchecked consent box, and only then the empty description
        // (UserEntry_Valid1).
        save(editor);
        assertEquals(editor.getString(R.string.PodminkyUzitiDatVyzvaJmeno), dialogMessage());
        ((EditText) editor.findViewById(R.id.editUser)).setText("Petr");
        save(editor);
        assertEquals(editor.getString(R.string.PodminkyUzitiDatVyzvaCheck), dialogMessage());
        ((CheckBox) editor.findViewById(R.id.checkUser)).setChecked(true);
        save(editor);
        assertEquals(editor.getString(R.string.UserEntry_Valid1), dialogMessage());
        // None of the three failed saves stored a row.
        assertTrue(UserEntryManager.GetUserEntryList().isEmpty());

        ((EditText) editor.findViewById(R.id.editDescription)).setText("Nový jez u mlýna");
        // A complete save finishes the editor and stores one row: type new, river 4, state
        // prepared. It also starts KilomentrazService.
        save(editor);
        assertTrue(editor.isFinishing());
        List<BO_UserEntry> stored = UserEntryManager.GetUserEntryList();
        assertEquals(1, stored.size());
        assertEquals("Nový jez u mlýna", stored.get(0).getDescription());
        assertEquals(BO_UserEntry.Type_New, stored.get(0).getType());
        assertEquals(4, stored.get(0).getRiverId());
        assertEquals(BO_UserEntry.STATE_Prepared, stored.get(0).getState());
        assertEquals(KilomentrazService.class.getName(), shadowOf(app()).getNextStartedService().getComponent().getClassName());

        // The next new report is prefilled with the name and the consent from the last save.
        // Backing out of it finishes at once, with no discard prompt.
        editor = newReport(list);
        assertEquals("Petr", ((EditText) editor.findViewById(R.id.editUser)).getText().toString());
        assertTrue(((CheckBox) editor.findViewById(R.id.checkUser)).isChecked());
        editor.onBackPressed();
        assertTrue(editor.isFinishing());

        // Opens record 4011's detail page and clicks the fab there. The loop skips fragments that
        // have no view or show another record, because the detail activity can hold several pages.
        row(list, 4011).mCard.performClick();
        RiverRecordDetailActivity detail = started(list, RiverRecordDetailActivity.class);
        idle();
        for (android.support.v4.app.Fragment page : detail.getSupportFragmentManager().getFragments())
            if (page.getView() != null && ((com.teltavo.kilometraz.Activity.RiverRecordDetailFragment) page).getRiverRecordInfo().Id() == 4011)
                page.getView().findViewById(R.id.fab).performClick();
        UserEntryActivity change = started(detail, UserEntryActivity.class);
        // The change report reaches the editor as a serializable extra: its type is edit and it is
        // tied to record 4011. Its map shows exactly one marker at the report's latitude, within
        // 1e-5.
        BO_UserEntry entry = (BO_UserEntry) change.getIntent().getSerializableExtra(UserEntryActivity.EXTRA_USERENTRY);
        assertEquals(BO_UserEntry.Type_Edit, entry.getType());
        assertEquals(4011, entry.getRiverRecordId());
        assertTrue(shown(change.findViewById(R.id.txtEditCaption)));
        assertEquals(1, map(change).getMarkers().size());
        assertEquals(entry.getLatitude(), map(change).getMarkers().get(0).getPosition().latitude, 1e-5);

        ((EditText) change.findViewById(R.id.editDescription)).setText("Jez má novou propust");
        ((EditText) change.findViewById(R.id.editUser)).setText("");
        // Clearing the name makes a change report fail the first check as well.
        save(change);
        assertEquals(change.getString(R.string.PodminkyUzitiDatVyzvaJmeno), dialogMessage());
        // Backing out with unsaved input asks whether to discard the proposal, and the editor does
        // not finish until the positive button is pressed. The discarded change leaves only the
        // first report stored.
        change.onBackPressed();
        assertEquals(change.getString(R.string.dialog_zrusitNavrh), dialogMessage());
        assertFalse(change.isFinishing());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(change.isFinishing());
        assertEquals(1, UserEntryManager.GetUserEntryList().size());
    }

    @Test
    public void positionIsPickedBySearchOrLongPress() throws Exception {
        RiverRecordListActivity list = startList();
        dismissDialogs();
        UserEntryActivity editor = newReport(list);
        // The editor's map stays hidden until a position has been chosen.
        assertFalse(shown(editor.getSupportFragmentManager().findFragmentById(R.id.map).getView()));
        // Setting the location first requests fine location permission. After the grant, the
        // permission result with MAP_REQUEST_CODE and code 0, which is
        // PackageManager.PERMISSION_GRANTED, opens GetLocationActivity.
        editor.findViewById(R.id.cmdSetLocation).performClick();
        assertEquals(android.Manifest.permission.ACCESS_FINE_LOCATION, shadowOf(editor).getLastRequestedPermission().requestedPermissions[0]);
        shadowOf(app()).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION);
        editor.onRequestPermissionsResult(UserEntryActivity.MAP_REQUEST_CODE, new String[]{android.Manifest.permission.ACCESS_FINE_LOCATION}, new int[]{0});
        GetLocationActivity picker = started(editor, GetLocationActivity.class);

        // The one place the shadow knows. A search finds it only if the search text matches
        // "Kácov", ignoring case.
        Address kacov = new Address(Locale.getDefault());
        kacov.setFeatureName("Kácov");
        kacov.setLatitude(49.7797);
        kacov.setLongitude(15.0270);
        SearchableGeocoder.places = Collections.singletonList(kacov);
        SearchableGeocoder.offline = false;
        EditText search = (EditText) picker.findViewById(R.id.editSearch);
        // Three searches. An unknown name gives the not-found dialog. A lookup that throws gives
        // the error dialog. The known name adds a marker and moves the camera onto it.
        search.setText("Nikde");
        picker.findViewById(R.id.btnSearch).performClick();
        assertEquals(picker.getString(R.string.dialog_locnotfound_text), dialogMessage());
        SearchableGeocoder.offline = true;
        picker.findViewById(R.id.btnSearch).performClick();
        assertEquals(picker.getString(R.string.dialog_locnotfounderror_text), dialogMessage());
        SearchableGeocoder.offline = false;
        search.setText("Kácov");
        picker.findViewById(R.id.btnSearch).performClick();
        assertEquals(49.7797, map(picker).getMarkers().get(0).getPosition().latitude, 1e-4);
        assertEquals(49.7797, map(picker).getCameraPosition().target.latitude, 1e-4);

        map(picker).performMapLongClick(new LatLng(49.70, 15.20));
        assertEquals(1, map(picker).getMarkers().size());
        // Back hands the long-pressed point to the caller in the LOCATION extra. Once the editor
        // receives it, its map appears with the marker at longitude 15.20.
        picker.onBackPressed();
        LocationData picked = (LocationData) shadowOf(picker).getResultIntent().getSerializableExtra("LOCATION");
        assertEquals(49.70f, picked.getLatitude(), 1e-5);
        returnResult(editor, picker);
        assertTrue(shown(editor.getSupportFragmentManager().findFragmentById(R.id.map).getView()));
        assertEquals(15.20, map(editor).getMarkers().get(0).getPosition().longitude, 1e-5);
    }

    @Test
    public void photoComesFromTheCameraOrTheGallery() throws Exception {
        RiverRecordListActivity list = startList();
        dismissDialogs();
        // Before any app handles ACTION_IMAGE_CAPTURE, the photo button of a new report is
        // disabled.
        assertFalse(newReport(list).findViewById(R.id.cmdPhotoButton).isEnabled());

        // Registering a camera app and granting storage and camera permissions lets the next
        // report's photo button start a capture.
        installApp("org.example.camera", "Camera", MediaStore.ACTION_IMAGE_CAPTURE, null);
        shadowOf(app()).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.CAMERA);
        UserEntryActivity editor = newReport(list);
        File picked = jpeg(new File(app().getCacheDir(), "picked.jpg"));
        // Request code 3 carries a gallery pick, as the later calls confirm. This first pick is
        // then replaced by the camera photo, as the saved path shows.
        editor.onActivityResult(3, android.app.Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        editor.findViewById(R.id.cmdPhotoButton).performClick();
        Intent capture = shadowOf(editor).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        // The capture's output is a content URI of the app's provider. The test writes the JPEG
        // into the external pictures folder under that URI's last segment, and that file's path is
        // what the saved report keeps.
        Uri output = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("com.teltavo.vodackanavigace.contentprovider", output.getAuthority());
        File taken = jpeg(new File(app().getExternalFilesDir(Environment.DIRECTORY_PICTURES), output.getLastPathSegment()));
        // Request code 2 is the camera result, which comes with no data intent, so the editor must
        // use the output file it chose itself.
        editor.onActivityResult(2, android.app.Activity.RESULT_OK, null);
        assertTrue(shown(editor.findViewById(R.id.imgPhoto)));
        ((EditText) editor.findViewById(R.id.editUser)).setText("Petr");
        ((CheckBox) editor.findViewById(R.id.checkUser)).setChecked(true);
        // No description was entered, yet this save stores the report. A photo therefore passes
        // the check that failed with UserEntry_Valid1 in the first test.
        save(editor);
        assertEquals(taken.getAbsolutePath(), UserEntryManager.GetUserEntryList().get(0).getPhotoPath());

        editor = newReport(list);
        editor.findViewById(R.id.cmdGaleryButton).performClick();
        // The gallery button starts a chooser intent, not a direct pick.
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(editor).getNextStartedActivity().getAction());
        // A content URI that nothing resolves gives the no-photo dialog and leaves the image
        // hidden. The file URI after it shows the image.
        editor.onActivityResult(3, android.app.Activity.RESULT_OK, new Intent().setData(Uri.parse("content://org.example.nothing/images/1")));
        assertEquals(editor.getString(R.string.dialog_nofoto), dialogMessage());
        assertFalse(shown(editor.findViewById(R.id.imgPhoto)));
        editor.onActivityResult(3, android.app.Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        assertTrue(shown(editor.findViewById(R.id.imgPhoto)));
        // This save succeeds without typing a name, because the name and consent carry over from
        // the previous save. The row lands at index 1, after the camera report.
        save(editor);
        assertTrue(editor.isFinishing());
        assertEquals(picked.getAbsolutePath(), UserEntryManager.GetUserEntryList().get(1).getPhotoPath());
    }

    @Test
    public void reportListEditsAndDeletes() throws Exception {
        startList();
        // Stores two reports for river 4 directly through BO_UserEntry, without the editor. Save
        // returns true when the row is written.
        for (String description : new String[]{"Lávka je stržená", "Nové tábořiště"}) {
            BO_UserEntry entry = new BO_UserEntry();
            entry.setRiverId(4);
            entry.setDescription(description);
            assertTrue(entry.Save());
        }
        UserEntryListActivity reports = Robolectric.buildActivity(UserEntryListActivity.class).setup().get();
        RecyclerView rv = (RecyclerView) reports.findViewById(R.id.UserEntryrecyclerview);
        UserEntryListActivity.UserEntry_RecyclerViewAdapter adapter = (UserEntryListActivity.UserEntry_RecyclerViewAdapter) rv.getAdapter();
        // The adapter keeps save order, so position 0 binds the first description and the state
        // label of an unsent report.
        assertEquals(2, adapter.getItemCount());
        UserEntryListActivity.UserEntry_RecyclerViewAdapter.ViewHolder holder = adapter.createViewHolder(rv, 0);
        adapter.bindViewHolder(holder, 0);
        assertEquals("Lávka je stržená", holder.mTxtDescription.getText().toString());
        assertEquals("Připraven k odeslání", holder.mTxtState.getText().toString());

        // Clicking a row opens the editor on that report with delete offered in its menu.
        // Deleting, then handing the result back to the list, drops the row from both the adapter
        // and storage.
        holder.mCard.performClick();
        UserEntryActivity editor = started(reports, UserEntryActivity.class);
        assertEquals("Lávka je stržená", ((EditText) editor.findViewById(R.id.editDescription)).getText().toString());
        assertTrue(((Toolbar) editor.findViewById(R.id.toolbar)).getMenu().findItem(R.id.menu_delete).isVisible());
        ((Toolbar) editor.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.menu_delete, 0);
        returnResult(reports, editor);
        assertEquals(1, rv.getAdapter().getItemCount());
        assertEquals(1, UserEntryManager.GetUserEntryList().size());

        // A copy whose row another copy deleted is refused; a deleted copy saves as a new row.
        BO_UserEntry kept = UserEntryManager.GetUserEntryList().get(0);
        // Each GetUserEntryList call yields its own object for the same row, which the refusal of
        // other's save below confirms. The count in the end stays at 1, because kept's row was
        // removed and then written again as a new one.
        BO_UserEntry other = UserEntryManager.GetUserEntryList().get(0);
        assertTrue(kept.Delete());
        assertFalse(other.Save());
        assertEquals(BO_UserEntry.ErrorCode_DBstamp, other.getLastErrorCode());
        assertTrue(kept.Save());
        assertEquals(1, UserEntryManager.GetUserEntryList().size());
    }
}
