/*
 * One student's attendance on the asked day: month is that day as "yyyy-MM-dd'T'HH:mm:ss", and
 * presentDays is 0 when the student was absent.
 */
package com.alletro.app.network.models;

import com.google.gson.annotations.SerializedName;

public class Attendance {
    public Student student;
    public AttendanceDetails attendance;

    public static class AttendanceDetails {
        public String month;
        @SerializedName("present_days")
        public int presentDays;
    }
}
