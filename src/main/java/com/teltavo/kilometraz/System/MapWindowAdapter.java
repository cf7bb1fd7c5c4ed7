package com.teltavo.kilometraz.System;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;

/**
 * Info window with the marker's title only; the snippet holds the list index, not a text.
 */
public class MapWindowAdapter implements GoogleMap.InfoWindowAdapter {

    private final Context mContext;

    public MapWindowAdapter(Context context) {
        mContext = context;
    }

    @Override
    public View getInfoWindow(Marker marker) {
        return null;
    }

    @Override
    public View getInfoContents(Marker marker) {
        TextView title = new TextView(mContext);
        title.setText(marker.getTitle());
        return title;
    }
}
