package com.alletro.app.util.customviews.photoview;

import android.widget.ImageView;

/**
 * A callback to be invoked when the user taps outside the photo.
 */
public interface OnOutsidePhotoTapListener {

    /**
     * A callback to receive a notification when the user taps outside the displayed photo.
     *
     * @param view - View the user tapped.
     */
    void onOutsidePhotoTap(ImageView view);
}
