/*
 * Implemented by the host activity: opens the section of a home or Student Information Center
 * tile, given its id from Constants.HomePageItems.
 */
package com.alletro.app.user.common;

public interface HomePageClicksListener {
    void onHomePageItemClicked(byte id);
}
