/*
 * Defines the tracking lifecycle: the Provider decides when sessions start and stop, exposes the
 * tracking-state stream and each pre-tracking check step, and forwards ride and goal queries; the
 * Consumer plays the start cue and the goal animations.
 */
package bike.smarthalo.app.controllers.controllerContracts;

import android.location.Location;

import bike.smarthalo.app.controllers.TrackingLifecycleController;
import bike.smarthalo.app.models.SHGoal;
import bike.smarthalo.app.models.SHRide;

import io.reactivex.Flowable;

public interface TrackingLifecycleContract
{
    interface Provider
    {
        void onDispose(boolean isCleanUp);

        void checkAndStopActiveRide();

        void updateUserGoal();

        SHRide getCurrentRide();

        SHGoal getCurrentGoal();

        /**
         * Emits true when a session starts and false when one stops; the controller replays the
         * latest value, starting with false.
         */
        Flowable<Boolean> getAndObserveTrackingState();

        TrackingLifecycleController.PreTrackingState updatePreTrackingState(Location location, TrackingLifecycleController.PreTrackingState preTrackingState);

        void setStartTrackingThreshold(int minimumTrackingTime, int minimumTrackingDistance, int minimumTrackingSpeed);

        /**
         * The speed argument is in km/h; the controller converts it to m/s before comparing.
         */
        void startShouldTrackCheck(int minimumTrackingTime, int minimumTrackingDistance, int minimumTrackingSpeed);

        boolean checkShouldStartTracking(TrackingLifecycleController.PreTrackingState preTrackingState);
    }

    interface Consumer
    {
        void playStartTrackingSound();

        void showGoalProgressAnimation(int progress);

        /**
         * The controller passes true when the current goal is a speed goal.
         */
        void hideGoalProgressAnimation(boolean hasTypeTwoGoal);

        void showGoalIntroAnimation(boolean hasTypeTwoGoal);
    }
}
