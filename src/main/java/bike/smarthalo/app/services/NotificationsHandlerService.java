/*
 * Listens to posted phone notifications and broadcasts those from SMS apps or the supported
 * messaging apps that the user's settings choose to assist with. onCreate starts a reactive
 * storage manager and subscribes to the user settings, which are kept in a field; until they first
 * arrive, every posted notification is dropped. A posted notification is mapped from its package
 * name to a type, checked against priority and the matching setting, then compared with the last
 * broadcast one to drop repeats of the same type within one second. Passing notifications go out
 * as a broadcast carrying the type as an extra.
 */
package bike.smarthalo.app.services;

import android.content.Intent;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;
import android.util.Log;

import bike.smarthalo.app.managers.contracts.ReactiveStorageContract;
import bike.smarthalo.app.managers.storageManagers.ReactiveStorageManager;
import bike.smarthalo.app.models.AssistantNotificationType;
import bike.smarthalo.app.models.SHSettings;

import io.reactivex.Flowable;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Class implementing the {@link android.service.notification.NotificationListenerService}.
 * <p>
 * Captures the phone's incoming notifications for SMS and the supported messaging apps,
 * and broadcasts the ones the user chose to be assisted with.
 * <p>
 */

public class NotificationsHandlerService extends NotificationListenerService {

    // [START] Constants
    public static final String TAG = "NotificationsHandlerService";

    /**
     * Broadcast action and the extra key under which the notification type is put.
     */
    public static final String NEW_NOTIFICATION_INTENT = "new_notification_intent";
    public static final String NEW_NOTIFICATION_INTENT_PACKAGE = "new_notification_intent_package";

    public static final String GMAIL_APP_PACKAGE = "com.google.android.gm";
    public static final String HANGOUTS_APP_PACKAGE = "com.google.android.talk";
    public static final String MESSENGER_APP_PACKAGE = "com.facebook.orca";
    public static final String WHATSAPP_APP_PACKAGE = "com.whatsapp";
    public static final String WECHAT_APP_PACKAGE = "com.tencent.mm";
    public static final String SLACK_APP_PACKAGE = "com.Slack";
    /**
     * Package names all counted as SMS; any package outside the six named apps is looked up here.
     */
    public static final String[] SMS_APP_PACKAGES = {"com.android.sms",
            "com.android.mms",
            "com.google.android.apps.messaging",
            "com.samsung.android.messaging",
            "com.handcent.app.nextsms"};

    /**
     * Mutable list copy of SMS_APP_PACKAGES, read by the default branch of getNotificationType.
     */
    private List<String> smsPackageLists = new ArrayList<String>(Arrays.asList(SMS_APP_PACKAGES));

    // Duplicated notification time delta.
    private static final long NOTIFICATION_MINIMUM_DELAY = 1000; // 1 second.
    // [END] Constants

    // [START] Fields
    private Disposable settingsSubscription;
    /**
     * Null until the settings stream first emits; while null, onNotificationPosted returns at
     * once.
     */
    private SHSettings settings;
    /**
     * Last broadcast notification, used only for the repeat check.
     */
    private SystemNotification previousShownNotification;
    private ReactiveStorageContract reactiveStorageManager;
    // [END] Fields

    // [START] Life Cycle
    @Override
    public void onCreate() {
        super.onCreate();

        reactiveStorageManager = ReactiveStorageManager.buildManager(this);
        // Started before observeSettings reads the settings stream from it.
        reactiveStorageManager.onStart();

        observeSettings();
    }

    @Override
    public void onDestroy() {
        clearSettingsSubscription();

        // Released after the subscription on it is cleared.
        reactiveStorageManager.onDispose();
    }
    // [END] Life Cycle

    // [START] Normal Methods
    private void observeSettings() {
        Flowable<SHSettings> flowableSettings = reactiveStorageManager.getAndObserveUserSettings();

        // A null stream leaves no subscription and settings stays null, so no notification is ever
        // broadcast.
        if (flowableSettings != null) {
            // Any earlier subscription is disposed so only one stays live.
            clearSettingsSubscription();

            settingsSubscription = flowableSettings.subscribe(retrievedSettings -> {
                settings = retrievedSettings;
            });
        }
    }


    private void clearSettingsSubscription() {
        if (settingsSubscription != null) {
            settingsSubscription.dispose();
            settingsSubscription = null;
        }
    }

