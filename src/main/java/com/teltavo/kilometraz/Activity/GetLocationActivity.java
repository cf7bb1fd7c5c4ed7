/*
 * Lets the user pick a point on a map, starting from a LocationData passed in the "LOCATION" extra
 * or from a new one. The point is moved by a long press or by a geocoder search on the typed text,
 * and FillLocation redraws a single marker each time. mMap may be null, so map calls are either
 * null-checked or wrapped in a try. The location is kept under "l" when the activity is recreated.
 * Both back and Up call Save, which returns the point under "LOCATION" with RESULT_OK.
 */
package com.teltavo.kilometraz.Activity;

import android.app.Activity;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.teltavo.kilometraz.Data.LocationData;
import com.teltavo.kilometraz.R;
import com.teltavo.kilometraz.System.Dialogs;
import com.teltavo.kilometraz.System.Utils;

import java.io.IOException;
import java.util.List;

public class GetLocationActivity extends BaseActivity implements GoogleMap.OnMapLongClickListener {

    private Toolbar toolbar;
    private Marker mLocationMarker;

    private LocationData mLocation;
    private LocationData mOriginalLocation;

    private EditText editSearch;
    private ImageButton buttonSearch;

    // Google Map objects
    private GoogleMap mMap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_get_location);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        buttonSearch = (ImageButton) findViewById(R.id.btnSearch);
        editSearch = (EditText) findViewById(R.id.editSearch);

        Bundle extras = getIntent().getExtras();
        if (extras != null && extras.containsKey("LOCATION")) {
            //The key argument here must match that used in the other activity
            this.mLocation = (LocationData) extras.getSerializable("LOCATION");
        }else {
            this.mLocation = new LocationData();
        }

        // save original location
        this.mOriginalLocation = new LocationData(this.mLocation);

        // The map is obtained before the search listener and FillLocation run, because both read
        // mMap.
        setUpMapIfNeeded();

        buttonSearch.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                Geocoder selected_place_geocoder= new Geocoder(GetLocationActivity.this);
                List<Address> address = null;
                try
                {
                    // Asks for at most one match, and only the first address is used.
                    address = selected_place_geocoder.getFromLocationName(editSearch.getText()
                            .toString(), 1);

                    if (address.size() > 0) {
                        // The coordinates are narrowed from double to float when stored. The
                        // camera, though, is moved with the unnarrowed double values.
                        mLocation.setLatitude((float) address.get(0).getLatitude());
                        mLocation.setLongtitude((float) address.get(0).getLongitude());
                        FillLocation();
                        if (mMap != null)
                            mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(
                            new LatLng(address.get(0).getLatitude(), address.get(0).getLongitude()), 15));
                    }else{
                        Dialogs.MessageBox(GetLocationActivity.this, GetLocationActivity.this.getString(R.string.dialog_locnotfound_text), GetLocationActivity.this.getString(R.string.dialog_locnotfound_title));
                    }
                }
                catch (IOException e)
                {
                    // An IOException from the geocoder shows the error text under the same
                    // not-found title.
                    e.printStackTrace();
                    Dialogs.MessageBox(GetLocationActivity.this, GetLocationActivity.this.getString(R.string.dialog_locnotfounderror_text), GetLocationActivity.this.getString(R.string.dialog_locnotfound_title));
                }
            }
        });

        // re-initialize location from savedInstance
        if (savedInstanceState != null) {
            // A saved location replaces the one from the extras. The camera is moved to the
            // location only in the other branch.
            this.mLocation = (LocationData) savedInstanceState.getSerializable("l");
            FillLocation();
        } else {
            FillLocation();
            try {
                // If the map could not be obtained, mMap is null here and the exception is
                // swallowed, so the screen opens without moving the camera.
                mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(this.mLocation.getLatLng(), 15));
            }catch (Exception e){

            }

        }
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        // The key must match the one read in onCreate when savedInstanceState is not null.
        savedInstanceState.putSerializable("l", mLocation);
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_get_location, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Utils.MenuMapType gets the item first, and a true result consumes it before the home
        // case is checked.
        if (Utils.MenuMapType(item, mMap)) //handled function
            return true;

        // Handle item selection
        switch (item.getItemId()) {
            case android.R.id.home:
                // Up goes through onBackPressed, so it also saves and returns the location.
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }


    /**
     * If the fragment's getMap returns null, mMap stays null and setUpMap is skipped.
     */
    private void setUpMapIfNeeded() {
        // Do a null check to confirm that we have not already instantiated the map.
        if (mMap == null) {
            // Try to obtain the map from the SupportMapFragment.
            mMap = ((SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map))
                    .getMap();

            // Check if we were successful in obtaining the map.
            if (mMap != null) {
                setUpMap();
            }
        }
    }

    private void setUpMap() {
        mMap.setOnMapLongClickListener(this);
        mMap.setMyLocationEnabled(true);
        // Map type comes from the stored preferences rather than a fixed value.
        mMap.setMapType(getPreferences().getMapType());
    }

    private void FillLocation(){
        // The old marker is removed first so at most one marker shows the location.
        if (mLocationMarker != null)
            mLocationMarker.remove();

        // With no map, no marker is added and mLocationMarker keeps pointing at the marker just
        // removed.
        if (mMap != null)
            mLocationMarker = mMap.addMarker(new MarkerOptions().position(mLocation.getLatLng()));
    }

    @Override
    public void onMapLongClick(LatLng latLng) {
        // A long press only moves the marker. Unlike search, it leaves the camera where it is.
        mLocation.setLatitude((float) latLng.latitude);
        mLocation.setLongtitude((float) latLng.longitude);
        FillLocation();
    }

    /**
     * Uses the same "LOCATION" key as the incoming extra, and the result code is always RESULT_OK.
     */
    public void Save(){
        Intent returnIntent = new Intent();
        returnIntent.putExtra("LOCATION", mLocation);
        setResult(Activity.RESULT_OK, returnIntent);
        finish();
    }

    @Override
    public void onBackPressed() {
        // Back is overridden to return the edited location instead of a cancelled result.
        Save();
    }


}
