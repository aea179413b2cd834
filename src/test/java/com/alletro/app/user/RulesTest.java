/*
 * The rules the jobs rest on: server dates made readable, preferences kept obscured, and failed
 * server calls turned into messages fit to show.
 */
package com.alletro.app.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;

import com.alletro.app.network.RetrofitApiClient;
import com.alletro.app.network.error.RetrofitException;
import com.alletro.app.network.interfaces.Manager;
import com.alletro.app.network.interfaces.RetrofitCall;
import com.alletro.app.network.interfaces.RetrofitCallbackListener;
import com.alletro.app.network.models.Slides;
import com.alletro.app.user.utils.ObscuredSharedPreferences;
import com.alletro.app.util.Utils;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.http.GET;

public class RulesTest extends AppTestCase {

    /** An image where a list is expected: a reply that cannot be read. */
    interface Picture {
        @GET("images/pic.png")
        RetrofitCall<List<Slides>> get();
    }

    @Test
    public void serverDatesBecomeReadable() {
        // Utils.parse turns a timestamp into day, short month name and year; null and unparseable
        // input give null rather than an exception.
        assertEquals("12 Oct 2030", Utils.parse("2030-10-12T09:30:00.000Z"));
        assertNull(Utils.parse(null));
        assertNull(Utils.parse("bad"));
    }

    @Test
    public void obscuredPreferencesReadBackWhatTheyWroteAndHideIt() {
        Context app = RuntimeEnvironment.getApplication();
        // commit writes the three entries before getPrefs is called again, so the second instance
        // can only find them in the stored file.
        ObscuredSharedPreferences.getPrefs(app, "t", Context.MODE_PRIVATE).edit()
                .putString("student", "Aarav").putBoolean("logged_in", true).putString("school", "SCH1")
                .commit();
        // A new instance, as after a restart, finds the entries again.
        SharedPreferences prefs = ObscuredSharedPreferences.getPrefs(app, "t", Context.MODE_PRIVATE);
        // Removing through the second instance checks that keys are matched the same way across
        // instances.
        prefs.edit().remove("school").commit();
        assertEquals("Aarav", prefs.getString("student", null));
        assertTrue(prefs.getBoolean("logged_in", false));
        assertNull(prefs.getString("school", null));

        // Reading the same file with the platform's plain SharedPreferences shows what is really
        // stored: two entries after the removal.
        Map<String, ?> stored = app.getSharedPreferences("t", Context.MODE_PRIVATE).getAll();
        assertEquals(2, stored.size());
        // No key or value may appear in the raw map's text, so both names and values are stored
        // transformed.
        for (String plain : new String[]{"student", "Aarav", "logged_in", "true"}) {
            assertFalse(plain + " stored in plain text: " + stored, stored.toString().contains(plain));
        }

        // Clearing through the obscured instance must empty the raw file, and a read afterwards
        // returns the default.
        prefs.edit().clear().commit();
        assertTrue(stored.toString(), app.getSharedPreferences("t", Context.MODE_PRIVATE).getAll().isEmpty());
        assertFalse(prefs.getBoolean("logged_in", false));
    }

    @Test
    public void failedCallsGiveMessagesFitToShow() throws Exception {
        // A month value that is not a date makes the server answer with an error, and the message
        // must carry the 400 status.
        Map<String, String> badDay = new HashMap<>();
        badDay.put("class_pk", "11");
        badDay.put("month", "someday");
        String http = failure(RetrofitApiClient.createService(Manager.StudentInformationCenter.class)
                .getAttendance(badDay));
        assertTrue(http, http.contains("400"));

        // A body that cannot be converted to the declared type gives this exact message.
        assertEquals("The server's reply could not be read.",
                failure(RetrofitApiClient.createService(Picture.class).get()));

        stopServer();
        try {
            // With the server down, the message must start with the connection text; the finally
            // restarts the server for later tests.
            String offline = failure(RetrofitApiClient.createService(Manager.Home.class).getWithinSchool("SCH1"));
            assertTrue(offline, offline.startsWith("Could not reach the server"));
        } finally {
            startServer();
        }
    }

    /** The message of the call's failure ("success" when it did not fail). */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private static String failure(RetrofitCall call) throws Exception {
        // A one-element array lets the anonymous callback set the result; it stays null until
        // either callback runs, which is what the wait below checks.
        final String[] message = {null};
        call.enqueue(new RetrofitCallbackListener() {
            @Override
            public void success(Object response) {
                message[0] = "success";
            }

            @Override
            public void onFailure(RetrofitException error) {
                message[0] = error.getMessage();
            }
        });
        await(() -> message[0] != null);
        return message[0];
    }
}
