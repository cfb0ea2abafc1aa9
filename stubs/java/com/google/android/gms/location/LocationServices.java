/*
 * Stand-in for Google Play services' LocationServices: its work is done by the Google Play services app, which no machine here has.
 */
package com.google.android.gms.location;

import android.app.Activity;

public class LocationServices {

    public static final Object API = new Object();

    public static FusedLocationProviderClient getFusedLocationProviderClient(Activity activity) {
        return new FusedLocationProviderClient(activity);
    }
}
