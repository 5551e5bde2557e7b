// Stand-in for the Google Maps SDK's MarkerOptions.
package com.google.android.gms.maps.model;

/**
 * What a new marker looks like; {@code GoogleMap.addMarker} makes the {@link Marker}.
 */
public final class MarkerOptions {
    LatLng position;
    String title;

    public MarkerOptions position(LatLng position) {
        this.position = position;
        return this;
    }

    public MarkerOptions title(String title) {
        this.title = title;
        return this;
    }

    /** Nothing is drawn, so the icon and draggability are not kept. */
    public MarkerOptions icon(BitmapDescriptor icon) {
        return this;
    }

    public MarkerOptions draggable(boolean draggable) {
        return this;
    }
}
