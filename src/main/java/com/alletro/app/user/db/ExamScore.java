/*
 * Holds one exam's name and its marks, with Gson filling the fields and SerializedName mapping the
 * JSON keys. Equality and hashing both ignore the letter case of the exam name, so entries whose
 * names differ only in case count as one exam.
 */
package com.alletro.app.user.db;

import com.google.gson.annotations.SerializedName;

import java.util.Locale;

public class ExamScore {
    public String examName;
    public Marks markses;

    @Override
    public String toString() {
        return examName + "\n" + markses;
    }

    @Override
    public boolean equals(Object o) {
        ExamScore exam = (ExamScore) o;
        return exam.examName.equalsIgnoreCase(examName);
    }

    @Override
    public int hashCode() {
        // Lowercasing with Locale.ROOT makes names that are equal ignoring case hash alike, so
        // "Midterm" and "MIDTERM" land in the same bucket.
        return examName == null ? 0 : examName.toLowerCase(Locale.ROOT).hashCode();
    }


    public static class Marks {

        public String subject;
        @SerializedName("eaxm_date")
        public String examDate;
        @SerializedName("out_of_marks")
        public String outOfMarks;
        @SerializedName("total_marks")
        public String totalMarks;
        public String subject_pk;
        @SerializedName("exam")
        public String exam;

        @Override
        public String toString() {
            return outOfMarks + "  " + totalMarks + "  " + subject_pk;
        }
    }
}
