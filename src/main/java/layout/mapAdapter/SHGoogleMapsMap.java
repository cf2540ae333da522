/*
 * Wraps a Google Maps MapView inside a FrameLayout, exposes it to the rest of the app through the
 * mapProvider object, and reports map gestures back to a consumer. The map loads asynchronously.
 * Call initialize(consumer) first. Only after getMapAsync delivers the GoogleMap are listeners
 * installed and consumer.onMapReady given the provider. Drawn routes are kept in polylines, and
 * any darker, wider border copies are held in polylineBackgrounds under the id of the polyline
 * they sit beneath. Markers are grouped by MapMarkerType in markers so a click can be traced back
 * to its type. The hosting screen must forward its lifecycle calls to the onX methods, which pass
 * them to the MapView.
 */
package layout.mapAdapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.Location;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import bike.smarthalo.app.R;
import bike.smarthalo.app.helpers.BitmapHelper;
import bike.smarthalo.app.helpers.GoogleMapsHelper;
import bike.smarthalo.app.helpers.SHDisplayHelper;
import bike.smarthalo.app.helpers.SHPermissionsHelper;
import bike.smarthalo.app.models.PresentationModels.AlternateRouteType;
import bike.smarthalo.app.models.PresentationModels.MapMarkerType;
import bike.smarthalo.app.models.SHLatLng;
import bike.smarthalo.app.models.SHLocation;
import bike.smarthalo.app.models.SHMapPath;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.Dash;
import com.google.android.gms.maps.model.Gap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PatternItem;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.android.gms.maps.model.RoundCap;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class SHGoogleMapsMap extends FrameLayout implements MapProviderContract.BaseLayout {

    /**
     * Widths are in dp and are converted to pixels when options are built. Each background width
     * is 2 dp wider than its foreground, so a border shows about 1 dp on each side of the line,
     * for example 7 dp under 5 dp.
     */
    private final static int FOREGROUND_MAIN_POLYLINE_WIDTH = 5;
    private final static int BACKGROUND_MAIN_POLYLINE_WIDTH = 7;

    /**
     * The secondary widths apply to paths whose zIndex is zero or negative. Positive zIndex uses
     * the main widths.
     */
    private final static int FOREGROUND_SECONDARY_POLYLINE_WIDTH = 4;
    private final static int BACKGROUND_SECONDARY_POLYLINE_WIDTH = 6;

    /**
     * Every marker added through drawMarker is appended to the list for its type. getMarkerType,
     * removeMarkers and showMarkerInfo all scan this map, comparing marker ids.
     */
    private HashMap<MapMarkerType, List<Marker>> markers = new HashMap<>();
    /**
     * Holds the foreground polylines from both drawing routes. replacePoints, removePath and
     * removePaths find entries here by a linear scan on id.
     */
    private List<Polyline> polylines = new ArrayList<>();
    /**
     * Maps a foreground polyline id to the border polyline drawn under it. Only paths drawn with a
     * border and a non-dotted pattern get an entry.
     */
    private HashMap<String, Polyline> polylineBackgrounds = new HashMap<>();
    private MapProviderContract.Consumer consumer;
    private Context context;
    /**
     * Stays null until the getMapAsync callback runs. setLocationLayerVisibility and
     * centerCameraOnLocation check for null and do nothing before then. The drawing and camera
     * methods on mapProvider dereference it directly, so they should only be used after
     * onMapReady.
     */
    private GoogleMap googleMap;
    private MapView mapView;

    /**
     * Constructor used when the view is inflated from XML, so the attributes reach FrameLayout
     * before the child layout is inflated.
     */
    public SHGoogleMapsMap(@NonNull Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize(context);
    }

    public SHGoogleMapsMap(@NonNull Context context) {
        super(context);
        initialize(context);
    }

    /**
     * Inflates with attachToRoot true, so the returned root is this view and the MapView is found
     * among its children. The GoogleMap itself is not requested here; that waits for
     * initialize(consumer).
     */
    private void initialize(Context context) {
        this.context = context;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View rootView = inflater.inflate(R.layout.googlemaps_map_view, this, true);
        mapView = (MapView) rootView.findViewById(R.id.googlemaps_map);
    }

    @Override
    public void initialize(MapProviderContract.Consumer consumer) {
        // The consumer is stored before the map is requested so the ready callback can reach it.
        // Each call requests the map again.
        this.consumer = consumer;
        loadGoogleMap(mapView);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Forces the view to fill its parent every time it is attached, replacing any layout
        // params set earlier.
        setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    private void loadGoogleMap(final MapView mapView) {
        final SHGoogleMapsMap thisInstance = this;
        mapView.getMapAsync(googleMap -> {

            thisInstance.googleMap = googleMap;
            thisInstance.googleMap.getUiSettings().setMapToolbarEnabled(false);
            thisInstance.googleMap.getUiSettings().setZoomControlsEnabled(false);

            thisInstance.googleMap.setIndoorEnabled(false);
            // The 25 dp bottom padding is converted to pixels for the current density and reserves
            // space along the bottom edge of the map.
            thisInstance.googleMap.setPadding(0, 0, 0, SHDisplayHelper.getPxFromDp(thisInstance.context, 25));

            // Listeners are installed only here, once the map exists. onMapReady comes last, so
            // the consumer receives a fully configured map.
            thisInstance.setLocationLayerVisibility(true);
            setLongPressListener(googleMap);
            setOnMarkerClickListener(googleMap);
            setOnMapClickListener(googleMap);
            setPolylineClickListener(googleMap);
            setOnPOIClickListener(googleMap);

            // Without a consumer the map still loads, but the provider is never handed out.
            if(consumer != null)
                consumer.onMapReady(mapProvider);
        });
    }

    /**
     * Returns early when there is no map yet or location permission is missing, so an early or
     * unpermitted call does nothing. When it does run, the map's own my-location button is always
     * hidden.
     */
    private void setLocationLayerVisibility(boolean show) {

        if(googleMap == null)
            return;

        if(!SHPermissionsHelper.checkLocationsPermissions(context))
            return;

        googleMap.setMyLocationEnabled(show);
        googleMap.getUiSettings().setMyLocationButtonEnabled(false);
    }

    /**
     * Converts a tapped place into an SHLocation that carries its position, its placeId as
     * geocodingId and its name as title.
     */
    private void setOnPOIClickListener(GoogleMap googleMap) {
        SHGoogleMapsMap thisInstance = this;
        googleMap.setOnPoiClickListener(pointOfInterest -> {
            SHLocation location = new SHLocation();
            location.realmSet$latitude(pointOfInterest.latLng.latitude);
            location.realmSet$longitude(pointOfInterest.latLng.longitude);
            location.geocodingId = pointOfInterest.placeId;
            location.realmSet$title(pointOfInterest.name);
            thisInstance.consumer.onPointOfInterestClicked(location);
        });
    }

    private void setLongPressListener(GoogleMap googleMap) {
        final SHGoogleMapsMap thisInstance = this;
        // A long press goes through the same handler as a tap, with isLongPress set to true.
        googleMap.setOnMapLongClickListener(latLng -> thisInstance.onMapTouch(latLng, true));
    }

    /**
     * Reports taps on drawn routes to the consumer by polyline id.
     */
    private void setPolylineClickListener(GoogleMap googleMap) {

        final SHGoogleMapsMap thisInstance = this;

        googleMap.setOnPolylineClickListener(polyline -> {

            for (String key: thisInstance.polylineBackgrounds.keySet()) {

                Polyline value = thisInstance.polylineBackgrounds.get(key);
                String valueId = value.getId();
                if (valueId.equals(polyline.getId())) {
                    consumer.onPolylineClick(valueId);
                    break;
                }

            }

            // Only foreground polylines are made clickable, so this id is normally the one
            // drawPath returned.
            consumer.onPolylineClick(polyline.getId());

        });
    }

    /**
     * Shared handler for taps and long presses. It builds an SHLocation with coordinates only, and
     * isLongPress chooses which consumer callback fires.
     */
    private void onMapTouch(LatLng latLng, boolean isLongPress) {

        SHLocation shLocation = new SHLocation();
        shLocation.realmSet$latitude(latLng.latitude);
        shLocation.realmSet$longitude(latLng.longitude);

        if(isLongPress)
            consumer.onMapViewLongPress(shLocation);
        else
        consumer.onMapClick(shLocation);
    }

    private void setOnMapClickListener(GoogleMap googleMap) {

        final SHGoogleMapsMap thisInstance = this;
        googleMap.setOnMapClickListener(latLng -> thisInstance.onMapTouch(latLng, false));
    }

    /**
     * Rebuilds an SHLocation from the tapped marker. The title and snippet are copied only when
     * non-null, the position is always copied, and the key is set to the marker id. getMarkerType
     * finds the type by id. Home, Work and Favourite map to SHLocation type constants; other types
     * leave the type unset, and a marker not registered in markers yields a null markerType.
     * Returning true consumes the event, so the map skips its default marker behaviour.
     */
    private void setOnMarkerClickListener(GoogleMap googleMap) {

        final SHGoogleMapsMap thisInstance = this;

        googleMap.setOnMarkerClickListener(marker -> {

            SHLocation shLocation = new SHLocation();
            if (marker.getTitle() != null)
                shLocation.realmSet$title(marker.getTitle());
            if (marker.getSnippet() != null)
                shLocation.realmSet$description(marker.getSnippet());
            shLocation.realmSet$latitude(marker.getPosition().latitude);
            shLocation.realmSet$longitude(marker.getPosition().longitude);

            MapMarkerType markerType = getMarkerType(marker);

            if (markerType == MapMarkerType.Home) shLocation.realmSet$type(SHLocation.TYPE_HOME);
            else if (markerType == MapMarkerType.Work) shLocation.realmSet$type(SHLocation.TYPE_WORK);
            else if (markerType == MapMarkerType.Favourite) shLocation.realmSet$type(SHLocation.TYPE_FAVOURITE);

            shLocation.realmSet$key(marker.getId());

            consumer.onMarkerClicked(shLocation, markerType);
            return true;
        });
    }

    // MapView Lifecycle forwarding
    public void onCreate(Bundle bundle) {
        mapView.onCreate(bundle);
    }

    public void onDestroy() {
        mapView.onDestroy();
    }

    /**
     * The location layer is turned on when resumed and off when paused, so it shows only while the
     * screen is active. Both calls do nothing before the map is ready or without permission.
     */
    public void onResume() {
        mapView.onResume();
        setLocationLayerVisibility(true);
    }

    public void onPause() {
        mapView.onPause();
        setLocationLayerVisibility(false);
    }

    public void onLowMemory() {
        mapView.onLowMemory();
    }

    public void onSaveInstanceState(Bundle bundle) {
        mapView.onSaveInstanceState(bundle);
    }

    public void onStart() {
        mapView.onStart();
    }

    public void onStop() {
        mapView.onStop();
    }

    /**
     * Animates to the location at a fixed zoom of 15. A missing map or a null location leaves the
     * camera unchanged.
     */
    private void centerCameraOnLocation(Location location) {
        if(googleMap == null || location == null)
            return;

        googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(GoogleMapsHelper.getLatLng(location), 15));
    }

    /**
     * The width follows zIndex. For example, zIndex 1 gives the 5 dp main width and zIndex 0 gives
     * the 4 dp secondary width.
     */
    private PolylineOptions getPolylineOptions(@NonNull SHMapPath mapPath) {

        int width;

        if(mapPath.zIndex > 0)
            width = FOREGROUND_MAIN_POLYLINE_WIDTH;
        else
            width = FOREGROUND_SECONDARY_POLYLINE_WIDTH;

        return getPolylineOptions(mapPath.color, width, mapPath.points, mapPath.zIndex, mapPath.pattern);
    }

    /**
     * Converts the points and converts the width from dp to pixels. zIndex is passed through
     * unchanged, and both ends get round caps. A DottedLine pattern gets 9 dp dashes with 4 dp
     * gaps; any other pattern stays solid.
     */
    private PolylineOptions getPolylineOptions(int color, int width,
                                               List<SHLatLng> points, float zIndex, SHMapPath.Pattern pattern) {

        PolylineOptions polylineOptions = new PolylineOptions()
                .addAll(GoogleMapsHelper.getLatLngs(points))
                .color(color)
                .width(SHDisplayHelper.getPxFromDp(context, width))
                .zIndex(zIndex);

        if (pattern == SHMapPath.Pattern.DottedLine) {
            polylineOptions.pattern(Arrays.<PatternItem>asList(
                    new Dash(SHDisplayHelper.getPxFromDp(context, 9)),
                    new Gap(SHDisplayHelper.getPxFromDp(context, 4))));
        }

        polylineOptions.startCap(new RoundCap());
        polylineOptions.endCap(new RoundCap());

        return polylineOptions;
    }

    /**
     * Builds the border for a path: same points, pattern and zIndex as the foreground, but with a
     * darkened colour and a width 2 dp wider. For example, zIndex 1 gives 7 dp and zIndex 0 gives
     * 6 dp.
     */
    private PolylineOptions getBackgroundPolylineOptions(@NonNull SHMapPath mapPath) {

        int width;

        if(mapPath.zIndex > 0)
            width = BACKGROUND_MAIN_POLYLINE_WIDTH;
        else
            width = BACKGROUND_SECONDARY_POLYLINE_WIDTH;

        return getPolylineOptions(SHDisplayHelper.darkenColor(mapPath.color), width, mapPath.points, mapPath.zIndex, mapPath.pattern);
    }

    /**
     * Does nothing when the foreground id has no registered border.
     */
    private void removeBackgroundPolyline(String foregroundPolylineId) {

        Polyline backgroundPolyline = polylineBackgrounds.get(foregroundPolylineId);
        if (backgroundPolyline != null) backgroundPolyline.remove();
    }

    /**
     * Draws one clickable polyline at the main width whatever the zIndex, with no border. The
     * returned id is the handle for replacePoints and removePath.
     */
    public String drawPathWithoutBorder(SHMapPath mapPath) {

        PolylineOptions polylineOptions =  getPolylineOptions(mapPath.color, FOREGROUND_MAIN_POLYLINE_WIDTH, mapPath.points, mapPath.zIndex, mapPath.pattern);
        Polyline polyline = googleMap.addPolyline(polylineOptions);
        polyline.setClickable(true);
        polylines.add(polyline);
        return polyline.getId();
    }

    /**
     * Builds one group of options with the border first and the foreground second, then hands it
     * to drawPolylineOptionsWithBackground. A solid path gives a group of two (border plus
     * foreground). A DottedLine path gets no border and gives a group of one. Either way exactly
     * one id is recorded, the foreground's, and that is returned.
     */
    public String drawPathWithBorder(SHMapPath mapPath){

        List<String> polylineIds = new ArrayList<>();
        List<List<PolylineOptions>> polylineOptionGroups = new ArrayList<>();

        List<PolylineOptions> polylineOptionsGroup = new ArrayList<>();

        if (mapPath.pattern != SHMapPath.Pattern.DottedLine) {
            PolylineOptions borderPolylineOptions =  getBackgroundPolylineOptions(mapPath);
            polylineOptionsGroup.add(borderPolylineOptions);
        }

        PolylineOptions polylineOptions =  getPolylineOptions(mapPath);
        polylineOptionsGroup.add(polylineOptions);

        polylineOptionGroups.add(polylineOptionsGroup);

        drawPolylineOptionsWithBackground(polylineIds, polylineOptionGroups);

        return polylineIds.get(0);
    }

    /**
     * hasBorder picks the route. Without a border the width is always the main one; with a border,
     * zIndex decides between main and secondary.
     */
    public String drawPath(SHMapPath mapPath) {
        if(mapPath.hasBorder) return drawPathWithBorder(mapPath);
        else return drawPathWithoutBorder(mapPath);
    }

    /**
     * In each group, a size of two means [background, foreground]; any other size treats element 0
     * as the foreground, so a group must not be empty. The background is added to the map before
     * the foreground. Foreground ids are appended to polylineIds in group order, and each
     * background is registered under its foreground's id.
     */
    private void drawPolylineOptionsWithBackground(List<String> polylineIds, List<List<PolylineOptions>> polylineGroups) {

        for (List<PolylineOptions> polylineOptions : polylineGroups) {

            Polyline backgroundPolyline = null;
            Polyline polyline;

            PolylineOptions foregroundPolylineOptions;

            if (polylineOptions.size() == 2) {
                PolylineOptions backgroundPolylineOptions = polylineOptions.get(0);
                foregroundPolylineOptions = polylineOptions.get(1);

                backgroundPolyline = googleMap.addPolyline(backgroundPolylineOptions);
            }
            else foregroundPolylineOptions = polylineOptions.get(0);

            polyline = googleMap.addPolyline(foregroundPolylineOptions);
            polyline.setClickable(true);
            polylines.add(polyline);

            polylineIds.add(polyline.getId());

            if (backgroundPolyline != null) polylineBackgrounds.put(polyline.getId(), backgroundPolyline);
        }
    }

    /**
     * The anchor offsets are fractions of the icon size. (0.5, 0.95) puts the point near the
     * bottom centre, and (0.5, 0.5) puts it at the centre. A null icon keeps the default marker
     * image. The marker is registered under its type, and the list is created on first use.
     */
    private void drawMarker(SHLatLng point, String title, String snippet, MapMarkerType markerType, float offsetX, float offsetY, Bitmap icon) {

        MarkerOptions options =
                new MarkerOptions()
                        .position(GoogleMapsHelper.getLatLng(point))
                        .title(title)
                        .snippet(snippet)
                        .anchor(offsetX, offsetY);

        if (icon != null) {
            options.icon(BitmapDescriptorFactory.fromBitmap(icon));
        }

        Marker marker = googleMap.addMarker(options);

        if (markers.containsKey(markerType)) {
            markers.get(markerType).add(marker);
        } else {
            List<Marker> markerList = new ArrayList<>();
            markerList.add(marker);
            markers.put(markerType, markerList);
        }
    }

    /**
     * Scans every type's list and returns the first type holding a marker with the same id, or
     * null if none matches.
     */
    private MapMarkerType getMarkerType(Marker marker) {

        for (MapMarkerType mapMarkerType : markers.keySet()) {
            List<Marker> markerList = markers.get(mapMarkerType);
            if (markerList == null) {
                continue;
            }
            for (Marker m : markerList) {
                if (m.getId().equals(marker.getId())) {
                    return mapMarkerType;
                }
            }
        }
        return null;
    }

    /**
     * Handed to the consumer in onMapReady. Its methods work on the same maps and lists as the
     * outer view.
     */
    private MapProviderContract.Provider mapProvider = new MapProviderContract.Provider() {

        @Override
        public void centerOnLocation(Location location) {
            centerCameraOnLocation(location);
        }

        // Uses the same zoom-15 centring as centerOnLocation.
        @Override
        public void setUpFollowingCamera(boolean tilted, Location location) {
            centerCameraOnLocation(location);
        }

        @Override
        public void setBounds(List<SHLatLng> bounds) {

            // Fewer than two points leaves the camera alone. Otherwise the camera animates to fit
            // every point with 105 dp of padding.
            if (bounds == null || bounds.size() <= 1) {
                return;
            }

            LatLngBounds.Builder builder = new LatLngBounds.Builder();
            for (SHLatLng coord : bounds) {
                builder.include(GoogleMapsHelper.getLatLng(coord));
            }
            googleMap.animateCamera(
                CameraUpdateFactory.newLatLngBounds(builder.build(), SHDisplayHelper.getPxFromDp(context, 105)));
        }

        // The default anchor (0.5, 0.95) sits near the bottom centre of the icon. Home, Work and
        // Favourite are centred, WalkYourBike keeps x at 0.5 but centres y, and Bike and
        // Destination keep the default. When decodeResource cannot produce a bitmap (it returns
        // null), BitmapHelper builds one from the drawable instead.
        @Override
        public void addMarker(SHLatLng point, String title, String description, MapMarkerType markerType) {

            if(point == null)
                return;

            int icon = 0;
            float offsetX;
            float offsetY;

            offsetX = 0.5f;
            offsetY = 0.95f;

            switch (markerType) {
                case Home:
                    icon = R.drawable.map_home;
                    offsetX = 0.5f;
                    offsetY = 0.5f;
                    break;
                case Work:
                    icon = R.drawable.map_work;
                    offsetX = 0.5f;
                    offsetY = 0.5f;
                    break;
                case Favourite:
                    icon = R.drawable.map_favourite;
                    offsetX = 0.5f;
                    offsetY = 0.5f;
                    break;
                case Bike:
                    icon = R.drawable.bike_location;
                    break;
                case Destination:
                    icon = R.drawable.destination;
                    break;
                case WalkYourBike:
                    icon = R.drawable.rough;
                    offsetY = 0.5f;
                    break;
            }

            Bitmap b = BitmapFactory.decodeResource(context.getResources(), icon);
            if(b == null) {
                b = BitmapHelper.getBitMapFromDrawableShape(context, icon);
            }

            drawMarker(point, title, description, markerType, offsetX, offsetY, b);
        }

        @Override
        public void addAlternateRouteMarker(SHLatLng coordinate, String title, String description, AlternateRouteType alternateRouteType, boolean selected) {

            // Each route type chooses an on or off icon by selected and a matching marker type.
            // Any value not listed leaves icon 0 and a null type, so nothing is drawn.
            int icon = 0;
            MapMarkerType markerType = null;

            switch (alternateRouteType) {

                case Recommended:
                    if (selected) icon = R.drawable.alternate_routes_recommended_on_marker;
                    else icon = R.drawable.alternate_routes_recommended_off_marker;
                    markerType = MapMarkerType.AlternateRouteRecommended;
                    break;
                case Safest:
                    if (selected) icon = R.drawable.alternate_routes_safest_on_marker;
                    else icon = R.drawable.alternate_routes_safest_off_marker;
                    markerType = MapMarkerType.AlternateRouteSafest;
                    break;
                case Fastest:
                    if (selected) icon = R.drawable.alternate_routes_fastest_on_marker;
                    else icon = R.drawable.alternate_routes_fastest_off_marker;
                    markerType = MapMarkerType.AlternateRouteFastest;
                    break;

                case Flattest:
                    if (selected) icon = R.drawable.alternate_routes_flattest_on_marker;
                    else icon = R.drawable.alternate_routes_flattest_off_marker;
                    markerType = MapMarkerType.AlternateRouteFlattest;
                    break;
            }

            if (icon != 0 && markerType != null) {

                // The anchor (0.0, 0.95) places the coordinate near the icon's bottom-left corner
                // rather than its centre.
                float offsetX = 0.0f; float offsetY = 0.95f;

                Bitmap smartHaloRouteBackground = BitmapHelper.getBitMapFromDrawableShape(context, icon);
                drawMarker(coordinate, title, description, markerType, offsetX, offsetY, smartHaloRouteBackground);
            }

        }

        // Removes every map marker of each listed type. Types with no list are skipped.
        @Override
        public void removeMarkers(MapMarkerType... arrayType) {

            for (MapMarkerType mapMarkerType : arrayType) {
                List<Marker> markerList = markers.get(mapMarkerType);
                if (markerList == null) {
                    continue;
                }
                for (Marker marker : markerList) {
                    marker.remove();
                }
            }
        }

        // Opens the info window of every marker whose id matches, searching all types.
        @Override
        public void showMarkerInfo(String markerId) {

            for (List<Marker> markerList : markers.values()) {
                if (markerList == null) {
                    continue;
                }
                for (Marker marker : markerList) {
                    if (marker.getId().equals(markerId)) {
                        marker.showInfoWindow();
                    }
                }
            }
        }

        // The qualified this is needed because this anonymous class has a drawPath method with the
        // same signature, so an unqualified call would refer to itself.
        @Override
        public String drawPath(SHMapPath mapPath) {
            return SHGoogleMapsMap.this.drawPath(mapPath);
        }

        // Returns one id per path, in the same order as mapPaths.
        @Override
        public List<String> drawPaths(List<SHMapPath> mapPaths) {

            List<String> polylineIds = new ArrayList<>();

            for (SHMapPath mapPath: mapPaths) {
                String polylineId = drawPath(mapPath);
                polylineIds.add(polylineId);
            }

            return polylineIds;
        }

        // Gives the foreground and, if present, its border the same new points so the two stay
        // aligned. Only the first match is updated, and an unknown id changes nothing.
        @Override
        public void replacePoints(String polylineId, List<SHLatLng> points) {

            for (Polyline polyline : polylines) {
                if (polyline.getId().equals(polylineId)) {

                    polyline.setPoints(GoogleMapsHelper.getLatLngs(points));
                    Polyline borderPolyline = polylineBackgrounds.get(polyline.getId());
                    if (borderPolyline != null) {
                        borderPolyline.setPoints(GoogleMapsHelper.getLatLngs(points));
                    }

                    break;
                }
            }
        }

        // Removes the first polyline with this id from the map, along with its border.
        public void removePath(String polylineId) {

            for (Polyline polyline : polylines) {
                if (polyline.getId().equals(polylineId)) {
                    polyline.remove();
                    removeBackgroundPolyline(polyline.getId());
                    break;
                }
            }
        }

        // The outer loop runs over drawn polylines and the inner loop over requested ids. The
        // break ends the inner loop once a polyline matches, and ids that were never drawn are
        // ignored.
        public void removePaths(List<String> polylineIds) {
            for (Polyline polyline : polylines) {
                for (String polylineId : polylineIds) {
                    if (polyline.getId().equals(polylineId)) {
                        polyline.remove();
                        removeBackgroundPolyline(polyline.getId());
                        break;
                    }
                }
            }
        }

    };
}
