/*
 * Stand-in for Google Maps' com.google.android.gms.maps.model.MarkerOptions (the real one needs
 * Google Play services and is served AndroidX-based only). The text map shows the title and the
 * position; it has nothing to drag and draws no icon, so those two settings are accepted and
 * dropped.
 */
package com.google.android.gms.maps.model;

public final class MarkerOptions {

    private LatLng mPosition;
    private String mTitle;

    public MarkerOptions position(LatLng position) {
        mPosition = position;
        return this;
    }

    public MarkerOptions title(String title) {
        mTitle = title;
        return this;
    }

    public MarkerOptions draggable(boolean draggable) {
        return this;
    }

    public MarkerOptions icon(BitmapDescriptor icon) {
        return this;
    }

    public LatLng getPosition() {
        return mPosition;
    }

    public String getTitle() {
        return mTitle;
    }
}
