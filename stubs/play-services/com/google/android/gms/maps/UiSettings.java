// Stand-in for Google Play services maps UiSettings: accepts the setting and does nothing.
package com.google.android.gms.maps;

public final class UiSettings {

    UiSettings() {
    }

    public void setCompassEnabled(boolean enabled) {
    }
}
