/*
 * Trip section of a route response: the input locations, status, units, language, the legs in
 * order, and an overall summary. status is primitive and reads 0 when absent, while the other
 * fields stay null.
 */
package bike.smarthalo.app.api.valhalla.responses;

import java.util.ArrayList;

public class ValhallaTrip {
    private ArrayList<ValhallaLocation> locations;
    private int status;
    private String units; // kilometers or miles
    private String language;
    private ArrayList<ValhallaLeg> legs;
    private ValhallaSummary summary;
    /**
     * Keeps the snake_case name so that Gson binds status_message without an annotation.
     */
    private String status_message;

    public String getLanguage() {
        return language;
    }

    public ValhallaSummary getSummary() {
        return summary;
    }

    public ArrayList<ValhallaLocation> getLocations() {
        return locations;
    }

    public String getUnits() {
        return units;
    }

    public ArrayList<ValhallaLeg> getLegs() {
        return legs;
    }

    public String getStatus_message() {
        return status_message;
    }

    public int getStatus() {
        return status;
    }
}
