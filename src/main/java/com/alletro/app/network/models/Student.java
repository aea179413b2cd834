/*
 * A student as the server sends it. "class" holds the class name; "gender" holds
 * "<gender>&<class pk>&<class id>", which the screens split on '&'.
 */
package com.alletro.app.network.models;

import com.google.gson.annotations.SerializedName;

public class Student {
    public String pk;
    public String uuid;
    @SerializedName("class")
    public String _class;
    @SerializedName("school_uuid")
    public String schoolUuid;
    public String gender;
    public String firstname;
    public String lastname;
    public String fathersname;
    public String contact;
    public String dob;
    public String rollno;
    public String profile_img;
}
