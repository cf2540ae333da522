/*
 * Tracks the rider's bearing in the native library that is loaded once when the class initializes.
 * Callers feed positions through updateBearing and read bearings back.
 */
package bike.smarthalo.app.managers;

public class GuidanceManager {

    static {
        System.loadLibrary("navigation-lib");
    }

    public native int getAsTheCrowFliesBearing();

    public native int getCurrentBearing();

    public native void clearAllBearingData();

    public native void clearCurrentBearing();

    public native void updateBearing(double latitude, double longitude, int accuracy);
}
