/*
 * Drives two things on the connected light from the sun's position at the phone's location: a
 * master brightness that ramps between 40 and 100 over the day, and a front light switched on
 * outside sunrise to sunset when the user's auto-light setting is on. On connection it requests
 * location updates, keeps the first fix in lastKnownLocation and then disconnects from further
 * updates. Brightness steps chain through masterBrightnessSubscription, with
 * updateMasterBrightness disposing the previous job before scheduling the next, while the front
 * light reschedules itself on a java.util.Timer at the next sunrise or sunset. Disconnection or
 * disposal cancels the timer, the brightness job and the location subscription.
 */
package bike.smarthalo.app.controllers;

import android.content.Context;
import android.location.Location;
import android.support.annotation.NonNull;
import android.util.Log;

import bike.smarthalo.app.controllers.controllerContracts.DayLightControllerContract;
import bike.smarthalo.app.helpers.BrightnessHelper;
import bike.smarthalo.app.managers.LocationUpdateSubscriber;
import bike.smarthalo.app.managers.contracts.LocationManagerContract;
import bike.smarthalo.app.managers.storageManagers.UserSettingsManager;
import bike.smarthalo.app.models.SHSettings;

import io.reactivex.Flowable;
import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;

import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

public class DayLightController {

    private final static String TAG = "DayLightController";

    /**
     * Floor and ceiling of master brightness; the ramps move one unit per step between them.
     */
    public final static int MIN_LIGHT_BRIGHTNESS = 40;
    public final static int MAX_LIGHT_BRIGHTNESS = 100;
    public final static int BRIGHTNESS_CLIMB = 60;

    private DayLightControllerContract dayLightControllerContract;
    private LocationManagerContract locationManagerContract;
    private Disposable locationSubscription;
    private Disposable masterBrightnessSubscription;
    /**
     * One subscriber instance, so the same object is passed to both requestLocationUpdates and
     * disconnectFromLocationUpdates.
     */
    private LocationUpdateSubscriber locationUpdateSubscriber = new LocationUpdateSubscriber();
    /**
     * Kept after location updates stop; both brightness and light computations do nothing while it
     * is null.
     */
    private Location lastKnownLocation;

    private Context context;
    /**
     * Runs updateLightState on its own background thread at the next sunrise or sunset.
     */
    private Timer lightTimer;

    public DayLightController(Context context, DayLightControllerContract controllerContract, LocationManagerContract locationManagerContract) {

        this.dayLightControllerContract = controllerContract;
        this.locationManagerContract = locationManagerContract;

        this.context = context;
    }

    public void onConnectionStateChanged(boolean isConnected) {
        if(locationManagerContract == null){
            return;
        }

        if(isConnected) {
            locationManagerContract.requestLocationUpdates(locationUpdateSubscriber);

            // The old subscription is disposed first so reconnecting does not leave two first-fix
            // listeners.
            clearLocationUpdateSubscription();
            Flowable<Location> locationUpdatesFlowable = locationManagerContract.observeLocationUpdates();

            locationSubscription = getAndObserveFirstLocationUpdate(locationUpdatesFlowable);
        }
        else {
            cleanUpSequence();
        }
    }

    /**
     * Turning daylight mode off only cancels the front-light timer; the brightness job keeps
     * running.
     */
    public void onLightModeChanged(boolean isDayLightOn) {
        if (isDayLightOn) {
            updateLightState();
        }
        else {
            clearLightTimer();
        }
    }

    public void onDispose() {
        cleanUpSequence();
    }

    private void cleanUpSequence() {
        clearLightTimer();
        clearMasterBrightnessSubscription();
        if (locationManagerContract != null) {
            locationManagerContract.disconnectFromLocationUpdates(locationUpdateSubscriber);
        }
        clearLocationUpdateSubscription();
    }

    private void clearLightTimer() {
        if(lightTimer != null){
            lightTimer.cancel();
            lightTimer = null;
        }
    }

    private void clearMasterBrightnessSubscription() {
        if (masterBrightnessSubscription != null) {
            masterBrightnessSubscription.dispose();
            masterBrightnessSubscription = null;
        }
    }

    private void clearLocationUpdateSubscription() {
        if (locationSubscription != null) {
            locationSubscription.dispose();
            locationSubscription = null;
        }
    }

    private Disposable getAndObserveFirstLocationUpdate(Flowable<Location> locationUpdatesFlowable) {
        // take(1) ends the subscription after the first fix; brightness and light are computed
        // from it, then this subscriber is removed from location updates.
        return locationUpdatesFlowable
                .take(1)
                .subscribe((location) -> {
                    this.lastKnownLocation = location;
                    updateMasterBrightness();
                    updateLightState();

                    locationManagerContract.disconnectFromLocationUpdates(locationUpdateSubscriber);
                });
    }

