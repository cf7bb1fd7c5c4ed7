/*
 * Shows river records as Google Map markers in one of two modes picked by the EXTRA_ShowDetail
 * intent extra: a single current record, plus a second marker when it has an out-of-river
 * location, or every record of the current river. FillUI picks the mode, and each fill clears the
 * map, optionally draws the river axis, gathers marker positions in the shared bounds builder and
 * hands them to ScrollCam, which moves the camera once the map view is laid out. In list mode
 * mMarkerMap links markers to records, so an info window tap opens that record's detail. The
 * camera position survives recreation through the saved state, and onResume redraws when the
 * application's current river changes.
 */
package com.teltavo.kilometraz.Activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewTreeObserver;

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
import com.teltavo.kilometraz.Data.RiverAxisPointInfo;
import com.teltavo.kilometraz.Data.RiverManager;
import com.teltavo.kilometraz.Data.RiverRecordInfo;
import com.teltavo.kilometraz.R;
import com.teltavo.kilometraz.System.KilometrazApplication;
import com.teltavo.kilometraz.System.Utils;

import java.util.ArrayList;
import java.util.HashMap;

public class MapActivity extends BaseActivity implements GoogleMap.OnInfoWindowClickListener {

   /**
    * Intent extra key; when true the activity shows only the data manager's current item instead
    * of the whole river.
    */
   public static String EXTRA_ShowDetail = "detail";
   private Toolbar toolbar;
   private boolean mShowDetail=false;
   private GoogleMap mMap;
   private RiverRecordInfo mRiverRecord;
   /**
    * Marker-to-record lookup for info window clicks; it is null in detail mode, so those clicks
    * return early there.
    */
   private HashMap<Marker, RiverRecordInfo> mMarkerMap;
   /**
    * Camera position restored from saved state; ScrollCam's layout listener applies it once and
    * then sets it back to null.
    */
   private CameraPosition mCameraPosition;
   /**
    * Bounds filled by the fill methods and read later by ScrollCam's layout listener, so each fill
    * starts a new builder before adding points.
    */
   private LatLngBounds.Builder builder;
   /**
    * River id seen at creation; onResume compares it with the application's current river to
    * decide whether to redraw.
    */
   private int mRiverId=0;

