/*
 * Wraps one parsed RiverAxisPoint, exposing its g1, g2 and d fields as GPSLat, GPSLng and
 * Distance, and building a LatLng from the first two.
 */
package com.teltavo.kilometraz.Data;

import com.google.android.gms.maps.model.LatLng;
import com.teltavo.kilometraz.JsonData.RiverAxisPoint;

public class RiverAxisPointInfo {

    private RiverAxisPoint mRiverAxisPoint;


    public RiverAxisPointInfo(RiverAxisPoint point)
    {
        mRiverAxisPoint = point;
    }

    public Float GPSLat()
    {
        return mRiverAxisPoint.g1;
    }
    public Float GPSLng()
    {
        return mRiverAxisPoint.g2;
    }
    public Float Distance()
    {
        return mRiverAxisPoint.d;
    }

    public LatLng getLatLng()
    {
        return new LatLng(GPSLat(), GPSLng());
    }
}
