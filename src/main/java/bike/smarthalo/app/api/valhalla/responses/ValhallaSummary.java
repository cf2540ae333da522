/*
 * Bounding box, total time and length of a trip or leg, with JSON keys renamed to Java names. All
 * fields are primitives, so missing keys read as zero.
 */
package bike.smarthalo.app.api.valhalla.responses;

import com.google.gson.annotations.SerializedName;

public class ValhallaSummary {
    @SerializedName("max_lat")
    private float maxLat;

    /**
     * max_lon is stored as maxLong, a float, not as the long type.
     */
    @SerializedName("max_lon")
    private float maxLong;

    /**
     * Bound from time, in seconds.
     */
    @SerializedName("time")
    private int totalSeconds;

    @SerializedName("min_lat")
    private float minLat;
    @SerializedName("min_lon")
    private float minLong;
    @SerializedName("length")
    private float distance; // In kms

    public float getMaxLong() {
        return maxLong;
    }

    public float getMaxLat() {
        return maxLat;
    }

    public int getTotalSeconds() {
        return totalSeconds;
    }

    public float getDistance() {
        return distance;
    }

    public float getMinLong() {
        return minLong;
    }

    public float getMinLat() {
        return minLat;
    }
}
