// Stand-in for Play services' fused location (not served): fed from Android's LocationManager. Updates come from the
// GPS provider (high accuracy, with the fine-location permission) and the network provider, every `interval` ms, on
// the main looper, never closer together than `fastestInterval`. Not the library's code.
package com.google.android.gms.location;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;

import com.google.android.gms.common.api.GoogleApiClient;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class FusedLocationProviderApi {

    private final Map<LocationListener, android.location.LocationListener> forwarders = new HashMap<>();

    FusedLocationProviderApi() {
    }

    public void requestLocationUpdates(GoogleApiClient client, LocationRequest request, LocationListener listener) {
        // The client's connection is not checked here. Play services throws IllegalStateException
        // for a client that is not connected.
        removeLocationUpdates(client, listener);
        long[] lastDelivery = {Long.MIN_VALUE};
        android.location.LocationListener forwarder = location -> {
            long now = SystemClock.elapsedRealtime();
            if (lastDelivery[0] == Long.MIN_VALUE || now - lastDelivery[0] >= request.fastestInterval) {
                lastDelivery[0] = now;
                listener.onLocationChanged(location);
            }
        };
        LocationManager manager = locationManager(client);
        for (String provider : providers(client.getContext(), manager, request.wantsGps())) {
            // Fixes always arrive on the main looper here. Play services calls back on the looper
            // of the thread that made the request.
            manager.requestLocationUpdates(provider, request.interval, 0f, forwarder, Looper.getMainLooper());
        }
        forwarders.put(listener, forwarder);
    }

    public void removeLocationUpdates(GoogleApiClient client, LocationListener listener) {
        android.location.LocationListener forwarder = forwarders.remove(listener);
        if (forwarder != null) {
            locationManager(client).removeUpdates(forwarder);
        }
    }

    /** The newest fix any usable provider has, or null when there is none. */
    public Location getLastLocation(GoogleApiClient client) {
        LocationManager manager = locationManager(client);
        Location newest = null;
        for (String provider : providers(client.getContext(), manager, true)) {
            Location location = manager.getLastKnownLocation(provider);
            if (location != null && (newest == null || location.getTime() > newest.getTime())) {
                newest = location;
            }
        }
        return newest;
    }

    private static LocationManager locationManager(GoogleApiClient client) {
        return (LocationManager) client.getContext().getSystemService(Context.LOCATION_SERVICE);
    }

    /** The enabled providers this app may use: GPS needs the fine permission, network either one. */
    static List<String> providers(Context context, LocationManager manager, boolean withGps) {
        // A missing permission only drops providers here, so no fixes come. Play services throws
        // SecurityException instead.
        boolean fine = context.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
        boolean coarse = fine || context.checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
        List<String> enabled = manager.getProviders(true);
        List<String> providers = new ArrayList<>();
        if (withGps && fine && enabled.contains(LocationManager.GPS_PROVIDER)) {
            providers.add(LocationManager.GPS_PROVIDER);
        }
        if (coarse && enabled.contains(LocationManager.NETWORK_PROVIDER)) {
            providers.add(LocationManager.NETWORK_PROVIDER);
        }
        return providers;
    }
}
