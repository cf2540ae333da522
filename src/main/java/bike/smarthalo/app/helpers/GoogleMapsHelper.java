/*
 * Converts between Android Location, the app's SHLatLng and SHLocation, and Google Maps LatLng,
 * either one point or a whole list at a time.
 */
package bike.smarthalo.app.helpers;

import android.location.Location;
import android.support.annotation.NonNull;

import bike.smarthalo.app.models.SHLatLng;
import bike.smarthalo.app.models.SHLocation;

import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class GoogleMapsHelper {

    public static LatLng getLatLng(@NonNull Location location) {
        return new LatLng(location.getLatitude(), location.getLongitude());
    }

    public static LatLng getLatLng(@NonNull SHLatLng shLatLng) {
        return new LatLng(shLatLng.latitude, shLatLng.longitude);
    }

    public static LatLng getLatLng(@NonNull SHLocation location) {
        return new LatLng(location.realmGet$latitude(), location.realmGet$longitude());
    }

    public static SHLatLng getSHLatLng(@NonNull LatLng latLng) {
        return new SHLatLng(latLng.latitude, latLng.longitude);
    }

    /**
     * Builds a new list in input order; an empty input gives an empty list.
     */
    public static List<LatLng> getLatLngs(@NonNull List<SHLatLng> shLatLngs) {
        List<LatLng> latLngs = new ArrayList<>();
        for (SHLatLng shLatLng : shLatLngs) {
            latLngs.add(getLatLng(shLatLng));
        }
        return latLngs;
    }

    /**
     * Same as getLatLngs in the opposite direction: a new list, in the same order.
     */
    public static List<SHLatLng> getSHLatLngs(@NonNull List<LatLng> latLngs) {
        List<SHLatLng> shLatLngs = new ArrayList<>();
        for (LatLng latLng : latLngs) {
            shLatLngs.add(getSHLatLng(latLng));
        }
        return shLatLngs;
    }

}
