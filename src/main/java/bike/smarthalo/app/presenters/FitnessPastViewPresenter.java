/*
 * Groups a list of past rides into per-day totals off the main thread and hands the list, newest
 * day first, to the view along with the user's distance-unit preference. prepareRideDays runs the
 * grouping on the computation scheduler and delivers the result on the main thread. The pending
 * job is held in one Disposable field, which is disposed before a new run starts and when the view
 * pauses, so results from an older list or a paused screen never reach the view. showDailyRides
 * opens the per-day detail screen for a chosen day.
 */
package bike.smarthalo.app.presenters;

import android.content.Context;
import android.content.Intent;

import bike.smarthalo.app.activities.DailyRidesActivity;
import bike.smarthalo.app.helpers.DateHelper;
import bike.smarthalo.app.managers.storageManagers.UserStorageManager;
import bike.smarthalo.app.models.RideDay;
import bike.smarthalo.app.models.SHPastRide;
import bike.smarthalo.app.models.SHUser;
import bike.smarthalo.app.presenters.presenterContracts.FitnessPastViewContract;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import layout.FitnessMainViewFragment;

public class FitnessPastViewPresenter extends BasePresenter implements FitnessPastViewContract.Presenter {

    private FitnessPastViewContract.View view;
    /**
     * Holds the grouping job that is still running; null when nothing is pending.
     */
    private Disposable preparePastRidesSubscription;

    private FitnessPastViewPresenter(Context context, FitnessPastViewContract.View view){
        super(context);
        this.view = view;
    }

    public static FitnessPastViewContract.Presenter buildPresenter(Context context, FitnessPastViewContract.View view){
        return new FitnessPastViewPresenter(context, view);
    }

    /**
     * Groups rides by day and converts to RideDay class.
     * **/
    @Override
    public void prepareRideDays(List<SHPastRide> pastRides) {
        clearPastRideSubscription();
        preparePastRidesSubscription = Single
                .fromCallable(() -> {
                    // The TreeMap keeps day keys in ascending date order, which the reversal below
                    // turns into newest-first.
                    Map<Date, RideDay> rideDays = new TreeMap<>();
                    for(SHPastRide pastRide : pastRides){
                        // The key is the ride stamp with its hours truncated, so rides that share
                        // that truncated date merge into one RideDay.
                        Date rideDate = DateHelper.getDateWithTruncatedHours(pastRide.realmGet$stamp());
                        // Rides shorter than the fragment's minimum distance, or flagged for
                        // deletion, are skipped and add nothing to any total.
                        if(pastRide.realmGet$distance() >= FitnessMainViewFragment.MINIMUM_RIDE_DISTANCE && !pastRide.realmGet$hasDeleteRequest()) {
                            RideDay rideDay = rideDays.get(rideDate);
                            if (rideDay == null) {
                                rideDays.put(
                                        rideDate,
                                        new RideDay(rideDate,
                                                pastRide.realmGet$distance(),
                                                pastRide.realmGet$calories(),
                                                pastRide.realmGet$duration(),
                                                pastRide.realmGet$co2(),
                                                pastRide));
                            } else {
                                // Example: two kept rides on the same day with distances 2.0 and
                                // 3.5 give a RideDay distance of 5.5. Calories, duration and CO2
                                // add up the same way, and the ride is appended to that day's
                                // list.
                                rideDay.setDistance(rideDay.getDistance() + pastRide.realmGet$distance());
                                rideDay.setCalories(rideDay.getCalories() + pastRide.realmGet$calories());
                                rideDay.setDuration(rideDay.getDuration() + pastRide.realmGet$duration());
                                rideDay.setCo2(rideDay.getCo2() + pastRide.realmGet$co2());
                                rideDay.addPastRide(pastRide);
                            }
                        }
                    }
                    List<RideDay> rideDayList = new ArrayList<>(rideDays.values());
                    // An empty input yields an empty list, which is still delivered to the view.
                    Collections.reverse(rideDayList);
                    return rideDayList;
                })
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(rideDayList -> view.preparePastRidesVisuals(rideDayList, isUserMetric()));
    }

    /**
     * Fly to new child activity with all information needed for displaying daily summaries
     * **/
    @Override
    public void showDailyRides(RideDay rideDay, boolean isMetric) {
        Intent intent = DailyRidesActivity.createIntent(context, rideDay, isMetric);
        context.startActivity(intent);
    }

    /**
     * With no stored user this returns false. A user whose distanceMetric is null counts as
     * metric, because only an explicit FALSE turns it off.
     */
    public boolean isUserMetric(){
        SHUser user = UserStorageManager.getUser();
        return (user != null && !Boolean.FALSE.equals(user.realmGet$distanceMetric()));
    }

    @Override
    public void onViewPaused() {
        super.onViewPaused();

        // Disposing here drops any grouping result that would otherwise arrive after the view has
        // paused.
        clearPastRideSubscription();
    }

    private void clearPastRideSubscription(){
        if (preparePastRidesSubscription != null){
            preparePastRidesSubscription.dispose();
            preparePastRidesSubscription = null;
        }
    }
}
