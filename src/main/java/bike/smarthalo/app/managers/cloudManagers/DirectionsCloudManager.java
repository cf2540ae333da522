/*
 * Requests bicycle directions from a Valhalla routing service and turns the reply into a
 * NavigationRoute. findValhallaStepsToLocation builds a request with two waypoints: first the
 * rider's position with an optional heading, then the destination. It adds the caller's costing
 * and directions options, serializes the request with Gson and sends it asynchronously through
 * Retrofit. The callback built by getValhallaDirectionsCallBack converts a successful reply with
 * getValhallaNavigationRoute and reports success only when that route has at least one step.
 * getPreparedCoordinates is a separate static helper that formats the same two points as text.
 */
package bike.smarthalo.app.managers.cloudManagers;

import android.content.Context;
import android.location.Location;
import android.support.annotation.NonNull;
import android.util.Log;

import bike.smarthalo.app.analytics.DebugAnalyticsHelper;
import bike.smarthalo.app.api.RequestCallback;
import bike.smarthalo.app.api.valhalla.ValhallaApi;
import bike.smarthalo.app.api.valhalla.ValhallaDirectionsApi;
import bike.smarthalo.app.api.valhalla.gets.ValhallaBicycleCostingOptions;
import bike.smarthalo.app.api.valhalla.gets.ValhallaDirectionsOptions;
import bike.smarthalo.app.api.valhalla.gets.ValhallaJSON;
import bike.smarthalo.app.api.valhalla.gets.ValhallaWayPointLocation;
import bike.smarthalo.app.api.valhalla.responses.ValhallaDirectionsResponse;
import bike.smarthalo.app.api.valhalla.responses.ValhallaLeg;
import bike.smarthalo.app.api.valhalla.responses.ValhallaProperties;
import bike.smarthalo.app.api.valhalla.responses.ValhallaSummary;
import bike.smarthalo.app.api.valhalla.responses.ValhallaTrip;
import bike.smarthalo.app.helpers.StepCreationHelper;
import bike.smarthalo.app.managers.KeyManager;
import bike.smarthalo.app.models.NavigationRoute;
import bike.smarthalo.app.models.SHLatLng;
import bike.smarthalo.app.models.SHLocation;
import bike.smarthalo.app.navigation.NavigationStepFactory;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class DirectionsCloudManager {
    
    public static final double MAX_DISTANCE_TO_REMOVE = 40.0;
    
    private static final String TAG = DirectionsCloudManager.class.getSimpleName();
    
    /**
     * One Gson instance, built in the constructor and reused to serialize every request body.
     */
    private Gson gson;

    /**
     * Built once per manager; the constructor flag chooses between the staging server and the
     * regular one.
     */
    private ValhallaDirectionsApi valhallaDirectionsApi;
    
    public DirectionsCloudManager(KeyManager keyManager, boolean shouldUseStagingServer) {
        valhallaDirectionsApi = ValhallaApi.buildValhallaDirectionsApi(keyManager, shouldUseStagingServer);
        gson = new GsonBuilder().create();
    }
    
    /**
     * The result arrives later through the callback, not as a return value; currentLocation and
     * destination must be non-null because their coordinates are read directly.
     */
    public void findValhallaStepsToLocation(
            SHLocation destination,
            Location currentLocation,
            String direction,
            ValhallaBicycleCostingOptions costingOptions,
            ValhallaDirectionsOptions directionsOptions,
            Context context,
            @NonNull final RequestCallback callback
    ) {
        ValhallaJSON valhallaData = new ValhallaJSON();

        //Add the start location
        ValhallaWayPointLocation startLocation =
                new ValhallaWayPointLocation(currentLocation.getLatitude(),
                        currentLocation.getLongitude());
        // An empty direction sends no heading; otherwise it must be a non-null decimal integer
        // string such as "270", or Integer.valueOf throws before any request is made.
        if (direction.length() > 0) {
            startLocation.heading = Integer.valueOf(direction);
        }
        // Waypoint order matters: the first location is the route origin and the second is the
        // destination.
        valhallaData.locations.add(startLocation);

        //Add the end location
        ValhallaWayPointLocation endLocation = new ValhallaWayPointLocation(
                destination.realmGet$latitude(),
                destination.realmGet$longitude());
        valhallaData.locations.add(endLocation);

        //Add costing options
        valhallaData.costingOptions.bicycle = costingOptions;

        //Set up directions options
        valhallaData.directionsOptions = directionsOptions;

        // The whole request travels as one JSON string argument to getDirections; enqueue returns
        // at once and the callback runs when the call completes.
        String json = gson.toJson(valhallaData);
        Call<ValhallaDirectionsResponse> call = valhallaDirectionsApi.getDirections(json);
        call.enqueue(getValhallaDirectionsCallBack(currentLocation, destination, context, callback));
    }
    
    /**
     * Static, so the anonymous callback holds only the passed arguments and no reference to a
     * manager; currentLocation is kept only for the analytics event.
     */
    private static Callback<ValhallaDirectionsResponse> getValhallaDirectionsCallBack(Location currentLocation, SHLocation destination, Context context, @NonNull final RequestCallback callback) {
        return new Callback<ValhallaDirectionsResponse>() {
            @Override
            public void onResponse(@NonNull Call<ValhallaDirectionsResponse> call, @NonNull Response<ValhallaDirectionsResponse> response) {
                if (response.isSuccessful()) {
                    NavigationRoute route = getValhallaNavigationRoute(
                            response.body(),
                            destination,
                            context);
                    // A successful HTTP reply whose route has no steps is reported as a failure
                    // and logged to debug analytics with both endpoints, rather than passed on as
                    // an empty route.
                    if (route.getSteps().size() > 0) {
                        callback.onSuccess(route);
                    } else {
                        callback.onFailure(
                                "The format of the valhalla data was incorrect");
                        DebugAnalyticsHelper.sendInvalidValhallaDirectionEvent(
                                currentLocation,
                                destination);
                    }
                } else {
                    // For a non-2xx reply only the HTTP status message is logged; the caller gets
                    // a fixed failure text.
                    Log.d(TAG, "onResponse: body " + response.message());
                    callback.onFailure("Failed to load directions from Valhalla");
                }
            }

            @Override
            public void onFailure(
                    @NonNull Call<ValhallaDirectionsResponse> call, @NonNull Throwable t) {
                // Transport and conversion failures give the same message as HTTP errors, so
                // callers cannot tell the two apart.
                callback.onFailure("Failed to load directions from Valhalla");
            }
        };
    }
    
    /**
     * Only the first leg is read; a two-waypoint Valhalla request returns a single leg. Each stage
     * fills the route only when its input exists: distance and duration need a leg, geometry needs
     * a non-empty shape, and steps also need maneuvers, so a partial reply yields a route with
     * unset fields instead of an exception.
     */
    private static NavigationRoute getValhallaNavigationRoute(ValhallaDirectionsResponse response, final SHLocation destination, Context context) {
        NavigationRoute route = new NavigationRoute();
        route.setDestination(destination);

        ValhallaTrip trip = response.getTrip();
        ValhallaProperties properties = response.getProperties();
        List<ValhallaLeg> legs = trip.getLegs();
        ValhallaLeg leg;
        ValhallaSummary summary;
        if (!legs.isEmpty()) {
            leg = legs.get(0);
            summary = leg.getSummary();
            // The summary distance is scaled by 1000, so 2.5 is stored as 2500.
            route.setDistance(summary.getDistance() * 1000);
            route.setDuration(summary.getTotalSeconds());
            String encodedPolyline = leg.getShape();
            if (encodedPolyline.length() > 0) {
                // Precision 6 matches Valhalla's six-decimal polyline encoding, so an encoded
                // value of 45500000 decodes to 45.5 degrees.
                List<SHLatLng> geometry =
                        StepCreationHelper.parseEncodedPolyline(encodedPolyline, 6);
                // The enriched list is what both the route and the step factory receive, so steps
                // refer to the same points as the stored geometry.
                geometry = StepCreationHelper.injectProperties(geometry, properties);
                route.setGeometry(geometry);
                List maneuvers = leg.getManeuvers();
                if (!maneuvers.isEmpty()) {
                    List steps =
                            NavigationStepFactory
                                    .createValhallaNavigationSteps(
                                            maneuvers, geometry, context);
                    // The raw list is cast to ArrayList, so the factory must return an ArrayList
                    // or this line throws ClassCastException.
                    route.setSteps((java.util.ArrayList) steps);
                }
            }
        }
        return route;
    }

    /**
     * Formats the points as "longitude,latitude", current position first, joined by delimiter. For
     * example, current lat 45.5 lon -73.6, destination lat 45.6 lon -73.5 and delimiter ";" give
     * "-73.6,45.5;-73.5,45.6". If either argument is null, the result is "".
     */
    public static String getPreparedCoordinates(SHLocation destination, Location currentLocation, String delimiter) {
        String coordinates = "";
        if (destination != null && currentLocation != null) {
            coordinates = currentLocation.getLongitude() +
                    "," +
                    currentLocation.getLatitude() +
                    delimiter +
                    destination.realmGet$longitude() +
                    "," +
                    destination.realmGet$latitude();
        }
        return coordinates;
    }

}
