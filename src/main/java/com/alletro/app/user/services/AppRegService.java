/*
 * Sends the device's current Firebase messaging token to the server so it is stored against the
 * signed-in student. Each time the service runs, it reads the token and the login state on its
 * worker thread, builds the request from saved preferences and posts it. The outcome is only
 * logged.
 */
package com.alletro.app.user.services;

import android.app.IntentService;
import android.content.Intent;
import android.support.annotation.Nullable;
import android.util.Log;

import com.google.firebase.iid.FirebaseInstanceId;
import com.alletro.app.user.AppController;
import com.alletro.app.user.utils.UserPreferences;
import com.alletro.app.user.utils.VolleyServerCall;

import java.util.HashMap;

import org.json.JSONArray;

public class AppRegService extends IntentService {

    public AppRegService() {
        super("AppRegService");
    }

    @Override
    protected void onHandleIntent( @Nullable Intent intent) {
        UserPreferences mUserPreferences=AppController.getInstance().getUserPreferences();
        String token = FirebaseInstanceId.getInstance().getToken();
        Log.e(TAG, "Refreshed token received: "+(token!=null));
        // Nothing is sent while the token has not been issued or no one is logged in, because the
        // request needs the student's pk and school uuid from preferences.
        if(token!=null&&mUserPreferences.isLoggedIn()) {
            // Sending reg id to your server
            HashMap<String,String>params=new HashMap<>();
            params.put("application_id",token);
            params.put("pk",mUserPreferences.
                    getStudent().pk);
            params.put("school_uuid",mUserPreferences.
                    getSchool().uuid);
            // The service does not wait for or act on the reply: success and failure only reach
            // the log.
            new VolleyServerCall(this).postCall(VolleyServerCall.UPDATE_STUDENT, params, new VolleyServerCall.VolleyServerCallBack() {
                @Override
                public void onSuccess(JSONArray jsonArray) {
                    Log.e(TAG, "onSuccess: "+jsonArray );
                }

                @Override
                public void onError(Exception e) {
                    e.printStackTrace();
                    Log.e(TAG, "onError: "+e.getMessage() );
                }
            });
        }
    }

    private static final String TAG = "AppRegService";
}
