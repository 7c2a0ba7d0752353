package com.google.firebase.iid;

import java.util.UUID;

/**
 * Stand-in for Firebase (Google's push service, not rebuilt here): the token of this install,
 * made once and kept for the life of the process.
 */
public class FirebaseInstanceId {

    private static final FirebaseInstanceId INSTANCE = new FirebaseInstanceId();
    private final String token = UUID.randomUUID().toString();

    public static FirebaseInstanceId getInstance() {
        return INSTANCE;
    }

    public String getToken() {
        return token;
    }
}
