package com.alletro.app.user.db;

import com.google.gson.annotations.SerializedName;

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
