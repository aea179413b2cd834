/*
 * Jobs 3-6: about us, contact us, facilities and the gallery.
 */
package com.alletro.app.user;

import static com.alletro.app.user.utils.Constants.HomePageItems.*;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.SystemClock;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.alletro.app.network.models.Schools;
import com.alletro.app.user.home.HomeActivity;

import org.junit.Test;

/**
 * Every test signs in as student S1 and opens one home-page item. The facilities test stops the
 * server to reach the error state and restarts it in a finally block, so the tests that follow
 * still find a server.
 */
public class SchoolTest extends AppTestCase {

    @Test
    public void aboutUsShowsTheSchoolAndDialsIt() throws Exception {
        HomeActivity home = signIn("S1");
        View view = open(home, ABOUT_US).getView();
        awaitText(view, "Ann Head");
        assertShows(view, "A school for the tests.", "Principal");
        // The call button is expected to start a dial of the school's stored phone, which is the
        // same "+911234" that the contact section lists.
        assertDials(home, view.findViewById(R.id.callButton), "tel:+911234");
    }

    @Test
    public void contactUsShowsAddressAndMap() throws Exception {
        HomeActivity home = signIn("S1");
        // The last expected text is the map label: the school name, a newline, then latitude and
        // longitude, each with five decimals.
        assertShows(open(home, CONTACT_US).getView(), "1 Test Road", "+911234", "http://school.example", "Test School\n12.50000, 77.25000");
        // Leaves the section before the stored school is changed, so the next open shows it again
        // from the edited preferences.
        home.onBackPressed();

        // no stored position or phone: the contact details still show, with no "null"
        Schools.School school = AppController.getInstance().getUserPreferences().getSchool();
        // This is a chained assignment: phone = null yields null, so lan and lat become null too.
        school.lat = school.lan = school.phone = null;
        // The edited copy is written back through setSchool so that the reopened section reads the
        // school without position or phone.
        AppController.getInstance().getUserPreferences().setSchool(school);
        View view = open(home, CONTACT_US).getView();
        assertShows(view, "1 Test Road", "http://school.example");
        // The phone field must be empty rather than the text "null".
        assertEquals("", ((TextView) view.findViewById(R.id.textViewPhone)).getText().toString());
    }

    @Test
    public void facilitiesAreListedAndRetryFetchesThem() throws Exception {
        HomeActivity home = signIn("S1");
        assertShows(open(home, FACILITIES).getView(), "Library", "Lab");
        home.onBackPressed();

        Schools.School school = AppController.getInstance().getUserPreferences().getSchool();
        // With the stored facility list removed, the section has nothing cached to show, and the
        // refresh below has to reach the server.
        school.facilites = null;
        AppController.getInstance().getUserPreferences().setSchool(school);
        View view = open(home, FACILITIES).getView();
        stopServer();
        try {
            // With the server stopped, the refresh must fail and show the error text in the same
            // view.
            shadowOf(home).clickMenuItem(R.id.action_refresh);
            awaitText(view, "Could not reach the server");
        } finally {
            // This runs in finally so the server is back even when the wait above times out.
            startServer();
        }
        // The retry control of the error state fetches again, now with the server running, so both
        // facilities appear.
        view.findViewById(R.id.msv_retry).performClick();
        awaitText(view, "Library");
        assertShows(view, "Lab");
    }

    private static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // The down time and the event time are both the same uptime, and meta state 0 means no
        // modifier keys.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    @Test
    public void galleryTapOpensTheSlideshowAtThatPicture() throws Exception {
        HomeActivity home = signIn("S1");
        Fragment gallery = open(home, GALLERY);
        RecyclerView grid = gallery.getView().findViewById(R.id.recycler_view);
        await(() -> grid.getChildCount() == 2);
        View second = grid.getChildAt(1);
        // getX and getY are relative to the grid, so this is the child's centre in the grid's own
        // coordinates; for example, a child at x 100 with width 100 gives x 150.
        float x = second.getX() + second.getWidth() / 2f, y = second.getY() + second.getHeight() / 2f;
        touch(grid, MotionEvent.ACTION_DOWN, x, y);
        // A down and then an up at the same point go through the grid's touch dispatch, as a
        // finger's tap would, instead of calling the child's click handler directly.
        touch(grid, MotionEvent.ACTION_UP, x, y);
        // The slideshow is found by its tag in the gallery's child fragment manager; the wait
        // covers a transaction that is not yet committed.
        await(() -> gallery.getChildFragmentManager().findFragmentByTag("slideshow") != null);
        DialogFragment slideshow = (DialogFragment) gallery.getChildFragmentManager().findFragmentByTag("slideshow");
        await(() -> slideshow.getView() != null);
        // "2 of 2" shows that the slideshow opened on the tapped second picture, out of the two in
        // the grid.
        assertShows(slideshow.getView(), "2 of 2");
    }
}
