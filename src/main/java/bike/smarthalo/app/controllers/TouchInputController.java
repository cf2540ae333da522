/*
 * Turns touch codes broadcast by the device service into actions: horn, navigation home, work,
 * stop or mode toggle, clock display, call mute and front-light blink toggle. onStart registers a
 * broadcast receiver and subscribes to the stored user and settings, caching the latest of each in
 * fields; onDispose unregisters the receiver and drops the subscriptions. Each received code is
 * compared case-insensitively against every configured code in turn, so a code bound to several
 * actions triggers all of them. Nothing happens until both user and settings have arrived and the
 * consumer reports that touch input is supported.
 */
package bike.smarthalo.app.controllers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.annotation.NonNull;

import bike.smarthalo.app.analytics.AnalyticsHelper;
import bike.smarthalo.app.controllers.controllerContracts.AssistantControllerContract;
import bike.smarthalo.app.controllers.controllerContracts.DirectionControllerContract;
import bike.smarthalo.app.controllers.controllerContracts.TouchInputContract;
import bike.smarthalo.app.managers.contracts.IUserCloudManager;
import bike.smarthalo.app.managers.contracts.ReactiveStorageContract;
import bike.smarthalo.app.managers.storageManagers.UserSettingsManager;
import bike.smarthalo.app.models.SHSettings;
import bike.smarthalo.app.models.SHUser;
import bike.smarthalo.sdk.models.SHColour;

import io.reactivex.disposables.CompositeDisposable;

import java.util.Calendar;
import java.util.HashMap;

public class TouchInputController implements TouchInputContract.Provider {

    private TouchInputContract.Consumer consumer;

    private Context context;
    private SHUser user;
    private SHSettings userSettings;
    /**
     * Matched against every incoming code regardless of the user's settings, and also used to let
     * call muting take precedence over the horn while the phone rings.
     */
    private String MUTE_CALL_TOUCH_INPUT = "s"; // specific touch code for mute call
    /**
     * clear() rather than dispose() is used on this container, so it stays usable and a later
     * onStart can add new subscriptions to it.
     */
    private CompositeDisposable subscriptions = new CompositeDisposable();

    private IUserCloudManager userCloudManager;
    private ReactiveStorageContract reactiveStorageManager;

    private DirectionControllerContract.Provider directionServiceController;
    private AssistantControllerContract.Provider assistantControllerContract;

    /**
     * Private; instances come from buildProvider, and nothing is registered until onStart runs.
     */
    private TouchInputController(Context context, ReactiveStorageContract reactiveStorageManager, TouchInputContract.Consumer consumer, DirectionControllerContract.Provider directionServiceController, IUserCloudManager userCloudManager, AssistantControllerContract.Provider assistantControllerContract) {
        this.context = context;
        this.consumer = consumer;
        this.reactiveStorageManager = reactiveStorageManager;
        this.directionServiceController = directionServiceController;
        this.assistantControllerContract = assistantControllerContract;
        this.userCloudManager = userCloudManager;
    }

    private void initializeSubscriptions() {
        // Codes that arrive before the settings and user streams have emitted are dropped by the
        // guard in handleTouchInput.
        context.registerReceiver(onSHTouchInputReceived, new IntentFilter("bike.smarthalo.sdk.BROADCAST_SHSERVICE_TOUCH"));

        // A null stream means no subscription is made; the matching field then stays null and
        // every touch code is ignored.
        if (reactiveStorageManager.getAndObserveUserSettings() != null)
            subscriptions.add(reactiveStorageManager.getAndObserveUserSettings().subscribe(shSettings -> userSettings = shSettings));

        if (reactiveStorageManager.getAndObserveUser() != null)
            subscriptions.add(reactiveStorageManager.getAndObserveUser().subscribe(shUser -> user = shUser));
    }

    private void cleanUpSubscriptions() {
        // onDispose must follow a matching onStart, because Android throws
        // IllegalArgumentException when unregistering a receiver that is not registered.
        context.unregisterReceiver(onSHTouchInputReceived);

        if (subscriptions.size() > 0)
            subscriptions.clear();
    }

    public static TouchInputContract.Provider buildProvider(Context context, ReactiveStorageContract reactiveStorageManager, TouchInputContract.Consumer consumer, DirectionControllerContract.Provider directionServiceController, IUserCloudManager userCloudManager, AssistantControllerContract.Provider assistantControllerContract) {
        return new TouchInputController(context, reactiveStorageManager, consumer, directionServiceController, userCloudManager, assistantControllerContract);
    }

    @Override
    public void onStart() {
        initializeSubscriptions();
    }