    // [END] Normal Methods

    // [START] Overridden Methods
    @Override
    public void onNotificationPosted(StatusBarNotification sbn) {
        if (settings == null) {
            return;
        }
        AssistantNotificationType notificationType = getNotificationType(sbn.getPackageName());
        boolean shouldDisplay;

        // A notification passes only with a known type, priority of 0 or more, and the assist flag
        // for that same type set; for example a WhatsApp notification at priority 0 with
        // isAssistingWhatsapp true passes, while the same at priority -1 is dropped.
        shouldDisplay = notificationType != null &&
                sbn.getNotification().priority >= 0 && (settings.realmGet$isAssistingSMS() &&
                notificationType == AssistantNotificationType.SMS ||
                settings.realmGet$isAssistingWhatsapp() &&
                        notificationType == AssistantNotificationType.Whatsapp ||
                settings.realmGet$isAssistingMessenger() &&
                        notificationType == AssistantNotificationType.Messenger ||
                settings.realmGet$isAssistingHangouts() &&
                        notificationType == AssistantNotificationType.Hangouts ||
                settings.realmGet$isAssistingGmail() &&
                        notificationType == AssistantNotificationType.Gmail ||
                settings.realmGet$isAssistingWechat() &&
                        notificationType == AssistantNotificationType.Wechat ||
                settings.realmGet$isAssistingSlack() &&
                        notificationType == AssistantNotificationType.Slack);

        if (shouldDisplay) {
            Log.i(NotificationsHandlerService.class.getSimpleName(), sbn.toString());
            SystemNotification notificationReceived = new SystemNotification(notificationType);
            // Example: WhatsApp at t=0 is broadcast; another at t=800 equals it and is skipped
            // without replacing it; a third at t=1500 is 1500 from t=0, over 1000, so it is
            // broadcast.
            if (!notificationReceived.equals(previousShownNotification)) {
                previousShownNotification = notificationReceived;
                Intent intent = new Intent(NEW_NOTIFICATION_INTENT);
                // The enum value itself is put as the extra, so receivers read the type, not the
                // package name.
                intent.putExtra(NEW_NOTIFICATION_INTENT_PACKAGE, notificationType);
                sendBroadcast(intent);
            }
        }
    }

    private AssistantNotificationType getNotificationType(String sbnPackageName) {
        switch (sbnPackageName) {
            case GMAIL_APP_PACKAGE: {
                return AssistantNotificationType.Gmail;
            }
            case HANGOUTS_APP_PACKAGE: {
                return AssistantNotificationType.Hangouts;
            }
            case MESSENGER_APP_PACKAGE: {
                return AssistantNotificationType.Messenger;
            }
            case WHATSAPP_APP_PACKAGE: {
                return AssistantNotificationType.Whatsapp;
            }
            case WECHAT_APP_PACKAGE: {
                return AssistantNotificationType.Wechat;
            }
            case SLACK_APP_PACKAGE: {
                return AssistantNotificationType.Slack;
            }
            default: {
                // Null for an unknown package makes shouldDisplay false in onNotificationPosted.
                if (smsPackageLists.contains(sbnPackageName)) {
                    return AssistantNotificationType.SMS;
                }
                return null;
            }
        }
    }

    /**
     * Only forwards to the base class; removals have no effect on the repeat check.
     */
    @Override
    public void onNotificationRemoved(StatusBarNotification sbn) {
        super.onNotificationRemoved(sbn);
    }
    // [END] Overridden Methods

    // [START] Inner Classes
    private class SystemNotification {
        /**
         * Type and creation time from System.currentTimeMillis, the two values equals compares.
         */
        AssistantNotificationType notificationType;
        long timestamp;

        SystemNotification(AssistantNotificationType notificationType) {
            this.notificationType = notificationType;
            timestamp = System.currentTimeMillis();
        }

        @Override
        public boolean equals(Object obj) {
            // Equal when both have the same type and their timestamps differ by at most
            // NOTIFICATION_MINIMUM_DELAY in either direction; null gives false.
            SystemNotification previousNotification = (SystemNotification) obj;
            return previousNotification != null &&
                    previousNotification.notificationType == this.notificationType &&
                    Math.abs(previousNotification.timestamp - this.timestamp) <= NOTIFICATION_MINIMUM_DELAY;
        }
    }

    // [END] Inner Classes
}
