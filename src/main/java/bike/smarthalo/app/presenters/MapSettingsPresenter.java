/*
 * Presenter for the map settings screen, covering units, navigation sound, volume and the switch
 * between compass and turn-by-turn navigation. While the view is resumed, it binds the direction
 * service and observes stored user settings. The bound service's navigation state decides whether
 * the mode switch is enabled, and later settings changes are reported to the view as mode changes.
 * A mode change writes the local setting, sends the new mode to the cloud device configs, and
 * switches the running direction service.
 */
package bike.smarthalo.app.presenters;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import bike.smarthalo.app.api.RequestCallback;
import bike.smarthalo.app.managers.contracts.ReactiveStorageContract;
import bike.smarthalo.app.managers.storageManagers.AppStorageManager;
import bike.smarthalo.app.managers.storageManagers.UserSettingsManager;
import bike.smarthalo.app.managers.storageManagers.UserStorageManager;
import bike.smarthalo.app.models.NavigationMode;
import bike.smarthalo.app.models.PresentationNavigationState;
import bike.smarthalo.app.models.SHSettings;
import bike.smarthalo.app.models.SHUser;
import bike.smarthalo.app.presenters.presenterContracts.MapSettingsContract;
import bike.smarthalo.app.services.AutoRebindingServiceConnection;
import bike.smarthalo.app.services.SHDirectionService;

import io.reactivex.Flowable;
import io.reactivex.disposables.Disposable;

import java.util.HashMap;

public class MapSettingsPresenter extends BasePresenter implements MapSettingsContract.Presenter {

    private final static String TAG = "MapSettingsPresenter";
    private ReactiveStorageContract contract;
    /**
     * Binder of the direction service while connected, null otherwise; toggleNavigationMode
     * switches the live navigation only when it is set.
     */
    private SHDirectionService.LocalBinder directionService;
    private AutoRebindingServiceConnection directionServiceConnection;
    private MapSettingsContract.View view;
    private Disposable navigationModeSubscription;
    private Disposable gpxNavigationSubscription;
    private ReactiveStorageContract reactiveStorageContract;

