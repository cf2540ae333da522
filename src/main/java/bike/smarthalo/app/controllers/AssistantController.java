/*
 * Relays phone events to the connected device as LED patterns and sounds, gated by the user's
 * stored assistant settings. onStart registers two broadcast receivers and subscribes to the
 * settings; the latest emission is cached in userSettings and read by every handler. An
 * app-notification broadcast triggers one LED pattern, an optional sound and an analytics event. A
 * phone-state broadcast makes the controller register itself as a call-state listener, so
 * onCallStateChanged then runs a repeating ring sequence while the phone rings and stops it on any
 * other state. onDispose unregisters the receivers, stops call-state listening and drops the
 * settings subscription.
 */
package bike.smarthalo.app.controllers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import bike.smarthalo.app.analytics.AnalyticsHelper;
import bike.smarthalo.app.controllers.controllerContracts.AssistantControllerContract;
import bike.smarthalo.app.managers.contracts.ReactiveStorageContract;
import bike.smarthalo.app.models.AssistantNotificationType;
import bike.smarthalo.app.models.SHSettings;
import bike.smarthalo.app.models.SHSounds;
import bike.smarthalo.app.services.DeviceConstants;
import bike.smarthalo.sdk.models.SHColour;

import io.reactivex.Flowable;
import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;

import java.util.concurrent.TimeUnit;

/**
 * Extends PhoneStateListener so this same instance can be passed to TelephonyManager.listen and
 * receive onCallStateChanged.
 */
public class AssistantController extends PhoneStateListener implements AssistantControllerContract.Provider {

    private AssistantControllerContract.Consumer consumerContract;
    private Context context;

    private ReactiveStorageContract reactiveStorageContract;
    private SHSettings userSettings;
    private Disposable settingsSubscription;

    /**
     * Non-null only while a ring sequence runs; playCallSequence checks it to avoid starting a
     * second timer, and isPhoneSoundRinging reads it.
     */
    private Disposable callRingingSubscription;

    /**
     * Set by requestCallMute to silence the current ring and reset by stopCall, so a mute lasts
     * for one call only.
     */
    private boolean hasUserRequestedCallMute;

    private AssistantController(Context context, AssistantControllerContract.Consumer consumerContract, ReactiveStorageContract reactiveStorageContract) {

        this.context = context;
        this.consumerContract = consumerContract;

        this.reactiveStorageContract = reactiveStorageContract;
    }

    private BroadcastReceiver notificationReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // userSettings is only set by the settings subscription started in onStart, so a
            // broadcast arriving before the first emission is ignored.
            if (userSettings == null || !userSettings.realmGet$isAssistingGlobal() || !consumerContract.getIsConnected()) {
                return;
            }

            // The type arrives as a Serializable extra and only selects the analytics event; the
            // LED pattern and sound below are the same for every type.
            AssistantNotificationType notificationType = (AssistantNotificationType)intent.getSerializableExtra("new_notification_intent_package");
            sendNotificationAnalytics(notificationType);
            consumerContract.showCentralLed(new SHColour(DeviceConstants.SMS.HUE_1, DeviceConstants.SMS.SATURATION_1, DeviceConstants.SMS.LIGHTNESS_1), new SHColour(DeviceConstants.SMS.HUE_2, DeviceConstants.SMS.SATURATION_2, DeviceConstants.SMS.LIGHTNESS_2), DeviceConstants.SMS.FADE_IN, DeviceConstants.SMS.ON, DeviceConstants.SMS.FADE_OUT, DeviceConstants.SMS.OFF, DeviceConstants.SMS.REPEAT);

