/*
 * Constants of the network layer: the request parameter names.
 */
package com.alletro.app.network.utils;

public interface Constants {

    interface Params {
        String SCHOOL_UUID = "school_uuid";
        String CLASS_NAME = "class_name";
        String UUID = "uuid";
        String SUBJECT = "subject";
    }
}
