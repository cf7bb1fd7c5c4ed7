/*
 * Edits one BO_UserEntry, either a new record or a change proposal, which the caller passes in as
 * a serialized intent extra. The screen shows the entry's river and state, a small display-only
 * map of the location, an optional photo from the camera or the gallery, and description and
 * user-name fields. The photo paths and the location are held in mPhotoFileName, mCameraFileName
 * and mLocation, which survive recreation through the saved state; the entry receives them only in
 * ReadUI, once Save passes its form checks. Location picking, the camera and the gallery each
 * obtain runtime permissions first and then start another activity whose result returns through
 * onActivityResult. Save stores the entry, starts a sync and finishes with RESULT_OK, while back
 * goes through Cancel, which asks for confirmation when UIChange finds edits.
 */
package com.teltavo.kilometraz.Activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.teltavo.kilometraz.Data.LocationData;
import com.teltavo.kilometraz.Data.RiverManager;
import com.teltavo.kilometraz.R;
import com.teltavo.kilometraz.SQL.BO_UserEntry;
import com.teltavo.kilometraz.System.Dialogs;
import com.teltavo.kilometraz.System.GetFilePathFromDevice;
import com.teltavo.kilometraz.System.KilometrazApplication;
import com.teltavo.kilometraz.System.PictureUtils;
import com.teltavo.kilometraz.System.Utils;

import java.io.File;

public class UserEntryActivity extends BaseActivity {

    /**
     * Request code for GetLocationActivity; its result carries the chosen LocationData under
     * "LOCATION".
     */
    public static final int REQUEST_LOCATIONVIAMAP = 1;

    /**
     * Permission request code for the camera button, used for both the storage and the camera
     * requests; on a grant the button is clicked again, so whichever permission is still missing,
     * or else the camera itself, comes next.
     */
    public static final int WRITE_EXTERNAL_STORAGE_REQUEST_CODE = 31;
    /**
     * Permission request code for the gallery button; on a grant the button is clicked again.
     */
    public static final int WRITE_EXTERNAL_STORAGE2_REQUEST_CODE = 32;

    private static final int REQUEST_GALERY = 3;


    private EditText editDescription;
    private EditText editUser;
    private CheckBox checkUser;
    private Button cmdPhotoButton;
    /**
     * Intent extra key under which the caller passes the BO_UserEntry to edit; onCreate reads it
     * without a null check.
     */
    public static String EXTRA_USERENTRY = "userentry";

    /**
     * Location being edited; it starts from the entry's coordinates and is replaced by each
     * GetLocationActivity result.
     */
    private LocationData mLocation;

    /**
     * Marker for mLocation on mMap; FillLocation removes it before adding a new one, so only one
     * is shown.
     */
    private Marker mLocationMarker;
    private GoogleMap mMap;

    private BO_UserEntry mUserEntry;

    private static final int REQUEST_PHOTO = 2;
    /**
     * Photo to show and attach: a newly generated path on first start, the camera path once a
     * photo is taken, or the path of a gallery file.
     */
    private String mPhotoFileName;
    // Where the camera writes; mPhotoFileName moves to it when a photo is taken.
    private String mCameraFileName;

    /**
     * Permission request code for location access; it shares the value 2 with REQUEST_PHOTO, but
     * permission results and activity results arrive through different callbacks.
     */
    public static final int MAP_REQUEST_CODE=2;

    private Toolbar toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        setContentView(R.layout.activity_user_entry);

