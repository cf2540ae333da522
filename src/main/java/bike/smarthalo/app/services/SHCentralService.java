/*
 * Android service that stays running and owns the app's link to the SmartHalo device. It binds to
 * SHDeviceService and listens for the SDK's broadcasts. It switches between a connected sequence
 * and a disconnected sequence whenever the binder reports an Authenticated or other state. Its
 * many public and contract methods turn app requests (lights, sounds, navigation arrows, goal
 * progress, speedometer, alarm) into binder commands, each one guarded by `deviceService != null
 * && isConnected`. It also checks for firmware updates through the Barracks OTA client and saves
 * the bike's location when the device drops. All results and flags are published through one
 * DeviceStateCoordinator, which onCreate must build before the controllers that read it.
 */
package bike.smarthalo.app.services;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.location.Location;
import android.os.Bundle;
import android.os.IBinder;
import android.support.annotation.NonNull;
import android.text.format.DateUtils;

import bike.smarthalo.app.R;
import bike.smarthalo.app.analytics.AnalyticsHelper;
import bike.smarthalo.app.controllers.AssistantController;
import bike.smarthalo.app.controllers.DayLightController;
import bike.smarthalo.app.controllers.DirectionServiceController;
import bike.smarthalo.app.controllers.EasterEggController;
import bike.smarthalo.app.controllers.TouchInputController;
import bike.smarthalo.app.controllers.TrackingController;
import bike.smarthalo.app.controllers.TrackingLifecycleController;
import bike.smarthalo.app.controllers.controllerContracts.AssistantControllerContract;
import bike.smarthalo.app.controllers.controllerContracts.DayLightControllerContract;
import bike.smarthalo.app.controllers.controllerContracts.DirectionControllerContract;
import bike.smarthalo.app.controllers.controllerContracts.EasterEggConsumerContract;
import bike.smarthalo.app.controllers.controllerContracts.TouchInputContract;
import bike.smarthalo.app.controllers.controllerContracts.TrackingContract;
import bike.smarthalo.app.controllers.controllerContracts.TrackingLifecycleContract;
import bike.smarthalo.app.coordinators.DeviceStateCoordinator;
import bike.smarthalo.app.dependencyManagement.InjectionHelper;
import bike.smarthalo.app.helpers.DirectionHelper;
import bike.smarthalo.app.helpers.SHBarracksHelper;
import bike.smarthalo.app.helpers.SHInstabugHelper;
import bike.smarthalo.app.helpers.SHNotificationHelper;
import bike.smarthalo.app.helpers.SHPermissionsHelper;
import bike.smarthalo.app.helpers.SHServerSettings;
import bike.smarthalo.app.helpers.SHServiceHelper;
import bike.smarthalo.app.managers.KeyManager;
import bike.smarthalo.app.managers.LocationUpdateSubscriber;
import bike.smarthalo.app.managers.MissingLocationPermissionException;
import bike.smarthalo.app.managers.SHLocationManager;
import bike.smarthalo.app.managers.contracts.IFitnessCloudManager;
import bike.smarthalo.app.managers.contracts.IUserCloudManager;
import bike.smarthalo.app.managers.contracts.LocationManagerContract;
import bike.smarthalo.app.managers.contracts.ReactiveStorageContract;
import bike.smarthalo.app.managers.storageManagers.AppStorageManager;
import bike.smarthalo.app.managers.storageManagers.FitnessStorageManager;
import bike.smarthalo.app.managers.storageManagers.ReactiveStorageManager;
import bike.smarthalo.app.managers.storageManagers.UserSettingsManager;
import bike.smarthalo.app.managers.storageManagers.UserStorageManager;
import bike.smarthalo.app.models.AlarmUpdateCallback;
import bike.smarthalo.app.models.AuthLevel;
import bike.smarthalo.app.models.DeviceInformation;
import bike.smarthalo.app.models.DeviceState;
import bike.smarthalo.app.models.FirmwareUpdateState;
import bike.smarthalo.app.models.HardwareInformation;
import bike.smarthalo.app.models.NavAngleTurns;
import bike.smarthalo.app.models.NavigationStep;
import bike.smarthalo.app.models.SHGoal;
import bike.smarthalo.app.models.SHLocation;
import bike.smarthalo.app.models.SHRide;
import bike.smarthalo.app.models.SHSettings;
import bike.smarthalo.app.models.SHSounds;
import bike.smarthalo.app.models.SHUser;
import bike.smarthalo.app.receivers.SHDeviceServiceUpdateReceiver;
import bike.smarthalo.app.services.ServiceBinders.SHCentralServiceBinder;
import bike.smarthalo.sdk.CmdCallback;
import bike.smarthalo.sdk.ContextHelper;
import bike.smarthalo.sdk.SHDeviceService;
import bike.smarthalo.sdk.SHDeviceServiceBinder;
import bike.smarthalo.sdk.models.BleDevice;
import bike.smarthalo.sdk.models.DeviceConnectionState;
import bike.smarthalo.sdk.models.SHColour;
import bike.smarthalo.sdk.models.SHDeviceSerials;
import bike.smarthalo.sdk.models.SHDeviceState;

import io.barracks.ota.client.api.UpdateDetails;
import io.barracks.ota.client.api.UpdateDetailsRequest;
import io.barracks.ota.client.helper.BarracksHelper;
import io.barracks.ota.client.helper.UpdateCheckCallback;
import io.barracks.ota.client.helper.UpdateCheckHelper;
import io.reactivex.Flowable;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

import javax.inject.Inject;

/**
 * Implements the consumer side of each controller contract, so the tracking, daylight, touch
 * input, direction, easter egg and assistant controllers all call back into this service to send
 * device commands.
 */
public class SHCentralService extends Service implements TrackingLifecycleContract.Consumer, DayLightControllerContract, TrackingContract.Consumer, TouchInputContract.Consumer, DirectionControllerContract.Consumer, EasterEggConsumerContract, AssistantControllerContract.Consumer {
    private String TAG = SHCentralService.class.getSimpleName();
    /**
     * Period of the repeating goal progress redraw in seconds; updateCurrentProgress multiplies it
     * by 1000, so the timer fires every 30000 ms.
     */
    private static final int NUM_SECONDS_TO_RESEND_PROGRESS = 30;
    /**
     * Delay in seconds before a goal that reached 100 is cleared from the ring; 8 * 1000 gives an
     * 8000 ms timer in updateCurrentProgress.
     */
    private static final int NUM_SECONDS_TO_CLEAR_COMPLETED_PROGRESS = 8;
    /**
     * Volume sent by updateTouchSoundState when the caller passes a null volume, which is the case
     * during the connected sequence.
     */
    private static final int DEFAULT_TOUCH_INPUT_SOUND_VOLUME = 40;
    public static final int UPDATE_FIRMWARE_REQUEST_CODE = 57;
    public static final int UPDATE_FIRMWARE_NOTIFICATION_CODE = 58;
    /**
     * Intent action that onCreate broadcasts once, so other components can learn that the service
     * has started.
     */
    public static final String CENTRAL_SERVICE_ALIVE = "CENTRAL_SERVICE_ALIVE";

    /**
     * One subscriber instance is used for every requestLocationUpdates and
     * disconnectFromLocationUpdates call, so a disconnect removes the same registration the
     * request added.
     */
    private LocationUpdateSubscriber locationUpdateSubscriber = new LocationUpdateSubscriber();
    /**
     * Subscription created by addBikeLocation while it waits for a fix to store as the bike
     * location; cleanUpLocationSubscription disposes it and sets it to null.
     */
    private Disposable currentLocationSubscription;
    /**
     * Pending one-shot low battery warning, armed by updateDeviceState on connection; it is
     * disposed on disconnect and in onDestroy so the warning cannot fire once the link is gone.
     */
    private Disposable lowBatteryMovementSubscription;
    /**
     * Drives the periodic goal progress redraw. It may be null after removeGoalProgressTimer or
     * updateCurrentSpeedometer, and updateCurrentProgress creates a new one when needed, because a
     * cancelled Timer cannot be scheduled again.
     */
    private Timer progressTimer = new Timer();
    /**
     * True only while progressTimer has a periodic redraw scheduled; setIsNavigating and
     * updateCurrentProgress read it to decide whether to cancel the running timer.
     */
    private boolean isProgressTimerActive = false;
    private EasterEggController easterEggController;
    /**
     * Set through setIsNavigating; isReadyForProgressUpdate uses it so that compass-mode
     * navigation is not overwritten by goal progress.
     */
    private boolean isNavigating = false;
    /**
     * Pending navigation start animation. navStart sets it when the device is not connected,
     * connectedSequence replays navStart while it is true, and the 1 s timer inside navStart
     * clears it.
     */
    private boolean displayNavigationStart = false;
    /**
     * One-shot flag read by getAndObserveFirstLocationUpdate. Only addBikeLocation sets it, so
     * only the fix that follows a disconnect is stored as the bike location.
     */
    private boolean shouldSaveBikeLocationOnNewLocation;
    private int batteryLevel;

    /**
     * The three tracking thresholds are passed unchanged to
     * trackingLifecycleProvider.startShouldTrackCheck each time the device reports movement.
     */
    public int minimumTrackingTime = 5;
    public int minimumTrackingDistance = 25;
    public int minimumTrackingSpeed = 8;

