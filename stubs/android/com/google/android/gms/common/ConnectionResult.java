package com.google.android.gms.common;

import android.app.Activity;
import android.content.IntentSender;

/**
 * Stand-in for Google Play services (a program of the device, not rebuilt here): the outcome of a
 * failed connection. The stand-in client never fails, so nothing has a resolution.
 */
public class ConnectionResult {

    private final int errorCode;

    public ConnectionResult(int errorCode) {
        this.errorCode = errorCode;
    }

    public boolean hasResolution() {
        return false;
    }

    public void startResolutionForResult(Activity activity, int requestCode) throws IntentSender.SendIntentException {
        throw new IntentSender.SendIntentException("Sin resoluci\u00f3n");
    }

    public int getErrorCode() {
        return errorCode;
    }
}
