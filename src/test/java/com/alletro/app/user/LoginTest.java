/*
 * Jobs 1, 19 and 21: sign-in, its messages, device registration and staying signed in.
 */
package com.alletro.app.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.alletro.app.user.home.HomeActivity;
import com.alletro.app.user.login.LoginActivity;
import com.alletro.app.user.services.AppRegService;

import org.junit.Test;
import org.robolectric.Robolectric;

public class LoginTest extends AppTestCase {

    @Test
    public void knownIdSignsInAndOpensHome() throws Exception {
        // Signing in stores the student's class and the school, and fills subjectList with the
        // subject names in order.
        HomeActivity home = signIn("S1");
        assertEquals("5A", AppController.getInstance().getUserPreferences().getStudent()._class);
        assertEquals("Test School", AppController.getInstance().getUserPreferences().getSchool().name);
        assertEquals("[Mathematics, English]", home.subjectList.toString());
    }

    @Test
    public void signInMessages() throws Exception {
        // An ID of blanks gets the same message as an unknown ID.
        LoginActivity empty = submitId("  ");
        awaitText(empty.getWindow().getDecorView(), "Please enter a valid student ID");

        LoginActivity unknown = submitId("NOBODY");
        awaitText(unknown.getWindow().getDecorView(), "Please enter a valid student ID");

        // For "S9" the school_details_error string is shown instead of the invalid-ID message.
        LoginActivity noSchool = submitId("S9");
        awaitText(noSchool.getWindow().getDecorView(), noSchool.getString(R.string.school_details_error));

        // With the server down, sign-in shows the connection message and the activity must not
        // finish; the finally restarts the server for later tests.
        stopServer();
        try {
            LoginActivity offline = submitId("S1");
            awaitText(offline.getWindow().getDecorView(), "Could not reach the server");
            assertTrue(!offline.isFinishing());
        } finally {
            startServer();
        }
    }

    @Test
    public void signInRegistersTheDevice() throws Exception {
        LoginActivity login = submitId("S1");
        // The login activity finishes after a successful sign-in, and the next service it started
        // must be AppRegService.
        await(() -> login.isFinishing());
        Intent service = shadowOf(login).getNextStartedService();
        assertEquals(AppRegService.class.getName(), service.getComponent().getClassName());
        // The service is built and started by hand, because Robolectric does not run started
        // services itself.
        AppRegService reg = Robolectric.buildService(AppRegService.class, service).create().get();
        reg.onStartCommand(service, 0, 1);
        String token = com.google.firebase.iid.FirebaseInstanceId.getInstance().getToken();
        // Polls the server's record for this student until it contains the device's Firebase
        // token, which shows the service sent it.
        await(() -> new java.util.Scanner(new java.net.URL("https://server.example:8080/students/get?uuid=S1")
                .openStream()).useDelimiter("\\A").next().contains(token));
    }

    @Test
    public void signedInStudentSkipsTheSignInScreen() throws Exception {
        signIn("S1");
        // With a student already signed in, a fresh LoginActivity must finish at once and start
        // HomeActivity.
        LoginActivity restarted = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertTrue(restarted.isFinishing());
        assertEquals(HomeActivity.class.getName(),
                shadowOf(restarted).getNextStartedActivity().getComponent().getClassName());
    }
}
