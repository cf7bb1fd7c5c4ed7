// Stand-in for the map renderer (it needs Google's services app, which no registry serves): it
// keeps the markers, polylines, camera and map type the app gives it and calls the app's
// listeners; nothing is drawn. The perform* methods stand for a user's taps.
package com.google.android.gms.maps;

import android.view.View;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;

public class GoogleMap {
    public static final int MAP_TYPE_NONE = 0;
    public static final int MAP_TYPE_NORMAL = 1;
    public static final int MAP_TYPE_SATELLITE = 2;
    public static final int MAP_TYPE_TERRAIN = 3;
    public static final int MAP_TYPE_HYBRID = 4;

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnMapClickListener {
        void onMapClick(LatLng latLng);
    }

    public interface OnMapLongClickListener {
        void onMapLongClick(LatLng latLng);
    }

    public interface OnInfoWindowClickListener {
        void onInfoWindowClick(Marker marker);
    }

    public interface InfoWindowAdapter {
        View getInfoWindow(Marker marker);

        View getInfoContents(Marker marker);
    }

    private final List<Marker> mMarkers = new ArrayList<Marker>();
    private final List<PolylineOptions> mPolylines = new ArrayList<PolylineOptions>();
    private final UiSettings mUiSettings = new UiSettings();
    private CameraPosition mCameraPosition = new CameraPosition(new LatLng(0, 0), 2);
    private int mMapType = MAP_TYPE_NORMAL;
    private boolean mMyLocationEnabled;
    private OnMarkerClickListener mOnMarkerClickListener;
    private OnMapClickListener mOnMapClickListener;
    private OnMapLongClickListener mOnMapLongClickListener;
    private OnInfoWindowClickListener mOnInfoWindowClickListener;
    private InfoWindowAdapter mInfoWindowAdapter;

    public void clear() {
        mMarkers.clear();
        mPolylines.clear();
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(this, options);
        mMarkers.add(marker);
        return marker;
    }

    /**
     * Returns nothing, whereas the Maps API's addPolyline returns a Polyline.
     */
    public void addPolyline(PolylineOptions options) {
        mPolylines.add(options);
    }

    /**
     * The Maps API's GoogleMap offers no way to list its markers; tests read them here.
     */
    public List<Marker> getMarkers() {
        return new ArrayList<Marker>(mMarkers);
    }

    public List<PolylineOptions> getPolylines() {
        return new ArrayList<PolylineOptions>(mPolylines);
    }

    public void removeMarker(Marker marker) {
        mMarkers.remove(marker);
    }

    public View makeInfoWindow(Marker marker) {
        // Without an adapter this gives null, unlike the Maps API, which then draws its default
        // title-and-snippet window.
        if (mInfoWindowAdapter == null)
            return null;
        View view = mInfoWindowAdapter.getInfoWindow(marker);
        return view != null ? view : mInfoWindowAdapter.getInfoContents(marker);
    }

    public void setMapType(int mapType) {
        mMapType = mapType;
    }

    public int getMapType() {
        return mMapType;
    }

    public CameraPosition getCameraPosition() {
        return mCameraPosition;
    }

    public void moveCamera(CameraUpdate update) {
        mCameraPosition = update.apply(mCameraPosition);
    }

    /**
     * Moves at once, whereas the Maps API animates the camera over time.
     */
    public void animateCamera(CameraUpdate update) {
        moveCamera(update);
    }

    public UiSettings getUiSettings() {
        return mUiSettings;
    }

    /**
     * Only stores the flag, whereas the Maps API throws SecurityException when location permission
     * is missing.
     */
    public void setMyLocationEnabled(boolean enabled) {
        mMyLocationEnabled = enabled;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        mOnMarkerClickListener = listener;
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        mOnMapClickListener = listener;
    }

    public void setOnMapLongClickListener(OnMapLongClickListener listener) {
        mOnMapLongClickListener = listener;
    }

    public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
        mOnInfoWindowClickListener = listener;
    }

    public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
        mInfoWindowAdapter = adapter;
    }

    /**
     * A tap on a marker: the app's listener first; unless it consumes the tap, the camera centres on
     * the marker and its info window opens.
     */
    public void performMarkerClick(Marker marker) {
        if (mOnMarkerClickListener != null && mOnMarkerClickListener.onMarkerClick(marker))
            return;
        moveCamera(CameraUpdateFactory.newLatLng(marker.getPosition()));
        marker.showInfoWindow();
    }

    public void performInfoWindowClick(Marker marker) {
        if (mOnInfoWindowClickListener != null)
            mOnInfoWindowClickListener.onInfoWindowClick(marker);
    }

    public void performMapLongClick(LatLng latLng) {
        if (mOnMapLongClickListener != null)
            mOnMapLongClickListener.onMapLongClick(latLng);
    }
}