    @Override
    public void onDispose() {
        cleanUpSubscriptions();
    }

    private BroadcastReceiver onSHTouchInputReceived = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Broadcasts without the touch-code extra are ignored.
            if (intent.hasExtra("bike.smarthalo.sdk.EXTRA_TOUCH_CODE")) {
                String data = intent.getStringExtra("bike.smarthalo.sdk.EXTRA_TOUCH_CODE");
                handleTouchInput(data);
            }
        }
    };

    private void handleTouchInput(@NonNull String touchCode) {
        // The consumer returns a nullable Boolean; null counts as unsupported, and the guard below
        // bails out.
        Boolean areTouchInputsSupported = consumer.areTouchInputsSupported();
        if (!(userSettings != null && user != null && areTouchInputsSupported != null && areTouchInputsSupported)) {
            return;
        }

        // The checks that follow are independent ifs, not else-ifs, so one code can fire several
        // actions in this order.
        if (touchCode.equalsIgnoreCase(userSettings.realmGet$hornTouchCode())) {
            // while the phone rings, the mute call touch code mutes the call instead of playing the horn
            if (!userSettings.realmGet$hornTouchCode().equalsIgnoreCase(MUTE_CALL_TOUCH_INPUT) || !assistantControllerContract.isPhoneSoundRinging()) {
                consumer.playHorn();
                AnalyticsHelper.sendAnalyticsEvent(context, "touch_input_horn");
            }
        }

        if (touchCode.equalsIgnoreCase(userSettings.realmGet$navHomeTouchCode())) {
            directionServiceController.navigateHome();
            AnalyticsHelper.sendAnalyticsEvent(context, "touch_input_nav_home");
        }

        if (touchCode.equalsIgnoreCase(userSettings.realmGet$navWorkTouchCode())) {
            directionServiceController.navigateToWork();
            AnalyticsHelper.sendAnalyticsEvent(context, "touch_input_nav_work");
        }

        // Compared with the fixed code, not a user setting, and sends no analytics event.
        if (touchCode.equalsIgnoreCase(MUTE_CALL_TOUCH_INPUT)) {
            assistantControllerContract.requestCallMute();
        }

        if (touchCode.equalsIgnoreCase(userSettings.realmGet$navStopTouchCode())) {
            directionServiceController.stopNavigation();
            AnalyticsHelper.sendAnalyticsEvent(context, "touch_input_nav_cancelled");
        }

        if (touchCode.equalsIgnoreCase(userSettings.realmGet$navModeTouchCode())) {
            directionServiceController.toggleNavigationMode();
            AnalyticsHelper.sendAnalyticsEvent(context, "touch_input_nav_mode_toggled");
        }

        if (touchCode.equalsIgnoreCase(userSettings.realmGet$clockTouchCode())) {
            // get the local date and time
            Calendar calendar = Calendar.getInstance();
            // Calendar.HOUR is the 12-hour field (0 to 11), so a local time of 13:05 is sent as 1
            // and 5.
            consumer.displayClock(calendar.get(Calendar.HOUR), calendar.get(Calendar.MINUTE));
            AnalyticsHelper.sendAnalyticsEvent(context, "touch_input_clock");
        }

        if (touchCode.equalsIgnoreCase(userSettings.realmGet$lightModeTouchCode())) {
            // Both cached fields were checked for null by the guard above.
            toggleLightSetting(userSettings, user);
            AnalyticsHelper.sendAnalyticsEvent(context, "touch_input_light_mode_toggled");
        }
    }

    private void toggleLightSetting(@NonNull SHSettings currentSettings, @NonNull SHUser user) {
        // The new state is the inverse of the cached settings; the cache only changes when the
        // storage stream emits again.
        boolean isEnabled = !currentSettings.realmGet$isLightBlinking();
        // The flag is written to storage as 1 or 0.
        UserSettingsManager.updateUserSettings("isLightBlinking", isEnabled ? 1 : 0);

        HashMap<String, String> customProperties = new HashMap<>();
        customProperties.put("LIGHT_BLINK", String.valueOf(isEnabled));

        // The same new state goes to the cloud under LIGHT_BLINK as the string "true" or "false",
        // keyed by the user's id.
        userCloudManager.updaterUserDeviceConfigs(user.realmGet$id(), customProperties, null);
        SHColour energyNoteColour = new SHColour(38, 234, 249);
        SHColour successNoteColour = new SHColour(38, 234, 0);

        consumer.playSuccessAnimation(energyNoteColour, successNoteColour);
        // The device's front light receives the same 1 or 0 that was stored.
        consumer.updateFrontLightSetting(isEnabled ? 1 : 0);
    }
}
