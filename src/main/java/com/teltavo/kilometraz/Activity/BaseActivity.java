package com.teltavo.kilometraz.Activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;

import com.teltavo.kilometraz.Data.RiverAxisPointInfo;
import com.teltavo.kilometraz.Data.RiverAxisPointManager;
import com.teltavo.kilometraz.Data.RiverDataManager;
import com.teltavo.kilometraz.Data.RiverRecordFilter;
import com.teltavo.kilometraz.SQL.BO_UserEntry;
import com.teltavo.kilometraz.System.KilometrazApplication;
import com.teltavo.kilometraz.System.LocaleManager;
import com.teltavo.kilometraz.System.Preferences;

/**
 * Base of every screen: applies the chosen language, gives access to the application's data and
 * follows the GPS position while tracking is on.
 */
public class BaseActivity extends AppCompatActivity implements LocationListener {

    /**
     * Request code UserEntryActivity is started with for a new report.
     */
    public static final int REQUEST_NEWUSERENTRY = 222;
    private static final int ACCESS_LOCATION_REQUEST_CODE = 35;

    /**
     * The river axis point nearest to the last GPS fix, or null while there is none.
     */
    public RiverAxisPointInfo NearestRiverAxisPoint = null;

    private boolean mRealLocationServiceEnable = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        LocaleManager.setLocale(this);
        super.onCreate(savedInstanceState);
    }

    public Preferences getPreferences() {
        return KilometrazApplication.getInstance().getPreferences();
    }

    public RiverDataManager getRiverDataManager() {
        return KilometrazApplication.getInstance().getRiverDataManager();
    }

    public RiverRecordFilter getCurrentFilter() {
        return getRiverDataManager().getCurrentFilter();
    }

    public boolean GetRealLocationServiceEnable() {
        return mRealLocationServiceEnable;
    }

    /**
     * Starts or stops the GPS updates. Without the location permission it asks for it first and
     * starts once it is granted.
     */
    public void SetRealLocationServiceEnable(boolean enable) {
        if (enable == mRealLocationServiceEnable)
            return;
        LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        if (enable) {
            if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.ACCESS_FINE_LOCATION}, ACCESS_LOCATION_REQUEST_CODE);
                return;
            }
            locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 1000, 0, this);
        } else {
            locationManager.removeUpdates(this);
            NearestRiverAxisPoint = null;
        }
        mRealLocationServiceEnable = enable;
    }

    public boolean IsGPSEnable() {
        LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == ACCESS_LOCATION_REQUEST_CODE && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            SetRealLocationServiceEnable(getPreferences().getLocationServiceEnable());
            onLocationChanged((Location) null);
        }
    }

    /**
     * A fix sets the nearest river axis point; null only tells that the tracking state changed.
     */
    @Override
    public void onLocationChanged(Location location) {
        if (location != null)
            NearestRiverAxisPoint = RiverAxisPointManager.getNearestRiverAxisPoint((float) location.getLatitude(), (float) location.getLongitude());
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }

    @Override
    protected void onDestroy() {
        SetRealLocationServiceEnable(false);
        super.onDestroy();
    }

    /**
     * Opens UserEntryActivity for a new report on the current river.
     */
    public void NewUserEntry() {
        BO_UserEntry userEntry = new BO_UserEntry();
        userEntry.setType(BO_UserEntry.Type_New);
        userEntry.setRiverId(KilometrazApplication.getInstance().getCurrentRiverId());
        Intent intent = new Intent(this, UserEntryActivity.class);
        intent.putExtra(UserEntryActivity.EXTRA_USERENTRY, userEntry);
        startActivityForResult(intent, REQUEST_NEWUSERENTRY);
    }
}
