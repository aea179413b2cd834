/*
 * Told how many items a list holds each time it changes, e.g. to show an empty message at zero.
 */
package com.alletro.app.user.common;

public interface OnCountChangeListener {
    void onCountChanged(int count);
}
