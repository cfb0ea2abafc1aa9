/*
 * Stand-in for Google Play services' OnSuccessListener: its work is done by the Google Play services app, which no machine here has.
 */
package com.google.android.gms.tasks;

public interface OnSuccessListener<TResult> {
    void onSuccess(TResult result);
}
