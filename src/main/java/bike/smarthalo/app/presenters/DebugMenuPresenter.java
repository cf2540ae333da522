/*
 * Binds three services (central, direction and device) while the view is resumed, and uses them to
 * send test light and sound sequences to the connected device. Animations are chained: each device
 * command's callback posts the next step to the main-thread handler after a delay, until a
 * progress, loop count or angle limit is reached. Device commands first pass isConnectedToDevice,
 * which reports a not-connected error to the view when the device binder is null or not
 * Authenticated. Direction-mode and intro-mode calls go to the direction and central binders, and
 * do nothing (or return 0) while those are unbound.
 */
package bike.smarthalo.app.presenters;

import android.content.ComponentName;
import android.content.Context;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;

import bike.smarthalo.app.managers.storageManagers.UserSettingsManager;
import bike.smarthalo.app.models.SHSettings;
import bike.smarthalo.app.models.SHSounds;
import bike.smarthalo.app.presenters.presenterContracts.DebugMenuContract;
import bike.smarthalo.app.services.AutoRebindingServiceConnection;
import bike.smarthalo.app.services.DeviceConstants;
import bike.smarthalo.app.services.SHDirectionService;
import bike.smarthalo.app.services.ServiceBinders.SHCentralServiceBinder;
import bike.smarthalo.sdk.CmdCallback;
import bike.smarthalo.sdk.SHDeviceServiceBinder;
import bike.smarthalo.sdk.models.DeviceConnectionState;
import bike.smarthalo.sdk.models.SHColour;

import io.reactivex.disposables.Disposable;

public class DebugMenuPresenter extends BasePresenter implements DebugMenuContract.Presenter {

    /**
     * Step size for two loops: the progress added per navigation step, and the angle taken off per
     * compass step.
     */
    private static final int ANIMATION_INCREMENT = 10;
    private static final int NAVIGATION_ANIMATION_MAX_PROGRESS = 100;
    private static final SHColour NAV_POINTER_COLOR = new SHColour(67, 255, 255);
    private static final SHColour NAV_STAND_BY_COLOR = new SHColour(17, 255, 255);
    private static final int WALKING_ANGLE = 90;
    public static final int SLIGHT_LEFT_ANGLE = -45;
    public static final int LEFT_ANGLE = -90;
    public static final int HARD_RIGHT_ANGLE = 135;
    public static final int STRAIGHT_ANGLE = 0;
    private static final int NAV_INTRO_POINTER_HEADING = -45;
    private static final int U_TURN_ANGLE = 180;
    private static final int NAVIGATION_TIME_OUT_MS = 2000;
    private static final int ROUND_ABOUT_TIME_OUT_MS = 4000;
    private static final int NAVIGATION_LOOP_DELAY_MS = 500;
    private static final int GOAL_PERIOD = 1000;
    private static final int GOAL_PROGRESS = 75;
    private static final int GOAL_TIME_OUT = 3000;
    private static final int COMPASS_MAX_ANGLE = 360;
    private static final int COMPASS_MIN_ANGLE = -360;
    private static final int COMPASS_CALIBRATION_TIME_OUT = 5000;
    /**
     * sendCallAnimation reschedules itself while its counter is below this value, so counters 0 to
     * 3 give four call animations in all.
     */
    private static final int NUMBER_OF_CALL_LOOPS = 3;
    /**
     * The mode index wraps back to 0 after reaching this count minus one.
     */
    private static final int NUMBER_OF_NAV_INTRO_MODES = 4;
    private static final int NUMBER_OF_NAV_POINTER_INTRO_MODES = 5;
    private DebugMenuContract.View view;
    /**
     * Set true 5000 ms after calibration finishes. While it is true, sendCompassAnimation turns
     * the compass off instead of drawing it, which also ends a running compass sweep.
     */
    boolean isCompassCalibrationOnGoing = false;
    /**
     * Uses the main looper, so every delayed animation step runs on the UI thread.
     */
    Handler mainHandler;
    private AutoRebindingServiceConnection centralServiceConnection;
    private SHCentralServiceBinder centralService;
    private AutoRebindingServiceConnection directionServiceConnection;
    private SHDirectionService.LocalBinder directionService;
    private AutoRebindingServiceConnection deviceServiceConnection;
    SHDeviceServiceBinder deviceService;
    private Disposable deviceConnectionSubscription;
    private boolean isDeviceConnected;
    /**
     * These three indices hold the mode that the next cycle call will show. Each call advances its
     * index after showing it.
     */
    private int currentNavIntroMode = 0;
    private int currentPointerIntroMode = 0;
    private int currentPointerStandByMode = 0;
    /**
     * Local copy of the flag sent to the central service. The connection subscription resets it to
     * false.
     */
    private boolean isExternalCommandRequiredForLight = false;
    public static final int[] ROUND_ABOUT_EXITS_1 = {-90, -30, 120, 60, -150, 165};
    public static final int[] ROUND_ABOUT_EXITS_3 = {-90, 30, 90, 150};
    public static final int[] ROUND_ABOUT_EXITS_2 = {90, 30, 60, 120, 150, 180, 210, 240, 270, 300, 330, 360};
    public final static int ROUND_ABOUT_TYPE_0 = 0;
    public final static int ROUND_ABOUT_TYPE_1 = 1;
    public final static int ROUND_ABOUT_TYPE_2 = 2;

