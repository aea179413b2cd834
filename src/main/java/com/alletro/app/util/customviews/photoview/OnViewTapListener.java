/*
 * A single callback receiving the tapped View and the x and y of the tap.
 */
package com.alletro.app.util.customviews.photoview;

import android.view.View;

public interface OnViewTapListener {
    void onViewTap(View view, float x, float y);
}
