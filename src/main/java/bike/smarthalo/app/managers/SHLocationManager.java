/*
 * Wraps the Google Play services fused location provider behind LocationManagerContract and shares
 * each fix with many listeners. The first registered LocationUpdateSubscriber connects the
 * GoogleApiClient, and onConnected then requests high-accuracy updates. Removing the last
 * subscriber stops updates and disconnects. Each fix received by onLocationChanged becomes the
 * cached current location. It gets a heading computed from the previous fix written into its
 * bearing, and is pushed to the Flowable returned by observeLocationUpdates. Instances come only
 * from buildLocationManager, which checks location permission first.
 */
package bike.smarthalo.app.managers;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;

import bike.smarthalo.app.helpers.DebugLogger;
import bike.smarthalo.app.helpers.SHInstabugHelper;
import bike.smarthalo.app.managers.contracts.LocationManagerContract;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;

import io.reactivex.Flowable;
import io.reactivex.processors.FlowableProcessor;
import io.reactivex.processors.PublishProcessor;

import java.util.ArrayList;
import java.util.List;

public class SHLocationManager implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, LocationListener, LocationManagerContract {

    private static final String TAG = "SHLocationManager";
    /**
     * A serialized publish processor: fixes reach only those subscribed at the time, and onNext
     * may be called from any thread.
     */
    private FlowableProcessor<Location> currentLocationSource;

    private Context context;
    private GoogleApiClient googleApiClient;
    private Location currentLocation;
    private Location previousLocation;
    /**
     * Heading in whole degrees from the previous fix to the current one, or -1 until two fixes
     * have arrived.
     */
    private int currentHeading = -1;
    /**
     * Registered subscribers; membership uses LocationUpdateSubscriber.equals, so a subscriber
     * already in the list is not added again.
     */
    private List<LocationUpdateSubscriber> locationUpdateSubscribers = new ArrayList<>();

    private SHLocationManager(Context context) {
        this.context = context;
        this.currentLocationSource = PublishProcessor.<Location>create().toSerialized();

        googleApiClient = new GoogleApiClient.Builder(this.context)
                .addApi(LocationServices.API)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .build();
    }

    @Override
    public void requestLocationUpdates(LocationUpdateSubscriber subscriber) {
        // If the subscriber is already listening then exit
        if (locationUpdateSubscribers.contains(subscriber)) {
            return;
        }
        // Add the subscriber to our location subscribers
        locationUpdateSubscribers.add(subscriber);
        // If our google api client is not already connected then connect
        if (!googleApiClient.isConnected()) {
            // Connecting is asynchronous; location updates start only when onConnected is called
            // back.
            googleApiClient.connect();
        }
    }

    @Override
    public void disconnectFromLocationUpdates(LocationUpdateSubscriber subscriber) {
        if (!locationUpdateSubscribers.contains(subscriber)) {
            return;
        }

        locationUpdateSubscribers.remove(subscriber);

        // Updates and the connection stay active while any subscriber remains, and only the last
        // removal tears them down. removeLocationUpdates is skipped if the client is not
        // connected.
        if (locationUpdateSubscribers.isEmpty()) {
            if (googleApiClient.isConnected()) {
                LocationServices.FusedLocationApi.removeLocationUpdates(googleApiClient, this);
            }
            googleApiClient.disconnect();
        }
    }

    @Override
    public Location getLastKnownLocation() {
        // Asks the fused provider on each call. getCurrentLocation instead returns the cached fix,
        // which is null before the first update.
        return LocationServices.FusedLocationApi.getLastLocation(googleApiClient);
    }

    @Override
    public Location getCurrentLocation() {
        return currentLocation;
    }

    @Override
    public Flowable<Location> observeLocationUpdates() {
        // Slow consumers receive only the newest fix rather than a growing queue.
        return currentLocationSource.onBackpressureLatest();
    }

    @Override
    public Integer getCurrentHeading() {
        return currentHeading;
    }

    public static LocationManagerContract buildLocationManager(Context context) throws MissingLocationPermissionException {
        // Either permission is enough; the exception is thrown only when fine and coarse location
        // are both denied.
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            throw new MissingLocationPermissionException("Location permissions are required to instantiate this class");
        }
        return new SHLocationManager(context);
    }

    /**
     * Updates are requested only here, after connect succeeds, using the high-accuracy request
     * built below.
     */
    @Override
    public void onConnected(@Nullable Bundle bundle) {
        //noinspection MissingPermission
        LocationServices.FusedLocationApi.requestLocationUpdates(googleApiClient, getHighAccuracyLocationRequest(), this);
    }

    @Override
    public void onConnectionSuspended(int i) {
    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
    }

    @Override
    public void onLocationChanged(Location location) {
        if (location == null) {
            DebugLogger.i(TAG, "onLocationChanged - is NULL");
            return;
        }

        // Shifting before assignment keeps previousLocation one fix behind, as the heading
        // calculation needs. On the first fix previousLocation is null, so the heading is -1.
        previousLocation = currentLocation;
        currentLocation = location;

        currentHeading = calculateCustomHeading(currentLocation, previousLocation);

        // override Android bearing
        location.setBearing(currentHeading);

        // Subscribers see the overwritten bearing because setBearing runs before onNext.
        currentLocationSource.onNext(location);

        SHInstabugHelper.setCurrentLocation(location.getLatitude(), location.getLongitude());
    }


    private int calculateCustomHeading(Location newLocation, Location previousLocation){
        if (newLocation != null && previousLocation != null){
            // heading from the previous location to the new one, in the range 0-360
            double heading = previousLocation.bearingTo(newLocation);
            // bearingTo gives -180 to 180 degrees, so a westward -90 becomes 270.
            if (heading < 0)
                heading += 360;
            return (int) Math.round(heading);
        }
        else
            return -1;
    }



    private LocationRequest getHighAccuracyLocationRequest() {
        LocationRequest locationRequest = new LocationRequest();
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        // Asks for a fix about every 1000 ms, but accepts fixes as often as every 500 ms when the
        // provider has them sooner.
        locationRequest.setInterval(1000L);
        locationRequest.setFastestInterval(500L);
        return locationRequest;
    }
}
