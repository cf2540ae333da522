/*
 * A ride summary that Realm can store and that can travel in an Android Parcel, with timestamps
 * kept as strings and totals as floats. asRide turns it back into an inactive SHRide, and
 * SHRide.asPastRide builds one from a ride. compareTo orders rides by the numeric value of stamp.
 * The Parcel constructor and writeToParcel must read and write the fields in the same order.
 */
package bike.smarthalo.app.models;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;
import io.realm.annotations.Required;

public class SHPastRide extends RealmObject implements Comparable<SHPastRide>, Parcelable {

   @PrimaryKey @Required
   public String           stamp;                        // Unique timestamp of this ride
   @Required
   public String           start;                        // Start date and time of this ride
   @Required
   public String           end;                          // End date and time of this ride
   @Required
   public String           createdAt;
   @Required
   public String           updatedAt;
   public int              id;
   public int              duration;                     // Duration of the ride
   public int              user_id;
   public boolean          hasDeleteRequest;
   public float            distance;
   public float            averageSpeed;
   public float            elevation;                    // Total elevation of the ride
   public float            calories;                     // Total calories burnt on this ride
   public float            co2;                          // Carbon dioxide total for this ride
   public FitnessIntegrations fitnessIntegrations;       // Holds the Strava id

   /**
    * Creates the integrations holder on first use, so later calls only overwrite stravaId.
    */
   public void addStravaIntegration(String stravaId) {

      if ( fitnessIntegrations == null ) fitnessIntegrations = new FitnessIntegrations();
      fitnessIntegrations.stravaId = stravaId;
   }

   /**
    * Builds an SHRide from the summary totals only and copies no locations. Long.valueOf throws
    * NumberFormatException if stamp is not a decimal number.
    */
   public SHRide asRide() {

      SHRide ride = new SHRide();
      ride.setTimestamp(Long.valueOf(stamp));
      ride.avgSpeed = averageSpeed;
      ride.traveledDistance = distance;
      ride.burntCalories = calories;
      ride.climbedElevation = elevation;
      ride.co2 = co2;
      // Must run after setTimestamp because it reads the timestamp back, so duration has to be in
      // the same unit as stamp: stamp "1000" with duration 500 gives endTime 1500.
      ride.setEndTime(ride.getTimestamp() + duration);
      // Needed because SHRide's constructor defaults isActive to true.
      ride.isActive = false;

      return ride;
   }

   public SHPastRide() {

   }

   /**
    * Reads fields in exactly the order writeToParcel writes them, so a field added to one must be
    * added at the same position in the other.
    */
   protected SHPastRide(Parcel in) {
      stamp = in.readString();
      start = in.readString();
      end = in.readString();
      createdAt = in.readString();
      updatedAt = in.readString();
      id = in.readInt();
      duration = in.readInt();
      user_id = in.readInt();
      // The boolean travels as an int, 1 for true and 0 for false.
      hasDeleteRequest = in.readInt() != 0;
      distance = in.readFloat();
      averageSpeed = in.readFloat();
      elevation = in.readFloat();
      calories = in.readFloat();
      co2 = in.readFloat();
   }

   @Override
   public int compareTo(@NonNull SHPastRide ride) {
      // Compares stamps as numbers, not strings: "200" against "1000" returns -1, while string
      // order would put "200" after "1000". A non-numeric stamp on either side throws
      // NumberFormatException.
      long rideTimestamp = Long.valueOf(stamp);
      long compareTimestamp = Long.valueOf(ride.stamp);
      return rideTimestamp > compareTimestamp ? 1 : rideTimestamp == compareTimestamp ? 0 : -1;
   }

   /**
    * Parcelable needs this to rebuild instances and arrays from a Parcel.
    */
   public static final Creator<SHPastRide> CREATOR = new Creator<SHPastRide>() {
      @Override
      public SHPastRide createFromParcel(Parcel in) {
         return new SHPastRide(in);
      }

      @Override
      public SHPastRide[] newArray(int size) {
         return new SHPastRide[size];
      }
   };

   @Override
   public int describeContents() {
      return 0;
   }

   @Override
   public void writeToParcel(Parcel parcel, int i) {

      parcel.writeString(stamp);
      parcel.writeString(start);
      parcel.writeString(end);
      parcel.writeString(createdAt);
      parcel.writeString(updatedAt);
      parcel.writeInt(id);
      parcel.writeInt(duration);
      parcel.writeInt(user_id);
      parcel.writeInt(hasDeleteRequest ? 1 : 0);
      parcel.writeFloat(distance);
      parcel.writeFloat(averageSpeed);
      parcel.writeFloat(elevation);
      parcel.writeFloat(calories);
      parcel.writeFloat(co2);
   }

   /**
    * These accessors read and write the fields directly, with no conversion.
    */
   public float realmGet$averageSpeed() {
      return averageSpeed;
   }

   public float realmGet$calories() {
      return calories;
   }

   public float realmGet$co2() {
      return co2;
   }

   public float realmGet$distance() {
      return distance;
   }

   public int realmGet$duration() {
      return duration;
   }

   public float realmGet$elevation() {
      return elevation;
   }

   public boolean realmGet$hasDeleteRequest() {
      return hasDeleteRequest;
   }

   public int realmGet$id() {
      return id;
   }

   public String realmGet$stamp() {
      return stamp;
   }

   public void realmSet$hasDeleteRequest(boolean hasDeleteRequest) {
      this.hasDeleteRequest = hasDeleteRequest;
   }

   public void realmSet$id(int id) {
      this.id = id;
   }
}
