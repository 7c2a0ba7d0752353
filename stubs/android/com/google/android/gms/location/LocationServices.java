package com.google.android.gms.location;

import com.google.android.gms.common.api.Api;

/**
 * Stand-in for Google Play services (a program of the device, not rebuilt here): the location API
 * a client may be built with.
 */
public class LocationServices {
    public static final Api API = new Api();
}
