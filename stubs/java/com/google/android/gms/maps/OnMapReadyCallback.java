// Stand-in for the Google Maps SDK's OnMapReadyCallback (the SDK is not available here).
package com.google.android.gms.maps;

/**
 * Receives the map of a {@link SupportMapFragment}.
 */
public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}
