/*
 * Stand-in for Google Play services' OnFailureListener: its work is done by the Google Play services app, which no machine here has.
 */
package com.google.android.gms.tasks;

public interface OnFailureListener {
    void onFailure(Exception e);
}
