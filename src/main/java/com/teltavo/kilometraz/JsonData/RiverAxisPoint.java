/*
 * Holds one axis point and turns its g1 and g2 floats into a new map LatLng on each call.
 */
package com.teltavo.kilometraz.JsonData;

import com.google.android.gms.maps.model.LatLng;

/**
 * Hold data from server
 */
public class RiverAxisPoint
{
    public Float d;
    public Float g1;
    public Float g2;


    /**
     * Both Floats are unboxed here, so a null g1 or g2 throws instead of giving a point.
     */
    public LatLng getLatLng()
    {
        return new LatLng(g1, g2);
    }
}
