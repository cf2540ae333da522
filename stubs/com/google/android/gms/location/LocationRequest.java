// Stand-in for Play services' LocationRequest (not served): how accurate and how often fixes are wanted.
// Not the library's code.
package com.google.android.gms.location;

public final class LocationRequest {

    public static final int PRIORITY_HIGH_ACCURACY = 100;

    int priority = 102;
    long interval = 3600000L;
    long fastestInterval = 600000L;

    public static LocationRequest create() {
        return new LocationRequest();
    }

    public LocationRequest setPriority(int priority) {
        this.priority = priority;
        return this;
    }

    public LocationRequest setInterval(long millis) {
        // The fastest interval stays as it was. In Play services, unless it was set, it follows as
        // interval / 6.
        this.interval = millis;
        return this;
    }

    public LocationRequest setFastestInterval(long millis) {
        this.fastestInterval = millis;
        return this;
    }

    /** High accuracy uses the GPS provider as well as the network one. */
    boolean wantsGps() {
        return priority == PRIORITY_HIGH_ACCURACY;
    }
}
