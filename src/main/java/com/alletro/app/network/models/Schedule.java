/*
 * An exam or program of a class. Dates are "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'" strings;
 * creationDateofTypeDate is filled by the app and never sent. Two schedules are equal when their
 * names are, ignoring case.
 */
package com.alletro.app.network.models;

import com.google.gson.annotations.SerializedName;

import java.util.Date;
import java.util.Locale;

public class Schedule {
    public String id;
    public String name;
    public String status;
    @SerializedName("class_name")
    public String className;
    public String subject;
    public String date;
    @SerializedName("created_at")
    public String createdDate;
    public String type;
    public transient Date creationDateofTypeDate;

    @Override
    public boolean equals(Object o) {
        return o instanceof Schedule && name != null && name.equalsIgnoreCase(((Schedule) o).name);
    }

    @Override
    public int hashCode() {
        return name == null ? 0 : name.toLowerCase(Locale.ROOT).hashCode();
    }
}
