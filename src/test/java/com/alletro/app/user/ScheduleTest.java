/*
 * Jobs 7, 8 and 9: the schedule menu, the exam and program lists, the schedule dialog and the
 * timetable.
 */
package com.alletro.app.user;

import static com.alletro.app.user.utils.Constants.HomePageItems.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import com.alletro.app.user.home.HomeActivity;
import com.alletro.app.user.schedule.ScheduleFragment;
import com.alletro.app.user.schedule.ScheduleListFragment;
import com.alletro.app.user.schedule.TimeTable.TimeTableFragment;

import cn.iwgang.countdownview.CountdownView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.TimeZone;

public class ScheduleTest extends AppTestCase {

    /** Clicks the row of the list that shows text. */
    static void clickRow(View list, String text) {
        // Only rows attached as children are searched, so the row must be laid out on screen; the
        // first match is clicked and the test fails when none matches.
        RecyclerView rows = (RecyclerView) list;
        for (int i = 0; i < rows.getChildCount(); i++) {
            if (texts(rows.getChildAt(i)).contains(text)) {
                rows.getChildAt(i).performClick();
                return;
            }
        }
        fail("no row shows " + text);
    }

    /**
     * Waits until the current section is of the given type and has its view, then returns it
     * already cast.
     */
    static <T extends Fragment> T shown(HomeActivity home, Class<T> type) throws Exception {
        await(() -> type.isInstance(section(home)) && section(home).getView() != null);
        return type.cast(section(home));
    }

    @Test
    public void scheduleMenuOpensExamsProgramsAndTimetable() throws Exception {
        HomeActivity home = signIn("S1");
        open(home, SCHEDULE).getView().findViewById(R.id.examSchedule).performClick();
        View exams = shown(home, ScheduleListFragment.class).getView();
        assertEquals("Exam", home.getSupportActionBar().getTitle());
        awaitText(exams, "Maths Test");
        awaitText(exams, "English Test");
        ((Spinner) exams.findViewById(R.id.spinnerSubjects)).setSelection(2);
        await(() -> texts(exams).contains("English Test") && !texts(exams).contains("Maths Test"));

        // Back returns to the schedule menu, which must be shown again before its next entry is
        // tapped.
        home.onBackPressed();
        shown(home, ScheduleFragment.class).getView().findViewById(R.id.programSchedule).performClick();
        View programs = shown(home, ScheduleListFragment.class).getView();
        awaitText(programs, "Sports Day");
        // The program list must hide the subject spinner that the exam list shows.
        assertFalse(programs.findViewById(R.id.spinnerLayout).isShown());

        home.onBackPressed();
        shown(home, ScheduleFragment.class).getView().findViewById(R.id.timetable).performClick();
        shown(home, TimeTableFragment.class);
    }

    @Test
    public void examRowShowsTheScheduleDialogInTheDeviceZone() throws Exception {
        TimeZone zone = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Kolkata"));
        try {
            HomeActivity home = signIn("S1");
            View exams = open(home, SCHEDULE_EXAM).getView();
            awaitText(exams, "Maths Test");
            clickRow(exams.findViewById(R.id.recycler_view), "Maths Test");
            Dialog dialog = ShadowDialog.getLatestDialog();
            // The six fields are joined with "|" in a fixed order, so one assert checks both
            // values and order.
            String shown = "";
            for (int id : new int[]{R.id.dateTv, R.id.monthTv, R.id.yearTv, R.id.timeTv, R.id.classTv, R.id.subjectTv}) {
                shown += ((TextView) dialog.findViewById(id)).getText() + "|";
            }
            // 09:30 UTC is 15:00 in India
            assertEquals("12|OCT|2030|Time: 3:00PM|Class: 5A|Subject: Mathematics|", shown);
            CountdownView counter = dialog.findViewById(R.id.counter);
            // Idling once lets the countdown start before the first reading.
            shadowOf(Looper.getMainLooper()).idle();
            long left = counter.getRemainTime();
            assertTrue(left > 0);
            // After three seconds on the looper clock the remaining time must have dropped by at
            // least 2000 ms; the spare second allows for the countdown's tick spacing.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
            assertTrue(counter.getRemainTime() <= left - 2000);
        } finally {
            TimeZone.setDefault(zone);
        }
    }

    @Test
    public void timetableDayTabsShowTheirPeriodsByStartTime() throws Exception {
        HomeActivity home = signIn("S1");
        TimeTableFragment table = open(home, TIMETABLE);
        // The timetable must have six day tabs.
        assertEquals(6, table.tabLayout.getTabCount());
        table.tabLayout.getTabAt(2).select();
        FragmentPagerAdapter days = (FragmentPagerAdapter)
                ((ViewPager) table.getView().findViewById(R.id.viewPager)).getAdapter();
        // The pager's page at position 2 must show the periods for that day.
        View wednesday = days.getItem(2).getView();
        awaitText(wednesday, "Mathematics");
        String shown = texts(wednesday);
        // "9:05" must come before "10:40" in the page's text, which shows the periods are ordered
        // by start time.
        assertTrue(shown, shown.contains("English") && shown.indexOf("9:05") < shown.indexOf("10:40"));
        View monday = days.getItem(0).getView();
        // A day without periods shows the empty message and no subject.
        assertShows(monday, "No classes on this day");
        assertFalse(texts(monday).contains("Mathematics"));
    }
}
