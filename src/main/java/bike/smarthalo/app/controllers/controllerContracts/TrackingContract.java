/*
 * Declares a ride-tracking provider that runs sessions and serves ride and goal data, and a
 * consumer that plays speedometer and goal-progress animations.
 */
package bike.smarthalo.app.controllers.controllerContracts;

import android.location.Location;

import bike.smarthalo.app.models.SHGoal;
import bike.smarthalo.app.models.SHRide;

import java.util.ArrayList;

public interface TrackingContract {
    interface Provider {
        /**
         * The lifecycle controller passes the fixes gathered before the start, the start time in
         * epoch milliseconds, speed in m/s and time in seconds.
         */
        void startSession(ArrayList<Location> loadedLocations, long startTime, float minimumTrackingSpeed, int minimumTrackingTime);

        void stopSession();

        SHRide getCurrentRide();

        SHGoal getCurrentGoal();

        void updateUserGoal();

        void onDispose(boolean isCleanUp);
    }

    interface Consumer {
        void showSpeedometerAnimation(int intensity);

        /**
         * progress is the goal progress to display, in percent.
         */
        void showGoalProgressAnimation(int progress);
    }
}
