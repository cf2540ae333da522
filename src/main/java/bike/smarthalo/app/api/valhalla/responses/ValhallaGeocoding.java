/*
 * Gson result of a geocoding lookup: an array of matched features.
 */
package bike.smarthalo.app.api.valhalla.responses;

public class ValhallaGeocoding {
    public ValhallaGeocodingFeature[] features;
}
