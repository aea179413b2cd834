package com.alletro.app.util.customviews.photoview;

import android.view.MotionEvent;

/**
 * <p>Interface definition for a callback to be invoked when the ImageView
 * is flung.</p>
 */
public interface OnSingleFlingListener {

    /**
     * A callback to receive a notification when a single fling event has occurred.
     *
     * @param e1        The first down motion event that started the fling.
     * @param e2        The move motion event that triggered the current onFling.
     * @param velocityX The velocity of this fling measured in pixels per second
     *                  along the x axis.
     * @param velocityY The velocity of this fling measured in pixels per second
     *                  along the y axis.
     * @return true if the event was consumed, false if the event should continue to propagate.
     */
    boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY);
}
