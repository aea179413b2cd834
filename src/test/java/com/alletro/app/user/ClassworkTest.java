/*
 * Jobs 15, 16 and 17: faculty, books & stationery, tasks with their dialog and attachments, and
 * the subject spinner's hint.
 */
package com.alletro.app.user;

import static com.alletro.app.user.ScheduleTest.clickRow;
import static com.alletro.app.user.utils.Constants.HomePageItems.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.RectF;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.Spinner;

import com.alletro.app.user.common.PDFViewer;
import com.alletro.app.network.models.Tasks;
import com.alletro.app.user.home.HomeActivity;
import com.alletro.app.user.sic.tasks.TasksAdapter;
import com.alletro.app.util.customviews.photoview.PhotoView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.List;

public class ClassworkTest extends AppTestCase {

    /**
     * Sends a down and an up at one point, the up stamped 50 ms after the down, then moves the
     * main looper's clock on by 500 ms so that handling the view posts with a delay has run before
     * the caller checks the result.
     */
    private static void tap(View view, float x, float y) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    @Test
    public void tasksOpenTheirDialogPictureAndDocument() throws Exception {
        HomeActivity home = signIn("S1");
        View view = open(home, TASKS).getView();
        // Rows exist only once the list has loaded, so wait for a known title before clickRow
        // searches the attached rows.
        awaitText(view, "Essay");
        View list = view.findViewById(R.id.recycler_view);
        clickRow(list, "Fractions sheet");
        // ShadowDialog records each dialog shown, so the latest one is the dialog this row click
        // opened.
        Dialog task = ShadowDialog.getLatestDialog();
        assertShows(task.getWindow().getDecorView(), "Fractions sheet", "Class: 5A", "Subject: Mathematics");

        // The picture attachment opens a second dialog rather than an activity, so it replaces the
        // task dialog as the latest.
        task.findViewById(R.id.taskImage).performClick();
        Dialog zoom = ShadowDialog.getLatestDialog();
        PhotoView photo = zoom.findViewById(R.id.imageView);
        // Mapping the picture to the screen needs both a drawable and a laid-out width, so wait
        // until both are present.
        await(() -> photo.getDrawable() != null && photo.getWidth() > 0);
        // The drawable's bounds are mapped through the image matrix to get where the picture is
        // actually drawn in the view, which can be smaller than the view itself.
        RectF drawn = new RectF(photo.getDrawable().getBounds());
        photo.getImageMatrix().mapRect(drawn);
        // A tap at the centre of the drawn picture must leave the zoom dialog open.
        tap(photo, drawn.centerX(), drawn.centerY());
        assertTrue(zoom.isShowing());
        // A tap 5 pixels right of the drawn picture's right edge lands in the empty area around it
        // and must close the dialog.
        tap(photo, drawn.right + 5, drawn.centerY());
        assertFalse(zoom.isShowing());

        // The same list is reused; this task's attachment is a document, so tapping its image
        // starts an activity instead of showing a dialog.
        clickRow(list, "Essay");
        ShadowDialog.getLatestDialog().findViewById(R.id.taskImage).performClick();
        Intent pdf = shadowOf(home).getNextStartedActivity();
        assertEquals(PDFViewer.class.getName(), pdf.getComponent().getClassName());
        // The intent carries the attachment's relative path under "path", and PDFViewer turns it
        // into the absolute URL checked below.
        assertEquals("docs/essay.pdf", pdf.getStringExtra("path"));
        // Starting PDFViewer from that exact intent shows which URL its WebView loads for the
        // path.
        PDFViewer viewer = Robolectric.buildActivity(PDFViewer.class, pdf).setup().get();
        assertEquals("https://images.example:8080/docs/essay.pdf",
                shadowOf((WebView) viewer.findViewById(R.id.webView)).getLastLoadedUrl());

        // a row that showed a document, reused for a task with no attachment, shows the task icon
        Tasks document = new Tasks(), plain = new Tasks();
        document.img = "docs/essay.pdf";
        // A standalone adapter over two hand-made tasks, the first with a document attachment and
        // the second with none.
        RecyclerView.Adapter rows = new TasksAdapter(home, List.of(document, plain), null);
        // Binding one holder to position 0 and then to position 1 imitates RecyclerView reusing a
        // row for another item.
        RecyclerView.ViewHolder row = rows.createViewHolder((RecyclerView) list, 0);
        rows.bindViewHolder(row, 0);
        rows.bindViewHolder(row, 1);
        ImageView icon = row.itemView.findViewById(R.id.imageView);
        // The drawable's source resource id shows that binding the plain task set the task icon
        // again, instead of keeping what the first binding left.
        assertEquals(R.drawable.ic_assignments_icn, shadowOf(icon.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void subjectSpinnerCountsItsHintAsItemZero() throws Exception {
        HomeActivity home = signIn("S1");
        View view = open(home, TASKS).getView();
        Spinner spinner = view.findViewById(R.id.spinnerSubjects);
        assertEquals(home.getString(R.string.select_subject), spinner.getItemAtPosition(0).toString());
        assertEquals("Mathematics", spinner.getItemAtPosition(1));
        // The full list must be shown first, so that "Essay" disappearing afterwards comes from
        // the subject filter and not from loading.
        awaitText(view, "Essay");
        // Selecting position 1 ("Mathematics") must keep that subject's task and drop "Essay".
        spinner.setSelection(1);
        await(() -> texts(view).contains("Fractions sheet") && !texts(view).contains("Essay"));
        // Selecting the hint at position 0 must bring every task back.
        spinner.setSelection(0);
        awaitText(view, "Essay");
    }

    @Test
    public void tasksRetryAfterAFailure() throws Exception {
        HomeActivity home = signIn("S1");
        View view;
        // Stopping the server before the section opens makes its first load fail; the finally
        // restarts it even if the wait fails, so later steps and tests find it running.
        stopServer();
        try {
            view = open(home, TASKS).getView();
            awaitText(view, "Could not reach the server");
        } finally {
            startServer();
        }
        // The retry view must load the list again now that the server is back.
        view.findViewById(R.id.msv_retry).performClick();
        awaitText(view, "Essay");
        assertShows(view, "Fractions sheet");
    }

    @Test
    public void facultyShowsSubjectNamesEmailAndDials() throws Exception {
        HomeActivity home = signIn("S1");
        View view = open(home, FACULTY).getView();
        awaitText(view, "Meera");
        // A teacher's subjects are shown joined with ", " in one line, next to the email.
        assertShows(view, "Mathematics, English", "meera@school.example");
        assertDials(home, view.findViewById(R.id.imageViewCall), "tel:+9111");
    }

    @Test
    public void booksShowOnlyTheStudentsClass() throws Exception {
        View view = open(signIn("S1"), BOOKS_AND_STATIONARY).getView();
        awaitText(view, "Maths 5");
        // "Maths 6" belongs to another class and must not be listed for this student.
        assertFalse(texts(view).contains("Maths 6"));
    }

    @Test
    public void refreshDoesNotRepeatFacultyOrBooks() throws Exception {
        HomeActivity home = signIn("S1");
        // The test treats a non-null action view on the refresh item as a refresh in progress and
        // null as finished.
        MenuItem refresh = ((Toolbar) home.findViewById(R.id.toolbar)).getMenu().findItem(R.id.action_refresh);
        for (byte item : new byte[]{FACULTY, BOOKS_AND_STATIONARY}) {
            RecyclerView list = open(home, item).getView().findViewById(R.id.recycler_view);
            // The baseline is taken only once the first load has given one row and no refresh is
            // running, so the count below compares like with like.
            await(() -> list.getAdapter().getItemCount() == 1 && refresh.getActionView() == null);
            home.onOptionsItemSelected(refresh);
            // Selecting refresh must set the action view at once, before any reply arrives.
            assertTrue(refresh.getActionView() != null);
            await(() -> refresh.getActionView() == null);
            // After the refresh ends the list must still hold one row; appending the reloaded
            // items instead of replacing them would give two.
            assertEquals(1, list.getAdapter().getItemCount());
        }
    }
}
