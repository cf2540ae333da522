package bike.smarthalo.app.api.valhalla.responses;

/**
 * A location of the trip as Valhalla snapped it, in request order. Type is "break" or "through".
 */
public class ValhallaLocation {
    private double lat;
    private double lon;
    private String type;

    public double getLat() {
        return lat;
    }

    public double getLon() {
        return lon;
    }

    public String getType() {
        return type;
    }
}
