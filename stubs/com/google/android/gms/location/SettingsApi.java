// Stand-in for Play services' location SettingsApi (not served): checks Android's location providers. The settings are
// met when each request's provider is on (GPS for high accuracy, network otherwise); if one is off but present, the
// resolution opens the system location settings; if one is missing, nothing can fix it. Not the library's code.
package com.google.android.gms.location;

import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.provider.Settings;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

public final class SettingsApi {

    SettingsApi() {
    }

    public PendingResult<LocationSettingsResult> checkLocationSettings(GoogleApiClient client, LocationSettingsRequest request) {
        // The client's connection is not checked here. Play services fails for a client that is
        // not connected.
        LocationManager manager = (LocationManager) client.getContext().getSystemService(Context.LOCATION_SERVICE);
        int code = LocationSettingsStatusCodes.SUCCESS;
        for (LocationRequest locationRequest : request.requests) {
            String provider = locationRequest.wantsGps() ? LocationManager.GPS_PROVIDER : LocationManager.NETWORK_PROVIDER;
            if (!manager.getAllProviders().contains(provider)) {
                code = LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE;
                break;
            }
            if (!manager.isProviderEnabled(provider)) {
                code = LocationSettingsStatusCodes.RESOLUTION_REQUIRED;
            }
        }
        Intent resolution = code == LocationSettingsStatusCodes.RESOLUTION_REQUIRED
                ? new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS) : null;
        return new PendingResult<>(new LocationSettingsResult(new Status(code, resolution),
                new LocationSettingsStates()));
    }
}
