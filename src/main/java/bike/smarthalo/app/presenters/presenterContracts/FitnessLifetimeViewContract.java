/*
 * Defines the contract for lifetime fitness totals: the Presenter turns a list of past rides into
 * LifetimeMetrics, and the View shows them with a metric flag and also accepts new past-ride
 * lists.
 */
package bike.smarthalo.app.presenters.presenterContracts;

import bike.smarthalo.app.models.LifetimeMetrics;
import bike.smarthalo.app.models.SHPastRide;

import java.util.List;

public interface FitnessLifetimeViewContract {
    interface View {
        void updateLifetimeView(final LifetimeMetrics metrics, final boolean isMetric);


        void updateOnNewPastRides(final List<SHPastRide> pastRideList);
    }

    interface Presenter extends BasePresenterContract {
        void onDispose();
        void processLifetimeMetrics(final List<SHPastRide> pastRideList);
    }
}
