// Stand-in for the Google Maps SDK's BitmapDescriptor: a marker icon that is never drawn.
package com.google.android.gms.maps.model;

/**
 * A marker icon.
 */
public final class BitmapDescriptor {
}
