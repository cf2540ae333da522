/*
 * Defines the contract for the current ride and goal view. The View gets the active ride, the
 * goal, or both, each with a metric flag, and can be filled from the last past ride. The Presenter
 * checks for an ongoing goal, reads its type and the unit setting, and adds or deletes a goal.
 */
package bike.smarthalo.app.presenters.presenterContracts;

import bike.smarthalo.app.models.SHGoal;
import bike.smarthalo.app.models.SHPastRide;
import bike.smarthalo.app.models.SHRide;

public interface FitnessCurrentViewContract {
    interface View {
        void onActiveRideUpdated(final SHRide ride, final boolean isMetric);

        void onGoalUpdated(final SHGoal goal, final boolean isMetric);

        void updateCurrentRideWithLastRide(final SHPastRide ride);

        void updateGoalAndRide(final SHRide ride, final SHGoal goal, final boolean isMetric);
    }

    interface Presenter extends BasePresenterContract {
        // Goal
        boolean hasOngoingGoal();
        boolean isUsingMetric();
        int getCurrentGoalType();
        /**
         * Builds a goal from a type code and a target value and returns the new SHGoal.
         */
        SHGoal addGoal(final int type, final double target);
        void deleteGoal();

        // Ride
        void updateCurrentRide(final SHPastRide ride);
    }
}
