/*
 * Stand-in for Google Maps' com.google.android.gms.maps.model.LatLng (the real one needs Google
 * Play services and is served AndroidX-based only): a position in degrees.
 */
package com.google.android.gms.maps.model;

public final class LatLng {

    public final double latitude;
    public final double longitude;

    public LatLng(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }
}
