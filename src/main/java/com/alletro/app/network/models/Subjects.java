/*
 * A class record with its subjects. The JSON "name" is the class name; a subject entry read as
 * Subjects gets its own name there. Both classes are equal when their pk is, so list lookups by
 * pk work with indexOf and contains.
 */
package com.alletro.app.network.models;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Subjects {
    public String pk;
    public String id;
    @SerializedName("name")
    public String className;
    public List<SubjectDetails> subjects;

    @Override
    public boolean equals(Object o) {
        return o instanceof Subjects && pk != null && pk.equals(((Subjects) o).pk);
    }

    @Override
    public int hashCode() {
        return pk == null ? 0 : pk.hashCode();
    }

    public static class SubjectDetails {
        public String pk;
        public String id;
        public String name;

        @Override
        public boolean equals(Object o) {
            return o instanceof SubjectDetails && pk != null && pk.equals(((SubjectDetails) o).pk);
        }

        @Override
        public int hashCode() {
            return pk == null ? 0 : pk.hashCode();
        }
    }
}
