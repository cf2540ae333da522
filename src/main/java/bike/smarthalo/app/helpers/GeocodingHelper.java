/*
 * Converts Google Places results into new SHLocation objects through their realm setters,
 * returning null for a null input.
 */
package bike.smarthalo.app.helpers;

import bike.smarthalo.app.models.SHLocation;

import com.google.android.gms.location.places.AutocompletePrediction;
import com.google.android.gms.location.places.Place;

public class GeocodingHelper {

    /**
     * Copies the name, coordinates, address and place ID; unlike a search result, it leaves type
     * and key unset.
     */
    public static SHLocation getLocation(Place place) {

        if (place == null)
            return null;

        SHLocation location = new SHLocation();
        location.realmSet$title(place.getName().toString());
        location.realmSet$latitude(place.getLatLng().latitude);
        location.realmSet$longitude(place.getLatLng().longitude);
        location.realmSet$address(place.getAddress().toString());
        location.geocodingId = place.getId();


        return location;
    }

    public static SHLocation getSearchResultLocation(AutocompletePrediction autocompletePrediction) {

        if (autocompletePrediction == null)
            return null;

        SHLocation location = new SHLocation();
        // A null style argument asks Places for plain text with no highlighting of matched parts.
        location.realmSet$title(autocompletePrediction.getPrimaryText(null).toString());
        location.realmSet$address(autocompletePrediction.getSecondaryText(null).toString());
        location.geocodingId = autocompletePrediction.getPlaceId();
        location.realmSet$type(SHLocation.TYPE_SEARCH_RESULT);
        // The place ID serves as both the geocoding ID and the key, so two predictions for the
        // same place get the same key.
        location.realmSet$key(location.geocodingId);

        return location;
    }

}
