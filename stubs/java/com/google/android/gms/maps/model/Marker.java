// Stand-in for the Google Maps SDK's Marker: a marker kept on a GoogleMap stand-in.
package com.google.android.gms.maps.model;

/**
 * A marker on the map.
 */
public final class Marker {
    private final LatLng position;
    private String title;
    private Object tag;

    public Marker(MarkerOptions options) {
        position = options.position;
        title = options.title;
    }

    /** Nothing is drawn, so the icon is not kept. */
    public void setIcon(BitmapDescriptor icon) {
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }

    public Object getTag() {
        return tag;
    }

    public LatLng getPosition() {
        return position;
    }

    public String getTitle() {
        return title;
    }
}
