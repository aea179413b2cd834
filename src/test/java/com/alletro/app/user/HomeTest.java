/*
 * Jobs 2, 10, 18 (HomeActivity's part) and 20: the home screen, its sections and refresh, the
 * Student Information Center grid, notification extras, and the calendar copies.
 */
package com.alletro.app.user;

import static com.alletro.app.user.utils.Constants.HomePageItems.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Service;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.provider.CalendarContract;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.alletro.app.network.models.Schools;
import com.alletro.app.user.db.ExamScore;
import com.alletro.app.user.facilities.FacilitiesFragment;
import com.alletro.app.user.home.HomeActivity;
import com.alletro.app.user.schedule.ScheduleListFragment;
import com.alletro.app.user.schedule.TimeTable.TimeTableFragment;
import com.alletro.app.user.services.ScheduleEventService;
import com.alletro.app.user.services.TaskEventService;
import com.alletro.app.user.sic.profile.ProfileFragment;
import com.alletro.app.user.sic.score.ScoreDetailsFragment;
import com.alletro.app.user.sic.score.ScoreFragment;
import com.alletro.app.user.sic.tasks.TasksFragment;
import com.alletro.app.user.utils.UserPreferences;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Instant;
import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.Callable;
import java.util.function.Consumer;

public class HomeTest extends AppTestCase {

    /**
     * Every helper reads and writes the same UserPreferences that the activity uses, through the
     * app singleton.
     */
    private static UserPreferences prefs() {
        return AppController.getInstance().getUserPreferences();
    }

    /**
     * Reads the stored school, lets edit change it and stores it again with setSchool, so the
     * change is seen by anything that reads the school from preferences later.
     */
    private static void editSchool(Consumer<Schools.School> edit) {
        Schools.School school = prefs().getSchool();
        edit.accept(school);
        prefs().setSchool(school);
    }

    private static RecyclerView list(View root) {
        return (RecyclerView) root.findViewById(R.id.recycler_view);
    }

