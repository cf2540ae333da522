package layout.mapAdapter;

import android.location.Location;
import android.os.Bundle;
import android.support.annotation.Nullable;

import bike.smarthalo.app.models.PresentationModels.AlternateRouteType;
import bike.smarthalo.app.models.PresentationModels.MapMarkerType;
import bike.smarthalo.app.models.SHLatLng;
import bike.smarthalo.app.models.SHLocation;
import bike.smarthalo.app.models.SHMapPath;

import java.util.List;

/**
 * Contract between a map view implementation and the code that uses it.
 */
public interface MapProviderContract {

    /**
     * Operations offered by a map implementation.
     */
    interface Provider {
        /**
         * Adds a marker of the given type to the map.
         */
        void addMarker(SHLatLng latLng, String title, String snippet, MapMarkerType type);
        /**
         * Adds a marker for an alternate route.
         */
        void addAlternateRouteMarker(SHLatLng latLng, String title, String description, AlternateRouteType type, boolean highlight);

        /**
         * Removes the markers of the given types from the map.
         */
        void removeMarkers(MapMarkerType... types);

        /**
         * Moves the camera to the given location.
         */
        void centerOnLocation(Location pLocation);

        /* PolyLine methods */
        String drawPath(SHMapPath path);

        /**
         * Returns one id for each path drawn.
         */
        List<String> drawPaths(List<SHMapPath> paths);

        void removePath(String id);

        void removePaths(List<String> ids);

        /**
         * Swaps the points of the path with this id, keeping the same id.
         */
        void replacePoints(String id, List<SHLatLng> points);

        void showMarkerInfo(String markerId);

        /**
         * location may be null, for example when following is being turned off.
         */
        void setUpFollowingCamera(boolean isFollowing, @Nullable Location location);

        /**
         * Fits the view to the given points.
         */
        void setBounds(List<SHLatLng> bounds);
    }

    /**
     * The Consumer receives callbacks from the map.
     */
    interface Consumer {
        /**
         * Called with the provider once the map can accept calls; provider methods should wait
         * until then.
         */
        void onMapReady(Provider mapProvider);
        void onMarkerClicked(SHLocation location, MapMarkerType markerType);
        void onPointOfInterestClicked(SHLocation location);
        void onMapClick(SHLocation location);
        void onMapViewLongPress(SHLocation location);
        /**
         * Receives the id returned by drawPath or drawPaths.
         */
        void onPolylineClick(String id);
    }

    /**
     * Lifecycle calls the hosting screen must forward to the map view, plus initialize to attach
     * the consumer.
     */
    interface BaseLayout {
        void initialize(Consumer consumer);

        void onCreate(Bundle savedInstanceState);
        void onPause();
        void onResume();
        void onSaveInstanceState(Bundle bundle);
        void onStart();
        void onStop();
        void onLowMemory();
        void onDestroy();
    }
}
