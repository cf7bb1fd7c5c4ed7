/*
 * Shows the current river's records as pins on a Google map, can draw the river axis as a line,
 * and fills a detail panel for the selected record. onCreate reads the intent flag and any saved
 * state, gets the map, and then FillUI and FillLocationAll clear and redraw the map. The positions
 * drawn are collected in a LatLngBounds.Builder, and ScrollCam fits the camera to them once the
 * map view has been laid out. Each marker's snippet holds its index in the data manager's current
 * list, which ShowMarker parses to swap icons, while "-1" marks the exit marker. The selection is
 * written back to the data manager and saved with the camera position when the activity is
 * recreated.
 */
package com.teltavo.kilometraz.Activity;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;
import com.teltavo.kilometraz.Data.RiverManager;
import com.teltavo.kilometraz.Data.RiverRecordInfo;
import com.teltavo.kilometraz.R;
import com.teltavo.kilometraz.System.KilometrazApplication;
import com.teltavo.kilometraz.System.MapWindowAdapter;
import com.teltavo.kilometraz.System.Utils;

import java.util.ArrayList;

public class Map2Activity extends BaseActivity implements GoogleMap.OnMarkerClickListener {

    /**
     * Earth radius in metres, used by move() to turn metre offsets into degree offsets on a
     * sphere.
     */
    private static final double EARTHRADIUS = 6366198;
    public static String EXTRA_ShowDetail = "detail";
    private GoogleMap mMap;
    private Toolbar toolbar;
    /**
     * Gathers every position drawn by FillLocationAll, plus the exit point added by AddOutMarker,
     * and ScrollCam builds the camera bounds from it; each redraw replaces it with a new builder.
     */
    private LatLngBounds.Builder builder;
    /**
     * Read from the EXTRA_ShowDetail intent extra; when true, the map focuses on the data
     * manager's current item and the detail panel shows from the start.
     */
    private boolean mFromDetail = false;
    /**
     * Becomes true once a record is selected and is saved under "ShowDetail", so after recreation
     * the current item is focused again.
     */
    private boolean mSelectedDetail = false;
    /**
     * True only when the builder holds at least one point; LatLngBounds.Builder.build() throws on
     * an empty builder, so ScrollCam runs only when this is set.
     */
    boolean SomePoints = false;
    private RiverRecordInfo mRiverRecord;

    private ImageView mImageView;
    private ImageView mImageWarning;
    private TextView mTxtTitle;
    private TextView mTxtCity;
    private TextView mTxtParams;

