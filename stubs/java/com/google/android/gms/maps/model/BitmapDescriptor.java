// Stand-in for the Google Maps SDK's BitmapDescriptor: remembers what the icon was made from.
package com.google.android.gms.maps.model;

import android.graphics.Bitmap;

/**
 * A marker icon: a drawable resource, a bitmap or a default marker of a hue.
 */
public final class BitmapDescriptor {
    /** The drawable resource id, or 0. */
    public final int resourceId;
    /** The bitmap, or null. */
    public final Bitmap bitmap;
    /** The default marker's hue, or NaN. */
    public final float hue;

    BitmapDescriptor(int resourceId, Bitmap bitmap, float hue) {
        this.resourceId = resourceId;
        this.bitmap = bitmap;
        this.hue = hue;
    }
}
