// Stand-in for Google Play services maps BitmapDescriptor: an empty token for a marker icon.
package com.google.android.gms.maps.model;

public final class BitmapDescriptor {

    BitmapDescriptor() {
    }
}
