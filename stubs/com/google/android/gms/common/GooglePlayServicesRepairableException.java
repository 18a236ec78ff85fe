/** Stand-in for Play services' exception: the services are there but need the user's repair. */
package com.google.android.gms.common;

public class GooglePlayServicesRepairableException extends Exception {
    public final int connectionStatusCode;

    public GooglePlayServicesRepairableException(int connectionStatusCode, String message) {
        super(message);
        this.connectionStatusCode = connectionStatusCode;
    }
}
