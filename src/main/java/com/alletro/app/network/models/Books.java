/*
 * A book or stationery item of a class; cover is a path on the image server.
 */
package com.alletro.app.network.models;

import com.google.gson.annotations.SerializedName;

public class Books {
    public String name;
    public String cover;
    @SerializedName("class_name")
    public String className;
}
