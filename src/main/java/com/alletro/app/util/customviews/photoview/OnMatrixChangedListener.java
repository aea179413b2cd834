/*
 * A single callback through which a caller observes transformations, receiving the rectangle that
 * bounds the Drawable after each matrix change.
 */
package com.alletro.app.util.customviews.photoview;

import android.graphics.RectF;

public interface OnMatrixChangedListener {

    /**
     * Callback for when the Matrix displaying the Drawable has changed.
     *
     * @param rect - Rectangle displaying the Drawable's new bounds.
     */
    void onMatrixChanged(RectF rect);
}
