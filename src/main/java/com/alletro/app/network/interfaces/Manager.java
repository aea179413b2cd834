/*
 * The school server's endpoints used through Retrofit, grouped by the part of the app that calls
 * them. Paths are relative to RetrofitApiClient's base URL.
 */
package com.alletro.app.network.interfaces;

import com.alletro.app.network.models.Attendance;
import com.alletro.app.network.models.Books;
import com.alletro.app.network.models.Facility;
import com.alletro.app.network.models.Faculty;
import com.alletro.app.network.models.Gallery;
import com.alletro.app.network.models.LoginDetails;
import com.alletro.app.network.models.Schedule;
import com.alletro.app.network.models.Schools;
import com.alletro.app.network.models.Slides;
import com.alletro.app.network.models.Subjects;
import com.alletro.app.network.models.Tasks;
import com.alletro.app.network.models.TeamMembers;

import java.util.List;
import java.util.Map;

import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * Each nested interface is handed to RetrofitApiClient.createService to get a working client for
 * that group of endpoints.
 */
public interface Manager {

    /**
     * The student's uuid is sent as a form field; the reply pairs the student with their school.
     */
    interface Login {
        @FormUrlEncoded
        @POST("students/get")
        RetrofitCall<LoginDetails> validateStudent(@Field("uuid") String uuid);
    }

    interface Home {
        @FormUrlEncoded
        @POST("school/get")
        RetrofitCall<Schools.School> getSchool(@Field("uuid") String uuid);

        @FormUrlEncoded
        @POST("school/get/within")
        RetrofitCall<Schools> getWithinSchool(@Field("uuid") String uuid);

        @GET("school/get/slides/{uuid}")
        RetrofitCall<List<Slides>> getSchoolSlides(@Path("uuid") String uuid);

        @GET("facility/all")
        RetrofitCall<List<Facility>> getFacilities(@Query("school_uuid") String schoolUuid);

        @GET("gallery/all")
        RetrofitCall<List<Gallery>> getGallery(@Query("school_uuid") String schoolUuid);

        /**
         * This and StudentInformationCenter.getExams post to the same schedule/get endpoint and
         * read the same reply type.
         */
        @FormUrlEncoded
        @POST("schedule/get")
        RetrofitCall<List<Schedule>> getExamSchedule(@FieldMap Map<String, String> params);

        /**
         * Each map entry is sent as one form field; Retrofit turns Object values into text with
         * toString and rejects null keys or values.
         */
        @FormUrlEncoded
        @POST("class/getClassByIds")
        RetrofitCall<List<Subjects>> getAllClasses(@FieldMap Map<String, Object> params);

        @FormUrlEncoded
        @POST("team/all")
        RetrofitCall<List<TeamMembers>> getTeamMembers(@FieldMap Map<String, String> params);
    }

    interface StudentInformationCenter {
        @FormUrlEncoded
        @POST("attendance/get")
        RetrofitCall<List<Attendance>> getAttendance(@FieldMap Map<String, String> params);

        @GET("books/all")
        RetrofitCall<List<Books>> getBooks(@Query("school_uuid") String schoolUuid);

        /**
         * Unlike the other list endpoints, the reply is one object whose faculties field holds the
         * teachers.
         */
        @GET("teacher/all")
        RetrofitCall<Faculty> getFaculty(@Query("school_uuid") String schoolUuid);

        @FormUrlEncoded
        @POST("schedule/get")
        RetrofitCall<List<Schedule>> getExams(@FieldMap Map<String, String> params);

        @FormUrlEncoded
        @POST("task/all")
        RetrofitCall<List<Tasks>> getTasks(@FieldMap Map<String, String> params);
    }
}
