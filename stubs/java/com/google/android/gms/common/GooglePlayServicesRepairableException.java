// Stand-in for Google Play services' GooglePlayServicesRepairableException.
package com.google.android.gms.common;

/**
 * Play services are there but need the user's action.
 */
public class GooglePlayServicesRepairableException extends Exception {
}
