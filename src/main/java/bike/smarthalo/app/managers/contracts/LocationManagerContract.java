/*
 * Declares location access for the app. It offers a Flowable of location updates, explicit
 * subscribe and disconnect calls for a LocationUpdateSubscriber, and getters for the current
 * position, the last known position and the heading.
 */
package bike.smarthalo.app.managers.contracts;

import android.location.Location;

import bike.smarthalo.app.managers.LocationUpdateSubscriber;

import io.reactivex.Flowable;

public interface LocationManagerContract {
    //region Observables
    Flowable<Location> observeLocationUpdates();
    //endregion

    //region:: Subscription Management
    void requestLocationUpdates(LocationUpdateSubscriber locationUpdateSubscriber);
    void disconnectFromLocationUpdates(LocationUpdateSubscriber locationUpdateSubscriber);
    //endregion

    //region:: Accessors and Mutators
    Location getCurrentLocation();
    Location getLastKnownLocation();
    /**
     * The heading is a boxed Integer, so it can be null.
     */
    Integer getCurrentHeading();
//endregion
}