    private void updateMasterBrightness(){
        if(lastKnownLocation == null){
            return;
        }

        Date now = new Date();

        DayTimes dayTimes = DayTimes.buildDayTimes(lastKnownLocation, now);

        // buildDayTimes returns null when the sun does not rise or set that day, leaving
        // brightness unchanged and nothing scheduled.
        if(dayTimes == null){
            return;
        }

        // Every case below assigns masterBrightnessSubscription, so disposing here keeps one
        // brightness job at a time.
        clearMasterBrightnessSubscription();

        // Step period in milliseconds for both ramps, computed from the daylight window bounds.
        long brightnessIncrement = BrightnessHelper.getClimbIncrement(dayTimes.endOfDayLight, dayTimes.beginningOfDayLight);

        // Flat states hold a fixed level and wake at the next boundary; ramp states step and call
        // updateMasterBrightness again on completion, which then lands in the following state.
        switch (dayTimes.dayState){
            case BeforeDayLight:
                dayLightControllerContract.setMasterBrightness(MIN_LIGHT_BRIGHTNESS);
                setUpDelayedBrightnessUpdate(dayTimes.getBeforeDayLightInterval());
                break;
            case BeforeMaxDayLightDuringDayLight:
                processFirstQuarterOfDayLight(dayTimes.now, dayTimes.beginningOfDayLight, brightnessIncrement);
                break;
            case MaxDayLight:
                dayLightControllerContract.setMasterBrightness(MAX_LIGHT_BRIGHTNESS);
                setUpDelayedBrightnessUpdate(dayTimes.getEndOfMaximumDayLightInterval());
                break;
            case AfterMaxDayLightDuringDayLight:
                processLastQuarterOfDayLight(dayTimes.now, dayTimes.endOfMaximumDayLight, brightnessIncrement);
                break;
            case AfterDayLight:
                dayLightControllerContract.setMasterBrightness(MIN_LIGHT_BRIGHTNESS);
                setUpDelayedBrightnessUpdate(dayTimes.getTomorrowDayLightInterval());
                break;
            default:
                break;
        }
    }

    private void processFirstQuarterOfDayLight(long now, long beginningOfDayLight, long brightnessIncrement){
        long fiftyPercentIncrement = BrightnessHelper.getFirstQuarterOfDayLightBrightness(brightnessIncrement, beginningOfDayLight, now);

        dayLightControllerContract.setMasterBrightness((int) fiftyPercentIncrement);


        // Example: a starting level of 60 gives take(40), emissions 0 to 39, brightness 60, 61, up
        // to 99, then onComplete re-runs updateMasterBrightness.
        masterBrightnessSubscription = Observable.interval(brightnessIncrement, TimeUnit.MILLISECONDS)
                .take((int)(MAX_LIGHT_BRIGHTNESS -fiftyPercentIncrement))
                .subscribe(brightnessTime -> {
                    // interval emits 0, 1, 2 and so on, so the level is the starting value plus
                    // the steps elapsed.
                    int incrementAmount = (int) (fiftyPercentIncrement + brightnessTime);
                    dayLightControllerContract.setMasterBrightness(incrementAmount);
                }, err -> Log.e(TAG, "An error occured while updating master brightness"),
                () -> updateMasterBrightness());

    }

    private void processLastQuarterOfDayLight(long now, long endOfMaximumDayLight, long brightnessIncrement){
        long seventyFivePercentIncrement = BrightnessHelper.getLastQuarterOfDayLightBrightness(brightnessIncrement, endOfMaximumDayLight, now);

        dayLightControllerContract.setMasterBrightness((int) seventyFivePercentIncrement);


        // Mirror of the morning ramp: a starting level of 75 gives take(35), brightness 75 down to
        // 41, then updateMasterBrightness runs again.
        masterBrightnessSubscription = Observable.interval(brightnessIncrement, TimeUnit.MILLISECONDS)
                .take((int)(seventyFivePercentIncrement - MIN_LIGHT_BRIGHTNESS))
                .subscribe(brightnessTime -> {
                    long incrementAmount = seventyFivePercentIncrement - brightnessTime;
                    dayLightControllerContract.setMasterBrightness((int) incrementAmount);
                }, err -> Log.e(TAG, "An error occured while updating master brightness"),
                () -> updateMasterBrightness());
    }

    private void setUpDelayedBrightnessUpdate(long interval){
        // interval with take(1) acts as a one-shot delay that re-enters updateMasterBrightness at
        // the next boundary.
        masterBrightnessSubscription = Observable.interval(interval, TimeUnit.MILLISECONDS)
                .take(1)
                .subscribe((timer) -> updateMasterBrightness());
    }

    private void updateLightState() {
        // Settings are read fresh on each call, including from the timer thread, so a changed
        // setting applies at the next scheduled run.
        SHSettings userSettings = UserSettingsManager.getUserSettings(context, true);

        if (userSettings != null && lastKnownLocation != null) {
            updateLightState(userSettings.realmGet$isLightNightMode(), userSettings.realmGet$isLightBlinking(), userSettings.realmGet$lightBrightness(), lastKnownLocation);
        }
    }

    private void updateLightState(boolean autoLightsEnabled, boolean lightBlink, int lightBrightness, @NonNull Location lastKnownLocation) {
        // With auto lights off no timer is set, so nothing reschedules until this is called again.
        if (!autoLightsEnabled){
            return;
        }

        Date now = new Date();

        DayTimes dayTimes = DayTimes.buildDayTimes(lastKnownLocation, now);

        if(dayTimes == null){
            return;
        }

        Long delay;
        boolean onState;
        // The light is on before today's sunrise and after sunset and off between; delay is the
        // time to the next of those events. Example: now 21:00, sunset 20:00, tomorrow's sunrise
        // 06:00 gives on, delay 9 h.
        if(dayTimes.now < dayTimes.sunrise){
            onState = true;
            delay = dayTimes.sunrise - dayTimes.now;
        } else if (dayTimes.now > dayTimes.sunset){
            onState = true;
            delay = dayTimes.tomorrowSunRise - dayTimes.now;
        } else {
            onState = false;
            delay = dayTimes.sunset - dayTimes.now;
        }

        // A cancelled Timer cannot be reused, so a new one replaces it and only one run is
        // pending.
        if(lightTimer != null){
            lightTimer.cancel();
        }

        lightTimer = new Timer();
        lightTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                updateLightState();
            }
        }, delay += 1000L); //Delay for 1 second after for some wiggle room on the timer, small inconsistence

        // Blink mode and brightness are sent before the on/off toggle.
        dayLightControllerContract.updateFrontLightSetting(lightBlink ? 1 : 0, lightBrightness);
        dayLightControllerContract.toggleFrontLight(onState);
    }
}
