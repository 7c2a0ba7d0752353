package com.google.android.gms.common.api;

/**
 * Stand-in for Google Play services (a program of the device, not rebuilt here): names an API that
 * a GoogleApiClient is built with.
 */
public final class Api {
}
