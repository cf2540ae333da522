/*
 * A ride that Realm can store while it is recorded or after it ends, holding raw and filtered
 * location lists and running stats. getUploadBody builds a RideUploadPayload with UTC ISO-8601
 * dates and copied location markers. asPastRide builds the SHPastRide summary that
 * SHPastRide.asRide turns back into a ride. Both conversions unbox timestamp, so it must be set
 * first.
 */
package bike.smarthalo.app.models;

import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

public class SHRide extends RealmObject {
    public RealmList<SHLocation> locations;
    public RealmList<SHLocation> goodLocations;
    /**
     * Start time in milliseconds since the epoch, as getRideFormattedDate reads it with
     * setTimeInMillis. It is also the Realm primary key.
     */
    @PrimaryKey public Long timestamp;
    public double avgSpeed;
    public double curSpeed;
    public double maxSpeed;
    public double climbedElevation;
    public double traveledDistance;
    public double burntCalories;
    public double co2;
    /**
     * End time on the same millisecond scale as timestamp.
     */
    public long endTime;
    public boolean isActive;
    /**
     * A new ride starts active with no timestamp.
     */
    public SHRide() {
        timestamp = null;
        isActive = true;
    }

    public Long getTimestamp() {
        return timestamp;
    }

    public RealmList<SHLocation> getLocations() {
        return locations;
    }

    public RealmList<SHLocation> getGoodLocations() {
        return goodLocations;
    }

    public double getAvgSpeed() {
        return avgSpeed;
    }

    public double getCurSpeed() {
        return curSpeed;
    }

    public double getMaxSpeed() {
        return maxSpeed;
    }

    public double getClimbedElevation() {
        return climbedElevation;
    }

    public double getTraveledDistance() {
        return traveledDistance;
    }

    public double getBurntCalories() {
        return burntCalories;
    }

    public void setTimestamp(Long timestamp) {
        this.timestamp = timestamp;
    }

    public double getCo2() {
        return co2;
    }

    public long getEndTime() {
        return endTime;
    }

    public boolean isActive() {
        return isActive;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    /**
     * Any exception, such as from a null timestamp or null locations, is printed and the partly
     * filled body is still returned, so some fields may be left unset.
     */
    public RideUploadPayload getUploadBody(FitnessIntegrations fitnessIntegrations) {
        RideUploadPayload body = new RideUploadPayload();
        try {
            String start = getRideFormattedDate(timestamp);
            String end = getRideFormattedDate(endTime);
            body.start = start;
            body.end = end;
            // Distance and calories are cut toward zero: 1234.9 becomes 1234.
            body.distance = (int) traveledDistance;
            body.averageSpeed = avgSpeed;
            // A NaN average speed is sent as 0.
            if (Double.isNaN(avgSpeed)) {
                body.averageSpeed = 0;
            }
            body.elevation = climbedElevation;
            body.calories = (int) burntCalories;
            body.stamp = timestamp;
            // Duration is in milliseconds: a ride from 1000 to 61000 gives 60000.
            body.duration = endTime - timestamp;
            body.maxSpeed = maxSpeed;
            body.co2 = co2;
            body.fitnessIntegrations = fitnessIntegrations;

            List<RideUploadLocation> uploadLocations = new ArrayList<>();
            // A null locations list throws here, inside the try, and leaves markers unset.
            for (int i = 0; i < locations.size(); i++) {
                SHLocation location = locations.get(i);
                RideUploadLocation uploadLocation = new RideUploadLocation();
                // Copies accuracy, speed, latitude, heading, longitude and altitude into a new
                // SHLocation instead of reusing the stored object. The point's timestamp goes on
                // the wrapper.
                SHLocation location2 = new SHLocation();
                location2.setAccuracy(location.getAccuracy());
                location2.setSpeed(location.getSpeed());
                location2.setLatitude(location.getLatitude());
                location2.setHeading(location.getHeading());
                location2.setLongitude(location.getLongitude());
                location2.setAltitude(location.getAltitude());
                uploadLocation.coords = location2;
                uploadLocation.timestamp = location.getTimestamp();
                uploadLocations.add(uploadLocation);
            }
            body.markers = uploadLocations;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return body;
    }

    /**
     * Makes a new formatter on each call, set to UTC, which is why the literal Z suffix is
     * correct: 0 formats as 1970-01-01T00:00:00.000Z. A null timestamp throws when it is unboxed.
     */
    private static String getRideFormattedDate(Long timestamp) {
        SimpleDateFormat isoFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
        isoFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(timestamp);
        return isoFormat.format(cal.getTime());
    }

    public SHPastRide asPastRide() {

        SHPastRide pastRide = new SHPastRide();

        pastRide.id = -1;
        pastRide.stamp = getTimestamp().toString();
        pastRide.averageSpeed = (float) avgSpeed;
        pastRide.distance = (float) traveledDistance;
        pastRide.calories = (float) burntCalories;
        pastRide.co2 = (float) co2;
        pastRide.duration = (int) (endTime-timestamp);
        pastRide.elevation = (float) climbedElevation;
        pastRide.start = getRideFormattedDate(timestamp);
        pastRide.end = getRideFormattedDate(endTime);
        pastRide.updatedAt = "";
        pastRide.createdAt = "";

        return pastRide;
    }

    /**
     * Creates the list on first use and appends, so duplicates are kept.
     */
    public void addToGoodLocations(SHLocation loc){
        if(goodLocations == null){
            goodLocations = new RealmList<>();
        }
        goodLocations.add(loc);
    }

    /**
     * These accessors read and write the fields directly, with no conversion.
     */
    public double realmGet$avgSpeed() {
        return avgSpeed;
    }

    public double realmGet$burntCalories() {
        return burntCalories;
    }

    public double realmGet$co2() {
        return co2;
    }

    public double realmGet$curSpeed() {
        return curSpeed;
    }

    public long realmGet$endTime() {
        return endTime;
    }

    public RealmList<SHLocation> realmGet$goodLocations() {
        return goodLocations;
    }

    public boolean realmGet$isActive() {
        return isActive;
    }

    public RealmList<SHLocation> realmGet$locations() {
        return locations;
    }

    public double realmGet$maxSpeed() {
        return maxSpeed;
    }

    public Long realmGet$timestamp() {
        return timestamp;
    }

    public double realmGet$traveledDistance() {
        return traveledDistance;
    }

    public void realmSet$avgSpeed(double avgSpeed) {
        this.avgSpeed = avgSpeed;
    }

    public void realmSet$burntCalories(double burntCalories) {
        this.burntCalories = burntCalories;
    }

    public void realmSet$co2(double co2) {
        this.co2 = co2;
    }

    public void realmSet$curSpeed(double curSpeed) {
        this.curSpeed = curSpeed;
    }

    public void realmSet$endTime(long endTime) {
        this.endTime = endTime;
    }

    public void realmSet$goodLocations(RealmList<SHLocation> goodLocations) {
        this.goodLocations = goodLocations;
    }

    public void realmSet$isActive(boolean isActive) {
        this.isActive = isActive;
    }

    public void realmSet$locations(RealmList<SHLocation> locations) {
        this.locations = locations;
    }

    public void realmSet$maxSpeed(double maxSpeed) {
        this.maxSpeed = maxSpeed;
    }

    public void realmSet$timestamp(Long timestamp) {
        this.timestamp = timestamp;
    }

    public void realmSet$traveledDistance(double traveledDistance) {
        this.traveledDistance = traveledDistance;
    }
}
