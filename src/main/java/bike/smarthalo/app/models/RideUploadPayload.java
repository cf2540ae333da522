/*
 * Ride totals plus their location markers, shaped for JSON; fitnessIntegrations is written under
 * the key "integration".
 */
package bike.smarthalo.app.models;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class RideUploadPayload {
  long duration;
  String start;
  String end;
  double elevation;
  double co2;
  @SerializedName("integration")
  FitnessIntegrations fitnessIntegrations;
  long stamp;
  double maxSpeed;
  double averageSpeed;
  int distance;
  List<RideUploadLocation> markers;
  int calories;
}
