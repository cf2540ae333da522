/*
 * Looks up places and addresses through the Google Places GeoDataClient and the Android Geocoder.
 * Place details and autocomplete search report through listener callbacks on Places tasks.
 * getLocationInformation and isImperialCountry are RxJava Singles built on getLocationAddress,
 * which reverse-geocodes on the io scheduler and delivers on the main thread. Failures mostly fall
 * back to the input location unchanged, or to an empty result list, rather than surfacing errors.
 * Places buffers are released once their contents have been converted to SHLocation objects.
 */
package bike.smarthalo.app.managers.cloudManagers;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.support.annotation.Nullable;

import bike.smarthalo.app.helpers.GeocodingHelper;
import bike.smarthalo.app.helpers.GoogleMapsHelper;
import bike.smarthalo.app.helpers.SHConversionHelper;
import bike.smarthalo.app.managers.contracts.GeocodingManagerContract;
import bike.smarthalo.app.models.GenericResponse;
import bike.smarthalo.app.models.SHLatLng;
import bike.smarthalo.app.models.SHLocation;

import com.google.android.gms.location.places.AutocompletePrediction;
import com.google.android.gms.location.places.AutocompletePredictionBufferResponse;
import com.google.android.gms.location.places.GeoDataClient;
import com.google.android.gms.location.places.Place;
import com.google.android.gms.location.places.PlaceBufferResponse;
import com.google.android.gms.location.places.Places;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.tasks.Task;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import javax.inject.Inject;

public class GeocodingManager implements GeocodingManagerContract {

    private Context context;
    /**
     * Places client created with null options.
     */
    private GeoDataClient geoDataClient;
    /**
     * Uses the device's default locale, so returned address names come back in that locale's
     * language.
     */
    private Geocoder nativeGeocoder;

    @Inject
    public GeocodingManager(Context context) {
        this.context = context;
        geoDataClient = Places.getGeoDataClient(context, null);
        nativeGeocoder = new Geocoder(context, Locale.getDefault());
    }

    /**
     * In the shown code this receives null only when no lookup could be attempted; lookup failures
     * hand back the original location.
     */
    public interface LocationInformationListener {
        void onLocationReady(@Nullable SHLocation gmapsLocation);
    }

    @Override
    public void getLocationInformationById(
            final SHLocation shLocation,
            final LocationInformationListener listener) {
        // A null input or a missing geocodingId answers at once, on the calling thread, with null.
        if (shLocation == null || shLocation.geocodingId == null) {
            listener.onLocationReady(null);
            return;
        }
        geoDataClient.getPlaceById(shLocation.geocodingId).addOnCompleteListener(task -> {
            SHLocation returnLocation;
            if (task.isSuccessful()) {
                PlaceBufferResponse placeBufferResponse = task.getResult();

                if (placeBufferResponse.getCount() > 0) {
                    Place place = placeBufferResponse.get(0);
                    // The result is built from the fetched place, then takes the caller's type and
                    // key so it can stand in for the original entry.
                    returnLocation = GeocodingHelper.getLocation(place);
                    returnLocation.realmSet$type(shLocation.realmGet$type());
                    returnLocation.realmSet$key(shLocation.realmGet$key());
                } else {
                    //If we failed to get the desired info then send the location back untouched
                    returnLocation = shLocation;
                }
                // Released only after the first place has been converted; releasing earlier would
                // free data that is still being read.
                placeBufferResponse.release();
            } else {
                //If we failed to get the desired info then send the location back untouched
                returnLocation = shLocation;
            }
            listener.onLocationReady(returnLocation);
        }).addOnFailureListener(e -> {
            e.printStackTrace();
            //If we failed to get the desired info then send the location back untouched
            listener.onLocationReady(shLocation);
        });
    }

    public interface LocationSearchResultListener {
        void onSearchResultsReady(@Nullable List<SHLocation> results);
    }

