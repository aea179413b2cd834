/*
 * One tile of the home grid or of the Student Information Center grid: its id from
 * Constants.HomePageItems, its title and its icon.
 */
package com.alletro.app.user.common;

import android.content.Context;

import com.alletro.app.user.R;
import com.alletro.app.user.utils.Constants;

import java.util.ArrayList;

/**
 * The static builders return new lists each call, so callers may change them freely.
 */
public class HomeItem {

    /**
     * The id, not the list position, is what HomePageClicksListener.onHomePageItemClicked
     * receives, so reordering tiles does not change what a tap opens.
     */
    public byte id;
    public String title;
    /**
     * A drawable resource id, not a loaded image.
     */
    public int icon;

    public HomeItem(byte id, String title, int icon) {
        this.id = id;
        this.title = title;
        this.icon = icon;
    }

    /**
     * Builds the six home tiles in grid order: About us first, Schedule last.
     */
    public static ArrayList<HomeItem> getHomeItems(Context context) {
        ArrayList<HomeItem> items = new ArrayList<>();
        // Titles are read now from the given context's resources, so they stay in the language of
        // that moment until the list is rebuilt.
        items.add(new HomeItem(Constants.HomePageItems.ABOUT_US,
                context.getString(R.string.home_item_about_us), R.drawable.ic_home_about_us));
        items.add(new HomeItem(Constants.HomePageItems.STUDENT_INFORMATION_CENTER,
                context.getString(R.string.home_item_sic), R.drawable.ic_home_sic));
        items.add(new HomeItem(Constants.HomePageItems.FACILITIES,
                context.getString(R.string.home_item_facilities), R.drawable.ic_home_facilities));
        items.add(new HomeItem(Constants.HomePageItems.GALLERY,
                context.getString(R.string.home_item_gallery), R.drawable.ic_home_gallery));
        items.add(new HomeItem(Constants.HomePageItems.CONTACT_US,
                context.getString(R.string.home_item_contact_us), R.drawable.ic_home_contact_us));
        items.add(new HomeItem(Constants.HomePageItems.SCHEDULE,
                context.getString(R.string.home_item_schedule), R.drawable.ic_home_schedule));
        return items;
    }

    /**
     * Builds the six Student Information Center tiles, starting with the student's profile and
     * ending with tasks.
     */
    public static ArrayList<HomeItem> getSICHomeItems(Context context) {
        ArrayList<HomeItem> items = new ArrayList<>();
        items.add(new HomeItem(Constants.HomePageItems.STUDENT_PROFILE,
                context.getString(R.string.home_item_profile), R.drawable.ic_home_profile));
        items.add(new HomeItem(Constants.HomePageItems.SCORE,
                context.getString(R.string.home_item_score), R.drawable.ic_home_score));
        items.add(new HomeItem(Constants.HomePageItems.ATTENDANCE,
                context.getString(R.string.home_item_attendance), R.drawable.ic_home_attendance));
        items.add(new HomeItem(Constants.HomePageItems.FACULTY,
                context.getString(R.string.home_item_faculty), R.drawable.ic_home_faculty));
        items.add(new HomeItem(Constants.HomePageItems.BOOKS_AND_STATIONARY,
                context.getString(R.string.home_item_books), R.drawable.ic_home_books));
        items.add(new HomeItem(Constants.HomePageItems.TASKS,
                context.getString(R.string.home_item_tasks), R.drawable.ic_home_tasks));
        return items;
    }
}
