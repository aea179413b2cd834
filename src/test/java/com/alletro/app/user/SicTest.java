/*
 * Jobs 11-14 and 18's messaging: profile, score list and dialog, score details, attendance by date
 * and by subject, and the notification a pushed message posts.
 */
package com.alletro.app.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.app.DialogFragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import com.alletro.app.network.models.Student;
import com.alletro.app.user.common.ViewPagerAdapter;
import com.alletro.app.user.db.ExamScore;
import com.alletro.app.user.fcm.MyFirebaseMessagingService;
import com.alletro.app.user.home.HomeActivity;
import com.alletro.app.user.sic.attendance.AttendanceFragment;
import com.alletro.app.user.sic.attendance.BaseAttendanceFragment;
import com.alletro.app.user.sic.profile.ProfileFragment;
import com.alletro.app.user.sic.score.ExamsAdapter;
import com.alletro.app.user.sic.score.ScoreDetailsFragment;
import com.alletro.app.user.sic.score.ScoreFragment;
import com.alletro.app.user.utils.Constants.HomePageItems;
import com.alletro.app.user.utils.UserPreferences;
import com.android.volley.NetworkDispatcher;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.GregorianCalendar;

/**
 * Every test but the pushed-message one signs in as S1 first. The pushed-message test also runs
 * the service before signing in, to show that nothing is posted then.
 */
public class SicTest extends AppTestCase {