    /**
     * A null query or location answers at once with an empty list. A failed task also yields an
     * empty list, and predictions that GeocodingHelper turns into null are dropped, so every path
     * shown passes a non-null list.
     */
    @Override
    public void searchForLocations(
            String query,
            Location userLocation,
            final LocationSearchResultListener listener) {
        List<SHLocation> locationList = new ArrayList<>();
        if (query == null || userLocation == null) {
            listener.onSearchResultsReady(locationList);
            return;
        }
        // The box around the user biases predictions toward nearby places.
        LatLngBounds bounds = getBoundBox(userLocation);
        Task<AutocompletePredictionBufferResponse> task =
                geoDataClient.getAutocompletePredictions(query, bounds, null);
        task.addOnCompleteListener(task1 -> {
            if (task1.isSuccessful()) {
                AutocompletePredictionBufferResponse results = task1.getResult();
                for (AutocompletePrediction prediction : results) {
                    SHLocation location = GeocodingHelper.getSearchResultLocation(prediction);
                    if (location != null) {
                        locationList.add(location);
                    }
                }
                // Released after the loop, once every prediction has been converted.
                results.release();
            }
            listener.onSearchResultsReady(locationList);
        });
    }

    /**
     * Mutates and returns the same location instance, so anyone holding it sees the new title and
     * description. For example, thoroughfare "Main St", sub-thoroughfare "12", locality
     * "Springfield" and admin area "Ohio" give the title "12 Main St" and the description
     * "Springfield, Ohio". When the thoroughfare is null, the number is prefixed to any title the
     * location already had. A failed lookup leaves the location unchanged.
     */
    @Override
    public Single<SHLocation> getLocationInformation(final SHLocation location) {
        return getLocationAddress(location)
                .map(result -> {
                    if (result.isSuccess()) {
                        Address address = result.value;
                        if (address.getThoroughfare() != null) {
                            location.realmSet$title(address.getThoroughfare());
                        }
                        if (location.realmGet$title() != null &&
                                address.getSubThoroughfare() != null) {
                            location.realmSet$title(
                                    address.getSubThoroughfare() + " " + location.realmGet$title());
                        }
                        if (address.getLocality() != null && address.getAdminArea() != null) {
                            location.realmSet$description(
                                    address.getLocality() + ", " + address.getAdminArea());
                        }
                    }
                    return location;
                });
    }

    @Override
    public Single<Boolean> isImperialCountry(final SHLocation location){
        // Matched by ISO country code, ignoring case. A geocoder failure gives false, and so does a
        // null country code only if an earlier check short-circuits; otherwise a null code throws.
        return getLocationAddress(location)
                .map(result ->
                        result.isSuccess() &&
                                (result.value.getCountryCode().equalsIgnoreCase("US") ||
                                        result.value.getCountryCode().equalsIgnoreCase("LR") ||
                                        result.value.getCountryCode().equalsIgnoreCase("MM"))
                );
    }

    /**
     * Asks the geocoder for at most one address; an empty result wraps null. Any thrown error,
     * such as the geocoder's IOException when no service is reachable, becomes a no-argument
     * GenericResponse, so the lookup itself never fails the Single.
     */
    private Single<GenericResponse<Address>> getLocationAddress(final SHLocation location) {
        return Single.fromCallable(() -> {
            List<Address> addresses = nativeGeocoder.getFromLocation(location.realmGet$latitude(), location.realmGet$longitude(), 1);
            return new GenericResponse<>(addresses.size() > 0 ? addresses.get(0) : null);
        })
        .onErrorReturn(throwable -> new GenericResponse<>())
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread());
    }

    //Bounds around the given location, used to bias autocomplete predictions
    private LatLngBounds getBoundBox(Location location) {
        // The 225 and 45 arguments are the south-west and north-east bearings, each 1.0 from the
        // location, giving the corners in the order LatLngBounds takes them, south-west first.
        Location southWest =
                SHConversionHelper.coordinateFromCoords(location, 1.0,225.0);
        Location northEast =
                SHConversionHelper.coordinateFromCoords(location, 1.0,45.0);
        LatLng southWestBound = GoogleMapsHelper.getLatLng(southWest);
        LatLng northEastBound = GoogleMapsHelper.getLatLng(northEast);
        return new LatLngBounds(southWestBound, northEastBound);
    }

}
