package com.alletro.app.util.customviews.photoview;

/**
 * <p>Interface definition for a callback to be invoked whenever the scale changes.</p>
 */
public interface OnScaleChangedListener {

    /**
     * <p>Callback for when the scale changes</p>
     *
     * @param scaleFactor The factor scaled by
     * @param focusX      Focus X coordinate that scaling occurred from
     * @param focusY      Focus Y coordinate that scaling occurred from
     */
    void onScaleChange(float scaleFactor, float focusX, float focusY);
}
