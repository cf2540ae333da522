/*
 * Shows the past-rides page as either a list of ride days, an empty-state panel, or a loading ring
 * while data is pending. Raw rides come in from the parent fragment through updateOnNewPastRides
 * and go to the presenter, which returns them grouped as RideDay items through
 * preparePastRidesVisuals. Tapping a day asks the presenter to show that day's rides.
 */
package layout;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import bike.smarthalo.app.R;
import bike.smarthalo.app.models.RideDay;
import bike.smarthalo.app.models.SHPastRide;
import bike.smarthalo.app.presenters.FitnessPastViewPresenter;
import bike.smarthalo.app.presenters.presenterContracts.FitnessPastViewContract;

import java.util.List;

public class FitnessPastViewFragment extends Fragment implements FitnessPastViewContract.View, FitnessPastRideListAdapter.onItemClickFunction {
    private static String TAG = "FitnessPastViewFragment";

    // region Presenter
    private FitnessPastViewContract.Presenter presenter;
    // endregion

    // region Content Display
    RecyclerView pastRidesList;
    LinearLayout noPastRides;
    ProgressBar progressRing;
    // endregion

    // region ListAdapter
    FitnessPastRideListAdapter listAdapter;
    // endregion

    // region Lifecycle
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.fragment_fitness_past_view, container, false);

        // The presenter exists only after onCreateView, so updateOnNewPastRides needs the view to
        // have been created first.
        presenter = FitnessPastViewPresenter.buildPresenter(getContext(), this);

        // Display
        pastRidesList = (RecyclerView) view.findViewById(R.id.pastRides);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getContext());
        pastRidesList.setLayoutManager(layoutManager);
        pastRidesList.setItemAnimator(new DefaultItemAnimator());
        // This fragment is the adapter's click listener, so row taps come back to
        // onPastRideSelected.
        listAdapter = new FitnessPastRideListAdapter(this);
        pastRidesList.setAdapter(listAdapter);

        noPastRides = (LinearLayout) view.findViewById(R.id.noPastRides);

        progressRing = (ProgressBar) view.findViewById(R.id.past_rides_loading_template);

        // Starts in the loading state, with only the progress ring visible until the presenter's
        // first callback.
        preparePastRides();

        return view;
    }
    // endregion

    public FitnessPastViewFragment newInstance() {
        return new FitnessPastViewFragment();
    }

    // region Presenter Contract Delegate
    public void updateOnNewPastRides(List<SHPastRide> pastRides) {
        presenter.prepareRideDays(pastRides);
    }
    // endregion

    private void preparePastRides() {
        noPastRides.setVisibility(View.GONE);

        progressRing.setVisibility(View.VISIBLE);
        pastRidesList.setVisibility(View.GONE);
    }

    // region Presenter View Contract
    @Override
    public void preparePastRidesVisuals(List<RideDay> rideDays, boolean isMetric) {
        // The ring is hidden in every case, but the list or empty panel is switched only while
        // attached; an empty list shows the panel and leaves the adapter's earlier data untouched.
        progressRing.setVisibility(View.GONE);

        Activity activity = getActivity();
        if (activity != null) {
            if (rideDays.isEmpty()) {
                pastRidesList.setVisibility(View.GONE);
                noPastRides.setVisibility(View.VISIBLE);
            } else {
                noPastRides.setVisibility(View.GONE);
                pastRidesList.setVisibility(View.VISIBLE);
                listAdapter.onNewData(rideDays, isMetric);
            }

        }
    }
    // endregion

    // region Lifecycle
    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();

        // Only pause reaches the presenter; onResume does nothing beyond the base class.
        presenter.onViewPaused();
    }
    // endregion

    // region onItemClickFunction
    @Override
    public void onPastRideSelected(RideDay rideDay, boolean isMetric) {
        // Passes the tapped day and the unit flag it was bound with to the presenter.
        presenter.showDailyRides(rideDay, isMetric);
    }
    // endregion

}
