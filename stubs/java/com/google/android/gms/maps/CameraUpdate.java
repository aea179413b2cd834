/*
 * Stand-in for Google Maps' com.google.android.gms.maps.CameraUpdate (the real one needs Google
 * Play services and is served AndroidX-based only): where the camera should look, and how close.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;

public final class CameraUpdate {

    final LatLng target;
    final float zoom;

    CameraUpdate(LatLng target, float zoom) {
        this.target = target;
        this.zoom = zoom;
    }
}
