/*
 * Top-level route response: the trip plus the property blocks. Gson leaves either one null when
 * its key is missing.
 */
package bike.smarthalo.app.api.valhalla.responses;

public class ValhallaDirectionsResponse {
    private ValhallaTrip trip;
    private ValhallaProperties properties;

    public ValhallaProperties getProperties() {
        return properties;
    }

    public ValhallaTrip getTrip() {
        return trip;
    }
}
