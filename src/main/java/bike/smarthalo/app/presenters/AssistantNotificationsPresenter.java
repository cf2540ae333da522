/*
 * Builds the list of assistant notification toggles for its view and saves each toggle the user
 * changes. The constructor registers this presenter with the given Lifecycle, shows or hides the
 * permissions message, and fills the list at once. On each resume it checks notification
 * permission again and rebuilds the list only when permission is granted; on destroy it
 * unregisters itself. The list holds a phone-call item and an SMS item, plus one item for each
 * installed package that matches a fixed set of package names, each carrying its saved on/off
 * value and whether it may be enabled.
 */
package bike.smarthalo.app.presenters;

import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleObserver;
import android.arch.lifecycle.OnLifecycleEvent;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import bike.smarthalo.app.analytics.AnalyticsHelper;
import bike.smarthalo.app.helpers.SHPermissionsHelper;
import bike.smarthalo.app.managers.storageManagers.UserSettingsManager;
import bike.smarthalo.app.models.AssistantNotificationType;
import bike.smarthalo.app.models.PresentationModels.AssistantNotificationItem;
import bike.smarthalo.app.models.SHSettings;
import bike.smarthalo.app.presenters.presenterContracts.AssistantNotificationsContract;

import java.util.ArrayList;
import java.util.List;

public class AssistantNotificationsPresenter extends BasePresenter implements AssistantNotificationsContract.Presenter, LifecycleObserver {

    private AssistantNotificationsContract.View view;

    private Lifecycle lifecycle;

    /**
     * Private so that instances come only from buildPresenter. The super call must run first,
     * because it sets the context and injects the cloud manager that prepareListOfItems and
     * updateSetting read.
     */
    private AssistantNotificationsPresenter(Context context, AssistantNotificationsContract.View view,
                                            Lifecycle lifecycle) {
        super(context);
        this.view = view;
        this.lifecycle = lifecycle;
        // Registering here is what makes onViewResumed and onViewDestroyed run on this lifecycle's
        // events; onViewDestroyed removes the observer again.
        lifecycle.addObserver(this);

        boolean hasPermissions = SHPermissionsHelper.hasAcceptedNotificationsPermissions(context);
        // The message is shown when permission is missing, hence the negation.
        this.view.togglePermissionsMessage(!hasPermissions);

        prepareListOfItems();
    }

    public static AssistantNotificationsContract.Presenter buildPresenter(Context context,
                                                                          AssistantNotificationsContract.View view,
                                                                          Lifecycle lifecycle) {
        return new AssistantNotificationsPresenter(context, view, lifecycle);
    }

    /**
     * Rebuilds the whole list from stored settings and installed packages and always hands it to
     * the view. When no settings are stored, the view still receives a list, but an empty one.
     */
    private void prepareListOfItems() {
        List<AssistantNotificationItem> list = new ArrayList<>();
        SHSettings settings = UserSettingsManager.getUserSettings(context, true);

        if (settings != null) {
            // Each installed application whose package name matches a case below adds one item.
            // The items after the first two therefore follow the order in which the package
            // manager returns applications.
            final List<ApplicationInfo> applications =
                    context.getPackageManager().getInstalledApplications(PackageManager.GET_META_DATA);
            boolean hasPermissions = SHPermissionsHelper.hasAcceptedNotificationsPermissions(context);

            // The phone-call item gets true as its third argument whatever the permission state,
            // while SMS and every app item use the current notification permission.
            list.add(new AssistantNotificationItem(AssistantNotificationType.PhoneCalls,
                    settings.realmGet$isAssistingCalls(), true));
            list.add(new AssistantNotificationItem(AssistantNotificationType.SMS,
                    settings.realmGet$isAssistingSMS(), hasPermissions));

            for (ApplicationInfo applicationInfo : applications) {
                String packageName = applicationInfo.packageName;

                // Package names outside these cases fall to default and add nothing.
                switch (packageName) {
                    case "com.google.android.gm":
                        list.add(new AssistantNotificationItem(AssistantNotificationType.Gmail,
                                settings.realmGet$isAssistingGmail(), hasPermissions));
                        break;
                    case "com.google.android.talk":
                        list.add(new AssistantNotificationItem(AssistantNotificationType.Hangouts,
                                settings.realmGet$isAssistingHangouts(), hasPermissions));
                        break;
                    case "com.whatsapp":
                        list.add(new AssistantNotificationItem(AssistantNotificationType.Whatsapp,
                                settings.realmGet$isAssistingWhatsapp(), hasPermissions));
                        break;
                    case "com.facebook.orca":
                        list.add(new AssistantNotificationItem(AssistantNotificationType.Messenger,
                                settings.realmGet$isAssistingMessenger(), hasPermissions));
                        break;

                    case "com.tencent.mm":
                        list.add(new AssistantNotificationItem(AssistantNotificationType.Wechat,
                                settings.realmGet$isAssistingWechat(), hasPermissions));
                        break;

                    case "com.Slack":
                        list.add(new AssistantNotificationItem(AssistantNotificationType.Slack,
                                settings.realmGet$isAssistingSlack(), hasPermissions));
                        break;
                    default:
                        break;
                }
            }
        }


        view.onItemsReady(list);
    }

