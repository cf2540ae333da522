/*
 * Shows lifetime totals, averages and records over past rides (time, trips, distance, speed,
 * climb, calories, CO2) through a generated data-binding class. The presenter is built in
 * onCreateView, told when the view resumes, and disposed when it pauses. New past rides are handed
 * to the presenter's processLifetimeMetrics. updateLifetimeView is the contract callback that
 * turns a LifetimeMetrics into text, converting distance, speed and elevation to the requested
 * unit system.
 */
package layout;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import bike.smarthalo.app.R;
import bike.smarthalo.app.databinding.FragmentFitnessLifetimeViewBinding;
import bike.smarthalo.app.helpers.SHConversionHelper;
import bike.smarthalo.app.helpers.SHDisplayHelper;
import bike.smarthalo.app.helpers.SHFitnessHelper;
import bike.smarthalo.app.models.LifetimeMetrics;
import bike.smarthalo.app.models.SHPastRide;
import bike.smarthalo.app.presenters.FitnessLifetimeViewPresenter;
import bike.smarthalo.app.presenters.presenterContracts.FitnessLifetimeViewContract;

import java.util.List;

public class FitnessLifeTimeViewFragment extends Fragment implements FitnessLifetimeViewContract.View {

    private FragmentFitnessLifetimeViewBinding binding;
    private FitnessLifetimeViewContract.Presenter fitnessLifetimePresenter;

    /**
     * Sets the presenter as well as creates the layout
     *
     * @param inflater  The inflater object to inflate the view
     * @param container The container to inflate the view in
     * @return The view to display
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        this.binding = FragmentFitnessLifetimeViewBinding.inflate(inflater, container, false);

        // The six metric icons are tinted white.
        SHDisplayHelper.setIconWhite(binding.timeIcon);
        SHDisplayHelper.setIconWhite(binding.distanceIcon);
        SHDisplayHelper.setIconWhite(binding.speedIcon);
        SHDisplayHelper.setIconWhite(binding.elevationIcon);
        SHDisplayHelper.setIconWhite(binding.caloriesIcon);
        SHDisplayHelper.setIconWhite(binding.co2Icon);

        // The presenter gets this fragment as its view and the fragment's context.
        fitnessLifetimePresenter = FitnessLifetimeViewPresenter.buildPresenter(getContext(), this);

        // Inflate the layout for this fragment
        return binding.getRoot();
    }

    /**
     * Returns a new fragment with no arguments.
     */
    public FitnessLifeTimeViewFragment newInstance() {
        return new FitnessLifeTimeViewFragment();
    }

    /**
     * Called when the view is resumed.
     */
    @Override
    public void onResume() {
        super.onResume();
        this.fitnessLifetimePresenter.onViewResumed();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Disposes the presenter on every pause; onResume then calls onViewResumed on the same
        // presenter.
        this.fitnessLifetimePresenter.onDispose();
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void updateLifetimeView(LifetimeMetrics lifetimeMetrics, boolean isUsingMetric) {
        // Millisecond values are divided by 1000 for the timer helper; the average divides by a
        // float so its fractional seconds are kept.
        binding.totalTime.setText(SHDisplayHelper.convertSecondsToTimer(lifetimeMetrics.getTotalMilliseconds()/1000));
        binding.totalTrips.setText(String.valueOf(lifetimeMetrics.getAdjustedTotalTrips()) + " " + getResources().getString(R.string.fitness_trips_text));
        binding.avgTripTime.setText(SHDisplayHelper.convertSecondsToTimer(lifetimeMetrics.getAvgTime()/1000.0f));
        binding.longestTime.setText(SHDisplayHelper.convertSecondsToTimer(lifetimeMetrics.getLongestTrip()/1000));

        // One distance unit label serves the total, average and longest rows.
        String distanceUnit = SHConversionHelper.getDistanceUnit(isUsingMetric, getContext());
        binding.totalDistance.setText(SHConversionHelper.getDistanceDisplay(isUsingMetric, Double.valueOf(lifetimeMetrics.getTotalDistance())) + " " + distanceUnit);
        binding.avgTripDistance.setText(SHConversionHelper.getDistanceDisplay(isUsingMetric, Double.valueOf(lifetimeMetrics.getAvgDistance())) + " " + distanceUnit);
        binding.longestDistance.setText(SHConversionHelper.getDistanceDisplay(isUsingMetric, Double.valueOf(lifetimeMetrics.getLongestDistance())) + " " + distanceUnit);

        binding.avgSpeed.setText(SHConversionHelper.getSpeedDisplay(isUsingMetric, Double.valueOf(lifetimeMetrics.getAvgSpeed())) + " " + SHConversionHelper.getSpeedUnit(isUsingMetric, getContext()));

        // One elevation unit label serves the three climb rows.
        String elevationUnit = SHConversionHelper.getElevationUnit(isUsingMetric, getContext());
        binding.totalClimb.setText(SHConversionHelper.getElevationDisplay(isUsingMetric, Double.valueOf(lifetimeMetrics.getTotalClimb())) + " " + elevationUnit);
        binding.avgClimb.setText(SHConversionHelper.getElevationDisplay(isUsingMetric, Double.valueOf(lifetimeMetrics.getAvgClimb())) + " " + elevationUnit);
        binding.highestClimb.setText(SHConversionHelper.getElevationDisplay(isUsingMetric, Double.valueOf(lifetimeMetrics.getHighestClimb())) + " " + elevationUnit);

        binding.totalCalories.setText(String.valueOf(lifetimeMetrics.getTotalCalories()) + " " + getResources().getString(R.string.fitness_calories_units));
        // Average calories are floored to one decimal: 123.47 becomes 1234.7, then 1234, then
        // 123.4.
        binding.avgCalories.setText(String.valueOf(Math.floor(lifetimeMetrics.getAvgCalories()*10)/10)  + " " + getResources().getString(R.string.fitness_calories_units));
        binding.highestCalories.setText(String.valueOf(lifetimeMetrics.getHighestCalories()) + " " + getResources().getString(R.string.fitness_calories_units));

        // getPrettyUnitString gets the g and kg labels and the raw value for each CO2 row.
        binding.totalCo2.setText(SHFitnessHelper.getPrettyUnitString(getResources().getString(R.string.fitness_co2_units), getResources().getString(R.string.fitness_co2_units_kg), lifetimeMetrics.getTotalCo2()));
        binding.avgCo2.setText(SHFitnessHelper.getPrettyUnitString(getResources().getString(R.string.fitness_co2_units), getResources().getString(R.string.fitness_co2_units_kg), lifetimeMetrics.getAvgCo2()));
        binding.highestCo2.setText(SHFitnessHelper.getPrettyUnitString(getResources().getString(R.string.fitness_co2_units), getResources().getString(R.string.fitness_co2_units_kg), lifetimeMetrics.getHighestCo2()));
    }

    @Override
    public void updateOnNewPastRides(List<SHPastRide> pastRides) {
        // Rides are passed straight to the presenter to recompute the metrics.
        this.fitnessLifetimePresenter.processLifetimeMetrics(pastRides);
    }
}