    /**
     * Flipped only by connectedSequence and disconnectSequence. Every device command checks it
     * together with deviceService, so commands issued while disconnected are logged and dropped.
     */
    public boolean isConnected;
    /**
     * Filled by onVersionReceived and cleared to null by disconnectSequence. A null value makes
     * onUpdateAvailable mark the firmware update as Required.
     */
    String firmwareVersion;
    /**
     * Address reported by onBootloaderDetected. connectedSequence resets it to null, and
     * requestBootloader returns it directly when it is set.
     */
    private String bootloaderAddress;
    /**
     * Last response from the Barracks update check, kept for getUpdateDetails; it is not cleared
     * on disconnect.
     */
    public UpdateDetails updateDetails;

    /**
     * Captured in connectedSequence before the version request is sent, because onVersionReceived
     * reads currentDevice.id when the answer arrives.
     */
    BleDevice currentDevice;
    /**
     * Serials cached by onVersionReceived; getDeviceSerials answers from this cache when it is
     * set, instead of querying the device.
     */
    SHDeviceSerials deviceSerials;
    /**
     * Created in onCreate with isConnected still false. It is the single place where connection,
     * firmware, battery, bootloader and bike location state is published to the rest of the app.
     */
    DeviceStateCoordinator deviceStateCoordinator;

    /**
     * Binder to SHDeviceService. It is null until onServiceConnected runs and again after
     * onServiceDisconnected, which is why every command checks it first.
     */
    SHDeviceServiceBinder deviceService;
    private SHDeviceServiceUpdateReceiver deviceServiceUpdateReceiver;
    private LocationManagerContract locationManagerContract;
    /**
     * Binder handed to clients in onBind, so bound components can call this service's public
     * methods directly.
     */
    private final IBinder mBinder = new SHCentralServiceBinder(this);
    private DayLightController dayLightController;

    //Controllers
    private TrackingLifecycleContract.Provider trackingLifecycleProvider;
    private TrackingContract.Provider trackingProvider;
    private TouchInputContract.Provider touchInputController;
    private DirectionControllerContract.Provider directionServiceController;
    private AssistantControllerContract.Provider assistantController;
    private ReactiveStorageContract reactiveStorageManager;

    /**
     * The three injected managers stay null until onCreate calls the injection component, so
     * nothing that uses them may run before that step.
     */
    @Inject
    IUserCloudManager userCloudManager;
    @Inject
    IFitnessCloudManager fitnessCloudManager;
    @Inject
    KeyManager keyManager;

    /**
     * START_STICKY asks the system to recreate the service after it is killed, which runs onCreate
     * again and restores the binding and the receivers.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_STICKY;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        android.util.Log.i(TAG, "Central Service has been created");

        // Announces the service before anything else is set up, so listeners hear about it even if
        // a later step throws.
        Intent intent = new Intent(SHCentralService.CENTRAL_SERVICE_ALIVE);
        sendBroadcast(intent);

        // Inject dependencies
        InjectionHelper.getFitnessCloudManagerComponent(this).inject(this);

        // Flag 0 binds without auto-create, so the connection only comes up once SHDeviceService
        // is running; serviceConnection then runs the connected or disconnected sequence.
        bindService(new Intent(this, SHDeviceService.class), serviceConnection, 0);

        // Deactivate a ride left active
        SHRide currentRide = FitnessStorageManager.getCurrentRide(false);
        // A ride still marked active in storage can only be left over from an earlier run of the
        // service, so it is closed before tracking starts again.
        if (currentRide.realmGet$timestamp() != null && currentRide.realmGet$isActive()) {
            currentRide.realmSet$isActive(false);
            FitnessStorageManager.updateCurrentRide(currentRide);
        }

        // Leaves locationManagerContract null when location permission is missing; every later use
        // checks for null, so bike location saving is skipped in that case.
        buildLocationManager(this);
        // Must come before the controllers below, which receive or read the coordinator.
        // isConnected is still false at this point.
        deviceStateCoordinator = new DeviceStateCoordinator(getApplicationContext(), isConnected);

        // Update bike location
        SHLocation location = UserStorageManager.getUserBikeLocation();
        // Seeds the coordinator from storage so the UI knows about a stored bike location before
        // any connection happens.
        deviceStateCoordinator.updateHasBikeLocation(location != null);
        // The tracking provider is built first because the lifecycle provider on the next line
        // takes it as a dependency.
        trackingProvider = TrackingController.buildTrackingProvider(this, this, locationManagerContract, fitnessCloudManager);
        trackingLifecycleProvider = TrackingLifecycleController.buildTrackingLifecycleProvider(this, this, trackingProvider, locationManagerContract);

        // Storage is started before the direction, assistant and touch controllers, which all
        // receive it.
        reactiveStorageManager = ReactiveStorageManager.buildManager(this);
        reactiveStorageManager.onStart();

        directionServiceController = DirectionServiceController.buildProvider(this, this, reactiveStorageManager, userCloudManager);
        directionServiceController.onStart();

        // Add easter egg controller for testers
        SHUser user = UserStorageManager.getUser();
        easterEggController = new EasterEggController(this, this, deviceStateCoordinator, user != null && user.isTester());
        easterEggController.onStart();

        // Add daylight controller
        dayLightController = new DayLightController(this, this, locationManagerContract);

        // Add assistant controller
        assistantController = AssistantController.buildController(this, this, reactiveStorageManager);
        assistantController.onStart();

        //add controllers
        touchInputController = TouchInputController.buildProvider(this, reactiveStorageManager, this, directionServiceController, userCloudManager, assistantController);
        touchInputController.onStart();

        // Prepare barracks
        updateCheckHelper = new BarracksHelper(keyManager.getBarracksKey(), SHServerSettings.getUrl(SHServerSettings.BARRACKS_URL_SETTING, "https://dfu.ota-server.example")).getUpdateCheckHelper();
        updateCheckHelper.bind(this, onUpdateInfoReceived);


        //setup receivers
        registerReceiver(onSmartHaloLightChange, new IntentFilter("bike.smarthalo.sdk.BROADCAST_SHSERVICE_LIGHT"));
        registerReceiver(onSmartHaloMovement, new IntentFilter("bike.smarthalo.sdk.BROADCAST_SHSERVICE_MOVEMENT"));
        registerReceiver(connectionStateReceiver, new IntentFilter("bike.smarthalo.sdk.BROADCAST_CONNECTION_STATE"));
        registerReceiver(onVersionReceived, new IntentFilter("bike.smarthalo.sdk.BROADCAST_SHSERVICE_SH_VERSION_INFO"));
        registerReceiver(onSHInfoReceived, new IntentFilter("bike.smarthalo.sdk.BROADCAST_SHSERVICE_SH_INFO"));
        registerReceiver(onBootloaderDetected, new IntentFilter("bike.smarthalo.sdk.BROADCAST_SH_BL_ADDRESS"));
        registerReceiver(onFirstNameChanged, new IntentFilter("bike.smarthalo.app.BROADCAST_NEW_FIRST_NAME"));
        // SHDeviceServiceUpdateReceiver is declared in the manifest

        updateHasDevice(false);
    }

    public static void startService(Context context) {
        // Without BLE permissions the call does nothing, so callers cannot start the service
        // before those permissions are granted.
        if (SHPermissionsHelper.checkBlePermissions(context)) {
            Intent startIntent = new Intent(context, SHCentralService.class);
            context.startService(startIntent);
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    private Disposable getAndObserveFirstLocationUpdate(Flowable<Location> locationFlowable) {
        // take(1) ends the stream after the first fix. The fix is saved as the bike location only
        // when shouldSaveBikeLocationOnNewLocation is set, and the flag is cleared first so the
        // same request cannot save twice. Location updates are then switched off either way. Only
        // addBikeLocation keeps the returned Disposable; connectedSequence drops it.
        return locationFlowable
                .take(1)
                .subscribe(location -> {
                    if (shouldSaveBikeLocationOnNewLocation) {
                        shouldSaveBikeLocationOnNewLocation = false;
                        UserStorageManager.saveUserBikeLocation(location);
                        deviceStateCoordinator.updateHasBikeLocation(true);
                    }

                    locationManagerContract.disconnectFromLocationUpdates(locationUpdateSubscriber);
                });
    }

    private void buildLocationManager(Context context) {
        // Converts the missing permission case into a null manager instead of failing onCreate.
        try {
            locationManagerContract = SHLocationManager.buildLocationManager(context);
        } catch (MissingLocationPermissionException e) {
            locationManagerContract = null;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        android.util.Log.d(TAG, "Central service has been destroyed");

        // Cancels a pending low battery warning so it cannot fire on a binder after teardown.
        if (lowBatteryMovementSubscription != null) {
            lowBatteryMovementSubscription.dispose();
        }

        if (locationManagerContract != null) {
            locationManagerContract.disconnectFromLocationUpdates(locationUpdateSubscriber);
        }

        cleanUpLocationSubscription();

        //clean up controllers
        trackingLifecycleProvider.onDispose(false);
        dayLightController.onDispose();
        touchInputController.onDispose();
        reactiveStorageManager.onDispose();
        directionServiceController.onDispose();
        easterEggController.onDispose();
        assistantController.onDispose();

        //clean up barracks
        updateCheckHelper.unbind(this);

        // Same seven receivers as onCreate registers; unregistering one that was never registered
        // would throw.
        unregisterReceiver(connectionStateReceiver);
        unregisterReceiver(onVersionReceived);
        unregisterReceiver(onBootloaderDetected);
        unregisterReceiver(onFirstNameChanged);
        unregisterReceiver(onSHInfoReceived);
        unregisterReceiver(onSmartHaloMovement);
        unregisterReceiver(onSmartHaloLightChange);
        unbindService(serviceConnection);
    }

    public void logout() {
        // Disposes the tracking lifecycle with true, unlike onDestroy, which passes false.
        trackingLifecycleProvider.onDispose(true);
    }

    private void cleanUpLocationSubscription() {
        // Nulling the field after dispose lets addBikeLocation install a new subscription and
        // makes repeated calls harmless.
        if (currentLocationSubscription != null) {
            currentLocationSubscription.dispose();
            currentLocationSubscription = null;
        }
    }

    /**
     * On Device Connected
     **/

