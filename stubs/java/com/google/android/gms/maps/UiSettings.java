// Stand-in for the Google Maps SDK's UiSettings: keeps the setting, shows no controls.
package com.google.android.gms.maps;

/**
 * The map's control settings.
 */
public final class UiSettings {
    private boolean zoomControlsEnabled;

    public void setZoomControlsEnabled(boolean enabled) {
        zoomControlsEnabled = enabled;
    }

    public boolean isZoomControlsEnabled() {
        return zoomControlsEnabled;
    }
}
