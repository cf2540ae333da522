/*
 * Parcelable summary of one day of riding: totals for distance, elevation, calories, duration and
 * CO2, plus the rides that make up the day. The public constructor seeds the list with one ride
 * and addPastRide appends more; the totals are set separately through the setters and are not
 * recomputed from the rides. The day is kept both as a Date and as epoch milliseconds, and only
 * the millisecond form crosses a parcel.
 */
package bike.smarthalo.app.models;

import android.os.Parcel;
import android.os.Parcelable;

import bike.smarthalo.app.helpers.SHConversionHelper;

import java.util.ArrayList;
import java.util.Date;

public class RideDay implements Parcelable {

    private long dayInLong;
    /**
     * Not parceled, so it is null after unparceling and getDay falls back to dayInLong.
     */
    private Date day;
    private float distance;
    private float elevation;
    private float calories;
    private int duration;
    private float co2;
    private ArrayList<SHPastRide> pastRides = new ArrayList<>();

    /**
     * Reads fields in exactly the order writeToParcel writes them; changing one without the other
     * misaligns every later value.
     */
    protected RideDay(Parcel in) {
        dayInLong = in.readLong();
        distance = in.readFloat();
        elevation = in.readFloat();
        calories = in.readFloat();
        duration = in.readInt();
        co2 = in.readFloat();
        in.readTypedList(pastRides, SHPastRide.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(dayInLong);
        dest.writeFloat(distance);
        dest.writeFloat(elevation);
        dest.writeFloat(calories);
        dest.writeInt(duration);
        dest.writeFloat(co2);
        dest.writeTypedList(pastRides);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<RideDay> CREATOR = new Creator<RideDay>() {
        @Override
        public RideDay createFromParcel(Parcel in) {
            return new RideDay(in);
        }

        @Override
        public RideDay[] newArray(int size) {
            return new RideDay[size];
        }
    };

    /**
     * Elevation is left at 0 here. day must be non-null because its time is copied into dayInLong.
     */
    public RideDay(Date day, float distance, float calories, int duration, float co2, SHPastRide
            firstPastRide) {
        this.day = day;
        this.distance = distance;
        this.calories = calories;
        this.duration = duration;
        this.co2 = co2;

        this.dayInLong = day.getTime();

        this.pastRides.add(firstPastRide);
    }

    /**
     * Returns the stored Date when present, otherwise rebuilds one from the millisecond value that
     * survives parcelling.
     */
    public Date getDay() {
        if(day != null) {
            return day;
        }
        return new Date(dayInLong);
    }

    /**
     * Keeps day and dayInLong in step; a null day throws when its time is read.
     */
    public void setDay(Date day) {
        this.day = day;
        this.dayInLong = day.getTime();
    }

    public float getDistance() {
        return distance;
    }

    public void setDistance(float distance) {
        this.distance = distance;
    }

    /**
     * Delegates to SHConversionHelper with the stored distance and duration.
     */
    public float getAverageSpeed() {
        return SHConversionHelper.getAverageSpeed(distance, duration);
    }

    public float getElevation() {
        return elevation;
    }

    public void setElevation(float elevation) {
        this.elevation = elevation;
    }

    public float getCalories() {
        return calories;
    }

    public void setCalories(float calories) {
        this.calories = calories;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public float getCo2() {
        return co2;
    }

    public void setCo2(float co2) {
        this.co2 = co2;
    }

    /**
     * Returns the live list, so changes made by callers affect this object.
     */
    public ArrayList<SHPastRide> getPastRides() {
        return pastRides;
    }

    public void addPastRide(SHPastRide pastRide) {
        this.pastRides.add(pastRide);
    }
}
