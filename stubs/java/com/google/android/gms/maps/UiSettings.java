// Stand-in for the map's UI settings: it only keeps what the app sets.
package com.google.android.gms.maps;

public class UiSettings {
    private boolean mAllGesturesEnabled = true;
    private boolean mZoomControlsEnabled = true;

    public void setAllGesturesEnabled(boolean enabled) {
        mAllGesturesEnabled = enabled;
    }

    public void setZoomControlsEnabled(boolean enabled) {
        mZoomControlsEnabled = enabled;
    }
}
