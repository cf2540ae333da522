/*
 * Gson model of one turn-by-turn maneuver in a route leg, read only through getters. Most fields
 * are boxed, so any key the response omits comes back as null and must be checked before unboxing.
 * Several JSON keys are renamed, notably length to distance and roundabout_exit_angle to
 * roundaboutExitAngles.
 */
package bike.smarthalo.app.api.valhalla.responses;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class ValhallaManeuver {
    @SerializedName("begin_shape_index")
    private Integer beginShapeIndex;
    private Boolean rough;
    private Boolean ferry;
    private Boolean toll;
    /**
     * Bound from the length key. The existing unit note assumes the kilometers that the request
     * options ask for by default.
     */
    @SerializedName("length")
    private Float distance; // in kms
    private ValhallaSign sign;
    @SerializedName("end_shape_index")
    private Integer endShapeIndex;
    @SerializedName("roundabout_exit_count")
    private Integer roundaboutExitCount;
    @SerializedName("counter_clockwise")
    private boolean isCounterClockwise;
    private String instruction;
    private Integer type;
    private Integer time; //in seconds
    @SerializedName("verbal_post_transition_instruction")
    private String verbalPostTransitionInstruction;
    @SerializedName("street_names")
    private ArrayList<String> streetNames;
    @SerializedName("travel_type")
    private String travelType;
    @SerializedName("travel_mode")
    private String travelMode;
    private Boolean gate;
    /**
     * The singular JSON key maps to a list of angles.
     */
    @SerializedName("roundabout_exit_angle")
    private ArrayList<Integer> roundaboutExitAngles;
    @SerializedName("verbal_pre_transition_instruction")
    private String verbalPreTransitionInstruction;
    @SerializedName("verbal_transition_alert_instruction")
    private String verbalTransitionAlertInstruction;

    public String getTravelType() {
        return travelType;
    }

    public String getTravelMode() {
        return travelMode;
    }

    public String getVerbalPreTransitionInstruction() {
        return verbalPreTransitionInstruction;
    }

    public String getVerbalTransitionAlertInstruction() {
        return verbalTransitionAlertInstruction;
    }

    /**
     * Returns null when length was absent, and assigning it to a float would then throw
     * NullPointerException.
     */
    public Float getDistance() {
        return distance;
    }

    public String getInstruction() {
        return instruction;
    }

    /**
     * Null when end_shape_index is absent; check it before using it as an array index.
     */
    public Integer getEndShapeIndex() {
        return endShapeIndex;
    }

    public Integer getType() {
        return type;
    }

    /**
     * Seconds, and null when the key is missing.
     */
    public Integer getTime() {
        return time;
    }

    public String getVerbalPostTransitionInstruction() {
        return verbalPostTransitionInstruction;
    }

    /**
     * Returns the deserialized list itself, or null when the response has no street_names.
     */
    public ArrayList<String> getStreetNames() {
        return streetNames;
    }

    public Integer getBeginShapeIndex() {
        return beginShapeIndex;
    }

    public Boolean getToll() {
        return toll;
    }

    public Boolean getRough() {
        return rough;
    }

    public Boolean getGate() {
        return gate;
    }

    public Boolean getFerry() {
        return ferry;
    }

    public ValhallaSign getSign() {
        return sign;
    }

    /**
     * Null for maneuvers whose response lacks roundabout_exit_count, so test it before comparing
     * or doing arithmetic.
     */
    public Integer getRoundaboutExitCount() {
        return roundaboutExitCount;
    }

    /**
     * Never null, unlike the other getters, because its field is primitive.
     */
    public boolean getIsCounterClockwise() {
        return isCounterClockwise;
    }

    /**
     * Null unless the response carried roundabout_exit_angle.
     */
    public ArrayList<Integer> getRoundaboutExitAngles() {
        return roundaboutExitAngles;
    }

    // Other stuff not useful for now
}