        editDescription = (EditText) findViewById(R.id.editDescription);
        editUser = (EditText) findViewById(R.id.editUser);
        checkUser = (CheckBox) findViewById(R.id.checkUser);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        //Nastavení ikonky zpět
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);


        //Mapa
        setUpMapIfNeeded();


        //Input data
        mUserEntry = (BO_UserEntry) getIntent().getSerializableExtra(EXTRA_USERENTRY);


        Button buttonWriteLocation = (Button) findViewById(R.id.cmdSetLocation);
        buttonWriteLocation.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Nejprve je třeba si vyžádat povolení přístupu k poloze
                if (ContextCompat.checkSelfPermission(UserEntryActivity.this, android.Manifest.permission.ACCESS_FINE_LOCATION)
                        != PackageManager.PERMISSION_GRANTED) {
                    // Without the location permission, the request is made first;
                    // onRequestPermissionsResult clicks this button again on a grant, so the
                    // picker opens then.
                    ActivityCompat.requestPermissions(UserEntryActivity.this,
                            new String[]{android.Manifest.permission.ACCESS_FINE_LOCATION}, MAP_REQUEST_CODE);
                } else {    // Permission is granted. Continue the action or workflow in your app.
                    Intent intent = new Intent(UserEntryActivity.this, GetLocationActivity.class);
                    // The current location is handed to the picker, which returns the chosen one
                    // under the same key.
                    intent.putExtra("LOCATION", mLocation);

                    startActivityForResult(intent,REQUEST_LOCATIONVIAMAP);
                }

            }
        });


        // typ 2 = návrh změny, typ 1 = nový záznam
        TextView txtCaption = (TextView)findViewById(R.id.txtEditCaption);
        // Type_Edit shows the change-proposal caption and note and Type_New shows the new-entry
        // ones; a type matching neither hides all four.
        txtCaption.setVisibility((mUserEntry.getType() == BO_UserEntry.Type_Edit)?View.VISIBLE : View.GONE);

        TextView txtNote= (TextView)findViewById(R.id.txtEditNote);
        txtNote.setVisibility((mUserEntry.getType() == BO_UserEntry.Type_Edit)?View.VISIBLE : View.GONE);

        txtCaption = (TextView)findViewById(R.id.txtNewCaption);
        txtCaption.setVisibility((mUserEntry.getType() == BO_UserEntry.Type_New)?View.VISIBLE : View.GONE);

        txtNote= (TextView)findViewById(R.id.txtNewNote);
        txtNote.setVisibility((mUserEntry.getType() == BO_UserEntry.Type_New)?View.VISIBLE : View.GONE);


        TextView txtStav = (TextView)findViewById(R.id.txtRiver);
        String sRiver = "Řeka: " + RiverManager.GetRiver(mUserEntry.getRiverId()).Name;
        txtStav.setText(sRiver);

        txtStav = (TextView)findViewById(R.id.txtState);
        String sState = "Stav: " + mUserEntry.getStateText();
        txtStav.setText(sState);


        TextView txtPodminky = (TextView)findViewById(R.id.cmdPodminky);
        txtPodminky.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Dialogs.MessageBox(UserEntryActivity.this, getString(R.string.PodminkyUzitiDat),getString(R.string.PodminkyUzitiDatTitle));
            }
        });

        // On recreation, the photo paths and location come from the saved state, so a photo
        // already taken or a location already picked is kept; the text fields and checkbox are
        // filled only on a fresh start.
        if (savedInstanceState != null) {
            mPhotoFileName = savedInstanceState.getString("PhotoFileName");
            mCameraFileName = savedInstanceState.getString("CameraFileName");
            mLocation = (LocationData)savedInstanceState.getSerializable("l");

        } else {
            editDescription.setText(mUserEntry.getDescription() );
            editUser.setText(getPreferences().getUserEditName());
            checkUser.setChecked(getPreferences().getUserEditCheck());
            // Both paths start as the same newly generated file; the camera writes there, and
            // whether that file exists is what UIChange and ReadUI treat as a new photo.
            mPhotoFileName = BO_UserEntry.GenerateNewPhotoPath();
            mCameraFileName = mPhotoFileName;

            // The entry's coordinates pass through Float.valueOf; UIChange later compares
            // mLocation against them.
            mLocation = new LocationData(Float.valueOf(mUserEntry.getLatitude()), Float.valueOf(mUserEntry.getLongtitude()));
        }

        // These three calls read mLocation, mPhotoFileName and mCameraFileName, so they must run
        // after either branch above has set them.
        FillLocation();
        UpdatePhoto();
        UpdatePhotoButton();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            case MAP_REQUEST_CODE: {

                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // performClick reruns the button's handler, which now finds the permission
                    // granted and opens the location picker.
                    findViewById(R.id.cmdSetLocation).performClick();
                } else {
                    Toast.makeText(UserEntryActivity.this, "Bez těchto oprávnění není možné zadávat polohu.", Toast.LENGTH_SHORT).show();
                }
                return;
            }
            case WRITE_EXTERNAL_STORAGE_REQUEST_CODE: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // The camera handler checks storage and then the camera, so after a storage
                    // grant this click may raise the camera request, whose answer comes back here
                    // under the same code.
                    findViewById(R.id.cmdPhotoButton).performClick();
                } else {
                    Toast.makeText(UserEntryActivity.this, "Bez těchto oprávnění není možné pořizovat fotky", Toast.LENGTH_SHORT).show();
                }
                return;
            }
            case WRITE_EXTERNAL_STORAGE2_REQUEST_CODE:
            {
                if ((grantResults.length > 0) && (grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
                    findViewById(R.id.cmdGaleryButton).performClick();
                } else {
                    Toast.makeText(UserEntryActivity.this, "Bez těchto oprávnění není možné vybírat fotky", Toast.LENGTH_SHORT).show();
                }
                return;
            }
        }
    }


    /**
     * Builds the capture intent once, aimed at mCameraFileName, and wires both photo buttons; the
     * camera button stays disabled when no path is set or no app handles ACTION_IMAGE_CAPTURE.
     */
    private void UpdatePhotoButton() {

        final Intent captureImage = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        File photoFile = null;

        if (!Utils.IsNullOrEmpty(mCameraFileName)) {
            photoFile = new File(mCameraFileName);
        }

        boolean canTakePhoto = ((photoFile != null ) && (captureImage.resolveActivity(getPackageManager()) != null));

        if (canTakePhoto) {

            //získání unique URI, který aplikace bude pro focení, zvýšit bezpečnost, předkládáme cestu jen aplikaci, které to patří
            Uri uri = FileProvider.getUriForFile(this, "com.teltavo.vodackanavigace.contentprovider", photoFile);
            // The camera writes the image to mCameraFileName, which onActivityResult then shows.
            captureImage.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        }

        cmdPhotoButton = (Button) findViewById(R.id.cmdPhotoButton);
        cmdPhotoButton.setEnabled(canTakePhoto);
        cmdPhotoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ContextCompat.checkSelfPermission(UserEntryActivity.this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(UserEntryActivity.this,
                            new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, WRITE_EXTERNAL_STORAGE_REQUEST_CODE);
                } else {    // Permission is granted. Continue the action or workflow in your app.
                    if (ContextCompat.checkSelfPermission(UserEntryActivity.this, android.Manifest.permission.CAMERA)
                            != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions(UserEntryActivity.this,
                                new String[]{android.Manifest.permission.CAMERA}, WRITE_EXTERNAL_STORAGE_REQUEST_CODE);
                    } else {    // Permission is granted. Continue the action or workflow in your app.
                        // The same captureImage intent is reused on every click, so each new photo
                        // overwrites the file at mCameraFileName.
                        startActivityForResult(captureImage, REQUEST_PHOTO);
                    }
                }

            }
        });

        Button galeryButton = (Button) findViewById(R.id.cmdGaleryButton);

        galeryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (ContextCompat.checkSelfPermission(UserEntryActivity.this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(UserEntryActivity.this,
                            new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, WRITE_EXTERNAL_STORAGE2_REQUEST_CODE);
                } else {    // Permission is granted. Continue the action or workflow in your app.
                    Intent intent = new Intent();
                    intent.setType("image/*");
                    intent.setAction(Intent.ACTION_GET_CONTENT);
                    startActivityForResult(Intent.createChooser(intent, getString(R.string.VyberteFotku)),
                            REQUEST_GALERY);
                }
            }
        });
    }

    /**
     * Shows the file at mPhotoFileName scaled by PictureUtils with a 600 by 600 target, or the
     * entry's stored photo when that file does not exist; the view stays hidden when neither
     * exists or decoding throws.
     */
    private void UpdatePhoto()
    {
        ImageView photoView = (ImageView) findViewById(R.id.imgPhoto);
        photoView.setVisibility(View.GONE);

        if (photoView == null) return;

        File photoFile = null;

        if (!Utils.IsNullOrEmpty(mPhotoFileName)) {
            photoFile = new File(mPhotoFileName);
        }

        // An unset path returns before the fallback, so the stored photo is shown only when a path
        // has been generated or chosen.
        if (photoFile == null) {
            return;
        }

        if (photoFile.exists() == false) {
            // nová fotka neexistuje, použije se fotka uložená u záznamu
            photoFile = new File(mUserEntry.getPhotoPath());

        }

        if (photoFile.exists() == false) {
            return;
        }

        try {
            Bitmap b = PictureUtils.getScaledBitmap(photoFile.getAbsolutePath(), 600, 600);
            photoView.setImageBitmap(b);
            // A file that does not decode leaves the view hidden.
            if (b != null) photoView.setVisibility(View.VISIBLE);
        }
        catch(Exception ex)
        {}
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState){
        super.onSaveInstanceState(savedInstanceState);
        // These keys must match the ones onCreate reads back on recreation.
        savedInstanceState.putString("PhotoFileName",mPhotoFileName);
        savedInstanceState.putString("CameraFileName",mCameraFileName);
        savedInstanceState.putSerializable("l",mLocation);
    }



    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled result changes nothing; after a cancelled camera, for example,
        // mPhotoFileName keeps its previous path.
        if (resultCode != Activity.RESULT_OK) return;

        if (requestCode == REQUEST_PHOTO) {
            // The camera path becomes the shown photo only after the camera reports success.
            mPhotoFileName = mCameraFileName;
            UpdatePhoto();
        }

        if (requestCode == REQUEST_GALERY) {
            try {
                // The gallery URI is resolved to a filesystem path; an empty result or any
                // exception shows the no-photo message, and an exception also clears
                // mPhotoFileName, so ReadUI attaches no new photo.
                String galeryFileName = GetFilePathFromDevice.getPath(this, data.getData());

                if (Utils.IsNullOrEmpty(galeryFileName)) {
                    Dialogs.MessageBox(this, getString(R.string.dialog_nofoto), getString(R.string.dialog_NoFoto_Title));
                    return;
                }

                // A gallery pick replaces only the shown path, not mCameraFileName, so a later
                // camera photo still goes to the generated file.
                mPhotoFileName = galeryFileName;
                UpdatePhoto();

            } catch (Exception ex) {
                mPhotoFileName = "";
                Dialogs.MessageBox(this, getString(R.string.dialog_nofoto), getString(R.string.dialog_NoFoto_Title));
            }
        }

        if (requestCode == REQUEST_LOCATIONVIAMAP) {
            if (data != null) {
                // The picker returns the new LocationData under the same "LOCATION" key it was
                // given.
                mLocation = (LocationData)data.getSerializableExtra("LOCATION");
                FillLocation();
            }
        }

    }






    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_user_entry, menu);

        MenuItem item =  menu.findItem(R.id.menu_delete);
        // Delete is offered only for entries that IsInDatabase reports as stored.
        item.setVisible(mUserEntry.IsInDatabase());

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
            case R.id.menu_save:
                this.Save();
                return true;
            case R.id.menu_delete:
                // When CanDelete is false nothing is deleted, yet the screen still closes with
                // RESULT_OK, so the caller reloads its list either way.
                if (mUserEntry.CanDelete()) mUserEntry.Delete();
                setResult(Activity.RESULT_OK);
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);

        }
    }

    /**
     * Copies the description and location into the entry, and the photo path only when that file
     * exists, so a camera path with no photo taken leaves the entry's current photo as it was.
     */
    public void ReadUI(final BO_UserEntry entry) {

        entry.setDescription(editDescription.getText().toString());


        entry.setLatitude(mLocation.getLatitude());
        entry.setLongtitude(mLocation.getLongtitude());

        File photoFile = new File(mPhotoFileName);
        if (photoFile.exists()) {
            entry.setPhotoPath(photoFile.getAbsolutePath());
        }
    }

    /**
     * Requires a user name and the ticked terms checkbox, then copies the form into the entry,
     * remembers the name and the acceptance, saves the entry and starts a sync; a failed save
     * shows the entry's last error message and keeps the screen open.
     */
    public void Save() {


        if (Utils.IsNullOrEmpty(editUser.getText().toString())) {
            Dialogs.MessageBox(UserEntryActivity.this, getString(R.string.PodminkyUzitiDatVyzvaJmeno));
            return;
        }

        if (checkUser.isChecked() == false) {
            Dialogs.MessageBox(UserEntryActivity.this, getString(R.string.PodminkyUzitiDatVyzvaCheck));
            return;
        }

        // The entry takes the form values only once the form checks pass, so that back after a
        // rejected save still sees the edits as changes.
        ReadUI(mUserEntry);

        // The preferences are written before the entry is saved, so they are kept even when that
        // save fails.
        getPreferences().setUserEditCheck(true);
        getPreferences().setUserEditName(editUser.getText().toString());

        if (mUserEntry.Save() == false)  {
            Dialogs.MessageBox(UserEntryActivity.this, getString(mUserEntry.getLastErrorMessageId()));
            return;
        }

        KilometrazApplication.getInstance().CallSync();
        setResult(Activity.RESULT_OK);
        finish();
    }

    /**
     * Finishes with RESULT_CANCELED; when UIChange reports edits, an OK/cancel dialog comes first
     * and its listener does the finishing.
     */
    public void Cancel() {
        if (UIChange())
            Dialogs.OkCancelMessageBox(UserEntryActivity.this, getString(R.string.dialog_zrusitNavrh), getString(R.string.dialog_ZrusitNavrh_Title)
                    , getString(R.string.Dialog_ZrusitNavrh_Ok), getString(R.string.dialog_ZrusitNavrh_Cancel), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            setResult(Activity.RESULT_CANCELED);
                            finish();
                        }
                    });
        else {
            setResult(Activity.RESULT_CANCELED);
            finish();
        }
    }

    /**
     * Reports a change when a photo file exists at mPhotoFileName, or when the location or
     * description differs from the entry's; the user-name field and checkbox are not compared.
     */
    private boolean UIChange() {

        File photoFile = new File(mPhotoFileName);
        if (photoFile.exists()) return true;

        if (!mLocation.getLatitude().equals(mUserEntry.getLatitude())) return true;
        if (!mLocation.getLongtitude().equals(mUserEntry.getLongtitude())) return true;


        if (!editDescription.getText().toString().equals(mUserEntry.getDescription())) return true;

        return false;
    }

    @Override
    public void onBackPressed(){
        Cancel();
    }


    /**
     * Hides the map fragment's view when mLocation is empty and shows it otherwise, then, once a
     * map is available, replaces the marker and centres the camera on the location at zoom 15.
     */
    private void FillLocation() {

        SupportMapFragment map = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);

        if (mLocation.isEmpty()){
            map.getView().setVisibility(View.GONE);
        }
        else{
            map.getView().setVisibility(View.VISIBLE);

        }

        if (mLocationMarker !=null){
            mLocationMarker.remove();
        }

        if (mMap != null) {

            mLocationMarker = mMap.addMarker(new MarkerOptions().position(mLocation.getLatLng()));

            mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(mLocation.getLatLng(), 15));

        }

    }

    private void setUpMapIfNeeded() {
        if (mMap == null) {
            // getMap can return null while the map is not ready, in which case the map stays
            // unconfigured and FillLocation places no marker.
            mMap = ((SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map)).getMap();
            // Check if we were successful in obtaining the map.
            if (mMap != null) {
                setUpMap();
            }
        }
    }


    /**
     * Makes the map display-only, with no my-location layer, gestures or zoom buttons, using the
     * map type chosen in the preferences.
     */
    private void setUpMap() {

        mMap.setMyLocationEnabled(false);
        mMap.getUiSettings().setAllGesturesEnabled(false);
        mMap.getUiSettings().setZoomControlsEnabled(false);
        mMap.setMapType(getPreferences().getMapType());

    }

}