    /** The shown view whose text is exactly text. */
    private static TextView find(View view, String text) {
        // Searches depth first and returns the first shown match; a hidden view fails isShown, and
        // so does every child of it, so text inside hidden views is never found and the result is
        // null.
        if (view.isShown() && view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return (TextView) view;
        }
        // The instanceof check sits in the loop condition, so a view that is not a ViewGroup skips
        // the loop without a cast.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            TextView found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Taps the tile titled title and waits for the section it opens. */
    private static View tap(HomeActivity home, View grid, String title) throws Exception {
        // The current section is kept to compare by identity, so the wait ends only when the tile
        // has put in a new fragment.
        Object before = section(home);
        ((RecyclerView) grid).findContainingItemView(find(grid, title)).performClick();
        // The new section's view may be created after the fragment is set, so both are waited for.
        await(() -> section(home) != before && section(home).getView() != null);
        return section(home).getView();
    }

    @Test
    public void homeShowsSlidesAndTilesThatOpenSections() throws Exception {
        HomeActivity home = signIn("S1");
        RecyclerView slides = home.findViewById(R.id.slidesRecyclerView);
        // The wait also covers the slides being stored in preferences, because the offline check
        // at the end of this test reads them from there.
        await(() -> slides.getAdapter().getItemCount() == 2 && prefs().getSlides() != null);
        View grid = home.findViewById(R.id.homeRecyclerView);
        assertShows(grid, "About us", "Student Information Center", "Facilities", "Gallery", "Contact us", "Schedule");

        tap(home, grid, "Gallery");
        assertEquals("Gallery", home.getSupportActionBar().getTitle());
        // Opening a section hides the home view and sets the toolbar title to the tile's title.
        assertFalse(home.findViewById(R.id.homeView).isShown());
        // Going back removes the section, restores the "Student" title and shows the home view
        // again.
        home.onBackPressed();
        await(() -> section(home) == null);
        assertEquals("Student", home.getSupportActionBar().getTitle());
        assertTrue(home.findViewById(R.id.homeView).isShown());

        stopServer();
        try {
            // With the server down, a fresh HomeActivity can only show the two slides from what
            // the first run stored.
            HomeActivity offline = Robolectric.buildActivity(HomeActivity.class).setup().get();
            settle();
            assertEquals(2, ((RecyclerView) offline.findViewById(R.id.slidesRecyclerView)).getAdapter().getItemCount());
        } finally {
            startServer();
        }
    }

    @Test
    public void refreshReloadsSectionAndSchoolOnce() throws Exception {
        HomeActivity home = signIn("S1");
        // A Callable so each call reads the refresh item's current action view, which is non-null
        // while a refresh is running.
        Callable<View> spinner = () -> ((Toolbar) home.findViewById(R.id.toolbar)).getMenu()
                .findItem(R.id.action_refresh).getActionView();
        for (byte item : new byte[]{GALLERY, FACULTY, BOOKS_AND_STATIONARY, ABOUT_US, FACILITIES}) {
            View view = open(home, item).getView();
            await(() -> list(view).getAdapter().getItemCount() > 0);
            settle();
            int count = list(view).getAdapter().getItemCount();
            // Renaming the stored school to "Old" lets the wait below tell that the refresh
            // fetched it again and stored "Test School".
            editSchool(school -> school.name = "Old");
            shadowOf(home).clickMenuItem(R.id.action_refresh);
            await(() -> spinner.call() == null && "Test School".equals(prefs().getSchool().name));
            // settle gives late list updates time to land, so the count compares final states.
            settle();
            // The section's name is put in the message, so a failure shows which section repeated
            // its rows.
            assertEquals(section(home) + "", count, list(view).getAdapter().getItemCount());
        }

        // offline, the section says so, the reloaded school still refills it and the spinner ends
        editSchool(school -> school.facilites = null);
        FacilitiesFragment facilities = open(home, FACILITIES);
        assertEquals(0, list(facilities.getView()).getAdapter().getItemCount());
        // Only the connectivity manager reports no network; the server keeps running, so the
        // school request made by the refresh can still succeed.
        shadowOf(home.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        shadowOf(home).clickMenuItem(R.id.action_refresh);
        // The refresh spinner must start at once even when offline.
        assertNotNull(spinner.call());
        // The spinner has to end, and the two facilities return from the reloaded school, while
        // the section shows the no-internet message.
        await(() -> spinner.call() == null && list(facilities.getView()).getAdapter().getItemCount() == 2);
        assertShows(facilities.getView(), home.getString(R.string.msv_no_internet));
    }

    @Test
    public void sicGridOpensItsSections() throws Exception {
        HomeActivity home = signIn("S1");
        View grid = list(open(home, STUDENT_INFORMATION_CENTER).getView());
        assertEquals("Student Information Center", home.getSupportActionBar().getTitle());
        assertShows(grid, "Profile", "Score", "Attendance", "Faculty", "Books & Stationary", "Tasks");
        // Tapping the Profile tile must open ProfileFragment showing the student's name.
        View profile = tap(home, grid, "Profile");
        assertTrue(section(home) instanceof ProfileFragment);
        assertShows(profile, "Aarav Sharma");
    }

    @Test
    public void notificationOpensItsListWithTheItemHighlighted() throws Exception {
        signIn("S1");
        // The text colour a row takes when it is the item a notification points to.
        int highlight = ContextCompat.getColor(RuntimeEnvironment.getApplication(), R.color.retry_button_bg);
        // Each case holds the type extra, the id extra, the title of the row with that id and the
        // fragment class the type must open.
        Object[][] cases = {{"Exam", "e1", "Maths Test", ScheduleListFragment.class},
                {"Task", "t1", "Fractions sheet", TasksFragment.class}};
        for (Object[] c : cases) {
            // Each case builds a fresh HomeActivity from an intent carrying type, subject and id,
            // as a notification tap would.
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class)
                    .putExtra("type", (String) c[0]).putExtra("subject", "Mathematics").putExtra("id", (String) c[1]);
            HomeActivity home = Robolectric.buildActivity(HomeActivity.class, intent).setup().get();
            await(() -> section(home) != null && section(home).getView() != null);
            View view = section(home).getView();
            awaitText(view, (String) c[2]);
            assertEquals(c[3], section(home).getClass());
            // The row for the given id must be drawn in the highlight colour, and the subject
            // spinner must be set to the subject extra.
            assertEquals(highlight, find(view, (String) c[2]).getCurrentTextColor());
            assertEquals("Mathematics", ((Spinner) view.findViewById(R.id.spinnerSubjects)).getSelectedItem());
        }

        // Score rows are built from the marks and carry no id: listed, none highlighted, a tap scores
        Intent score = new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class)
                .putExtra("type", "Score").putExtra("subject", "Mathematics").putExtra("id", "e1");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, score).setup().get();
        await(() -> section(home) instanceof ScoreFragment && section(home).getView() != null);
        View view = section(home).getView();
        awaitText(view, "Maths Test");
        assertShows(view, "English Test");
        // Even with an id given, the score row must not take the highlight colour.
        assertFalse(highlight == find(view, "Maths Test").getCurrentTextColor());
        // Tapping a score row must open a dialog that has the totalMarks view.
        list(view).findContainingItemView(find(view, "Maths Test")).performClick();
        await(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.totalMarks) != null);
    }

    /** The pager page at position that a section's child fragment manager holds. */
    private static Fragment page(Fragment section, int position) {
        // FragmentPagerAdapter tags each page it adds as "android:switcher:" followed by the
        // pager's id and the position, so a page can be found without the adapter; null until that
        // page exists.
        return section.getChildFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewPager + ":" + position);
    }

    /** Opens the section in a new HomeActivity, makes the activity again and returns the new one. */
    private static HomeActivity recreatedWith(Consumer<HomeActivity> show) throws Exception {
        // The controller is kept, not just the activity, because recreate is called on it and
        // returns the rebuilt activity.
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
        show.accept(controller.get());
        // show may only queue the change, so wait for the section and its view, then settle so its
        // state is complete before recreation saves it.
        await(() -> section(controller.get()) != null && section(controller.get()).getView() != null);
        settle();
        // recreate tears the activity down and builds a new one from its saved state; from here on
        // the section is read from the new instance.
        HomeActivity home = controller.recreate().get();
        await(() -> section(home) != null && section(home).getView() != null);
        return home;
    }

    @Test
    public void recreatedSectionsKeepWhatTheyWereOpenedWith() throws Exception {
        signIn("S1");
        HomeActivity exams = recreatedWith(home -> home.onHomePageItemClicked(SCHEDULE_EXAM));
        assertTrue(section(exams) instanceof ScheduleListFragment);
        // The restored exam list must still show its subject spinner, which the program list
        // hides.
        assertTrue(section(exams).getView().findViewById(R.id.spinnerLayout).isShown());

        HomeActivity timetable = recreatedWith(home -> {
            home.onHomePageItemClicked(TIMETABLE);
            // Running pending transactions first makes the TimeTableFragment exist before its
            // third tab is selected.
            home.getSupportFragmentManager().executePendingTransactions();
            ((TimeTableFragment) section(home)).tabLayout.getTabAt(2).select();
        });
        // The restored timetable must have a page at position 2 that loads its periods again.
        await(() -> page(section(timetable), 2) != null && page(section(timetable), 2).getView() != null);
        awaitText(page(section(timetable), 2).getView(), "Mathematics");

        HomeActivity attendance = recreatedWith(home -> home.onHomePageItemClicked(ATTENDANCE));
        await(() -> page(section(attendance), 1) != null && page(section(attendance), 1).getView() != null);
        // The restored attendance section's second page must show its subject view.
        assertEquals(View.VISIBLE, page(section(attendance), 1).getView().findViewById(R.id.subjectView).getVisibility());

        ExamScore exam = new ExamScore();
        exam.examName = "Maths Test";
        // The details section is built from a hand-made ExamScore, so seeing its exam name after
        // recreation shows that the argument came back with the saved state.
        HomeActivity details = recreatedWith(home -> home.showFragment(ScoreDetailsFragment.getInstance(exam)));
        assertTrue(section(details) instanceof ScoreDetailsFragment);
        assertShows(section(details).getView(), "Maths Test");
    }

    private static List<String> events() {
        List<String> titles = new ArrayList<>();
        // Reads only the TITLE column of every calendar event, so column 0 of each row is the
        // title.
        try (Cursor cursor = RuntimeEnvironment.getApplication().getContentResolver().query(
                CalendarContract.Events.CONTENT_URI, new String[]{CalendarContract.Events.TITLE}, null, null, null)) {
            while (cursor.moveToNext()) {
                titles.add(cursor.getString(0));
            }
        }
        return titles;
    }

    /** Runs the calendar services HomeActivity started, as Android would, and says how many. */
    @SuppressWarnings("unchecked")
    private static int runCalendarServices(HomeActivity home) throws Exception {
        int run = 0;
        // Drains every service start the shadow recorded; starts of other services are taken off
        // the queue and not counted.
        for (Intent intent; (intent = shadowOf(home).getNextStartedService()) != null; ) {
            Class<?> type = Class.forName(intent.getComponent().getClassName());
            if (type == ScheduleEventService.class || type == TaskEventService.class) {
                // Robolectric does not run started services by itself, so each calendar service is
                // built, created and given onStartCommand with start id 1.
                Robolectric.buildService((Class<Service>) type, intent).create().get().onStartCommand(intent, 0, 1);
                run++;
            }
        }
        return run;
    }

    /** When the event titled title ends. */
    private static long end(String title) {
        // Looks up events by exact title and reads DTEND from the first match; the assert names
        // the title when none matches.
        try (Cursor cursor = RuntimeEnvironment.getApplication().getContentResolver().query(
                CalendarContract.Events.CONTENT_URI, new String[]{CalendarContract.Events.DTEND},
                CalendarContract.Events.TITLE + "=?", new String[]{title}, null)) {
            assertTrue(title, cursor.moveToNext());
            return cursor.getLong(0);
        }
    }

    @Test
    public void calendarGetsExamsAndTasksOnce() throws Exception {
        TimeZone zone = TimeZone.getDefault();
        // A zone far from UTC makes any offset mistake visible, since the end times below are
        // compared with UTC instants; the old zone is restored even on failure.
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Kolkata"));
        try {
            calendarGetsExamsAndTasksOnceAtTheirUtcTimes();
        } finally {
            TimeZone.setDefault(zone);
        }
    }

    private void calendarGetsExamsAndTasksOnceAtTheirUtcTimes() throws Exception {
        HomeActivity asking = signIn("S1");
        // Signing in must first ask for READ_CALENDAR, and no calendar service may start before
        // the answer.
        assertEquals(Manifest.permission.READ_CALENDAR,
                shadowOf(asking).getLastRequestedPermission().requestedPermissions[0]);
        assertEquals(0, runCalendarServices(asking));
        grantCalendar();
        // The permission result is given by hand with request code 1, as if both calendar
        // permissions had just been granted.
        asking.onRequestPermissionsResult(1, new String[]{Manifest.permission.READ_CALENDAR,
                Manifest.permission.WRITE_CALENDAR}, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        // Once granted, both services start, giving five events: two exams, one program and two
        // tasks, each title followed by its kind.
        assertEquals(2, runCalendarServices(asking));
        await(() -> events().size() == 5);
        assertTrue(events().toString(), events().containsAll(List.of("Maths Test Exam", "English Test Exam",
                "Sports Day Program", "Fractions sheet Task", "Essay Task")));
        // The stored end times must equal the UTC instants exactly, despite the local zone.
        assertEquals(Instant.parse("2030-10-12T09:30:00Z").toEpochMilli(), end("Maths Test Exam"));
        assertEquals(Instant.parse("2030-12-21T09:00:00Z").toEpochMilli(), end("Fractions sheet Task"));

        // A second HomeActivity with the permission already granted starts both services again,
        // yet the total stays at five, so running again adds no copies.
        HomeActivity granted = Robolectric.buildActivity(HomeActivity.class).setup().get();
        assertEquals(2, runCalendarServices(granted));
        settle();
        assertEquals(5, events().size());
    }
}
