package bike.smarthalo.app.api.valhalla.responses;

/**
 * A location of the trip, in request order; the app reads none of its fields.
 */
public class ValhallaLocation {
}
