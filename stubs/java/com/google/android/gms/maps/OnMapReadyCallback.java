/*
 * Stand-in for Google Maps' com.google.android.gms.maps.OnMapReadyCallback (the real one needs
 * Google Play services and is served AndroidX-based only): told when the map can be used.
 */
package com.google.android.gms.maps;

public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}