    private void connectedSequence() {
        // Returns early when already connected, so the broadcast receiver and the service
        // connection can both report Authenticated without running the sequence twice.
        if (isConnected) return;
        // Analytics run before isConnected flips; saveAnalyticsConnectionInformation updates the
        // session counters that sendDisconnectionAnalyticsEvent reads later.
        sendConnectionAnalyticsEvent();
        saveAnalyticsConnectionInformation();
        isConnected = true;
        deviceStateCoordinator.updateConnectionState(isConnected);
        // Clears any bootloader address and update state left from an earlier DFU session;
        // bootloaderAddress is nulled as well, so requestBootloader asks the device again.
        deviceStateCoordinator.updateBootloaderAddress("");
        deviceStateCoordinator.updateFirmwareUpdateState(FirmwareUpdateState.None);
        bootloaderAddress = null;

        // True forces hasDevice on, even when the stored user has no deviceId yet.
        updateHasDevice(true);

        // Update device state
        updateDeviceState(true);

        //ask firmware version on connection
        currentDevice = deviceService.getCurrentDevice();
        deviceService.device_getVersions(null);

        //show pending navigation start
        if (displayNavigationStart) navStart();

        setDeviceName();
        SHInstabugHelper.setConnectionStatus(true);
        // isConnected is true here, so the stored bike location is always deleted; the bike is
        // considered to be with the rider again.
        deleteBikeLocation(isConnected);

        // Start receiving location updates if locationManager is enabled
        if (locationManagerContract != null) {
            locationManagerContract.requestLocationUpdates(locationUpdateSubscriber);
            getAndObserveFirstLocationUpdate(locationManagerContract.observeLocationUpdates());
        }
        //Update alarm trigger count
        updateAlarmTriggerCounts();
        //Save initial settings to SH
        updateAlarmState(null, null, null, null);
        updateTouchSoundState(null, null);
        dayLightController.onConnectionStateChanged(true);
    }

    private void disconnectSequence() {
        // Guard makes the sequence idempotent. Past it, wasConnected is always true, which lets
        // addBikeLocation see a real connected-to-disconnected transition.
        if (!isConnected) return;
        boolean wasConnected = isConnected;
        isConnected = false;
        // Stops an active ride while isConnected is already false, so any callbacks from the
        // tracking controller see the device as offline.
        trackingLifecycleProvider.checkAndStopActiveRide();

        SHInstabugHelper.setConnectionStatus(false);
        deviceStateCoordinator.updateConnectionState(isConnected);
        deviceStateCoordinator.updateFirmwareUpdateState(FirmwareUpdateState.None);
        // Publishes empty device information and a state with null charge and temperature, so the
        // UI stops showing stale values.
        deviceStateCoordinator.updateDeviceInformation(new DeviceInformation("", ""));
        deviceStateCoordinator.updateDeviceState(new DeviceState(null, null, false));
        if (lowBatteryMovementSubscription != null) {
            lowBatteryMovementSubscription.dispose();
            lowBatteryMovementSubscription = null;
        }
        // Called with (false, true): it starts waiting for a location fix to save as the bike
        // location, if the other conditions in addBikeLocation hold.
        addBikeLocation(isConnected, wasConnected);
        dayLightController.onConnectionStateChanged(false);
        // Cleared so the next update check, after reconnecting, uses freshly reported versions.
        firmwareVersion = null;
        sendDisconnectionAnalyticsEvent();
    }

    private void updateHasDevice(boolean forceHasDevice) {
        // Example: a stored user with deviceId "" gives false unless forceHasDevice is true; a
        // null user behaves the same way.
        SHUser user = UserStorageManager.getUser();
        boolean hasDevice = (user != null && user.realmGet$deviceId() != null && !user.realmGet$deviceId().isEmpty()) || forceHasDevice;
        deviceStateCoordinator.updateHasDevice(hasDevice);
    }

    /**
     * Analytics
     **/
    private void sendDisconnectionAnalyticsEvent() {
        // Both keys are written by saveAnalyticsConnectionInformation; if either is missing, no
        // event is sent.
        String lastSessionStart = AppStorageManager.getItem("LAST_SESSIONS_START_KEY");
        String sessionNumberToday = AppStorageManager.getItem("NUMBER_OF_SESSIONS_TODAY_KEY");
        if (lastSessionStart != null && sessionNumberToday != null) {
            try {
                long startTime = Long.parseLong(lastSessionStart);
                // Session length in whole seconds. Example: a start of 1000000 ms and now 1090500
                // ms gives 90500 / 1000.0 = 90.5, which rounds to 91.
                long diff = Math.round((System.currentTimeMillis() - startTime) / 1000.0f);
                long numberOfSessionsToday = Long.parseLong(sessionNumberToday);

                HashMap<String, Long> analyticsValues = new HashMap<>();
                analyticsValues.put("connection_count", numberOfSessionsToday);
                analyticsValues.put("duration", diff);
                AnalyticsHelper.sendAnalyticsEvent(this, "device_disconnected", analyticsValues);
            } catch (Exception e) {
                android.util.Log.e(TAG, "Failed to parse sessions start time");
            }
        }
    }

    private void sendConnectionAnalyticsEvent() {
        Context context = getApplicationContext();
        if (context != null) {
            // The connection type records whether the app was in the foreground when the device
            // connected.
            AnalyticsHelper.sendAnalyticsEvent(context, "device_connected", "connection_type", SHServiceHelper.isAppInForeground(getApplicationContext()) ? "foreground" : "background");
        }
    }

    private void saveAnalyticsConnectionInformation() {
        // Keeps a per-day session counter. With no previous start it is set to 1; if the last
        // start was today it is incremented, for example from 3 to 4; otherwise it is reset to 1.
        String lastSessionStart = AppStorageManager.getItem("LAST_SESSIONS_START_KEY");

        if (lastSessionStart == null) {
            AppStorageManager.setItemSync("NUMBER_OF_SESSIONS_TODAY_KEY", String.valueOf(1));
        } else try {
            if (DateUtils.isToday(Long.parseLong(lastSessionStart))) {
                int numberOfSessionsToday = Integer.valueOf(AppStorageManager.getItem("NUMBER_OF_SESSIONS_TODAY_KEY"));
                numberOfSessionsToday++;
                AppStorageManager.setItemSync("NUMBER_OF_SESSIONS_TODAY_KEY", String.valueOf(numberOfSessionsToday));
            } else {
                AppStorageManager.setItemSync("NUMBER_OF_SESSIONS_TODAY_KEY", String.valueOf(1));
            }
        } catch (Exception e) {
            android.util.Log.e(TAG, "Failed to parse sessions start time");
        }

        // Runs on every path, so LAST_SESSIONS_START_KEY always holds the start of the current
        // session for the disconnect event.
        AppStorageManager.setItemSync("LAST_SESSIONS_START_KEY", String.valueOf(System.currentTimeMillis()));
    }

    private void sendLightToggledAnalyticsEvent(boolean lightState, boolean isTouchToggle) {
        String keyToSend;
        // Maps the two booleans to one of four values; for example, lightState true with
        // isTouchToggle false sends "auto_on".
        if (lightState) {
            keyToSend = isTouchToggle ? "manual_on" : "auto_on";
        } else {
            keyToSend = isTouchToggle ? "manual_off" : "auto_off";
        }
        AnalyticsHelper.sendAnalyticsEvent(getApplicationContext(), "light_state_changed", "light_state_changed_value", keyToSend);
    }

    /**
     * Update bike location
     */
    private void deleteBikeLocation(boolean currentConnectionState) {
        // Only a connected state deletes, so a disconnect never erases a saved location through
        // this path.
        if (currentConnectionState) {
            UserStorageManager.deleteUserBikeLocation();
            deviceStateCoordinator.updateHasBikeLocation(false);
        }
    }

    private void addBikeLocation(boolean currentConnectionState, boolean previousConnectionState) {
        // Starts waiting for a fix only on a connected-to-disconnected change, with a known
        // device, a location manager available and no stored bike location; any other case leaves
        // storage untouched.
        if (!currentConnectionState && currentConnectionState != previousConnectionState &&
                deviceService != null &&
                deviceService.getCurrentDevice() != null &&
                locationManagerContract != null &&
                UserStorageManager.getUserBikeLocation() == null) {
            // The flag must be set before subscribing, so the first fix delivered is the one that
            // gets saved.
            shouldSaveBikeLocationOnNewLocation = true;
            locationManagerContract.requestLocationUpdates(locationUpdateSubscriber);
            currentLocationSubscription = getAndObserveFirstLocationUpdate(locationManagerContract.observeLocationUpdates());
        }
    }