            if (userSettings.realmGet$isAssistingWithSound()) {
                consumerContract.playSound(userSettings.realmGet$assistantVolume(), 0, SHSounds.sms_sound);
            }
        }
    };
    private BroadcastReceiver callReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (userSettings == null || !userSettings.realmGet$isAssistingGlobal()) {
                return;
            }

            // This broadcast only subscribes the listener to call-state changes; ringing is
            // handled in onCallStateChanged, and repeated broadcasts register the same listener
            // again.
            TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (telephony != null) {
                telephony.listen(AssistantController.this, LISTEN_CALL_STATE);
            }
        }
    };

    public static AssistantControllerContract.Provider buildController(Context context, AssistantControllerContract.Consumer consumer, ReactiveStorageContract reactiveStorageContract) {
        return new AssistantController(context, consumer, reactiveStorageContract);
    }

    @Override
    public void onStart() {
        // Both handlers return early until observeUserSettings has delivered a first settings
        // value.
        context.registerReceiver(callReceiver, new IntentFilter(TelephonyManager.ACTION_PHONE_STATE_CHANGED));
        context.registerReceiver(notificationReceiver, new IntentFilter("new_notification_intent"));

        observeUserSettings();
    }

    @Override
    public void onDispose() {

        context.unregisterReceiver(callReceiver);
        context.unregisterReceiver(notificationReceiver);

        TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (telephony != null) {
            telephony.listen(this, LISTEN_NONE);
        }

        clearSettingsSubscription();
    }

    @Override
    public void requestCallMute() {
        // playIndividualCallSound reads this flag on each tick, so later ticks keep flashing the
        // LED but stay silent.
        hasUserRequestedCallMute = true;
        consumerContract.stopSound();
    }

    @Override
    public boolean isPhoneSoundRinging() {
        return callRingingSubscription != null && !hasUserRequestedCallMute;
    }

    private void observeUserSettings() {
        // Disposing first keeps a repeated onStart from leaving an older subscription alive.
        clearSettingsSubscription();

        Flowable<SHSettings> settingsFlowable = reactiveStorageContract.getAndObserveUserSettings();

        // With a null flowable userSettings is never set, so both receivers keep ignoring their
        // broadcasts.
        if (settingsFlowable != null) {
            settingsSubscription = settingsFlowable.subscribe((settings) -> userSettings = settings);
        }
    }

    private void clearSettingsSubscription() {
        if (settingsSubscription != null) {
            settingsSubscription.dispose();
            settingsSubscription = null;
        }
    }

    private void clearCallRingingSubscription() {
        if (callRingingSubscription != null) {
            callRingingSubscription.dispose();
            callRingingSubscription = null;
        }
    }

    private void sendNotificationAnalytics(AssistantNotificationType notificationType) {
        // The empty string marks an unmatched type, for which no event is sent.
        String assistantType = "";
        switch(notificationType) {
            case Hangouts:
                assistantType = "assistant_notify_hangouts";
                break;
            case Slack:
                assistantType = "assistant_notify_slack";
                break;
            case Wechat:
                assistantType = "assistant_notify_wechat";
                break;
            case Messenger:
                assistantType = "assistant_notify_messenger";
                break;
            case SMS:
                assistantType = "assistant_notify_sms";
                break;
            case Gmail:
                assistantType = "assistant_notify_gmail";
                break;
            case Whatsapp:
                assistantType = "assistant_notify_whatsapp";
                break;
        }

        if (!assistantType.isEmpty()) {
            AnalyticsHelper.sendAnalyticsEvent(context, assistantType);
        }
    }

    private void playCallSequence() {
        // Checking callRingingSubscription keeps repeated RINGING callbacks from stacking timers;
        // userSettings is read without a null check because callReceiver checks it before
        // registering this listener.
        if (callRingingSubscription != null || !userSettings.realmGet$isAssistingCalls() || !consumerContract.getIsConnected()) {
            return;
        }

        AnalyticsHelper.sendAnalyticsEvent(context, "assistant_notify_call");

        // interval emits first after one period, so the LED and sound start one call-sound track
        // length after ringing begins and repeat at that period until disposed; for a 3000 ms
        // track, ticks fall at 3 s, 6 s, 9 s.
        callRingingSubscription = Observable.interval(SHSounds.getTrackDuration(SHSounds.call_sound), TimeUnit.MILLISECONDS)
                .subscribe(i -> playIndividualCallSound());
    }

    private void playIndividualCallSound() {
        consumerContract.showCentralLed(new SHColour(DeviceConstants.IncomingCall.HUE_1, DeviceConstants.IncomingCall.SATURATION_1, DeviceConstants.IncomingCall.LIGHTNESS_1), new SHColour(DeviceConstants.IncomingCall.HUE_2, DeviceConstants.IncomingCall.SATURATION_2, DeviceConstants.IncomingCall.LIGHTNESS_2), DeviceConstants.IncomingCall.FADE_IN, DeviceConstants.IncomingCall.ON, DeviceConstants.IncomingCall.FADE_OUT, DeviceConstants.OFF, DeviceConstants.IncomingCall.REPEAT);
        // The LED shows on every tick; only the sound depends on the sound setting and the mute
        // flag.
        if (!userSettings.realmGet$isAssistingWithSound() || hasUserRequestedCallMute) {
            return;
        }

        consumerContract.playSound(userSettings.realmGet$assistantVolume(), 0, SHSounds.call_sound);
    }

    private void stopCall() {
        hasUserRequestedCallMute = false;
        clearCallRingingSubscription();

        // Turns the LED off and stops sound even when no sequence was running, since every
        // non-ringing state ends here.
        consumerContract.centralLedOff();
        consumerContract.stopSound();
    }

    @Override
    public void onCallStateChanged(int state, String incomingNumber) {
        // Any state other than RINGING, idle or off-hook alike, ends the sequence.
        if (state == TelephonyManager.CALL_STATE_RINGING) {
            playCallSequence();
        } else {
            stopCall();
        }
    }
}