    @Override
    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    public void onViewResumed() {
        // Read again on each resume, so the message and list follow a permission granted or
        // revoked while the view was not in front.
        boolean hasPermissionsNow = SHPermissionsHelper.hasAcceptedNotificationsPermissions(context);
        view.togglePermissionsMessage(!hasPermissionsNow);

        // When permission is absent the list is not rebuilt, so the items already shown keep their
        // earlier enabled flags.
        if (hasPermissionsNow) {
            prepareListOfItems();
        }
    }

    @Override
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void onViewDestroyed() {
        // Stops the lifecycle from calling this presenter once the view is gone.
        lifecycle.removeObserver(this);
    }


    @Override
    public void onItemToggled(AssistantNotificationType type, boolean isOn) {
        // If the type matches no case, no setting changes and the analytics event below is still
        // sent with this empty name.
        String analyticsText = "";

        switch (type) {
            case PhoneCalls:
                analyticsText = "assistant_toggled_call";
                // The first argument is the key sent to the cloud and the second is the local
                // setting name. The boolean overload stores 1 or 0 locally and sends "true" or
                // "false" remotely.
                updateSetting("ASSIST_CALLS", "isAssistingCalls", isOn);
                break;
            case Gmail:
                analyticsText = "assistant_toggled_gmail";
                updateSetting("ASSIST_GMAIL", "isAssistingGmail", isOn);
                break;
            case Hangouts:
                analyticsText = "assistant_toggled_hangouts";
                updateSetting("ASSIST_HANGOUTS", "isAssistingHangouts", isOn);
                break;
            case Whatsapp:
                analyticsText = "assistant_toggled_whatsapp";
                updateSetting("ASSIST_WHATSAPP", "isAssistingWhatsapp", isOn);
                break;
            case Messenger:
                analyticsText = "assistant_toggled_messenger";
                updateSetting("ASSIST_MESSENGER", "isAssistingMessenger", isOn);
                break;
            case Wechat:
                analyticsText = "assistant_toggled_wechat";
                updateSetting("ASSIST_WECHAT", "isAssistingWechat", isOn);
                break;
            case Slack:
                analyticsText = "assistant_toggled_slack";
                updateSetting("ASSIST_SLACK", "isAssistingSlack", isOn);
                break;
            case SMS:
                analyticsText = "assistant_toggled_sms";
                updateSetting("ASSIST_SMS", "isAssistingSMS", isOn);
                break;
        }

        // The numeric parameter mirrors the toggle: 1 for on, 0 for off.
        AnalyticsHelper.sendAnalyticsEvent(context, analyticsText, "assistant_setting_toggled_param", isOn ? 1 : 0);
    }
}
