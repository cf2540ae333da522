/*
 * Defines the contract for past rides grouped by day: the Presenter builds RideDay entries from
 * past rides and shows one day's rides, and the View draws the days with a metric flag.
 */
package bike.smarthalo.app.presenters.presenterContracts;

import bike.smarthalo.app.models.RideDay;
import bike.smarthalo.app.models.SHPastRide;

import java.util.List;

public interface FitnessPastViewContract {
    interface View {
        void updateOnNewPastRides(final List<SHPastRide> pastRideList);

        void preparePastRidesVisuals(final List<RideDay> rideDayList, final boolean isMetric);
    }

    interface Presenter extends BasePresenterContract {
        void prepareRideDays(final List<SHPastRide> pastRideList);

        void showDailyRides(final RideDay rideDay, final boolean isMetric);
    }
}
