/*
 * Raw nested arrays for one route property: an index table and two optional summary tables.
 */
package bike.smarthalo.app.api.valhalla.responses;

import com.google.gson.annotations.SerializedName;

public class ValhallaProperty {
    private float[][] summary; // may be null
    private int[][] indices;
    @SerializedName("overall_summary")
    private float[][] overallSummary; // may be null

    public int[][] getIndices() {
        return indices;
    }

    /**
     * Null when the response omits it, so callers must check before indexing, and the same applies
     * to getOverallSummary.
     */
    public float[][] getSummary() {
        return summary;
    }

    public float[][] getOverallSummary() {
        return overallSummary;
    }
}
