/*
 * Holds one latitude/longitude pair as boxed Float values that can be serialized, copied and
 * turned into a maps LatLng. Equality and hashing compare the coordinate values, so different
 * instances with the same numbers match in sets and maps.
 */
package com.teltavo.kilometraz.Data;

import com.google.android.gms.maps.model.LatLng;

import java.io.Serializable;

public class LocationData implements Serializable {

    private Float Latitude; //Šířka
    private Float Longtitude; //Délka

    /**
     * Both coordinates start at 0.0f, which isEmpty reports as empty.
     */
    public LocationData()
    {
        Latitude = 0.0f;
        Longtitude = 0.0f;
    }

    /**
     * Copy constructor; it reads through the source's getters, so data must not be null.
     */
    public LocationData(LocationData data)
    {
        Latitude = data.getLatitude();
        Longtitude = data.getLongtitude();
    }

    public LocationData(Float latitude, Float longtitude) {
        Latitude = latitude;
        Longtitude = longtitude;
    }

    public Float getLatitude() {
        return Latitude;
    }
    public void setLatitude(Float latitude) {
        Latitude = latitude;
    }
    public Float getLongtitude() {
        return Longtitude;
    }
    public void setLongtitude(Float longtitude) {
        Longtitude = longtitude;
    }
    public LatLng getLatLng()
    {
        // Both Float values are unboxed and widened to double for LatLng.
        return new LatLng(Latitude, Longtitude);
    }

    public boolean isEmpty()
    {
        // True when either coordinate is exactly 0.0f, not only when both are, so latitude 0.0f
        // with longitude 14.4f counts as empty.
        return Longtitude.equals(0.0f) || Latitude.equals(0.0f);
    }

    @Override
    public boolean equals(Object o)
    {
        boolean same = false;

        if (o instanceof LocationData)
        {
            LocationData location = (LocationData) o;
            same = sameValue(this.getLatitude(), location.getLatitude())
                    && sameValue(this.getLongtitude(), location.getLongtitude());
        }
        return same;
    }

    // Equal locations give equal hashes, as hash maps and sets need.
    @Override
    public int hashCode()
    {
        return 31 * (Latitude == null ? 0 : Latitude.hashCode()) + (Longtitude == null ? 0 : Longtitude.hashCode());
    }

    //Porovnání hodnot, ne referencí
    private static boolean sameValue(Float first, Float second)
    {
        return first == null ? second == null : first.equals(second);
    }
}
