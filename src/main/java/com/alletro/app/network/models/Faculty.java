/*
 * The reply of teacher/all: the school's teachers. A teacher's subjects are subject ids, matching
 * Subjects.SubjectDetails.id.
 */
package com.alletro.app.network.models;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Faculty {
    public List<FacultyDetails> faculties;

    public static class FacultyDetails {
        @SerializedName("first_name")
        public String firstName;
        @SerializedName("profile_img")
        public String profileImg;
        public List<String> subjects;
        public String email;
        public String phone;
    }
}
