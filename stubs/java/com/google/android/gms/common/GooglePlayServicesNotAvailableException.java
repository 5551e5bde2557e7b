// Stand-in for Google Play services' GooglePlayServicesNotAvailableException.
package com.google.android.gms.common;

/**
 * Play services are missing.
 */
public class GooglePlayServicesNotAvailableException extends Exception {
}
