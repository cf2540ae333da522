/*
 * Defines the contract for the main fitness screen: the View shows that new rides are being
 * fetched, passes past rides and the latest valid ride on to a child view, and sets the tab title.
 * The Presenter toggles fitness on or off and reads it.
 */
package bike.smarthalo.app.presenters.presenterContracts;

import bike.smarthalo.app.models.SHPastRide;

import java.util.List;

public interface FitnessMainViewContract {

    interface View {
        void setCurrentTabTitle(final boolean isOn);

        void onFetchingNewRides();

        void givePastRidesToChildView(final List<SHPastRide> pastRidesList, final SHPastRide latestValidRide);
    }

    interface Presenter extends BasePresenterContract {
        void toggleFitness(final boolean isOn);

        boolean getIsFitnessOn();
    }
}