    /**
     * Barracks
     */
    private UpdateCheckHelper updateCheckHelper;

    final void getVersionInfoFromBarracks(final String deviceId, String firmwareVersion, final SHDeviceSerials deviceSerials, final HardwareInformation hardwareInformation) {
        // The bundle combines the user, the serials (null when the binder was missing) and the
        // hardware versions; the result comes back asynchronously to onUpdateInfoReceived.
        final Bundle barracksBundle = SHBarracksHelper.getBarracksBundle(UserStorageManager.getUser(), deviceSerials, hardwareInformation);
        // deviceId must be non-null, since it is upper-cased before it is sent as the unit id.
        updateCheckHelper.requestUpdate(new UpdateDetailsRequest.Builder()
                .versionId(firmwareVersion)
                .unitId(deviceId.toUpperCase())
                .customClientData(barracksBundle)
                .build());
    }

    private UpdateCheckCallback onUpdateInfoReceived = new UpdateCheckCallback() {
        // Compares only the part before the first "-" of each version. Example: current
        // "2.1.0-rc1" and offered "2.1.0" both become "2.1.0", so no state is published.
        @Override
        public void onUpdateAvailable(UpdateDetailsRequest request, UpdateDetails response) {
            android.util.Log.d(TAG, "onUpdateAvailable: " + response.getVersionId());
            updateDetails = response;
            android.util.Log.d(TAG, "onUpdateAvailable: " + response.getVersionId());
            updateDetails = response;
            String currentFirmwareVersion = getFormattedFirmwareVersion(firmwareVersion);
            String newFirmwareVersion = getFormattedFirmwareVersion(updateDetails.getVersionId());
            SHUser user = UserStorageManager.getUser();
            // Without a stored user, no firmware state is published at all.
            if (user != null) {
                if (currentFirmwareVersion == null) {
                    //in this case its surely outdated
                    deviceStateCoordinator.updateFirmwareUpdateState(FirmwareUpdateState.Required);
                } else if (!currentFirmwareVersion.equalsIgnoreCase(newFirmwareVersion)) {
                    FirmwareUpdateState firmwareUpdateState;
                    // BETA users get RequiredForTester, everyone else gets Available, whenever the
                    // formatted versions differ in either direction.
                    if (user.getAuthLevel() == AuthLevel.BETA) {
                        firmwareUpdateState = FirmwareUpdateState.RequiredForTester;
                    } else {
                        firmwareUpdateState = FirmwareUpdateState.Available;
                    }
                    deviceStateCoordinator.updateFirmwareUpdateState(firmwareUpdateState);
                }
            }
        }

        @Override
        public void onUpdateUnavailable(UpdateDetailsRequest request) {
            android.util.Log.d(TAG, "onUpdateUnavailable: " + request.toString());
        }

        @Override
        public void onUpdateRequestError(UpdateDetailsRequest request, Throwable throwable) {
            android.util.Log.d(TAG, "onUpdateRequestError: " + request.toString());
        }
    };

    /**
     * SmartHalo connection callbacks
     */

    private void updateDeviceState(boolean isConnecting) {
        // The state arrives through a callback; a null state is ignored, so nothing is published
        // for it.
        if (deviceService != null) {
            deviceService.getDeviceState(deviceState -> {
                if (deviceState == null) return;
                deviceStateCoordinator.updateDeviceState(new DeviceState(deviceState.getChargeLevel(), deviceState.getTemperature(), deviceState.getIsCharging()));
                sendBatteryNotification(deviceState);
                // Example: on connect at or below LOW_BATTERY_LEVEL and not charging, the first
                // movement reported after that waits 5000 ms and then sends the low battery
                // animation, once.
                if (isConnecting && deviceState.getChargeLevel() <= DeviceState.LOW_BATTERY_LEVEL && !deviceState.getIsCharging()) {
                    lowBatteryMovementSubscription = deviceStateCoordinator.getAndObserveSmartHaloMovement()
                            .take(1)
                            .delay(5000, TimeUnit.MILLISECONDS)
                            .subscribe(sMovement -> {
                                if (deviceService != null) {
                                    deviceService.ui_lowBat(null);
                                }
                            });
                }
            });
        }
    }

    private void sendBatteryNotification(SHDeviceState deviceState) {
        // Charging suppresses notifications and also skips the reset branch, so the stored flags
        // stay as they are while charging.
        if (deviceState.getIsCharging()) {
            return;
        }
        // Each level notifies once per descent. The stored "true" flag blocks repeats until the
        // charge rises above LOW_BATTERY_LEVEL, where both flags are written back to "false".
        // Example: 12% sends the low warning, 4% then sends the critical one, 20% re-arms both.
        if (deviceState.getChargeLevel() <= DeviceState.CRITICALLY_LOW_BATTERY_LEVEL) {
            //bat <= 5%
            Boolean hasDisplayedCriticalBatteryNotification = Boolean.valueOf(AppStorageManager.getItem("HAS_SENT_CRITICAL_BATTERY_NOTIF_KEY"));
            if (hasDisplayedCriticalBatteryNotification == null || !hasDisplayedCriticalBatteryNotification) {
                SHNotificationHelper.buildAndSendDefaultNotification(this, R.string.notification_low_battery_critical, R.string.notification_low_battery_description, null, 0, "sh_app_notification");
                AppStorageManager.setItemSync("HAS_SENT_CRITICAL_BATTERY_NOTIF_KEY", "true");
            }
        } else if (deviceState.getChargeLevel() <= DeviceState.LOW_BATTERY_LEVEL) {
            //bat <= 15%

            Boolean hasDisplayedLowBatteryNotification = Boolean.valueOf(AppStorageManager.getItem("HAS_SENT_LOW_BATTERY_NOTIF_KEY"));
            if (hasDisplayedLowBatteryNotification == null || !hasDisplayedLowBatteryNotification) {
                SHNotificationHelper.buildAndSendDefaultNotification(this, R.string.notification_low_battery, R.string.notification_low_battery_description, null, 0, "sh_app_notification");
                AppStorageManager.setItemSync("HAS_SENT_LOW_BATTERY_NOTIF_KEY", "true");
            }
        } else {
            //bat > 15%
            Boolean hasDisplayedLowBatteryNotification = Boolean.valueOf(AppStorageManager.getItem("HAS_SENT_LOW_BATTERY_NOTIF_KEY"));
            Boolean hasDisplayedCriticalBatteryNotification = Boolean.valueOf(AppStorageManager.getItem("HAS_SENT_CRITICAL_BATTERY_NOTIF_KEY"));

            //reset critical notif sent
            if (hasDisplayedCriticalBatteryNotification != null && hasDisplayedCriticalBatteryNotification) {
                AppStorageManager.setItemSync("HAS_SENT_CRITICAL_BATTERY_NOTIF_KEY", "false");
            }

            //reset low battery notif sent
            if (hasDisplayedLowBatteryNotification != null && hasDisplayedLowBatteryNotification) {
                AppStorageManager.setItemSync("HAS_SENT_LOW_BATTERY_NOTIF_KEY", "false");
            }
        }
    }

    public Flowable<String> requestBootloader() {
        // Three outcomes: a cached address is emitted at once; if connected, the device is told to
        // enter its bootloader and the coordinator's address stream is returned; otherwise null,
        // which callers must handle.
        if (bootloaderAddress != null) {
            return Flowable.just(bootloaderAddress);
        } else if (deviceService != null && isConnected) {
            deviceService.device_enterBootloader(null);
            return deviceStateCoordinator.getAndObserveBootloaderAddress();
        } else {
            return null;
        }
    }

    public String getBootloaderAddress() {
        return bootloaderAddress;
    }

    private String getFormattedFirmwareVersion(String firmwareVersionToFormat) {
        // Keeps the text before the first hyphen, for example "2.1.0-rc1" becomes "2.1.0"; null
        // stays null.
        return firmwareVersionToFormat == null ? null : firmwareVersionToFormat.split("\\-")[0];
    }

    public void setDeviceName() {
        // The device name is the stored user's first name, encoded with the platform default
        // charset by getBytes().
        if (!isConnected) return;
        SHUser user = UserStorageManager.getUser();
        if (user != null && deviceService != null) {
            deviceService.config_name(user.realmGet$firstName().getBytes(), new CmdCallback() {
                @Override
                public void onDone(byte[] response) {
                    super.onDone(response);
                }
            });
        }
    }

    @Override
    public void showCentralLed(SHColour primaryColor, SHColour secondaryColor, int duration, int slowDownFactor, int primaryHoldMs, int secondaryHoldMs, int pause) {
        // Shared by playErrorAnimation and playSuccessAnimation; it does nothing when
        // disconnected.
        if (deviceService == null || !isConnected) return;
        deviceService.ui_central(primaryColor, secondaryColor, duration, slowDownFactor, primaryHoldMs, secondaryHoldMs, pause, null);
    }

    @Override
    public void stopSound() {
        if (deviceService == null || !isConnected) return;
        deviceService.stop_sound(null);
    }

    @Override
    public void centralLedOff() {
        if (deviceService == null || !isConnected) return;
        deviceService.ui_central_off(null);
    }

