/*
 * Holds the four property blocks of a route response (use, grade, surface and cycle lane), each
 * decoded as a ValhallaProperty. Any block the response lacks stays null, and the cycle lane block
 * binds from the cycle_lane key.
 */
package bike.smarthalo.app.api.valhalla.responses;

import com.google.gson.annotations.SerializedName;

public class ValhallaProperties {
    private ValhallaProperty use;
    private ValhallaProperty grade;
    private ValhallaProperty surface;
    @SerializedName("cycle_lane")
    private ValhallaProperty cycleLane;
    // Other stuff not necessary to add for now

    public ValhallaProperty getUse() {
        return use;
    }

    public ValhallaProperty getGrade() {
        return grade;
    }

    public ValhallaProperty getSurface() {
        return surface;
    }

    public ValhallaProperty getCycleLane() {
        return cycleLane;
    }
}
