/*
 * Stand-in for Google Maps' com.google.android.gms.maps.CameraUpdateFactory (the real one needs
 * Google Play services and is served AndroidX-based only).
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;

public final class CameraUpdateFactory {

    public static CameraUpdate newLatLngZoom(LatLng latLng, float zoom) {
        return new CameraUpdate(latLng, zoom);
    }
}
