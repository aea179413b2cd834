/*
 * Stand-in for Firebase's com.google.firebase.messaging.RemoteMessage (the real one comes with
 * Firebase messaging, which needs Google Play services and Google's servers and is served
 * AndroidX-based only): a delivered message's data as key-value pairs.
 */
package com.google.firebase.messaging;

import java.util.Map;

public class RemoteMessage {

    private final Map<String, String> mData;

    public RemoteMessage(Map<String, String> data) {
        mData = data;
    }

    public Map<String, String> getData() {
        return mData;
    }
}
