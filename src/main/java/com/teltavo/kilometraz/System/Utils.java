/*
 * Static helpers shared across the app. They format numbers, distances and durations for display,
 * switch and persist the Google Map type from a menu choice, and measure GPS distance. They also
 * check and open other apps or web links, tint drawables and validate integer strings. The methods
 * do not depend on one another, except that isLaunchable relies on getLaunchIntent.
 */
package com.teltavo.kilometraz.System;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.net.Uri;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.view.MenuItem;

import com.google.android.gms.maps.GoogleMap;
import com.teltavo.kilometraz.R;

import java.net.URLEncoder;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Locale;

public class Utils {

    public static boolean IsNullOrEmpty(String value) {
        if (value == null) return true;
        return value.isEmpty();
    }

    /**
     * The US locale forces "." as the decimal separator. The pattern keeps up to three fraction
     * digits and drops trailing zeros, so 2.5 gives "2.5" and 3.0 gives "3".
     */
    public static String UserWriteDecimal(Float value) {
        DecimalFormat cf = (DecimalFormat) NumberFormat.getInstance(Locale.US);
        cf.applyPattern("#.###");
        return cf.format(value);
    }

    /**
     * Rounds to the nearest 100 m. For example, 949 gives 9.49, which rounds to 9, so the result
     * is "900m". From 950 up, the result is in km with one decimal: 960 gives "1 km" and 12345
     * gives 123 × 100 / 1000, so "12.3 km".
     */
    public static String DistanceInMetersToString(Float distance) {
        if (Math.abs(distance) < 950) {
            return (Math.round(distance / 100) * 100) + "m";
        } else {
            DecimalFormat cf = (DecimalFormat) NumberFormat.getInstance(Locale.US);
            cf.applyPattern("#.#");
            return cf.format(Math.round(distance / 100) * 100f / 1000) + " km";
        }
    }

    /**
     * Zero or negative input gives "". For example, 45 gives "45 min" and 125 gives 2 h with 5
     * left over, so "2 h 05 min", because the minutes are zero-padded once hours are shown.
     */
    public static String TimeInMinutesToString(long minut) {
        long hours = minut / 60;
        long minutes = minut % 60;

        if (minut <= 0) return "";
        if (hours == 0) {
            return minutes + " min";
        } else {
            return hours + " h " + String.format("%02d", minutes) + " min";
        }
    }

    public static String EscapeNonStandardChars(String original) {
        // Form-encodes the text, so spaces become "+" and other reserved characters become %XX
        // escapes.
        return URLEncoder.encode(original);
    }


    /**
     * Applies the chosen map type and saves it in the app preferences. It returns false for a null
     * map or an item that is not a map-type entry, so the caller can handle that item itself.
     */
    public static boolean MenuMapType(MenuItem item, GoogleMap map) {
        if (map == null) return false;
        switch (item.getItemId()) {
            case R.id.menu_maptype_normal:
                map.setMapType(GoogleMap.MAP_TYPE_NORMAL);
                KilometrazApplication.getInstance().getPreferences().setMapType(GoogleMap.MAP_TYPE_NORMAL);
                return true;
            case R.id.menu_maptype_satelite:
                map.setMapType(GoogleMap.MAP_TYPE_SATELLITE);
                KilometrazApplication.getInstance().getPreferences().setMapType(GoogleMap.MAP_TYPE_SATELLITE);
                return true;
            case R.id.menu_maptype_hybrid:
                map.setMapType(GoogleMap.MAP_TYPE_HYBRID);
                KilometrazApplication.getInstance().getPreferences().setMapType(GoogleMap.MAP_TYPE_HYBRID);
                return true;
            case R.id.menu_maptype_terrain:
                map.setMapType(GoogleMap.MAP_TYPE_TERRAIN);
                KilometrazApplication.getInstance().getPreferences().setMapType(GoogleMap.MAP_TYPE_TERRAIN);
                return true;
        }
        return false;
    }

    public static String CreateHTML(String input) {
        return input.replace("\n", "<br />");
    }

    /**
     * Location.distanceBetween writes the distance in meters into results[0]. The float inputs are
     * widened to double for the call.
     */
    public static float GPSDistance(float lat1, float lng1, float lat2, float lng2) {
        float[] results = new float[1];
        Location.distanceBetween(lat1, lng1, lat2, lng2, results);
        return results[0];
    }

    public static String DoubleToString(Double v){
        return v.toString().replace(",",".");
    }

    public static String DoubleToString(Float v){
        return v.toString().replace(",",".");
    }

    public static boolean isLaunchable(String packageName) {
        return getLaunchIntent(packageName) != null;
    }


    /**
     * Returns null for a null package name or if the lookup throws. getLaunchIntentForPackage
     * itself returns null when the package has no launchable activity, so isLaunchable is false in
     * every one of these cases.
     */
    public static Intent getLaunchIntent(String packageName) {
        if (packageName == null) {
            return null;
        }

        PackageManager packageManager = KilometrazApplication.getInstance().getPackageManager();

        try {
            return packageManager.getLaunchIntentForPackage(packageName);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * startActivity would throw when no app can handle the intent. This check instead does nothing
     * in that case.
     */
    public static void OpenURL(Context context, String url){
        Uri webpage = Uri.parse(url);

        Intent intent = new Intent(Intent.ACTION_VIEW).setData(webpage);
        if (intent.resolveActivity(context.getPackageManager()) != null) {
            context.startActivity(intent);
        }
    }

    /**
     * Wrapping through DrawableCompat lets the tint apply on platform versions without native tint
     * support.
     */
    public static Drawable GetTintDrawable(Drawable drawable, int color){
        drawable = DrawableCompat.wrap(drawable);
        DrawableCompat.setTint(drawable, color);
        return drawable;
    }


    /**
     * parseInt throws NumberFormatException for null, "", non-digits or values outside int range.
     * For example, "3000000000" returns false.
     */
    public static boolean isNumericInteger(String value){
        try {
            Integer.parseInt(value);
        }catch (NumberFormatException ex){
            return false;
        }
        return true;
    }
}
