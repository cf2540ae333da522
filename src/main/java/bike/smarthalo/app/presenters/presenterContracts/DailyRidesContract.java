/*
 * Defines the contract for one day's rides: the Presenter loads the rides for a RideDay and
 * deletes a ride, and the View shows a progress dialog, the rides, or an error or no-network
 * message.
 */
package bike.smarthalo.app.presenters.presenterContracts;

import bike.smarthalo.app.models.RideDay;
import bike.smarthalo.app.models.SHPastRide;

import java.util.List;

public interface DailyRidesContract {
    public interface View {
        void showProgressDialog();
        void dismissProgressDialog();

        void onBackPressed();

        void showDailyRides(List<SHPastRide> rides);

        void showErrorMessage();

        void showNoNetworkMessage();
    }

    public interface Presenter extends BasePresenterContract{
        void getDailyRides(RideDay rideDay);

        /**
         * Takes a single ride even though the method name is plural.
         */
        void deleteRides(SHPastRide ride);
    }
}
