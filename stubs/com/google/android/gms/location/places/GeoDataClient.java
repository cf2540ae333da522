// Stand-in for Play services' GeoDataClient (not served): searches a small list of real places it holds. A query
// matches places whose name contains it (ignoring case), nearest to the centre of the given bounds first;
// a lookup by id returns the place with that id. Tasks complete on the main looper. Not the library's code.
package com.google.android.gms.location.places;

import android.location.Location;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

public class GeoDataClient {

    private static final List<Place> PLACES = Arrays.asList(
            new Place("place-mount-royal-park", "Mount Royal Park", "1260 Chemin Remembrance, Montréal, QC, Canada", new LatLng(45.5048, -73.5874)),
            new Place("place-jean-talon-market", "Jean-Talon Market", "7070 Avenue Henri-Julien, Montréal, QC, Canada", new LatLng(45.5363, -73.6147)),
            new Place("place-old-port-montreal", "Old Port of Montréal", "333 Rue de la Commune O, Montréal, QC, Canada", new LatLng(45.5075, -73.5530)),
            new Place("place-lachine-canal", "Lachine Canal National Historic Site", "Canal de Lachine, Montréal, QC, Canada", new LatLng(45.4812, -73.5930)),
            new Place("place-central-park", "Central Park", "New York, NY, USA", new LatLng(40.7829, -73.9654)),
            new Place("place-golden-gate-park", "Golden Gate Park", "San Francisco, CA, USA", new LatLng(37.7694, -122.4862)),
            new Place("place-hyde-park", "Hyde Park", "London W2 2UH, UK", new LatLng(51.5073, -0.1657)),
            new Place("place-eiffel-tower", "Eiffel Tower", "Champ de Mars, 5 Avenue Anatole France, 75007 Paris, France", new LatLng(48.8584, 2.2945)));

    GeoDataClient() {
    }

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

    private static float distance(LatLng from, LatLng to) {
        float[] result = new float[1];
        Location.distanceBetween(from.latitude, from.longitude, to.latitude, to.longitude, result);
        return result[0];
    }
}
