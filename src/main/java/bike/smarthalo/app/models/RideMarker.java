/*
 * Plain record of one timestamped location sample with motion data, mapped to JSON by Gson;
 * rideId, createdAt and updatedAt use snake-case names through SerializedName.
 */
package bike.smarthalo.app.models;

import com.google.gson.annotations.SerializedName;

import java.util.Date;

public class RideMarker {
  public long id;
  public long timestamp;
  public double latitude;
  public double longitude;
  public float altitude;
  public float accuracy;
  public float speed;
  public double heading;
  public String activityType;
  public String activityConfidence;
  @SerializedName("ride_id")
  public int rideId;
  @SerializedName("created_at")
  public Date createdAt;
  @SerializedName("updated_at")
  public Date updatedAt;
}
