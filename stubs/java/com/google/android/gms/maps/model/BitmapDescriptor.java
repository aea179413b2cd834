/*
 * Stand-in for Google Maps' com.google.android.gms.maps.model.BitmapDescriptor (the real one
 * needs Google Play services and is served AndroidX-based only): a marker icon, which the text
 * map never draws.
 */
package com.google.android.gms.maps.model;

public final class BitmapDescriptor {

    BitmapDescriptor() {
    }
}
