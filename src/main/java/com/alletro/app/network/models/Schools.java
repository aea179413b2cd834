/*
 * The reply of school/get/within, {"school": {...}}, and the school record itself.
 */
package com.alletro.app.network.models;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * school stays null when the reply has no "school" key.
 */
public class Schools {
    public School school;

    /**
     * The same record is also the whole reply of school/get and part of LoginDetails.
     */
    public static class School {
        public String pk;
        public String uuid;
        public String name;
        public String logo;
        public String description;
        public String phone;
        public String address;
        public String website;
        public String lat;
        public String lan;
        /**
         * The JSON key "facilities" is read into facilites.
         */
        @SerializedName("facilities")
        public List<Facility> facilites;
    }
}
