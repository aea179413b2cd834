/*
 * Package-private callbacks for drag offsets, fling start point and velocity, and scaling around a
 * focus point.
 */
package com.alletro.app.util.customviews.photoview;

interface OnGestureListener {

    void onDrag(float dx, float dy);

    void onFling(float startX, float startY, float velocityX, float velocityY);

    void onScale(float scaleFactor, float focusX, float focusY);
}