    /**
     * Only creates the connections. Binding starts in onViewResumed, so the binders stay null
     * until then.
     */
    private DebugMenuPresenter(Context ctx, DebugMenuContract.View view) {
        super(ctx);
        this.view = view;
        mainHandler = new Handler(ctx.getMainLooper());

        this.initializeServiceConnections(ctx);
    }

    private void initializeServiceConnections(Context ctx) {
        centralServiceConnection = AutoRebindingServiceConnection.getCentralServiceConnection(new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder binder) {
                centralService = (SHCentralServiceBinder) binder;
                // Re-subscribes on every connect, so the subscription always follows the current
                // binder.
                setUpDeviceConnectionSubscription();
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                centralService = null;
            }
        }, ctx);


        directionServiceConnection = AutoRebindingServiceConnection.getDirectionServiceConnection(new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder binder) {
                directionService = (SHDirectionService.LocalBinder) binder;
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                directionService = null;
            }
        }, ctx);

        deviceServiceConnection = AutoRebindingServiceConnection.getDeviceServiceConnection(new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder iBinder) {
                deviceService = (SHDeviceServiceBinder) iBinder;
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                deviceService = null;
            }
        }, ctx);
    }


    /**
     * The constructor is private, so this factory is the only way to get an instance.
     */
    public static DebugMenuContract.Presenter buildPresenter(Context ctx, DebugMenuContract.View view) {
        return new DebugMenuPresenter(ctx, view);
    }

    @Override
    public void onViewResumed() {
        // Paired with onViewPaused, which stops the same three connections.
        centralServiceConnection.startServiceConnection();
        deviceServiceConnection.startServiceConnection();
        directionServiceConnection.startServiceConnection();
    }

    @Override
    public void onViewPaused() {
        centralServiceConnection.stopServiceConnection();
        deviceServiceConnection.stopServiceConnection();
        directionServiceConnection.stopServiceConnection();
    }

    private void setUpDeviceConnectionSubscription() {
        if (centralService != null) {
            // Disposes any earlier subscription first, so repeated service connections don't stack
            // subscribers.
            this.clearDeviceConnectionSubscription();
            DebugMenuPresenter presenter = this;
            deviceConnectionSubscription = centralService.getAndObserveIsDeviceConnected()
                    .subscribe(b -> {
                        presenter.isDeviceConnected = b;
                        // Each connection-state emission clears the light flag, so the next toggle
                        // after a change always sends true.
                        presenter.isExternalCommandRequiredForLight = false;
                    });
        }
    }

    private void clearDeviceConnectionSubscription() {
        if (deviceConnectionSubscription != null) {
            deviceConnectionSubscription.dispose();
            deviceConnectionSubscription = null;
        }
    }

    @Override
    public void sendIntroAnimation() {
        if (this.isConnectedToDevice()) {
            deviceService.ui_logo(null);
        }
    }

    @Override
    public void sendWalkingAnimation() {
        sendNavigationAnimation(new SHColour(38, 234, 249), WALKING_ANGLE, 0);
    }

    /**
     * Redraws the arrow at this angle with progress 0, 10, ..., 100, each step 500 ms after the
     * previous command completes, then turns the navigation display off. That is 11 ui_nav_angle
     * calls. Each step re-reads the settings and re-checks the connection, so a disconnect ends
     * the chain and the view is told.
     */
    final void sendNavigationAnimation(SHColour color, int angle, int progress) {
        SHSettings settings = UserSettingsManager.getUserSettings(context, true);
        if (settings!= null && this.isConnectedToDevice()) {
            deviceService.ui_nav_angle(color, angle, progress, new CmdCallback() {
                @Override
                public void onDone(byte[] async_data) {
                    // Step the progress up until the maximum, then turn the navigation display off
                    mainHandler.postDelayed(() -> {
                        if (progress < NAVIGATION_ANIMATION_MAX_PROGRESS) {
                            sendNavigationAnimation(color, angle, progress + ANIMATION_INCREMENT);
                        } else {
                            // Checks the connection again, like the other delayed calls, since the
                            // service may have disconnected during the last delay.
                            if (isConnectedToDevice()) {
                                deviceService.ui_nav_off(null);
                            }
                        }
                    }, NAVIGATION_LOOP_DELAY_MS);
                }
            });
            // The progress sound plays only on the first step, not once per step.
            if (settings.realmGet$isNavigationSoundOn() && progress == 0) {
                deviceService.play_sound(settings.realmGet$navigationVolume(), 0, SHSounds.progress_sound, null);
            }
        }
    }

    @Override
    public void sendUTurnAnimation() {
        sendNavigationAnimation(new SHColour(253, 237, 255), U_TURN_ANGLE, 0);
    }

    @Override
    public void sendNavAnimation(int angle) {
        sendNavigationAnimation(new SHColour(67, 255, 255), angle, 0);
    }

    @Override
    public void sendArrivedAtDestinationAnimation() {
        sendArrivedAtDestinationAnimation(0, 0);
    }

    /**
     * Follows the same progress sweep as sendNavigationAnimation, but uses ui_nav and passes loop
     * through unchanged on every step. After the progress-100 step completes, it plays the
     * destination sound if navigation sound is on, and turns the display off 2000 ms later.
     */
    public void sendArrivedAtDestinationAnimation( final int progress,  final int loop) {
        SHSettings settings = UserSettingsManager.getUserSettings(context, true);
        if (settings!= null && this.isConnectedToDevice()) {
            final SHColour navColor = new SHColour(67, 255, 255);
            deviceService.ui_nav(navColor, loop, progress, new CmdCallback() {
                @Override
                public void onDone(byte[] async_data) {
                    mainHandler.postDelayed(() -> {
                        if (progress < NAVIGATION_ANIMATION_MAX_PROGRESS) {
                            sendArrivedAtDestinationAnimation(progress + ANIMATION_INCREMENT, loop);
                        } else {
                            // Uses the settings read by this step's own call, not those from the
                            // first step.
                            if (settings.realmGet$isNavigationSoundOn()) {
                                if (isConnectedToDevice()) {
                                    deviceService.play_sound(settings.realmGet$navigationVolume(), 0, SHSounds.destination_sound, null);
                                    mainHandler.postDelayed(() -> {
                                        if (isConnectedToDevice()) {
                                            deviceService.ui_nav_off(null);
                                        }
                                    }, NAVIGATION_TIME_OUT_MS);
                                }
                            }
                        }
                    }, NAVIGATION_LOOP_DELAY_MS);
                }
            });
            if (settings.realmGet$isNavigationSoundOn() && progress == 0) {
                deviceService.play_sound(settings.realmGet$navigationVolume(), 0, SHSounds.progress_sound, null);
            }
        }
    }


    @Override
    public void sendRoundAboutAnimation(final int[] exits, final int type) {
        SHSettings settings = UserSettingsManager.getUserSettings(context, true);
        if (settings != null && this.isConnectedToDevice()) {
            final SHColour navColor = new SHColour(67, 255, 255);
            final SHColour roundAboutColor = new SHColour(253, 237, 255);
            // Show the approach first, then the exit, then turn the navigation display off
            deviceService.ui_nav_roundabout(0, type, navColor, roundAboutColor, exits, new CmdCallback() {
                @Override
                public void onDone(byte[] async_data) {
                    super.onDone(async_data);
                    mainHandler.postDelayed(() -> {
                        if (isConnectedToDevice()) {
                            deviceService.ui_nav_roundabout(1, type, navColor, roundAboutColor, exits, new CmdCallback() {
                                @Override
                                public void onDone(byte[] async_data) {
                                    super.onDone(async_data);
                                    mainHandler.postDelayed(() -> {
                                        if (isConnectedToDevice()) {
                                            deviceService.ui_nav_off(new CmdCallback() {
                                                @Override
                                                public void onDone() {
                                                    super.onDone();
                                                }
                                            });
                                        }
                                    }, NAVIGATION_TIME_OUT_MS);
                                }
                            });
                        }
                    }, ROUND_ABOUT_TIME_OUT_MS);
                }
            });
            deviceService.play_sound(settings.realmGet$navigationVolume(), 0, SHSounds.progress_sound, null);
        }

    }


    @Override
    public void toggleFrontLight() {
        if (this.isConnectedToDevice()) {
            DebugMenuPresenter presenter = this;
            // Reads the device state asynchronously and sends the opposite of the light's reported
            // state, so the toggle follows the device and not a local flag.
            deviceService.getDeviceState(state -> presenter.deviceService.ui_frontLight(!state.getIsLightOn(), false, null));
        }
    }

    @Override
    public void sendSmsAnimation() {

        SHSettings settings = UserSettingsManager.getUserSettings(context, true);
        if (settings != null && this.isConnectedToDevice()) {
            // A single central animation with no callback, so nothing follows it. The sound
            // depends on the assistant setting, not the navigation one.
            deviceService.ui_central(new SHColour(DeviceConstants.SMS.HUE_1, DeviceConstants.SMS.SATURATION_1, DeviceConstants.SMS.LIGHTNESS_1), new SHColour(DeviceConstants.SMS.HUE_2, DeviceConstants.SMS.SATURATION_2, DeviceConstants.SMS.LIGHTNESS_2), DeviceConstants.SMS.FADE_IN, DeviceConstants.SMS.ON, DeviceConstants.SMS.FADE_OUT, DeviceConstants.SMS.OFF, DeviceConstants.SMS.REPEAT, null);
            if (settings.realmGet$isAssistingWithSound()) {
                deviceService.play_sound(settings.realmGet$assistantVolume(), 0, SHSounds.sms_sound, null);
            }
        }

    }

    @Override
    public void sendCallAnimation() {
        sendCallAnimation(0);
    }

    /**
     * cont counts the repeats already done. Each completed animation schedules the next after the
     * call sound's track duration, so the sound, played on every pass when enabled, lines up with
     * the light. Starting at 0, this gives passes 0, 1, 2 and 3.
     */
    final void sendCallAnimation(final int cont) {
        SHSettings settings = UserSettingsManager.getUserSettings(context, true);
        if (settings!= null && this.isConnectedToDevice()) {
            deviceService.ui_central(new SHColour(DeviceConstants.IncomingCall.HUE_1, DeviceConstants.IncomingCall.SATURATION_1, DeviceConstants.IncomingCall.LIGHTNESS_1), new SHColour(DeviceConstants.IncomingCall.HUE_2, DeviceConstants.IncomingCall.SATURATION_2, DeviceConstants.IncomingCall.LIGHTNESS_2), DeviceConstants.IncomingCall.FADE_IN, DeviceConstants.IncomingCall.ON, DeviceConstants.IncomingCall.FADE_OUT, DeviceConstants.OFF, DeviceConstants.IncomingCall.REPEAT, new CmdCallback() {
                @Override
                public void onDone(byte[] async_data) {
                    if (cont < NUMBER_OF_CALL_LOOPS) {
                        mainHandler.postDelayed(() -> {
                            sendCallAnimation(cont + 1);
                        }, SHSounds.getTrackDuration(SHSounds.call_sound));
                    }
                }
            });
            if (settings.realmGet$isAssistingWithSound()) {
                deviceService.play_sound(settings.realmGet$assistantVolume(), 0, SHSounds.call_sound, null);
            }
        }

    }

    @Override
    public void sendGoalProgressAnimation() {
        if (this.isConnectedToDevice()) {
            // Shows progress 75 with a 1000 period, then turns it off 3000 ms after the command
            // completes.
            deviceService.ui_progress(new SHColour(237, 237, 232), new SHColour(237, 237, 232), GOAL_PERIOD, GOAL_PROGRESS, new CmdCallback() {
                @Override
                public void onDone(byte[] async_data) {
                    mainHandler.postDelayed(() -> {
                        if (isConnectedToDevice()) {
                            deviceService.ui_progress_off(null);
                        }
                    }, GOAL_TIME_OUT);
                }
            });
        }
    }

    /**
     * The sweep is driven only by completion callbacks, with no delay between steps. Each step
     * draws the angle, then recurses with 10 less. Starting from 360, it draws 360, 350, ..., -360
     * (73 calls). The next call, at -370, falls below the minimum and turns the compass off.
     */
    @Override
    public void sendCompassAnimation(final int angle) {
        if (this.isConnectedToDevice()) {
            if (angle < COMPASS_MIN_ANGLE || isCompassCalibrationOnGoing) {
                deviceService.ui_compass_off(null);
            } else {
                deviceService.ui_compass(new SHColour(67, 255, 255), angle, new CmdCallback() {
                    @Override
                    public void onDone(byte[] async_data) {
                        super.onDone(async_data);
                        sendCompassAnimation(angle - ANIMATION_INCREMENT);
                    }
                });
            }
        }
    }

    @Override
    public void toggleCompassCalibration() {
        // Stopping calibration clears the flag before restarting the sweep; otherwise the sweep
        // would turn the compass off at once.
        if (isCompassCalibrationOnGoing) {
            isCompassCalibrationOnGoing = false;
            sendCompassAnimation(COMPASS_MAX_ANGLE);
        } else if (this.isConnectedToDevice()) {
            deviceService.ui_compass_calibrate(new CmdCallback() {
                @Override
                public void onDone(byte[] async_data) {
                    mainHandler.postDelayed(() -> {
                        if (isConnectedToDevice()) {
                            // After calibration, shows a fixed heading of 0 in a different colour.
                            deviceService.ui_compass(new SHColour(253, 237, 255), 0, null);
                        }
                        // Set even when the device has disconnected during the delay.
                        isCompassCalibrationOnGoing = true;
                    }, COMPASS_CALIBRATION_TIME_OUT);
                }
            });
        }
    }

    @Override
    public void turnOffAnimations() {
        // The guard checks centralService and deviceService, since the call goes through
        // deviceService, which may still be null.
        if (centralService != null && deviceService != null) {
            // This path skips isConnectedToDevice, so it neither checks the Authenticated state
            // nor reports an error to the view.
            deviceService.ui_anim_off(null);
        }
    }

    @Override
    public void enterAsTheCrowFlies() {
        // Each enter call is silently dropped while the direction service is unbound. No error
        // reaches the view.
        if (directionService != null) {
            this.directionService.enterMagnetometerAsTheCrowFlies();
        }
    }

    @Override
    public void enterGPSAsTheCrowFlies() {
        if (directionService != null) {
            this.directionService.enterGPSAsTheCrowFlies();
        }
    }

    @Override
    public void enterTurnByTurn() {
        if (directionService != null) {
            this.directionService.enterTurnByTurn();
        }
    }

    @Override
    public void enterOfflineTurnByTurn() {
        if (directionService != null) {
            this.directionService.enterOfflineTurnByTurn();
        }
    }

    @Override
    public void enterAsTheCrowTurns() {
        if (directionService != null) {
            this.directionService.enterAsTheCrowTurns();
        }
    }

    @Override
    public int cycleNavIntroMode() {
        if (centralService != null) {
            centralService.showTurnByTurnIntro(currentNavIntroMode);
            // Shows the current mode, then advances, wrapping 3 to 0. The return value is the
            // 1-based number of the next mode: from index 0 it shows mode 0 and returns 2, and
            // from index 3 it shows mode 3 and returns 1. It returns 0 while unbound.
            currentNavIntroMode = (currentNavIntroMode < NUMBER_OF_NAV_INTRO_MODES - 1) ? currentNavIntroMode + 1 : 0;
            return currentNavIntroMode + 1;
        }
        return 0;
    }

    @Override
    public int cyclePointerIntroStandByMode() {
        if (centralService != null) {
            // Works like cycleNavIntroMode but over five modes, so the index wraps from 4 to 0.
            centralService.showStandbyPointerIntro(NAV_STAND_BY_COLOR, currentPointerStandByMode);
            currentPointerStandByMode = (currentPointerStandByMode < NUMBER_OF_NAV_POINTER_INTRO_MODES - 1) ? currentPointerStandByMode + 1 : 0;
            return currentPointerStandByMode + 1;
        }
        return 0;
    }

    @Override
    public int cyclePointerIntroMode() {
        if (centralService != null) {
            // Always uses the fixed pointer colour and a heading of -45. Only the mode index
            // changes between calls.
            centralService.showPointerIntro(NAV_POINTER_COLOR, NAV_INTRO_POINTER_HEADING, currentPointerIntroMode);
            currentPointerIntroMode = (currentPointerIntroMode < NUMBER_OF_NAV_POINTER_INTRO_MODES - 1) ? currentPointerIntroMode + 1 : 0;
            return currentPointerIntroMode + 1;
        }
        return 0;
    }

    @Override
    public boolean isExternalCommandRequiredForLight() {
        if (centralService != null) {
            // Flips the local flag and sends the new value, then returns it. While unbound it
            // returns true and leaves the flag unchanged.
            isExternalCommandRequiredForLight = !isExternalCommandRequiredForLight;
            centralService.requireExternalCommandForLight(isExternalCommandRequiredForLight);
            return isExternalCommandRequiredForLight;
        }
        return true;
    }

    @Override
    public void displayBatteryProgress() {
        if (centralService != null) {
            // Delegates to the central service. It does not check the connection, so the view gets
            // no error.
            centralService.showChargeState();
        }
    }

    final boolean isConnectedToDevice() {
        if (deviceService != null && deviceService.getConnectionState() == DeviceConnectionState.Authenticated) {
            return true;
        }
        // Every false result notifies the view, so each guarded call, including each delayed
        // animation step, can raise its own error.
        this.view.onDeviceNotConnectedError();
        return false;
    }
}
