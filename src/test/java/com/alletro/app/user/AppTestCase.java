/*
 * Base of the app's tests: Robolectric hosts the app, the school server stand-in answers on
 * 127.0.0.1:8080 from the tests' own data (school-test.json), and the calendar stand-in is
 * registered. Helpers sign in through LoginActivity, open sections as HomeActivity does, and wait
 * for network replies by idling the main looper.
 */
package com.alletro.app.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;
import android.provider.CalendarContract;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.alletro.app.stubs.CalendarProvider;
import com.alletro.app.stubs.SchoolServer;
import com.alletro.app.user.home.HomeActivity;
import com.alletro.app.user.login.LoginActivity;
import com.alletro.app.user.utils.UserPreferences;
import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public abstract class AppTestCase {
    /** The server is kept in the system properties, so every Robolectric sandbox shares it. */
    private static final String SERVER = "school.test.server";

    @Before
    public void startApp() throws Exception {
        // A new app each test: the preferences' singleton would keep the last test's sign-in.
        java.lang.reflect.Field instance = UserPreferences.class.getDeclaredField("INSTANCE");
        instance.setAccessible(true);
        instance.set(null, null);
        startServer();
        Robolectric.setupContentProvider(CalendarProvider.class, CalendarContract.AUTHORITY);
    }

    protected static void startServer() throws Exception {
        if (System.getProperties().get(SERVER) == null) {
            File data = new File(AppTestCase.class.getResource("/school-test.json").toURI());
            System.getProperties().put(SERVER, SchoolServer.start(8080, data));
        }
    }

    protected static void stopServer() {
        ((HttpServer) System.getProperties().remove(SERVER)).stop(0);
    }

    protected static void grantCalendar() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR);
    }

    /** Idles the main looper until the condition holds, for at most 10 seconds. */
    protected static void await(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(20);
        }
        fail("condition not met in time");
    }

    /** Lets replies that nothing waits for arrive. */
    protected static void settle() throws Exception {
        for (int i = 0; i < 25; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    protected static LoginActivity submitId(String id) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.edittext_student_id)).setText(id);
        login.findViewById(R.id.buttonSubmit).performClick();
        return login;
    }

    /** Signs in as the app's user does and opens the HomeActivity that sign-in starts. */
    protected static HomeActivity signIn(String id) throws Exception {
        final LoginActivity login = submitId(id);
        await(() -> login.isFinishing());
        Intent home = shadowOf(login).getNextStartedActivity();
        final HomeActivity activity = Robolectric.buildActivity(HomeActivity.class, home).setup().get();
        await(() -> !activity.subjectList.isEmpty());
        return activity;
    }

    /** Opens a tile's section as HomeActivity does and returns it once its view exists. */
    @SuppressWarnings("unchecked")
    protected static <T extends Fragment> T open(HomeActivity home, byte item) throws Exception {
        home.onHomePageItemClicked(item);
        await(() -> section(home) != null && section(home).getView() != null);
        return (T) section(home);
    }

    protected static Fragment section(HomeActivity home) {
        return home.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    /** The texts shown in a view tree, one a line. */
    protected static String texts(View view) {
        StringBuilder sb = new StringBuilder();
        if (view.isShown() && view instanceof TextView) {
            sb.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                sb.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return sb.toString();
    }

    /** Clicks the button and checks that it starts dialling the number. */
    protected static void assertDials(HomeActivity home, View button, String tel) {
        button.performClick();
        Intent dial = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals(tel, dial.getDataString());
    }

    protected static void assertShows(View view, String... expected) {
        String shown = texts(view);
        for (String text : expected) {
            assertTrue("'" + text + "' not in:\n" + shown, shown.contains(text));
        }
    }

    /** Waits until the view tree shows the text. */
    protected static void awaitText(final View view, final String text) throws Exception {
        try {
            await(() -> texts(view).contains(text));
        } catch (AssertionError e) {
            throw new AssertionError("'" + text + "' not shown in:\n" + texts(view));
        }
    }
}
