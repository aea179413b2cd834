/*
 * Holds shared constants: two schedule-type labels, the keys UserPreferences stores values under,
 * and byte codes for home page items.
 */
package com.alletro.app.user.utils;

public interface Constants {

    public static final String EXAM_SCHEDULE = "Exam";
    public static final String PROGRAM_SCHEDULE = "Program";

    /**
     * Storage keys; each names one value written and read back by UserPreferences.
     */
    public interface Preferences {
        String LOGGED_IN = "logged_in";
        String STUDENT = "student";
        String SCHOOL = "school";
        String SUBJECT = "subject";
        String SLIDES = "slides";
    }

    /**
     * Codes run 0 to 14 and then jump to 19 for TIMETABLE.
     */
    public interface HomePageItems {

        byte ABOUT_US = 0;
        byte STUDENT_INFORMATION_CENTER = 1;
        byte FACILITIES = 2;
        byte GALLERY = 3;
        byte CONTACT_US = 4;
        byte SCHEDULE = 5;
        byte STUDENT_PROFILE = 6;
        byte SCORE = 7;
        byte ATTENDANCE = 8;
        byte FACULTY = 9;
        byte BOOKS_AND_STATIONARY = 10;
        byte TASKS = 11;
        byte SCHEDULE_EXAM = 12;
        byte SCHEDULE_PROGRAM = 13;
        byte SUBJECTS = 14;
        byte TIMETABLE = 19;
    }
}
