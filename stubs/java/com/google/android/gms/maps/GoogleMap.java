/*
 * Stand-in for Google Maps' com.google.android.gms.maps.GoogleMap (the real map needs Google Play
 * services, and its served versions are AndroidX-based while this app uses the support library).
 * It keeps its markers and camera and shows them as text in the fragment's view, one marker as
 * its title over its position, the camera as its zoom after the position it looks at, e.g.
 * "School name\n12.97160, 77.59460 (zoom 14)".
 */
package com.google.android.gms.maps;

import android.text.TextUtils;
import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class GoogleMap {

    private final TextView mView;
    private final List<MarkerOptions> mMarkers = new ArrayList<>();
    private CameraUpdate mCamera;

    GoogleMap(TextView view) {
        mView = view;
    }

    public void clear() {
        mMarkers.clear();
        show();
    }

    public void animateCamera(CameraUpdate update) {
        mCamera = update;
        show();
    }

    public void addMarker(MarkerOptions options) {
        mMarkers.add(options);
        show();
    }

    private void show() {
        List<String> lines = new ArrayList<>();
        for (MarkerOptions marker : mMarkers) {
            lines.add(marker.getTitle() + "\n" + format(marker.getPosition()));
        }
        if (mCamera != null) {
            String zoom = " (zoom " + String.valueOf(mCamera.zoom).replaceAll("\\.0$", "") + ")";
            String target = format(mCamera.target);
            int last = lines.size() - 1;
            // the zoom goes after the marker the camera looks at, or on a line of its own
            if (last >= 0 && lines.get(last).endsWith(target)) {
                lines.set(last, lines.get(last) + zoom);
            } else {
                lines.add(target + zoom);
            }
        }
        mView.setText(TextUtils.join("\n", lines));
    }

    private static String format(LatLng position) {
        return String.format(Locale.US, "%.5f, %.5f", position.latitude, position.longitude);
    }
}
