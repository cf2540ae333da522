/*
 * One geocoding match: its type, address properties and geometry.
 */
package bike.smarthalo.app.api.valhalla.responses;

public class ValhallaGeocodingFeature {
    public String type;
    public ValhallaGeocodingFeatureProperties properties;
    public ValhallaGeometry geometry;
}
