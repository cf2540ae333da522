package bike.smarthalo.app.api.valhalla.gets;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Root request body, serialized to JSON and passed as the query string.
 */
public class ValhallaJSON {
    public ArrayList<ValhallaWayPointLocation> locations;
    public String costing;
    @SerializedName("costing_options")
    public ValhallaCostingOptions costingOptions;
    @SerializedName("directions_options")
    public ValhallaDirectionsOptions directionsOptions;

    public ValhallaJSON() {
        // Starts empty; Valhalla needs at least two locations, which callers add in route order.
        locations = new ArrayList<>();
        costing = "bicycle";
        costingOptions = new ValhallaCostingOptions();
        directionsOptions = new ValhallaDirectionsOptions();
    }

    /*
    costing must be one of:
        auto,
        auto_shorter,
        bicycle,
        bus,
        hov,
        motor_scooter,
        multimodal,
        pedestrian,
        transit,
        truck,
        motorcycle
     */
}
