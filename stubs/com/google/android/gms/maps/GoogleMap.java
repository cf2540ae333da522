// Stand-in for Play services' GoogleMap (not served): a map kept in memory only. It holds its markers, polylines,
// camera position, padding and click listeners; nothing is drawn, so a run taps through tap and longPress. Not the library's code.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PointOfInterest;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;

public final class GoogleMap {

    public interface OnPoiClickListener {
        void onPoiClick(PointOfInterest pointOfInterest);
    }

    public interface OnMapClickListener {
        void onMapClick(LatLng latLng);
    }

    public interface OnMapLongClickListener {
        void onMapLongClick(LatLng latLng);
    }

    public interface OnPolylineClickListener {
        void onPolylineClick(Polyline polyline);
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    private final MapView mapView;
    private final UiSettings uiSettings = new UiSettings();
    private final List<Marker> markers = new ArrayList<>();
    private final List<Polyline> polylines = new ArrayList<>();
    private int nextMarkerId;
    private int nextPolylineId;
    private CameraPosition cameraPosition = new CameraPosition(new LatLng(0, 0), 0);
    private int paddingLeft, paddingTop, paddingRight, paddingBottom;
    private OnPoiClickListener onPoiClickListener;
    private OnMapClickListener onMapClickListener;
    private OnMapLongClickListener onMapLongClickListener;
    private OnPolylineClickListener onPolylineClickListener;
    private OnMarkerClickListener onMarkerClickListener;

    GoogleMap(MapView mapView) {
        this.mapView = mapView;
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    /**
     * Does nothing here; Play services turns indoor floor plans on or off.
     */
    public void setIndoorEnabled(boolean enabled) {
    }

    public void setPadding(int left, int top, int right, int bottom) {
        paddingLeft = left;
        paddingTop = top;
        paddingRight = right;
        paddingBottom = bottom;
    }

    /**
     * Does nothing here. Play services shows the my-location layer and throws SecurityException
     * without a location permission.
     */
    public void setMyLocationEnabled(boolean enabled) {
    }

    public void setOnPoiClickListener(OnPoiClickListener listener) {
        onPoiClickListener = listener;
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        onMapClickListener = listener;
    }

    public void setOnMapLongClickListener(OnMapLongClickListener listener) {
        onMapLongClickListener = listener;
    }

    public void setOnPolylineClickListener(OnPolylineClickListener listener) {
        onPolylineClickListener = listener;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        onMarkerClickListener = listener;
    }

    /** A tap on a point of the map where it shows nothing else. */
    public void tap(LatLng point) {
        if (onMapClickListener != null) onMapClickListener.onMapClick(point);
    }

    public void longPress(LatLng point) {
        if (onMapLongClickListener != null) onMapLongClickListener.onMapLongClick(point);
    }

    /** A tap on a place the map shows. */
    public void tap(PointOfInterest place) {
        if (onPoiClickListener != null) onPoiClickListener.onPoiClick(place);
    }

    public void tap(Marker marker) {
        // The listener's return value is dropped here. In Play services a false return centres the
        // camera on the marker and opens its info window.
        if (markers.contains(marker) && onMarkerClickListener != null) onMarkerClickListener.onMarkerClick(marker);
    }

    /** Only a clickable line takes a tap. */
    public void tap(Polyline polyline) {
        if (polylines.contains(polyline) && polyline.isClickable() && onPolylineClickListener != null) onPolylineClickListener.onPolylineClick(polyline);
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker("m" + nextMarkerId++, options, markers);
        markers.add(marker);
        return marker;
    }

    public Polyline addPolyline(PolylineOptions options) {
        Polyline polyline = new Polyline("pl" + nextPolylineId++, options, polylines);
        polylines.add(polyline);
        return polyline;
    }

    /** Moves at once; there is no animation to show. */
    public void animateCamera(CameraUpdate update) {
        cameraPosition = update.move.apply(cameraPosition,
                mapView.getWidth() - paddingLeft - paddingRight, mapView.getHeight() - paddingTop - paddingBottom);
    }

    public CameraPosition getCameraPosition() {
        return cameraPosition;
    }

    /** What the map holds, for a run or test to see (the map draws nothing). */
    public List<Marker> getMarkers() {
        return new ArrayList<>(markers);
    }

    public List<Polyline> getPolylines() {
        return new ArrayList<>(polylines);
    }
}
