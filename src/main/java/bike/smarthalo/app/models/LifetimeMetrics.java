/*
 * Plain holder for aggregate ride statistics: totals, averages and maxima for time, distance,
 * speed, climb, calories and CO2, plus a trip count. Values enter through one positional
 * constructor and are read or replaced through matching getters and setters. No method computes or
 * checks any figure, so every average and maximum stays exactly as the caller supplied it.
 */
package bike.smarthalo.app.models;

public class LifetimeMetrics {
    /**
     * Stored as an int, so the total tops out at 2,147,483,647 ms, about 24.8 days, and adding
     * past that wraps to a negative value.
     */
    private int totalMilliseconds;
    /**
     * A float, unlike the int total above, so an average time can keep a fractional part.
     */
    private float avgTime;
    /**
     * An int like totalMilliseconds; no unit is fixed here, so callers must agree on one.
     */
    private int longestTrip;
    private float totalDistance;
    private float avgDistance;
    private float longestDistance;
    private float avgSpeed;
    private float totalClimb;
    private float avgClimb;
    private float highestClimb;
    private int totalCalories;
    private float avgCalories;
    /**
     * The maxima for calories and CO2 are ints while their totals and averages are floats, so
     * storing a float here needs an explicit cast that drops the fraction.
     */
    private int highestCalories;
    private float totalCo2;
    private float avgCo2;
    private int highestCo2;
    /**
     * Trip count supplied by the caller; this class never uses it to derive the averages.
     */
    private int adjustedTotalTrips;

    /**
     * Takes seventeen positional arguments in field order, with int and float slots mixed.
     * Swapping two neighbours of the same type, such as avgDistance and longestDistance, compiles
     * silently and misfiles a value. An int passed into a float slot also widens implicitly
     * without error.
     */
    public LifetimeMetrics(int totalMilliseconds, float avgTime, int longestTrip, float totalDistance, float avgDistance, float longestDistance, float avgSpeed, float totalClimb, float avgClimb, float highestClimb, int totalCalories, float avgCalories, int highestCalories, float totalCo2, float avgCo2, int highestCo2, int adjustedTotalTrips) {
        this.totalMilliseconds = totalMilliseconds;
        this.avgTime = avgTime;
        this.longestTrip = longestTrip;
        this.totalDistance = totalDistance;
        this.avgDistance = avgDistance;
        this.longestDistance = longestDistance;
        this.avgSpeed = avgSpeed;
        this.totalClimb = totalClimb;
        this.avgClimb = avgClimb;
        this.highestClimb = highestClimb;
        this.totalCalories = totalCalories;
        this.avgCalories = avgCalories;
        this.highestCalories = highestCalories;
        this.totalCo2 = totalCo2;
        this.avgCo2 = avgCo2;
        this.highestCo2 = highestCo2;
        this.adjustedTotalTrips = adjustedTotalTrips;
    }

    public int getTotalMilliseconds() {
        return totalMilliseconds;
    }

    /**
     * Each setter overwrites one field and leaves the related averages and maxima untouched, so
     * updating a total alone can leave the figures out of step.
     */
    public void setTotalMilliseconds(int totalMilliseconds) {
        this.totalMilliseconds = totalMilliseconds;
    }

    public float getAvgTime() {
        return avgTime;
    }

    public void setAvgTime(float avgTime) {
        this.avgTime = avgTime;
    }

    public int getLongestTrip() {
        return longestTrip;
    }

    public void setLongestTrip(int longestTrip) {
        this.longestTrip = longestTrip;
    }

    public float getTotalDistance() {
        return totalDistance;
    }

    public void setTotalDistance(float totalDistance) {
        this.totalDistance = totalDistance;
    }

    public float getAvgDistance() {
        return avgDistance;
    }

    public void setAvgDistance(float avgDistance) {
        this.avgDistance = avgDistance;
    }

    public float getLongestDistance() {
        return longestDistance;
    }

    public void setLongestDistance(float longestDistance) {
        this.longestDistance = longestDistance;
    }

    public float getAvgSpeed() {
        return avgSpeed;
    }

    public void setAvgSpeed(float avgSpeed) {
        this.avgSpeed = avgSpeed;
    }

    public float getTotalClimb() {
        return totalClimb;
    }

    public void setTotalClimb(float totalClimb) {
        this.totalClimb = totalClimb;
    }

    public float getAvgClimb() {
        return avgClimb;
    }

    public void setAvgClimb(float avgClimb) {
        this.avgClimb = avgClimb;
    }

    public float getHighestClimb() {
        return highestClimb;
    }

    public void setHighestClimb(float highestClimb) {
        this.highestClimb = highestClimb;
    }

    public int getTotalCalories() {
        return totalCalories;
    }

    public void setTotalCalories(int totalCalories) {
        this.totalCalories = totalCalories;
    }

    public float getAvgCalories() {
        return avgCalories;
    }

    public void setAvgCalories(float avgCalories) {
        this.avgCalories = avgCalories;
    }

    public int getHighestCalories() {
        return highestCalories;
    }

    public void setHighestCalories(int highestCalories) {
        this.highestCalories = highestCalories;
    }

    public float getTotalCo2() {
        return totalCo2;
    }

    public void setTotalCo2(float totalCo2) {
        this.totalCo2 = totalCo2;
    }

    public float getAvgCo2() {
        return avgCo2;
    }

    public void setAvgCo2(float avgCo2) {
        this.avgCo2 = avgCo2;
    }

    public int getHighestCo2() {
        return highestCo2;
    }

    public void setHighestCo2(int highestCo2) {
        this.highestCo2 = highestCo2;
    }

    public int getAdjustedTotalTrips() {
        return adjustedTotalTrips;
    }

    public void setAdjustedTotalTrips(int adjustedTotalTrips) {
        this.adjustedTotalTrips = adjustedTotalTrips;
    }
}