   @Override
   protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      setContentView(R.layout.activity_map);
      toolbar = (Toolbar) findViewById(R.id.toolbar);
      setSupportActionBar(toolbar);
      getSupportActionBar().setDisplayHomeAsUpEnabled(true);
      mShowDetail=getIntent().getBooleanExtra(EXTRA_ShowDetail,false);
	  mRiverId=KilometrazApplication.getInstance().getCurrentRiverId();
      if(mShowDetail){
         // Detail mode needs mRiverRecord before FillUI reads its title and location.
         mRiverRecord=getRiverDataManager().getCurrentItem();
      }
      // The map must exist before FillUI, because both fill methods draw nothing while mMap is
      // null.
      setUpMapIfNeeded();
      if (savedInstanceState == null) {
         mCameraPosition = null;
      } else {
         // Read before FillUI so the layout listener queued by ScrollCam finds the restored
         // position instead of fitting the markers.
         mCameraPosition = savedInstanceState.getParcelable("CamPos");
      }
      FillUI();
   }
   /**
    * In list mode the title is the name of the application's current river; in detail mode it is
    * the record's own title.
    */
   private void FillUI(){
      if (mShowDetail) {
         getSupportActionBar().setTitle(mRiverRecord.GetTitle(this));
      }
      else{
         getSupportActionBar().setTitle(RiverManager.GetRiver(KilometrazApplication.getInstance().getCurrentRiverId()).Name);
      }

      if(mShowDetail) {
         FillLocationDetail();
      }else{
         FillLocationAll();
      }
   }
   public boolean onCreateOptionsMenu(Menu menu) {
      getMenuInflater().inflate(R.menu.menu_map, menu);
      return true;
   }

   public boolean onOptionsItemSelected(MenuItem item) {
      // Map type items are handled by Utils.MenuMapType first; when it returns true the switch is
      // skipped.
      if(Utils.MenuMapType(item,mMap))return true;
      switch (item.getItemId()) {
         case R.id.menu_riverAxis:
            // Flips the stored preference and redraws everything, since FillUI clears the map and
            // FillRiverAxis reads the preference again.
            getPreferences().setDrawRiverAxis(!getPreferences().getDrawRiverAxisOnMap());
            FillUI();
            return  true;
         case android.R.id.home:
            finish();
            return true;
      }

      return super.onOptionsItemSelected(item);
   }
   private void FillLocationDetail(){
      if (mMap != null) {
         mMap.clear();
         builder=new LatLngBounds.Builder();
         mMarkerMap=null;
         FillRiverAxis();
         // The record's icon is drawn on top of the pin by getIcon.
         mMap.addMarker(new MarkerOptions()
               .position(mRiverRecord.GetMapLocation())
				.title(mRiverRecord.GetTitle(this))
				.snippet(mRiverRecord.GetParams(this))
               .icon(BitmapDescriptorFactory.fromBitmap(getIcon(mRiverRecord.GetIconId(this)))));
         builder.include(mRiverRecord.GetMapLocation());
         // The second marker is optional; when present the bounds cover both points.
         if(mRiverRecord.getOutRiverLocation()!=null) {
            mMap.addMarker(new MarkerOptions()
                  .position(mRiverRecord.getOutRiverLocation())
                  .title("Zde vystoupit z lodi")
                  .icon(BitmapDescriptorFactory.fromBitmap(getIcon(R.drawable.ctype_nastup))));
            builder.include(mRiverRecord.getOutRiverLocation());
         }
         ScrollCam();
      }
   }
   private void FillLocationAll(){
      if (mMap != null) {
         RiverRecordInfo ri;
         mMap.clear();
         mMarkerMap=new HashMap<Marker, RiverRecordInfo>();
         FillRiverAxis();
         // Refreshes the data manager's list before reading it, so the markers match the current
         // river.
         getRiverDataManager().UpdateRiverRecordInfoList();
         ArrayList<RiverRecordInfo> riverRecords=getRiverDataManager().getCurrentList();
         boolean bMark=false;
         builder=new LatLngBounds.Builder();
         for (int i=0;i<riverRecords.size();i++) {
            ri=riverRecords.get(i);
            // Only records with a positive Id get a marker and take part in the bounds.
            if(ri.Id()>0) {
               Marker mark=mMap.addMarker(new MarkerOptions()
                     .position(ri.GetMapLocation())
                     .title(ri.GetTitle(this))
                     .snippet(ri.GetParams(this))
                     .icon(BitmapDescriptorFactory.fromBitmap(getIcon(ri.GetIconId(this)))));
                     mMarkerMap.put(mark,ri);
                     builder.include(ri.GetMapLocation());
			   bMark=true;
             }
         }
         // LatLngBounds.Builder.build throws when no point was included, so the camera stays put
         // when no record qualified.
         if(bMark) {
            ScrollCam();
         }
      }
   }
   private void ScrollCam(){
      // Pads the bounds with points about 100 m north-east and south-west of their center, so a
      // single marker or a tight cluster is not zoomed in to the limit; a lone marker gives a box
      // roughly 200 m on each side.
      LatLng latCenter=builder.build().getCenter();
      LatLng latE=move(latCenter, 100, 100);
      LatLng latW=move(latCenter, -100, -100);
      builder.include(latW);
      builder.include(latE);
      // Fitting bounds needs the map view to have its size, so the camera move waits for the next
      // global layout.
      final View mapView = getSupportFragmentManager().findFragmentById(R.id.map).getView();
      if (mapView.getViewTreeObserver().isAlive()) {
         mapView.getViewTreeObserver().addOnGlobalLayoutListener(
               new ViewTreeObserver.OnGlobalLayoutListener() {

                  // Deprecated in API 16
                  @SuppressLint("NewApi") // We check which build version we are using.
                  @Override
                  public void onGlobalLayout() {
                     // The listener unregisters itself, so each ScrollCam call moves the camera
                     // for one layout only.
                     if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                        mapView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                     } else {
                        mapView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                     }
                     // The saved position is used once; later redraws fit the markers.
                     if(mCameraPosition!=null){
                        mMap.moveCamera(CameraUpdateFactory.newCameraPosition(mCameraPosition));
                        mCameraPosition=null;
                     }
                     else {
                        // 100 is the padding in pixels kept around the fitted bounds.
                        mMap.moveCamera(CameraUpdateFactory.newLatLngBounds(builder
                              .build(), 100));
                     }
                  }
               });
      }
   }
   /**
    * Draws a 20 px wide, half-transparent red polyline through every axis point in list order,
    * only when the preference is set.
    */
   private void FillRiverAxis(){
      if(getPreferences().getDrawRiverAxisOnMap()){
         RiverAxisPointInfo oAxis;
         PolylineOptions line=new PolylineOptions();

         for(int i=0;i<getRiverDataManager().getListRiverAxisPoint().size();i++){
            oAxis=getRiverDataManager().getListRiverAxisPoint().get(i);
            line.add(oAxis.getLatLng());
         }
         line.width(20f);
         line.color(adjustAlpha(Color.RED, 0.5f));
         mMap.addPolyline(line);
      }
   }
   /**
    * Scales only the alpha channel; Color.RED with factor 0.5 gives alpha round(255 × 0.5) = 128,
    * that is 0x80FF0000, with red, green and blue unchanged.
    */
   public int adjustAlpha(int color, float factor) {
      int alpha = Math.round(Color.alpha(color) * factor);
      int red = Color.red(color);
      int green = Color.green(color);
      int blue = Color.blue(color);
      return Color.argb(alpha, red, green, blue);
   }
   /**
    * Renders the record icon over the pin image into one marker bitmap; the pin resource must be a
    * BitmapDrawable, since its size is read from that bitmap.
    */
   private Bitmap getIcon(int iIconRes){
      Drawable[] layers = new Drawable[2];
      layers[0] = getResources().getDrawable(R.drawable.mappin2);
      layers[1] = getResources().getDrawable(iIconRes);

      LayerDrawable layerDrawable = new LayerDrawable(layers);
      Bitmap bitPin=((BitmapDrawable) layers[0]).getBitmap();
      int iPinWidth=bitPin.getWidth();
      int iPinHeight=bitPin.getHeight();
      // Insetting the icon's bottom by height minus width keeps it in the top square of the pin; a
      // 60×90 pin puts the icon in the top 60×60 area.
      layerDrawable.setLayerInset(1, 0,  0, 0, iPinHeight-iPinWidth);

      layerDrawable.setBounds(0, 0, iPinWidth, iPinHeight);
      // ARGB_8888 keeps the transparent area around the pin.
      Bitmap b =  Bitmap.createBitmap(iPinWidth, iPinHeight, Bitmap.Config.ARGB_8888);
      layerDrawable.draw(new Canvas(b));

      return b;
   }
   /**
    * getMap can return null when the map is not ready; setUpMap then does not run and the fill
    * methods skip drawing.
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
      // For showing a move to my location button
      mMap.setMyLocationEnabled(false);
      mMap.getUiSettings().setAllGesturesEnabled(true);
      mMap.getUiSettings().setZoomControlsEnabled(false);
      mMap.setMyLocationEnabled(true);
      mMap.setMapType(getPreferences().getMapType());
      // Routes info window taps to onInfoWindowClick.
      mMap.setOnInfoWindowClickListener(this);
   }

   @Override
   public void onInfoWindowClick(Marker marker) {
      if(mMarkerMap==null)return; // nie je nastaveny seznam Markeru
      // Stores the tapped record's Position as the data manager's current position before opening
      // RiverRecordDetailActivity.
      getRiverDataManager().setCurrentPosition(mMarkerMap.get(marker).Position);
      Intent i=new Intent(this,RiverRecordDetailActivity.class);
      startActivity(i);
   }
   /**
    * Earth radius in meters used by the meter-to-degree conversions.
    */
   private final static double EARTHRADIUS = 6366198;

   /**
    * Move the point about meter to north, south, east and/or west
    *
    * @param startPoint GPS coordinate
    * @param verticalMeter meters vertical from startPoint
    * @param horizontalMeter meters horizontal from startPoint
    * @return new GPS coordinate
    */
   private static LatLng move(LatLng startPoint, double verticalMeter, double horizontalMeter) {
      double latitude = startPoint.latitude;
      double longitude = startPoint.longitude;

      // The longitude shift depends on the start latitude, so it is computed before the latitude
      // changes.
      double longitudeDiff = meterToLongitude(horizontalMeter, latitude);
      double latitudeDiff = meterToLatitude(verticalMeter);

      longitude += longitudeDiff;
      latitude += latitudeDiff;

      return new LatLng(latitude, longitude);
   }

   /**
    * Degrees of longitude for a distance east along the parallel, whose radius shrinks by
    * cos(latitude); 100 m at latitude 50° is 100 / (0.6428 × 6366198) ≈ 2.44e-5 rad ≈ 0.0014°.
    */
   private static double meterToLongitude(double meterToEast, double latitude) {
      double latArc = Math.toRadians(latitude);
      double radius = Math.cos(latArc) * EARTHRADIUS;
      double rad = meterToEast / radius;

      return Math.toDegrees(rad);
   }

   /**
    * Degrees of latitude for a distance north; 100 m is 100 / 6366198 ≈ 1.57e-5 rad ≈ 0.0009°.
    */
   private static double meterToLatitude(double meterToNorth) {
      double rad = meterToNorth / EARTHRADIUS;
      return Math.toDegrees(rad);
   }
   @Override
   protected void onResume(){
      super.onResume();
      // On the first resume the ids match, since onCreate has just stored the current one, so the
      // map is not filled twice.
      if(mRiverId!=KilometrazApplication.getInstance().getCurrentRiverId()){
         mRiverId=KilometrazApplication.getInstance().getCurrentRiverId();
         FillUI();
      }
   }
   @Override
   public void onSaveInstanceState(Bundle outState) {
      super.onSaveInstanceState(outState);
      // Saved so that onCreate can restore the view after recreation; without a map there is none.
      if(mMap!=null){
         outState.putParcelable("CamPos", mMap.getCameraPosition());
      }
   }
}
