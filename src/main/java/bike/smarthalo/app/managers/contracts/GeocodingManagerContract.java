/*
 * Declares the geocoding operations the app relies on. It searches for locations near a current
 * position and looks up a result's details through listener callbacks, and it offers
 * Single-returning forms for looking up details and checking whether a location's country is
 * imperial.
 */
package bike.smarthalo.app.managers.contracts;

import android.location.Location;

import bike.smarthalo.app.managers.cloudManagers.GeocodingManager;
import bike.smarthalo.app.models.SHLocation;

import io.reactivex.Single;

public interface GeocodingManagerContract {
    void searchForLocations(String searchTerm, Location currentLocation, GeocodingManager.LocationSearchResultListener listener);

    void getLocationInformationById(SHLocation searchResult, GeocodingManager.LocationInformationListener listener);

    Single<SHLocation> getLocationInformation(SHLocation location);

    Single<Boolean> isImperialCountry(SHLocation value);
}
