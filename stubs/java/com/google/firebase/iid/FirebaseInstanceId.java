/*
 * Stand-in for Firebase's com.google.firebase.iid.FirebaseInstanceId. The real one needs Google
 * Play services and Google's servers, and the versions served today are AndroidX-based while this
 * app uses the support library. This one hands out a random token made once per install and kept
 * in the application's SharedPreferences file "firebase_iid". Like the real class it is given no
 * Context, so it finds the Application through android.app.ActivityThread.currentApplication().
 */
package com.google.firebase.iid;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class FirebaseInstanceId {

    private static final String PREFERENCES = "firebase_iid";
    private static final String KEY_TOKEN = "token";
    private static FirebaseInstanceId sInstance;

    public static synchronized FirebaseInstanceId getInstance() {
        if (sInstance == null) {
            sInstance = new FirebaseInstanceId();
        }
        return sInstance;
    }

    public synchronized String getToken() {
        SharedPreferences preferences = currentApplication()
                .getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
        String token = preferences.getString(KEY_TOKEN, null);
        if (token == null) {
            token = UUID.randomUUID().toString();
            preferences.edit().putString(KEY_TOKEN, token).commit();
        }
        return token;
    }

    private static Application currentApplication() {
        try {
            return (Application) Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication").invoke(null);
        } catch (Exception e) {
            throw new IllegalStateException("No current application", e);
        }
    }
}