    /**
     * River whose data was last drawn; onResume compares it with the application's current river.
     */
    private int mRiverId = 0;
    /**
     * Camera restored from saved state; ScrollCam uses it once and then clears it.
     */
    private CameraPosition mCameraPosition;
    /**
     * Marker now showing the selected pin; its snippet leads back to its record so its normal icon
     * can be restored.
     */
    Marker mLastMarker = null;
    /**
     * Exit marker of the current selection; AddOutMarker removes the old one first, so at most one
     * is on the map.
     */
    Marker mLastOutMarker = null;
    private View mDetailView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_map2);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        mFromDetail = this.getIntent().getBooleanExtra(EXTRA_ShowDetail, false);

        mDetailView = findViewById(R.id.detailView);
        mDetailView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // RESULT_SHOWDETAIL tells the caller the map was left through the detail panel.
                setResult(RiverRecordListActivity.RESULT_SHOWDETAIL);
                finish();
            }
        });

        mImageView = (ImageView)findViewById(R.id.avatar);
        mImageWarning = (ImageView)findViewById(R.id.warning);
        mTxtTitle = (TextView)findViewById(R.id.txtTitle);
        mTxtCity = (TextView)findViewById(R.id.txtCity);
        mTxtParams= (TextView)findViewById(R.id.txtParams);

        mRiverId = KilometrazApplication.getInstance().getCurrentRiverId();

        // The map must exist before FillUI, because FillLocationAll returns without drawing while
        // mMap is null.
        setUpMapIfNeeded();

        if (savedInstanceState == null){
            mCameraPosition = null;
        }
        else {
            mCameraPosition = savedInstanceState.getParcelable("CamPos");

            mSelectedDetail= savedInstanceState.getBoolean("ShowDetail");
        }

        // mRiverRecord is set only when the map focuses on one record; otherwise it stays null and
        // every record gets a normal marker.
        if (mFromDetail == true || mSelectedDetail == true){
            mRiverRecord = getRiverDataManager().getCurrentItem();
        }
        FillUI();
    }
    
    /**
     * Sets the title to the current river's name and shows the panel only when opened from detail,
     * though SelectRiverRecord shows it again whenever a record gets selected during the redraw.
     */
    private void FillUI(){

        getSupportActionBar().setTitle(RiverManager.GetRiver(KilometrazApplication.getInstance().getCurrentRiverId()).Name);
        if (mFromDetail) {
            mDetailView.setVisibility(View.VISIBLE);
        }else{
            mDetailView.setVisibility(View.GONE);
        }

        FillLocationAll();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu){
        getMenuInflater().inflate(R.menu.menu_map, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item){
        // Map-type items are handled by Utils.MenuMapType first; a true result means the item is
        // consumed.
        if (Utils.MenuMapType(item, mMap))
            return true;

        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
            case R.id.menu_riverAxis:
                // Flips the axis preference and redraws, so the clear in FillLocationAll removes
                // or adds the polyline.
                getPreferences().setDrawRiverAxis(!getPreferences().getDrawRiverAxisOnMap());

                FillUI();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onBackPressed(){
        if (mFromDetail) {
            // Only a map opened from a detail screen reports RESULT_SHOWDETAIL on back.
            setResult(RiverRecordListActivity.RESULT_SHOWDETAIL);
        }
        finish();
    }

    private  void FillLocationAll(){
        if (mMap == null)
            return;
        // clear() drops all markers and the polyline, so each redraw starts over from the axis.
        mMap.clear();
        FillRiverAxis();

        // The list is refreshed before reading so that marker snippets match the indices of
        // getCurrentList.
        getRiverDataManager().UpdateRiverRecordInfoList();

        ArrayList<RiverRecordInfo> list = getRiverDataManager().getCurrentList();
        // -1 means no focused record; records with Id() of 0 or less are never placed on the map.
        int selectedId = -1;
        if ((mFromDetail || mSelectedDetail ) && mRiverRecord != null)
            selectedId = mRiverRecord.Id();
        SomePoints = false;
        builder = new LatLngBounds.Builder();
        for(int i = 0 ;i < list.size();i++){
            RiverRecordInfo inf = list.get(i);

            if(inf.Id() >0){
                // The focused record is skipped here and drawn later with the selected icon so it
                // appears only once, but its position still goes into the builder.
                if(inf.Id() != selectedId){
                    mMap.addMarker(new MarkerOptions()
                            .position(inf.GetMapLocation())
                            .title(inf.GetTitle(this))
                            .snippet("" + i)
                            .icon(BitmapDescriptorFactory.fromBitmap(getIcon(inf.GetIconId(this), false)))
                    );
                }
                builder.include(inf.GetMapLocation());
                SomePoints = true;
            }
        }

        // When focusing on a record, the builder is restarted so the camera fits only that record
        // and its exit point, not the whole river. With an exit location the bounds hold two
        // points, without one a single point that ScrollCam pads out.
        if (mRiverRecord != null && (mFromDetail || mSelectedDetail)) {
            SomePoints = false;
            builder = new LatLngBounds.Builder();
            Marker m = mMap.addMarker(new MarkerOptions()
                    .position(mRiverRecord.GetMapLocation())
                    .title(mRiverRecord.GetTitle(this))
                    .snippet("" + mRiverRecord.Position)
                    .icon(BitmapDescriptorFactory.fromBitmap(getIcon(mRiverRecord.GetIconId(this), true)))
            );
            builder.include(mRiverRecord.GetMapLocation());
            SomePoints = true;

            mLastMarker = m;
            AddOutMarker(mRiverRecord);

            SelectRiverRecord(mRiverRecord);
        }
        if (SomePoints)
            ScrollCam();
    }
    
    /**
     * Returning true stops the map's default click handling (centering and info window), since
     * ShowMarker does both itself.
     */
    public boolean onMarkerClick(Marker marker){
        ShowMarker(marker);
        return true;
    }


    public void ShowMarker(Marker marker){
        // The snippet is a list index for record markers and "-1" for the exit marker.
        int position = Integer.parseInt(marker.getSnippet());
        // The exit marker carries "-1" and is not a list item
        if (position == -1)
            return;
        // Gives the previous selection back its normal pin; if the same marker is clicked twice it
        // is reset and then highlighted again.
        if (mLastMarker !=null){
            RiverRecordInfo oldInf = getRiverDataManager().getCurrentList().get(Integer.parseInt(mLastMarker.getSnippet()));
            Bitmap b = getIcon(oldInf.GetIconId(this), false);
            mLastMarker.setIcon(BitmapDescriptorFactory.fromBitmap(b));
            mLastMarker.hideInfoWindow();
        }

        RiverRecordInfo inf = getRiverDataManager().getCurrentList().get(position);
        Bitmap b = getIcon(inf.GetIconId(this), true);

        marker.setIcon(BitmapDescriptorFactory.fromBitmap(b));
        mLastMarker = marker;
        AddOutMarker(inf);
        // animateCamera with only a position centres on the marker and keeps the current zoom.
        mMap.animateCamera(CameraUpdateFactory.newLatLng(marker.getPosition()));
        marker.showInfoWindow();

        SelectRiverRecord(inf);
    }

    /**
     * Replaces the exit marker with one for the given record, or leaves none when the record has
     * no exit location.
     */
    public void AddOutMarker(RiverRecordInfo inf){
        if (mLastOutMarker != null) {
            mLastOutMarker.hideInfoWindow();
            mLastOutMarker.remove();
        }

        if (inf.getOutRiverLocation() != null){
            mLastOutMarker = mMap.addMarker(new MarkerOptions()
                    .position(inf.getOutRiverLocation())
                    .title("Zde vystoupit z lodi")
                    .snippet("-1")
                    .icon(BitmapDescriptorFactory.fromBitmap(getIcon(R.drawable.ctype_nastup, true)))
            );
            // Only matters when called from FillLocationAll, where it puts the exit point into the
            // bounds ScrollCam then fits; clicks later do not refit the camera.
            if (builder !=null)
                builder.include(inf.getOutRiverLocation());

            try {
                mLastOutMarker.showInfoWindow();
            }catch (Exception ex){

            }
        }
    }


    /**
     * Stores the record's Position as the data manager's current position, the item onCreate reads
     * back through getCurrentItem when mSelectedDetail is restored.
     */
    private void SelectRiverRecord(RiverRecordInfo inf){

        getRiverDataManager().setCurrentPosition(inf.Position);

        mSelectedDetail = true;
        mDetailView.setVisibility(View.VISIBLE);

        mTxtTitle.setText(inf.GetTitle(this));
        // An empty title or params string hides its view instead of leaving a blank line.
        mTxtTitle.setVisibility("".equals(inf.GetTitle(this)) ? View.GONE : View.VISIBLE);
        mTxtParams.setText(inf.GetParams(this));
        mTxtParams.setVisibility("".equals(inf.GetParams(this)) ? View.GONE : View.VISIBLE);
        mImageWarning.setVisibility(inf.Danger() ? View.VISIBLE : View.GONE);
        mTxtCity.setText(KilometrazApplication.getInstance().getRiverDataManager().getCitiesString(inf.Cities(), this));
        // City text is hidden only when Cities() is null.
        mTxtCity.setVisibility(inf.Cities() == null ? View.GONE : View.VISIBLE);

        // Glide loads the record's icon resource into the panel's image, scaled to fit.
        Glide.with(mImageView.getContext())
                .load(inf.GetIconId(this))
                .fitCenter()
                .into(mImageView);
    }


    /**
     * Adds points 100 m north-east and 100 m south-west of the centre, so a single marker still
     * gives a box of about 200 m by 200 m rather than zero size. The move waits for a layout pass
     * because newLatLngBounds with padding needs a measured map view.
     */
    private void ScrollCam(){
        LatLngBounds bound = builder.build();

        LatLng cen = bound.getCenter();
        LatLng c = move(cen, 100.0, 100.0);
        LatLng d = move(cen, -100.0, -100.0);
        builder.include(d);
        builder.include(c);
        final View mapView = getSupportFragmentManager().findFragmentById(R.id.map).getView();
        if (mapView.getViewTreeObserver().isAlive()) {
            mapView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @SuppressLint("NewApi")
                @SuppressWarnings("deprecation")
                @Override
                public void onGlobalLayout() {
                    // The listener removes itself on the first call, so each ScrollCam moves the
                    // camera once; the old method name is used before Jelly Bean.
                    if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.JELLY_BEAN) {
                        mapView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    } else {
                        mapView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    }

                    // A camera position restored from saved state wins over fitting the markers
                    // once, so rotation keeps the user's view and later redraws fit the markers.
                    if (mCameraPosition != null) {
                        mMap.moveCamera(CameraUpdateFactory.newCameraPosition(mCameraPosition));
                        mCameraPosition = null;
                    } else
                        mMap.moveCamera(CameraUpdateFactory.newLatLngBounds(builder.build(), 100));
                }
            });
        }
    }

    /**
     * Joins the axis points in list order into one polyline, 20 pixels wide and half-transparent
     * red, only when the preference is on.
     */
    private void FillRiverAxis(){
        if (getPreferences().getDrawRiverAxisOnMap()) {
            PolylineOptions polylineOpt = new PolylineOptions();
            for (int i=0; i < getRiverDataManager().getListRiverAxisPoint().size(); i++) {
                polylineOpt.add(getRiverDataManager().getListRiverAxisPoint().get(i).getLatLng());
            }

            polylineOpt.width(20);
            polylineOpt.color(adjustAlpha(Color.RED, 0.5f));


            mMap.addPolyline(polylineOpt);
        }
    }

    /**
     * Scales only the alpha channel: for Color.RED, 255 × 0.5 = 127.5 rounds to 128 while red,
     * green and blue stay the same.
     */
    public int adjustAlpha(int color, float factor) {
        int alpha = Math.round(Color.alpha(color) * factor);
        int red = Color.red(color);
        int green = Color.green(color);
        int blue = Color.blue(color);
        return Color.argb(alpha, red, green, blue);
    }

    /**
     * Builds a marker bitmap from the pin (selected or normal variant) with the record's icon
     * drawn on top, sized to the pin's bitmap.
     */
    private Bitmap getIcon(int resIconId, boolean sel){
        //Load the layer array
        Drawable[] layers = new Drawable[2];

        if(sel)
            layers[0] = getResources().getDrawable(R.drawable.mappin2a);
        else
            layers[0] = getResources().getDrawable(R.drawable.mappin2);

        layers[1] = getResources().getDrawable(resIconId);
        //Create new LayerDrawable
        LayerDrawable ld = new LayerDrawable(layers);
        Bitmap bit = ((BitmapDrawable) layers[0]).getBitmap();
        int bw = bit.getWidth();
        int bh = bit.getHeight();
        // Keep the overlay in the square top part of the pin
        ld.setLayerInset(1,0,0,0,bh - bw);
        // Sets available bounding size on the screen.
        ld.setBounds(0,0, bw, bh);
        // Create Bitmap and draw LayerDrawable onto Canvas.
        Bitmap myBitmap = Bitmap.createBitmap(bw, bh, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(myBitmap);
        ld.draw(canvas);
        return myBitmap;
    }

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
    /**
     * Turns gestures on, hides the zoom buttons, applies the saved map type, and routes marker
     * clicks and info windows through this activity and MapWindowAdapter.
     */
    private void setUpMap() {

        mMap.setMyLocationEnabled(false);
        mMap.getUiSettings().setAllGesturesEnabled(true);
        mMap.getUiSettings().setZoomControlsEnabled(false);
        mMap.setMyLocationEnabled(true);
        mMap.setMapType(getPreferences().getMapType());
        mMap.setOnMarkerClickListener(this);
        mMap.setInfoWindowAdapter(new MapWindowAdapter(this));
    }
    /**
     * Flat offset on a sphere: 100 m north is 100 / 6366198 rad, about 0.0009 degrees. East
     * offsets are divided by the cosine of the latitude because meridians converge, so at 50° the
     * same 100 m is about 0.0014 degrees of longitude.
     */
    private static LatLng move(LatLng startLL, double toNorth, double toEast)
    {
        double lonDiff = meterToLongitude(toEast, startLL.latitude);
        double latDiff = meterToLatitude(toNorth);
        return new LatLng(startLL.latitude + latDiff, startLL.longitude
                + lonDiff);
    }
    private static double meterToLongitude(double meterToEast, double latitude)
    {
        double latArc = Math.toRadians(latitude);
        double radius = Math.cos(latArc) * EARTHRADIUS;
        double rad = meterToEast / radius;
        return Math.toDegrees(rad);
    }
    private static double meterToLatitude(double meterToNorth)
    {
        double rad = meterToNorth / EARTHRADIUS;
        return Math.toDegrees(rad);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Redraws only when the current river changed since the last draw.
        if (mRiverId != KilometrazApplication.getInstance().getCurrentRiverId()) {
            mRiverId = KilometrazApplication.getInstance().getCurrentRiverId();
            FillUI();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {

        super.onSaveInstanceState(savedInstanceState);
        // The camera is saved only when a map exists; onCreate restores it and ScrollCam applies
        // it once.
        if (mMap != null)
            savedInstanceState.putParcelable("CamPos", mMap.getCameraPosition());
        savedInstanceState.putBoolean("ShowDetail", mSelectedDetail);
    }
}