    public void updateDeviceLightSettings() {
        // Reads the settings from storage; the second argument is true here as in most calls, but
        // false in the progress helpers.
        SHSettings userSettings = UserSettingsManager.getUserSettings(this, true);
        if (userSettings == null) {
            android.util.Log.d(TAG, "updateDeviceLightSettings: settings are null");
            return;
        }
        if (deviceService != null && isConnected) {
            // The device expects the blink setting as an int: 1 for blinking, 0 for steady.
            int flashToSend = userSettings.realmGet$isLightBlinking() ? 1 : 0;
            deviceService.ui_frontLight_settings(flashToSend, userSettings.realmGet$lightBrightness(), new CmdCallback() {
                @Override
                public void onDone(byte[] response) {
                    super.onDone(response);
                }
            });
        } else {
            android.util.Log.d(TAG, "lightUpdate: SH not connected");
        }
    }

    @Override
    public void updateFrontLightSetting(int flash) {
        // Keeps the stored brightness and changes only the flash value; nothing is sent if the
        // settings are missing.
        SHSettings userSettings = UserSettingsManager.getUserSettings(this, true);
        if (deviceService != null && isConnected && userSettings != null) {
            deviceService.ui_frontLight_settings(flash, userSettings.realmGet$lightBrightness(), null);
        }
    }

    @Override
    public void updateFrontLightSetting(int flash, int brightness) {
        if (deviceService != null && isConnected) {
            deviceService.ui_frontLight_settings(flash, brightness, null);
        }
    }

    @Override
    public void toggleFrontLight(boolean newLightIsOnState) {
        if (deviceService != null && isConnected) {
            // Logged with isTouchToggle false, so the analytics value is "auto_on" or "auto_off";
            // touch toggles are reported by onSmartHaloLightChange instead.
            sendLightToggledAnalyticsEvent(newLightIsOnState, false);
            deviceService.ui_frontLight(newLightIsOnState, true, null);
        }
    }

    @Override
    public void setMasterBrightness(int brightness) {
        if (deviceService != null && isConnected) {
            deviceService.ui_setBrightness(brightness, null);
        }
    }

    public void updateTouchSoundState(Integer volume, Boolean state) {
        if (deviceService != null && isConnected) {
            // Example: updateTouchSoundState(null, null) sends volume 40 with the stored
            // isTouchSoundEnabled; explicit arguments override each value on its own.
            SHSettings userSettings = UserSettingsManager.getUserSettings(this, true);
            if (userSettings == null) {
                android.util.Log.d(TAG, "updateTouchSoundState: settings are null");
                return;
            }
            int volumeToSend = volume != null ? volume : DEFAULT_TOUCH_INPUT_SOUND_VOLUME;
            boolean touchSoundState = state != null ? state : userSettings.realmGet$isTouchSoundEnabled();
            deviceService.toggleTouchSounds(touchSoundState, volumeToSend, null);
        } else {
            android.util.Log.d(TAG, "updateTouchSoundState: SH not connected");
        }
    }

    public void updateFrontLightMode(boolean isAutoLightOn) {
        // Forwards the auto light mode to the daylight controller, which decides when to call
        // toggleFrontLight.
        dayLightController.onLightModeChanged(isAutoLightOn);
    }

    private void updateAlarmTriggerCounts() {
        if (deviceService != null && isConnected && deviceStateCoordinator != null) {
            // The count comes back through onResult and is published on the coordinator; nothing
            // is sent while disconnected.
            deviceService.getAlarmTriggersCount(new CmdCallback() {
                @Override
                public void onResult(int alarmTriggerCount) {
                    deviceStateCoordinator.updateAlarmTriggersCount(alarmTriggerCount);
                }
            });
        } else return;
    }

    public void updateAlarmState(String tapcode, Boolean isArmed, Boolean isAggressive, AlarmUpdateCallback callback) {
        // Each null argument falls back to the stored setting. The current alarm seed is fetched
        // first, and the final command is sent from inside its callback.
        if (deviceService != null && isConnected) {
            SHSettings userSettings = UserSettingsManager.getUserSettings(this, true);
            if (userSettings == null) {
                android.util.Log.d(TAG, "updateAlarmState: settings are null");
                return;
            }
            final String finalTapcode = tapcode != null ? tapcode : userSettings.realmGet$alarmCode();
            final boolean finalIsAggressive = isAggressive != null ? isAggressive : userSettings.realmGet$isAlarmAggressive();
            final boolean finalIsArmed = isArmed != null ? isArmed : userSettings.realmGet$isAlarmArmed();
            deviceService.get_alarm_seed(new CmdCallback() {
                @Override
                public void onDone(byte[] response) {
                    // A seed shorter than 5 bytes is treated as failure and nothing is configured.
                    if (response == null || response.length < 5) {
                        if (callback != null)
                            callback.onResponse(AlarmUpdateCallback.AlarmUpdateResult.Failure);
                        return;
                    }
                    // Builds a bitmask from the tap code, bit i set for each 'L'. Example: "LSL"
                    // gives 1 + 4 = 5, sent together with length 3. Any other character adds 0.
                    int tapcodeInt = 0x00;

                    for (int i = 0; i < finalTapcode.length(); i++) {
                        if (finalTapcode.toCharArray()[i] == 'L') {
                            tapcodeInt += (1 << i);
                        }
                    }

                    // Only an explicit isAggressive uses the severity command; its false result is
                    // reported as Unsupported rather than Failure.
                    if (isAggressive != null) {
                        deviceService.configureAlarmSeverity(response, tapcodeInt, finalTapcode.length(), finalIsArmed, isAggressive, new CmdCallback() {
                            @Override
                            public void onResult(boolean isSeverityConfigured) {
                                if (callback != null)
                                    callback.onResponse(isSeverityConfigured ? AlarmUpdateCallback.AlarmUpdateResult.Success : AlarmUpdateCallback.AlarmUpdateResult.Unsupported);
                            }
                        });

                    } else {
                        deviceService.configureAlarm(response, tapcodeInt, finalTapcode.length(), finalIsArmed, finalIsAggressive, new CmdCallback() {
                            @Override
                            public void onDone(byte[] response) {
                                super.onDone(response);
                                // A non-zero first response byte means failure; when the caller
                                // explicitly set isArmed, the stored isAlarmSet is reset to 0 to
                                // match the device.
                                if (response[0] != 0x00) {
                                    if (isArmed != null)
                                        UserSettingsManager.updateUserSettings("isAlarmSet", 0x00);
                                    if (callback != null)
                                        callback.onResponse(AlarmUpdateCallback.AlarmUpdateResult.Failure);
                                } else {
                                    if (callback != null)
                                        callback.onResponse(AlarmUpdateCallback.AlarmUpdateResult.Success);
                                }
                            }
                        });
                    }
                }
            });
        } else {
            android.util.Log.d(TAG, "updateAlarm: SH not connected");
        }
    }

    private byte getTapcodeAsInteger(String tapcode) {
        // Builds a string of 1 and 0 digits and parses it as a decimal byte. Example: "LSL" gives
        // "101", which is 101; a four-digit result such as "1111" exceeds the byte range and
        // Byte.valueOf throws NumberFormatException.
        char[] tapArray = tapcode.toCharArray();
        String tapCodeString = "";

        for (char c : tapArray) {
            tapCodeString += (c == ('L')) ? 1 : 0;
        }

        return Byte.valueOf(tapCodeString);
    }

