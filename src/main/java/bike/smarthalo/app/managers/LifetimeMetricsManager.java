/*
 * Computes lifetime totals, averages and maximums for duration, distance, elevation, calories and
 * CO2 from a list of past rides, and returns them as a LifetimeMetrics. buildManager creates the
 * instance, which injects its dependencies through the component from InjectionHelper.
 * getLifetimeMetrics wraps the calculation in a Single that runs on the I/O scheduler and emits on
 * the main thread. Rides shorter than the fitness screen's minimum distance, or carrying a delete
 * request, are left out of every sum, every maximum and the ride count.
 */
package bike.smarthalo.app.managers;

import android.content.Context;

import bike.smarthalo.app.dependencyManagement.InjectionHelper;
import bike.smarthalo.app.helpers.SHConversionHelper;
import bike.smarthalo.app.managers.contracts.IFitnessCloudManager;
import bike.smarthalo.app.managers.contracts.LifetimeMetricsManagerContract;
import bike.smarthalo.app.models.LifetimeMetrics;
import bike.smarthalo.app.models.SHPastRide;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

import javax.inject.Inject;

import layout.FitnessMainViewFragment;

public class LifetimeMetricsManager implements LifetimeMetricsManagerContract {

    @Inject IFitnessCloudManager fitnessCloudManager;

    /**
     * Private, so instances come only from buildManager; injection fills fitnessCloudManager
     * during construction.
     */
    private LifetimeMetricsManager(Context context) {
        InjectionHelper.getFitnessCloudManagerComponent(context).inject(this);
    }

    public static LifetimeMetricsManagerContract buildManager(Context context) {
        return new LifetimeMetricsManager(context);
    }

    @Override
    public Single<LifetimeMetrics> getLifetimeMetrics(List<SHPastRide> updatedRides) {
        // fromCallable defers the calculation until subscription, so the list is read at that time
        // on an I/O thread, not when this method is called.
        return Single.fromCallable(() -> calculateLifetimeMetrics(updatedRides))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    private LifetimeMetrics calculateLifetimeMetrics(List<SHPastRide> updatedRides) {
        int excludedRides = 0;

        int totalDuration = 0;
        int maximumDuration = 0;
        float totalDistance = 0f;
        float maximumDistance = 0f;
        float totalElevation = 0f;
        float maximumElevation = 0f;
        int totalCalories = 0;
        int maximumCalories = 0;
        float totalCo2 = 0;
        int maximumCo2 = 0;

        for (SHPastRide ride : updatedRides) {
            if (ride.realmGet$distance() < FitnessMainViewFragment.MINIMUM_RIDE_DISTANCE || ride.realmGet$hasDeleteRequest()) {
                excludedRides++;
            } else {
                totalDuration += ride.realmGet$duration();
                if (maximumDuration < ride.realmGet$duration()) {
                    maximumDuration = ride.realmGet$duration();
                }

                totalDistance += ride.realmGet$distance();
                if (maximumDistance < ride.realmGet$distance()) {
                    maximumDistance = ride.realmGet$distance();
                }

                totalElevation += ride.realmGet$elevation();
                if (maximumElevation < ride.realmGet$elevation()) {
                    maximumElevation = ride.realmGet$elevation();
                }

                totalCalories += ride.realmGet$calories();
                if (maximumCalories < ride.realmGet$calories()) {
                    // The new maximum is cast to int, dropping any fraction, so 412.7 is kept as
                    // 412. The comparison uses the uncast value, so a later 412.5 would still
                    // replace it with 412. CO2 below is handled the same way.
                    maximumCalories = (int) ride.realmGet$calories();
                }

                totalCo2 += ride.realmGet$co2();
                if (maximumCo2 < ride.realmGet$co2()) {
                    maximumCo2 = (int) ride.realmGet$co2();
                }
            }
        }

        // For 5 rides with 2 excluded this gives 3. An empty list, or one where every ride is
        // excluded, gives 0 and selects the zero averages below.
        int numberOfRides = updatedRides.size() - excludedRides;
        // totalDuration and numberOfRides are both int, so this divides as integers before
        // widening: 10 over 4 rides gives 2.0, not 2.5. Calories divide the same way, while
        // distance, elevation and CO2 divide as floats.
        float averageDuration = (numberOfRides != 0) ? (totalDuration / numberOfRides) : 0;
        float averageDistance = (numberOfRides != 0) ? (totalDistance / numberOfRides) : 0;
        float averageElevation = (numberOfRides != 0) ? (totalElevation / numberOfRides) : 0;
        float averageCalories = (numberOfRides != 0) ? (totalCalories / numberOfRides) : 0;
        float averageCo2 = (numberOfRides != 0) ? (totalCo2 / numberOfRides) : 0;
        float averageSpeed = SHConversionHelper.getAverageSpeed(totalDistance, totalDuration);

        return new LifetimeMetrics(
                totalDuration,
                averageDuration,
                maximumDuration,
                totalDistance,
                averageDistance,
                maximumDistance,
                averageSpeed,
                totalElevation,
                averageElevation,
                maximumElevation,
                totalCalories,
                averageCalories,
                maximumCalories,
                totalCo2,
                averageCo2,
                maximumCo2,
                numberOfRides
        );
    }
}
