/*
 * A single callback receiving the horizontal and vertical offsets of a drag.
 */
package com.alletro.app.util.customviews.photoview;

public interface OnViewDragListener {
    void onDrag(float dx, float dy);
}
