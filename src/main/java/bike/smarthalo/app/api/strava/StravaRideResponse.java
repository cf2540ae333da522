/*
 * Gson model of an upload's state, returned by both the upload call and the status call.
 */
package bike.smarthalo.app.api.strava;

import com.google.gson.annotations.SerializedName;

public class StravaRideResponse {
    public String id;
    @SerializedName("external_id")
    public String externalId;
    public String error;
    public String status;
    @SerializedName("activity_id")
    public String activityId;
    public boolean isAccountDeactivated;

    /**
     * Lets callers build a response that holds only an error message.
     */
    public StravaRideResponse(String error) {
        this.error = error;
    }
}
