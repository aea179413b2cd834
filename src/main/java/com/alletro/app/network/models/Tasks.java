/*
 * A task given to a class. img is an optional attachment path on the image server (a picture or
 * a document); dates are "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'" strings.
 */
package com.alletro.app.network.models;

import com.google.gson.annotations.SerializedName;

public class Tasks {
    public String id;
    @SerializedName("task_detail")
    public String taskDetail;
    public String img;
    public String subject;
    @SerializedName("class_name")
    public String className;
    public String date;
    @SerializedName("created_at")
    public String creationDate;
}