    public void onDestinationReached() {
        if (deviceService != null && isConnected) {
            SHSettings userSettings = UserSettingsManager.getUserSettings(this, true);
            if (userSettings == null) {
                android.util.Log.d(TAG, "onDestinationReached: settings are null");
                return;
            }
            // The destination sound respects the navigation sound setting and volume; the visual
            // cue below is sent regardless.
            if (userSettings.realmGet$isNavigationSoundOn()) {
                playSound(userSettings.realmGet$navigationVolume(), 0, SHSounds.destination_sound);
            }
            deviceService.ui_nav(new SHColour(67, 255, 255), 0, 100, new CmdCallback() {
                @Override
                public void onDone(byte[] response) {
                    super.onDone(response);
                }
            });
        }

        // The 5 s turn-off timer is scheduled even when disconnected and checks the connection
        // again when it fires, so a reconnect in between still gets the nav display cleared.
        Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                if (deviceService != null && isConnected)
                    deviceService.ui_nav_off(new CmdCallback() {
                        @Override
                        public void onDone(byte[] response) {
                            super.onDone(response);
                        }
                    });
            }
        }, 5000);

    }

    public void setIsNavigating(boolean isNavigating) {
        this.isNavigating = isNavigating;

        // Passes false to getUserSettings, unlike most calls in this service.
        SHSettings userSettings = UserSettingsManager.getUserSettings(getApplicationContext(), false);

        // Starting compass-mode navigation stops the periodic goal redraw and clears the progress
        // ring, so it does not fight the compass display.
        if (isProgressTimerActive && userSettings != null && userSettings.realmGet$isNavigationCompassMode() && isNavigating) {
            removeGoalProgressTimer();
            deviceService.ui_progress_off(new CmdCallback() {
                @Override
                public void onDone(byte[] response) {
                    super.onDone(response);
                }
            });
        }
    }

    public void updateCurrentProgress(final int progress) {
        if (deviceService != null && isConnected) {
            // Turns the speedometer off first, because progress and speedometer share the device
            // display.
            this.deviceService.ui_speedometer_off(null);
            final SHColour colour1 = new SHColour(DeviceConstants.Fitness.GOAL_HUE, DeviceConstants.Fitness.GOAL_SATURATION, DeviceConstants.Fitness.GOAL_LIGHTNESS);
            final SHColour colour2 = new SHColour(DeviceConstants.Fitness.GOAL_HUE_2, DeviceConstants.Fitness.GOAL_SATURATION_2, DeviceConstants.Fitness.GOAL_LIGHTNESS_2);
            // Nothing is drawn when isReadyForProgressUpdate refuses, so compass navigation keeps
            // the display.
            if (isReadyForProgressUpdate(progress)) {
                // Example: progress 100 cancels the periodic redraw and schedules
                // removeGoalProgress(false) after 8000 ms, but the 100% ring is still drawn once
                // below.
                if (progress >= 100) {
                    removeGoalProgressTimer();
                    Timer timer = new Timer();
                    timer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            removeGoalProgress(false);
                        }
                    }, NUM_SECONDS_TO_CLEAR_COMPLETED_PROGRESS * 1000);
                }
                deviceService.ui_progress(colour1, colour2, 1000, progress, new CmdCallback() {
                    @Override
                    public void onDone(byte[] response) {
                        super.onDone(response);
                        // The periodic redraw is scheduled only after the device accepts the first
                        // draw; a non-zero status byte just logs.
                        if (response[0] != 0x00) {
                            android.util.Log.d(TAG, "onDone: weird progress failure");
                        } else {
                            // A cancelled or null Timer is replaced, because a Timer cannot accept
                            // new tasks after cancel.
                            if (progressTimer == null) {
                                progressTimer = new Timer();
                            } else if (isProgressTimerActive) {
                                progressTimer.cancel();
                                progressTimer = new Timer();
                            }
                            // First redraw after 30000 ms and then every 30000 ms, re-checking
                            // readiness and the connection each time; a lost connection stops the
                            // timer.
                            progressTimer.schedule(new TimerTask() {
                                @Override
                                public void run() {
                                    if (deviceService != null && isConnected) {
                                        if (isReadyForProgressUpdate(progress) && deviceService != null && isConnected) {
                                            deviceService.ui_progress(colour1, colour2, 2000, progress, new CmdCallback() {
                                                @Override
                                                public void onDone(byte[] response) {
                                                    super.onDone(response);
                                                }
                                            });
                                        }
                                    } else {
                                        android.util.Log.d(TAG, "remove progress: SH not connected");
                                        removeGoalProgressTimer();
                                    }
                                }
                            }, NUM_SECONDS_TO_RESEND_PROGRESS * 1000, NUM_SECONDS_TO_RESEND_PROGRESS * 1000);
                            isProgressTimerActive = true;
                        }
                    }
                });
            }
        } else
            android.util.Log.d(TAG, "updateCurrentProgress: SH not connected");
    }

    private boolean isReadyForProgressUpdate(int progress) {
        // True whenever not navigating. While navigating it needs settings, and then either a
        // non-compass mode or progress of at least 100. Example: compass navigation at progress 60
        // gives false.
        SHSettings userSettings = UserSettingsManager.getUserSettings(getApplicationContext(), false);
        return (userSettings != null && (progress >= 100 || !userSettings.realmGet$isNavigationCompassMode())) || !isNavigating;
    }

    private void removeGoalProgressTimer() {
        // The flag is cleared together with the timer, so updateCurrentProgress never calls cancel
        // on a null timer.
        if (progressTimer != null) {
            isProgressTimerActive = false;
            progressTimer.cancel();
            progressTimer = null;
        }
    }

    public void removeGoalProgress(boolean useSpeedometer) {
        // The timer is always stopped, even when disconnected; only the off command depends on the
        // connection.
        removeGoalProgressTimer();
        if (deviceService != null && isConnected) {
            if (useSpeedometer) {
                deviceService.ui_speedometer_off(null);
            } else {
                deviceService.ui_progress_off(null);
            }
        } else
            android.util.Log.d(TAG, "removeGoalProgress: SH not connected");
    }

    public void updateCurrentSpeedometer(int speed) {
        if (deviceService != null && isConnected) {
            // A running progress timer is stopped and the ring turned off before drawing speed, so
            // the 30 s redraw cannot cover the speedometer.
            if (progressTimer != null) {
                progressTimer.cancel();
                progressTimer = null;
                isProgressTimerActive = false;
                deviceService.ui_progress_off(null);
            }
            deviceService.ui_speedometer_speed(speed, new CmdCallback() {
                @Override
                public void onDone(byte[] response) {
                    super.onDone(response);
                    if (response[0] != 0x00) {
                        android.util.Log.d(TAG, "onDone: weird speedometer failure");
                    }
                }
            });
        } else
            android.util.Log.d(TAG, "updateCurrentSpeedometer: SH not connected");
    }

    @Override
    public void playSound(int volume, int loop, byte[] soundId) {
        if (deviceService != null && isConnected) {
            // A non-zero first byte of the device response is only logged.
            deviceService.play_sound(volume, loop, soundId, new CmdCallback() {
                @Override
                public void onDone(byte[] response) {
                    super.onDone(response);
                    if (response[0] != 0x00) {
                        android.util.Log.d(TAG, "onDone: error playing sound");
                    }
                }
            });
        } else
            android.util.Log.d(TAG, "playSound: SH not connected");
    }

    public void navAngle(SHColour colour, int relativeTurnAngle, int nextRelativeTurnAngle) {
        // Sends the current and next relative turn angles; failures are only logged.
        if (deviceService != null && isConnected) {
            deviceService.ui_nav_angle(colour, relativeTurnAngle, nextRelativeTurnAngle, new CmdCallback() {
                @Override
                public void onDone(byte[] response) {
                    super.onDone(response);
                    if (response[0] != 0x00) {
                        android.util.Log.d(TAG, "onDone: navigation message failed");
                    }
                }
            });
        } else
            android.util.Log.d(TAG, "navAngle: SH not connected");
    }

    public void navAngleQuick(SHColour colour1, NavAngleTurns nextTurn, SHColour colour2, NavAngleTurns followingTurn) {
        if (deviceService != null && isConnected) {
            // Each NavAngleTurns supplies a relative angle and a turn progress for one colour.
            deviceService.ui_nav_angle_quick(colour1, nextTurn.relativeTurnAngle, nextTurn.turnProgress, colour2, followingTurn.relativeTurnAngle, followingTurn.turnProgress, new CmdCallback() {
                @Override
                public void onDone(byte[] response) {
                    super.onDone(response);
                    if (response[0] != 0x00) {
                        android.util.Log.d(TAG, "onDone: navigation message failed");
                    }
                }
            });
        } else
            android.util.Log.d(TAG, "navAngleQuick: SH not connected");
    }

    public void nav(SHColour colour, int relativeTurnAngle, int nextRelativeTurnAngle) {
        if (deviceService != null && isConnected) {
            // Same arguments as navAngle but sent with the ui_nav command.
            deviceService.ui_nav(colour, relativeTurnAngle, nextRelativeTurnAngle, new CmdCallback() {
                @Override
                public void onDone(byte[] response) {
                    super.onDone(response);
                    if (response[0] != 0x00) {
                        android.util.Log.d(TAG, "onDone: navigation message failed");
                    }
                }
            });
        } else
            android.util.Log.d(TAG, "nav: SH not connected");
    }

    public void nav_pointer(SHColour colour, int relativeAngle) {
        if (deviceService != null && isConnected) {
            deviceService.ui_nav_pointer(colour, relativeAngle, new CmdCallback() {
                @Override
                public void onDone(byte[] response) {
                    super.onDone(response);
                }
            });
        } else
            android.util.Log.d(TAG, "nav_pointer: SH not connected");
    }

    public void nav_pointer_off() {
        if (deviceService != null && isConnected) {
            deviceService.ui_nav_pointer_off(new CmdCallback() {
                @Override
                public void onDone(byte[] response) {
                    super.onDone(response);
                }
            });
        } else
            android.util.Log.d(TAG, "nav_pointer_off: SH not connected");
    }

    public void nav_pointer_standby(int progress) {
        if (deviceService != null && isConnected) {
            // The standby colour comes from DirectionHelper, based on progress.
            SHColour colour = DirectionHelper.getNavColourFromProgressForSmartHalo(progress);
            deviceService.ui_nav_pointer_standby(colour, new CmdCallback() {
                @Override
                public void onDone(byte[] response) {
                    super.onDone(response);
                }
            });
        } else
            android.util.Log.d(TAG, "nav_pointer_off: SH not connected");
    }

    public void nav_compass(int progress, int relativeAngle) {
        // Derives the colour from progress and reuses nav_live_direction, so both share the
        // compass command and connection check.
        SHColour colour = DirectionHelper.getNavColourFromProgressForSmartHalo(progress);
        nav_live_direction(colour, relativeAngle);
    }

    public void nav_live_direction(SHColour colour, int relativeAngle) {
        if (deviceService != null && isConnected) {
            deviceService.ui_compass(colour, relativeAngle, new CmdCallback() {
                @Override
                public void onDone(byte[] response) {
                    super.onDone(response);
                }
            });
        } else
            android.util.Log.d(TAG, "nav_compass: SH not connected");
    }

    public void nav_roundabout(ArrayList<Integer> exitAngles, int takenTurnAngle, boolean isFirst, int direction) {
        if (deviceService != null && isConnected) {
            SHColour footerColour = new SHColour(67, 255, 255);
            // Needs at least one exit angle, otherwise the array size becomes negative. Every exit
            // is measured clockwise from exitAngles.get(0): angles[0] holds the gap to the last
            // exit and angles[i] the gap to exit i.
            int[] angles = new int[exitAngles.size() - 1];
            // Clockwise maps to 0, counterclockwise to 1 and anything else to 2; when isFirst is
            // false, 2 is sent regardless of direction.
            int drivingDirectionAsInteger = (direction == NavigationStep.StepType.ROUNDABOUT_CLOCKWISE.getType()) ? 0 : (direction == NavigationStep.StepType.ROUNDABOUT_COUNTERCLOCKWISE.getType()) ? 1 : 2;
            for (int i = 1; i < exitAngles.size() - 1; i++) {
                angles[i] = DirectionHelper.getClockwiseAngleGap(exitAngles.get(0), exitAngles.get(i));
            }
            if (exitAngles.size() > 1)
                angles[0] = DirectionHelper.getClockwiseAngleGap(exitAngles.get(0), exitAngles.get(exitAngles.size() - 1));
            deviceService.ui_nav_roundabout(isFirst ? 1 : 0,
                    isFirst ? drivingDirectionAsInteger : 2,
                    footerColour, new SHColour(253, 237, 255),
                    angles,
                    new CmdCallback() {
                        @Override
                        public void onDone() {
                            super.onDone();
                        }
                    });
        } else
            android.util.Log.d(TAG, "nav_roundabout: SH not connected");
    }

    public void nav_off() {
        if (deviceService != null && isConnected) {
            deviceService.ui_nav_off(new CmdCallback() {
                @Override
                public void onDone(byte[] response) {
                    super.onDone(response);
                }
            });
        } else
            android.util.Log.d(TAG, "nav_off: SH not connected");
    }

    public void nav_compass_off() {
        if (deviceService != null && isConnected) {
            deviceService.ui_compass_off(new CmdCallback() {
                @Override
                public void onDone(byte[] response) {
                    super.onDone(response);
                }
            });
        } else
            android.util.Log.d(TAG, "nav_compass_off: SH not connected");
    }

    public void toggleNavBreathing(final boolean breathingBool) {
        if (deviceService != null && isConnected) {
            // true starts a breathing effect between two colours that differ only in lightness,
            // with fade and hold times from DeviceConstants.Navigation; false turns it off.
            if (breathingBool) {
                deviceService.ui_hb(new SHColour(DeviceConstants.Navigation.TURN_HUE, DeviceConstants.Navigation.TURN_SATURATION, DeviceConstants.Navigation.TURN_LIGHTNESS), new SHColour(DeviceConstants.Navigation.TURN_HUE, DeviceConstants.Navigation.TURN_SATURATION, DeviceConstants.Navigation.BREATHING_LIGHTNESS_2),
                        DeviceConstants.Navigation.BREATHING_FADE_IN, DeviceConstants.Navigation.BREATHING_ON, DeviceConstants.Navigation.BREATHING_FADE_OUT, DeviceConstants.Navigation.BREATHING_OFF, new CmdCallback() {
                    @Override
                    public void onDone(byte[] response) {
                        super.onDone(response);
                        if (response[0] != 0x00) {
                            android.util.Log.d(TAG, "onDone: Navigation breathing light failed to set to " + breathingBool);
                        }
                    }
                });
            } else {
                deviceService.ui_hb_off(new CmdCallback() {
                    @Override
                    public void onDone(byte[] response) {
                        super.onDone(response);
                    }
                });
            }
        } else {
            android.util.Log.d(TAG, "nav: SH not connected");
        }
    }

    public void reroute() {
        if (deviceService != null && isConnected) {
            deviceService.ui_nav_reroute(new CmdCallback() {
                @Override
                public void onDone(byte[] response) {
                    super.onDone(response);
                    if (response[0] != 0x00) {
                        android.util.Log.d(TAG, "onDone: reroute command failed");
                    }
                }
            });
        } else
            android.util.Log.d(TAG, "reroute: SH not connected");
    }

    public void navStart() {
        // When disconnected, only displayNavigationStart is set to true, so connectedSequence
        // plays the start animation after the next connection.
        if (deviceService != null && isConnected) {
            final SHSettings userSettings = UserSettingsManager.getUserSettings(this, true);
            if (userSettings == null) {
                android.util.Log.d(TAG, "navStart: settings are null");
                return;
            }
            // Compass mode returns early and leaves displayNavigationStart as it was.
            if (userSettings.realmGet$isNavigationCompassMode()) {
                android.util.Log.d(TAG, "navStart: nav is compass mode");
                return;
            }
            deviceService.ui_nav(new SHColour(67, 255, 255), 1, 100, new CmdCallback() {
                @Override
                public void onDone(byte[] response) {
                    super.onDone(response);

                    // After the device acknowledges the start cue, a 1000 ms timer clears the
                    // pending flag and turns the cue off.
                    Timer timer = new Timer();
                    timer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            displayNavigationStart = false;
                            if (deviceService != null && isConnected) {
                                deviceService.ui_nav_off(new CmdCallback() {
                                    @Override
                                    public void onDone(byte[] response) {
                                        super.onDone(response);
                                    }
                                });
                            } else {
                                android.util.Log.d(TAG, "navStart: SH not connected");
                            }
                        }
                    }, 1000);
                }
            });
        } else {
            android.util.Log.d(TAG, "navStart: SH not connected");
            displayNavigationStart = true;
        }
    }

    /**
     * Device Information
     */

    public String getDeviceId_2() {
        // Returns the id of the device held by the binder, or null when unbound or when no device
        // is set.
        if (deviceService != null && deviceService.getCurrentDevice() != null) {
            return deviceService.getCurrentDevice().id;
        } else {
            return null;
        }
    }

    /**
     * Easter Eggs
     */

    @Override
    public void playErrorAnimation() {
        // Error and success animations use the same timing parameters and differ only in their
        // colours.
        showCentralLed(new SHColour(253, 237, 255), new SHColour(253, 237, 0), 200, 50, 100, 10, 1);
    }

    @Override
    public void playSuccessAnimation(SHColour mainColor, SHColour secondaryColor) {
        showCentralLed(mainColor, secondaryColor, 200, 50, 100, 10, 1);
    }

    public void sendLogoAnimation() {
        if (deviceService != null && isConnected) {
            deviceService.ui_logo(new CmdCallback() {
                @Override
                public void onDone(byte[] response) {
                    super.onDone(response);
                }
            });
        } else {
            android.util.Log.d(TAG, "sendLogoAnimation: SH not connected");
        }
    }

    /**
     * Forgetting device
     */

    public void forgetDevice(CmdCallback callback) {
        // Success is reported on the main thread after hasDevice is cleared; failure is reported
        // on the thread of the binder callback. When disconnected the callback is never called.
        if (deviceService != null && isConnected) {
            deviceService.resetPasswordAndDisconnect(new CmdCallback() {
                @Override
                public void onSuccess() {
                    deviceStateCoordinator.updateHasDevice(false);
                    ContextHelper.runOnMainThread(SHCentralService.this, callback::onSuccess);
                }

                @Override
                public void onFail() {
                    callback.onFail();
                }
            });
        } else {
            android.util.Log.d(TAG, "forgetDevice: SH not connected");
        }
    }

    /**
     * Getters and setters
     */

    @Override
    public boolean getIsConnected() {
        // Returns the flag that connectedSequence and disconnectSequence maintain.
        return this.isConnected;
    }

    public DeviceStateCoordinator getDeviceStateCoordinator() {
        return this.deviceStateCoordinator;
    }

    public void onFitnessTrackingToggledOff() {
        // Turning tracking off stops any ride that is currently active.
        trackingLifecycleProvider.checkAndStopActiveRide();
    }

    public void setDisplayNavigationStart(boolean displayNavigationStart) {
        this.displayNavigationStart = displayNavigationStart;
    }

    public String getFirmwareVersion() {
        return this.firmwareVersion;
    }

    public UpdateDetails getUpdateDetails() {
        return this.updateDetails;
    }

    @Override
    public void playStartTrackingSound() {
        // Fixed volume 50, played once with loop 0.
        playSound(50, 0, SHSounds.info_sound);
    }

    @Override
    public void hideGoalProgressAnimation(boolean isUsingSpeedometer) {
        removeGoalProgress(isUsingSpeedometer);
    }

    @Override
    public void showGoalIntroAnimation(boolean isUsingSpeedometer) {
        SHSettings userSettings = UserSettingsManager.getUserSettings(this, true);
        // The intro only plays when auto tracking is enabled in the stored settings.
        if (deviceService != null && isConnected && userSettings != null && userSettings.realmGet$isAutoTracking()) {
            if (isUsingSpeedometer) {
                deviceService.ui_speedometer_intro(null);
            } else {
                SHColour progressColour1 = new SHColour(DeviceConstants.Fitness.GOAL_HUE, DeviceConstants.Fitness.GOAL_SATURATION, DeviceConstants.Fitness.GOAL_LIGHTNESS);
                SHColour progressColour2 = new SHColour(DeviceConstants.Fitness.GOAL_HUE_2, DeviceConstants.Fitness.GOAL_SATURATION_2, DeviceConstants.Fitness.GOAL_LIGHTNESS_2);
                deviceService.ui_fitness_intro(progressColour1, progressColour2, 1000, null);
            }
        }
    }

    @Override
    public void showGoalProgressAnimation(int progress) {
        updateCurrentProgress(progress);
    }

    @Override
    public void showSpeedometerAnimation(int kph) {
        updateCurrentSpeedometer(kph);
    }

    public SHRide getCurrentRide() {
        return trackingLifecycleProvider.getCurrentRide();
    }

    public SHGoal getCurrentGoal() {
        return trackingLifecycleProvider.getCurrentGoal();
    }

    public void updateUserGoal() {
        trackingLifecycleProvider.updateUserGoal();
    }

    public Flowable<Boolean> getAndObserveTrackingState() {
        return trackingLifecycleProvider.getAndObserveTrackingState();
    }

    @Override
    public Boolean areTouchInputsSupported() {
        // Reports false when not bound, instead of asking the device.
        if (deviceService != null) {
            return deviceService.areTouchInputsSupported();
        }
        return false;
    }

    @Override
    public void playHorn() {
        playSound(100, 0, SHSounds.horn_sound);
    }

    @Override
    public void displayClock(int duration, int slowFactor) {
        if (deviceService != null && isConnected) {
            SHColour primaryColor = new SHColour(0, 0, 220);
            SHColour secondaryColor = new SHColour(143, 219, 198);
            // The clock uses fixed colours and a fixed 4000 value; duration and slowFactor come
            // from the caller.
            deviceService.showClock(duration, primaryColor, slowFactor, secondaryColor, 4000, true, false, true, new CmdCallback() {
                @Override
                public void onDone(byte[] response) {
                    super.onDone(response);
                }
            });
        } else {
            android.util.Log.d(TAG, "displayClock: SH not connected");
        }
    }

    public void toggleTouchSounds(boolean isActivated) {
        if (deviceService != null && isConnected) {
            // Uses a fixed volume of 50, while updateTouchSoundState falls back to 40.
            deviceService.toggleTouchSounds(isActivated, 50, null);
        } else {
            android.util.Log.d(TAG, "toggleTouchSounds: SH not connected");
        }
    }

    public void requireExternalCommandForLight(boolean isRequiring) {
        if (deviceService != null && isConnected) {
            deviceService.requireExternalCommandForLight(isRequiring, null);
        } else {
            android.util.Log.d(TAG, "requireExternalCommandForLight: SH not connected");
        }
    }

    public void showChargeState() {
        if (deviceService != null && isConnected) {
            deviceService.showChargeState(null);
        } else {
            android.util.Log.d(TAG, "showChargeState: SH not connected");
        }
    }

    public void showTurnByTurnIntro(int navColorspace) {
        if (deviceService != null && isConnected) {
            deviceService.showTurnByTurnIntro(navColorspace, null);
        } else {
            android.util.Log.d(TAG, "showTurnByTurnIntro: SH not connected");
        }
    }

    public void showPointerIntro(SHColour colour, int heading, int lightLevel) {
        if (deviceService != null && isConnected) {
            deviceService.showPointerIntro(colour, heading, lightLevel, null);
        } else {
            android.util.Log.d(TAG, "showPointerIntro: SH not connected");
        }
    }

    public void showStandbyPointerIntro(SHColour colour, int lightLevel) {
        if (deviceService != null && isConnected) {
            deviceService.showPointerIntroStandby(colour, lightLevel, null);
        } else {
            android.util.Log.d(TAG, "showStandbyPointerIntro: SH not connected");
        }
    }

    public void getDeviceSerials(@NonNull SHDeviceSerials.DeviceSerialsInterface dsi) {
        // Queries the device only when nothing is cached and the binder exists; otherwise it
        // answers from the cache, which passes null when both are missing.
        if (deviceSerials == null && deviceService != null) {
            deviceService.getSerials(dsi);
        } else {
            dsi.onDeviceSerialsReady(deviceSerials);
        }
    }

    /**
     * Receivers
     */

    private ServiceConnection serviceConnection = new ServiceConnection() {
        // The binder is stored before the state check, because connectedSequence sends commands
        // through deviceService.
        public void onServiceConnected(ComponentName name, IBinder binder) {
            deviceService = (SHDeviceServiceBinder) binder;
            if (deviceService.getConnectionState() == DeviceConnectionState.Authenticated) {
                connectedSequence();
            } else {
                disconnectSequence();
            }
        }

        public void onServiceDisconnected(ComponentName name) {
            // Nulls the binder before the disconnected sequence, so its guarded commands are
            // skipped.
            deviceService = null;
            disconnectSequence();
        }
    };

    private final BroadcastReceiver onBootloaderDetected = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The device is already in its bootloader, so an update is marked Required and the
            // address is both cached and published for requestBootloader callers.
            deviceStateCoordinator.updateFirmwareUpdateState(FirmwareUpdateState.Required);
            bootloaderAddress = intent.getStringExtra("bike.smarthalo.sdk.EXTRA_BOOTLOADER_ADDRESS");
            deviceStateCoordinator.updateBootloaderAddress(bootloaderAddress);
        }
    };

    BroadcastReceiver onSmartHaloMovement = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only a true movement extra starts the should-track check and notifies the
            // coordinator, which also feeds the pending low battery warning.
            boolean hasMoved = intent.getBooleanExtra("bike.smarthalo.sdk.EXTRA_MOVEMENT_CODE", false);
            if (hasMoved) {
                trackingLifecycleProvider.startShouldTrackCheck(minimumTrackingTime, minimumTrackingDistance, minimumTrackingSpeed);
                deviceStateCoordinator.onSmartHaloMovement();
            }
        }
    };

    private final BroadcastReceiver connectionStateReceiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            if (intent == null || !intent.hasExtra("bike.smarthalo.sdk.EXTRA_CONNECTION_STATE"))
                return;
            DeviceConnectionState state = (DeviceConnectionState) intent.getSerializableExtra("bike.smarthalo.sdk.EXTRA_CONNECTION_STATE");
            // Rebinds if the binder was lost. Binding is asynchronous, so deviceService is still
            // null here and the disconnected sequence runs; onServiceConnected later runs the
            // connected one.
            if (deviceService == null) {
                bindService(new Intent(context, SHDeviceService.class), serviceConnection, 0);
            }

            if (state == DeviceConnectionState.Authenticated && deviceService != null)
                connectedSequence();
            else disconnectSequence();
        }
    };

    private BroadcastReceiver onVersionReceived = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Both the firmware and bootloader versions are required; the hardware and
            // accelerometer versions may be null.
            if (!intent.hasExtra("bike.smarthalo.sdk.EXTRA_FIRMWARE_VERSION") || !intent.hasExtra("bike.smarthalo.sdk.EXTRA_BOOTLOADER_VERSION")) {
                return;
            }
            firmwareVersion = intent.getStringExtra("bike.smarthalo.sdk.EXTRA_FIRMWARE_VERSION");
            String bootloaderVersion = intent.getStringExtra("bike.smarthalo.sdk.EXTRA_BOOTLOADER_VERSION");
            String hardwareVersion = intent.getStringExtra("bike.smarthalo.sdk.EXTRA_HARDWARE_VERSION");
            String accelerometerVersion = intent.getStringExtra("bike.smarthalo.sdk.EXTRA_ACC_VERSION");
            deviceStateCoordinator.updateDeviceInformation(new DeviceInformation(firmwareVersion, bootloaderVersion));
            final HardwareInformation hardwareInformation = new HardwareInformation(hardwareVersion, accelerometerVersion);

            if (deviceService != null) {
                // Serials are cached and sent with the update check; when unbound, the check runs
                // with null serials.
                deviceService.getSerials(serials -> {
                    deviceSerials = serials;
                    getVersionInfoFromBarracks(currentDevice.id, firmwareVersion, serials, hardwareInformation);
                });
            } else {
                getVersionInfoFromBarracks(currentDevice.id, firmwareVersion, null, hardwareInformation);
            }
            SHInstabugHelper.setIbFirmwareVersion(firmwareVersion);
        }
    };

    private BroadcastReceiver onSHInfoReceived = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Any info broadcast that carries battery, temperature and USB extras refreshes the
            // state, with false so no low battery warning is armed.
            if (intent.hasExtra("bike.smarthalo.sdk.EXTRA_BATTERY_CODE") && intent.hasExtra("bike.smarthalo.sdk.EXTRA_TEMP_CODE") && intent.hasExtra("bike.smarthalo.sdk.EXTRA_IS_USB_PLUGGED_CODE")) {
                updateDeviceState(false);
            }
        }
    };

    private final BroadcastReceiver onFirstNameChanged = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            // Re-sends the name; setDeviceName does nothing when disconnected.
            setDeviceName();
        }
    };

    private BroadcastReceiver onSmartHaloLightChange = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            SHUser user = UserStorageManager.getUser();
            if (user != null) {
                SHSettings settings = UserSettingsManager.getUserSettings(context, true);
                if (settings == null) {
                    android.util.Log.d(TAG, "onSmartHaloLightChange: settings are null");
                    return;
                }
                //Called only when a touch command has been sent to the SH
                if (intent.getBooleanExtra("bike.smarthalo.sdk.EXTRA_LIGHT_IS_TOUCH_CODE", false)) {
                    boolean lightState = intent.getBooleanExtra("bike.smarthalo.sdk.EXTRA_LIGHT_STATE_CODE", false);
                    sendLightToggledAnalyticsEvent(lightState, true);
                }
            }
        }
    };
}