    /** Waits until the latest dialog is one with the view id (not a progress one) showing text. */
    private static View awaitDialog(int id, String text) throws Exception {
        // The latest dialog is read again on each poll, because a newer one can replace it.
        // Requiring the id keeps the wait going while a dialog without that view is still the
        // latest one.
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(id) != null
                && texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains(text));
        // This returns the whole window's decor view, so callers can run findViewById and texts
        // over all of the dialog.
        return ShadowDialog.getLatestDialog().getWindow().getDecorView();
    }

    private static String text(View root, int id) {
        // This throws if the id is missing or is not a TextView.
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Only rows that are attached to the list are checked, so a row scrolled out of view counts as
     * not listed.
     */
    private static void clickRow(View root, String text) {
        RecyclerView list = root.findViewById(R.id.recycler_view);
        for (int i = 0; i < list.getChildCount(); i++) {
            // texts gives one string, so this is a substring match, and the first row whose text
            // contains the given text is clicked.
            if (texts(list.getChildAt(i)).contains(text)) {
                list.getChildAt(i).performClick();
                return;
            }
        }
        throw new AssertionError(text + " not listed");
    }

    @Test
    public void profileShowsDetailsAndRefreshReloadsThem() throws Exception {
        HomeActivity home = signIn("S1");
        UserPreferences prefs = AppController.getInstance().getUserPreferences();
        Student stale = prefs.getStudent();
        // The contact is cleared from the stored student, so only the refresh below can bring
        // "+9100" back; the last assertion checks that the refresh also stored it.
        stale.contact = null;
        prefs.setStudent(stale);
        ProfileFragment profile = open(home, HomePageItems.STUDENT_PROFILE);
        View view = profile.getView();
        awaitText(view, "Aarav Sharma");
        assertShows(view, "S1", "Raj", "NA", "2016-04-12", "Male");
        RecyclerView rows = view.findViewById(R.id.recycler_view);
        // Rows outside the screen are not in the view tree, so the list is scrolled until the
        // roll-number row is attached before its text is awaited.
        rows.scrollToPosition(5);
        awaitText(view, "Roll No.\n7\n");
        rows.scrollToPosition(0);
        // The server sends gender as "gender&class pk&class id", so no "&" may reach the screen;
        // only "Male" is shown.
        assertFalse(texts(view).contains("&"));

        shadowOf(home).clickMenuItem(R.id.action_refresh);
        awaitText(view, "+9100");
        assertEquals("+9100", prefs.getStudent().contact);
    }

    @Test
    public void scoreListFilterAndDialog() throws Exception {
        HomeActivity home = signIn("S1");
        ScoreFragment score = open(home, HomePageItems.SCORE);
        View view = score.getView();
        awaitText(view, "Maths Test");
        assertShows(view, "English Test");

        Spinner subjects = view.findViewById(R.id.spinnerSubjects);
        subjects.setSelection(2); // after the hint: Mathematics, English
        // Both conditions are awaited together, because the list changes only after the filter has
        // run.
        await(() -> !texts(view).contains("Maths Test") && texts(view).contains("English Test"));
        subjects.setSelection(1);
        await(() -> texts(view).contains("Maths Test") && !texts(view).contains("English Test"));

        clickRow(view, "Maths Test");
        View dialog = awaitDialog(R.id.totalMarks, "Maths Test");
        assertEquals("60", text(dialog, R.id.marksSecured));
        assertEquals("80", text(dialog, R.id.totalMarks));
        assertEquals("12 Oct 2030", text(dialog, R.id.examDate));
        // 60 secured out of 80 gives 60 / 80 = 0.75, which is shown as "75.00%".
        assertEquals("75.00%", text(dialog, R.id.progressTv));
        assertEquals("Mathematics", text(dialog, R.id.subject));

        subjects.setSelection(0);
        awaitText(view, "English Test");
        clickRow(view, "English Test");
        dialog = awaitDialog(R.id.totalMarks, "English Test");
        // This exam has no date, so the dialog shows "NA" and hides the progress view.
        assertEquals("NA", text(dialog, R.id.examDate));
        assertEquals(View.GONE, dialog.findViewById(R.id.progressView).getVisibility());

        // a row tapped while a filter is still working opens the exam the row shows
        RecyclerView list = view.findViewById(R.id.recycler_view);
        View second = list.getChildAt(1);
        // The row's text is taken before filtering. The filter below picks the subject the row
        // does not belong to, so once the filter finishes, that row no longer holds this exam.
        String shown = texts(second).trim();
        ((ExamsAdapter) list.getAdapter()).filter(shown.equals("Maths Test") ? "English" : "Mathematics");
        // A fixed pause lets the filter start, so the click lands while the list is changing.
        Thread.sleep(300);
        second.performClick();
        awaitDialog(R.id.totalMarks, shown);
    }

    @Test
    public void scoreOfflineSaysSoAndRetryListsExams() throws Exception {
        HomeActivity home = signIn("S1");
        ConnectivityManager connectivity = home.getSystemService(ConnectivityManager.class);
        // The online network info is kept so it can be restored after the offline check.
        NetworkInfo online = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(null);
        View view = open(home, HomePageItems.SCORE).getView();
        // With no active network, the section is expected to show the no-internet message.
        assertShows(view, home.getString(R.string.msv_no_internet));

        shadowOf(connectivity).setActiveNetworkInfo(online);
        long dispatchers = volleyDispatchers();
        stopServer();
        try {
            view.findViewById(R.id.msv_retry).performClick();
            // This expects the retry to have shown a dialog; it is awaited until that dialog
            // closes after the failed fetch.
            await(() -> !ShadowDialog.getLatestDialog().isShowing());
            assertShows(view, home.getString(R.string.msv_retry));
        } finally {
            startServer();
        }
        view.findViewById(R.id.msv_retry).performClick();
        awaitText(view, "Maths Test");
        assertShows(view, "English Test");
        // both fetches went through the app's one request queue, not a new one each
        assertTrue(volleyDispatchers() - dispatchers <= 4);
    }

    private static long volleyDispatchers() {
        // Volley's NetworkDispatcher is a Thread, so this counts the live dispatcher threads;
        // threads that have already ended are not counted.
        return Thread.getAllStackTraces().keySet().stream().filter(t -> t instanceof NetworkDispatcher).count();
    }

    @Test
    public void scoreDetailsListMarksBySubjectName() throws Exception {
        HomeActivity home = signIn("S1");
        ExamScore exam = new ExamScore();
        exam.examName = "Maths Test";
        exam.markses = new ExamScore.Marks();
        // The exam carries only the subject's pk, and the test waits for the subject name
        // "Mathematics" to appear in its place.
        exam.markses.subject_pk = "111";
        exam.markses.outOfMarks = "60";
        exam.markses.totalMarks = "80";
        home.showFragment(ScoreDetailsFragment.getInstance(exam));
        // Both conditions are needed: the section may already be the details fragment before its
        // view has been created.
        await(() -> section(home) instanceof ScoreDetailsFragment && section(home).getView() != null);
        View view = section(home).getView();
        awaitText(view, "Mathematics");
        assertShows(view, "Maths Test", "60", "80");

        // Back to it from another section: the marks are listed once, not again.
        open(home, HomePageItems.STUDENT_PROFILE);
        home.onBackPressed();
        await(() -> section(home) instanceof ScoreDetailsFragment && section(home).getView() != null
                && texts(section(home).getView()).contains("Mathematics"));
        // After the view is built again, the list must still hold one row, not the earlier row
        // plus a second copy.
        assertEquals(1, ((RecyclerView) section(home).getView().findViewById(R.id.recycler_view))
                .getAdapter().getItemCount());
    }

    @Test
    public void attendanceByDateAndBySubject() throws Exception {
        HomeActivity home = signIn("S1");
        BaseAttendanceFragment base = open(home, HomePageItems.ATTENDANCE);
        awaitText(base.getView(), "By Subject");
        assertShows(base.getView(), "By Date");
        ViewPager pager = base.getView().findViewById(R.id.viewPager);
        ViewPagerAdapter pages = (ViewPagerAdapter) pager.getAdapter();
        AttendanceFragment byDate = (AttendanceFragment) pages.getItem(0);
        View root = home.getWindow().getDecorView();
        View dateView = byDate.getView();

        dateView.findViewById(R.id.buttonGo).performClick();
        // Pressing Go before any start date is picked must show the start-date error somewhere in
        // the window.
        awaitText(root, home.getString(R.string.error_start_date));

        // The picker hands the month over as people count it.
        dateView.findViewById(R.id.buttonStartDate).performClick();
        await(() -> byDate.getChildFragmentManager().findFragmentByTag("datePicker") != null);
        DatePickerDialog picker = (DatePickerDialog) ((DialogFragment) byDate.getChildFragmentManager()
                .findFragmentByTag("datePicker")).getDialog();
        // DatePickerDialog months count from zero, so 11 is December, and the button shows
        // 14/12/2026.
        picker.updateDate(2026, 11, 14);
        picker.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
        await(() -> text(dateView, R.id.buttonStartDate).equals("14/12/2026"));

        dateView.findViewById(R.id.buttonGo).performClick();
        // The 14th has a whole-day record that lists S1 as present.
        View dialog = awaitDialog(R.id.statusView, "Present");
        assertShows(dialog, "Present for the day.");

        // The picker is skipped by calling onDateSelected directly: the Date uses the zero-based
        // month 11, and the separate month argument is 12, as people count it.
        byDate.onDateSelected(new GregorianCalendar(2026, 11, 15).getTime(), 2026, 12, 15, 1);
        dateView.findViewById(R.id.buttonGo).performClick();
        awaitDialog(R.id.statusView, "Absent for the day.");

        byDate.onDateSelected(new GregorianCalendar(2026, 11, 16).getTime(), 2026, 12, 16, 1);
        dateView.findViewById(R.id.buttonGo).performClick();
        // The 16th has no record, so a message replaces the status dialog.
        awaitText(root, "Not specified by the admin");

        // By subject, English on the 14th: absent, though present for the day.
        pager.setCurrentItem(1);
        AttendanceFragment bySubject = (AttendanceFragment) pages.getItem(1);
        // The second page's view is awaited, because it may not exist until the pager has switched
        // to that page.
        await(() -> bySubject.getView() != null);
        ((Spinner) bySubject.getView().findViewById(R.id.spinnerSubjects)).setSelection(1);
        bySubject.onDateSelected(new GregorianCalendar(2026, 11, 14).getTime(), 2026, 12, 14, 1);
        bySubject.getView().findViewById(R.id.buttonGo).performClick();
        awaitDialog(R.id.statusView, "Absent for the day.");
    }

    @Test
    public void pushedMessagePostsNotificationWhenSignedIn() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        Intent message = new Intent(app, MyFirebaseMessagingService.class).putExtra("type", "Exam")
                .putExtra("title", "Maths Test").putExtra("message", "Fractions")
                .putExtra("subject", "Mathematics").putExtra("id", "e1");
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

        Robolectric.buildService(MyFirebaseMessagingService.class, message).create().startCommand(0, 1);
        // Before sign-in, the message posts no notification.
        assertEquals(0, shadowOf(manager).size());

        signIn("S1");
        // Each started command uses its own start id: 1, 2 and 3.
        Robolectric.buildService(MyFirebaseMessagingService.class, message).create().startCommand(0, 2);
        assertEquals(1, shadowOf(manager).size());
        Notification notification = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("Maths Test", notification.extras.getString(Notification.EXTRA_TITLE));
        // The saved intent is the one that was wrapped in the notification's pending intent, so
        // its extras show what a tap would open.
        Intent open = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(HomeActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("Exam", open.getStringExtra("type"));
        assertEquals("Mathematics", open.getStringExtra("subject"));
        assertEquals("e1", open.getStringExtra("id"));

        // a second message leaves the first notification opening its own item
        Robolectric.buildService(MyFirebaseMessagingService.class, new Intent(message).putExtra("type", "Task")
                .putExtra("id", "t1")).create().startCommand(0, 3);
        assertEquals(2, shadowOf(manager).size());
        // Pending intents that differ only in their extras count as the same one, so reading the
        // first notification's intent again checks that the second post did not replace its type
        // and id.
        open = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals("Exam", open.getStringExtra("type"));
        assertEquals("e1", open.getStringExtra("id"));
    }
}
