// Stand-in for the Google Maps SDK's UiSettings: shows no controls.
package com.google.android.gms.maps;

/**
 * The map's control settings.
 */
public final class UiSettings {

    public void setZoomControlsEnabled(boolean enabled) {
    }
}
