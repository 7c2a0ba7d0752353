package com.google.firebase.messaging;

import java.util.Map;

/**
 * Stand-in for Firebase (Google's push service, not rebuilt here): a push message and its data.
 */
public class RemoteMessage {

    private final Map<String, String> data;

    public RemoteMessage(Map<String, String> data) {
        this.data = data;
    }

    public Map<String, String> getData() {
        return data;
    }
}
