// Stand-in for Play services' GeoDataClient (not served): searches a small list of real places, read from the data
// file places.json beside it on the class path (id, name, address, lat, lng). A query
// matches places whose name contains it (ignoring case), nearest to the centre of the given bounds first;
// a lookup by id returns the place with that id. Tasks complete on the main looper. Not the library's code.
package com.google.android.gms.location.places;

import android.location.Location;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

public class GeoDataClient {

    private static final List<Place> PLACES = readPlaces();

    GeoDataClient() {
    }

    /**
     * Takes one id, where Play services takes several as varargs.
     */
    public Task<PlaceBufferResponse> getPlaceById(String placeId) {
        return Tasks.call(() -> {
            List<Place> found = new ArrayList<>();
            for (Place place : PLACES) {
                if (place.getId().equals(placeId)) {
                    found.add(place);
                }
            }
            return new PlaceBufferResponse(found);
        });
    }

    public Task<AutocompletePredictionBufferResponse> getAutocompletePredictions(String query, LatLngBounds bounds, AutocompleteFilter filter) {
        // The filter is ignored here, while Play services limits predictions by it.
        return Tasks.call(() -> {
            String needle = query.trim().toLowerCase(Locale.ROOT);
            List<Place> found = new ArrayList<>();
            for (Place place : PLACES) {
                if (!needle.isEmpty() && place.getName().toString().toLowerCase(Locale.ROOT).contains(needle)) {
                    found.add(place);
                }
            }
            if (bounds != null) {
                LatLng centre = bounds.getCenter();
                found.sort(Comparator.comparingDouble(place -> distance(centre, place.getLatLng())));
            }
            List<AutocompletePrediction> predictions = new ArrayList<>();
            for (Place place : found) {
                predictions.add(new AutocompletePrediction(place));
            }
            return new AutocompletePredictionBufferResponse(predictions);
        });
    }

    private static List<Place> readPlaces() {
        List<Place> places = new ArrayList<>();
        try (Reader reader = new InputStreamReader(GeoDataClient.class.getResourceAsStream("places.json"), StandardCharsets.UTF_8)) {
            for (JsonElement element : new Gson().fromJson(reader, JsonArray.class)) {
                JsonObject place = element.getAsJsonObject();
                places.add(new Place(place.get("id").getAsString(), place.get("name").getAsString(), place.get("address").getAsString(),
                        new LatLng(place.get("lat").getAsDouble(), place.get("lng").getAsDouble())));
            }
        } catch (IOException e) {
            throw new IllegalStateException("places.json can't be read", e);
        }
        return places;
    }

    private static float distance(LatLng from, LatLng to) {
        float[] result = new float[1];
        Location.distanceBetween(from.latitude, from.longitude, to.latitude, to.longitude, result);
        return result[0];
    }
}