    private MapSettingsPresenter(Context context, MapSettingsContract.View view, ReactiveStorageContract reactiveStorageContract) {
        super(context);
        this.view = view;
        this.reactiveStorageContract = reactiveStorageContract;

        directionServiceConnection = AutoRebindingServiceConnection.getDirectionServiceConnection(new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName className, IBinder service) {
                directionService = (SHDirectionService.LocalBinder) service;
                // On connect, the switch state is set from the service's current navigation state
                // and then kept up to date from its stream.
                toggleIsNavigationModeSwitchEnabled(directionService.getPresentationState());
                observeGpxNavigation(directionService.getPresentationSource());
            }
            @Override
            public void onServiceDisconnected(ComponentName arg0) {
                directionService = null;
                clearGpxNavigationSubscription();
                enableNavigationModeSwitch();
            }
        }, context);
    }

    public static MapSettingsContract.Presenter buildPresenter(Context context, MapSettingsContract.View view, ReactiveStorageContract reactiveStorageContract) {
        return new MapSettingsPresenter(context, view, reactiveStorageContract);
    }

    @Override
    public void onViewResumed() {
        directionServiceConnection.startServiceConnection();
        reactiveStorageContract.onStart();
        setUpSettingsSubscription();
    }

    @Override
    public void onViewPaused() {
        // Pause unbinds, stops reactive storage and disposes both subscriptions. It then
        // re-enables the switch so that a navigation state from the unbound service cannot leave
        // it disabled.
        directionServiceConnection.stopServiceConnection();
        reactiveStorageContract.onDispose();
        cleanUpSettingsSubscription();
        clearGpxNavigationSubscription();
        enableNavigationModeSwitch();
    }

    private void observeGpxNavigation(Flowable<PresentationNavigationState> navigationState)  {
        clearGpxNavigationSubscription();
        // Active states are dropped, so while a navigation runs, the switch keeps the state it was
        // given on connect; each inactive state re-evaluates it.
        gpxNavigationSubscription = navigationState
                .filter(nS -> ! nS.isActive)
                .subscribe(nS -> toggleIsNavigationModeSwitchEnabled(nS));
    }

    private void clearGpxNavigationSubscription() {
        if (gpxNavigationSubscription != null) {
            gpxNavigationSubscription.dispose();
            gpxNavigationSubscription = null;
        }
    }

    private void toggleIsNavigationModeSwitchEnabled(PresentationNavigationState nS) {
        // The switch is enabled for a null state or any mode other than OfflineTurnByTurn, and the
        // current compass setting is passed along with it.
        view.toggleIsNavigationModeEnabled(nS == null || nS.navigationMode != NavigationMode.OfflineTurnByTurn, getIsNavCompassMode());
    }

    private void enableNavigationModeSwitch() {
        view.toggleIsNavigationModeEnabled(true, getIsNavCompassMode());
    }

    private void setUpSettingsSubscription() {
        // The subscription is cleared before resubscribing, which avoids duplicate
        // onNavigationModeChanged calls.
        cleanUpSettingsSubscription();
        Flowable<SHSettings> userSettings = reactiveStorageContract.getAndObserveUserSettings();
        if (userSettings != null) {
            // Each settings emission is reduced to its compass-mode flag, and
            // onNavigationModeChanged receives every later value, including repeats, since nothing
            // filters equal flags.
            navigationModeSubscription = userSettings
                    .map(SHSettings::realmGet$isNavigationCompassMode)
                    .skip(1) // the first state received is the current state.
                    .subscribe(isNavigationModeNonTurnByTurn -> view.onNavigationModeChanged(isNavigationModeNonTurnByTurn));
        }
    }

    private void cleanUpSettingsSubscription() {
        if (navigationModeSubscription != null) {
            navigationModeSubscription.dispose();
            navigationModeSubscription = null;
        }
    }

    @Override
    public void updateUserUnit(boolean isMetric) {
        UserSettingsManager.updateUserUnitsOfMeasurement(isMetric);
        context.sendBroadcast(new Intent("bike.smarthalo.app.BROADCAST_UNIT_OF_MEASUREMENT_CHANGED"));

        // The stored user is sent to the cloud after the local unit update; the success callback
        // adds nothing beyond the base behaviour.
        userCloudManager.updateUser(UserStorageManager.getUser(), new RequestCallback() {
            @Override
            public void onSuccess(SHUser user) {
                super.onSuccess(user);
            }
        });
    }

    @Override
    public void toggleNavigationSound(boolean isOn) {
        updateSetting("NAV_SOUNDS", "isNavigationSoundOn", isOn);
    }

    @Override
    public void toggleNavigationMode(boolean isCompassMode) {
        // The settings subscription is disposed before the local write and rebuilt afterwards,
        // skipping its first value, so the presenter's own change does not come back to the view
        // through onNavigationModeChanged.
        cleanUpSettingsSubscription();
        SHUser user = UserStorageManager.getUser();
        if (canUpdateSetting(user)) {
            // The setting is stored as 1 for compass mode and 0 for turn-by-turn, and the cloud
            // device config gets COMPASS or TURN under NAV_MODE.
            UserSettingsManager.updateUserSettings("isNavigationCompassMode", isCompassMode ? 1 : 0);

            HashMap<String, String> toggleNavigationConfig = new HashMap<>();
            toggleNavigationConfig.put("NAV_MODE", isCompassMode ? "COMPASS" : "TURN");
            userCloudManager.updaterUserDeviceConfigs(user.realmGet$id(), toggleNavigationConfig, null);
        }
        // The running navigation is switched only when the direction service is bound; otherwise
        // only the stored settings are affected.
        if (directionService != null) {
            if (isCompassMode) {
                directionService.enterGPSAsTheCrowFlies();
            } else {
                directionService.enterTurnByTurn();
            }
        }
        setUpSettingsSubscription();
    }

    @Override
    public void setNavigationVolume(int volume) {
        updateSetting("NAV_VOLUME", "navigationVolume", volume);
    }

    @Override
    public int getNavigationVolume() {
        SHSettings settings = UserSettingsManager.getUserSettings(context, true);
        // With no stored settings, the volume reads as 0 and the two getters below read as false.
        return settings != null ? settings.realmGet$navigationVolume() : 0;
    }

    @Override
    public boolean getIsNavCompassMode(){
        SHSettings settings = UserSettingsManager.getUserSettings(context, true);
        return settings != null && settings.realmGet$isNavigationCompassMode();
    }

    @Override
    public boolean getIsNavSoundOn() {
        SHSettings settings = UserSettingsManager.getUserSettings(context, true);
        return settings != null && settings.realmGet$isNavigationSoundOn();
    }

    @Override
    public void setNeverRemindMeCompassMode() {
        AppStorageManager.setItemSync("NEVER_REMIND_ME_COMPASS_MODE_TIP_KEY", String.valueOf(true));
    }

    @Override
    public boolean shouldNeverRemindCompassModeTip() {
        Boolean shouldDismiss = Boolean.valueOf(AppStorageManager.getItem("NEVER_REMIND_ME_COMPASS_MODE_TIP_KEY"));
        // Boolean.valueOf yields false for a missing or non-"true" item, so the tip is dismissed
        // only after setNeverRemindMeCompassMode has stored true.
        return shouldDismiss != null ? shouldDismiss : false;
    }

    @Override
    public boolean getIsMetric() {
        SHUser user = UserStorageManager.getUser();
        // A missing user reads as not metric, while a user whose distanceMetric is null counts as
        // metric, since only an explicit FALSE gives false.
        return user != null && !Boolean.FALSE.equals(user.realmGet$distanceMetric());
    }
}
