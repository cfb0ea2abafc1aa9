/*
 * Stand-in for Google Play services' ConnectionResult: its work is done by the Google Play services app, which no machine here has.
 * The stand-in client always connects, so this only carries a message.
 */
package com.google.android.gms.common;

public class ConnectionResult {

    private final String errorMessage;

    public ConnectionResult(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
