/*
 * One leg of a trip: its ordered maneuvers, the route shape as a single String, and its summary.
 * The getters hand back the deserialized objects themselves, so caller changes affect every
 * holder.
 */
package bike.smarthalo.app.api.valhalla.responses;

import java.util.ArrayList;

public class ValhallaLeg {
    private ArrayList<ValhallaManeuver> maneuvers;
    private String shape;
    private ValhallaSummary summary;

    public String getShape() {
        return shape;
    }

    public ValhallaSummary getSummary() {
        return summary;
    }

    public ArrayList<ValhallaManeuver> getManeuvers() {
        return maneuvers;
    }

    // Other stuff not useful for now
}
