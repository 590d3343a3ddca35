// Stand-in for Google Play services maps GoogleMap: draws nothing, but keeps the markers, lines,
// camera bounds and marker-click listener it is given so that tests can read them.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;

public final class GoogleMap {

    private final UiSettings uiSettings = new UiSettings();
    private final List<Marker> markers = new ArrayList<Marker>();
    private final List<PolylineOptions> polylines = new ArrayList<PolylineOptions>();
    private LatLngBounds cameraBounds;
    private OnMarkerClickListener onMarkerClickListener;

    GoogleMap() {
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        onMarkerClickListener = listener;
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options);
        markers.add(marker);
        return marker;
    }

    public void addPolyline(PolylineOptions options) {
        polylines.add(options);
    }

    public void moveCamera(CameraUpdate update) {
        cameraBounds = update.bounds;
    }

    public void clear() {
        markers.clear();
        polylines.clear();
    }

    // Read by tests only.
    public List<Marker> getMarkers() {
        return markers;
    }

    // Read by tests only.
    public List<PolylineOptions> getPolylines() {
        return polylines;
    }

    // Read by tests only: the bounds of the last camera move, or null before any.
    public LatLngBounds getCameraBounds() {
        return cameraBounds;
    }

    // Read by tests only.
    public OnMarkerClickListener getOnMarkerClickListener() {
        return onMarkerClickListener;
    }
}
