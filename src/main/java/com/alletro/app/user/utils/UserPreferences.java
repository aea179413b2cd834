/*
 * Stores the logged-in flag and the current student, school, subjects and slides in one
 * SharedPreferences file opened through ObscuredSharedPreferences. On write, objects are turned
 * into JSON strings with the Gson from RetrofitApiClient, and on read they are parsed back, so
 * each getter builds a new object rather than handing out a cached one. The setters use apply, so
 * they return before the data reaches disk. clear uses commit instead.
 */
package com.alletro.app.user.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.alletro.app.network.RetrofitApiClient;
import com.alletro.app.network.models.Schools;
import com.alletro.app.network.models.Slides;
import com.alletro.app.network.models.Student;
import com.alletro.app.network.models.Subjects;

import java.lang.reflect.Type;
import java.util.List;

import org.json.JSONArray;

/**
 * Helper class to manage SharedPreference
 */
public class UserPreferences {

    /**
     * Name of the preferences file passed to ObscuredSharedPreferences.getPrefs; changing it
     * points every read at a different store.
     */
    private static final String ENCRYPT_PREFERENCES = "encrypt shared pref";

    private static UserPreferences INSTANCE = null;

    private SharedPreferences mSharedPreferences;

    /**
     * Builds the instance on the first call only; later calls return it and ignore their context.
     * synchronized stops two first callers from each building one. The constructor is public, so
     * separately built instances can also exist over the same file.
     */
    public static synchronized UserPreferences getInstance(Context context) {
        if (INSTANCE == null)
            INSTANCE = new UserPreferences(context);
        return INSTANCE;
    }

    public UserPreferences(Context context) {
        mSharedPreferences = ObscuredSharedPreferences.getPrefs(context, ENCRYPT_PREFERENCES, Context.MODE_PRIVATE);
    }

    /**
     * LoggedIn setter and getter
     */
    public void setLoggedIn(boolean loggedIn) {
        mSharedPreferences.edit().putBoolean(Constants.Preferences.LOGGED_IN, loggedIn).apply();
    }

    public boolean isLoggedIn() {
        return mSharedPreferences.getBoolean(Constants.Preferences.LOGGED_IN, false);
    }

    /**
     * The "school_uuid" key is not one of Constants.Preferences; this returns null when nothing is
     * stored under it.
     */
    public String getSchoolUuid() {
      return mSharedPreferences.getString("school_uuid",null);
    }

    public void setStudent(Student student) {
        String studObj=RetrofitApiClient.getGSON().toJson(student);
        mSharedPreferences.edit().putString(Constants.Preferences.STUDENT,studObj).apply();
    }

    /**
     * Returns a copy parsed from the stored JSON, so changes made to it are not saved until
     * setStudent is called again.
     */
    public Student getStudent() {
        String preferString = mSharedPreferences.getString(Constants.Preferences.STUDENT, "");
        return RetrofitApiClient.getGSON().fromJson(preferString,Student.class);
    }

    public void setSchool(Schools.School school) {
        String schoolObj=RetrofitApiClient.getGSON().toJson(school);
        mSharedPreferences.edit().putString(Constants.Preferences.SCHOOL,schoolObj).apply();
    }

    public Schools.School getSchool() {
        String preferString = mSharedPreferences.getString(Constants.Preferences.SCHOOL, "");
        return RetrofitApiClient.getGSON().fromJson(preferString,Schools.School.class);
    }

    public void setSubjects(Subjects userSubjects) {
        String subjectObj=RetrofitApiClient.getGSON().toJson(userSubjects);
        mSharedPreferences.edit().putString(Constants.Preferences.SUBJECT,subjectObj).apply();
    }
    public Subjects getSubjects() {
        String preferString = mSharedPreferences.getString(Constants.Preferences.SUBJECT, "");
        return RetrofitApiClient.getGSON().fromJson(preferString,Subjects.class);
    }

    public void setSlides(List<Slides> slides) {
        String slidesList=RetrofitApiClient.getGSON().toJson(slides);
        mSharedPreferences.edit().putString(Constants.Preferences.SLIDES,slidesList).apply();
    }

    public List<Slides> getSlides() {
        String preferString = mSharedPreferences.getString(Constants.Preferences.SLIDES, "");
        // The anonymous TypeToken subclass keeps the List<Slides> element type at run time, so
        // Gson builds Slides objects instead of generic maps.
        Type listType = new TypeToken<List<Slides>>(){}.getType();
        return RetrofitApiClient.getGSON().fromJson(preferString, listType);
    }

    //for subjects
    public void setSubjectsJson(JSONArray subjectsjson) {
        // Logs the whole array at error level on every call.
        Log.e("JSON", "setSubjectsJson: "+subjectsjson );
        // Stored as the JSONArray's own text under a key separate from SUBJECT; getSubjectsArray
        // reads it back as SubjectDetails.
        mSharedPreferences.edit().putString("subjectsjson", subjectsjson.toString()).apply();
    }

    public List<Subjects.SubjectDetails> getSubjectsArray() {
        String preferString = mSharedPreferences.getString("subjectsjson", "");
        Log.e("JSON", "getSubjectsArray: "+preferString );
        Type listType = new TypeToken<List<Subjects.SubjectDetails>>() {}.getType();
        // Uses a new default Gson, not RetrofitApiClient.getGSON(); with nothing stored, the empty
        // default string parses to null, so callers get null rather than an empty list.
        Gson gson=new Gson();
        return gson.fromJson(preferString, listType);
    }

    public void clear() {
        // commit writes synchronously, unlike the setters' apply, so the store is empty when this
        // returns; every key goes, the logged-in flag included.
        mSharedPreferences.edit().clear().commit();
    }
}
