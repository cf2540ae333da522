package bike.smarthalo.app.api.valhalla.gets;

import bike.smarthalo.app.models.Valhalla.ValhallaBicycleTypes;

import com.google.gson.annotations.SerializedName;

/**
 * Bicycle costing knobs sent to Valhalla; each float is in the range 0 to 1.
 */
public class ValhallaBicycleCostingOptions {
    @SerializedName("bicycle_type")
    public String bicycleType = ValhallaBicycleTypes.CITY.toString();
    @SerializedName("use_roads")
    public float useRoads = 0.5f; // 0 : Avoid Major roads; 1 : Prefer Major roads
    @SerializedName("use_hills")
    public float useHills = 0.5f; // 0 : avoid hills; 1 : prefer hills
    @SerializedName("use_ferry")
    public float useFerry = 0.5f; // 0 : avoid ferry; 1 : prefer ferry
    @SerializedName("avoid_bad_surfaces")
    public float avoidBadSurfaces = 0.25f;
}
